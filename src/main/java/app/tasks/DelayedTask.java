package app.tasks;

import com.sydarex.skins.popular.MainActivity;
import com.yandex.mobile.ads.common.AdRequestConfiguration;

/**
 * Posted by the preview screens' interstitial listeners once an ad is dismissed: requests the next
 * interstitial, as the other dismissal listeners do. Kinds 3 and 5 are posted after 5 s and only
 * when MainActivity has no native-ad loader; 4 and 6 after 10 s. All kinds do the same.
 */
public final class DelayedTask implements Runnable {
    public final int kind;

    public DelayedTask(int kind) {
        this.kind = kind;
    }

    @Override
    public void run() {
        MainActivity.interstitialAdLoader.loadAd(new AdRequestConfiguration.Builder(MainActivity.adUnitId).build());
    }
}
