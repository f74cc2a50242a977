/*
 * Keeps one Room database per process, stored in the file skin_database, plus a shared pool of
 * four threads for writes. getDatabase builds the database lazily on the first call, and every
 * later call returns that same instance.
 */
package com.sydarex.skins.popular.db;

import android.app.Application;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The favourites database (table skins_favorites_table). Room loads SkinRoomDatabase_Impl, which
 * is written by hand like SkinDao_Impl, since the build runs no Room processor.
 */
public abstract class SkinRoomDatabase extends RoomDatabase {

    public abstract SkinDao skinDao();

    private static volatile SkinRoomDatabase INSTANCE;
    private static final int NUMBER_OF_THREADS = 4;
    public static final ExecutorService databaseWriteExecutor =
            Executors.newFixedThreadPool(NUMBER_OF_THREADS);

    /**
     * Double-checked locking: volatile INSTANCE makes the built database visible to every thread,
     * and the second null check inside the lock stops two racing first callers from building two
     * databases.
     */
    public static SkinRoomDatabase getDatabase(Application application) {
        if (INSTANCE == null) {
            synchronized (SkinRoomDatabase.class) {
                if (INSTANCE == null) {
                    INSTANCE = Room.databaseBuilder(application.getApplicationContext(),
                            SkinRoomDatabase.class, "skin_database").build();
                }
            }
        }
        return INSTANCE;
    }
}
