package app.editor.listeners;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;

import androidx.navigation.NavController;

import com.sydarex.skins.popular.R;
import com.sydarex.skins.popular.render.SkinRender;
import com.sydarex.skins.popular.ui.editor.EditorFragment;
import com.sydarex.skins.popular.ui.skins.Skin;

import io.appmetrica.analytics.AppMetrica;

import java.util.Date;
import java.util.UUID;

/**
 * Save-exit dialog listener: mode 0 = save skin, mode 1 = discard changes.
 */
public final class SaveDialogListener implements DialogInterface.OnClickListener {

    /**
     * The constructor sets the mode: (navigator, draftId) gives 0 and saves, while (draftId,
     * navigator) gives 1 and discards. Swapping the argument order swaps the behavior.
     */
    public final int mode;
    public final EditorFragment fragment;
    public final NavController navigator;
    public final String draftId;

    public SaveDialogListener(EditorFragment fragment, NavController navigator, String draftId) {
        this.mode = 0;
        this.fragment = fragment;
        this.navigator = navigator;
        this.draftId = draftId;
    }

    public SaveDialogListener(EditorFragment fragment, String draftId, NavController navigator) {
        this.mode = 1;
        this.fragment = fragment;
        this.draftId = draftId;
        this.navigator = navigator;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (mode) {
            case 0: {
                // canSave blocks repeated saves from quick taps. It is cleared below and set back
                // 200 ms later by SaveFlagResetter.
                if (fragment.canSave) {
                    NavController navController = navigator;
                    // Generated every time, but used only when the source is not "fromFav".
                    String idSkin = UUID.randomUUID().toString();
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("skinBitmap", fragment.skinEditor.getMyRender().maskBitmap());
                    bundle.putString("title", fragment.skinTitle);
                    bundle.putString("description", fragment.skinDescription);
                    bundle.putBoolean("is128", fragment.is128Skin);
                    // Saving a skin from Favorites passes "fromFav"
                    if (fragment.source != null && fragment.source.equals("fromFav")) {
                        // Keeps the existing skin id
                        bundle.putString("id", fragment.skinId);

                        // Builds the skin entry
                        Skin skin = new Skin(fragment.skinId,
                                fragment.skinEditor.getMyRender().maskBitmap(),
                                SkinRender.sideBySide(
                                        SkinRender.renderBodyFront(fragment.skinEditor.getMyRender().maskBitmap()),
                                        SkinRender.renderBodyBack(fragment.skinEditor.getMyRender().maskBitmap())),
                                new Date(),
                                fragment.skinTitle,
                                fragment.skinDescription,
                                fragment.is128Skin);

                        // Stores the skin
                        fragment.skinStore.insert(skin);
                        fragment.editorViewModel.setPreviewBitmap(fragment.skinEditor.getMyRender().maskBitmap());
                        AppMetrica.reportEvent("EditorSave");

                        // Navigates only while the given destination is current
                        if (navController.getCurrentDestination().getId() == R.id.workPlaceFragment)
                            navController.navigate(R.id.action_favorite_to_skin, bundle, null);
                    } else {
                        // Uses a new skin id
                        bundle.putString("id", idSkin);

                        // Builds the skin entry
                        Skin skin = new Skin(idSkin,
                                fragment.skinEditor.getMyRender().maskBitmap(),
                                SkinRender.sideBySide(
                                        SkinRender.renderBodyFront(fragment.skinEditor.getMyRender().maskBitmap()),
                                        SkinRender.renderBodyBack(fragment.skinEditor.getMyRender().maskBitmap())),
                                new Date(),
                                fragment.skinTitle,
                                fragment.skinDescription,
                                fragment.is128Skin);

                        // Stores the skin
                        fragment.skinStore.insert(skin);
                        fragment.editorViewModel.setPreviewBitmap(fragment.skinEditor.getMyRender().maskBitmap());
                        AppMetrica.reportEvent("EditorSave");

                        // Navigates only while the given destination is current
                        if (navController.getCurrentDestination().getId() == R.id.workPlaceFragment) {
                            navController.navigate(R.id.action_editor_to_portfolio, bundle, null);
                        }
                    }
                    // Blocks another save until the delayed reset runs
                    fragment.canSave = false;
                    // new Handler() with no argument binds to the calling thread's Looper. This
                    // must run on a thread that has one, as dialog clicks on the main thread do.
                    new Handler().postDelayed(new SaveFlagResetter(fragment, 0), 200);
                    fragment.showInterstitialAd();
                }
                // Deletes the skin entry with this id
                fragment.skinStore.delete(new Skin(draftId));
                // Marks the editor as unchanged
                fragment.editorViewModel.savedState.set("changed", false);
                break;
            }
            // The discard path stores nothing. It removes the entry with id draftId, clears the
            // changed state, and leaves the editor.
            default: {
                // Deletes the skin entry with this id
                fragment.skinStore.delete(new Skin(draftId));
                // Marks the editor as unchanged
                fragment.editorViewModel.savedState.set("changed", false);
                // The ad is requested before popBackStack leaves the editor.
                fragment.showInterstitialAd();
                AppMetrica.reportEvent("EditorExit");
                navigator.popBackStack();
                break;
            }
        }
    }
}
