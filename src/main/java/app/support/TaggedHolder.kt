/*
 * Bundles many unrelated interface implementations into one holder: an integer kind picks the
 * behaviour and an untyped value field holds the object that behaviour works on. Each constructor
 * sets kind and stores that object, and each interface method casts value back to the type it
 * expects, so a holder only answers the methods matching how it was built. The roles are content
 * provider queries, a synced file handle, a local video proxy cache, scroll flings, WebView
 * boundary proxies, ContentInfo access, ad and reward callbacks, menu callbacks and per-tag error
 * collectors. Methods shared by several roles branch on kind. The companion object holds stateless
 * helpers for expression arguments, comparisons and proxy URLs.
 */
package app.support

import accessibility.NodeInfo
import accessibility.NodeProviderApi26
import accessibility.NodeProviderLegacy

import adnetwork.AdLoadListener
import adnetwork.AdUnit

import appopen.AppOpenAdHolder

import boundary.BoundaryProxy

import compat.ContentInfoSource
import compat.FlingTarget

import di.ContextModule
import di.ValueProvider

import diskcache.DiskCache

import errors.ErrorCollector

import evaluable.Evaluable
import evaluable.EvaluableException
import evaluable.EvaluableType
import evaluable.FunctionArgument

import google.GoogleAd
import google.GoogleRewardedAd

import hashing.UrlKeys

import loader.CacheKeyFactory

import model.LayoutData

import operators.Comparison
import operators.Greater
import operators.GreaterOrEqual
import operators.Less
import operators.LessOrEqual

import preload.PreloaderThread

import provider.ProviderQuery

import proxy.Preloader
import proxy.ProxyConfig
import proxy.ProxyException
import proxy.ProxyServer

import request.KeyRequest
import keys.CacheKey
import keys.KeySource
import options.Options

import rewarded.RewardedAdHolder

import sdk.Sdk

import tags.DataTag

import types.Color
import types.DateTime
import types.Url

import util.ProxyUtils

import video.VideoModel

import webview.WebViewFactory

import android.content.ClipData
import android.content.ContentProviderClient
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.RemoteException
import android.text.TextUtils
import android.util.Log
import android.view.ContentInfo
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.webkit.WebView

import androidx.appcompat.app.F_2
import androidx.core.widget.NestedScrollView

import com.bumptech.glide.c_2
import com.sydarex.skins.popular.MainActivity
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.rewarded.RewardItem
import com.yandex.mobile.ads.appopenad.AppOpenAdEventListener
import com.yandex.mobile.ads.common.AdError
import com.yandex.mobile.ads.common.ImpressionData

import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import java.io.RandomAccessFile
import java.util.ArrayList
import java.util.HashMap
import java.util.LinkedHashMap

import menu.Menu
import menu.MenuCallback
import menu.MenuListener
import menu.SubMenu

import org.chromium.support_lib_boundary.StaticsBoundaryInterface
import org.chromium.support_lib_boundary.WebViewProviderBoundaryInterface
import org.chromium.support_lib_boundary.WebViewProviderFactoryBoundaryInterface
import org.chromium.support_lib_boundary.WebkitToCompatConverterBoundaryInterface
import org.json.JSONArray
import org.json.JSONObject

open class TaggedHolder : AdLoadListener, OnUserEarnedRewardListener, ValueProvider, CacheKeyFactory, ProviderQuery, ContentInfoSource, MenuCallback, MenuListener, FlingTarget, com.google.android.material.button.a_2, WebViewFactory, AppOpenAdEventListener {

    /**
     * Chooses the branch in methods that serve several roles; the code sets or tests 0, 1, 7, 9,
     * 11, 12, 13 and 16.
     */
    @JvmField
    val kind: Int

    /**
     * The wrapped object whose runtime type depends on the constructor used; every role-specific
     * method casts it back.
     */
    @JvmField
    var value: Any? = null

