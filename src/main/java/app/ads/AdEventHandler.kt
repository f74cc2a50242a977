package app.ads

import android.content.res.AssetFileDescriptor
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.util.DisplayMetrics
import android.util.Log
import android.view.View

import androidx.cardview.widget.CardView
import androidx.fragment.app.y0_2
import androidx.lifecycle.b0_2
import androidx.lifecycle.d0_2

import bitmap.BitmapSource
import cache.FileCache
import cardview.RoundedBackground
import cardview.ShadowPaddings
import com.sydarex.skins.popular.MainActivity
import com.yandex.mobile.ads.common.AdError
import com.yandex.mobile.ads.common.AdRequestError
import com.yandex.mobile.ads.common.ImpressionData
import com.yandex.mobile.ads.interstitial.InterstitialAd
import com.yandex.mobile.ads.interstitial.InterstitialAdEventListener
import com.yandex.mobile.ads.interstitial.InterstitialAdLoadListener
import com.yandex.mobile.ads.nativeads.NativeAd
import com.yandex.mobile.ads.nativeads.NativeAdLoadListener
import json.JsonTemplate
import lifecycle.LifecycleTracker
import load.CacheKey
import metrics.DisplayDefaults
import navigation.NavStateViewModel
import pool.InstanceFactory
import profile.InstallerCallback
import retained.RetainedViewModel
import store.EntryWriter
import templates.TemplateSource
import templates.TemplateSourceDefaults
import video.RetrieverInitializer
import viewmodel.ModelExtras

import java.io.File
import java.io.Serializable
import kotlin.math.ceil
import kotlin.reflect.KClass

import org.json.JSONObject

/**
 * Behaviour is picked by id: id 6 selects the retained view model, id 1 logs native load errors
 * without a prefix, and every other id takes the default branch.
 */
