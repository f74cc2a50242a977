package colorpicker;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

/** Turns the dialog's hsv into its current colour and shows it (preview and picker view). */
public final class HsvController {
    public final ColorPickerDialog hsvColor;

    public HsvController(ColorPickerDialog hsvColor) {
        this.hsvColor = hsvColor;
    }

    public void refresh() {
        hsvColor.currentColor = Color.HSVToColor(hsvColor.hsv);
        hsvColor.preview.getBackground().setColorFilter(new PorterDuffColorFilter(hsvColor.currentColor, PorterDuff.Mode.MULTIPLY));
        hsvColor.colorView.invalidate();
    }
}
