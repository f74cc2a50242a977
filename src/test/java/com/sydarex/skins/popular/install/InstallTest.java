/*
 * Tests the install dialog, DownloadFragment, in MainActivity under Robolectric. The dialog is
 * opened from the online or favourite preview, or directly by navigation, and its buttons are
 * pressed. offered unwraps the VIEW intent from the chooser the dialog started. pack opens that
 * intent's URI through the content resolver and unzips it into a name to text map, with each PNG
 * reduced to its width. Some tests read the seeded backend's counts through serverCount, and
 * several depend on MainActivity's static ad fields, which outlive each activity.
 */
package com.sydarex.skins.popular.install;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.Navigation;
import androidx.navigation.fragment.NavHostFragment;

import com.sydarex.skins.popular.AppTestBase;
import com.sydarex.skins.popular.MainActivity;
import com.sydarex.skins.popular.R;
import com.sydarex.skins.popular.ui.download.DownloadFragment;
import com.sydarex.skins.popular.ui.favorites.FavoritesViewModel;
import com.sydarex.skins.popular.ui.preview.PreviewFavFragment;
import com.sydarex.skins.popular.ui.preview.PreviewFragment;
import com.sydarex.skins.popular.ui.skins.Skin;
import com.sydarex.skins.popular.utils.PreferencesManager;
import com.yandex.mobile.ads.common.AdError;
import com.yandex.mobile.ads.nativeads.NativeAdView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import app.preview.listeners.PreviewViewModel;
import download.FragmentInterstitialListener;

