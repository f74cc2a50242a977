/*
 * Handles interstitial events for ads shown outside the download screen. Dismissal detaches the
 * listener, clears MainActivity's static ad slot, and loads the next ad through the shared loader.
 * A failure to show does nothing, so no reload is requested in that case.
 */
package download;

import com.sydarex.skins.popular.MainActivity;
import com.yandex.mobile.ads.common.AdError;
import com.yandex.mobile.ads.common.AdRequestConfiguration;
import com.yandex.mobile.ads.common.ImpressionData;
import com.yandex.mobile.ads.interstitial.InterstitialAd;
import com.yandex.mobile.ads.interstitial.InterstitialAdEventListener;

public final class MainInterstitialListener implements InterstitialAdEventListener {


    @Override
    public final void onAdClicked() {
    }

    @Override
    public final void onAdDismissed() {
        InterstitialAd interstitialAd = MainActivity.interstitialAd;
        // The null check covers a dismissal that arrives after the slot has already been cleared
        // elsewhere.
        if (interstitialAd != null) {
            interstitialAd.setAdEventListener(null);
            MainActivity.interstitialAd = null;
        }

        // This runs whether or not the slot held an ad.
        MainActivity.interstitialAdLoader.loadAd(new AdRequestConfiguration.Builder(MainActivity.adUnitId).build());
    }

    @Override
    public final void onAdFailedToShow( AdError adError) {
    }

    @Override
    public final void onAdImpression( ImpressionData impressionData) {
    }

    @Override
    public final void onAdShown() {
    }
}
