/*
 * Packs many unrelated callbacks and helpers into one class. Each instance holds a fixed target
 * and an integer tag, and each method casts target to the type its role needs, so a method only
 * works on an instance built with a matching target. The tag steers createDataSource and toString,
 * and through the Int constructor it also picks the target via targetFor. The roles cover reading
 * and skipping bytes on an InputStream, Glide loader and fetcher factories, copying a stream to a
 * file with a pooled buffer, logging profile-install results, splash interstitial ad callbacks, a
 * nested string map, a batched SQL runner and returning items to a pool.
 */
package app.profile

import android.content.ContentResolver
import android.content.Context
import android.content.res.AssetManager
import android.database.SQLException
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View

import androidx.annotation.NonNull
import androidx.annotation.Nullable
import androidx.profileinstaller.ProfileInstallReceiver
import androidx.viewpager.widget.j_2

import app.ads.ProfileAdHandler
import app.ads.TypeHelper
import app.bitmap.ByteReader
import app.bitmap.EndOfStreamException
import app.cache.PooledItem
import app.callbacks.DelayedErrorTask
import app.collection.CompactSet
import app.common.Marker
import app.config.ConfigSource
import app.context.ContextHelper
import app.core.Environment
import app.dbutil.DbUtils
import app.delegate.DelegatingLoader
import app.enums.EnumIndex
import app.expressions.ExpressionResolver
import app.fragments.FragmentDescriptor
import app.functions.Producer
import app.install.InstallCallback
import app.jobs.SwitchTask
import app.load.DataEncoder
import app.load.EncodeOptions
import app.loader.AssetFetcherFactory
import app.loader.AssetLoader
import app.loader.DataLoader
import app.loader.FactoryRegistry
import app.loader.ListenerAdapter
import app.loader.LoaderFactory
import app.loader.SizedCache
import app.loader.UriFetcherFactory
import app.loader.UriLoader
import app.model.Elevation
import app.pool.BufferPool
import app.results.BatchResult
import app.settings.Settings
import app.sql.Database
import app.sql.SqlSession
import app.sql.Statement
import app.storage.StatementError
import app.storage.StorageConfig
import app.tabs.Tab
import app.tabs.TabListener
import app.util.Utils
import app.view.ElevatedView
import app.view.ViewTask

import com.bumptech.glide.load.data.n_2
import com.sydarex.skins.popular.R
import com.sydarex.skins.popular.ui.splash.SplashActivity1
import com.yandex.mobile.ads.common.AdRequestError
import com.yandex.mobile.ads.interstitial.InterstitialAd
import com.yandex.mobile.ads.interstitial.InterstitialAdLoadListener

import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.Serializable
import java.nio.channels.FileChannel
import java.util.ArrayDeque
import java.util.ArrayList
import java.util.LinkedHashMap
import java.util.concurrent.ConcurrentHashMap

