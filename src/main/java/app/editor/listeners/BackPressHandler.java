package app.editor.listeners;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AlertDialog;
import androidx.navigation.NavController;

import com.sydarex.skins.popular.ui.editor.EditorFragment;
import com.sydarex.skins.popular.ui.skins.Skin;

import io.appmetrica.analytics.AppMetrica;

import app.preview.listeners.PreviewViewModel;

/**
 * OnBackPressedCallback implementation for the editor fragment.
 * Shows the dialog when the editor has changes, or navigates back directly.
 */
public final class BackPressHandler extends OnBackPressedCallback {

    public final EditorFragment fragment;
    public final AlertDialog dialog;
    public final String draftId;
    public final NavController navigator;

    public BackPressHandler(EditorFragment fragment, AlertDialog dialog, String draftId, NavController navigator) {
        // true enables the callback from construction, so it handles back presses as soon as it is
        // registered.
        super(true);
        this.fragment = fragment;
        this.dialog = dialog;
        this.draftId = draftId;
        this.navigator = navigator;
    }

    @Override
    public void handleOnBackPressed() {
        PreviewViewModel viewModel = fragment.editorViewModel;
        // Boolean.TRUE.equals treats a missing or null "changed" value as unchanged, so back
        // leaves without showing the dialog.
        boolean changed = Boolean.TRUE.equals(viewModel.savedState.get("changed"));
        if (changed) {
            dialog.show();
        } else {
            // Deletes the skin entry with this id
            fragment.skinStore.delete(new Skin(draftId));
            //shows ad
            fragment.showInterstitialAd();
            // Logs event into AppMetrica
            AppMetrica.reportEvent("EditorExit");
            //navigates to previous fragment
            navigator.popBackStack();
        }
    }
}