class AdEventHandler(val id: Int) : InstanceFactory, NativeAdLoadListener, InterstitialAdLoadListener,
    BitmapSource, FileCache, d0_2, RetrieverInitializer, TemplateSource, InterstitialAdEventListener,
    LifecycleTracker, InstallerCallback {
    override fun a(p0: kotlin.jvm.internal.e_2, p1: ModelExtras): b0_2 {
        return y0_2.a(this, p0, p1)
    }

    override fun onResultReceived(p0: Int, p1: Serializable?) {

    }

    override fun obtain(p0: Int, p1: Int, p2: Bitmap.Config): Bitmap {
        return Bitmap.createBitmap(p0, p1, p2)
    }

    override fun release(p0: Bitmap) {
        // The bitmap is recycled at once, so the caller must not draw or read it after releasing
        // it.
        p0.recycle()
    }

    override fun create(): Any {
        return PooledInstance()
    }

    override fun onDiagnosticReceived() {

    }

    override fun g(p0: Class<*>, p1: ModelExtras): b0_2 {
        // Both branches defer to l, which is where the id actually selects the view model.
        return when (id) {
            6 -> l(p0)
            else -> l(p0)
        }
    }

    override fun get(p0: String?): JsonTemplate? {

        return null
    }

    /**
     * The lookup always misses, which matches store keeping nothing.
     */
    override fun lookup(p0: CacheKey): File? {

        return null
    }

    override fun resolve(p0: String?, p1: JSONObject?): JsonTemplate {
        return TemplateSourceDefaults.resolve(this, p0, p1)

    }

    override fun trim(p0: Int) {
    }

    override fun clear() {
    }

    override fun l(p0: Class<*>?): b0_2 {

        // Id 6 yields a RetainedViewModel, and any other id yields a NavStateViewModel.
        return when (id) {
            6 -> RetainedViewModel()
            else -> NavStateViewModel()
        }
    }

    override fun store(p0: CacheKey, p1: EntryWriter) {
    }

    override fun initialize(p0: MediaMetadataRetriever, p1: Any) {
        // The data must be an AssetFileDescriptor, or this throws ClassCastException. The offset
        // and length limit reading to the asset's own slice of the shared file descriptor.
        val descriptor = p1 as AssetFileDescriptor
        p0.setDataSource(descriptor.fileDescriptor, descriptor.startOffset, descriptor.length)
    }

    /**
     * Like obtain, this allocates a fresh bitmap on each call, so no pixels are carried over.
     */
    override fun obtainDirty(p0: Int, p1: Int, p2: Bitmap.Config): Bitmap {
        return Bitmap.createBitmap(p0, p1, p2)
    }

    override fun onAdClicked() {

    }

    override fun onAdDismissed() {

        // The listener is detached before the reference is dropped, so the dismissed ad no longer
        // calls back into this handler.
        MainActivity.interstitialAd2?.setAdEventListener(null)
        MainActivity.interstitialAd2 = null
    }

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
        // Only the latest native ad is kept here, while nativeAds collects every loaded ad.
        MainActivity.nativeAd = p0
        // Events from this ad go to ProfileAdHandler with id 1, so clicks are reported there.
        p0.setNativeAdEventListener(ProfileAdHandler(1))
        MainActivity.nativeAds.add(MainActivity.nativeAd)
        Log.d("ddd", "yandex native loaded")

    }

    override fun onAdShown() {

    }

    fun requireSerializers(kClass: KClass<*>, typeArgumentsSerializers: List<*>) {
    }

    fun updateCardPadding(themedCardView: CardViewHost, f: Float) {
        // The card's background must be a RoundedBackground and its cardView a CardView, or the
        // casts throw.
        val backgroundDrawable = themedCardView.background as RoundedBackground
        val innerCardView: CardView = themedCardView.cardView as CardView
        val useCompatPadding: Boolean = innerCardView.useCompatPadding
        val preventCornerOverlap: Boolean = innerCardView.preventCornerOverlap
        // The drawable is updated only when the radius or a padding flag differs, which avoids
        // needless bounds work and redraws.
        if (f != backgroundDrawable.cornerRadius
            || backgroundDrawable.useCompatPadding != useCompatPadding
            || backgroundDrawable.preventCornerOverlap != preventCornerOverlap
        ) {
            backgroundDrawable.cornerRadius = f
            backgroundDrawable.useCompatPadding = useCompatPadding
            backgroundDrawable.preventCornerOverlap = preventCornerOverlap
            // Bounds are recomputed before invalidateSelf so the redraw uses the new values.
            backgroundDrawable.updateBounds(null)
            backgroundDrawable.invalidateSelf()
        }
        // Without compat padding no room is reserved for the shadow.
        if (!innerCardView.useCompatPadding) {

            themedCardView.setShadowPadding(0, 0, 0, 0)
        } else {
            val cardBackgroundDrawable = themedCardView.background as RoundedBackground
            val cornerRadius: Float = cardBackgroundDrawable.cornerRadius
            val maxElevation: Float = cardBackgroundDrawable.maxElevation
            // Rounding up keeps a fractional shadow inside the padding, so 4.2 px becomes 5 px.
            val horizontal: Int =
                ceil(ShadowPaddings.horizontal(cornerRadius, maxElevation, innerCardView.preventCornerOverlap)
                    .toDouble()).toInt()
            val vertical: Int =
                ceil(ShadowPaddings.vertical(cornerRadius, maxElevation, innerCardView.preventCornerOverlap)
                    .toDouble()).toInt()

            // The horizontal padding goes on the left and right, and the vertical padding on the
            // top and bottom.
            themedCardView.setShadowPadding(horizontal, vertical, horizontal, vertical)
        }
    }

    override fun onAdLoaded(p0: InterstitialAd) {

        // A newer interstitial replaces any earlier one.
        MainActivity.interstitialAd1 = p0
    }

    companion object {

        // Converts 10 dp to pixels with the view's display metrics.
        @JvmStatic
        fun tenDpToPx(view: View): Float {
            val baseUnit = DisplayDefaults.baseUnit
            val displayMetrics: DisplayMetrics = view.resources.displayMetrics
            return com.bumptech.glide.c_2.M(10, displayMetrics)
        }
    }
}
