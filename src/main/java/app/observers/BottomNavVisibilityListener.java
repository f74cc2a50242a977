/*
 * Toggles a bottom navigation bar on every navigation change, hiding it for a fixed set of
 * destination ids and showing it for all others.
 */
package app.observers;

import android.os.Bundle;
import android.view.View;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.sydarex.skins.popular.R;

import androidx.navigation.NavController;
import androidx.navigation.NavDestination;

public final class BottomNavVisibilityListener implements NavController.OnDestinationChangedListener {
    public final BottomNavigationView bottomNav;

    public BottomNavVisibilityListener(BottomNavigationView bottomNavigationView) {
        this.bottomNav = bottomNavigationView;
    }

    @Override
    public final void onDestinationChanged(NavController controller,
                  NavDestination destination, Bundle arguments) {
        // Only the destination's id decides the outcome; the controller and arguments are ignored,
        // and some ids are matched as raw numbers next to the named resource ids.
        int destinationId = destination.getId();
        // The bottom navigation is hidden on these destinations.
        if (destinationId == R.id.navigation_skins
                || destinationId == R.id.installFragment
                || destinationId == R.id.previewFavFragment
                || destinationId == 2131362825
                || destinationId == R.id.preview
                || destinationId == 2131362827
                || destinationId == R.id.workPlaceFragment
                || destinationId == 2131362224
        ) {
            // GONE, so the bar also gives up its layout space.
            this.bottomNav.setVisibility(View.GONE);
        } else {
            // Every other destination makes the bar visible again, so the bar follows the latest
            // destination rather than an earlier hide.
            this.bottomNav.setVisibility(View.VISIBLE);
        }
    }
}
