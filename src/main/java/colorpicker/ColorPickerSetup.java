package colorpicker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Completes a picker whose colorView is already in its layout: a row with the preview (white,
 * tinted to the colour) and the done button goes under the view, and the controller is made.
 */
public final class ColorPickerSetup {
    public ColorPickerSetup(ColorPickerDialog dialog, Context context) {
        GradientDrawable white = new GradientDrawable();
        white.setColor(Color.WHITE);
        dialog.preview = new View(context);
        dialog.preview.setBackground(white);
        LinearLayout row = new LinearLayout(context);
        int margin = ColorPickerDialog.dpToPx(16f);
        row.setPadding(margin, margin, margin, margin);
        row.addView(dialog.preview, new LinearLayout.LayoutParams(0, ColorPickerDialog.dpToPx(40f), 1f));
        row.addView(dialog.doneButton);
        ((LinearLayout) dialog.colorView.getParent()).addView(row);
        dialog.controller = new ColorPickerController(new HsvController(dialog));
    }
}
