package app.skins2;

import androidx.lifecycle.H_2;

/**
 * PairObserver passes each (sort, language) Pair to an instance of this class.
 */
public final class PairLiveData extends H_2 {}
