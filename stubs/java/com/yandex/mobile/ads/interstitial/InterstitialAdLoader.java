// Stand-in for the Yandex Mobile Ads SDK (not rebuilt here): only the members the app calls.
// loadAd() delivers a plain ad (or, where a test set noFill, a failure) on the main looper unless
// cancelLoading() came first.
package com.yandex.mobile.ads.interstitial;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.yandex.mobile.ads.common.AdRequestConfiguration;
import com.yandex.mobile.ads.common.AdRequestError;

public class InterstitialAdLoader {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private InterstitialAdLoadListener listener;

    public InterstitialAdLoader(Context context) {
    }

    public void setAdLoadListener(InterstitialAdLoadListener listener) {
        this.listener = listener;
    }

    /** Set only by a test, to have loadAd() answer that no ad is to be had. */
    public static boolean noFill;

    public void loadAd(AdRequestConfiguration configuration) {
        handler.post(() -> {
            // The configuration is ignored. The listener and noFill are read when the post runs,
            // not when loadAd() is called.
            if (listener == null) return;
            if (noFill) listener.onAdFailedToLoad(new AdRequestError("no fill"));
            else listener.onAdLoaded(new InterstitialAd());
        });
    }

    public void cancelLoading() {
        handler.removeCallbacksAndMessages(null);
    }
}
