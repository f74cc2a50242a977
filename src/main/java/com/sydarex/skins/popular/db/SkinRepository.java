/*
 * Sits between callers and SkinDao: the constructor gets the database from
 * SkinRoomDatabase.getDatabase, takes its DAO and starts the favourites query once. Writes go to
 * SkinRoomDatabase.databaseWriteExecutor, while reads return the DAO's LiveData directly.
 */
package com.sydarex.skins.popular.db;

import android.app.Application;

import androidx.lifecycle.LiveData;

import com.sydarex.skins.popular.ui.skins.Skin;

import java.util.List;

public class SkinRepository {

    private SkinDao skinDao;
    private LiveData<List<Skin>> skins;
    private LiveData<Skin> skin;


    public SkinRepository(Application application){
        SkinRoomDatabase db = SkinRoomDatabase.getDatabase(application);
        skinDao = db.skinDao();
        skins = skinDao.getAllFavoriteSkins();
    }

    public LiveData<List<Skin>> getAllSkins(){
        return skins;
    }

    /**
     * Returns before the row is written; observers of getAllSkins see the change once the table is
     * invalidated.
     */
    public void insert(Skin skin){
        SkinRoomDatabase.databaseWriteExecutor.execute(
                () -> {
                    skinDao.insert(skin);
                }
        );
    }

    public void delete(Skin skin){
        SkinRoomDatabase.databaseWriteExecutor.execute(
                () -> {
                    skinDao.delete(skin);
                }
        );
    }

    public LiveData<String> getSkinIdIfInBase(String id){
        return skinDao.getSkinIdIfInBase(id);
    }

}