    /**
     * Only kind is recorded and value stays null, which is the state startProxyCache expects
     * before its first run.
     */
    constructor(kind: Int, notNull: Boolean) {
        this.kind = kind
    }

    constructor(value: Any?, kind: Int) {
        this.kind = kind
        this.value = value
    }

    constructor(kind: Int) {
        this.kind = kind
        // Kind 13 gets a HashMap and every other kind besides 11 gets an insertion-ordered
        // LinkedHashMap, which the error-collector methods cast value back to.
        this.value = when (kind) {
            // kind 11 wraps a platform-specific accessibility node provider
            11 -> if (Build.VERSION.SDK_INT >= 26) NodeProviderApi26(this) else NodeProviderLegacy(this)
            13 -> HashMap<Any?, Any?>()
            else -> LinkedHashMap<Any?, Any?>()
        }
    }

    /**
     * Releases the client acquired by the Context/Uri constructor; a null client, which that
     * constructor can store, is skipped.
     */
    override fun close() {
        (this.value as ContentProviderClient?)?.release()
    }

    /**
     * Counterpart of the File constructor; a holder with no file does nothing.
     */
    fun closeFile() {
        val file = this.value as RandomAccessFile?
        if (file != null) {
            try {
                // The descriptor is synced before closing so written data reaches the disk first;
                // the file is closed even when the sync fails.
                try {
                    file.fd.sync()
                } finally {
                    file.close()
                }
            } catch (e: Throwable) {
                // failures while flushing or closing are ignored
            }
        }
    }

    /**
     * File-open failures are rethrown as ProxyException so proxy callers deal with one exception
     * type; accessMode is passed to RandomAccessFile unchanged.
     */
    @Throws(ProxyException::class)
    constructor(file: File, accessMode: String) {
        this.kind = 12
        this.value = try {
            RandomAccessFile(file, accessMode)
        } catch (e: FileNotFoundException) {
            throw ProxyException(e)
        }
    }

    constructor(context: Context, uri: Uri) {
        this.kind = 7
        // The client is stored even when null, so queryProvider and close must both handle a
        // missing provider.
        this.value = context.contentResolver.acquireUnstableContentProviderClient(uri)
    }

    /**
     * Returns null either when no client was acquired or when the remote call fails, so callers
     * must treat null as no result.
     */
    override fun queryProvider(uri: Uri, projection: Array<out String>?, args: Array<out String>?): Cursor? {
        val client = this.value as ContentProviderClient? ?: return null
        return try {
            // The selection is fixed, so args must supply exactly the value bound to its single
            // placeholder; no sort order or cancellation signal is passed.
            client.query(uri, projection, "query = ?", args, null, null)
        } catch (e: RemoteException) {
            Log.w("FontsProvider", "Unable to query the content provider", e)
            null
        }
    }

