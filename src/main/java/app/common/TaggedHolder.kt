/*
 * Implements many unrelated callback and factory interfaces in one class, with the constructor
 * choosing the role. The constructor sets kind and stores the object that role works on in value.
 * Each method casts value to the type its role expects, so calling a method built for another role
 * fails with a ClassCastException. Only onMenuUpdated, onSwipe, onNavigationItemSelected and
 * onAdLoaded switch on kind. State is shared only through value: the preference lock on this, and
 * the pooled deque that acquire and release both lock on.
 */
package app.common

import viewcompat.ContentBuilder
import viewcompat.ContentInfoApi
import viewcompat.ContentInfoData
import viewcompat.InsetsListener
import viewcompat.ViewSupport
import viewcompat.WindowInsetsData

import accessibility.ViewAction
import adcache.CachedAd
import adloading.AdLoadedListener
import adloading.AdRequestConfig
import adstore.StoredAd
import app.support.AdLoadTask
import app.support.AdRegistry
import app.support.ContentInfoWrapper
import boundary.BoundaryCaster
import compat.ContextSupport
import config.MapBuilder
import coordinator.ChildLayoutParams
import fontprovider.ProviderQuery
import json.JsonIoException
import jsonreflect.InstanceConstructor
import menu.MenuCallback
import menu.MenuModel
import models.ModelCreator
import navhost.NavigationController
import navigation.NavSelectionListener
import pool.PoolItem
import rewarded.RewardedAdHolder
import rewarded.RewardedAdShower
import textsupport.TextViewHelper
import transfer.TaskListener
import transfer.TransferGroup
import transfer.TransferTask
import valuetypes.UriValueType
import viewmodel.ExtrasBundle
import viewmodel.ModelInitializer
import webmessage.V_8_Support_Message_Model
import webmessaging.MessageListener
import webmessaging.PostedMessage

import android.content.ClipData
import android.content.ContentProviderClient
import android.content.Context
import android.content.SharedPreferences
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import android.os.RemoteException
import android.util.Log
import android.view.ContentInfo
import android.view.MenuItem
import android.view.View
import android.view.accessibility.AccessibilityNodeInfo
import android.webkit.WebView
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.appcompat.widget.d0_2
import androidx.appcompat.widget.o0_2
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.U_2
import androidx.fragment.app.y0_2
import androidx.lifecycle.b0_2
import androidx.viewpager2.widget.p_2

import com.sydarex.skins.popular.MainActivity
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.material.behavior.SwipeDismissBehavior
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.yandex.mobile.ads.appopenad.AppOpenAd
import com.yandex.mobile.ads.appopenad.AppOpenAdLoadListener
import com.yandex.mobile.ads.common.AdRequestError

import java.io.File
import java.io.IOException
import java.lang.reflect.InvocationHandler
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.util.ArrayDeque
import java.util.Collections
import java.util.EnumSet
import java.util.HashMap
import java.util.Objects
import java.util.concurrent.CopyOnWriteArrayList

import kotlin.jvm.internal.A_2

import org.chromium.support_lib_boundary.IsomorphicObjectBoundaryInterface
import org.chromium.support_lib_boundary.JsReplyProxyBoundaryInterface
import org.chromium.support_lib_boundary.WebMessageBoundaryInterface
import org.chromium.support_lib_boundary.WebMessageListenerBoundaryInterface
import org.chromium.support_lib_boundary.WebMessagePayloadBoundaryInterface
import org.chromium.support_lib_boundary.WebMessagePortBoundaryInterface
import org.json.JSONException

