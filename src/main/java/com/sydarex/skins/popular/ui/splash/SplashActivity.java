/*
 * Runs the splash screen and decides when and how to leave for MainActivity. The splash leaves
 * when a Google or Yandex interstitial loads, when the consent dialog is answered and an ad
 * follows, or when a 10-second fallback timer fires. onCreate goes straight on when offline.
 * Otherwise, on a first launch an RU-locale user gets a Yandex request, and other users wait for
 * the view model's EEA answer, which may show ConsentFragment. On later launches RU goes to Yandex
 * and others to Google. Shared state ties the callbacks together: pass allows a Yandex ad to
 * leave, a non-null interstitialAd marks the exit as taken, and currentActivity comes from
 * application-wide lifecycle callbacks.
 */
package com.sydarex.skins.popular.ui.splash;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import com.sydarex.skins.popular.App;
import com.sydarex.skins.popular.MainActivity;
import com.sydarex.skins.popular.R;
import com.sydarex.skins.popular.ui.consent.ConsentFragment;
import com.sydarex.skins.popular.utils.AdsInit;
import com.sydarex.skins.popular.utils.NetworkAvailability;
import com.sydarex.skins.popular.utils.PreferencesManager;
import com.sydarex.skins.popular.utils.Rate;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.yandex.mobile.ads.common.AdRequest;
import com.yandex.mobile.ads.common.AdRequestConfiguration;
import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.common.MobileAds;
import com.yandex.mobile.ads.interstitial.InterstitialAdLoadListener;
import com.yandex.mobile.ads.interstitial.InterstitialAdLoader;

import java.util.Locale;

/**
 * Registered as an application-wide lifecycle listener, so currentActivity follows whichever
 * activity was last started or resumed; the Yandex exit paths require it to be non-null.
 */
public class SplashActivity extends AppCompatActivity implements ConsentFragment.AgeDialogListener, Application.ActivityLifecycleCallbacks {

    /**
     * timeoutRunnable and timeoutHandler are static so removeCallbacks() can cancel the pending
     * timeout from other code. Each startRunnable() call replaces timeoutRunnable; onDestroy
     * cancels and drops it.
     */
    public static Runnable timeoutRunnable;
    public static final Handler timeoutHandler = new Handler(Looper.getMainLooper());
    SplashViewModel splashViewModel;
    Intent intent;
    /**
     * Holds either a real Google ad or the empty placeholder set by the timeout or back press; the
     * rule in loadInter's callback ignores any ad once this is non-null.
     */
    InterstitialAd interstitialAd;
    InterstitialAdLoader yInterLoader;
    boolean inEEA = false;
    /**
     * The loaded Yandex ad, kept here when it arrives before the splash may leave so the timeout
     * can show it; cleared on back press and destroy.
     */
    com.yandex.mobile.ads.interstitial.InterstitialAd yInter = null;
    final AdRequest adRequest = new AdRequest.Builder().build();
    /**
     * True when the default locale's country equals that of a Locale built from "RU"; such users
     * take the Yandex path and skip the consent dialog.
     */
    boolean ruLocale = Locale.getDefault().getCountry().equals(new Locale("","RU").getCountry());
    /**
     * Becomes true on the RU paths and after a Google load failure; only then does a freshly
     * loaded Yandex ad end the splash by itself.
     */
    boolean pass = false;
    /**
     * Last activity reported started or resumed; set to null when any activity is destroyed.
     */
    private Activity currentActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getApplication().registerActivityLifecycleCallbacks(this);
        // The loader and listener exist only with Yandex on; each later use of yInterLoader checks
        // the same flag first.
        if (App.isYandexOn()) {
            yInterLoader = new InterstitialAdLoader(this);
            InterstitialAdLoadListener yInterAdListener = new InterstitialAdLoadListener() {
                @Override
                public void onAdLoaded(@NonNull com.yandex.mobile.ads.interstitial.InterstitialAd interstitialAd) {
                    Log.d("ddd","yandex inter Splash loaded");

                    yInter = interstitialAd;

                    // Leaves only when passing is allowed and some activity is in front; otherwise
                    // the ad just waits in yInter for the timeout or the Google failure path.
                    if(pass & currentActivity!=null) {
                        removeCallbacks();
                        startActivity(intent);
                        Log.d("ddd","start from yandex inter Splash");
                        finish();
                        // MainActivity is started and the splash finished first, then the ad is
                        // shown from this activity over the new screen.
                        yInter.show(SplashActivity.this);
                    }
                }

                @Override
                public void onAdFailedToLoad(@NonNull AdRequestError adRequestError) {
                    // A failed Yandex load does nothing more; a pending timeout still moves the
                    // app on.
                    Log.e("ddd", "yIter Splash Failed To Load. " + adRequestError.toString());
                }
            };
            yInterLoader.setAdLoadListener(yInterAdListener);
        }

