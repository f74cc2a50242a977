/*
 * Handles a tap on a PagedSkinAdapter row. It navigates with the row's Bundle when the current
 * destination is the one for its mode, then disables taps on the owner. Mode 0 goes from
 * favourites to the favourites preview, and mode 1 uses fixed numeric destination and action ids.
 * Any other mode goes from the skins list to the preview. Each mode clears the owner's clickable
 * flag after a tap it accepts, whether or not it navigated, and posts a PagedSkinEnableRunnable
 * that sets the flag back 200 ms later.
 */
package app.skins;

import android.os.Bundle;
import android.view.View;

import androidx.navigation.Navigation;

import com.sydarex.skins.popular.R;

/**
 * Throttled click for PagedSkinAdapter rows. Unlike SkinClickListener, mode 0 here also checks the
 * current destination before navigating.
 */
public final class PagedSkinClickListener
implements View.OnClickListener {
    public final int mode;
    public final PagedSkinAdapter owner;
    public final Bundle args;

    public PagedSkinClickListener(PagedSkinAdapter pagedSkinAdapter, Bundle bundle, int mode) {
        this.mode = mode;
        this.owner = pagedSkinAdapter;
        this.args = bundle;
    }

    @Override
    public void onClick(View view) {
        switch (this.mode) {
            case 0: {
                // A tap while clickable is false, which means within 200 ms of an accepted tap on
                // any row, is ignored.
                if (this.owner.clickable) {
                    if (Navigation.findNavController(view).getCurrentDestination().getId() == R.id.navigation_favorites) {
                        Navigation.findNavController(view).navigate(R.id.action_navigation_favorites_to_navigation_favpreview, this.args);
                    }
                    this.owner.clickable = false;
                    // The runnable's mode number differs from this listener's, but every
                    // PagedSkinEnableRunnable mode does the same thing.
                    this.owner.handler.postDelayed(new PagedSkinEnableRunnable(this.owner, 2), 200L);
                }
                return;
            }
            case 1: {
                if (this.owner.clickable) {
                    if (Navigation.findNavController(view).getCurrentDestination().getId() == 2131362827) {
                        Navigation.findNavController(view).navigate(2131361879, this.args);
                    }
                    this.owner.clickable = false;
                    this.owner.handler.postDelayed(new PagedSkinEnableRunnable(this.owner, 1), 200L);
                }
                return;
            }
            default: {
                if (this.owner.clickable) {
                    if (Navigation.findNavController(view).getCurrentDestination().getId() == R.id.navigation_skins) {
                        Navigation.findNavController(view).navigate(R.id.action_navigation_skins_to_navigation_preview, this.args);
                    }
                    this.owner.clickable = false;
                    this.owner.handler.postDelayed(new PagedSkinEnableRunnable(this.owner, 0), 200L);
                }
                return;
            }
        }
    }
}