    /**
     * Sets up the disk cache, the shared proxy server and a preloader thread, in that order, and
     * returns whether the proxy can be used. A non-null value means an earlier call already got as
     * far as creating the preloader, so the method returns true at once.
     */
    fun startProxyCache(): Boolean {
        if ((this.value as PreloaderThread?) != null) {
            return true
        }

        val dir = File(Sdk.context.cacheDir, "proxy_cache")
        if (!dir.exists()) {
            dir.mkdirs()
        }

        var cache: DiskCache? = null
        try {
            cache = DiskCache(dir)
            // Size limit for the disk cache in bytes.
            cache.maxSize = 104857600L
            val handler = cache.handler
            val trimTask = cache.trimTask
            // Any pending trim is removed before posting a new one, so repeated setup leaves a
            // single trim queued, run 10000 ms later.
            handler.removeCallbacks(trimTask)
            handler.postDelayed(trimTask, 10000L)
        } catch (e: IOException) {
            // the cache stays unavailable if its directory cannot be opened
        }

        // Null here means the DiskCache constructor threw, so the proxy is not enabled at all.
        if (cache == null) {
            return false
        }

        ProxyConfig.enabled = true
        ProxyConfig.preloadEnabled = true
        ProxyConfig.mode = 1

        val server = ProxyServer.getInstance()

        // The started flag belongs to the shared server instance, so only the first caller across
        // all holders starts its thread, even under concurrent calls.
        if (server.started.compareAndSet(false, true)) {
            val thread = Thread(server.serverTask)
            thread.name = "csj_proxy_server"
            thread.start()
        }

        try {
            val thread = PreloaderThread()
            // The thread is stored before init runs, so ProxyConfig is initialised only after a
            // preloader exists.
            this.value = thread
            thread.name = "csj_video_cache_preloader"
            (this.value as PreloaderThread).start()
            ProxyConfig.init(cache, Sdk.context)
            Preloader.getInstance()
        } catch (e: Exception) {
            // Any failure while starting the preloader or initialising the config reports the
            // proxy as unavailable.
            return false
        }

        val tmp = 10485759
        // This limit is applied only after setup succeeded and is logged when proxy debugging is
        // on.
        Preloader.getInstance().maxPreloadSize = tmp

        if (ProxyConfig.debug) {
            Log.i("TAG_PROXY_Preloader", "MaxPreloadSize: $tmp")
        }

        return true
    }

    constructor(info: ContentInfo) {
        this.kind = 9
        this.value = info
    }

    /**
     * Supplies the package name of the context held by a ContextModule, throwing instead of
     * returning null.
     */
    override fun get(): Any {
        return ((this.value as ContextModule).context as Context).packageName ?: throw NullPointerException("Cannot return null from a non-@Nullable @Provides method")
    }

    /**
     * Zero velocity is rejected without touching the view; otherwise the running animation is
     * aborted first and the velocity is truncated toward zero before being passed to k, so 12.7f
     * becomes 12.
     */
    override fun fling(f: Float): Boolean {
        return if (f != 0.0f) {
            this.abortFling()
            (this.value as NestedScrollView).k(f.toInt())
            true
        } else {
            false
        }
    }

    override fun getScrollFactor(): Float {
        // The view's vertical scroll factor is negated before being returned.
        return -(this.value as NestedScrollView).getVerticalScrollFactorCompat()
    }

    override fun abortFling() {
        (this.value as NestedScrollView).f.abortAnimation()
    }

    /**
     * These methods wrap the objects returned by the provider factory in proxies for the matching
     * boundary interface via BoundaryProxy.create; the casts assume value holds that factory.
     */
    override fun getWebkitToCompatConverter(): WebkitToCompatConverterBoundaryInterface {
        return BoundaryProxy.create(
            WebkitToCompatConverterBoundaryInterface::class.java,
            (this.value as WebViewProviderFactoryBoundaryInterface).webkitToCompatConverter
        ) as WebkitToCompatConverterBoundaryInterface
    }

    override fun getStatics(): StaticsBoundaryInterface {
        return BoundaryProxy.create(
            StaticsBoundaryInterface::class.java,
            (this.value as WebViewProviderFactoryBoundaryInterface).statics
        ) as StaticsBoundaryInterface
    }

    override fun createWebView(webView: WebView): WebViewProviderBoundaryInterface {
        return BoundaryProxy.create(
            WebViewProviderBoundaryInterface::class.java,
            (this.value as WebViewProviderFactoryBoundaryInterface).createWebView(webView)
        ) as WebViewProviderBoundaryInterface
    }

    override fun getSupportedFeatures2(): Array<String> {
        // The feature list is returned directly, with no proxy wrapping.
        return (this.value as WebViewProviderFactoryBoundaryInterface).supportedFeatures
    }

    /**
     * These accessors serve the kind 9 holder built from a ContentInfo.
     */
    override fun getContentInfo(): ContentInfo {
        return this.value as ContentInfo
    }

