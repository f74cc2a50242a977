package app.skins2;

import android.util.Pair;

import androidx.lifecycle.I_2;
import androidx.lifecycle.J_2;

/**
 * Combines the sort value and the language into one pair: kind 0 receives a new sort value,
 * any other kind receives a new language.
 */
public final class PairObserver implements J_2
{
    public final PairLiveData pairLiveData;
    public final I_2 source;
    public final int kind;

    public PairObserver(PairLiveData pairLiveData, I_2 source, int kind)
    {
        this.kind = kind;
        this.pairLiveData = pairLiveData;
        this.source = source;
    }

    @Override
    public final void a(Object q)
    {
        // Each branch pairs the new value with source.d(), so source must supply the other half.
        // The result is always ordered (sort, language).
        switch (kind)
        {
            case 0:
            {
                // A value of the wrong type for this kind throws ClassCastException.
                Integer sort = (Integer)q;
                String lang = (String) source.d();
                pairLiveData.k(Pair.create(sort, lang));
                break;
            }

            default:
            {
                String lang = (String)q;
                Integer sort = (Integer) source.d();
                pairLiveData.k(Pair.create(sort, lang));
                break;
            }
        }
    }
}
