/*
 * Implements SkinDao against a RoomDatabase: two statement adapters built in the constructor turn
 * a Skin into bound SQL for insert and delete, each run inside a transaction. The two queries wrap
 * a pooled RoomSQLiteQuery in a Callable that the invalidation tracker reruns whenever
 * skins_favorites_table changes, mapping each cursor row back through Converters.
 */
package com.sydarex.skins.popular.db;

import android.database.Cursor;
import android.graphics.Bitmap;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.sydarex.skins.popular.ui.skins.Skin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class SkinDao_Impl implements SkinDao {
  private final RoomDatabase __db;

  // Reused for every insert; its placeholder order must match the bind method below.
  private final EntityInsertionAdapter<Skin> __insertionAdapterOfSkin;

  // Binds only the id, so delete needs no other field of the Skin.
  private final EntityDeletionOrUpdateAdapter<Skin> __deletionAdapterOfSkin;

  public SkinDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSkin = new EntityInsertionAdapter<Skin>(__db) {
      @Override
      public String createQuery() {
        // Placeholders 1 to 7 follow this column list; a row that breaks a unique constraint, such
        // as a repeated key, is replaced rather than causing an error.
        return "INSERT OR REPLACE INTO `skins_favorites_table` (`id`,`is128`,`title`,`description`,`addedtoFavsAt`,`skinBitmap`,`skinPreviewBitmap`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Skin value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        // is128 is stored as 1 for true and 0 for false.
        final int _tmp;
        _tmp = value.getIs128() ? 1 : 0;
        stmt.bindLong(2, _tmp);
        if (value.getTitle() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTitle());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getDescription());
        }
        final Long _tmp_1;
        // A null date binds NULL; otherwise the time in milliseconds is stored.
        _tmp_1 = Converters.dateToTimestamp(value.getAddedtoFavsAt());
        if (_tmp_1 == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, _tmp_1);
        }
        final String _tmp_2;
        // Both bitmaps are stored as Base64 PNG text, in columns 6 and 7.
        _tmp_2 = Converters.BitMapToString(value.getSkinBitmap());
        if (_tmp_2 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, _tmp_2);
        }
        final String _tmp_3;
        _tmp_3 = Converters.BitMapToString(value.getSkinPreviewBitmap());
        if (_tmp_3 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, _tmp_3);
        }
      }
    };
    this.__deletionAdapterOfSkin = new EntityDeletionOrUpdateAdapter<Skin>(__db) {
      @Override
      public String createQuery() {
        // The WHERE clause uses only id, so a Skin whose id has no row deletes nothing.
        return "DELETE FROM `skins_favorites_table` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Skin value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
      }
    };
  }

  @Override
  public void insert(final Skin skin) {
    __db.assertNotSuspendingTransaction();
    // setTransactionSuccessful is reached only if insert returns, so an exception leaves
    // endTransaction to roll the transaction back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfSkin.insert(skin);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final Skin skin) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Same pattern as insert: only a normal return marks the transaction successful before
      // endTransaction commits it.
      __deletionAdapterOfSkin.handle(skin);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LiveData<List<Skin>> getAllFavoriteSkins() {
    final String _sql = "SELECT * FROM skins_favorites_table ORDER by addedtoFavsAt DESC ";
    // Zero arguments; the acquired statement is kept for every rerun of the query and released
    // only in finalize below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The LiveData reruns call whenever the tracker sees skins_favorites_table invalidated, such
    // as after insert or delete, and false means the query runs outside a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"skins_favorites_table"}, false, new Callable<List<Skin>>() {
      @Override
      public List<Skin> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Columns are found by name, so the order SELECT * returns doesn't matter, but a missing
          // column throws.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfIs128 = CursorUtil.getColumnIndexOrThrow(_cursor, "is128");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfAddedtoFavsAt = CursorUtil.getColumnIndexOrThrow(_cursor, "addedtoFavsAt");
          final int _cursorIndexOfSkinBitmap = CursorUtil.getColumnIndexOrThrow(_cursor, "skinBitmap");
          final int _cursorIndexOfSkinPreviewBitmap = CursorUtil.getColumnIndexOrThrow(_cursor, "skinPreviewBitmap");
          // Sized to the row count, so an empty table yields an empty list, not null.
          final List<Skin> _result = new ArrayList<Skin>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final Skin _item;
            final String _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getString(_cursorIndexOfId);
            }
            // id goes through the constructor; every other column is set afterwards through
            // setters.
            _item = new Skin(_tmpId);
            final boolean _tmpIs128;
            final int _tmp;
            // Any nonzero value reads as true, matching the 1 or 0 written by bind.
            _tmp = _cursor.getInt(_cursorIndexOfIs128);
            _tmpIs128 = _tmp != 0;
            _item.setIs128(_tmpIs128);
            final String _tmpTitle;
            if (_cursor.isNull(_cursorIndexOfTitle)) {
              _tmpTitle = null;
            } else {
              _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            }
            _item.setTitle(_tmpTitle);
            final String _tmpDescription;
            if (_cursor.isNull(_cursorIndexOfDescription)) {
              _tmpDescription = null;
            } else {
              _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            }
            _item.setDescription(_tmpDescription);
            final Date _tmpAddedtoFavsAt;
            final Long _tmp_1;
            if (_cursor.isNull(_cursorIndexOfAddedtoFavsAt)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getLong(_cursorIndexOfAddedtoFavsAt);
            }
            // A NULL timestamp becomes a null Date.
            _tmpAddedtoFavsAt = Converters.fromTimestamp(_tmp_1);
            _item.setAddedtoFavsAt(_tmpAddedtoFavsAt);
            final Bitmap _tmpSkinBitmap;
            final String _tmp_2;
            if (_cursor.isNull(_cursorIndexOfSkinBitmap)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getString(_cursorIndexOfSkinBitmap);
            }
            // A NULL or undecodable string gives a null bitmap, since StringToBitMap returns null
            // when decoding throws.
            _tmpSkinBitmap = Converters.StringToBitMap(_tmp_2);
            _item.setSkinBitmap(_tmpSkinBitmap);
            final Bitmap _tmpSkinPreviewBitmap;
            final String _tmp_3;
            if (_cursor.isNull(_cursorIndexOfSkinPreviewBitmap)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getString(_cursorIndexOfSkinPreviewBitmap);
            }
            _tmpSkinPreviewBitmap = Converters.StringToBitMap(_tmp_3);
            _item.setSkinPreviewBitmap(_tmpSkinPreviewBitmap);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closed in finally so the cursor is released even when mapping a row throws.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Returns the pooled statement once the Callable is garbage collected, because each rerun
        // reuses the same bound statement.
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<String> getSkinIdIfInBase(final String id) {
    final String _sql = "SELECT id FROM skins_favorites_table WHERE id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // With id null the clause compares against NULL, which in SQL matches no row, so the result is
    // null.
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    return __db.getInvalidationTracker().createLiveData(new String[]{"skins_favorites_table"}, false, new Callable<String>() {
      @Override
      public String call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          String _result = null;
          // Reads only the first row; an empty cursor leaves the result null, so observers get
          // null when the id is absent.
          if(_cursor.moveToFirst()) {
            if (!_cursor.isNull(0)) {
              _result = _cursor.getString(0);
            }
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Empty because Converters is only called through static methods here.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
