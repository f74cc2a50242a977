// Stand-in for the Yandex Mobile Ads SDK (not rebuilt here): only the members the app calls.
// A plain ad: show() reports shown, then dismissed, to the listener set last.
package com.yandex.mobile.ads.interstitial;

import android.app.Activity;

import com.yandex.mobile.ads.common.ImpressionData;

public class InterstitialAd {
    private InterstitialAdEventListener listener;

    public void setAdEventListener(InterstitialAdEventListener listener) {
        this.listener = listener;
    }

    public void show(Activity activity) {
        InterstitialAdEventListener current = listener;
        // Displays nothing; without a listener, show() has no effect at all.
        if (current == null) return;
        current.onAdShown();
        current.onAdImpression(new ImpressionData());
        current.onAdDismissed();
    }
}
