/*
 * Reacts to layout changes in one of two ways, chosen by the constructor. Kind 0 forwards a layout
 * change to the LayoutChangeHandler only while target, not the view that changed, is visible. Kind
 * 1 detaches itself after the first layout and then gives the stored j0_2 back to the A_2 as its
 * itemAnimator.
 */
package app.layout

import B5.A_2
import android.view.View
import androidx.recyclerview.widget.j0_2

class ItemAnimatorInitializer private constructor(
    val kind: Int,
    val target: View,
    val animator: Any,
) : View.OnLayoutChangeListener {

    constructor(recyclerView: A_2, itemAnimator: j0_2) : this(
        1,
        recyclerView,
        itemAnimator
    )

    /**
     * The slot order differs from the other constructor: the view goes into target and the handler
     * into animator.
     */
    constructor(dispatcher: LayoutChangeHandler, first: View) : this(0, first, dispatcher)

    override fun onLayoutChange(
        view: View, left: Int, top: Int,
        right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int,
    ) {
        when (kind) {

            0 -> {
                if (target.visibility == View.VISIBLE) {
                    (animator as LayoutChangeHandler).onVisibleLayoutChange(target)
                }
            }

            // Restore the item animator once the list has been laid out
            else -> {
                view.removeOnLayoutChangeListener(this)
                val rv = target as A_2
                // If an animator was set in the meantime, it is kept rather than replaced.
                if (rv.itemAnimator == null) {
                    rv.itemAnimator = animator as j0_2
                }
            }
        }
    }
}
