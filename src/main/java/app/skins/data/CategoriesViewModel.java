package app.skins.data;

import android.app.Application;

import androidx.lifecycle.I_2;

/**
 * QueryCallback uses this as its owner for kinds 0 and 1.
 */
public final class CategoriesViewModel extends androidx.lifecycle.a_2 {

    public CategoriesViewModel(Application application) {
        super(application);
    }


    public I_2 categories;
    public final I_2 loading = new I_2();


    public final I_2 skins  = new I_2();

}
