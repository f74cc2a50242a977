/*
 * Keeps the skins screen's LiveData state: the cached pager, the combined trigger, flags for
 * loading, empty and refreshing, the language filter and the tab index, with setTabIndex limiting
 * the tab to 0 or 1.
 */
package app.skins2;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.SavedStateHandle;
import androidx.paging.PagedList;

import com.sydarex.skins.popular.ui.skins.Skin;

import java.util.List;

final public class SkinsViewModel extends AndroidViewModel
{
    /**
     * Built by CategorySkinsLoader on first use and handed back unchanged while it is non-null.
     */
    public LiveData<PagedList<Skin>> pager;
    public PairLiveData trigger;

    public MutableLiveData<List<Skin>> searchResults;

    public SkinsViewModel(Application application, SavedStateHandle savedStateHandle)
    {
        super(application);
    }

    public final MutableLiveData<Boolean> loading = new MutableLiveData<>();
    public final MutableLiveData<Boolean> empty = new MutableLiveData<>();
    public final MutableLiveData<Boolean> refreshing = new MutableLiveData<>();

    /**
     * The language filter: a code such as "en", or "all" for none.
     */
    public final MutableLiveData<String> language = new MutableLiveData<>();

    public final MutableLiveData<Integer> tabIndex = new MutableLiveData<>();
    public final void setTabIndex(int i)
    {

        Log.d("ddd", "setTab");
        // Any value other than 1 is stored as 0; for example, setTabIndex(5) sets 0.
        if (i == 0)
        {
            tabIndex.setValue(0);
        }
        else if (i == 1)
        {
            tabIndex.setValue(1);
        }
        else {
            tabIndex.setValue(0);
        }
    }

    /**
     * Returns the Application this view model was created with, as a Context.
     */
    public Context getAppContext()
    {
        return getApplication();
    }
}
