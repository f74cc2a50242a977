package app.preview.listeners;

import android.os.Handler;

import app.tasks.DelayedTask;

import com.sydarex.skins.popular.MainActivity;
import com.yandex.mobile.ads.common.AdError;
import com.yandex.mobile.ads.common.ImpressionData;
import com.yandex.mobile.ads.interstitial.InterstitialAdEventListener;

/**
 * Attached just before an interstitial is shown from the preview. Only dismissal has any effect.
 */
public final class PreviewAdEventListener implements InterstitialAdEventListener {
    @Override
    public final void onAdShown() {

    }

    @Override
    public final void onAdFailedToShow(AdError error) {
        // Called when ad failed to show
    }

    @Override
    public final void onAdDismissed() {

        // Clears the shared ad so the same instance is never shown twice.
        if (MainActivity.interstitialAd != null) {
            MainActivity.interstitialAd.setAdEventListener(null);
            MainActivity.interstitialAd = null;
        }

        // DelayedTask(5) runs after 5 s only when no ad loader exists. DelayedTask(6) always runs
        // after 10 s, on the calling thread's Looper.
        if (MainActivity.nativeAdLoader == null) {
            new Handler().postDelayed(new DelayedTask(5), 5000); // with delay
        }
        new Handler().postDelayed(new DelayedTask(6), 10000); // with delay

    }

    @Override
    public final void onAdClicked() {
        // Called when a click is recorded for an ad
    }

    @Override
    public final void onAdImpression(ImpressionData impressionData) {
        // Called when an impression is recorded for an ad
    }
}
