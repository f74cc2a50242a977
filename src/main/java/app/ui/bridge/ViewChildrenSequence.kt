package app.ui.bridge

import android.view.View
import android.view.ViewGroup
import common.ViewGroupChildren
import kotlin.sequences.SequenceScope

/**
 * Yields [view] and every descendant view.
 */
suspend fun SequenceScope<View>.viewAndChildren(view: View) {
    // The view itself is yielded first, so every parent comes before its descendants.
    yield(view)
    // Walk the descendants only when the current view is a ViewGroup
    (view as? ViewGroup)?.run { yieldAll(ViewTreeIterator(ViewGroupChildren(this, 5))) }

}