class TaggedHolder : WebMessageListenerBoundaryInterface, AdLoadedListener, InsetsListener,
    OnUserEarnedRewardListener, ProviderQuery, ContentBuilder, TaskListener, ViewAction,
    InstanceConstructor, UriValueType, o0_2, d0_2,
    MenuCallback, AppOpenAdLoadListener, androidx.lifecycle.d0_2 {

    /**
     * Fixed once a constructor sets it. Methods that ignore it rely only on the runtime type of
     * value.
     */
    val kind: Int

    /**
     * Holds the role's payload, for example the preferences for kind 24, a provider client for
     * kind 8, a ContentInfo.Builder for kind 9, or a pool deque for kind 27. It stays null after
     * the (kind, flag) constructor.
     */
    var value: Any? = null

    constructor(kind: Int, flag: Boolean) {
        this.kind = kind
    }

    /**
     * The caller must pick a kind that matches the type later methods cast value to.
     */
    constructor(value: Any?, kind: Int) {
        this.kind = kind
        this.value = value
    }

    constructor(kind: Int) {
        this.kind = kind
        // Kind 27 gets an empty deque for acquire and release. Any other kind starts with
        // Uri.EMPTY, which getUri then returns.
        value = when (kind) {
            27 -> ArrayDeque<PoolItem>()
            else -> Uri.EMPTY
        }
    }

    constructor(context: Context) {
        kind = 24
        val sharedPreferences = context.getSharedPreferences("com.google.android.gms.appid", 0)
        // Kind 24 keeps the preferences opened with mode 0, which is private to the app.
        value = sharedPreferences

        // A freshly created marker file with non-empty prefs means the data came from a restore.
        val noBackupDir = ContextSupport.getNoBackupFilesDir(context)
        val flag = File(noBackupDir, "com.google.android.gms.appid-no-backup")
        // The check only runs while the marker is absent. After the marker exists, later
        // constructions skip it.
        if (!flag.exists()) {
            try {
                // createNewFile returns false when the file already exists, so only the call that
                // creates it may clear. The emptiness check locks this, the same monitor
                // clearPrefs uses.
                if (flag.createNewFile() && !synchronized(this) { sharedPreferences.all.isEmpty() }) {
                    Log.i("FirebaseMessaging", "App restored, clearing state")
                    clearPrefs()
                }
            } catch (e: IOException) {
                // If the file cannot be created, the error is only logged and the preferences stay
                // as they are. Because the marker is still missing, the next construction tries
                // again.
                if (Log.isLoggable("FirebaseMessaging", Log.DEBUG)) {
                    Log.d("FirebaseMessaging", "Error creating file in no backup dir: ${e.message}")
                }
            }
        }
    }

    constructor(textView: android.widget.TextView) {
        kind = 25
        this.value = TextViewHelper(textView)
    }

    constructor(context: Context, uri: Uri) {
        // The unstable client is null when no provider matches the uri. queryProvider and close
        // handle a null value through safe calls.
        kind = 8
        this.value = context.contentResolver.acquireUnstableContentProviderClient(uri)
    }

    constructor(clip: ClipData, linearLayout: Int) {
        kind = 9
        // Kind 9 gets a builder for clip and linearLayout. build, setUri, setFlags and setExtras
        // all cast value to ContentInfo.Builder.
        this.value = ContentInfoApi.createBuilder(clip, linearLayout)
    }

    constructor(builder: MapBuilder) {
        kind = 22
        @Suppress("UNCHECKED_CAST")
        val copy: HashMap<Any?, Any?> = HashMap<Any?, Any?>(builder.entries as HashMap<Any?, Any?>)
        this.value = Collections.unmodifiableMap(copy)
    }

    constructor(initializers: Array<ModelInitializer>) {
        kind = 29
        // g searches this array for an initializer whose modelClass matches.
        this.value = initializers
    }

    private fun skipMenu(menu: MenuModel) {
    }

    override fun onMenuUpdated(menu: MenuModel) {
        // Only kind 20 reacts. It forwards the menu to each provider unless a presenter exists and
        // its m() returns true. The copy-on-write list iterates a snapshot, so changes to it
        // during the loop do not disturb the loop.
        when(kind) {
            20 -> {
                val toolbar = value as Toolbar
                val presenter = toolbar.b.v
                if (presenter == null || !presenter.m()) {
                    val listeners = toolbar.I.providers as CopyOnWriteArrayList<*>
                    for (listener in listeners) {
                        (listener as U_2).a.s(menu)
                    }
                }
            }
        }
    }

    override fun a(modelClass: kotlin.jvm.internal.e_2, extras: ExtrasBundle): b0_2 {
        return y0_2.a(this, modelClass, extras)
    }

    override fun build(): ContentInfoData {
        // Builds the platform ContentInfo from the kind-9 builder and wraps it twice for the
        // caller.
        return ContentInfoData(ContentInfoWrapper((value as ContentInfo.Builder).build()))
    }

    override fun getUri(): Any? {
        // Returns Uri.EMPTY for holders made with constructor(kind) and a kind other than 27.
        return value as Uri?
    }

    override fun setUri(uri: Uri?) {
        ContentInfoApi.setUri((value as ContentInfo.Builder), uri)
    }

    override fun close() {
        (value as ContentProviderClient?)?.release()
    }

    /**
     * Value must be the Type of an EnumSet. For example, EnumSet<Color> yields an empty EnumSet of
     * Color. A raw type, or a first type argument that is not a Class, throws JsonIoException.
     */
    override fun construct(): Any {
        val type = value as Type
        if (type is ParameterizedType) {
            val argType = type.actualTypeArguments[0]
            if (argType is Class<*>) {
                @Suppress("UNCHECKED_CAST")
                return EnumSet.noneOf(argType as Class<Nothing>)
            } else {
                throw JsonIoException("Invalid EnumSet type: $type")
            }
        } else {
            throw JsonIoException("Invalid EnumSet type: $type")
        }
    }

    override fun onApplyWindowInsets(
        view: View,
        insets: WindowInsetsData,
    ): WindowInsetsData {
        val layout = value as CoordinatorLayout
        // Insets equal to the stored ones change nothing and skip the relayout.
        if (!Objects.equals(layout.p, insets)) {
            layout.p = insets
            layout.q = insets.topInset() > 0
            // With a top inset of 24, layout.q becomes true, so the layout keeps drawing even
            // without a background.
            layout.setWillNotDraw(!layout.q && layout.background == null)

            val insetsImpl = insets.impl
            if (!insetsImpl.isConsumed()) {
                val childCount = layout.childCount
                for (i in 0 until childCount) {
                    val childAt = layout.getChildAt(i)
                    if (childAt.fitsSystemWindows) {
                        val lp = childAt.layoutParams as ChildLayoutParams
                        if (lp.behavior != null) {
                            if (insetsImpl.isConsumed()) {
                                break
                            }
                        }
                    }
                }
            }
            layout.requestLayout()
        }
        // The same insets are returned, so this listener never consumes them.
        return insets
    }

    override fun e(i: Int) {
    }

    override fun queryProvider(
        uri: Uri,
        strings: Array<String>?,
        strings1: Array<String>?
    ): Cursor? {
        // Queries the kind-8 client with the fixed selection "query = ?", bound to strings1. A
        // RemoteException is logged and yields null, and a null client also yields null.
        return try {
            (value as ContentProviderClient?)?.query(uri, strings, "query = ?", strings1, null, null)
        } catch (e: RemoteException) {
            Log.w("FontsProvider", "Unable to query the content provider", e)
            null
        }
    }

    override fun g(modelClass: Class<*>, extras: ExtrasBundle): b0_2 {
        val kClass = A_2.a(modelClass)
        @Suppress("UNCHECKED_CAST")
        val initializers = value as Array<ModelInitializer>
        // Picks the first initializer whose modelClass equals the Kotlin class of modelClass.
        val initializer = initializers.firstOrNull { it.modelClass == kClass }

        // The model is built from extras alone. A missing initializer or a null result both throw
        // IllegalArgumentException with the class name.
        val viewModel = (if (initializer != null) ModelCreator.INSTANCE.invoke(extras) else null) as b0_2?
            ?: throw IllegalArgumentException(
                "No initializer set for given class ${kClass.e()}"
            )

        return viewModel
    }

    override fun getSupportedFeatures(): Array<String> {
        return arrayOf(
            "WEB_MESSAGE_LISTENER",
            "WEB_MESSAGE_ARRAY_BUFFER"
        )
    }

    override fun accumulateStats(task: TransferTask) {
        (value as TransferGroup).completedCount.addAndGet(task.completedCount.get())
        (value as TransferGroup).failedCount.addAndGet(task.failedCount.get())
        // notifyAll needs the monitor of task.lock, otherwise it throws
        // IllegalMonitorStateException. It wakes every thread waiting on that lock.
        synchronized(task.lock) {
            (task.lock as java.lang.Object).notifyAll()
        }
        // A snapshot goes to the group listener, with null as the second argument, only while the
        // task state reads 2.
        if (task.state.get() == 2) {
            val statsProvider: TransferGroup = value as TransferGroup
            statsProvider.listener.onUpdate(statsProvider.snapshot(), null)
        }
    }

    override fun i(i: Int, positionOffset: Float) {
    }

    override fun onSwipe(view: View): Boolean {
        when(kind) {
            // Kind 13 dismisses only when behavior.r(view) returns true, and otherwise reports the
            // swipe as unhandled.
            13 -> {
                val behavior = value as SwipeDismissBehavior<*>
                if (behavior.r(view)) {
                    val isRTL = view.layoutDirection == View.LAYOUT_DIRECTION_RTL
                    val direction = behavior.d
                    // The sign comes from behavior.d and the layout direction. For a view 300
                    // wide, start-to-end under RTL or end-to-start under LTR gives -300, and every
                    // other case gives +300.
                    val offscreenEdge =
                        if ((direction == SwipeDismissBehavior.SWIPE_DIRECTION_START_TO_END && isRTL)
                            || (direction == SwipeDismissBehavior.SWIPE_DIRECTION_END_TO_START && !isRTL)
                        ) {
                            -view.getWidth()
                        } else {
                            view.getWidth()
                        }

                    // Slide the view fully off-screen in the dismiss direction.
                    ViewSupport.offsetHorizontally(offscreenEdge, view)
                    view.setAlpha(0f)
                    return true
                } else return false
            }
            else -> {
                // Move one page back.
                val m = (view as p_2).currentItem -1
                // The page changes only when f.t is true, yet the swipe is always reported as
                // handled.
                val f = (value as com.google.firebase.messaging.o_2).f as p_2
                if (f.t) {
                    f.d(m, true)
                }
                return true
            }
        }
    }

    override fun isUri(value: Any): Boolean {
        if (value is Uri) return true
        return false
    }

    /**
     * Always throws UnsupportedOperationException, so this factory creates models only through the
     * overloads that take extras.
     */
    override fun l(modelClass: Class<*>): b0_2 {
        throw UnsupportedOperationException("`Factory.create(String, CreationExtras)` is not implemented. " +
                "You may need to override the method and provide a custom implementation. " +
                "Note that using `Factory.create(String)` is not supported and considered an error.")
    }

    override fun setFlags(linearLayout: Int) {
        ContentInfoApi.setFlags(value as ContentInfo.Builder, linearLayout)
    }

    override fun onNavigationItemSelected(menu: MenuModel?, item: MenuItem): Boolean {
        when(kind) {
            // Kind 20 never handles the item.
            20 -> {
                value as Toolbar
                return false
            }

            else -> {
                // Other kinds return true only when the view has a listener and e_2.P(item,
                // controller) returns false. Without a listener they return false.
                val listener = (value as BottomNavigationView).g
                if (listener != null) {
                    val controller = (listener as NavSelectionListener).controller as NavigationController
                    if (!com.bumptech.glide.e_2.P(item, controller)) {
                        return true
                    }
                }
                return false
            }
        }
    }

    override fun o(position: Int) {
    }

    /**
     * Only resets the activity's loading flag; nothing about the error is kept.
     */
    override fun onAdFailedToLoad(adRequestError: AdRequestError) {
        (value as MainActivity).loadingAd.set(false)
    }

    override fun onAdLoaded() {
        // The branches differ only in the type the ad is cast to. The cast runs before the
        // registry write, so a kind that does not match the ad fails without storing anything.
        when(kind) {
            1 -> {
                val task = value as AdLoadTask
                (task.registry as AdRegistry).ads[(task.config as AdRequestConfig).key] = task.ad as CachedAd
            }
            4 -> {
                val task = value as AdLoadTask
                (task.registry as AdRegistry).ads[(task.config as AdRequestConfig).key] = task.ad as StoredAd
            }
            else -> {
                val task = value as AdLoadTask
                (task.registry as AdRegistry).ads[(task.config as AdRequestConfig).key] = task.ad as RewardedAdHolder
            }
        }
    }

    override fun onAdLoaded(ad: AppOpenAd) {
        val adActivity = value as MainActivity
        // Stores the ad first, then clears the same flag the failure path clears.
        adActivity.appOpenAd = ad
        adActivity.loadingAd.set(false)
    }

    @Throws(JSONException::class)
    override fun onPostMessage(
        view: WebView,
        webMessageBoundaryInterface: InvocationHandler,
        uri: Uri,
        isMainFrame: Boolean,
        jsReplyProxyBoundaryInterface: InvocationHandler
    ) {
        // Turns the raw boundary handlers into typed objects before the listener sees them.
        val webMessageBoundaryInterface = BoundaryCaster.cast(
            WebMessageBoundaryInterface::class.java,
            webMessageBoundaryInterface
        ) as WebMessageBoundaryInterface
        val ports = webMessageBoundaryInterface.ports
        val webMessagePorts = arrayOfNulls<V_8_Support_Message_Model>(ports.size)
        // Wraps each port in a kind-8 model whose delegate is the typed port, keeping the original
        // order.
        for (i in ports.indices) {
            val webMessagePort = ports[i]
            val webMessagePort1 = V_8_Support_Message_Model(8, false)
            webMessagePort1.delegate = BoundaryCaster.cast(
                WebMessagePortBoundaryInterface::class.java,
                webMessagePort
            ) as WebMessagePortBoundaryInterface
            webMessagePorts[i] = webMessagePort1
        }
        // When payload support is present, type 0 becomes a string message and type 1 an
        // array-buffer message. Any other type leaves the message null. Without payload support,
        // the plain data field is used.
        val message = if (WebFeatures.messagePayload.isSupported()) {
            val messagePayloadAdapter = BoundaryCaster.cast(
                WebMessagePayloadBoundaryInterface::class.java,
                webMessageBoundaryInterface.messagePayload
            ) as WebMessagePayloadBoundaryInterface
            when (messagePayloadAdapter.type) {
                0-> {
                    PostedMessage(messagePayloadAdapter.asString, webMessagePorts)
                }
                1-> {
                    PostedMessage(messagePayloadAdapter.asArrayBuffer, webMessagePorts)
                }
                else-> {
                    null
                }
            }
        } else {
            PostedMessage(webMessageBoundaryInterface.data, webMessagePorts)
        }
        // A null message means the listener is never called for that post.
        message?.let {
            val replyProxy: IsomorphicObjectBoundaryInterface = BoundaryCaster.cast(
                JsReplyProxyBoundaryInterface::class.java,
                jsReplyProxyBoundaryInterface
            ) as JsReplyProxyBoundaryInterface
            val peer = replyProxy.getOrCreatePeer(ReplyProxyFactory(replyProxy, 0)) as ReplyProxy
            (value as MessageListener).onPostMessage(
                view, it,
                uri, isMainFrame,
                peer
            )
        }
    }

    /**
     * Forwards only the event. The amount and type in the reward item are not passed on.
     */
    override fun onUserEarnedReward(it: RewardItem) {
        (value as RewardedAdShower).listener.onUserEarnedReward()
    }

    /**
     * Locks this, like the emptiness check in the Context constructor. commit writes
     * synchronously, and its result is ignored.
     */
    @Synchronized
    fun clearPrefs() {
        (value as SharedPreferences).edit().clear().commit()
    }

    companion object {
        @JvmStatic
        fun ofCollectionInfo(rowCount: Int, columnCount: Int, selectionMode: Int, hierarchical: Boolean): TaggedHolder {
            return TaggedHolder(AccessibilityNodeInfo.CollectionInfo.obtain(
                rowCount, columnCount, hierarchical, selectionMode) , kind = 11)
        }
    }

    /**
     * Requires kind 27. Hands out a pooled item when one is available and otherwise allocates a
     * new one, locking the deque that release also locks.
     */
    @Suppress("UNCHECKED_CAST")
    fun acquire(): PoolItem
    {
        synchronized(value as ArrayDeque<PoolItem>)
        {
            return if ((value as ArrayDeque<PoolItem>).isEmpty()) {
                PoolItem()
            } else {
                (value as ArrayDeque<PoolItem>).poll()!!
            }
        }
    }

    override fun setExtras(bundle: Bundle?) {
        ContentInfoApi.setExtras(value as ContentInfo.Builder, bundle)
    }

    /**
     * Returns an item to the pool only while it holds fewer than 10. With 10 already pooled, the
     * item is dropped, so the pool never grows past 10.
     */
    @Suppress("UNCHECKED_CAST")
    fun release(item: PoolItem) {
        synchronized(value as ArrayDeque<PoolItem>)
        {
            if ((value as ArrayDeque<PoolItem>).size < 10)
            {
                (value as ArrayDeque<PoolItem>).offer(item)
            }
        }
    }
}
