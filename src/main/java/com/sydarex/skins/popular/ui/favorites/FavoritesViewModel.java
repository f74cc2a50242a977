/*
 * Gives the favorites screen access to stored skins by passing each call through to one
 * SkinRepository built in the constructor; inserts, deletes and id lookups go straight to it.
 */
package com.sydarex.skins.popular.ui.favorites;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.sydarex.skins.popular.db.SkinRepository;
import com.sydarex.skins.popular.ui.skins.Skin;

import java.util.List;

public class FavoritesViewModel extends AndroidViewModel {

    private SkinRepository skinRepository;
    private LiveData<List<Skin>>skins;

    public FavoritesViewModel(@NonNull Application application) {
        super(application);
        skinRepository = new SkinRepository(getApplication());
        // Fetched once here, so every getAllSkins call hands observers this same LiveData object.
        skins = skinRepository.getAllSkins();
    }

    public LiveData<List<Skin>> getAllSkins(){
        return skins;
    }

    public LiveData<String> inBaseId(String skinId){
        return skinRepository.getSkinIdIfInBase(skinId);
    }

    public void insert(Skin skin){
        skinRepository.insert(skin);
    }

    public void delete(Skin skin){
        skinRepository.delete(skin);
    }
}
