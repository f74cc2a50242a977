package app.skins2;

import android.app.Application;
import android.util.Log;

import androidx.lifecycle.F_2;
import androidx.lifecycle.I_2;
import androidx.lifecycle.T_2;

final public class SkinsViewModel extends androidx.lifecycle.a_2
{
    public androidx.lifecycle.e_2 pager;
    public PairLiveData pairLiveData;

    public I_2 message;

    /**
     * savedStateHandle is accepted but not kept.
     */
    public SkinsViewModel(Application application, T_2 savedStateHandle)
    {
        super(application);
    }

    public final I_2 loading = new I_2();
    public final I_2 empty = new I_2();
    public final I_2 refreshing = new I_2();

    public final I_2 tabIndex = new I_2();
    public final void setTab(int i)
    {

        Log.d("ddd", "setTab");
        F_2 tmpTabIndex = tabIndex;
        // Any value other than 1 is stored as 0; for example, setTab(5) posts 0.
        if (i == 0)
        {
            tmpTabIndex.k(0);
        }
        else if (i == 1)
        {
            tmpTabIndex.k(1);
        }
        else {
            tmpTabIndex.k(0);
        }
    }
}
