/*
 * Handles native ad events and interstitial loads for the ads AdEventHandler sets up, and
 * AdEventHandler attaches ProfileAdHandler(1) to each loaded native ad. Clicks are reported to
 * AppMetrica, while impressions and leaving or returning to the app are ignored. Loaded
 * interstitials go into one of two MainActivity slots chosen by id. onResultReceived and
 * onDiagnosticReceived only write to the log under the ProfileInstaller tag.
 */
package app.ads

import android.util.Log

import com.sydarex.skins.popular.MainActivity
import com.yandex.mobile.ads.common.AdRequestError
import com.yandex.mobile.ads.common.ImpressionData
import com.yandex.mobile.ads.interstitial.InterstitialAd
import com.yandex.mobile.ads.interstitial.InterstitialAdLoadListener
import com.yandex.mobile.ads.nativeads.NativeAdEventListener

import io.appmetrica.analytics.AppMetrica

import java.io.Serializable
import java.util.HashMap

/**
 * Id 2 fills interstitialAd. Every other id takes the default branch.
 */
class ProfileAdHandler(val id: Int) : NativeAdEventListener, InterstitialAdLoadListener {
    override fun onAdClicked() {
        // The map becomes the event's parameters, so every click report carries the same single
        // Network entry.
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

    fun onDiagnosticReceived() {
        Log.d(
            "ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED"
        )
    }

    fun onResultReceived(p0: Int, p1: Serializable?) {
        // Codes not listed, such as 9, leave the name empty and are logged at debug level.
        var resultName = ""

        when (p0) {
            1 -> resultName = "RESULT_INSTALL_SUCCESS"
            2 -> resultName = "RESULT_ALREADY_INSTALLED"
            3 -> resultName = "RESULT_UNSUPPORTED_ART_VERSION"
            4 -> resultName = "RESULT_NOT_WRITABLE"
            5 -> resultName = "RESULT_DESIRED_FORMAT_UNSUPPORTED"
            6 -> resultName = "RESULT_BASELINE_PROFILE_NOT_FOUND"
            7 -> resultName = "RESULT_IO_EXCEPTION"
            8 -> resultName = "RESULT_PARSE_EXCEPTION"
            10 -> resultName = "RESULT_INSTALL_SKIP_FILE_SUCCESS"
            11 -> resultName = "RESULT_DELETE_SKIP_FILE_SUCCESS"
        }

        // Codes 6 to 8 are failures and go to the error log with p1 as the throwable, so for them
        // p1 must be a Throwable or null, or the cast throws ClassCastException.
        if (p0 == 6 || p0 == 7 || p0 == 8) {
            Log.e("ProfileInstaller", resultName, p1 as Throwable?)
        } else {
            Log.d("ProfileInstaller", resultName)
        }

    }
}
