package app.ads

import android.content.Context
import android.graphics.Bitmap
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.media.MediaMetadataRetriever
import android.os.Bundle
import android.os.ParcelFileDescriptor
import android.util.Log
import android.view.View

import androidx.lifecycle.p_2

import anim.Interpolation
import bitmap.BitmapSource
import cache.DigestHolder
import app.tasks.ResultCallback
import com.sydarex.skins.popular.MainActivity
import com.google.android.material.internal.l_2
import com.google.android.material.tabs.TabLayout
import com.yandex.mobile.ads.common.AdRequestError
import com.yandex.mobile.ads.common.ImpressionData
import com.yandex.mobile.ads.interstitial.InterstitialAd
import com.yandex.mobile.ads.interstitial.InterstitialAdLoadListener
import com.yandex.mobile.ads.nativeads.NativeAdEventListener
import failures.CallFailure
import gif.FrameSource
import gif.GifImage
import http.HttpResponse
import lifecycle.ListenerRegistry
import lifecycle.ListenerRemover
import lifecycle.StartListener
import load.LoadOptions
import load.ResourceWriter
import modelload.Loader
import modelload.LoaderFactory
import modelload.LoaderRegistry
import modelload.StreamLoader
import modelload.UrlModel
import navigation.BackStackEntry
import navigation.Destination
import navigation.NavStateViewModel
import pool.InstanceFactory
import profile.InstallerCallback
import settings.AppSettings
import tabs.TabItemView
import util.BufferFiles
import video.ByteBufferSource
import video.DecodeCallbacks
import video.RetrieverInitializer

import io.appmetrica.analytics.AppMetrica

import java.io.File
import java.io.IOException
import java.io.InputStream
import java.io.Serializable
import java.nio.ByteBuffer
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.HashMap
import java.util.UUID

/**
 * Id 2 fills interstitialAd and id 9 reads video from a ByteBuffer. Every other id takes the
 * default branch.
 */
