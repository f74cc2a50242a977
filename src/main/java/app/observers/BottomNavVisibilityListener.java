package app.observers;

import android.os.Bundle;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import androidx.navigation.NavController;
import androidx.navigation.NavDestination;

/**
 * Hides the bottom navigation on a fixed set of destination ids and shows it on every other
 * destination.
 */
public final class BottomNavVisibilityListener implements NavController.OnDestinationChangedListener {
    public final BottomNavigationView bottomNav;

    public BottomNavVisibilityListener(BottomNavigationView bottomNavigationView) {
        this.bottomNav = bottomNavigationView;
    }

    @Override
    public final void onDestinationChanged(NavController navigationHelper,
                  NavDestination destination, Bundle arguments) {
        int destinationId = destination.getId();
        // The bottom navigation is hidden on these destinations.
        if (destinationId == 2131362828
                || destinationId == 2131362823
                || destinationId == 2131362821
                || destinationId == 2131362825
                || destinationId == 2131362826
                || destinationId == 2131362827
                || destinationId == 2131362819
                || destinationId == 2131362224
        ) {
            // 8 is View.GONE, so the bar also gives up its layout space.
            this.bottomNav.setVisibility(8);
        } else {
            // 0 is View.VISIBLE.
            this.bottomNav.setVisibility(0);
        }
    }
}
