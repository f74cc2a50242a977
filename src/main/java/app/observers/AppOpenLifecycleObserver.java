package app.observers;

import android.app.Activity;
import android.util.Log;

import androidx.lifecycle.f_2;
import androidx.lifecycle.x_2;

import com.sydarex.skins.popular.MainActivity;
import com.yandex.mobile.ads.appopenad.AppOpenAd;

import java.lang.ref.Reference;

/**
 * Only e and h have bodies. h shows the stored app-open ad over the activity that activityRef
 * still points to.
 */
public final class AppOpenLifecycleObserver implements f_2 {
    public final MainActivity activity;

    public AppOpenLifecycleObserver(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void a(x_2 owner) {

    }

    @Override
    public final void b(x_2 owner) {

    }

    @Override
    public final void c(x_2 owner) {

    }

    @Override
    public final void e(x_2 owner) {
        Log.d("ddd", "MainActivity onStop");
    }

    @Override
    public final void f(x_2 owner) {

    }

    @Override
    public final void h(x_2 owner) {
        Log.d("ddd", "MainActivity onStart");
        Reference activityRef = activity.activityRef;
        // The reference may already be cleared. In that case, or when no ad is loaded, nothing is
        // shown.
        if (activityRef != null
                && activityRef.get() != null) {
            Activity currentActivity = (Activity) activity.activityRef.get();
            AppOpenAd appOpenAd = activity.appOpenAd;
            if (appOpenAd != null) {
                // The listener is attached before show, so this showing's events reach
                // adEventListener.
                appOpenAd.setAdEventListener(activity.adEventListener);
                activity.appOpenAd.show(currentActivity);
            }
        }
    }
}
