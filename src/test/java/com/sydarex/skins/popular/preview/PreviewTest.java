/*
 * Exercises the skin preview screens inside MainActivity's navigation host, against seeded skins
 * served by the backend. start() creates the activity once per test, navigates to a destination
 * with arguments and idles the main looper so that the new fragment is the primary one. open()
 * passes the arguments the skins grid would pass and waits for the downloaded bitmap. A favourite
 * button's state is read from the action field of its click listener, and tap() waits for an
 * expected action before clicking. Other tests drive the two PreviewViewModel classes directly,
 * the share chooser and the favourite preview.
 */
package com.sydarex.skins.popular.preview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.SavedStateHandle;
import androidx.navigation.Navigation;
import androidx.navigation.fragment.NavHostFragment;

import com.sydarex.skins.popular.AppTestBase;
import com.sydarex.skins.popular.MainActivity;
import com.sydarex.skins.popular.R;
import com.sydarex.skins.popular.render.SkinRender;
import com.sydarex.skins.popular.ui.favorites.FavoritesViewModel;
import com.sydarex.skins.popular.ui.preview.PreviewFavFragment;
import com.sydarex.skins.popular.ui.preview.PreviewFragment;
import com.sydarex.skins.popular.ui.skins.Skin;
import com.sydarex.skins.popular.utils.Helper;
import com.sydarex.skins.popular.utils.PreferencesManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.Date;
import java.util.List;

import app.preview.listeners.FavActionClickListener;
import app.preview.listeners.PreviewClickListener;
import app.preview.listeners.PreviewViewModel;

