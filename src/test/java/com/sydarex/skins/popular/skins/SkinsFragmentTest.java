/*
 * Robolectric tests that open SkinsFragment through MainActivity's navigation graph and check what
 * it shows from the seeded backend. open() navigates to the skins destination, runs the pending
 * main-looper work and returns the fragment the nav host now shows, keeping the NavController in
 * nav for later checks. waitForTitles() polls the adapter's paged list through the inherited
 * waitFor until its titles match an exact order. The last test drives SkinsDataSource on its own
 * against a different server.
 */
package com.sydarex.skins.popular.skins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.fragment.NavHostFragment;
import androidx.paging.PagedList;
import androidx.paging.PositionalDataSource;
import androidx.recyclerview.widget.RecyclerView;

import com.parse.Parse;
import com.parse.ParseReset;
import com.sydarex.skins.popular.AppTestBase;
import com.sydarex.skins.popular.MainActivity;
import com.sydarex.skins.popular.R;
import com.sydarex.skins.popular.ui.skins.Skin;
import com.sydarex.skins.popular.ui.skins.SkinsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.skins2.SkinsDataSource;

/** The skins of a category, read from the seeded backend (stubs/backend, running). */
@RunWith(RobolectricTestRunner.class)
public class SkinsFragmentTest extends AppTestBase {

    private NavController nav;

    /** Opens the category from the main screen as the categories list does. */
    private SkinsFragment open(String categoryId) {
        // setup() takes the activity through create, start and resume, so the nav host fragment
        // exists when findNavController looks it up.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        nav = Navigation.findNavController(activity, R.id.nav_host_fragment_activity_main);
        Bundle args = new Bundle();
        args.putString("categoryId", categoryId);
        args.putInt("version", 1);
        args.putString("name", categoryId);
        nav.navigate(R.id.navigation_skins, args);
        // Fragment navigation is committed through posted work. Idling the main looper runs it, so
        // the fragment is attached and primary before it is fetched.
        shadowOf(Looper.getMainLooper()).idle();
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.nav_host_fragment_activity_main);
        // The host's primary navigation fragment is the destination just navigated to. The cast
        // fails if that is not a SkinsFragment.
        return (SkinsFragment) host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    private static List<String> titles(SkinsFragment fragment) {
        List<String> titles = new ArrayList<>();
        // This is null until the first page reaches the differ. That gives an empty list, which
        // keeps waitForTitles polling.
        PagedList<Skin> list = fragment.skinsAdapter.differ.getCurrentList();
        if (list != null) for (Skin skin : list) titles.add(skin.getTitle());
        return titles;
    }

    private static void waitForTitles(SkinsFragment fragment, String... expected)
            throws InterruptedException {
        // Order and count must both match, so a missing, extra or reordered skin keeps the wait
        // going.
        waitFor(() -> titles(fragment).equals(Arrays.asList(expected)));
    }

    @Test
    public void gridSortsByLikesThenByDateOnTheSecondTabAndGoesBack() throws Exception {
        SkinsFragment fragment = open("catAnimals");
        waitForTitles(fragment, "Pink Pig", "Grey Wolf", "Brown Bear", "Yellow Cat");
        // Gives posted work 100 ms of looper time so the progress bar is gone and the first card
        // is bound. findViewHolderForAdapterPosition returns null for an unbound position.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(View.GONE, fragment.progressBar.getVisibility());
        // This category hides the spinner, while the category of the next test shows it.
        assertEquals(View.GONE, fragment.categorySpinner.getVisibility());
        RecyclerView grid = fragment.requireView().findViewById(R.id.skins_list);
        View card = grid.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Pink Pig", ((TextView) card.findViewById(R.id.title)).getText().toString());
        assertEquals("210", ((TextView) card.findViewById(R.id.likes)).getText().toString());
        assertEquals("40", ((TextView) card.findViewById(R.id.downloads)).getText().toString());

        // The second tab re-sorts by date. Yellow Cat moves from last to second, while Pink Pig
        // stays first.
        fragment.tabLayout.getTabAt(1).select();
        waitForTitles(fragment, "Pink Pig", "Yellow Cat", "Grey Wolf", "Brown Bear");

        Toolbar toolbar = fragment.requireView().findViewById(R.id.toolbar);
        // The toolbar's navigation button is found as an ImageButton child, and every ImageButton
        // there is clicked.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.id.navigation_categories, nav.getCurrentDestination().getId());
    }

