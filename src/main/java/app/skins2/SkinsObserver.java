package app.skins2;

import android.util.Log;
import android.view.View;

import androidx.lifecycle.J_2;

import com.sydarex.skins.popular.ui.skins.SkinsFragment;

import r0.h;

public final class SkinsObserver implements J_2
{
    public final SkinsFragment fragment;
    public final int kind;

    public SkinsObserver(SkinsFragment fragment, int kind)
    {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void a(Object q)
    {
        // kind fixes the expected value type: 0 takes an Integer, 1 takes h, and any other kind
        // takes a Boolean.
        switch (kind)
        {
            case 0:
            {
                // The value is only unboxed; nothing else happens for this kind.
                int tab = (Integer)q;
                break;
            }

            case 1:
            {
                h s = (h)q;
                Log.d("ddd", "skins.size()= " + s.f.size());
                fragment.skinsAdapter.d(s);

                // loading is set to false only once skinsAdapter.j.a() is above zero; otherwise it
                // is left unchanged.
                if(fragment.skinsAdapter.j.a() > 0)
                {
                    fragment.skinsViewModel.loading.k(false);
                }
                break;
            }

            default:
            {
                Boolean visible = (Boolean)q;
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
