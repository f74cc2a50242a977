/*
 * Switches the editor into brush mode when clicked: for kind 0 it loads the selected swatch colour
 * into the renderer and hides the add-colour button. It then tints the brush button with the
 * primary colours and the eraser and pick buttons with the secondary ones. The constructor slots
 * are untyped, so each one must hold the type its cast in onClick expects, or the click throws
 * ClassCastException.
 */
package app.editor.listeners

import android.content.res.ColorStateList
import android.view.View
import com.google.android.material.color.MaterialColors
import com.sydarex.skins.popular.R
import com.sydarex.skins.popular.ui.editor.EditorFragment
import com.google.android.material.floatingactionbutton.FloatingActionButton

class ClickDispatcher(
    val host: Any,
    val data: Any,
    val anchor: View,
    val eraserButton: Any,
    val pickButton: Any,
    val kind: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        // Only kind 0 is handled; with any other kind the click does nothing.
        when (kind) {

            0 -> {
                val fragment = host as EditorFragment
                // Colour picking is turned off before the selected palette colour is loaded.
                // selectedPosition must lie within colors.
                fragment.skinEditor.myRender.pickColor = false
                val myRender = fragment.skinEditor.myRender
                val palette = data as SwatchAdapter
                myRender.setColorBuffer(palette.colors[palette.selectedPosition])

                fragment.addColorButton.visibility = View.GONE

                // Tints are resolved from theme attributes through anchor, so anchor's context
                // must define colorPrimary, colorOnPrimary, colorSecondary and colorOnSecondary.
                fragment.brushButton.backgroundTintList = ColorStateList.valueOf(MaterialColors.getColor(anchor, R.attr.colorPrimary))
                fragment.brushButton.imageTintList = ColorStateList.valueOf(MaterialColors.getColor(anchor, R.attr.colorOnPrimary))
                with(eraserButton as FloatingActionButton) {
                    backgroundTintList = ColorStateList.valueOf(MaterialColors.getColor(anchor, R.attr.colorSecondary))
                    imageTintList = ColorStateList.valueOf(MaterialColors.getColor(anchor, R.attr.colorOnSecondary))
                }
                with(pickButton as FloatingActionButton) {
                    backgroundTintList = ColorStateList.valueOf(MaterialColors.getColor(anchor, R.attr.colorSecondary))
                    imageTintList = ColorStateList.valueOf(MaterialColors.getColor(anchor, R.attr.colorOnSecondary))
                }
            }
        }
    }
}
