package colorpicker;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;

import java.util.function.Consumer;

/**
 * The editor's colour picker: a hue/saturation/value view (colorView), a preview of the colour and
 * a done button that hands currentColor to callback (actions.DialogDismissListener). hsv is the
 * colour being edited; selectedColor the one the picker was opened with.
 */
public final class ColorPickerDialog extends Dialog {
    public static float density = 1f;

    public int currentColor;
    public int selectedColor;
    public float[] hsv;
    public Button doneButton;
    public ColorPickerView colorView;
    public View preview;
    public ColorPickerController controller;
    public Consumer<Object> callback;

    public ColorPickerDialog(Activity activity, int themeResId) {
        super(activity, themeResId);
    }

    public static int dpToPx(float dp) {
        return Math.round(dp * density);
    }
}
