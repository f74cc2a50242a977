// Stand-in for the Yandex Mobile Ads SDK (not rebuilt here): only the members the app calls.
// loadAd() delivers a plain ad on the main looper.
package com.yandex.mobile.ads.appopenad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.yandex.mobile.ads.common.AdRequestConfiguration;

public class AppOpenAdLoader {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AppOpenAdLoadListener listener;

    public AppOpenAdLoader(Context context) {
    }

    public void setAdLoadListener(AppOpenAdLoadListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequestConfiguration configuration) {
        // The configuration and context are ignored, and loading never fails.
        handler.post(() -> {
            if (listener != null) listener.onAdLoaded(new AppOpenAd());
        });
    }
}
