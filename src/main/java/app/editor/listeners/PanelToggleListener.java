package app.editor.listeners;

import android.content.res.ColorStateList;
import android.view.View;

import com.google.android.material.color.MaterialColors;
import com.sydarex.skins.popular.R;
import com.sydarex.skins.popular.ui.editor.EditorFragment;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * Switches color picking off (mode 0, also clearing the color buffer) or on (any other mode)
 * and tints the buttons to match.
 */
public final class PanelToggleListener implements View.OnClickListener {

    /**
     * 0 turns picking off, sets the color buffer to 0 and hides the add-colour button. Any other value
     * turns picking on and shows the add-colour button.
     */
    public final int mode;
    public final EditorFragment fragment;
    public final FloatingActionButton button;
    public final View view;
    public final FloatingActionButton secondaryButton;

    public PanelToggleListener(EditorFragment fragment, FloatingActionButton button, View view, FloatingActionButton secondaryButton, int mode) {
        this.mode = mode;
        this.fragment = fragment;
        this.button = button;
        this.view = view;
        this.secondaryButton = secondaryButton;
    }

    @Override
    public void onClick(View v) {
        // Both branches apply identical tints: button gets the first pair, brushButton and
        // secondaryButton get the second. Only the picking state, the buffer and the add-colour
        // button differ.
        switch (mode) {
            case 0:
                fragment.skinEditor.getMyRender().pickColor = false;
                fragment.skinEditor.getMyRender().setColorBuffer(0);
                // Hidden add-colour button
                fragment.addColorButton.setVisibility(View.GONE);
                button.setBackgroundTintList(ColorStateList.valueOf(MaterialColors.getColor(view, R.attr.colorPrimary)));
                button.setImageTintList(ColorStateList.valueOf(MaterialColors.getColor(view, R.attr.colorOnPrimary)));
                fragment.brushButton.setBackgroundTintList(ColorStateList.valueOf(MaterialColors.getColor(view, R.attr.colorSecondary)));
                fragment.brushButton.setImageTintList(ColorStateList.valueOf(MaterialColors.getColor(view, R.attr.colorOnSecondary)));
                secondaryButton.setBackgroundTintList(ColorStateList.valueOf(MaterialColors.getColor(view, R.attr.colorSecondary)));
                secondaryButton.setImageTintList(ColorStateList.valueOf(MaterialColors.getColor(view, R.attr.colorOnSecondary)));
                break;
            default:
                fragment.skinEditor.getMyRender().pickColor = true;
                // Shown add-colour button
                fragment.addColorButton.setVisibility(View.VISIBLE);
                button.setBackgroundTintList(ColorStateList.valueOf(MaterialColors.getColor(view, R.attr.colorPrimary)));
                button.setImageTintList(ColorStateList.valueOf(MaterialColors.getColor(view, R.attr.colorOnPrimary)));
                fragment.brushButton.setBackgroundTintList(ColorStateList.valueOf(MaterialColors.getColor(view, R.attr.colorSecondary)));
                fragment.brushButton.setImageTintList(ColorStateList.valueOf(MaterialColors.getColor(view, R.attr.colorOnSecondary)));
                secondaryButton.setBackgroundTintList(ColorStateList.valueOf(MaterialColors.getColor(view, R.attr.colorSecondary)));
                secondaryButton.setImageTintList(ColorStateList.valueOf(MaterialColors.getColor(view, R.attr.colorOnSecondary)));
                break;
        }
    }
}
