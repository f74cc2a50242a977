package app.editor.listeners;

import android.content.DialogInterface;

import androidx.navigation.fragment.NavHostFragment;

import com.sydarex.skins.popular.ui.editor.EditorFragment;

/**
 * The editor's leave dialog: choice 1 leaves the editor, its changes counted as handled; any other
 * choice only closes the dialog.
 */
public final class DialogChoiceListener implements DialogInterface.OnClickListener {
    public final EditorFragment fragment;
    public final int choice;

    public DialogChoiceListener(EditorFragment fragment, int choice) {
        this.fragment = fragment;
        this.choice = choice;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (choice == 1) {
            fragment.editorViewModel.savedState.set("changed", false);
            NavHostFragment.findNavController(fragment).popBackStack();
        } else {
            dialog.dismiss();
        }
    }
}
