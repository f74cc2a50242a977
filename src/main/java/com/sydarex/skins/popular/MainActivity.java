package com.sydarex.skins.popular;

import android.app.Activity;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.navigation.ui.NavigationUI;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.yandex.mobile.ads.appopenad.AppOpenAd;
import com.yandex.mobile.ads.appopenad.AppOpenAdEventListener;
import com.yandex.mobile.ads.appopenad.AppOpenAdLoadListener;
import com.yandex.mobile.ads.appopenad.AppOpenAdLoader;
import com.yandex.mobile.ads.common.AdError;
import com.yandex.mobile.ads.common.AdRequestConfiguration;
import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.common.ImpressionData;
import com.yandex.mobile.ads.interstitial.InterstitialAd;
import com.yandex.mobile.ads.interstitial.InterstitialAdLoader;
import com.yandex.mobile.ads.nativeads.NativeAd;
import com.yandex.mobile.ads.nativeads.NativeAdLoader;
import com.yandex.mobile.ads.nativeads.NativeAdRequestConfiguration;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import app.ads.AdEventHandler;
import app.ads.ProfileAdHandler;
import app.observers.AppOpenLifecycleObserver;
import app.observers.BottomNavVisibilityListener;

/**
 * The main screen: a NavHostFragment over the bottom navigation. It preloads the ads the screens
 * show: the interstitial (interstitialAd), the native ads of the install dialog (nativeAds) and
 * the app-open ad that AppOpenLifecycleObserver shows when the app comes back to the foreground.
 */
public class MainActivity extends AppCompatActivity {
    public static InterstitialAd interstitialAd;
    public static InterstitialAd interstitialAd1;
    public static InterstitialAd interstitialAd2;
    public static InterstitialAdLoader interstitialAdLoader;
    public static String adUnitId;
    public static NativeAdLoader nativeAdLoader;
    public static NativeAd nativeAd;
    public static final ArrayList<NativeAd> nativeAds = new ArrayList<>();
    private static NativeAdRequestConfiguration nativeAdRequestConfiguration;

    public Reference<Activity> activityRef;
    public AppOpenAd appOpenAd;
    public AppOpenAdLoader appOpenAdLoader;
    public AdRequestConfiguration adRequestConfiguration;
    public final AtomicBoolean isLoadingAd = new AtomicBoolean(false);
    public AppOpenAdEventListener adEventListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        activityRef = new WeakReference<>(this);

        BottomNavigationView navView = findViewById(R.id.nav_view);
        NavHostFragment navHostFragment = (NavHostFragment) getSupportFragmentManager()
                .findFragmentById(R.id.nav_host_fragment_activity_main);
        NavController navController = navHostFragment.getNavController();
        NavigationUI.setupWithNavController(navView, navController);
        navController.addOnDestinationChangedListener(new BottomNavVisibilityListener(navView));

        adUnitId = getString(R.string.idInterYandex);
        interstitialAdLoader = new InterstitialAdLoader(this);
        interstitialAdLoader.setAdLoadListener(new ProfileAdHandler(2));
        interstitialAdLoader.loadAd(new AdRequestConfiguration.Builder(adUnitId).build());

        nativeAdRequestConfiguration = new NativeAdRequestConfiguration.Builder(getString(R.string.idNativeYandex)).build();
        nativeAdLoader = new NativeAdLoader(this);
        nativeAdLoader.setNativeAdLoadListener(new AdEventHandler(1));
        nativeAdLoader.loadAd(nativeAdRequestConfiguration);

        adRequestConfiguration = new AdRequestConfiguration.Builder(getString(R.string.idAppOpenYandex)).build();
        appOpenAdLoader = new AppOpenAdLoader(this);
        appOpenAdLoader.setAdLoadListener(new AppOpenAdLoadListener() {
            @Override
            public void onAdLoaded(AppOpenAd ad) {
                appOpenAd = ad;
                isLoadingAd.set(false);
            }

            @Override
            public void onAdFailedToLoad(AdRequestError error) {
                isLoadingAd.set(false);
            }
        });
        adEventListener = new AppOpenAdEventListener() {
            @Override
            public void onAdShown() {
            }

            @Override
            public void onAdFailedToShow(AdError adError) {
            }

            /** The shown ad is dropped and, unless one is already loading, the next is requested. */
            @Override
            public void onAdDismissed() {
                if (appOpenAd != null) {
                    appOpenAd.setAdEventListener(null);
                    appOpenAd = null;
                }
                if (isLoadingAd.compareAndSet(false, true)) {
                    appOpenAdLoader.loadAd(adRequestConfiguration);
                }
            }

            @Override
            public void onAdClicked() {
            }

            @Override
            public void onAdImpression(ImpressionData impressionData) {
            }
        };
        isLoadingAd.set(true);
        appOpenAdLoader.loadAd(adRequestConfiguration);
        getLifecycle().addObserver(new AppOpenLifecycleObserver(this));
    }

    /**
     * The install dialog showed the first native ad: it is used up, and the next one is requested.
     */
    public static void onAdClosed() {
        if (!nativeAds.isEmpty()) nativeAds.remove(0);
        if (nativeAdLoader != null) nativeAdLoader.loadAd(nativeAdRequestConfiguration);
    }
}
