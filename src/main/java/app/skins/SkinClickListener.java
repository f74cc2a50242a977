/*
 * Handles a tap on a SkinAdapter row. While the owner is clickable, it navigates with the row's
 * Bundle, clears the flag and posts a SkinEnableRunnable that sets it back after 200 ms. Mode 0
 * goes to the favourites preview, mode 1 uses fixed numeric ids, and any other mode goes from the
 * skins list to the preview.
 */
package app.skins;

import android.os.Bundle;
import android.view.View;

import androidx.navigation.Navigation;

import com.sydarex.skins.popular.R;

public final class SkinClickListener
implements View.OnClickListener {
    public final int mode;
    public final SkinAdapter owner;
    public final Bundle args;

    public SkinClickListener(SkinAdapter skinAdapter, Bundle bundle, int mode) {
        this.mode = mode;
        this.owner = skinAdapter;
        this.args = bundle;
    }

    @Override
    public void onClick(View view) {
        switch (this.mode) {
            case 0: {
                if (this.owner.clickable) {
                    // Mode 0 skips the destination check, so navigation's own rules decide whether
                    // this action is allowed from the current screen.
                    Navigation.findNavController(view).navigate(R.id.action_navigation_favorites_to_navigation_favpreview, this.args);
                    // Cleared only after an accepted tap, so taps on any row of this adapter in
                    // the next 200 ms are ignored.
                    this.owner.clickable = false;
                    this.owner.handler.postDelayed(new SkinEnableRunnable(this.owner, 1), 200L);
                }
                return;
            }
            case 1: {
                if (this.owner.clickable) {
                    // Modes 1 and 2 navigate only when the current destination is the listed one. The flag is cleared
                    // either way.
                    if (Navigation.findNavController(view).getCurrentDestination().getId() == 2131362827) {
                        Navigation.findNavController(view).navigate(2131361879, this.args);
                    }
                    this.owner.clickable = false;
                    this.owner.handler.postDelayed(new SkinEnableRunnable(this.owner, 2), 200L);
                }
                return;
            }
            default: {
                if (this.owner.clickable) {
                    if (Navigation.findNavController(view).getCurrentDestination().getId() == R.id.navigation_skins) {
                        Navigation.findNavController(view).navigate(R.id.action_navigation_skins_to_navigation_preview, this.args);
                    }
                    this.owner.clickable = false;
                    this.owner.handler.postDelayed(new SkinEnableRunnable(this.owner, 0), 200L);
                }
                return;
            }
        }
    }
}
