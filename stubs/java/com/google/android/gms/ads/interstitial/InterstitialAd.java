// Stand-in for the Google Mobile Ads SDK (not rebuilt here): only the members the app calls.
// load() delivers a plain ad on the main looper, or no fill where a test set noFill; show() reports
// shown, then dismissed.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.ResponseInfo;

public abstract class InterstitialAd {
    public abstract void show(Activity activity);

    public abstract String getAdUnitId();

    public abstract FullScreenContentCallback getFullScreenContentCallback();

    public abstract void setFullScreenContentCallback(FullScreenContentCallback callback);

    public abstract void setImmersiveMode(boolean immersiveMode);

    public abstract ResponseInfo getResponseInfo();

    public abstract OnPaidEventListener getOnPaidEventListener();

    public abstract void setOnPaidEventListener(OnPaidEventListener listener);

    /** Set only by a test, to have load() answer that no ad is to be had. */
    public static boolean noFill;

    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            // Nothing is fetched, and the context and request are ignored. noFill alone picks the
            // outcome and stays set for later loads.
            if (noFill) callback.onAdFailedToLoad(new LoadAdError(3, "No fill.", "com.google.android.gms.ads"));
            else callback.onAdLoaded(new PlainAd(adUnitId));
        });
    }

    private static final class PlainAd extends InterstitialAd {
        private final String adUnitId;
        private FullScreenContentCallback callback;
        private OnPaidEventListener paidEventListener;

        PlainAd(String adUnitId) {
            this.adUnitId = adUnitId;
        }

        @Override
        public void show(Activity activity) {
            // Nothing is displayed. With no callback nothing happens; otherwise both callbacks
            // fire at once, not after the user closes the ad.
            if (callback == null) return;
            callback.onAdShowedFullScreenContent();
            callback.onAdDismissedFullScreenContent();
        }

        @Override
        public String getAdUnitId() {
            return adUnitId;
        }

        @Override
        public FullScreenContentCallback getFullScreenContentCallback() {
            return callback;
        }

        @Override
        public void setFullScreenContentCallback(FullScreenContentCallback callback) {
            this.callback = callback;
        }

        @Override
        public void setImmersiveMode(boolean immersiveMode) {
        }

        @Override
        public ResponseInfo getResponseInfo() {
            return new ResponseInfo();
        }

        @Override
        public OnPaidEventListener getOnPaidEventListener() {
            return paidEventListener;
        }

        @Override
        public void setOnPaidEventListener(OnPaidEventListener listener) {
            paidEventListener = listener;
        }
    }
}
