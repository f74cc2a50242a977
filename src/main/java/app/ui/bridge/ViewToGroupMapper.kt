package app.ui.bridge

import android.view.View
import android.view.ViewGroup
import common.ViewGroupChildren

/**
 * [(View) -> Iterator<View>?] that returns an iterator over a group's children.
 * Return type is nullable so the mapper can be used where `null`
 * means "not a group".
 */
object ViewToGroupMapper : (View) -> Iterator<View>? {

    /**
     * Views that are not a ViewGroup map to null; groups get an iterator over their children.
     */
    override fun invoke(view: View): Iterator<View>? =
        (view as? ViewGroup)?.let { ViewGroupChildren(it, 5) }
}
