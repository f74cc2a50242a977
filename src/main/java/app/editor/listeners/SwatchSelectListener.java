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

    public final SwatchViewHolder adapter;
    public final int position;
    public final androidx.fragment.app.e_2 holder;

    public SwatchSelectListener(SwatchViewHolder adapter, int position, androidx.fragment.app.e_2 holder) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // The color comes from the position given to the constructor, while the highlight below
        // uses getAdapterPosition().
        int selectedColor = adapter.adapter.colors[position];
        EditorFragment fragment = (EditorFragment) holder.c;
        // Picking mode is switched off before the chosen color is set.
        fragment.skinEditor.getMyRender().pickColor = false;
        // Selects color in editor
        fragment.skinEditor.getMyRender().setColorBuffer(selectedColor);
        // Hides edit button
        fragment.editButton.setVisibility(View.GONE);
        // Resets FABs
        fragment.saveFab.setBackgroundTintList(ColorStateList.valueOf(MaterialColors.getColor((View) holder.b, R.attr.colorPrimary)));
        fragment.saveFab.setImageTintList(ColorStateList.valueOf(MaterialColors.getColor((View) holder.b, R.attr.colorOnPrimary)));
        FloatingActionButton button = (FloatingActionButton) holder.d;
        button.setBackgroundTintList(ColorStateList.valueOf(MaterialColors.getColor((View) holder.b, R.attr.colorSecondary)));
        button.setImageTintList(ColorStateList.valueOf(MaterialColors.getColor((View) holder.b, R.attr.colorOnSecondary)));
        FloatingActionButton secondaryButton = (FloatingActionButton) holder.f;
        secondaryButton.setBackgroundTintList(ColorStateList.valueOf(MaterialColors.getColor((View) holder.b, R.attr.colorSecondary)));
        secondaryButton.setImageTintList(ColorStateList.valueOf(MaterialColors.getColor((View) holder.b, R.attr.colorOnSecondary)));
        //highlights chosen item in the swatches panel
        adapter.adapter.notifyItemChanged(adapter.adapter.selectedPosition);
        // The old row is notified before selectedPosition moves, so it loses the highlight.
        // getAdapterPosition() returns -1 (NO_POSITION) while the holder has no current adapter
        // position.
        adapter.adapter.selectedPosition = adapter.getAdapterPosition();
        adapter.adapter.notifyItemChanged(adapter.adapter.selectedPosition);
    }
}
