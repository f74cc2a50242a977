/*
 * Routes many unrelated callback interfaces through one class: each instance holds a kind code
 * plus a target and an argument, and every callback method casts those two values to the types it
 * needs and forwards to them. Where one method serves several roles, kind picks the branch. The
 * callers must pair each kind with matching target and argument types, otherwise the casts throw
 * ClassCastException. The heavier branches load stored events with their metadata, read a stored
 * value through a cache with expiry, delete or count events, and build component or library
 * version values.
 */
package app.callbacks

import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.database.Cursor
import android.database.SQLException
import android.database.sqlite.SQLiteDatabase
import android.os.Build
import android.os.Trace
import android.view.MenuItem
import androidx.appcompat.widget.k1_2
import androidx.appcompat.widget.s1_2
import cancellation.OnCancelListener
import collection.ArrayMap
import com.applovin.impl.sdk.ad.AppLovinAdImpl
import com.applovin.impl.tl
import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.AppLovinSdkConfiguration
import com.chartboost.sdk.impl.y7_2
import com.sydarex.skins.popular.ui.editor.EditorFragment
import com.google.android.gms.common.util.PlatformVersion
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.FirebaseCommonRegistrar
import com.monetization.ads.mediation.banner.MediatedBannerSize
import com.monetization.ads.mediation.base.MediatedBidderTokenLoadListener
import com.my.target.c3_2
import com.my.target.e0_2
import com.my.target.g5_2
import com.my.target.hb
import com.my.target.j3_2
import com.my.target.n6_2
import com.my.target.nativeads.NativeAdLoader
import com.my.target.nativeads.NativeBannerAdLoader
import com.my.target.q2_2
import com.my.target.u2_2
import com.my.target.v6
import com.my.target.y2_2
import com.my.target.z0_2
import com.parse.DeleteCallback
import com.parse.ParseException
import com.parse.ParseObject
import com.yandex.mobile.ads.mediation.bigoads.bak
import com.yandex.mobile.ads.mediation.ironsource.n0_2
import com.yandex.mobile.ads.mediation.ironsource.o0_2
import components.ComponentContainer
import errors.CursorQuery
import errors.ErrorCollector
import exceptions.StoredValueException
import executors.InlineExecutor
import filters.IdMatcher
import functional.Transformer
import functions.Action
import functions.ResultHandler
import io.appmetrica.analytics.impl.Mn
import metrics.DropReason
import model.Priority
import org.json.JSONException
import org.json.JSONObject
import parsecache.CacheSync
import persistence.EventMetadata
import persistence.EventStore
import persistence.PersistedEvent
import persistence.StoreFunction
import platforminfo.LibraryVersion
import providers.ValueProvider
import rawjson.LoadResult
import rawjson.RawJsonRepository
import rawjson.RawJsonStore
import records.RawJson
import registry.Component
import registry.ComponentFactory
import runtime.EventContext
import scheduling.Uploader
import sql.StatementExecutor
import storage.DatabaseHandle
import storage.SimpleStatement
import storage.Statement
import storedvalues.StoredValue
import synchronization.CriticalSection
import tasks.StorageTask
import values.StoredValueHolder

