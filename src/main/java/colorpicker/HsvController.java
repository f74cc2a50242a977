package colorpicker;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

/** Turns the dialog's hsv into its current colour and shows it (preview and picker view). */
public final class HsvController {
    public final ColorPickerDialog dialog;

    public HsvController(ColorPickerDialog dialog) {
        this.dialog = dialog;
    }

    public void refresh() {
        dialog.currentColor = Color.HSVToColor(dialog.hsv);
        dialog.preview.getBackground().setColorFilter(new PorterDuffColorFilter(dialog.currentColor, PorterDuff.Mode.MULTIPLY));
        dialog.colorView.invalidate();
    }
}
