/*
 * Reacts to lifecycle events for one main activity. It reads the ad, its event listener and the
 * target activity reference directly from that activity's fields, so it holds no ad state of its
 * own.
 */
package app.observers;

import android.app.Activity;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.sydarex.skins.popular.MainActivity;
import com.yandex.mobile.ads.appopenad.AppOpenAd;

import java.lang.ref.Reference;

/**
 * Only onStop and onStart have bodies. onStart shows the stored app-open ad over the activity that activityRef
 * still points to.
 */
public final class AppOpenLifecycleObserver implements DefaultLifecycleObserver {
    public final MainActivity activity;

    public AppOpenLifecycleObserver(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onCreate(@NonNull LifecycleOwner owner) {

    }

    @Override
    public final void onResume(@NonNull LifecycleOwner owner) {

    }

    @Override
    public final void onPause(@NonNull LifecycleOwner owner) {

    }

    @Override
    public final void onStop(@NonNull LifecycleOwner owner) {
        // Writes a debug log only and leaves the activity's state untouched.
        Log.d("ddd", "MainActivity onStop");
    }

    @Override
    public final void onDestroy(@NonNull LifecycleOwner owner) {

    }

    @Override
    public final void onStart(@NonNull LifecycleOwner owner) {
        Log.d("ddd", "MainActivity onStart");
        // Nothing is shown if the reference is missing, its activity has been collected, or no ad
        // is stored.
        Reference activityRef = activity.activityRef;
        if (activityRef != null
                && activityRef.get() != null) {
            Activity currentActivity = activity.activityRef.get();
            AppOpenAd appOpenAd = activity.appOpenAd;
            if (appOpenAd != null) {
                // The listener is attached before show, so events raised while the ad is showing
                // reach it.
                appOpenAd.setAdEventListener(activity.adEventListener);
                activity.appOpenAd.show(currentActivity);
            }
        }
    }
}
