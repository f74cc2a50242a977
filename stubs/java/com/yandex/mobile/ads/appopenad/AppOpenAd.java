// Stand-in for the Yandex Mobile Ads SDK (not rebuilt here): only the members the app calls.
// A plain ad: show() reports shown, then dismissed, to the listener set last.
package com.yandex.mobile.ads.appopenad;

import android.app.Activity;

import com.yandex.mobile.ads.common.ImpressionData;

public class AppOpenAd {
    private AppOpenAdEventListener listener;

    public void setAdEventListener(AppOpenAdEventListener listener) {
        this.listener = listener;
    }

    public void show(Activity activity) {
        AppOpenAdEventListener current = listener;
        // Displays nothing; without a listener, show() has no effect at all.
        if (current == null) return;
        current.onAdShown();
        current.onAdImpression(new ImpressionData());
        current.onAdDismissed();
    }
}
