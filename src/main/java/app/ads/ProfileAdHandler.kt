package app.ads

import android.util.Log

import com.sydarex.skins.popular.MainActivity
import com.yandex.mobile.ads.common.AdRequestError
import com.yandex.mobile.ads.common.ImpressionData
import com.yandex.mobile.ads.interstitial.InterstitialAd
import com.yandex.mobile.ads.interstitial.InterstitialAdLoadListener
import com.yandex.mobile.ads.nativeads.NativeAdEventListener

import io.appmetrica.analytics.AppMetrica

import java.util.HashMap

/**
 * Id 2 fills interstitialAd. Every other id takes the default branch.
 */
class ProfileAdHandler(val id: Int) : NativeAdEventListener, InterstitialAdLoadListener {
    override fun onAdClicked() {
        val map: MutableMap<String, Any> = HashMap()
        map["Network"] = "Yandex/VK"
        AppMetrica.reportEvent("NativeAdClicked", map)
    }

    override fun onAdFailedToLoad(p0: AdRequestError) {

        when (id) {

            2 -> Log.e("ddd", "yInter Failed To Load. " + p0.toString())

            else -> Log.e(
                "ddd",
                "yInter2 Failed To Load. " + p0.toString()
            )
        }


    }

    override fun onAdLoaded(p0: InterstitialAd) {

        when (id) {
            // Id 2 fills interstitialAd and any other id fills interstitialAd2.
            2 -> MainActivity.interstitialAd = p0
            else -> MainActivity.interstitialAd2 = p0
        }
    }

    override fun onImpression(p0: ImpressionData?) {

    }

    override fun onLeftApplication() {
    }

    override fun onReturnedToApplication() {
    }
}
