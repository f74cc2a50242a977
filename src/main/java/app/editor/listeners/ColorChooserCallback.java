package app.editor.listeners;

import android.content.res.ColorStateList;
import android.view.View;

import com.google.android.material.color.MaterialColors;
import com.sydarex.skins.popular.R;
import com.sydarex.skins.popular.ui.editor.EditorFragment;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.Objects;
import java.util.function.Consumer;

/**
 * Color chooser result callback: applies the newly chosen color to the swatch panel,
 * renderer, and resets FAB visuals.
 */
public final class ColorChooserCallback implements Consumer<Object> {

    public final EditorFragment fragment;
    public final SwatchAdapter adapter;
    public final View view;
    public final FloatingActionButton primaryButton;
    public final FloatingActionButton secondaryButton;

    public ColorChooserCallback(EditorFragment fragment, SwatchAdapter adapter, View view, FloatingActionButton primaryButton, FloatingActionButton secondaryButton) {
        this.fragment = fragment;
        this.adapter = adapter;
        this.view = view;
        this.primaryButton = primaryButton;
        this.secondaryButton = secondaryButton;
    }

    /**
     * obj must be an Integer; any other type throws ClassCastException at the cast.
     */
    @Override
    public void accept(Object obj) {
        Integer color = (Integer) obj;
        // Selects color in editor
        fragment.skinEditor.getMyRender().setColorBuffer(color);
        // Choosing a color ends picking mode.
        fragment.skinEditor.getMyRender().pickColor = false;

        // Adds the color to the swatches unless it is the selected one
        if (!Objects.equals(adapter.colors[adapter.selectedPosition], color)) {
            adapter.setSelectedColor(color);
            adapter.notifyItemChanged(adapter.selectedPosition);
            adapter.selectedPosition = 0;
            adapter.notifyItemChanged(0);
        }
        // Resets FABs
        fragment.saveFab.setBackgroundTintList(ColorStateList.valueOf(MaterialColors.getColor(view, R.attr.colorPrimary)));
        fragment.saveFab.setImageTintList(ColorStateList.valueOf(MaterialColors.getColor(view, R.attr.colorOnPrimary)));
        // saveFab gets the first tint pair and both buttons get the second, the same states
        // SwatchSelectListener sets.
        primaryButton.setBackgroundTintList(ColorStateList.valueOf(MaterialColors.getColor(view, R.attr.colorSecondary)));
        primaryButton.setImageTintList(ColorStateList.valueOf(MaterialColors.getColor(view, R.attr.colorOnSecondary)));
        secondaryButton.setBackgroundTintList(ColorStateList.valueOf(MaterialColors.getColor(view, R.attr.colorSecondary)));
        secondaryButton.setImageTintList(ColorStateList.valueOf(MaterialColors.getColor(view, R.attr.colorOnSecondary)));
    }
}