    override fun getClip2(): ClipData? {
        return (this.value as ContentInfo).clip
    }

    override fun getSource2(): Int {
        return (this.value as ContentInfo).source
    }

    override fun getFlags2(): Int {
        return (this.value as ContentInfo).flags
    }

    /**
     * Does nothing when no view is held; otherwise the view's window token is used to hide the
     * soft keyboard, with no flags.
     */
    fun hideKeyboard() {
        (this.value as View?)?.also {
            (it.context.getSystemService("input_method") as InputMethodManager).hideSoftInputFromWindow(it.windowToken, 0)
        }
    }

    /**
     * Kind 0 stores the loaded GoogleAd under the ad unit's id; every other kind stores the
     * AppOpenAdHolder instead.
     */
    override fun onAdLoaded() {
        when (this.kind) {
            0 -> {
                val adContent = this.value as AdLoadTask
                (adContent.store as AdCache).ads[(adContent.request as AdUnit).id] = adContent.ad as GoogleAd
            }

            else -> {
                val adContent = this.value as AdLoadTask
                (adContent.store as AdCache).ads[(adContent.request as AdUnit).id] = adContent.ad as AppOpenAdHolder
            }
        }
    }

    /**
     * The remaining ad events are ignored.
     */
    override fun onAdFailedToShow(adError: AdError) {
    }

    override fun onAdShown() {
    }

    /**
     * Detaches the listener and drops the dismissed ad so it is not shown again, then preloads a
     * replacement.
     */
    override fun onAdDismissed() {
        val activity = this.value as MainActivity
        val ad = activity.appOpenAd
        if (ad != null) {
            ad.setAdEventListener(null)
            activity.appOpenAd = null
        }
        // The compare-and-set starts a new load only if no load is already flagged as running, so
        // overlapping dismissals cannot start two loads.
        if (activity.isLoadingAd.compareAndSet(false, true)) {
            activity.appOpenAdLoader.loadAd(activity.adRequestConfiguration)
        }
    }

    override fun onAdClicked() {
    }

    override fun onAdImpression(impressionData: ImpressionData?) {
    }

    /**
     * The reward item itself is ignored; kind 1 notifies the Google rewarded ad's callback and any
     * other kind the RewardedAdHolder's.
     */
    override fun onUserEarnedReward(reward: RewardItem) {
        when (this.kind) {
            1 -> (this.value as GoogleRewardedAd).callback.onUserEarnedReward()
            else -> (this.value as RewardedAdHolder).callback.onUserEarnedReward()
        }
    }

    override fun createCacheKey(): Any {
        // The key is built from the request's source and options, so requests with equal source
        // and options produce keys built from the same parts.
        val request = this.value as KeyRequest
        return CacheKey(request.source as KeySource, request.options as Options)
    }

    /**
     * Item selection is never consumed here; false is returned for every item.
     */
    override fun onMenuItemSelected(menu: Menu, item: MenuItem): Boolean {
        return false
    }

    override fun onMenuClosed(menu: Menu, closeAll: Boolean) {
        // Kind 16 hands the closed menu to r. Otherwise a closing submenu first closes its root
        // menu with false before the event goes to the presenter's g, if one is set.
        when (this.kind) {
            16 -> {
                (this.value as F_2).r(menu)
            }

            else -> {
                if (menu is SubMenu) {
                    menu.parentMenu.getRootMenu().close(false)
                }
                (this.value as androidx.appcompat.widget.l_2).g?.onMenuClosed(menu, closeAll)
            }
        }
    }

    override fun onMenuUpdated(menu: Menu) = Unit

