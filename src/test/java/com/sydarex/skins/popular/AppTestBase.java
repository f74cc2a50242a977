/*
 * Base class whose JUnit hooks reset static app state around every test and whose helpers let
 * tests wait for asynchronous work. Before each test, the preference singleton is cleared and
 * Picasso's provider created. Before and after each test, pending database writes are drained, the
 * Room instance closed and forgotten, and FileProvider's path cache emptied. After each test,
 * Parse is torn down. Subclasses call waitFor, serverCount and drain from test bodies.
 */
package com.sydarex.skins.popular;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.core.content.FileProvider;

import com.parse.ParseReset;
import com.squareup.picasso.PicassoProvider;
import com.sydarex.skins.popular.db.SkinRoomDatabase;
import com.sydarex.skins.popular.utils.PreferencesManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Each test starts the app afresh. Parse, the preference singleton, the favourites database and
 * FileProvider's roots are static while each test has its own files folder, so they are reset.
 * Robolectric creates content providers only on demand: Picasso's, which the app start creates, is
 * made here.
 */
public abstract class AppTestBase {
    @Before
    public void freshApp() throws Exception {
        // Nulls the static field by reflection, dropping the previous test's manager.
        Field instance = PreferencesManager.class.getDeclaredField("INSTANCE");
        instance.setAccessible(true);
        instance.set(null, null);
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    @Before
    @After
    public void freshStaticState() throws Exception {
        // Writes are drained before the database is closed, so none of them runs against a closed
        // instance.
        drain();
        Field database = SkinRoomDatabase.class.getDeclaredField("INSTANCE");
        database.setAccessible(true);
        if (database.get(null) != null) ((SkinRoomDatabase) database.get(null)).close();
        database.set(null, null);
        // The cache is a static map, so it is emptied in place rather than replaced.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @After
    public void resetParse() {
        ParseReset.destroy();
    }

    /** Runs the main looper until done holds; work on other threads (Parse, Room) takes real time. */
    protected static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Uses the real clock, not the looper's. Each pass advances the paused looper by 20 ms and
        // also sleeps 20 ms, so both looper tasks and other threads make progress. After 20 s of
        // real time the test fails.
        long end = System.currentTimeMillis() + 20_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    /** A seeded skin's count ("likes" or "downloads") as the backend stand-in holds it now. */
    protected static int serverCount(String id, String field) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:1337/parse/classes/Skins/" + id).openConnection();
            c.setRequestProperty("X-Parse-Application-Id", "skins");
            c.setRequestProperty("X-Parse-Client-Key", "skins-client");
            try (InputStream in = c.getInputStream()) {
                // The whole response is read as UTF-8 JSON and only the named integer field is
                // returned. Any network, HTTP or JSON error becomes an AssertionError, so the test
                // fails right here.
                return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getInt(field);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Waits until the favourites' write threads (four) have ended every pending write. */
    protected static void drain() throws Exception {
        // Five parties: four tasks plus this thread. The barrier trips only when all four tasks
        // run at once, so every write queued before them has left its thread. A wait longer than
        // 30 s on either side throws.
        CyclicBarrier allFree = new CyclicBarrier(5);
        for (int i = 0; i < 4; i++) {
            SkinRoomDatabase.databaseWriteExecutor.submit(() -> allFree.await(30, TimeUnit.SECONDS));
        }
        allFree.await(30, TimeUnit.SECONDS);
    }
}