// One holder for many small roles: [tag] selects the role and [target] is the object it works on.
class TaggedHolder(
    @JvmField val target: kotlin.Any?,
    @JvmField val tag: kotlin.Int
)  :   AssetFetcherFactory ,
                        LoaderFactory ,
                         DataEncoder ,
                         FragmentDescriptor ,
                         ByteReader ,
                         UriFetcherFactory ,
                         InterstitialAdLoadListener ,
                         org.chromium.net.c_2  ,
                         Marker ,
                         TabListener ,
                         InstallCallback {
    constructor(context: Context) : this(ContextHelper(context, 1), 0)

    /**
     * Tags 7, 10 and 13 get the targets listed in targetFor; any other tag gets a SizedCache of
     * 500.
     */
    constructor(tag: Int) : this(targetFor(tag), tag)

    constructor(
        target: Producer
    ) : this(target, 14)

    /**
     * The target is the given holder under tag 12, so createDataSource on this instance wraps that
     * holder in a DelegatingLoader.
     */
    constructor(
        source: ConfigSource,
        holder: TaggedHolder,
        environment: Environment
    ) : this(holder, 12) {
        androidx.appcompat.app.a_2.X(SwitchTask(7, source, this))
    }

    constructor(
        config: StorageConfig,
        environment: Environment,
        adHandler: ProfileAdHandler, settings: Settings
    ) : this(environment, 17)  {
        ConcurrentHashMap<Any, Any>()
        CompactSet(0)
        LinkedHashMap<Any, Any>()
        LinkedHashMap<Any, Any>()
        androidx.appcompat.app.a_2.X(ViewTask(this, 20))
    }


    /**
     * Returns the next byte as 0..255, because InputStream.read already yields an unsigned value;
     * at end of stream it throws EndOfStreamException instead of returning -1.
     */
    override fun readByte(): Short {
         val read = (target as InputStream).read()
        if (read == -1) {
            throw EndOfStreamException()
        }
        return read.toShort()
    }


    /**
     * Big-endian: the first byte read is the high one, so bytes 1 then 2 give (1 shl 8) or 2 =
     * 258.
     */
    override fun readUnsignedShort(): Int =
        readByte().toInt() shl 8 or readByte().toInt()


    /**
     * Tag 2 loads from the target AssetManager, tag 5 builds a UriLoader around this holder, and
     * every other tag wraps the target holder in a DelegatingLoader.
     */
    override fun createDataSource(request: FactoryRegistry): DataLoader {
        return when (tag) {
            2-> { AssetLoader(0, target as AssetManager,  this )  } else -> if (tag == 5) UriLoader(  this )
            else DelegatingLoader(target as TaggedHolder)
        }
    }

    override fun onTabReselected(page: Tab) {
    }


    override fun setCurrentPage(page: Tab) {
        val i: Int = page.position
        this.target as j_2
             this.target.setCurrentItem(i)

    }


    override fun onInstallResult(resultCode: Int, data: Serializable?) {
        val msg: String = when (resultCode) {
            1 -> "RESULT_INSTALL_SUCCESS"
            2 -> "RESULT_ALREADY_INSTALLED"
            3 -> "RESULT_UNSUPPORTED_ART_VERSION"
            4 -> "RESULT_NOT_WRITABLE"
            5 -> "RESULT_DESIRED_FORMAT_UNSUPPORTED"
            6 -> "RESULT_BASELINE_PROFILE_NOT_FOUND"
            7 -> "RESULT_IO_EXCEPTION"
            8 -> "RESULT_PARSE_EXCEPTION"
            10 -> "RESULT_INSTALL_SKIP_FILE_SUCCESS"
            11 -> "RESULT_DELETE_SKIP_FILE_SUCCESS"
            else -> ""
        }

        // Codes 6, 7 and 8 are the not-found, IO and parse failures; they are logged at error
        // level with data as the Throwable, and every other code is logged at debug.
        if (resultCode == 7 || resultCode == 8 || resultCode == 6) {
            Log.e(
                "ProfileInstaller",
                msg,
                data as Throwable?
            )
        } else {
            Log.d("ProfileInstaller", msg)
        }

        target.let {
            (target as ProfileInstallReceiver).setResultCode(resultCode)
        }
    }


    override fun createUriFetcher(uri: Uri): com.bumptech.glide.load.data.e_2 {
      return  n_2(1, uri, target as ContentResolver)
    }


    override fun logDiagnostic() {
        Log.d(
            "ProfileInstaller",
            "DIAGNOSTIC_PROFILE_IS_COMPRESSED"
        )
    }

    /**
     * Opens a new FileInputStream on the target file and returns its channel; a missing file
     * surfaces as FileNotFoundException.
     */
    @Throws(FileNotFoundException::class)
    override fun d(): FileChannel {
        return FileInputStream(target as File).channel
    }

    /**
     * The target parameter shadows the holder's field, so the AssetManager passed in is used
     * rather than this holder's target.
     */
    override fun createAssetFetcher(
        target: AssetManager?,
        assetPath: String
    ): com.bumptech.glide.load.data.e_2 {
        return com.bumptech.glide.load.data.k_2(  target, assetPath, 1)
    }


    /**
     * Copies the input stream into file in chunks of up to 65536 bytes, using a buffer borrowed
     * from the target BufferPool, and returns the buffer on every exit path. Returns true after a
     * full copy and false when any IOException occurs, including one from closing the output;
     * other throwables are rethrown after cleanup.
     */
    override fun writeStream(data: Any, file: File, options: EncodeOptions): Boolean {
        val `is`: InputStream = data as InputStream
        var fos: FileOutputStream? = null
        val buffer: ByteArray =
            (target as BufferPool).acquire(65536, ByteArray::class.java) as ByteArray
        var result = false
        try {
            fos = FileOutputStream(file)
            while (true) {
                val read: Int = `is`.read(buffer)
                if (read != -1) {
                    fos.write(buffer, 0, read)
                } else {
                    // Closing before result is set means a failing close is caught below and
                    // yields false rather than true.
                    fos.close()
                    result = true
                    try {
                        fos.close()
                    } catch (unused: IOException) {
                    }
                    (target as BufferPool).release(buffer)
                    return result
                }
            }
        } catch (e: IOException) {
            // 3 is Log.DEBUG, so the failure is logged only when that level is enabled for the
            // tag.
            if (Log.isLoggable("StreamEncoder", 3)) {
                Log.d(
                    "StreamEncoder",
                    "Failed to encode data onto the OutputStream",
                    e
                )
            }
            if (fos != null) {
                try {
                    fos.close()
                } catch (unused2: IOException) {
                }
            }
            (target as BufferPool).release(buffer)
            return false
        } catch (th: Throwable) {
            if (fos != null) {
                try {
                    fos.close()
                } catch (unused3: IOException) {
                }
            }
            (target as BufferPool).release(buffer)
            throw th
        }
    }

     /**
      * The target must be the outer map of maps; locking on it makes the create-inner-map-then-put
      * step atomic for callers of this method. A missing inner map is created on the first use of
      * key, and a repeated key2 overwrites the earlier value.
      */
     fun putNested(key: String?, key2: String?, value: String?) {
        synchronized(this.target as LinkedHashMap<String?, LinkedHashMap<String?, String?>>) {
            var orDefault =  (target as LinkedHashMap<String?, LinkedHashMap<String?, String?>>)[key]
            if (orDefault == null) {
                orDefault = LinkedHashMap()
                (target as LinkedHashMap<String?, LinkedHashMap<String?, String?>>)[key] = orDefault
            }
            orDefault!!.put(
                key2,
                value
            )
        }
    }

    /**
     * Runs every statement in one SQLite transaction on the Database produced by the target, and
     * collects errors into the returned BatchResult instead of throwing for SQLException or
     * IllegalStateException.
     */
    fun executeStatements(
        actionOnError: Int,
        vararg statements: Statement
    ): BatchResult {
        TypeHelper.throwParameterNull( actionOnError, "actionOnError")
        val innerResult: ArrayList<StatementError> = ArrayList()
        var result: BatchResult
        var session: SqlSession? = null
        var database: Database? = null
        try {
            database = (target as Producer).invoke() as Database
            session = SqlSession(database)
            val sqlite: SQLiteDatabase = database.sqlite
            sqlite.beginTransaction()
            // A failing statement goes to logStatementError with a 1-based position, and the loop
            // continues unless that call throws.
            for ( statement in statements.withIndex()) {
                try {
                    statement.value.execute(session)
                } catch (sqlException:SQLException) {
                    logStatementError(statement.value, statement.index + 1, statements, actionOnError, innerResult, sqlException)
                } catch (e:IllegalStateException) {
                    logStatementError(statement.value, statement.index + 1, statements, actionOnError, innerResult, e)
                }
            }
            // Reached only when no statement's error was rethrown, so only then is the transaction
            // marked successful.
            sqlite.setTransactionSuccessful()
            result= BatchResult(
                innerResult
            )
        } catch (sqlException:SQLException) {

            // A SQLException rethrown by logStatementError also lands here, so in the throwing
            // mode the result holds just this one generic entry wrapping that exception.
            innerResult.add(
                StatementError("Error during statements execution.", null, sqlException)
            )
            result = BatchResult(
                innerResult
            )
        } catch (illegalStateException:IllegalStateException) {
            innerResult.add(
                StatementError("Error during statements execution.", null, illegalStateException)
            )
            result= BatchResult(
                innerResult
            )
        } finally {
            // Cleanup runs in this order on every path: finish the transaction, close the session,
            // release the database; each step is skipped when setup failed before that object
            // existed.
            if (database != null) {
                DbUtils.finishTransaction(database)
            }
            session?.close()
            if (database != null) {
                DbUtils.releaseDatabase(database)
            }
        }
        return result
    }

    override fun toString(): String {
        return when (tag) {
            15 -> {
                super.toString() + "{fragment=" + target + "}"
            }
            else -> {
                super.toString()
            }
        }
    }



    override fun onAdFailedToLoad(adRequestError: AdRequestError) {
        Log.e("MyActivity", "yIter Splash Failed To Load. $adRequestError")
        // Posts a DelayedErrorTask to the main thread to run after 10000 ms, then moves on to the
        // main activity at once without waiting for it.
        Handler(Looper.getMainLooper()).postDelayed(DelayedErrorTask(adRequestError, 7), 10000)
        SplashActivity1.INITIAL_STATE
        (target as SplashActivity1).onAdResponse()
        (target as SplashActivity1).startMainActivity()
    }


    /**
     * Stores the ad and attaches a listener first, then starts the main activity and shows the ad
     * only when the target's current activity is a SplashActivity1.
     */
    override fun onAdLoaded(interstitialAd: InterstitialAd) {
        SplashActivity1.INITIAL_STATE
        (target as SplashActivity1).onAdResponse()
        Log.d("MyActivity", "yandex inter Splash loaded")
        (target as SplashActivity1).interstitialAd = interstitialAd
        interstitialAd.setAdEventListener(ListenerAdapter(this, 13))
        val activity = (target as SplashActivity1).currentActivity
        if (activity != null && activity is SplashActivity1) {
            (target as SplashActivity1).startMainActivity()
            (target as SplashActivity1).interstitialAd.show(target as SplashActivity1)
        }
    }


    /**
     * Both fields are cleared before the item goes back into the target deque, so the pool keeps
     * no references to old contents; tag 13 instances get that deque from targetFor.
     */
    @Synchronized
    fun release(item: PooledItem) {
        item.first = null
        item.second = null
        (target as ArrayDeque<PooledItem>).offer(item)
    }


    /**
     * Returns the count actually skipped: for n = 10 on a stream with 4 bytes left, skip gives 4,
     * then 0, the read hits the end, and 10 - 6 = 4 is returned.
     */
    override fun skip(n: Long): Long {
        if (n < 0) {
            return 0
        }
        var remain = n
        while (remain > 0) {
            val skipped = (target as InputStream).skip(remain)
            if (skipped > 0) {
                remain -= skipped
                continue
            }
            // `skipped == 0` is ambiguous - 0 bytes may be skipped, or we may have reached EOF.
            // Manually read to figure out whether the current position is EOF;
            // give up otherwise to guard against an infinite loop.
            if ((target as InputStream).read() != -1) {
                remain--
            } else {
                break
            }
        }
        return n - remain
    }

    companion object {
        /**
         * Tag 7 nests another holder built with tag 3, whose target therefore falls to the
         * SizedCache branch; tag 10 gives the map that putNested expects.
         */
        private fun targetFor(tag: Int): Any {
            return when (tag) {
                7 -> { TaggedHolder(3) }
                10 -> { LinkedHashMap<Any, Any>() }
                13 -> {
                    val chars = Utils.chars
                    ArrayDeque<PooledItem>(0)
                }
                else -> { SizedCache(500L) }
            }
        }

        /**
         * Ordinal 0 aborts the batch by throwing a SQLException that wraps e, ordinal 1 records
         * the error and lets the batch continue, and any other ordinal ignores it. For the second
         * of three statements the message ends with (2 out 3).
         */
        fun logStatementError(
            statement: Statement?,
            statementIndex: Int,
            statements: Array<out Statement>,
            actionOnError: Int,
            errors: ArrayList<StatementError>,
            e: RuntimeException
        ) {
            val message = "Exception at statement '$statement' ($statementIndex out ${statements.size})"
            val ordinal = EnumIndex.ordinal(actionOnError)
            if (ordinal == 0) {
                throw SQLException(message, e)
            } else if (ordinal == 1) {
                errors.add(StatementError(message, null, e))
            }
        }

        /**
         * An ElevatedView applies the elevation itself. Any other view gets the
         * div_shadow_elevation dimension only when elevation is non-null, c_2.z0 returns false for
         * it, enabled evaluates to true and no shadow is set; otherwise its elevation is set to 0.
         * The && chain short-circuits, so enabled is never evaluated for a null elevation.
         */
        @JvmStatic
        public fun applyElevation(
            @NonNull view: View,
            @NonNull expressionResolver: ExpressionResolver,
            @Nullable elevation: Elevation?
        ) {
            if (view is ElevatedView) {
                (view as ElevatedView).updateElevation(
                    view,
                    expressionResolver,
                    elevation
                )
            } else {
                val defaultElevation = if (elevation != null
                    && !com.bumptech.glide.c_2.z0(elevation as Elevation)
                    && (elevation.enabled.evaluate(expressionResolver) as Boolean
                            ) && elevation.shadow == null
                ) view.getResources().getDimension(R.dimen.div_shadow_elevation) else 0.0f
                view.setElevation(defaultElevation)
            }
        }
    }


}
