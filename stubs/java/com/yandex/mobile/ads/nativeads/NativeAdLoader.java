// Stand-in for the Yandex Mobile Ads SDK (not rebuilt here): only the members the app calls.
// loadAd() delivers a plain native ad on the main looper.
package com.yandex.mobile.ads.nativeads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class NativeAdLoader {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private NativeAdLoadListener listener;

    public NativeAdLoader(Context context) {
    }

    public void setNativeAdLoadListener(NativeAdLoadListener listener) {
        this.listener = listener;
    }

    public void loadAd(NativeAdRequestConfiguration configuration) {
        handler.post(() -> {
            // The configuration is ignored, and loading never fails.
            if (listener != null) listener.onAdLoaded(new NativeAd());
        });
    }
}
