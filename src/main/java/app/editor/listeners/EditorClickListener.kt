/*
 * Serves two editor clicks through one listener. Kind 0 shows or hides the parts panel together
 * with the reset-parts button, and tints the panel button primary while the panel is open and
 * secondary while it is closed. Kind 1 leaves the editor. The "changed" flag in the view model's
 * saved state decides between showing the prepared exit dialog and discarding the skin at skinPath
 * before popping the back stack.
 */
package app.editor.listeners

import android.content.res.ColorStateList
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.navigation.NavController
import com.google.android.material.color.MaterialColors
import com.sydarex.skins.popular.R
import com.sydarex.skins.popular.ui.editor.EditorFragment
import com.sydarex.skins.popular.ui.skins.Skin
import com.google.android.material.floatingactionbutton.FloatingActionButton
import io.appmetrica.analytics.AppMetrica

/**
 * The constructor is private so each public constructor fixes the kind and the slot order the
 * casts in onClick rely on.
 */
class EditorClickListener private constructor(
    val kind: Int,
    val owner: Any,
    val target: Any,
    val argument: Any,
    val payload: Any,
) : View.OnClickListener {

    /**
     * Kind 0: argument holds the view whose theme supplies the colours, and payload holds the
     * button that gets tinted.
     */
    constructor(
        editor: EditorFragment,
        partsPanel: View,
        partsPanelButton: FloatingActionButton,
        parent: View,
    ) : this(0, editor, partsPanel, parent, partsPanelButton)

    /**
     * Kind 1: argument is the skin path passed to Skin, and payload is the NavController popped on
     * exit.
     */
    constructor(
        editor: EditorFragment,
        exitDialog: AlertDialog.Builder,
        skinPath: String,
        navController: NavController,
    ) : this(1, editor, exitDialog, skinPath, navController)

    override fun onClick(view: View) {
        when (kind) {

            // Toggle the parts panel and the reset button
            0 -> {
                val editor = owner as EditorFragment
                val partsPanel = target as View
                // Any state other than VISIBLE, including INVISIBLE, counts as hidden, so that
                // click opens the panel.
                if (partsPanel.visibility == View.VISIBLE) {
                    partsPanel.visibility = View.GONE
                    editor.resetPartsButton.visibility = View.GONE

                    with(payload as FloatingActionButton) {
                        backgroundTintList =
                            ColorStateList.valueOf(MaterialColors.getColor(argument as View, R.attr.colorSecondary))
                        imageTintList =
                            ColorStateList.valueOf(MaterialColors.getColor(argument as View, R.attr.colorOnSecondary))
                    }
                } else {
                    partsPanel.visibility = View.VISIBLE
                    editor.resetPartsButton.visibility = View.VISIBLE

                    with(payload as FloatingActionButton) {
                        backgroundTintList =
                            ColorStateList.valueOf(MaterialColors.getColor(argument as View, R.attr.colorPrimary))
                        imageTintList =
                            ColorStateList.valueOf(MaterialColors.getColor(argument as View, R.attr.colorOnPrimary))
                    }
                }
            }

            // Ask for confirmation when there are changes, otherwise leave the editor
            1 -> {
                val editor = owner as EditorFragment
                val vm = editor.editorViewModel
                // A missing "changed" key counts as unmodified, so the skin is deleted without a
                // prompt.
                val isModified = vm.savedState.get<Boolean>("changed") ?: false

                // Builder.show() creates and shows a new dialog on each such click.
                if (isModified) {
                    (target as AlertDialog.Builder).show()
                } else {
                    // Order is kept: the skin is deleted, the ad and event run, and the back stack
                    // is popped last.
                    editor.skinStore.delete(Skin(argument as String))
                    editor.showInterstitialAd()
                    AppMetrica.reportEvent("EditorExit")
                    (payload as NavController).popBackStack()
                }
            }
        }
    }
}
