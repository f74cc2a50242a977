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
    public final FloatingActionButton eraserButton;
    public final FloatingActionButton pickButton;

    public ColorChooserCallback(EditorFragment fragment, SwatchAdapter adapter, View view, FloatingActionButton eraserButton, FloatingActionButton pickButton) {
        this.fragment = fragment;
        this.adapter = adapter;
        this.view = view;
        this.eraserButton = eraserButton;
        this.pickButton = pickButton;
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
        fragment.brushButton.setBackgroundTintList(ColorStateList.valueOf(MaterialColors.getColor(view, R.attr.colorPrimary)));
        fragment.brushButton.setImageTintList(ColorStateList.valueOf(MaterialColors.getColor(view, R.attr.colorOnPrimary)));
        // brushButton gets the first tint pair and both buttons get the second, the same states
        // SwatchSelectListener sets.
        eraserButton.setBackgroundTintList(ColorStateList.valueOf(MaterialColors.getColor(view, R.attr.colorSecondary)));
        eraserButton.setImageTintList(ColorStateList.valueOf(MaterialColors.getColor(view, R.attr.colorOnSecondary)));
        pickButton.setBackgroundTintList(ColorStateList.valueOf(MaterialColors.getColor(view, R.attr.colorSecondary)));
        pickButton.setImageTintList(ColorStateList.valueOf(MaterialColors.getColor(view, R.attr.colorOnSecondary)));
    }
}