    @Test
    public void heroesFollowTheDeviceLanguageUntilTheSpinnerChoosesAll() throws Exception {
        SkinsFragment fragment = open("q9D2XJbZkJ");
        Spinner spinner = fragment.categorySpinner;
        assertEquals(View.VISIBLE, spinner.getVisibility());
        // Before any spinner choice only four skins load, the ones for the device language.
        waitForTitles(fragment, "White Wizard", "Red Knight", "Blue Mage", "Black Ranger");

        // English order: English, Russian / Ukrainian, Portuguese, all languages.
        assertEquals("All languages", spinner.getItemAtPosition(3));
        // All languages widens the list to eight. The four from before keep their relative order:
        // White Wizard, Red Knight, Blue Mage, Black Ranger.
        spinner.setSelection(3);
        waitForTitles(fragment, "Green Archer", "Purple Ninja", "White Wizard", "Red Knight",
                "Blue Mage", "Gold Paladin", "Orange Pirate", "Black Ranger");
    }

    @Test
    public void tappingASkinHandsThePreviewItsArguments() throws Exception {
        SkinsFragment fragment = open("catMobs001");
        waitForTitles(fragment, "Green Creeper", "Dark Enderman", "Bone Skeleton", "Slime Cube");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        List<Bundle> opened = new ArrayList<>();
        // NavController calls a new listener at once with the current destination. That is the
        // skins screen, so only the click can add to opened.
        nav.addOnDestinationChangedListener((controller, destination, arguments) -> {
            if (destination.getId() == R.id.preview) opened.add(arguments);
        });
        RecyclerView grid = fragment.requireView().findViewById(R.id.skins_list);
        // No looper idle follows, so navigation to the preview must happen within performClick for
        // the size check below.
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();

        assertEquals(1, opened.size());
        Bundle args = opened.get(0);
        assertEquals("mobsSkin01", args.getString("id"));
        String files = "http://localhost:1337/parse/files/skins/";
        assertEquals(files + "mobsSkin01-skin.png", args.getString("skinUrl"));
        assertEquals(files + "mobsSkin01-preview.png", args.getString("previewUrl"));
        // Title and description are expected with a trailing space, so trimming anywhere on the
        // way to the preview fails these checks.
        assertEquals("Green Creeper ", args.getString("title"));
        assertEquals("A green creeper skin. ", args.getString("description"));
        assertEquals(400, args.getInt("likes"));
        assertEquals(620, args.getInt("downloads"));
        assertFalse(args.getBoolean("is128"));
    }

    @Test
    public void withNoConnectionTheFirstPageArrivesEmpty() {
        // Replaces the Parse setup with one aimed at port 1 on localhost with no retries, away
        // from the seeded backend.
        ParseReset.destroy();
        Parse.initialize(new Parse.Configuration.Builder(RuntimeEnvironment.getApplication())
                .applicationId("skins").server("http://localhost:1/parse/").maxRetries(0).build());
        SkinsDataSource source = new SkinsDataSource(5);
        source.category = "catAnimals";
        source.languages = new String[]{""};
        List<List<Skin>> pages = new ArrayList<>();
        // The params are start 0, load size 1000, page size 1000, with placeholders off. The check
        // below needs the callback to run before loadInitial returns.
        source.loadInitial(new PositionalDataSource.LoadInitialParams(0, 1000, 1000, false),
                new PositionalDataSource.LoadInitialCallback<Skin>() {
                    @Override
                    public void onResult(List<Skin> data, int position, int totalCount) {
                        pages.add(data);
                    }

                    @Override
                    public void onResult(List<Skin> data, int position) {
                        pages.add(data);
                    }
                });
        // Exactly one result is expected, an empty list, so a failed request must still answer the
        // callback. Either overload counts.
        assertEquals(List.of(List.of()), pages);
    }
}
