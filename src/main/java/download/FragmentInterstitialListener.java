/*
 * Reacts to an interstitial ad shown from a DownloadFragment by building the skin pack once the ad
 * is gone. When the ad is dismissed, it detaches itself, clears the shared ad slot in
 * MainActivity, creates the pack, and requests a fresh ad. When the ad fails to show, it creates
 * the pack without requesting a new ad.
 */
package download;

import android.util.Log;

import com.sydarex.skins.popular.MainActivity;
import com.sydarex.skins.popular.ui.download.DownloadFragment;
import com.yandex.mobile.ads.common.AdError;
import com.yandex.mobile.ads.common.AdRequestConfiguration;
import com.yandex.mobile.ads.common.ImpressionData;
import com.yandex.mobile.ads.interstitial.InterstitialAd;
import com.yandex.mobile.ads.interstitial.InterstitialAdEventListener;

public final class FragmentInterstitialListener implements InterstitialAdEventListener {
    public final DownloadFragment fragment;

    @Override
    public final void onAdClicked() {
    }

    @Override
    public final void onAdDismissed() {
        // MainActivity.interstitialAd is static, so clearing it here stops the dismissed ad from
        // being shown again.
        InterstitialAd interstitialAd = MainActivity.interstitialAd;
        if (interstitialAd != null) {
            // Detaching the listener first means no further events from this ad reach the
            // fragment.
            interstitialAd.setAdEventListener(null);
            MainActivity.interstitialAd = null;
        }
        fragment.createSkinPack();
        // A new ad is requested at once with the shared loader and ad unit id, so one may be ready
        // for the next show.
        MainActivity.interstitialAdLoader.loadAd(new AdRequestConfiguration.Builder(MainActivity.adUnitId).build());
    }

    @Override
    public final void onAdFailedToShow( AdError adError) {
        Log.d("ddd", "yInter failed to show | installMine");
        // The pack is still created, so a failed ad does not block the user's action.
        fragment.createSkinPack();
    }

    @Override
    public final void onAdImpression( ImpressionData impressionData) {
    }

    @Override
    public final void onAdShown() {
    }


    public FragmentInterstitialListener(DownloadFragment fragment) {
        this.fragment = fragment;
    }
}
