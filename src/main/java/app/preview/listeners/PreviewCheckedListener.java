/*
 * Reacts to PreviewFragment's switches, with mode picking the effect. Mode 0 sets the renderer's
 * shadow and saves it, mode 1 shows or hides nextHatButton and toggles the overlay, and any other
 * value records slim and reloads previewBitmap into the renderer.
 */
package app.preview.listeners;

import android.view.View;
import android.widget.CompoundButton;

import com.sydarex.skins.popular.ui.preview.PreviewFragment;

import com.sydarex.skins.popular.utils.PreferencesManager;

public final class PreviewCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final PreviewFragment fragment;
    public final int mode;

    public PreviewCheckedListener(PreviewFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (mode) {


            case 1:
                // Both branches call toggleOverlay, so each change of the switch flips the overlay
                // once; only the button visibility depends on isChecked.
                if (isChecked) {
                    fragment.nextHatButton.setVisibility(View.VISIBLE);
                    fragment.skinViewModel.toggleOverlay(fragment.is128);

                } else {
                    fragment.nextHatButton.setVisibility(View.GONE);
                    fragment.skinViewModel.toggleOverlay(fragment.is128);

                }
                break;
            case 0:
                if (isChecked) {
                    fragment.renderer.settings.shadowEnabled = true;
                    PreferencesManager.getInstance().setSwitch(true);
                } else {
                    fragment.renderer.settings.shadowEnabled = false;
                    PreferencesManager.getInstance().setSwitch(false);
                }
                break;
            default:
                fragment.slim = isChecked;
                // The shadow argument is read from the saved switch value that mode 0 sets.
                fragment.renderer.setSkin(fragment.previewBitmap, isChecked, PreferencesManager.getInstance().checkSwitch());
                break;
        }

    }
}