/** The skin previews, against the seeded backend (stubs/backend, running). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PreviewTest extends AppTestBase {

    /**
     * Created lazily by start and reused, so a second open in the same test navigates inside the
     * same activity.
     */
    private MainActivity activity;

    private Fragment start(int destination, Bundle args) {
        if (activity == null) activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Navigation.findNavController(activity, R.id.nav_host_fragment_activity_main).navigate(destination, args);
        // Idling runs the pending navigation so that the destination fragment exists and is
        // primary when it is read below.
        shadowOf(Looper.getMainLooper()).idle();
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.nav_host_fragment_activity_main);
        return host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    /** Opens a seeded skin with the arguments the skins grid gives, and waits for its image. */
    private PreviewFragment open(String id, int likes) throws InterruptedException {
        Bundle args = new Bundle();
        args.putString("id", id);
        // The skin URL is derived from the id and points at that seeded skin's file on the
        // backend.
        args.putString("skinUrl", "http://localhost:1337/parse/files/skins/" + id + "-skin.png");
        args.putString("title", id);
        args.putString("description", "A seeded skin.");
        // Likes are shown formatted: 1200 appears as "1.2K", which the first test checks.
        args.putInt("likes", likes);
        args.putInt("downloads", 25);
        PreviewFragment fragment = (PreviewFragment) start(R.id.preview, args);
        // previewBitmap stays null until the image has loaded, so every test starts with a loaded
        // skin.
        waitFor(() -> fragment.previewBitmap != null);
        return fragment;
    }

    /** The action of a favourite button's listener, which the store's answer sets. */
    private static int action(View button) {
        View.OnClickListener listener = shadowOf(button).getOnClickListener();
        if (listener instanceof PreviewClickListener) return ((PreviewClickListener) listener).action;
        // Returns -1 while no listener is set, so a tap keeps waiting until the store's answer
        // installs one.
        return listener == null ? -1 : ((FavActionClickListener) listener).action;
    }

    private static void tap(View button, int action) throws InterruptedException {
        // Waiting for the expected action first makes the click use the listener installed by the
        // latest store answer rather than a stale one.
        waitFor(() -> action(button) == action);
        button.performClick();
    }

    private static boolean stored(LiveData<List<Skin>> store, String id) {
        List<Skin> skins = store.getValue();
        // A null list, before the store has delivered, counts as not stored.
        return skins != null && skins.stream().anyMatch(skin -> skin.getId().equals(id));
    }

    @Test
    public void openingASeededSkinLoadsItAndEnablesTheControls() throws Exception {
        PreviewFragment fragment = open("heroSkin01", 1200);
        assertEquals(64, fragment.previewBitmap.getWidth());
        // The renderer holds the very same bitmap instance as the fragment, not a copy.
        assertSame(fragment.previewBitmap, fragment.renderer.bitmap);
        assertEquals(View.GONE, fragment.requireView().findViewById(R.id.preview_progress_bar).getVisibility());
        for (View control : new View[]{fragment.editButton, fragment.shareButton, fragment.installButton,
                fragment.favoriteButton, fragment.shadowSwitch, fragment.slimSwitch, fragment.hatSwitch}) {
            assertTrue(control.isEnabled());
        }
        assertEquals("1.2K", fragment.likesView.getText().toString());

        // The seeded skin has wide arms; the switches reach the renderer, and the shadow is kept.
        assertFalse(fragment.slimSwitch.isChecked());
        // Each switch click must reach the renderer's settings. The shadow choice is also saved in
        // preferences, so the next preview opened, heroSkin02, starts with its shadow switch on.
        fragment.slimSwitch.performClick();
        assertTrue(fragment.renderer.settings.slim);
        fragment.shadowSwitch.performClick();
        assertTrue(fragment.renderer.settings.shadowEnabled);
        assertTrue(PreferencesManager.getInstance().checkSwitch());
        assertTrue(open("heroSkin02", 75).shadowSwitch.isChecked());
    }

    @Test
    public void favouriteThenUnfavouriteChangesTheStore() throws Exception {
        PreviewFragment fragment = open("heroSkin03", 310);
        LiveData<List<Skin>> store = fragment.favoritesStore.getAllSkins();
        store.observeForever(skins -> { });
        // In this test action 3 marks a skin that is not stored, and tapping it adds the skin.
        // Action 2 marks a stored skin, and tapping it removes the skin.
        tap(fragment.favoriteButton, 3);
        waitFor(() -> stored(store, "heroSkin03"));
        tap(fragment.favoriteButton, 2);
        waitFor(() -> !stored(store, "heroSkin03"));
    }

    @Test
    public void theLikeReachesTheBackendOnce() throws Exception {
        // Reads the backend count first and passes it in as likes, so the view starts from the
        // server's value.
        int before = serverCount("mobsSkin04", "likes");
        PreviewFragment fragment = open("mobsSkin04", before);
        // Like, unlike, like: the counter must end at before + 1. After the server reaches that
        // value, a half-second pause and a second check make sure no further increment arrives
        // late.
        tap(fragment.favoriteButton, 3);
        tap(fragment.favoriteButton, 2);
        tap(fragment.favoriteButton, 3);
        assertEquals(Helper.format(before + 1), fragment.likesView.getText().toString());
        waitFor(() -> serverCount("mobsSkin04", "likes") == before + 1);
        Thread.sleep(500);
        assertEquals(before + 1, serverCount("mobsSkin04", "likes"));
    }

    @Test
    public void hatsChangeTheSkinBitmap() throws Exception {
        PreviewFragment fragment = open("heroSkin04", 45);
        // Pixel (40,4) is sampled before and after hats; each hat change must alter it.
        int skin = fragment.previewBitmap.getPixel(40, 4);
        fragment.hatSwitch.performClick();
        int firstHat = fragment.previewBitmap.getPixel(40, 4);
        assertEquals(View.VISIBLE, fragment.nextHatButton.getVisibility());
        fragment.nextHatButton.performClick();
        assertNotEquals(skin, firstHat);
        assertNotEquals(firstHat, fragment.previewBitmap.getPixel(40, 4));
        // Hat changes must leave the renderer holding the current preview bitmap.
        assertSame(fragment.previewBitmap, fragment.renderer.bitmap);
    }

    /**
     * A solid, known colour, so any pixel that differs from 0xFF123456 was painted by an overlay
     * or hat.
     */
    private static Bitmap skin(int size) {
        Bitmap skin = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        skin.eraseColor(0xFF123456);
        return skin;
    }

    @Test
    public void overlaysAndHatsGoOnAgainOverASkinOfAnotherSize() {
        // This PreviewViewModel is the one from app.preview.listeners and takes a
        // SavedStateHandle. The class with the same simple name below is written out in full.
        PreviewViewModel overlays = new PreviewViewModel(RuntimeEnvironment.getApplication(), new SavedStateHandle());
        overlays.getPreviewBitmap().setValue(skin(128));
        // Overlays are turned on and cycled on a 128 skin, then the bitmap is swapped for a 64
        // skin before toggling again. The leg pixel (5,50) must keep the base colour afterwards.
        overlays.toggleOverlay(true);
        for (int i = 0; i < 20; i++) overlays.applyOverlay(true); // past the 16 narrow ones
        overlays.toggleOverlay(true);
        overlays.previewBitmap.setValue(skin(64));
        overlays.toggleOverlay(false);
        assertEquals(0xFF123456, overlays.previewBitmap.getValue().getPixel(5, 50)); // a leg, under no hat

        com.sydarex.skins.popular.ui.preview.PreviewViewModel hats =
                new com.sydarex.skins.popular.ui.preview.PreviewViewModel(RuntimeEnvironment.getApplication());
        // The same sequence for the other view model: hats cycled on a 128 skin, then reapplied
        // after switching to a 64 skin.
        hats.setBitmap(skin(128));
        hats.hatOnOff(true);
        for (int i = 0; i < 20; i++) hats.setHat(true);
        hats.hatOnOff(true);
        hats.setBitmap(skin(64));
        hats.hatOnOff(true);
        assertEquals(0xFF123456, hats.getBitmap().getValue().getPixel(5, 50));
    }

    @Test
    public void shareStartsAChooserWithAContentUri() throws Exception {
        PreviewFragment fragment = open("heroSkin05", 260);
        // Sharing must start a chooser wrapping ACTION_SEND. Its stream is a content uri under the
        // app's own provider authority.
        fragment.shareButton.performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals("com.sydarex.skins.popular.provider", uri.getAuthority());
        // The front and the back of the model side by side.
        Bitmap png = BitmapFactory.decodeStream(activity.getContentResolver().openInputStream(uri));
        // The shared PNG is 256 pixels wide.
        assertEquals(256, png.getWidth());
    }

    @Test
    public void favouritePreviewShowsTheStoredSkinAndRemovesIt() throws Exception {
        Bitmap slim = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        slim.eraseColor(Color.RED);
        // The same slim marker as in PickerTest: a red 64x64 skin with pixel (54,20) cleared.
        slim.setPixel(54, 20, Color.TRANSPARENT);
        FavoritesViewModel favorites = new FavoritesViewModel(RuntimeEnvironment.getApplication());
        LiveData<List<Skin>> store = favorites.getAllSkins();
        store.observeForever(skins -> { });
        // Stored and waited on first, so that the favourite screen has a row to remove.
        favorites.insert(new Skin("favSkin01", slim, SkinRender.renderBodyFront(slim), new Date(), "Stored", "", false));
        waitFor(() -> stored(store, "favSkin01"));

        Bundle args = new Bundle();
        args.putString("id", "favSkin01");
        args.putString("title", "Stored");
        // The bitmap is passed directly as a Parcelable, and the renderer receives this same
        // instance with no download.
        args.putParcelable("skinBitmap", slim);
        PreviewFavFragment fragment = (PreviewFavFragment) start(R.id.previewFavFragment, args);
        assertSame(slim, fragment.skinRenderer.bitmap);
        // The slim switch must start checked for this bitmap, whose only mark is the cleared
        // pixel.
        assertTrue(fragment.getSlimSwitch().isChecked());
        assertTrue(fragment.getShareButton().isEnabled());

        // On this screen action 4 removes the stored skin. Afterwards the status text must read
        // "Like".
        tap(fragment.favoriteButton, 4);
        waitFor(() -> !stored(store, "favSkin01"));
        assertEquals("Like", fragment.statusText.getText().toString());
    }
}
