package app.editor.listeners;

import android.content.DialogInterface;

/**
 * Dismisses any dialog without performing an action.
 */
public final class DismissDialogListener implements DialogInterface.OnClickListener {
    /**
     * The pressed button index is ignored; any click only dismisses.
     */
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
