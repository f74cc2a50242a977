package actions;

import android.view.View;

import colorpicker.ColorPickerDialog;

/**
 * A dialog button; kind 19 is the colour picker's done button: the colour goes to the picker's
 * callback and the picker closes.
 */
public final class DialogDismissListener implements View.OnClickListener {
    public final ColorPickerDialog dialog;
    public final int kind;

    public DialogDismissListener(ColorPickerDialog dialog, int kind) {
        this.dialog = dialog;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 19:
                dialog.callback.accept(dialog.currentColor);
                dialog.dismiss();
                break;
        }
    }
}
