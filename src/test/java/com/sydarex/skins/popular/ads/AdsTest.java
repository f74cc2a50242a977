/*
 * Robolectric tests of how ads are configured and shown, with native graphics so bitmaps render.
 * The two Counted subclasses count show calls before delegating. They are swapped into
 * MainActivity's fields so a test can see how often an ad was shown. navigate moves the main nav
 * host to a destination and returns the fragment now shown. Each show test builds MainActivity and
 * idles so the first ads load, then replaces them and checks that each is shown once and cleared.
 */
package com.sydarex.skins.popular.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.fragment.NavHostFragment;

import com.google.ads.consent.ConsentInformation;
import com.google.android.gms.ads.MobileAds;
import com.sydarex.skins.popular.App;
import com.sydarex.skins.popular.AppTestBase;
import com.sydarex.skins.popular.MainActivity;
import com.sydarex.skins.popular.R;
import com.sydarex.skins.popular.ui.editor.EditorFragment;
import com.sydarex.skins.popular.utils.AdsInit;
import com.yandex.mobile.ads.appopenad.AppOpenAd;
import com.yandex.mobile.ads.appopenad.AppOpenAdLoader;
import com.yandex.mobile.ads.common.AdRequestConfiguration;
import com.yandex.mobile.ads.interstitial.InterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

/** The ads through the SDK stand-ins: the age-based configuration, the app-open ad, the interstitial. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdsTest extends AppTestBase {

    /**
     * shows counts calls to show; the parent's show still runs after the count.
     */
    static class CountedInterstitial extends InterstitialAd {
        int shows;

        @Override
        public void show(Activity activity) {
            shows++;
            super.show(activity);
        }
    }

    /**
     * Same counting as CountedInterstitial, for the app-open ad.
     */
    static class CountedAppOpenAd extends AppOpenAd {
        int shows;

        @Override
        public void show(Activity activity) {
            shows++;
            super.show(activity);
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Fragment navigate(MainActivity activity, int destination, Bundle args) {
        Navigation.findNavController(activity, R.id.nav_host_fragment_activity_main).navigate(destination, args);
        // Idles so the navigation transaction commits before the primary navigation fragment is
        // read; otherwise the old destination could be returned.
        idle();
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.nav_host_fragment_activity_main);
        return host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    @Test
    public void storedAgeSetsTheContentRatingAndUnderAgeTag() {
        Context context = RuntimeEnvironment.getApplication();
        // Each row is an age, the expected max content rating and the expected under-age tag. Rows
        // apply in order, so each starts from the previous row's configuration: 17 and 0 give MA,
        // 14 gives T, and 9 gives PG and 3 gives G, each with the tag set. 30 leaves G and the tag
        // from the age-3 row.
        Object[][] bands = {{17, "MA", false}, {0, "MA", false}, {14, "T", false}, {9, "PG", true}, {3, "G", true},
                {30, "G", true}}; // an age outside the bands keeps what was set before
        for (Object[] band : bands) {
            // commit writes synchronously before the configuration reads the age.
            App.getSharedPreferences().edit().putInt("age", (Integer) band[0]).commit();
            AdsInit.setAdsAndTrackingConfig(context);
            assertEquals("age " + band[0], band[1], MobileAds.getRequestConfiguration().getMaxAdContentRating());
            assertEquals("age " + band[0], band[2], ConsentInformation.getInstance(context).isTaggedForUnderAgeOfConsent());
        }
    }

    @Test
    public void appOpenAdShowsOnReturnToTheForegroundAndTheNextLoadsOnce() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        MainActivity activity = controller.get();
        // The first ad must have loaded during setup and idle. It is then replaced by a counting
        // one, and the loader is wrapped so each loadAd is counted before reaching the real
        // loader.
        assertNotNull("the first ad is preloaded", activity.appOpenAd);
        CountedAppOpenAd ad = new CountedAppOpenAd();
        activity.appOpenAd = ad;
        AppOpenAdLoader loader = activity.appOpenAdLoader;
        int[] loads = {0};
        activity.appOpenAdLoader = new AppOpenAdLoader(activity) {
            @Override
            public void loadAd(AdRequestConfiguration configuration) {
                loads[0]++;
                loader.loadAd(configuration);
            }
        };

        // Going to the background and back shows the stored ad once and clears the field.
        controller.pause().stop().restart().start().resume();
        assertEquals(1, ad.shows);
        assertNull(activity.appOpenAd);
        // The listener is called again by hand, yet loads stays 1, so a dismissal while a load is
        // in flight requests nothing more.
        activity.adEventListener.onAdDismissed(); // a late second dismissal while the next one loads
        assertEquals(1, loads[0]);
        // Idling lets the pending load finish: a new ad is stored and the loading flag cleared.
        idle();
        assertNotNull(activity.appOpenAd);
        assertFalse(activity.isLoadingAd.get());
    }

    @Test
    public void usedInterstitialIsClearedAndNotShownAgain() {
        // The field is static, so the previous test's ad is removed first, and the assert after
        // setup proves this activity preloaded one.
        MainActivity.interstitialAd = null; // static: a fresh start preloads its own
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        assertNotNull("the interstitial is preloaded", MainActivity.interstitialAd);
        CountedInterstitial beforeInstall = new CountedInterstitial();
        MainActivity.interstitialAd = beforeInstall;

        // A 64 by 64 green bitmap plus an id and title serve as arguments for both the favourite
        // preview and the editor below.
        Bitmap skin = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        skin.eraseColor(Color.GREEN);
        Bundle args = new Bundle();
        args.putString("id", "adSkin");
        args.putString("title", "Ad skin");
        args.putParcelable("skinBitmap", skin);
        Fragment preview = navigate(activity, R.id.previewFavFragment, args);
        // The fav action leads to the install screen, and on the way the stored interstitial is
        // shown once and the static field cleared.
        preview.requireView().findViewById(R.id.favAction).performClick();
        idle();
        NavController nav = Navigation.findNavController(activity, R.id.nav_host_fragment_activity_main);
        assertEquals(R.id.installFragment, nav.getCurrentDestination().getId());
        assertEquals(1, beforeInstall.shows);
        assertNull(MainActivity.interstitialAd);
        // Ten looper seconds let the replacement load; assertNotSame proves it is a new ad, not
        // the used one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertNotNull("the next one is loaded", MainActivity.interstitialAd);
        assertNotSame(beforeInstall, MainActivity.interstitialAd);

        // The editor's ad, shown with its own listener, is used up the same way.
        CountedInterstitial inEditor = new CountedInterstitial();
        MainActivity.interstitialAd = inEditor;
        EditorFragment editor = (EditorFragment) navigate(activity, R.id.workPlaceFragment, args);
        // Two calls but one show: the first call uses up the ad, so the second has none to show.
        editor.showInterstitialAd();
        editor.showInterstitialAd();
        assertEquals(1, inEditor.shows);
        assertNull(MainActivity.interstitialAd);
    }
}