    override fun onOpenSubMenu(menu: Menu): Boolean {
        // Kind 16 forwards the opening submenu with 108 to n's callback and always reports true.
        // Otherwise the presenter's own d is refused; for other menus the submenu item's id is
        // recorded in A and the result is g's answer, or false without one.
        return when (this.kind) {
            16 -> {
                (this.value as F_2).n.callback?.onMenuOpened(108, menu)
                true
            }

            else -> {
                val presenter = this.value as androidx.appcompat.widget.l_2
                if (menu === presenter.d) {
                    false
                } else {
                    presenter.A = (menu as SubMenu).menuItem.id
                    val callback = presenter.g
                    callback != null && callback.onOpenSubMenu(menu)
                }
            }
        }
    }

    override fun toString(): String {
        return when (this.kind) {
            // Kind 9 renders the wrapped ContentInfo; every other kind uses the default
            // representation.
            9 -> "ContentInfoCompat{${this.value as ContentInfo}}"
            else -> super.toString()
        }
    }

    /**
     * Default hooks for the accessibility provider created for kind 11: no node, no focused node
     * and no handled action until a subclass overrides them.
     */
    open fun createNodeInfo(virtualViewId: Int): NodeInfo? {
        return null
    }

    open fun findFocusedNode(focus: Int): NodeInfo? {
        return null
    }

    open fun performNodeAction(virtualViewId: Int, action: Int, arguments: Bundle?): Boolean {
        return false
    }

    /**
     * Evaluates with this holder as the context. EvaluableException passes through unchanged and
     * any other Exception is wrapped, with a null message becoming an empty string.
     */
    fun evaluate(expr: Evaluable): Any? {
        try {
            return expr.eval(this)
        } catch (e: EvaluableException) {
            throw e
        } catch (e: Exception) {
            throw EvaluableException(e.message ?: "", e)
        }
    }

    /**
     * Keyed by tag id and guarded by the map's own lock. A missing collector is created, its
     * errors are replaced by the layout's errors or an empty list when data is null, and listeners
     * are notified on every call, including for a new collector.
     */
    fun getOrCreateCollector(tag: DataTag, data: LayoutData?): ErrorCollector {
        @Suppress("UNCHECKED_CAST")
        val collectors = this.value as LinkedHashMap<String, ErrorCollector>
        synchronized(collectors) {
            val collector = collectors.getOrPut(tag.id) { ErrorCollector() }
            collector.errors = if (data != null) data.errors else emptyList()
            collector.notifyChanged()
            return collector
        }
    }

    /**
     * Same refresh as getOrCreateCollector but never creates; an unknown tag returns null and
     * nothing is notified.
     */
    fun getCollector(tag: DataTag, data: LayoutData?): ErrorCollector? {
        @Suppress("UNCHECKED_CAST")
        val collectors = this.value as LinkedHashMap<String, ErrorCollector>
        synchronized(collectors) {
            val collector = collectors[tag.id]
            if (collector != null) {
                collector.errors = if (data != null) data.errors else emptyList()
                collector.notifyChanged()
            }
            return collector
        }
    }

