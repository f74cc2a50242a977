package app.editor.listeners;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.j_2;

import com.sydarex.skins.popular.ui.editor.EditorFragment;

import io.appmetrica.analytics.AppMetrica;

import app.preview.listeners.PreviewViewModel;
import app.skins2.Skin;
import navigation.NavigationHelper;

/**
 * OnBackPressedCallback implementation for the editor fragment.
 * Shows the dialog when the editor has changes, or navigates back directly.
 */
public final class BackPressHandler extends OnBackPressedCallback {

    public final EditorFragment fragment;
    public final j_2 dialog;
    public final String message;
    public final NavigationHelper navigator;

    public BackPressHandler(EditorFragment fragment, j_2 dialog, String message, NavigationHelper navigator) {
        // true enables the callback from construction, so it handles back presses as soon as it is
        // registered.
        super(true);
        this.fragment = fragment;
        this.dialog = dialog;
        this.message = message;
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
            fragment.skinStore.deleteSkin(new Skin(message));
            //shows ad
            fragment.showInterstitialAd();
            // Logs event into AppMetrica
            AppMetrica.reportEvent("EditorExit");
            //navigates to previous fragment
            navigator.popBackStack();
        }
    }
}
