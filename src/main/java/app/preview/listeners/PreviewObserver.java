package app.preview.listeners;

import android.graphics.Bitmap;

import androidx.lifecycle.Observer;

import com.sydarex.skins.popular.R;
import com.sydarex.skins.popular.ui.preview.PreviewFragment;

import io.appmetrica.analytics.AppMetrica;

import com.sydarex.skins.popular.utils.PreferencesManager;

/**
 * One observer class for three LiveData values: mode 0 is the loading flag, 1 the favourite skin
 * id, and any other value the loaded bitmap.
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
                // A null value throws on unboxing. True disables share, close and install.
                Boolean loading = (Boolean) state;
                fragment.shareButton.setEnabled(!loading);
                fragment.closeButton.setEnabled(!loading);
                fragment.installButton.setEnabled(!loading);

                break;
            case 1:
                String skinId = (String) state;
                // A null id or another skin's id means not a favourite. That branch leaves the
                // icon unchanged and reports "Like" on every such update.
                if (skinId != null &&  skinId.equals(fragment.skinId)) {
                    fragment.favoriteButton.setIconResource(R.drawable.ic_recently_black);
                    fragment.favoriteButton.setOnClickListener(new PreviewClickListener(fragment, 2));
                } else {
                    fragment.favoriteButton.setOnClickListener(new PreviewClickListener(fragment, 3));
                    AppMetrica.reportEvent("Like");
                }
                break;
            default:
                Bitmap skinBitmap = (Bitmap) state;
                fragment.previewBitmap = skinBitmap;
                fragment.renderer.setBitmap(skinBitmap);
                fragment.renderer.settings.shadowEnabled = PreferencesManager.getInstance().checkSwitch();
                fragment.shareButton.setEnabled(true);
                fragment.applyButton.setEnabled(true);
                fragment.installButton.setEnabled(true);
                fragment.favoriteButton.setEnabled(true);
                fragment.loopSwitch.setEnabled(true);
                fragment.settingSwitch.setEnabled(true);

                // pendingFlag and loopSwitch follow renderer autoPlay. setChecked fires the
                // switch's change listener when the state actually changes.
                fragment.pendingFlag = fragment.renderer.settings.autoPlay;
                fragment.loopSwitch.setChecked(fragment.renderer.settings.autoPlay);

                // autoPlaySwitch can be null; the other controls are used without a check.
                if (fragment.autoPlaySwitch != null) {
                    fragment.autoPlaySwitch.setEnabled(true);
                }
                break;
        }
        return;
    }
}
