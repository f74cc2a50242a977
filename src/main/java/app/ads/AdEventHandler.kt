/*
 * Routes Yandex ad SDK callbacks into static fields on MainActivity that ProfileAdHandler also
 * writes, so the two classes share state only through those fields. A loaded native ad becomes
 * nativeAd, gets a ProfileAdHandler(1) for its click events and joins nativeAds. The bitmap
 * helpers create a new bitmap on each call and reuse nothing, and the other callbacks do nothing.
 */
package app.ads

import android.graphics.Bitmap
import android.util.Log

import com.sydarex.skins.popular.MainActivity
import com.yandex.mobile.ads.common.AdError
import com.yandex.mobile.ads.common.AdRequestError
import com.yandex.mobile.ads.common.ImpressionData
import com.yandex.mobile.ads.interstitial.InterstitialAd
import com.yandex.mobile.ads.interstitial.InterstitialAdEventListener
import com.yandex.mobile.ads.interstitial.InterstitialAdLoadListener
import com.yandex.mobile.ads.nativeads.NativeAd
import com.yandex.mobile.ads.nativeads.NativeAdLoadListener

import java.io.Serializable
import kotlin.reflect.KClass

/**
 * Listens to Yandex ad loads and shows: a loaded interstitial goes to MainActivity.interstitialAd1,
 * a loaded native ad to nativeAd and the nativeAds list; id 1 logs native load errors without a
 * prefix.
 */
class AdEventHandler(val id: Int) : NativeAdLoadListener, InterstitialAdLoadListener,
    InterstitialAdEventListener {
    override fun onAdClicked() {

    }

    override fun onAdDismissed() {

        // Detaching the listener first stops the dismissed ad calling back here; this clears
        // interstitialAd, the slot ProfileAdHandler(2) fills, while interstitial loads in this
        // class go to interstitialAd1.
        MainActivity.interstitialAd?.setAdEventListener(null)
        MainActivity.interstitialAd = null
    }

    /**
     * Both listener interfaces declare this method, so one override serves native and interstitial
     * failures alike; any id but 1 tags both kinds with the yInter1 prefix.
     */
    override fun onAdFailedToLoad(p0: AdRequestError) {

        when (id) {
            1 -> Log.e("ddd", p0.toString())

            else -> Log.e(
                "ddd",
                "yInter1 Failed To Load. " + p0.toString()
            )
        }
    }

    override fun onAdFailedToShow(p0: AdError) {

    }

    override fun onAdImpression(p0: ImpressionData?) {

    }

    override fun onAdLoaded(p0: NativeAd) {
        if (MainActivity.nativeAd != null) {
            MainActivity.nativeAd = null
        }
        MainActivity.nativeAd = p0
        p0.setNativeAdEventListener(ProfileAdHandler(1))
        // The list keeps every load while nativeAd holds only the latest, so two loads give two
        // list entries.
        MainActivity.nativeAds.add(MainActivity.nativeAd)
        Log.d("ddd", "yandex native loaded")

    }

    override fun onAdShown() {

    }

    override fun onAdLoaded(p0: InterstitialAd) {

        MainActivity.interstitialAd1 = p0
    }

    fun onResultReceived(p0: Int, p1: Serializable?) {

    }

    fun obtain(p0: Int, p1: Int, p2: Bitmap.Config): Bitmap {
        return Bitmap.createBitmap(p0, p1, p2)
    }

    fun release(p0: Bitmap) {
        p0.recycle()
    }

    fun onDiagnosticReceived() {

    }

    fun trim(p0: Int) {
    }

    fun clear() {
    }

    fun obtainDirty(p0: Int, p1: Int, p2: Bitmap.Config): Bitmap {
        return Bitmap.createBitmap(p0, p1, p2)
    }

    fun requireSerializers(kClass: KClass<*>, typeArgumentsSerializers: List<*>) {
    }
}