/** The install dialog: the skin pack it builds and hands to the game, its favourite button and ad slot. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InstallTest extends AppTestBase {

    private MainActivity activity;

    private MainActivity activity() {
        // Built once per test instance; later calls reuse the activity and only idle the looper.
        if (activity == null) activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The open install dialog, if any. */
    private DownloadFragment dialog() {
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.nav_host_fragment_activity_main);
        // Searches all child fragments of the nav host for a DownloadFragment, giving null once
        // the dialog has gone.
        return (DownloadFragment) host.getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof DownloadFragment).findFirst().orElse(null);
    }

    /** Opens the dialog as the preview does, with the skin in the shared preview view model. */
    private DownloadFragment open(String id, String title, Bitmap skin) {
        // The skin travels through the activity-scoped view model, not through the arguments.
        new ViewModelProvider(activity()).get(PreviewViewModel.class).setPreviewBitmap(skin);
        Bundle args = new Bundle();
        args.putString("id", id);
        args.putString("title", title);
        args.putString("descr", "");
        args.putBoolean("isSteve", true);
        // is128 follows the width: 128 gives true, anything else false.
        args.putBoolean("is128", skin.getWidth() == 128);
        Navigation.findNavController(activity, R.id.nav_host_fragment_activity_main).navigate(R.id.installFragment, args);
        idle();
        return dialog();
    }

    private static Bitmap skin(int size, int color) {
        Bitmap skin = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        skin.eraseColor(color);
        return skin;
    }

    private static void tap(DownloadFragment dialog, int button) {
        dialog.requireView().findViewById(button).performClick();
        idle();
    }

    /** The VIEW intent inside the chooser the dialog started. */
    private Intent offered() {
        // Each call consumes one started activity, so two installs give two choosers read in
        // order.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /** The pack's entries (name -> text; the PNG as its width). */
    private Map<String, String> pack(Uri uri) throws Exception {
        Map<String, String> entries = new HashMap<>();
        // The pack URI belongs to the app's provider and is read through the content resolver.
        try (ZipInputStream zip = new ZipInputStream(activity.getContentResolver().openInputStream(uri))) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                // On a ZipInputStream this reads only the current entry's data.
                byte[] bytes = zip.readAllBytes();
                entries.put(e.getName(), e.getName().endsWith(".png")
                        ? String.valueOf(android.graphics.BitmapFactory.decodeByteArray(bytes, 0, bytes.length).getWidth())
                        : new String(bytes, StandardCharsets.UTF_8));
            }
        }
        return entries;
    }

    @Test
    public void installFromThePreviewHandsThePackToTheGameAfterTheAd() throws Exception {
        Bundle args = new Bundle();
        args.putString("id", "heroSkin06");
        // The preview downloads this seeded file before it enables install.
        args.putString("skinUrl", "http://localhost:1337/parse/files/skins/heroSkin06-skin.png");
        args.putString("title", "Orange Pirate");
        Navigation.findNavController(activity(), R.id.nav_host_fragment_activity_main).navigate(R.id.preview, args);
        idle();
        PreviewFragment preview = (PreviewFragment) ((NavHostFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.nav_host_fragment_activity_main)).getChildFragmentManager().getPrimaryNavigationFragment();
        // Polls until the skin has loaded and the install button is enabled.
        waitFor(() -> preview.previewBitmap != null && preview.installButton.isEnabled());
        preview.installButton.performClick();
        // Advancing the clock 11 seconds runs the delayed tasks, including the next ad load.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11)); // the preview's ad was shown: the next loads
        DownloadFragment dialog = dialog();
        assertTrue(dialog.requireDialog().isShowing());
        assertEquals("heroSkin06", dialog.skinId);
        assertTrue(dialog.getSteveModel()); // the seeded skin has wide arms
        // An interstitial is loaded and waiting when the dialog opens.
        assertNotNull(MainActivity.interstitialAd);

        dialog.requireView().findViewById(R.id.download_button).performClick();
        // The click shows and clears the ad at once, before the pack is handed on.
        assertNull(MainActivity.interstitialAd); // shown and used up before the pack
        Intent view = offered();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/x-mcpack", view.getType());
        assertEquals("com.sydarex.skins.popular.provider", view.getData().getAuthority());
        // The read grant lets the receiving app open the content URI.
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Map<String, String> pack = pack(view.getData());
        // Exactly four entries: the skin PNG, manifest.json, skins.json and the en_US lang file.
        assertEquals(4, pack.size());
        assertEquals("64", pack.get("skin_0.png"));
        assertEquals("Orange Pirate", new JSONObject(pack.get("manifest.json")).getJSONObject("header").getString("name"));
        JSONObject skins = new JSONObject(pack.get("skins.json"));
        assertEquals("geometry.humanoid.custom", skins.getJSONArray("skins").getJSONObject(0).getString("geometry"));
        // The serialize name is the prefix plus the title without spaces: "Orange Pirate" gives
        // "PopularSkinsApp_OrangePirate".
        assertEquals("PopularSkinsApp_OrangePirate", skins.getString("serialize_name"));
        assertTrue(pack.get("texts/en_US.lang").contains("skinpack.PopularSkinsApp_OrangePirate=Orange Pirate"));
        File downloads = activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        assertTrue(new File(downloads, "Orange Pirate_pack.mcpack").isFile());
        // The .mcpack file stays in the app's external downloads, while the folder of the same
        // name without the extension is gone.
        assertFalse(new File(downloads, "Orange Pirate_pack").exists());
        idle();
        // The dialog closes once the pack is handed on.
        assertNull(dialog());
    }

    @Test
    public void fromTheFavouritePreviewWithoutAnAdThePackIsBuiltAtOnceForTheSlimModel() throws Exception {
        Bitmap slim = skin(64, Color.BLUE);
        // A transparent texel at (54, 20) is what this test expects to mark slim arms:
        // getSteveModel is false and skins.json names customSlim.
        slim.setPixel(54, 20, Color.TRANSPARENT);
        Bundle args = new Bundle();
        args.putString("id", "favInstall");
        args.putString("title", "Blue One");
        args.putParcelable("skinBitmap", slim);
        Navigation.findNavController(activity(), R.id.nav_host_fragment_activity_main).navigate(R.id.previewFavFragment, args);
        idle();
        PreviewFavFragment preview = (PreviewFavFragment) ((NavHostFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.nav_host_fragment_activity_main)).getChildFragmentManager().getPrimaryNavigationFragment();
        preview.getInstallButton().performClick();
        idle();
        DownloadFragment dialog = dialog();
        assertEquals("Blue One", dialog.getSkinTitle());
        assertFalse(dialog.getSteveModel());
        // With no interstitial waiting, the download button builds the pack at once.
        assertNull(MainActivity.interstitialAd); // the favourite preview showed it

        tap(dialog, R.id.download_button);
        JSONObject skins = new JSONObject(pack(offered().getData()).get("skins.json"));
        assertEquals("geometry.humanoid.customSlim", skins.getJSONArray("skins").getJSONObject(0).getString("geometry"));
    }

    @Test
    public void theServerCountsTwoInstallsOfASkinOnce() throws Exception {
        int before = serverCount("heroSkin07", "downloads");
        tap(open("heroSkin07", "White Wizard", skin(64, Color.WHITE)), R.id.download_button);
        tap(open("heroSkin07", "White Wizard", skin(64, Color.WHITE)), R.id.download_button);
        assertNotNull(offered());
        assertNotNull(offered());
        // After two installs of one id, the count must reach one more than before; the 500 ms
        // pause then gives a second increment time to show.
        waitFor(() -> serverCount("heroSkin07", "downloads") == before + 1);
        Thread.sleep(500);
        assertEquals(before + 1, serverCount("heroSkin07", "downloads"));
    }

    @Test
    public void withoutAnAppForThePackAToastShowsAndTheDialogStays() {
        // checkActivities(true) makes starting an activity with no handler throw, as on a device
        // without an app for the pack.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        DownloadFragment dialog = open("heroSkin08", "Black Ranger", skin(64, Color.BLACK));
        tap(dialog, R.id.download_button);
        assertEquals("error_install_pack", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.requireDialog().isShowing());
        // A failed hand-off does not record the skin as downloaded.
        assertFalse(PreferencesManager.getInstance().checkDownload("heroSkin08"));
    }

    @Test
    public void anAdThatFailsToShowStillLeadsToThePack() {
        DownloadFragment dialog = open("heroSkin08", "Black Ranger", skin(64, Color.BLACK));
        // Calls the listener's failure callback directly; the pack must still be offered.
        new FragmentInterstitialListener(dialog).onAdFailedToShow(new AdError("not ready"));
        assertEquals("application/x-mcpack", offered().getType());
    }

    @Test
    public void theSecondButtonStoresTheSkin() throws Exception {
        DownloadFragment dialog = open("installFav128", "Big Red", skin(128, Color.RED));
        LiveData<List<Skin>> store = new FavoritesViewModel(RuntimeEnvironment.getApplication()).getAllSkins();
        // Observing keeps the Room query live, so its value updates after the insert.
        store.observeForever(skins -> { });
        tap(dialog, R.id.add_to_favorites_button);
        waitFor(() -> store.getValue() != null && store.getValue().stream().anyMatch(s -> s.getId().equals("installFav128")));
        Skin stored = store.getValue().stream().filter(s -> s.getId().equals("installFav128")).findFirst().get();
        assertEquals("Big Red", stored.getTitle());
        assertTrue(stored.getIs128());
        assertEquals(128, stored.getSkinBitmap().getWidth());
    }

    @Test
    public void theNativeAdShowsOnlyWhenMainActivityHasOne() {
        // Cleared before the activity is built so the count below starts from zero.
        MainActivity.nativeAds.clear(); // static: earlier tests' activities filled it too
        activity();
        // Building the activity loads exactly one native ad into the static list.
        assertEquals(1, MainActivity.nativeAds.size());
        Object first = MainActivity.nativeAds.get(0);
        DownloadFragment dialog = open("heroSkin01", "Red Knight", skin(64, Color.RED));
        ViewGroup slot = dialog.requireView().findViewById(R.id.ad_container_download);
        NativeAdView ad = (NativeAdView) slot.getChildAt(0);
        assertEquals(View.VISIBLE, ad.getVisibility());
        dialog.dismiss();
        idle();
        // Dismissing the dialog removes the ad it used from the static list.
        assertFalse(MainActivity.nativeAds.contains(first)); // used up

        MainActivity.nativeAds.clear();
        slot = open("heroSkin01", "Red Knight", skin(64, Color.RED)).requireView().findViewById(R.id.ad_container_download);
        // With the list empty, the slot gets no ad view.
        assertEquals(0, slot.getChildCount());
    }
}