class ProfileAdHandler(val id: Int) : NativeAdEventListener, InterstitialAdLoadListener,
    InstanceFactory, LoaderFactory, DecodeCallbacks, RetrieverInitializer, ResourceWriter, ListenerRegistry,
    ListenerRemover, ResultCallback,
    InstallerCallback {

    /**
     * The settings are not used, and id 23 matches no special id, so every default branch applies.
     */
    constructor(settings: AppSettings) : this(23)

    override fun onDecodeComplete(layer: Bitmap?, screen: BitmapSource) {

    }

    override fun create(): Any {
        return try {
            // Each pooled holder gets its own MessageDigest, because a digest keeps state between
            // updates. Java platforms must provide SHA-256, and any failure is rethrown unchecked.
            DigestHolder(MessageDigest.getInstance("SHA-256"))
        } catch (e: NoSuchAlgorithmException) {
            throw RuntimeException(e)
        }
    }

    override fun onDiagnosticReceived() {
        Log.d(
            "ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED"
        )
    }

    override fun build(factory: LoaderRegistry): Loader {
        return StreamLoader(factory.build(UrlModel::class.java, InputStream::class.java), 1)
    }

    override fun addListener(postHandler: StartListener) {
        // The listener is started immediately and never stored, so removeListener has nothing to
        // remove.
        postHandler.onStart()
    }

    override fun write(p0: Any, p1: File, p2: LoadOptions): Boolean {
        // The resource must wrap a GifImage whose frame source is a FrameSource. A
        // ClassCastException here is not caught; only IOException is.
        val drawable = (p0 as ResourceHolder).get() as GifImage
        var success: Boolean
        try {
            // The read-only view shares the bytes but has its own position, so writing it leaves
            // the decoder's buffer untouched.
            val buffer: ByteBuffer = (drawable.state.frameSource as FrameSource).decoder.data.asReadOnlyBuffer()
            BufferFiles.write(buffer, p1)
            success = true
        } catch (e: IOException) {
            // Failure returns false, and a warning is logged only when the GifEncoder tag allows
            // WARN.
            if (Log.isLoggable("GifEncoder", Log.WARN)) {
                Log.w("GifEncoder", "Failed to encode GIF drawable data", e)
            }
            success = false
        }
        return success
    }

    override fun strategy(p0: LoadOptions): Int {
        return 1
    }

    override fun removeListener(requestBuilder: StartListener) {
    }

    override fun onObtainBounds() {
    }

    override fun initialize(retriever: MediaMetadataRetriever, data: Any) {
        when (id) {
            9 -> {
                // Id 9 expects a ByteBuffer, and other ids expect a ParcelFileDescriptor.
                val buffer = data as ByteBuffer

                retriever.setDataSource(ByteBufferSource(buffer))
            }

            else -> retriever.setDataSource((data as ParcelFileDescriptor).fileDescriptor)
        }
    }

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
            // Id 2 fills interstitialAd and any other id fills interstitialAd2, which
            // AdEventHandler.onAdDismissed clears.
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

    override fun onFailure(p0: CallFailure) {

    }

    override fun onResult(result: Any) {
        result as Long

    }

    /**
     * Only the horizontal edges move, blended between the two tabs by offset, while the top and
     * bottom are kept. A null tab contributes an empty rectangle.
     */
    fun setIndicatorBounds(
        tabLayout: TabLayout,
        startTab: View?,
        endTab: View?,
        offset: Float,
        drawable: Drawable
    ) {
        val startBound: RectF = getTabBounds(tabLayout, startTab)
        val endBound: RectF = getTabBounds(tabLayout, endTab)
        drawable.setBounds(
            Interpolation.lerp(offset, startBound.left.toInt(), endBound.left.toInt()),
            drawable.bounds.top,
            Interpolation.lerp(offset, startBound.right.toInt(), endBound.right.toInt()),
            drawable.bounds.bottom
        )
    }

    companion object {

        @JvmStatic
        fun stripCachedResult(postHandlerInput: HttpResponse?): HttpResponse? {
            // A null response or one without a body is returned as is. Otherwise a copy is built
            // with its body removed.
            return if (postHandlerInput?.body == null) {
                postHandlerInput
            } else {
                val builder = postHandlerInput.newBuilder()
                builder.body = null
                builder.build()
            }
        }

        @JvmStatic
        fun getTabBounds(tabLayout: TabLayout, tabView: View?): RectF {
            if (tabView == null) {
                return RectF()
            }
            // When G_3 is set or the view is not a TabItemView, the full view bounds are used.
            if (tabLayout.G_3 || tabView !is TabItemView) {
                return RectF(
                    tabView.left.toFloat(),
                    tabView.top.toFloat(),
                    tabView.right.toFloat(),
                    tabView.bottom.toFloat()
                )
            }
            var left: Int = tabView.contentWidth
            val height: Int = tabView.contentHeight
            val dp24 = l_2.e(24, tabView.context)
                .toInt()
            // The content width is raised to at least 24 dp, while the height is not clamped.
            if (left < dp24) {
                left = dp24
            }
            // Integer division centres the content: a tab from 100 to 301 has centre 200, and a
            // width of 48 gives 176 to 224.
            val tabCenterX = (tabView.left + tabView.right) / 2
            val tabCenterY = (tabView.top + tabView.bottom) / 2
            val halfContentWidth = left / 2
            val halfContentHeight = height / 2
            return RectF(
                (tabCenterX - halfContentWidth).toFloat(),
                (tabCenterY - halfContentHeight).toFloat(),
                (tabCenterX + halfContentWidth).toFloat(),
                (tabCenterY + halfContentHeight).toFloat()
            )
        }

        @JvmStatic
        fun createBackStackEntry(
            context: Context,
            destination: Destination,
            arguments: Bundle?,
            hostLifecycleState: p_2,
            viewModel: NavStateViewModel?
        ): BackStackEntry {
            // A fresh random id keeps entries for the same destination distinct.
            val id = UUID.randomUUID().toString()
            return BackStackEntry(context, destination, arguments, hostLifecycleState, viewModel, id, null)
        }

        @JvmStatic
        fun isEndToEndHeader(header: String?): Boolean {
            // These names are hop-by-hop headers that apply to one connection only. Any other
            // name, including null, counts as end-to-end.
            return !("Connection".equals(header, ignoreCase = true) ||
                    "Keep-Alive".equals(header, ignoreCase = true) ||
                    "Proxy-Authenticate".equals(header, ignoreCase = true) ||
                    "Proxy-Authorization".equals(header, ignoreCase = true) ||
                    "TE".equals(header, ignoreCase = true) ||
                    "Trailers".equals(header, ignoreCase = true) ||
                    "Transfer-Encoding".equals(header, ignoreCase = true) ||
                    "Upgrade".equals(header, ignoreCase = true))
        }

    }
    override fun onResultReceived(p0: Int, p1: Serializable?) {
        // Unlisted codes, such as 9, are logged without a name.
        var cao = ""

        when (p0) {
            1 -> cao = "RESULT_INSTALL_SUCCESS"
            2 -> cao = "RESULT_ALREADY_INSTALLED"
            3 -> cao = "RESULT_UNSUPPORTED_ART_VERSION"
            4 -> cao = "RESULT_NOT_WRITABLE"
            5 -> cao = "RESULT_DESIRED_FORMAT_UNSUPPORTED"
            6 -> cao = "RESULT_BASELINE_PROFILE_NOT_FOUND"
            7 -> cao = "RESULT_IO_EXCEPTION"
            8 -> cao = "RESULT_PARSE_EXCEPTION"
            10 -> cao = "RESULT_INSTALL_SKIP_FILE_SUCCESS"
            11 -> cao = "RESULT_DELETE_SKIP_FILE_SUCCESS"
        }

        // Codes 6 to 8 are failures logged as errors, and p1 must be a Throwable or null, or the
        // cast throws.
        if (p0 == 6 || p0 == 7 || p0 == 8) {
            Log.e("ProfileInstaller", cao, p1 as Throwable?)
        } else {
            Log.d("ProfileInstaller", cao)
        }

    }
}
