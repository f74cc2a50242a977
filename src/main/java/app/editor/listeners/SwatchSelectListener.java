/*
 * Applies a tapped swatch as the drawing color. It reads the color at the position the listener
 * was built with and loads it into the renderer's color buffer with picking off. It then restyles
 * the brush, eraser and pick buttons and moves the panel highlight to this holder. The fragment,
 * root view and buttons come from the shared targets object and are cast on each click.
 */
package app.editor.listeners;

import android.content.res.ColorStateList;
import android.view.View;

import com.google.android.material.color.MaterialColors;
import com.sydarex.skins.popular.R;
import com.sydarex.skins.popular.ui.editor.EditorFragment;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * Selects a swatch colour and propagates it to the editor viewport.
 */
public final class SwatchSelectListener implements View.OnClickListener {

    public final SwatchViewHolder viewHolder;
    public final int position;
    public final SwatchTargets targets;

    public SwatchSelectListener(SwatchViewHolder viewHolder, int position, SwatchTargets targets) {
        this.viewHolder = viewHolder;
        this.position = position;
        this.targets = targets;
    }

    @Override
    public void onClick(View v) {
        // position is fixed when the listener is built, while the highlight below uses the
        // holder's current adapter position, so the two can differ if items move after binding.
        int selectedColor = viewHolder.adapter.colors[position];
        EditorFragment fragment = (EditorFragment) targets.fragment;
        // Picking is turned off before the color is set, so one tap both leaves pick mode and
        // changes the brush color.
        fragment.skinEditor.getMyRender().pickColor = false;
        // Selects color in editor
        fragment.skinEditor.getMyRender().setColorBuffer(selectedColor);
        // Hides the add-colour button
        fragment.addColorButton.setVisibility(View.GONE);
        // Resets FABs
        fragment.brushButton.setBackgroundTintList(ColorStateList.valueOf(MaterialColors.getColor((View) targets.root, R.attr.colorPrimary)));
        fragment.brushButton.setImageTintList(ColorStateList.valueOf(MaterialColors.getColor((View) targets.root, R.attr.colorOnPrimary)));
        FloatingActionButton button = (FloatingActionButton) targets.eraserButton;
        button.setBackgroundTintList(ColorStateList.valueOf(MaterialColors.getColor((View) targets.root, R.attr.colorSecondary)));
        button.setImageTintList(ColorStateList.valueOf(MaterialColors.getColor((View) targets.root, R.attr.colorOnSecondary)));
        FloatingActionButton secondaryButton = (FloatingActionButton) targets.pickButton;
        secondaryButton.setBackgroundTintList(ColorStateList.valueOf(MaterialColors.getColor((View) targets.root, R.attr.colorSecondary)));
        secondaryButton.setImageTintList(ColorStateList.valueOf(MaterialColors.getColor((View) targets.root, R.attr.colorOnSecondary)));
        //highlights chosen item in the swatches panel
        viewHolder.adapter.notifyItemChanged(viewHolder.adapter.selectedPosition);
        // The old row is notified before selectedPosition changes so it redraws without the
        // highlight, and the new row is notified after.
        viewHolder.adapter.selectedPosition = viewHolder.getAdapterPosition();
        viewHolder.adapter.notifyItemChanged(viewHolder.adapter.selectedPosition);
    }
}
