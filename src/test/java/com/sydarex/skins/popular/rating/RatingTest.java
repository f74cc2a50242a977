/*
 * Checks the rating notification that opening the picker can post. PreferencesManager keeps the
 * date to ask and the date last asked, in seconds. Since the clock cannot move, daysPass shifts
 * those stored values back. The notification is read back under one fixed id from the shadow
 * NotificationManager. tapAction fires one of its action PendingIntents and idles the main looper
 * so the handling runs before the next assertion.
 */
package com.sydarex.skins.popular.rating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import com.sydarex.skins.popular.AppTestBase;
import com.sydarex.skins.popular.PickerActivity;
import com.sydarex.skins.popular.R;
import com.sydarex.skins.popular.ui.splash.SplashActivity;
import com.sydarex.skins.popular.utils.PreferencesManager;
import com.sydarex.skins.popular.utils.Rate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

/** The rating notification the pleasing actions ask for (here: opening the picker). */
@RunWith(RobolectricTestRunner.class)
public class RatingTest extends AppTestBase {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Taken from the application, so the shadow sees every notification the app posts.
     */
    private final NotificationManager notifications = app.getSystemService(NotificationManager.class);

    private static Activity pleasingAction() {
        // Each call builds and starts a new PickerActivity, the action that may trigger the
        // prompt.
        return Robolectric.buildActivity(PickerActivity.class).setup().get();
    }

    private Notification posted() {
        // Null when nothing was posted under that id, or after it was cancelled.
        return shadowOf(notifications).getNotification(12345);
    }

    /** The clock cannot be moved here: the stored times are moved back instead. */
    private static void daysPass(int days) {
        PreferencesManager prefs = PreferencesManager.getInstance();
        // Two days is 172800 seconds, well within int range.
        int shift = (int) TimeUnit.DAYS.toSeconds(days);
        int toAsk = prefs.getDateWhenToAskSeconds();
        // Integer.MIN_VALUE and MAX_VALUE are never shifted; subtracting from MIN_VALUE would also
        // wrap to a large positive value.
        if (toAsk != Integer.MIN_VALUE && toAsk != Integer.MAX_VALUE) prefs.setDateWhenToAskSeconds(toAsk - shift);
        // The MIN_VALUE default means the prompt was never asked, so there is nothing to shift.
        int asked = prefs.getDateWhenAsked(Integer.MIN_VALUE);
        if (asked != Integer.MIN_VALUE) prefs.setDateWhenAsked(asked - shift);
    }

    private void tapAction(int index) throws Exception {
        // Index 0 is "Rate" and index 1 is "Cancel", as the first test checks.
        posted().actions[index].actionIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void promptWaitsForTheAskDateAndComesAtMostOnceInTwoDays() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        splash.onDialogPositiveClick(null); // the first launch, once consent is answered, sets the ask date
        // Right after the ask date is set, the first pleasing action must post nothing.
        pleasingAction();
        assertNull(posted());

        daysPass(2);
        // Two days later the same action posts the prompt, with its title, text, icon, an existing
        // channel and two actions.
        pleasingAction();
        Notification notification = posted();
        assertEquals("Rate Skins", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(app.getString(R.string.rate_app_body), notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(R.drawable.ic_age_24dp, notification.getSmallIcon().getResId());
        assertNotNull(notifications.getNotificationChannel(notification.getChannelId()));
        assertEquals(2, notification.actions.length);
        assertEquals("Rate", notification.actions[0].title.toString());
        assertEquals("Cancel", notification.actions[1].title.toString());

        // Both forms of the prompt keep to the two-day gap, read from the same stored keys.
        notifications.cancelAll();
        Activity activity = pleasingAction();
        // Calling Rate directly right after a prompt was posted gives nothing, and gives a prompt
        // again only once two more days pass.
        Rate.askForRatingIfNeeded(activity);
        assertNull(posted());
        daysPass(2);
        Rate.askForRatingIfNeeded(activity);
        assertNotNull(posted());
    }

    @Test
    public void cancelOnlyHidesThePromptWhileRateEndsIt() throws Exception {
        // An ask date of now makes the first pleasing action post the prompt.
        PreferencesManager.getInstance().setDateWhenToAskSeconds(Rate.timeNow());
        pleasingAction();
        // Cancel removes the notification without marking a rating, so the prompt may come back
        // later.
        tapAction(1);
        assertNull(posted());
        assertFalse(PreferencesManager.getInstance().getRatingPressed());

        daysPass(2);
        pleasingAction();
        // Rate removes the notification, records that rating was pressed and opens a VIEW intent
        // for this package's store page.
        tapAction(0);
        assertNull(posted());
        assertTrue(PreferencesManager.getInstance().getRatingPressed());
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=" + app.getPackageName(), store.getDataString());

        // Once Rate has been pressed the prompt never returns, even after the two-day gap.
        daysPass(2);
        pleasingAction();
        assertNull(posted());
    }
}
