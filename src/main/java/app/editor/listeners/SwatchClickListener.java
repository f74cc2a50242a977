package app.editor.listeners;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.sydarex.skins.popular.ui.editor.EditorFragment;

import java.util.Objects;

import colorpicker.ColorPickerController;
import colorpicker.ColorPickerDialog;
import colorpicker.HsvController;

/**
 * Click listener for swatch-related UI elements:
 *  - mode 0: opens the color picker dialog for the selected swatch
 *  - mode 1: selects the fragment's color in the swatch panel, adding it if it is missing
 */
public final class SwatchClickListener implements View.OnClickListener {

    /**
     * The constructor used fixes the mode: 0 with a ColorPickerDialog, 1 with a RecyclerView.
     * onClick casts target back to that type.
     */
    public final int mode;
    public final EditorFragment fragment;
    public final Object target;
    public final SwatchAdapter adapter;

    // Constructor for Mode 0 (Open ColorPickerDialog)
    public SwatchClickListener(EditorFragment fragment, ColorPickerDialog dialog, SwatchAdapter adapter) {
        this.mode = 0;
        this.fragment = fragment;
        this.target = dialog;
        this.adapter = adapter;
    }

    // Constructor for Mode 1 (Select RecyclerView item)
    public SwatchClickListener(EditorFragment fragment, SwatchAdapter adapter, RecyclerView swatchPanelView) {
        this.mode = 1;
        this.fragment = fragment;
        this.adapter = adapter;
        this.target = swatchPanelView;
    }

    @Override
    public void onClick(View v) {

        switch (mode) {
            case 0:
                // Hides the add-colour button
                fragment.addColorButton.setVisibility(View.GONE);
                // Starts color picker dialog
                ColorPickerDialog colorPickerDialog = (ColorPickerDialog) target;
                // show() comes first because Dialog.onCreate runs on the first show(). Anything
                // the dialog builds there only exists after this call.
                colorPickerDialog.show();
                // Starts the picker from the selected swatch color
                int selectedColor = adapter.colors[adapter.selectedPosition];
                colorPickerDialog.selectedColor = selectedColor;
                colorPickerDialog.preview.getBackground().setColorFilter(new PorterDuffColorFilter(selectedColor, PorterDuff.Mode.MULTIPLY));
                ColorPickerController controller = colorPickerDialog.controller;
                HsvController hsvController = controller.hsvController;
                // Hue, saturation and value are written into the controller's array in place.
                // refresh() follows so the controls show them.
                Color.colorToHSV(selectedColor, hsvController.dialog.hsv);
                controller.hsvController.refresh();
                break;
            default:
                // Selects color in editor
                RecyclerView swatchPanelView = (RecyclerView) target;
                // pickedColor is matched against the swatch colors as a color value. With an
                // empty colors array, selectedIndex stays -1 and the add path runs.
                int pickedColor = fragment.pickedColor;
                int selectedIndex = -1;
                for (int i = 0; i < adapter.colors.length; i++) {
                    if (Objects.equals(adapter.colors[i], pickedColor)) {
                        selectedIndex = i;
                        break;
                    }
                }

                // Scrolls to the color if it is present, else adds it and scrolls to the first item
                if (selectedIndex != -1) {
                    // The old position is notified before selectedPosition moves, so that row
                    // rebinds without the highlight. The new row is notified after. For example,
                    // selected 3 and a match at 5 rebind rows 3 and 5.
                    adapter.notifyItemChanged(adapter.selectedPosition);
                    adapter.selectedPosition = selectedIndex;
                    adapter.notifyItemChanged(selectedIndex);
                    swatchPanelView.scrollToPosition(selectedIndex);
                } else {
                    // After the color is added, the selection moves to index 0 and the list
                    // scrolls there.
                    adapter.setSelectedColor(pickedColor);
                    adapter.notifyItemChanged(adapter.selectedPosition);
                    adapter.selectedPosition = 0;
                    adapter.notifyItemChanged(0);
                    swatchPanelView.scrollToPosition(0);
                }
                // Hides the add-colour button
                fragment.addColorButton.setVisibility(View.GONE);
                // Runs the brush button's own click handling once the selection has changed.
                fragment.brushButton.callOnClick();
                break;
        }
    }
}