    companion object {
        // Long arguments passed where a number is declared are turned into doubles
        @JvmStatic
        fun convertValues(signature: c_2, values: List<Any?>): ArrayList<Any?> {
            // Argument types come from the list returned by Z().
            val varTypes = signature.Z()
            val result = ArrayList<Any?>(values.size)
            values.forEachIndexed { index, raw ->
                var converted = raw
                // Indexes past the end reuse the last declared argument, so with declared types
                // [NUMBER] the values [3L, 4L] both map to NUMBER and become 3.0 and 4.0.
                val declaredType = (varTypes[minOf(index, varTypes.lastIndex)] as FunctionArgument).type
                val isLong = raw is Long
                val actualType = when {
                    isLong -> EvaluableType.INTEGER
                    raw is Double -> EvaluableType.NUMBER
                    raw is Boolean -> EvaluableType.BOOLEAN
                    raw is String -> EvaluableType.STRING
                    raw is DateTime -> EvaluableType.DATETIME
                    raw is Color -> EvaluableType.COLOR
                    raw is Url -> EvaluableType.URL
                    raw is JSONObject -> EvaluableType.DICT
                    raw is JSONArray -> EvaluableType.ARRAY
                    // Null or any unlisted runtime type aborts the whole conversion rather than
                    // being passed on.
                    raw == null -> throw EvaluableException("Unable to find type for null", null)
                    else -> throw EvaluableException("Unable to find type for " + raw.javaClass.name, null)
                }
                // Only Long values are ever changed; a Long declared as INTEGER, or any non-Long
                // value, is added as it is.
                if (declaredType != actualType && isLong) {
                    when (declaredType) {
                        EvaluableType.NUMBER -> converted = (raw as Number).toLong().toDouble()
                        else -> {}
                    }
                }
                result.add(converted)
            }
            return result
        }

        @JvmStatic
        fun compareWith(operator: Comparison, left: Comparable<Any?>, right: Comparable<Any?>): Boolean {
            // Uses the operands' natural ordering; a Comparison other than the four listed throws
            // NoWhenBranchMatchedException.
            return when (operator) {
                is Less -> left < right
                is LessOrEqual -> left <= right
                is GreaterOrEqual -> left >= right
                is Greater -> left > right
                else -> throw NoWhenBranchMatchedException()
            }
        }

        @JvmStatic
        fun buildProxyUrl(video: VideoModel): String {
            val hasKey = !TextUtils.isEmpty(video.getKey())
            val url = if (hasKey) video.getKey() else video.getUrl()

            val proxyUrl = ProxyServer.getInstance()
            val urls = arrayOf(video.getUrl())
            val originalUrl = urls[0]
            // Each of these checks returns the original URL: no key or URL, no server socket, no
            // video cache, or a server state other than 1.
            if (TextUtils.isEmpty(url)) {
                return originalUrl
            }

            if (proxyUrl.serverSocket == null) {
                return originalUrl
            }

            if (proxyUrl.videoCache == null) {
                return originalUrl
            }

            if (proxyUrl.state.get() != 1) {
                return originalUrl
            }

            // A null URL list also falls back to the original URL.
            val urlStrings = ProxyUtils.toUrlList(*urls) ?: return originalUrl
            val realUrl = url

            // an explicit key is used as is, otherwise one is derived from the url
            val sValue = if (hasKey) realUrl else UrlKeys.keyFor(realUrl)
            var proxyRequestParam: String? = null
            var candidate: String? = null
            val builder = StringBuilder(512)
            // trailing urls are dropped until the query fits
            while (true) {
                // The first pass builds the full query. Each later pass drops the last URL, and
                // once a single URL still does not fit, the loop stops with no parameter, e.g. one
                // URL giving a 4000-character query ends in the original URL.
                if (candidate != null) {
                    if (urlStrings.size == 1) {
                        break
                    }
                    urlStrings.removeAt(urlStrings.size - 1)
                }
                // The query has the form rk=<encoded url>&k=<encoded key>&u0=<first url>&u1=...,
                // with every part URL-encoded.
                builder.delete(0, builder.length)
                builder.append("rk=").append(Uri.encode(realUrl))
                builder.append("&k=").append(Uri.encode(sValue))
                var i = 0
                val size = urlStrings.size
                while (i < size) {
                    builder.append("&u")
                    builder.append(i)
                    builder.append("=").append(Uri.encode(urlStrings[i]))
                    i++
                }
                val paramString = builder.toString()
                candidate = paramString
                // 3072 characters is the longest query accepted.
                if (paramString.length <= 3072) {
                    proxyRequestParam = paramString
                    break
                }
            }
            // the first "s" is removed, so the local proxy is addressed over http
            return if (proxyRequestParam == null) {
                // Reached when even a single URL made the query too long.
                originalUrl
            } else ("https://" + ProxyServer.host() + ":" + proxyUrl.port + "?" + proxyRequestParam)
                .replaceFirst("s", "")
        }
    }
}
