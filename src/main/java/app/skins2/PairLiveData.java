/*
 * A MediatorLiveData of (sort, language) pairs that adds no members of its own.
 */
package app.skins2;

import android.util.Pair;

import androidx.lifecycle.MediatorLiveData;

public final class PairLiveData extends MediatorLiveData<Pair<Integer, String>> {}
