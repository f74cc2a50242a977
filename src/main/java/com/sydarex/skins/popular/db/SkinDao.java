/*
 * Declares the favourites table operations for Room: insert replaces a conflicting row, delete
 * matches by entity, and the two queries return LiveData that refreshes as the table changes.
 */
package com.sydarex.skins.popular.db;

import static androidx.room.OnConflictStrategy.REPLACE;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;

import com.sydarex.skins.popular.ui.skins.Skin;

import java.util.List;

@Dao
public interface SkinDao {

    @Insert(onConflict = REPLACE)
    void insert(Skin skin);

    @Delete
    void delete(Skin skin);

    @Query("SELECT * FROM skins_favorites_table ORDER by addedtoFavsAt DESC ")
    LiveData<List<Skin>> getAllFavoriteSkins();

    /**
     * Emits the id when such a row is stored, null otherwise.
     */
    @Query("SELECT id FROM skins_favorites_table WHERE id=:id")
    LiveData<String> getSkinIdIfInBase(String id);
}
