/*
 * Gives Room the open helper, invalidation tracker and DAO of the favourites database.
 * createOpenHelper wires a RoomOpenHelper delegate that creates, drops and validates
 * skins_favorites_table. When the file opens, onOpen hands the database to the base class and
 * starts invalidation tracking. The tracker watches that one table, so observed queries on it run
 * again after writes. skinDao builds one SkinDao_Impl on demand and returns it on every later
 * call.
 */
package com.sydarex.skins.popular.db;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Written in the form Room's processor generates: schema version 1, one table whose columns are
 * those SkinDao_Impl binds and reads.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class SkinRoomDatabase_Impl extends SkinRoomDatabase {
  // Created on the first skinDao call; volatile so that the unlocked read in skinDao sees a fully
  // built DAO.
  private volatile SkinDao _skinDao;

  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    // Version 1 delegate; the two strings passed after it are the identity hashes RoomOpenHelper
    // compares with the one stored in room_master_table.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        // id is the primary key, so a second row with the same id conflicts; id and is128 are NOT
        // NULL, while every other column may hold null.
        db.execSQL("CREATE TABLE IF NOT EXISTS `skins_favorites_table` (`id` TEXT NOT NULL, `is128` INTEGER NOT NULL, `title` TEXT, `description` TEXT, `addedtoFavsAt` INTEGER, `skinBitmap` TEXT, `skinPreviewBitmap` TEXT, PRIMARY KEY(`id`))");
        // room_master_table keeps the identity hash that RoomOpenHelper reads on open to tell
        // whether the stored schema matches this code.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'b7a4a0b6c2f0f1f7e9e3c5d1a8b2c4d6')");
      }

      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        // Only the favourites table is dropped; createAllTables then recreates it and rewrites the
        // room_master_table row with INSERT OR REPLACE.
        db.execSQL("DROP TABLE IF EXISTS `skins_favorites_table`");
      }

      @Override
      public void onCreate(@NonNull final SupportSQLiteDatabase db) {
      }

      @Override
      public void onOpen(@NonNull final SupportSQLiteDatabase db) {
        mDatabase = db;
        internalInitInvalidationTracker(db);
      }

      @Override
      public void onPreMigrate(@NonNull final SupportSQLiteDatabase db) {
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull final SupportSQLiteDatabase db) {
        // Each Column gives name, type, not-null, primary-key position (1 for id, 0 for the rest)
        // and default; the whole set must equal what TableInfo.read finds in the file.
        final HashMap<String, TableInfo.Column> _columns = new HashMap<String, TableInfo.Column>(7);
        _columns.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columns.put("is128", new TableInfo.Column("is128", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns.put("addedtoFavsAt", new TableInfo.Column("addedtoFavsAt", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns.put("skinBitmap", new TableInfo.Column("skinBitmap", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns.put("skinPreviewBitmap", new TableInfo.Column("skinPreviewBitmap", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final TableInfo _info = new TableInfo("skins_favorites_table", _columns,
            new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
        final TableInfo _existing = TableInfo.read(db, "skins_favorites_table");
        // A mismatch makes the open fail with this message, which prints the expected and the
        // found table side by side.
        if (!_info.equals(_existing)) {
          return new RoomOpenHelper.ValidationResult(false, "skins_favorites_table(com.sydarex.skins.popular.ui.skins.Skin).\n"
                  + " Expected:\n" + _info + "\n"
                  + " Found:\n" + _existing);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "b7a4a0b6c2f0f1f7e9e3c5d1a8b2c4d6", "5e1d9c3b7a2f4e6d8c0b1a3f5e7d9c2b");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
        .name(config.name).callback(_openCallback).build();
    return config.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    // No FTS shadow tables and no views, so both maps are empty and only the one table is tracked.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, java.util.Set<String>> _viewTables = new HashMap<String, java.util.Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "skins_favorites_table");
  }

  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The delete runs inside a transaction; after it ends, a full WAL checkpoint and then a
      // VACUUM, skipped while an outer transaction is still open, shrink the file.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `skins_favorites_table`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public SkinDao skinDao() {
    if (_skinDao != null) {
      return _skinDao;
    } else {
      synchronized (this) {
        if (_skinDao == null) {
          // Same double-checked pattern as getDatabase: once built, the unlocked read returns at
          // once, and the locked check keeps two threads from making two DAOs.
          _skinDao = new SkinDao_Impl(this);
        }
        return _skinDao;
      }
    }
  }
}
