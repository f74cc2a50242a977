/*
 * Holds LiveData for categories, a loading flag and skins; QueryCallback fills the first two, and
 * categories is not created here, so it starts null.
 */
package app.skins.data;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

public final class CategoriesViewModel extends AndroidViewModel {

    public CategoriesViewModel(Application application) {
        super(application);
    }


    public MutableLiveData categories;
    public final MutableLiveData loading = new MutableLiveData();


    public final MutableLiveData skins  = new MutableLiveData();

}
