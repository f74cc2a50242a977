/*
 * Keeps at most one app-open ad cached and shows it over an activity, reloading when it is missing
 * or older than four hours. loadAd fills appOpenAd and loadTime, and showAdIfAvailable uses that
 * ad. The dismiss and failure callbacks clear the ad and start the next load, so each show is
 * followed by a fresh request. The isLoadingAd and isShowingAd flags keep overlapping calls from
 * starting a second load or a second show.
 */
package com.sydarex.skins.popular.utils;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.sydarex.skins.popular.App;
import com.sydarex.skins.popular.R;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import java.util.Date;

public class AppOpenAdManager {
    private static final String LOG_TAG = "AppOpenAdManager";
    /**
     * Resolved once when the class is initialized, so App.getInstance() must already return the
     * application by the time this class is first used.
     */
    private static final String AD_UNIT_ID = App.getInstance().getResources().getString(R.string.idAppOpenAdmob);
    private AppOpenAd appOpenAd = null;
    private boolean isLoadingAd = false;
    private boolean isShowingAd = false;
    private long loadTime = 0;

    /**
     * Does nothing while a load is in flight or a fresh ad is cached. The stored consent flag
     * decides personalization: false adds the non-personalized extra through AdsInit.getAdRequest.
     * On failure only the loading flag is reset, so appOpenAd keeps its previous value.
     */
    public void loadAd(Context context) {
        if (isLoadingAd || isAdAvailable()) {
            return;
        }
        isLoadingAd = true;
        AdRequest request = AdsInit.getAdRequest(context, App.getSharedPreferences().getBoolean("consent", false));
        AppOpenAd.load(
                context, AD_UNIT_ID, request, new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(AppOpenAd ad) {
                        appOpenAd = ad;
                        isLoadingAd = false;
                        loadTime = (new Date()).getTime();
                        Log.d(LOG_TAG, "onAdLoaded.");
                    }
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        isLoadingAd = false;
                        Log.d(LOG_TAG, "onAdFailedToLoad: " + loadAdError.getMessage());
                    }
                });
    }

    /**
     * Compares elapsed wall-clock milliseconds against the limit; for 4 hours the limit is
     * 3,600,000 × 4 = 14,400,000 ms.
     */
    private boolean wasLoadTimeLessThanNHoursAgo(long numHours) {
        long dateDifference = (new Date()).getTime() - loadTime;
        long numMilliSecondsPerHour = 3600000;
        return (dateDifference < (numMilliSecondsPerHour * numHours));
    }

    private boolean isAdAvailable() {
        return appOpenAd != null && wasLoadTimeLessThanNHoursAgo(4);
    }

    public interface OnShowAdCompleteListener {
        void onShowAdComplete();
    }

    public void showAdIfAvailable(@NonNull final Activity activity) {
        showAdIfAvailable(
                activity,
                new OnShowAdCompleteListener() {
                    @Override
                    public void onShowAdComplete() {
                    }
                });
    }

    /**
     * If no usable ad is cached, the listener is called at once and a load starts, so the caller
     * is not left waiting. When an ad is shown, the callback is attached before show and
     * isShowingAd is set first. A repeat call during display therefore returns early without
     * notifying the listener. After display, the listener is notified only on dismissal.
     */
    private void showAdIfAvailable(
            @NonNull final Activity activity,
            @NonNull OnShowAdCompleteListener onShowAdCompleteListener) {
        if (isShowingAd) {
            Log.d(LOG_TAG, "The app open ad is already showing.");
            return;
        }
        if (!isAdAvailable()) {
            Log.d(LOG_TAG, "The app open ad is not ready yet.");
            onShowAdCompleteListener.onShowAdComplete();
            loadAd(activity);
            return;
        }
        Log.d(LOG_TAG, "Will show ad.");
        appOpenAd.setFullScreenContentCallback(
                new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        appOpenAd = null;
                        isShowingAd = false;
                        Log.d(LOG_TAG, "onAdDismissedFullScreenContent.");
                        onShowAdCompleteListener.onShowAdComplete();
                        loadAd(activity);
                    }
                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        appOpenAd = null;
                        isShowingAd = false;
                        Log.d(LOG_TAG, "onAdFailedToShowFullScreenContent: " + adError.getMessage());
                        loadAd(activity);
                    }
                    @Override
                    public void onAdShowedFullScreenContent() {
                        Log.d(LOG_TAG, "onAdShowedFullScreenContent.");
                    }
                });
        isShowingAd = true;
        appOpenAd.show(activity);
    }
}