// One instance stands for one of several callbacks; kind picks which one.
class CallbackDispatcher(
    @JvmField val kind: Int,
    @JvmField val target: Any?,
    @JvmField val arg: Any?
) : OnCancelListener, CriticalSection<Any?>, StoreFunction<Any?, Any?>, ComponentFactory<Any?>,
    Transformer<Any?, Any?>, OnCompleteListener<Any?>, Continuation<Any?, Any?>, e0_2.d_2, z0_2.a_2,
    com.my.target.l_2.b_2, AppLovinSdk.SdkInitializationListener,
    com.yandex.mobile.ads.mediation.bigoads.g_2.baa, o0_2.isa, y7_2.b_2, ValueProvider<Any?>, k1_2,
    DeleteCallback
{
    // Kind 11 passes arg as a String to target's d; every other kind goes to the chartboost static
    // call with target and arg.
    override fun a()
    {
        when (kind)
        {
            11 -> (target as hb).d(arg as String)
            else -> com.chartboost.sdk.impl.y_2.a(
                target as com.chartboost.sdk.impl.y_2,
                arg as com.chartboost.sdk.internal.Model.a_2
            )
        }
    }

    // Kind 3 loads a batch of persisted events with their metadata from the given database; every
    // other kind hands the incoming value to AppLovinAdImpl.b together with target and arg as
    // Strings.
    override fun apply(o: Any?): Any?
    {
        return when (kind)
        {
            3 ->
            {
                val database = o as SQLiteDatabase
                val store = target as EventStore
                val config = store.config
                val batchSize = config.loadBatchSize
                val context = arg as EventContext
                // The events for the context's own priority are loaded first, up to the configured
                // batch size.
                val events: ArrayList<PersistedEvent> = store.loadEvents(database, context, batchSize)
                // Other priorities top the batch up in Priority declaration order, each asked only
                // for the room left; e.g. a batch size of 100 with 70 loaded asks the next
                // priority for 30, and once 30 more arrive the next pass breaks.
                for (priority in Priority.values())
                {
                    if (priority != context.priority)
                    {
                        val size = events.size
                        val remaining = config.loadBatchSize - size
                        if (remaining <= 0)
                        {
                            break
                        }
                        // The copied context keeps the backend name and extras, so only the
                        // priority differs from the original request.
                        val builder = EventContext.builder()
                        builder.setBackendName(context.backendName)
                        if (priority == null)
                        {
                            throw NullPointerException("Null priority")
                        }
                        builder.priority = priority
                        builder.extras = context.extras
                        events.addAll(store.loadEvents(database, builder.build(), remaining))
                    }
                }
                // Metadata rows are grouped into one set per event id, so an event with several
                // name/value rows gets all of them.
                val metadataById = HashMap<Long, MutableSet<EventMetadata>>()
                // Produces a selection such as "event_id IN (4,7,9)" for ids 4, 7 and 9, with
                // commas only between ids.
                val selection = StringBuilder("event_id IN (")
                for (i in 0 until events.size)
                {
                    selection.append(events[i].id)
                    if (i < events.size - 1)
                    {
                        selection.append(',')
                    }
                }
                val closedSelection = selection.append(')')
                val cursor = database.query(
                    "event_metadata", arrayOf("event_id", "name", "value"),
                    closedSelection.toString(), null, null, null, null
                )
                // The finally block closes the cursor even when reading a row throws.
                try
                {
                    while (cursor.moveToNext())
                    {
                        val eventId = cursor.getLong(0)
                        var entries = metadataById[eventId]
                        if (entries == null)
                        {
                            entries = HashSet()
                            metadataById[eventId] = entries
                        }
                        entries.add(EventMetadata(cursor.getString(1), cursor.getString(2)))
                    }
                }
                finally
                {
                    cursor.close()
                }
                // Each event that has metadata is replaced in place through the list iterator, so
                // the list keeps its order and size; events without metadata stay unchanged.
                val iterator = events.listIterator()
                while (iterator.hasNext())
                {
                    val event = iterator.next()
                    if (!metadataById.containsKey(event.id))
                    {
                        continue
                    }
                    val eventBuilder = event.event.toBuilder()
                    val eventId = event.id
                    // The containsKey check above guarantees this lookup finds a set.
                    for (entry in metadataById[eventId]!!)
                    {
                        eventBuilder.addMetadata(entry.name, entry.value)
                    }
                    val record = eventBuilder.build()
                    iterator.set(PersistedEvent(eventId, event.context, record))
                }
                events
            }
            else ->
            {
                val adId = arg as String
                val source = o as tl
                AppLovinAdImpl.b(target as String, adId, source)
            }
        }
    }

    override fun onCancel()
    {
        (target as Transition).cancel()
        (arg as androidx.fragment.app.g_2).run()
    }

    override fun c()
    {
        (target as n6_2).b(arg as com.my.target.k_2)
    }

    // Looks up the raw JSON stored under "stored_value_" plus the name, using the repository cache
    // before the store. Storage and parse errors go to the collector instead of being thrown.
    // Returns null when the entry is missing, expired, of an unknown type or malformed.
    fun findStoredValue(name: String): Any?
    {
        // Zero means the "type" field matched none of the known names.
        var typeCode = 0
        val owner = target as s1_2
        val collector = arg as ErrorCollector
        val holder = owner.g as StoredValueHolder
        val key = "stored_value_$name"
        val lazyRepository = holder.repositoryLazy as Lazy<RawJsonRepository>
        val repository = lazyRepository.value
        // The id list always holds exactly this one key, so the empty-list branch further down is
        // never taken here.
        val ids = listOf(key)
        val result: LoadResult
        if (!ids.isEmpty())
        {
            // Ids start out missing and are removed as the cache serves them; only what is left
            // goes to the store.
            val missing = ids.toMutableSet()
            val found = ArrayList<RawJson>(ids.size)
            val cache = repository.cache
            for (id in ids)
            {
                val cached = cache[id] as RawJson?
                if (cached != null)
                {
                    found.add(cached)
                    missing.remove(id)
                }
            }
            var loaded: List<RawJson> = emptyList()
            if (!missing.isEmpty())
            {
                val storageErrors = ArrayList<Throwable>()
                val store = repository.store
                val message = "Read raw jsons with ids: $missing"
                val failures = ArrayList<Exception>()
                // A SQLException or IllegalStateException from the read is wrapped and collected.
                // In that case loaded stays empty and lookup carries on with only the cached
                // items.
                try
                {
                    loaded = store.readByIds(missing)
                }
                catch (e: SQLException)
                {
                    failures.add(RawJsonStore.wrapError(store, e, message))
                }
                catch (e: IllegalStateException)
                {
                    failures.add(RawJsonStore.wrapError(store, e, message))
                }
                storageErrors.addAll(RawJsonRepository.collectErrors(failures))
                val loadResult = LoadResult(loaded, storageErrors)
                // Rows read from the store are cached, so the next lookup for the same key skips
                // the store.
                for (json in loaded)
                {
                    cache.put(json.id, json)
                }
                // Cached items come first, then freshly loaded ones; only the first item is used
                // below.
                result = LoadResult(found + loadResult.items, loadResult.errors)
            }
            else
            {
                result = LoadResult(found, emptyList())
            }
        }
        else
        {
            result = LoadResult.EMPTY
        }
        for (error in result.errors)
        {
            collector.logError(error)
        }
        val json = result.items.firstOrNull()
        var storedValue: StoredValue? = null
        if (json != null)
        {
            val data: JSONObject? = json.data
            if (data != null)
            {
                if (data.has("expiration_time"))
                {
                    val expirationTime = data.getLong("expiration_time")
                    // Both values are epoch milliseconds, and equality counts as expired: an
                    // expiration_time of 5000 read at 5000 is removed.
                    if (System.currentTimeMillis() >= expirationTime)
                    {
                        // The value has expired: remove it from storage and from the cache.
                        val expiredRepository = lazyRepository.value
                        // Deletes the expired row through the store's executor. Only the ids the
                        // delete task reports as removed are evicted from the cache, and the
                        // lookup then yields null.
                        val matcher = IdMatcher(key, 1)
                        val store = expiredRepository.store
                        val removedIds = LinkedHashSet<String>()
                        val deleteTask = StorageTask(8, store, matcher, removedIds)
                        val statements = arrayOf<Statement>(SimpleStatement(1, deleteTask))
                        val executor = store.executor as StatementExecutor
                        executor.execute(1, *statements)
                        RawJsonRepository.collectErrors(executor.execute(2, SimpleStatement(0, removedIds)).errors)
                        for (id in removedIds)
                        {
                            expiredRepository.cache.remove(id)
                        }
                        return null
                    }
                }
                try
                {
                    // getString throws JSONException when "type" is absent; the catch below logs
                    // that and yields null.
                    val type = data.getString("type")
                    // Each known type name maps to a code from 1 to 6 for parseStoredValue; any
                    // other name leaves the code at 0.
                    if (type == "string")
                    {
                        typeCode = 1
                    }
                    else if (type == "integer")
                    {
                        typeCode = 2
                    }
                    else if (type == "boolean")
                    {
                        typeCode = 3
                    }
                    else if (type == "number")
                    {
                        typeCode = 4
                    }
                    else if (type == "color")
                    {
                        typeCode = 5
                    }
                    else if (type == "url")
                    {
                        typeCode = 6
                    }
                    if (typeCode != 0)
                    {
                        storedValue = StoredValueHolder.parseStoredValue(typeCode, name, data)
                    }
                    else
                    {
                        collector.logError(
                            StoredValueException(
                                "Stored value '$name' declaration failed because of unknown type '$type'"
                            )
                        )
                        storedValue = null
                    }
                }
                catch (e: JSONException)
                {
                    collector.logError(
                        StoredValueException("Stored value '$name' declaration failed: ${e.message}", e)
                    )
                    storedValue = null
                }
            }
        }
        // A null stored value, from any failure path above, gives null here.
        return storedValue?.rawValue()
    }

    // Pins the argument objects under the target's pin name whatever the error argument holds,
    // including a non-null exception.
    override fun done(e: ParseException?)
    {
        ParseObject.pinAllInBackground((target as CacheSync).pinName, arg as List<ParseObject>)
    }

    // Kind 1 deletes events by row id; every other kind records dropped-event counts taken from a
    // map. Both return null.
    override fun execute(): Any?
    {
        when (kind)
        {
            1 ->
            {
                val store = (target as Uploader).eventStore as EventStore
                val ids = arg as Iterable<Long>
                // With no ids the statement is skipped, so no DELETE runs with an empty id list.
                if (ids.iterator().hasNext())
                {
                    val sql = "DELETE FROM events WHERE _id in " + EventStore.toInClause(ids)
                    store.database().compileStatement(sql).execute()
                }
                return null
            }
            else ->
            {
                val uploader = target as Uploader
                for (entry in (arg as HashMap<*, *>).entries)
                {
                    // Each map entry's value is an Int count and its key names the source. Both
                    // are recorded with a fixed drop reason.
                    val count = (entry.value as Int).toLong()
                    val reason = DropReason.INVALID_PAYLOD
                    val key = entry.key as String
                    (uploader.metricsStore as EventStore).recordDroppedEvent(count, reason, key)
                }
                return null
            }
        }
    }

    // Kind 4 builds a LibraryVersion named by target whose value depends on arg's b; every other
    // kind runs the component's own factory inside a trace section named by target.
    override fun create(container: ComponentContainer): Any?
    {
        return when (kind)
        {
            4 ->
            {
                val context = container.get(Context::class.java) as Context
                // Code 8 gives the target SDK, 9 the min SDK, 10 the device form factor, and any
                // other code the installer package name passed through FirebaseCommonRegistrar.a;
                // each yields "" when the value is unavailable.
                val value: String = when ((arg as Mn).b)
                {
                    8 ->
                    {
                        val applicationInfo: ApplicationInfo? = context.applicationInfo
                        if (applicationInfo != null) applicationInfo.targetSdkVersion.toString() else ""
                    }
                    9 ->
                    {
                        val applicationInfo: ApplicationInfo? = context.applicationInfo
                        // ApplicationInfo.minSdkVersion exists only from API 24, so older devices
                        // get "".
                        if (applicationInfo != null && Build.VERSION.SDK_INT >= 24)
                            applicationInfo.minSdkVersion.toString()
                        else ""
                    }
                    10 ->
                    {
                        val sdkInt = Build.VERSION.SDK_INT
                        // The first match wins, checked in the order tv, watch, auto (API 23+) and
                        // embedded (API 26+); a device with none of these features yields "".
                        if (context.packageManager.hasSystemFeature("android.hardware.type.television")) "tv"
                        else if (context.packageManager.hasSystemFeature("android.hardware.type.watch")) "watch"
                        else if (sdkInt >= 23 &&
                            context.packageManager.hasSystemFeature("android.hardware.type.automotive")) "auto"
                        else if (sdkInt >= 26 &&
                            context.packageManager.hasSystemFeature("android.hardware.type.embedded")) "embedded"
                        else ""
                    }
                    else ->
                    {
                        val installerPackageName = context.packageManager
                            .getInstallerPackageName(context.packageName)
                        if (installerPackageName != null) FirebaseCommonRegistrar.a(installerPackageName) else ""
                    }
                }
                LibraryVersion(target as String, value)
            }
            else ->
            {
                val sectionName = target as String
                val component = arg as Component
                try
                {
                    // beginSection sits inside the try so that the finally block's endSection
                    // always pairs with it, even when the factory throws.
                    Trace.beginSection(sectionName)
                    component.factory.create(container)
                }
                finally
                {
                    Trace.endSection()
                }
            }
        }
    }

    // Runs the query against the handle and returns the cursor open; closing it is left to the
    // caller.
    override fun get(): Any?
    {
        val handle = target as DatabaseHandle
        return (arg as CursorQuery).invoke(handle) as Cursor
    }

    override fun onComplete(task: Task<Any?>)
    {
        (target as com.google.firebase.messaging.g_2).a(arg as Intent)
    }

    override fun onInitializationComplete()
    {
        n0_2.b(target as n0_2, arg as Action)
    }

    override fun onMenuItemClick
    (
        item: MenuItem
    )
    = EditorFragment.handleMenuItemClick(target as EditorFragment, arg as String, item)

    override fun onSdkInitialized(configuration: AppLovinSdkConfiguration)
    {
        val adapterListener = arg as com.yandex.mobile.ads.mediation.applovin.e_2
        com.yandex.mobile.ads.mediation.applovin.f_2.b(target as ResultHandler, adapterListener, configuration)
    }

    // Kind 9 starts a follow-up call with the context and intent and returns its continuation, but
    // only on Android O or later when the task's Int result equals 402; otherwise it returns the
    // original task.
    override fun then(task: Task<Any?>): Any?
    {
        return when (kind)
        {
            9 ->
                if (PlatformVersion.isAtLeastO() && task.result as Int == 402)
                    com.google.firebase.messaging.i_2.a(target as Context, arg as Intent)
                        .continueWith(InlineExecutor(2), com.applovin.impl.sdk.ad.f_2(12))
                else task
            else ->
            {
                // Every other kind removes the key from the target's pending map while
                // synchronized on the target, then passes the same task through so the chain sees
                // its result unchanged.
                val requests = target as com.google.firebase.messaging.i_2
                val key = arg as String
                synchronized(requests)
                {
                    (requests.b as ArrayMap<String, Any?>).remove(key)
                    task
                }
            }
        }
    }

    // Kind picks the loader and the concrete response and parameter types: 13 uses NativeAdLoader,
    // 14 NativeBannerAdLoader, 15 q2_2, and any other kind y2_2.
    override fun a(response: com.my.target.q_2?, error: com.my.target.m_2?)
    {
        when (kind)
        {
            13 ->
            {
                val loadParams = arg as com.my.target.l_2
                NativeAdLoader.a(target as NativeAdLoader, loadParams, response as v6, error)
            }
            14 ->
            {
                val loadParams = arg as com.my.target.l_2
                NativeBannerAdLoader.a(target as NativeBannerAdLoader, loadParams, response as v6, error)
            }
            15 ->
            {
                val loadParams = arg as j3_2
                (target as q2_2).b(loadParams, response as u2_2, error)
            }
            else ->
            {
                val loadParams = arg as g5_2
                (target as y2_2).b(loadParams, response as c3_2, error)
            }
        }
    }

    // Forwards the loaded token to bak.b with the listener and banner size taken from target and
    // arg.
    override fun a(token: String)
    {
        bak.b(target as MediatedBidderTokenLoadListener, arg as MediatedBannerSize, token)
    }
}
