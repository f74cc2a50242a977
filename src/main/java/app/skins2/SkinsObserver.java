package app.skins2;

import android.util.Log;
import android.view.View;

import androidx.lifecycle.Observer;
import androidx.paging.PagedList;

import com.sydarex.skins.popular.ui.skins.SkinsFragment;

import com.sydarex.skins.popular.ui.skins.Skin;

public final class SkinsObserver implements Observer<Object>
{
    public final SkinsFragment fragment;
    public final int kind;

    public SkinsObserver(SkinsFragment fragment, int kind)
    {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object value)
    {
        // kind fixes the expected value type: 0 takes an Integer, 1 takes a PagedList, and any other
        // kind takes a Boolean.
        switch (kind)
        {
            case 0:
            {
                // The value is only unboxed; nothing else happens for this kind.
                int tab = (Integer)value;
                break;
            }

            case 1:
            {
                PagedList<Skin> skins = (PagedList<Skin>)value;
                Log.d("ddd", "skins.size()= " + skins.size());
                fragment.skinsAdapter.submitList(skins);

                // loading is set to false only once the adapter's differ holds items; otherwise
                // it is left unchanged.
                if(fragment.skinsAdapter.differ.getItemCount() > 0)
                {
                    fragment.skinsViewModel.loading.setValue(false);
                }
                break;
            }

            default:
            {
                Boolean visible = (Boolean)value;
                // A null value throws NullPointerException when unboxed.
                if(visible)
                {
                    fragment.progressBar.setVisibility(View.VISIBLE);
                }
                else
                {
                    fragment.progressBar.setVisibility(View.GONE);
                }
                break;
            }
        }
    }
}