        splashViewModel = new ViewModelProvider(this).get(SplashViewModel.class);
        intent = new Intent(SplashActivity.this, MainActivity.class);

        // Offline, no ad can load, so ads are configured and MainActivity starts at once; finish()
        // does not return, so the launch logic below still runs.
        if (NetworkAvailability.isNetworkAvailable(SplashActivity.this)){
            startRunnable();
        } else {
            AdsInit.setAdsAndTrackingConfig(SplashActivity.this);
            startActivity(intent);
            finish();
        }

        if (PreferencesManager.getInstance().isFirstLaunch()){

            Log.d("ddd","its First Launch bool=="+PreferencesManager.getInstance().isFirstLaunch());
            if (ruLocale){
                firstLaunch();
                pass = true;
                if (App.isYandexOn()) {
                    // The request is sent after pass is set, so the listener may leave as soon as
                    // the ad arrives.
                    yInterLoader.loadAd(new AdRequestConfiguration.Builder(getString(R.string.idSplashYandex)).build());
                }
            } else {
                // The answer is true for EEA or unknown location; the lambda parameter hides the
                // field of the same name.
                splashViewModel.getInEEA().observe(this, inEEA -> {

                    int age = App.getSharedPreferences().getInt("age", 0);
                    Log.d("ddd", "model observed");
                    // An age of 0 means none is stored yet. Inside the EEA the fallback timer is
                    // cancelled, so the splash waits for the consent dialog instead of moving on
                    // after 10 seconds.
                    // The first launch is marked done only once the dialog is answered, so a user
                    // who leaves it is asked again on the next start.
                    if (age == 0 && inEEA) {
                        removeCallbacks();
                        // The only place a layout is set: it gives the consent dialog a screen
                        // behind it, while the other paths leave without inflating anything.
                        setTheme(R.style.AppStyle);
                        setContentView(R.layout.activity_splash);

                        // The tag check keeps a second dialog from being added if the observer
                        // fires again.
                        if (getSupportFragmentManager().findFragmentByTag("age_change") == null) {
                            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                            ft.add(new ConsentFragment(), "age_change");
                            // The observer may run after state is saved; this commit does not
                            // throw in that case.
                            ft.commitAllowingStateLoss();
                        }
                    } else {
                        // Outside the EEA, consent is recorded as given without asking.
                        if(!inEEA) App.getSharedPreferences().edit().putBoolean("consent", true).apply();
                        firstLaunch();
                        loadInter();
                    }
                });
            }
        }
        else {
            if (ruLocale) {
                pass = true;
                if (App.isYandexOn()) {
                    yInterLoader.loadAd(new AdRequestConfiguration.Builder(getString(R.string.idSplashYandex)).build());
                }
            } else loadInter();

            App.getSharedPreferences().getBoolean("consent",false);
            // With no stored age (0), consent is recorded as true.
            if (App.getSharedPreferences().getInt("age", 0) == 0) App.getSharedPreferences().edit().putBoolean("consent", true).apply();
            // Called only to start another consent-info request; nothing observes its result on
            // this path.
            splashViewModel.getInEEA();
        }
    }

    void startRunnable(){
        // Each call builds a fresh task, stores it in the static field and posts it below.
        timeoutRunnable = () -> {
            Log.d("ddd","finish from handler");

            // An empty placeholder whose methods do nothing or return null; it only marks the slot
            // as taken so a Google ad arriving later is dropped.
            interstitialAd =
                    new InterstitialAd() {
                        @Override
                        public void show(@NonNull Activity activity) {

                        }

                        @Override
                        public String getAdUnitId() {
                            return null;
                        }

                        @Override
                        public FullScreenContentCallback getFullScreenContentCallback() {
                            return null;
                        }

                        @Override
                        public void setFullScreenContentCallback(@Nullable FullScreenContentCallback fullScreenContentCallback) {

                        }

                        @Override
                        public void setImmersiveMode(boolean b) {

                        }

                        @Override
                        public ResponseInfo getResponseInfo() {
                            return null;
                        }

                        @Override
                        public OnPaidEventListener getOnPaidEventListener() {
                            return null;
                        }

                        @Override
                        public void setOnPaidEventListener(@Nullable OnPaidEventListener onPaidEventListener) {

                        }
                    };

            // With the view model's LiveData gone, later consent answers are only logged and never
            // reach the observer.
            splashViewModel.setInEEAToNull();

            AdsInit.setAdsAndTrackingConfig(SplashActivity.this);
            startActivity(intent);
            finish();

            // A Yandex ad that loaded earlier but could not leave (pass false or no activity in
            // front) is shown after MainActivity starts.
            if (yInter != null && App.isYandexOn()) {
                yInter.show(SplashActivity.this);
            }
        };

        // This is a fallback after 10000 ms (10 s): if no ad callback has removed timeoutRunnable by then, the
        // app moves on without a Google ad.
        timeoutHandler.postDelayed(timeoutRunnable,10000);
    }


    /**
     * The launcher theme is restored and the stored consent is passed to Yandex before the Google
     * interstitial is requested. The fallback timer starts again, so the app moves on even when no
     * ad loads.
     */
    @Override
    public void onDialogPositiveClick(DialogFragment dialog) {
        firstLaunch();
        startRunnable();
        setTheme(R.style.AppTheme_Launcher);
        MobileAds.setUserConsent(App.getSharedPreferences().getBoolean("consent", false));
        loadInter();
    }


    /**
     * Idempotent, so several paths can call it: after the first launch it does nothing.
     */
    private void firstLaunch() {
        if (PreferencesManager.getInstance().isFirstLaunch()) {
            PreferencesManager.getInstance().setFirstLaunchToFalse();
            // While the stored time is still Integer.MAX_VALUE, the rate prompt is scheduled
            // Rate.INTERVAL_BEFORE_ASK_SECONDS after now.
            if (PreferencesManager.getInstance().getDateWhenToAskSeconds().intValue() == Integer.MAX_VALUE)
                PreferencesManager.getInstance().setDateWhenToAskSeconds(Rate.timeNow() + Rate.INTERVAL_BEFORE_ASK_SECONDS);
        }
    }

    /**
     * Requests the Google splash interstitial using the stored consent flag. On success the splash
     * leaves with the ad; on failure it hands over to Yandex.
     */
    private void loadInter() {
        AdsInit.setAdsAndTrackingConfig(SplashActivity.this);
        InterstitialAd.load(this, getString(R.string.idInterSplash),
                AdsInit.getAdRequest(SplashActivity.this, App.getSharedPreferences().getBoolean("consent", false)),
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd i) {

                        // Only the first arrival wins. A non-null field means the timeout or back
                        // press already set a placeholder, so a late ad is dropped; so is one that
                        // reaches a splash destroyed by a rotation, whose new instance loads its own.
                        if (interstitialAd == null && !isDestroyed()) {
                            interstitialAd = i;
                        } else return;
                        // The callback is attached before showing, so a show or a failure clears
                        // the field.
                        setInterFullScreenCallback();

                        // The timer is cancelled before leaving so it cannot start MainActivity a
                        // second time.
                        removeCallbacks();
                        startActivity(intent);
                        Log.d("ddd","start from g inter");

                        finish();

                        if (interstitialAd != null) {
                            // Shows the local ad, since the callback may already have cleared the
                            // field.
                            i.show(SplashActivity.this);
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        interstitialAd = null;

                        Log.e("ddd","splash onAdFailedToLoad() with error: "
                                + String.format(
                                Locale.CANADA,
                                "domain: %s, code: %d, message: %s",
                                loadAdError.getDomain(), loadAdError.getCode(), loadAdError.getMessage()));

                        // From here a Yandex ad may end the splash as soon as it loads.
                        pass = true;

                        Log.d("ddd","rolacale=" + ruLocale + " yinter.isloaded=" + yInter + " curentActivity is null ==" + (currentActivity == null));
                        // Outside RU or with Yandex off, a Yandex ad is requested if Yandex is on.
                        // In RU with Yandex on, an already loaded Yandex ad is shown at once when
                        // an activity is in front.
                        if (!ruLocale || !App.isYandexOn()) {
                            if (App.isYandexOn()) yInterLoader.loadAd(new AdRequestConfiguration.Builder(getString(R.string.idSplashYandex)).build());
                        } else if (yInter != null && currentActivity!=null) {
                            removeCallbacks();
                            startActivity(intent);
                            Log.d("ddd","start from g inter fail ru locale");
                            finish();
                            yInter.show(SplashActivity.this);
                        }
                        super.onAdFailedToLoad(loadAdError);
                    }
                });
    }

    /**
     * Expects interstitialAd to be non-null, so it is called only right after a real ad is stored.
     */
    private void setInterFullScreenCallback() {
        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                // Called when fullscreen content is dismissed.
                Log.d("ddd", "The ad was dismissed.");
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                interstitialAd = null;
                // Called when fullscreen content failed to show.
                Log.d("ddd", "The ad failed to show.");
            }

            @Override
            public void onAdShowedFullScreenContent() {
                interstitialAd = null;
                Log.d("ddd", "The ad was shown.");
            }
        });
    }

    public static void removeCallbacks(){
        // Cancels only the task currently held in timeoutRunnable.
        timeoutHandler.removeCallbacks(timeoutRunnable);
        Log.d("ddd","Callbacks removed");
    }


    @Override
    public void onBackPressed() {
        // The same placeholder as the timeout uses, so a Google ad finishing after back press is
        // ignored.
        interstitialAd =
                new InterstitialAd() {
                    @Override
                    public void show(@NonNull Activity activity) {

                    }

                    @Override
                    public String getAdUnitId() {
                        return null;
                    }

                    @Override
                    public FullScreenContentCallback getFullScreenContentCallback() {
                        return null;
                    }

                    @Override
                    public void setFullScreenContentCallback(@Nullable FullScreenContentCallback fullScreenContentCallback) {

                    }

                    @Override
                    public void setImmersiveMode(boolean b) {

                    }

                    @Override
                    public ResponseInfo getResponseInfo() {
                        return null;
                    }

                    @Override
                    public OnPaidEventListener getOnPaidEventListener() {
                        return null;
                    }

                    @Override
                    public void setOnPaidEventListener(@Nullable OnPaidEventListener onPaidEventListener) {

                    }
                };

        // Pending and loaded Yandex ads are dropped so none appears after leaving.
        if (App.isYandexOn()) yInterLoader.cancelLoading();
        if(yInter!=null) {
            yInter.setAdEventListener(null);
            yInter = null;
        }
        removeCallbacks();
        Log.d("ddd", "onBackPressed");
        // Default back handling then closes the splash without starting MainActivity.
        super.onBackPressed();
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        if (activity instanceof SplashActivity) {
            Log.e("ddd", "onActivityStarted Splash");
        }
        if (activity instanceof MainActivity) {
            Log.e("ddd", "onActivityStarted Main");
        }
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        currentActivity = null;
        getApplication().unregisterActivityLifecycleCallbacks(this);
        Log.e("ddd", "onActivityDestroyed Splash lifecycle unregistered");
    }

    @Override
    protected void onDestroy() {
        if (yInter != null) {
            yInter.setAdEventListener(null);
            yInter = null;
        }
        removeCallbacks();
        timeoutRunnable = null;
        super.onDestroy();
    }
}
