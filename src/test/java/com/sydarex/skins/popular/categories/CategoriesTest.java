/*
 * Drives MainActivity's first screen under Robolectric and checks the categories list it shows,
 * both online from the seeded backend and offline from the local pin labelled "categories". Each
 * test builds the activity through start and polls the adapter count with waitFor until loading
 * finishes. It then reads the row texts through names, which first forces a layout. network swaps
 * the shadowed connectivity manager's active network, and its first call remembers the real
 * NetworkInfo so a later call can switch the connection back on.
 */
package com.sydarex.skins.popular.categories;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.sydarex.skins.popular.AppTestBase;
import com.sydarex.skins.popular.MainActivity;
import com.sydarex.skins.popular.R;
import com.sydarex.skins.popular.ui.categories.CategoriesFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** MainActivity's start screen against the seeded backend (stubs/backend, running). */
@RunWith(RobolectricTestRunner.class)
public class CategoriesTest extends AppTestBase {

    /**
     * The active NetworkInfo captured on the first call to network, so switching on after a switch
     * off restores it rather than leaving null.
     */
    private NetworkInfo connected;

    private void network(boolean on) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Captured only once: after a switch off the manager reports null, and capturing again
        // would lose the connected info.
        if (connected == null) connected = manager.getActiveNetworkInfo();
        // A null active network is what makes the app see no connection; the shadow changes only
        // what getActiveNetworkInfo returns.
        shadowOf(manager).setActiveNetworkInfo(on ? connected : null);
    }

    private static CategoriesFragment start(ActivityController<MainActivity> controller) {
        // setup runs create, start and resume, so the nav host has attached its start destination
        // before it is looked up.
        MainActivity activity = controller.setup().get();
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.nav_host_fragment_activity_main);
        // The primary navigation fragment is the destination on screen; the cast holds only while
        // that start destination is CategoriesFragment.
        return (CategoriesFragment) host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    private static List<String> names(CategoriesFragment fragment) {
        RecyclerView list = fragment.requireView().findViewById(R.id.category_list);
        // The RecyclerView creates row views only after a measure and layout, and only rows that
        // fit the 480 by 2000 box become children and get counted.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.categoryName)).getText().toString());
        }
        return names;
    }

    private static int pinned() throws Exception {
        // fromPin reads only the local datastore under the label "categories", so the count is
        // what the app saved for offline use, not what the server holds.
        return ParseQuery.getQuery("Categories").fromPin("categories").find().size();
    }

    @Test
    public void onlineListIsSortedByOrderAndPinned() throws Exception {
        CategoriesFragment fragment = start(Robolectric.buildActivity(MainActivity.class));
        // The load runs asynchronously, so the test waits for the three seeded categories before
        // reading rows.
        waitFor(() -> fragment.categoriesAdapter.getItemCount() == 3);
        assertEquals(List.of("Heroes", "Animals", "Mobs"), names(fragment));
        assertEquals(View.INVISIBLE, fragment.progressBar.getVisibility());
        assertEquals(View.GONE, fragment.requireView().findViewById(R.id.try_again_button).getVisibility());
        // Pinning can finish after the list is shown, so this polls too; a failing local query
        // counts as not yet pinned.
        waitFor(() -> {
            try {
                return pinned() == 3;
            } catch (Exception e) {
                return false;
            }
        });
    }

    @Test
    public void offlineListComesFromThePin() throws Exception {
        // Fills the pin from the server while still connected, so the offline start below has rows
        // to read.
        ParseObject.pinAll("categories", ParseQuery.getQuery("Categories").orderByDescending("order").find());
        network(false);
        CategoriesFragment fragment = start(Robolectric.buildActivity(MainActivity.class));
        waitFor(() -> fragment.categoriesAdapter.getItemCount() == 3);
        assertEquals(List.of("Heroes", "Animals", "Mobs"), names(fragment));
        // Rows from the pin still come with the missing-connection toast.
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withNothingPinnedTryAgainShowsAndLoadsAgain() throws Exception {
        // Nothing is pinned in this test, so the offline start has nothing to show.
        network(false);
        CategoriesFragment fragment = start(Robolectric.buildActivity(MainActivity.class));
        View retry = fragment.requireView().findViewById(R.id.try_again_button);
        // The retry button appears once the failed load ends, and the adapter stays empty.
        waitFor(() -> retry.getVisibility() == View.VISIBLE);
        assertEquals(0, fragment.categoriesAdapter.getItemCount());

        // The connection must be back before the click, since the click starts a fresh load.
        network(true);
        retry.performClick();
        waitFor(() -> fragment.categoriesAdapter.getItemCount() == 3);
        assertEquals(View.GONE, retry.getVisibility());
        // Only one name is checked here; the order is covered by the online test.
        assertTrue(names(fragment).contains("Mobs"));
    }
}
