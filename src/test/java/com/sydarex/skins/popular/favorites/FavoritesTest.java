/*
 * Tests the Room-backed favourites store through FavoritesViewModel and the favourites tab of
 * MainActivity. favourites builds the activity and switches the bottom navigation to the tab. rows
 * reads every stored id with its is128 flag by raw SQL after drain, and added subtracts an earlier
 * snapshot so rows from other tests are ignored. pick answers the photo picker the fragment
 * launched by feeding a file URI back as the activity result, so the import runs as if that file
 * were chosen. value observes a LiveData and waits until its value meets a condition.
 */
package com.sydarex.skins.popular.favorites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.TextView;

import androidx.activity.result.PickVisualMediaRequest;
import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.LiveData;
import androidx.navigation.NavBackStackEntry;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.sydarex.skins.popular.AppTestBase;
import com.sydarex.skins.popular.MainActivity;
import com.sydarex.skins.popular.R;
import com.sydarex.skins.popular.db.SkinRoomDatabase;
import com.sydarex.skins.popular.ui.favorites.FavoritesFragment;
import com.sydarex.skins.popular.ui.favorites.FavoritesViewModel;
import com.sydarex.skins.popular.ui.preview.PreviewFavFragment;
import com.sydarex.skins.popular.ui.skins.Skin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The favourites store (Room) and the favourites screen: its list, its picker import, its flags. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FavoritesTest extends AppTestBase {

    /**
     * Kept so a test can pause and resume the same activity, which triggers the work the fragment
     * does on resume.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    /** Opens the favourites tab of the bottom navigation. */
    private FavoritesFragment favourites() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        ((BottomNavigationView) activity.findViewById(R.id.nav_view)).setSelectedItemId(R.id.navigation_favorites);
        idle();
        // The idle lets the tab switch finish, so the shown fragment is the favourites screen.
        return (FavoritesFragment) shown();
    }

    private Object shown() {
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.nav_host_fragment_activity_main);
        return host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Bitmap bitmap(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    /** Every stored id with its is128, once the pending writes are done. */
    private static Map<String, Boolean> rows() throws Exception {
        drain();
        Map<String, Boolean> rows = new HashMap<>();
        try (Cursor c = SkinRoomDatabase.getDatabase(RuntimeEnvironment.getApplication()).getOpenHelper()
                .getReadableDatabase().query("SELECT id, is128 FROM skins_favorites_table")) {
            while (c.moveToNext()) rows.put(c.getString(0), c.getInt(1) != 0);
        }
        return rows;
    }

    /** The rows added since before. */
    private static Map<String, Boolean> added(Map<String, Boolean> before) throws Exception {
        Map<String, Boolean> now = rows();
        // removeAll on the key set removes those entries from the map itself, so ids present
        // before are dropped even if their flag changed.
        now.keySet().removeAll(before.keySet());
        return now;
    }

    /** Answers the picker the favourites screen started with this image. */
    private void pick(Bitmap image) throws Exception {
        // The image goes to a temporary PNG so the picker can hand back a file URI for it.
        File file = File.createTempFile("picked", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        pick(file);
    }

    private void pick(File file) {
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The import must have launched the system photo picker action; any other launch fails
        // here.
        assertEquals(MediaStore.ACTION_PICK_IMAGES, picker.getAction());
        // Delivers RESULT_OK with the file's URI as data, as the picker would.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    private static Skin skin(String id, int color, long time, String title, boolean is128) {
        // A 128 square bitmap for is128 and 64 otherwise, with a 32 by 32 preview in the same
        // colour.
        Bitmap bitmap = bitmap(is128 ? 128 : 64, is128 ? 128 : 64, color);
        return new Skin(id, bitmap, bitmap(32, 32, color), new Date(time), title, "", is128);
    }

    private static <T> T value(LiveData<T> data, java.util.function.Predicate<T> ready) throws InterruptedException {
        // A Room LiveData runs its query only while observed, so a no-op observer keeps the value
        // coming.
        data.observeForever(v -> { });
        waitFor(() -> ready.test(data.getValue()));
        return data.getValue();
    }

    @Test
    public void theStoreAddsListsReplacesAndDeletesKeepingQuotesInParameters() throws Exception {
        FavoritesViewModel store = new FavoritesViewModel(RuntimeEnvironment.getApplication());
        long now = System.currentTimeMillis();
        // Ids with a single quote check that the store binds them as parameters; the quote must
        // survive the round trip.
        store.insert(skin("it's older", Color.RED, now - 1000, "Old", true));
        store.insert(skin("it's newer", Color.BLUE, now, "New", false));
        // The two inserts run in parallel, so the wait is for both rows rather than a fixed order.
        List<Skin> skins = value(store.getAllSkins(), l -> l != null && l.size() == 2); // the writes run in parallel
        // Newest first by date: "it's newer" is dated now and "it's older" is dated 1000 ms
        // earlier.
        Skin newer = skins.get(0), older = skins.get(1); // the latest first
        assertEquals("it's newer", newer.getId());
        assertEquals("it's older", older.getId());
        assertTrue(older.getIs128());
        // Pixel (100, 100) exists only in a 128 wide bitmap, so the full-size skin was kept.
        assertEquals(Color.RED, older.getSkinBitmap().getPixel(100, 100));
        assertEquals(32, older.getSkinPreviewBitmap().getWidth());

        // The same id with a new date and title replaces the row instead of adding one.
        store.insert(skin("it's older", Color.GREEN, now + 1000, "Replaced", false));
        skins = value(store.getAllSkins(), l -> l.stream().anyMatch(s -> "Replaced".equals(s.getTitle())));
        assertEquals(1, skins.stream().filter(s -> s.getId().equals("it's older")).count());
        assertEquals("it's older", value(store.inBaseId("it's older"), v -> v != null));

        // delete needs only the id, which the one-argument Skin carries.
        store.delete(new Skin("it's older"));
        skins = value(store.getAllSkins(), l -> l.stream().noneMatch(s -> s.getId().equals("it's older")));
        assertTrue(skins.stream().anyMatch(s -> s.getId().equals("it's newer")));
    }

    @Test
    public void picked64And128SkinsAreStoredOthersAreNot() throws Exception {
        FavoritesFragment fragment = favourites();
        Map<String, Boolean> before = rows();
        PickVisualMediaRequest images = new PickVisualMediaRequest.Builder().build();
        fragment.getImport().launch(images);
        pick(bitmap(64, 64, Color.RED));
        fragment.getImport().launch(images);
        pick(bitmap(128, 128, Color.RED));
        // Both the 64 and 128 square images are stored, and only the 128 one is flagged is128.
        assertEquals(2, added(before).size());
        assertEquals(1, added(before).values().stream().filter(is128 -> is128).count());

        fragment.getImport().launch(images);
        pick(bitmap(64, 32, Color.RED));
        // A 64 by 32 image is not stored and shows no toast.
        assertNull(ShadowToast.getLatestToast());
        fragment.getImport().launch(images);
        pick(bitmap(100, 100, Color.RED));
        assertEquals("That's not a Minecraft skin", ShadowToast.getTextOfLatestToast());
        // Clears the toast so the next check cannot pass on the earlier one.
        ShadowToast.reset();
        fragment.getImport().launch(images);
        File text = File.createTempFile("picked", ".txt");
        Files.write(text.toPath(), "no image".getBytes());
        pick(text);
        // A file that does not decode as an image gets the same toast as a wrongly sized one.
        assertEquals("That's not a Minecraft skin", ShadowToast.getTextOfLatestToast());
        // Still only the first two images added rows.
        assertEquals(2, added(before).size());
    }

    @Test
    public void theFavouritesTabListsTheStoredSkinsAndOpensOneInItsPreview() throws Exception {
        new FavoritesViewModel(RuntimeEnvironment.getApplication())
                .insert(skin("tabSkin", Color.YELLOW, System.currentTimeMillis(), "Yellow", true));
        // Called only to drain the insert before the screen opens.
        rows();
        FavoritesFragment fragment = favourites();
        RecyclerView list = fragment.requireView().findViewById(R.id.favorites_list);
        // The skin just stored is the newest, so it is expected first once the adapter fills.
        waitFor(() -> !fragment.adapter.skins.isEmpty() && ((Skin) fragment.adapter.skins.get(0)).getId().equals("tabSkin"));
        assertEquals(fragment.viewModel.getAllSkins().getValue().size(), list.getAdapter().getItemCount());
        idle();
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
        // The row shows "HD " before the stored title for this 128 skin.
        assertEquals("HD Yellow", ((TextView) row.itemView.findViewById(R.id.title)).getText().toString());

        row.itemView.performClick();
        idle();
        PreviewFavFragment preview = (PreviewFavFragment) shown();
        assertEquals("tabSkin", preview.skinId);
        // The preview gets the stored id and the full 128 wide bitmap.
        assertEquals(128, preview.skinBitmap.getWidth());
    }

    @Test
    public void theBackStackFlagsAddARandomSkinOfferTheTemplatesAndOpenThePickerOnce() throws Exception {
        FavoritesFragment fragment = favourites();
        Map<String, Boolean> before = rows();
        NavBackStackEntry entry = NavHostFragment.findNavController(fragment).getCurrentBackStackEntry();
        // The flags go on the current back stack entry's saved state, and pause and resume make
        // the fragment read them.
        entry.getSavedStateHandle().set("template", true);
        entry.getSavedStateHandle().set("3", true);
        controller.pause().resume();
        idle();
        Map<String, Boolean> random = added(before);
        assertEquals(1, random.size());
        // The random skin added is not flagged is128.
        assertFalse(random.values().iterator().next());
        AlertDialog templates = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(2, templates.getListView().getAdapter().getCount());

        // Item 1 launches the picker straight away, with no further dialog.
        templates.getListView().performItemClick(null, 1, 1); // a custom skin from the gallery, at once
        idle();
        pick(bitmap(64, 64, Color.GREEN));
        assertEquals(2, added(before).size());

        // A second resume must find the flags already used, so it launches no picker and adds no
        // row.
        controller.pause().resume();
        idle();
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals(2, added(before).size());
    }
}
