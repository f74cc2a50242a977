package app.skins2;

import android.util.Pair;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

/**
 * Combines the sort value and the language into one pair: kind 0 receives a new sort value,
 * any other kind receives a new language.
 */
public final class PairObserver implements Observer<Object>
{
    public final PairLiveData pairLiveData;
    public final MutableLiveData source;
    public final int kind;

    public PairObserver(PairLiveData pairLiveData, MutableLiveData source, int kind)
    {
        this.kind = kind;
        this.pairLiveData = pairLiveData;
        this.source = source;
    }

    @Override
    public final void onChanged(Object value)
    {
        // Each branch pairs the new value with source.getValue(), so source must supply the other
        // half.
        // The result is always ordered (sort, language).
        switch (kind)
        {
            case 0:
            {
                // A value of the wrong type for this kind throws ClassCastException.
                Integer sort = (Integer)value;
                String lang = (String) source.getValue();
                pairLiveData.setValue(Pair.create(sort, lang));
                break;
            }

            default:
            {
                String lang = (String)value;
                Integer sort = (Integer) source.getValue();
                pairLiveData.setValue(Pair.create(sort, lang));
                break;
            }
        }
    }
}
