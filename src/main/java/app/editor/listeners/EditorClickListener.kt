package app.editor.listeners

import android.content.res.ColorStateList
import android.view.View
import androidx.appcompat.app.a_2
import app.dialogs.ExitConfirmation
import app.skins2.Skin
import com.sydarex.skins.popular.ui.editor.EditorFragment
import com.google.android.material.floatingactionbutton.FloatingActionButton
import io.appmetrica.analytics.AppMetrica
import n0.A_2
import u5.i_2
import x5.p_2

/**
 * The constructor is private so each public constructor fixes the kind and the slot order the
 * casts in onClick rely on. For kind 2 the context goes into owner and the div into target.
 */
class EditorClickListener private constructor(
    val kind: Int,
    val owner: Any,
    val target: Any,
    val argument: Any,
    val payload: Any,
) : View.OnClickListener {

    constructor(
        editor: EditorFragment,
        colorBar: View,
        toggleFab: FloatingActionButton,
        parent: View,
    ) : this(0, editor, colorBar, parent, toggleFab)

    constructor(
        editor: EditorFragment,
        exitDialog: ExitConfirmation,
        skinPath: String,
        navController: A_2,
    ) : this(1, editor, exitDialog, skinPath, navController)

    constructor(
        div: View,
        decodeJob: List<*>,
        context: i_2,
        actionHandler: p_2,
    ) : this(2, context, div, actionHandler, decodeJob)

    override fun onClick(view: View) {
        when (kind) {

            // Toggle the color bar and the share button
            0 -> {
                val editor = owner as EditorFragment
                val colorBar = target as View
                // Hiding and showing swap the same pair of tint colours on the toggle button, so
                // the two states stay mirrored.
                if (colorBar.visibility == View.VISIBLE) {
                    colorBar.visibility = View.GONE
                    editor.shareFab.visibility = View.GONE

                    with(payload as FloatingActionButton) {
                        backgroundTintList =
                            ColorStateList.valueOf(a_2.K(2130968924, argument as View))
                        imageTintList =
                            ColorStateList.valueOf(a_2.K(2130968897, argument as View))
                    }
                } else {
                    colorBar.visibility = View.VISIBLE
                    editor.shareFab.visibility = View.VISIBLE

                    with(payload as FloatingActionButton) {
                        backgroundTintList =
                            ColorStateList.valueOf(a_2.K(2130968914, argument as View))
                        imageTintList =
                            ColorStateList.valueOf(a_2.K(2130968896, argument as View))
                    }
                }
            }

            // Ask for confirmation when there are changes, otherwise leave the editor
            1 -> {
                val editor = owner as EditorFragment
                val vm = editor.editorViewModel
                // A missing "changed" entry counts as unmodified, so the editor closes without
                // asking.
                val isModified = vm.savedState.get<Boolean>("changed") ?: false

                if (isModified) {
                    (target as ExitConfirmation).dialog.show()
                } else {
                    // Order is kept: the skin is emitted, the ad and event run, and p on the
                    // controller is called last.
                    editor.skinStore.emit(Skin(argument as String))
                    editor.showInterstitialAd()
                    AppMetrica.reportEvent("EditorExit")
                    (payload as A_2).p()
                }
            }

            else -> {
                val context = owner as i_2
                val actionHandler = argument as p_2
                val div = target as View
                val decodeJob = payload as List<*>
                com.bumptech.glide.c_2.E(view, context.a.`getInputFocusTracker$div_release`())
                // The view takes focus before the action handler runs.
                view.requestFocus()

                actionHandler.d(context, div, decodeJob, "click")
            }
        }
    }
}
