// Stand-in for the Yandex Mobile Ads SDK (not rebuilt here): only the members the app calls.
// loadAd() delivers a plain ad on the main looper unless cancelLoading() came first.
package com.yandex.mobile.ads.interstitial;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.yandex.mobile.ads.common.AdRequestConfiguration;

public class InterstitialAdLoader {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private InterstitialAdLoadListener listener;

    public InterstitialAdLoader(Context context) {
    }

    public void setAdLoadListener(InterstitialAdLoadListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequestConfiguration configuration) {
        handler.post(() -> {
            if (listener != null) listener.onAdLoaded(new InterstitialAd());
        });
    }

    public void cancelLoading() {
        handler.removeCallbacksAndMessages(null);
    }
}
