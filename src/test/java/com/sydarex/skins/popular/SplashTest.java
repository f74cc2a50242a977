/*
 * Robolectric tests of the splash screen's first-launch consent dialog and of when it moves on to
 * MainActivity. Each test starts from AppTestBase's fresh state, so a test that does not mark the
 * first launch as done sees the dialog. launch builds the activity and idles the looper once.
 * assertStartedMain takes and checks the one intent the splash started. Tests that set the ad
 * classes' noFill flags rely on adsFillAgain to restore them.
 */
package com.sydarex.skins.popular;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.SeekBar;

import androidx.fragment.app.DialogFragment;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.sydarex.skins.popular.ui.splash.SplashActivity;
import com.sydarex.skins.popular.utils.AdsInit;
import com.sydarex.skins.popular.utils.PreferencesManager;
import com.yandex.mobile.ads.interstitial.InterstitialAdLoader;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashTest extends AppTestBase {

    private SplashActivity launch() {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        // Idles once after setup, so work posted during creation has run before the test looks at
        // fragments.
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    private static void assertStartedMain(SplashActivity splash) {
        // Takes the next intent off the splash's queue, so a second call for the same start would
        // see null.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertNotNull("MainActivity was not started", next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void firstLaunchAsksConsentAndStoresItBeforeGoingOn() {
        SplashActivity splash = launch();
        DialogFragment dialog = (DialogFragment) splash.getSupportFragmentManager().findFragmentByTag("age_change");
        assertNotNull("consent dialog not shown", dialog);
        SeekBar seekBar = dialog.requireView().findViewById(R.id.seekBar);
        CheckBox policy = dialog.requireView().findViewById(R.id.checkbox);
        Button ok = dialog.requireView().findViewById(R.id.buttonOk);

        // The code's own check: no age, or the policy unticked, keeps the dialog open.
        ok.performClick();
        seekBar.setProgress(10);
        ok.performClick();
        // The idle lets any dismissal or start posted by the clicks happen. The dialog still being
        // added, with no intent, shows both attempts were refused: the first had no age, the
        // second had age 10 but no policy.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.isAdded());
        assertNull(shadowOf(splash).getNextStartedActivity());

        policy.setChecked(true);
        ok.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Consent is checked with a true default, so the assert proves it was written as false,
        // not left absent.
        assertEquals(10, App.getSharedPreferences().getInt("age", 0));
        assertTrue(App.getSharedPreferences().getBoolean("policy", false));
        assertFalse(App.getSharedPreferences().getBoolean("consent", true));
        assertStartedMain(splash);
    }

    @After
    public void adsFillAgain() {
        // Runs after every test, so noFill set by one test does not reach the next.
        InterstitialAd.noFill = false;
        InterstitialAdLoader.noFill = false;
    }

    @Test
    public void leavingTheDialogUnansweredAsksAgainAndGrantsNothing() {
        // A first activity is taken through destroy without the dialog being answered. The next
        // launch shows it again, and consent, read with a false default, is not true.
        Robolectric.buildActivity(SplashActivity.class).setup().pause().stop().destroy();
        SplashActivity again = launch();
        assertNotNull(again.getSupportFragmentManager().findFragmentByTag("age_change"));
        assertFalse(App.getSharedPreferences().getBoolean("consent", false));
    }

    @Test
    public void adultInTheEeaIsOfferedTheChoice() {
        SplashActivity splash = launch();
        DialogFragment dialog = (DialogFragment) splash.getSupportFragmentManager().findFragmentByTag("age_change");
        SeekBar seekBar = dialog.requireView().findViewById(R.id.seekBar);
        // The value passes through 12 before reaching 18, so the visibility is recomputed on each
        // change. At 18 the personal choice is shown and the plain OK is hidden.
        seekBar.setProgress(12);
        seekBar.setProgress(18);
        assertEquals(android.view.View.VISIBLE, dialog.requireView().findViewById(R.id.buttonPersonal).getVisibility());
        assertEquals(android.view.View.GONE, dialog.requireView().findViewById(R.id.buttonOk).getVisibility());
    }

    @Test
    public void withoutConsentAdRequestsAreNonPersonalised() {
        Context context = RuntimeEnvironment.getApplication();
        // false yields AdMob extras with npa set to "1". true adds no AdMob extras at all, so the
        // lookup returns null.
        assertEquals("1", AdsInit.getAdRequest(context, false).getNetworkExtrasBundle(AdMobAdapter.class).getString("npa"));
        assertNull(AdsInit.getAdRequest(context, true).getNetworkExtrasBundle(AdMobAdapter.class));
    }

    @Test
    public void afterConsentWithNoAdTheTimerStillGoesOn() {
        // With noFill set on both interstitial classes, the test shows the splash goes on by its
        // timer alone.
        InterstitialAd.noFill = true;
        InterstitialAdLoader.noFill = true;
        SplashActivity splash = launch();
        DialogFragment dialog = (DialogFragment) splash.getSupportFragmentManager().findFragmentByTag("age_change");
        ((SeekBar) dialog.requireView().findViewById(R.id.seekBar)).setProgress(10);
        ((CheckBox) dialog.requireView().findViewById(R.id.checkbox)).setChecked(true);
        dialog.requireView().findViewById(R.id.buttonOk).performClick();
        // Ten looper seconds; no real time passes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertStartedMain(splash);
    }

    @Test
    public void rotatedSplashStartsMainActivityOnce() {
        InterstitialAd.noFill = true;
        InterstitialAdLoader.noFill = true;
        PreferencesManager.getInstance().setFirstLaunchToFalse();
        // recreate destroys and rebuilds the activity, so two instances exist. The application's
        // queue is counted to the end, and exactly one start is required.
        Robolectric.buildActivity(SplashActivity.class).setup().recreate();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        int started = 0;
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) started++;
        assertEquals(1, started);
    }

    @Test
    public void teenagerChoosesPersonalisedAds() {
        SplashActivity splash = launch();
        DialogFragment dialog = (DialogFragment) splash.getSupportFragmentManager().findFragmentByTag("age_change");
        ((SeekBar) dialog.requireView().findViewById(R.id.seekBar)).setProgress(15);
        Button personal = dialog.requireView().findViewById(R.id.buttonPersonal);
        // At 15 the personal button is already shown. Clicking it with the policy ticked stores
        // age 15 and consent true.
        assertEquals(android.view.View.VISIBLE, personal.getVisibility());
        ((CheckBox) dialog.requireView().findViewById(R.id.checkbox)).setChecked(true);
        personal.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(15, App.getSharedPreferences().getInt("age", 0));
        assertTrue(App.getSharedPreferences().getBoolean("consent", false));
        assertStartedMain(splash);
    }

    @Test
    public void laterLaunchGoesOnAfterTheInterstitialWithoutDialog() {
        // Marking the first launch done skips the dialog. With ads filling normally, one idle is
        // enough for MainActivity to be started and the splash to be finishing.
        PreferencesManager.getInstance().setFirstLaunchToFalse();
        SplashActivity splash = launch();
        assertNull(splash.getSupportFragmentManager().findFragmentByTag("age_change"));
        assertStartedMain(splash);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void withoutNetworkMainActivityStartsAtOnce() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline. Setup alone, with no idling, has
        // already started MainActivity.
        shadowOf(manager).setActiveNetworkInfo(null);
        PreferencesManager.getInstance().setFirstLaunchToFalse();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertStartedMain(splash);
    }
}
