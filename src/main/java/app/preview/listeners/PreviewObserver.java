/*
 * Observes PreviewFragment's live data, with mode choosing which value arrives and how it is
 * applied. Mode 0 receives a loading flag that disables or enables edit, close and install. Mode 1
 * receives a favorite skin id that sets the favorite button's icon and click action. Any other
 * mode receives the skin bitmap, hands it to the renderer and enables the controls.
 */
package app.preview.listeners;

import android.graphics.Bitmap;

import androidx.lifecycle.Observer;

import com.sydarex.skins.popular.R;
import com.sydarex.skins.popular.ui.preview.PreviewFragment;

import io.appmetrica.analytics.AppMetrica;

import com.sydarex.skins.popular.utils.PreferencesManager;

/**
 * The raw Observer type passes an Object, which each mode casts; a value of another type throws
 * ClassCastException.
 */
public final class PreviewObserver implements Observer {
    public final PreviewFragment fragment;
    public final int mode;

    public PreviewObserver(PreviewFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object state) {
        switch (mode) {
            case 0:
                // A null value throws on unboxing. True disables edit, close and install.
                Boolean loading = (Boolean) state;
                fragment.editButton.setEnabled(!loading);
                fragment.closeButton.setEnabled(!loading);
                fragment.installButton.setEnabled(!loading);

                break;
            case 1:
                String skinId = (String) state;
                // Null or any other id counts as not favorited, so the button gets action 3, which
                // adds the skin.
                if (skinId != null &&  skinId.equals(fragment.skinId)) {
                    fragment.favoriteButton.setIconResource(R.drawable.ic_recently_black);
                    fragment.favoriteButton.setOnClickListener(new PreviewClickListener(fragment, 2));
                } else {
                    fragment.favoriteButton.setOnClickListener(new PreviewClickListener(fragment, 3));
                    // Like is reported for every value that is not this skin's id.
                    AppMetrica.reportEvent("Like");
                }
                break;
            default:
                Bitmap skinBitmap = (Bitmap) state;
                // previewBitmap is the field that the share, favorite and slim handlers read.
                fragment.previewBitmap = skinBitmap;
                fragment.renderer.setBitmap(skinBitmap);
                fragment.renderer.settings.shadowEnabled = PreferencesManager.getInstance().checkSwitch();
                fragment.editButton.setEnabled(true);
                fragment.shareButton.setEnabled(true);
                fragment.installButton.setEnabled(true);
                fragment.favoriteButton.setEnabled(true);
                // In this observer, share, favorite and the switches are enabled only here; the
                // loading branch does not touch them.
                fragment.slimSwitch.setEnabled(true);
                fragment.shadowSwitch.setEnabled(true);

                // slim and slimSwitch follow the renderer's slim setting. setChecked fires the
                // switch's change listener when the state actually changes.
                fragment.slim = fragment.renderer.settings.slim;
                fragment.slimSwitch.setChecked(fragment.renderer.settings.slim);

                // hatSwitch can be null; the other controls are used without a check.
                if (fragment.hatSwitch != null) {
                    fragment.hatSwitch.setEnabled(true);
                }
                break;
        }
        return;
    }
}
