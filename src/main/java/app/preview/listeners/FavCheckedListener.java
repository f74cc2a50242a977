/*
 * Reacts to PreviewFavFragment's switches. Mode 0 records the slim choice and reloads the skin
 * into skinRenderer with it; any other mode turns the renderer's shadow on or off and saves that
 * choice through PreferencesManager.
 */
package app.preview.listeners;

import android.widget.CompoundButton;

import com.sydarex.skins.popular.ui.preview.PreviewFavFragment;

import com.sydarex.skins.popular.utils.PreferencesManager;

public final class FavCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final PreviewFavFragment fragment;
    public final int mode;

    public FavCheckedListener(PreviewFavFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (mode) {
            case 0:
                fragment.slim = isChecked;
                // The shadow argument comes from the saved switch value, which is the value the
                // other mode writes.
                fragment.skinRenderer.setSkin(fragment.skinBitmap, isChecked, PreferencesManager.getInstance().checkSwitch());
                break;
            default:
                if (isChecked) {
                    fragment.skinRenderer.settings.shadowEnabled = true;
                    PreferencesManager.getInstance().setSwitch(true);
                } else {
                    fragment.skinRenderer.settings.shadowEnabled = false;
                    PreferencesManager.getInstance().setSwitch(false);
                }
                break;
        }

    }
}
