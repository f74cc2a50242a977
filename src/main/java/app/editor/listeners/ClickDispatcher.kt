package app.editor.listeners

import android.content.res.ColorStateList
import android.view.View
import androidx.appcompat.app.a_2
import com.sydarex.skins.popular.ui.editor.EditorFragment
import com.google.android.material.floatingactionbutton.FloatingActionButton
import x6.X_2

class ClickDispatcher(
    val host: Any,
    val data: Any,
    val anchor: View,
    val payload: Any,
    val extra: Any,
    val kind: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        // Each branch casts the constructor values to fixed types, so they must match the kind or
        // a ClassCastException follows.
        when (kind) {

            0 -> {
                val f = host as EditorFragment
                // Colour picking is turned off before the selected palette colour is loaded.
                // selectedIndex must lie within colors.
                f.skinEditor.myRender.pickColor = false
                val myRender = f.skinEditor.myRender
                val palette = data as ColorPalette
                myRender.setColorBuffer(palette.colors[palette.selectedIndex])

                f.editButton.visibility = View.GONE

                f.saveFab.backgroundTintList = ColorStateList.valueOf(a_2.K(2130968914, anchor))
                f.saveFab.imageTintList = ColorStateList.valueOf(a_2.K(2130968896, anchor))
                with(payload as FloatingActionButton) {
                    backgroundTintList = ColorStateList.valueOf(a_2.K(2130968924, anchor))
                    imageTintList = ColorStateList.valueOf(a_2.K(2130968897, anchor))
                }
                with(extra as FloatingActionButton) {
                    backgroundTintList = ColorStateList.valueOf(a_2.K(2130968924, anchor))
                    imageTintList = ColorStateList.valueOf(a_2.K(2130968897, anchor))
                }
            }

            else -> {
                val context = host as u5.i_2
                val actionHandler = data as x5.p_2
                val defaultView = anchor
                val clickListener = extra as com.google.firebase.messaging.o_2
                // The clicked view takes focus before the action runs.
                com.bumptech.glide.c_2.E(view, context.a.`getInputFocusTracker$div_release`())
                view.requestFocus()

                val resolver = context.b
                actionHandler.b.a(payload as X_2, resolver)

                // The listener runs after the action has been handled, with the default view as
                // its argument.
                D5.h(clickListener, 18).onClick(defaultView)
            }
        }
    }
}
