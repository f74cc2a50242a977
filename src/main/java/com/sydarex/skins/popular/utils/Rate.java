/*
 * Decides when to prompt for a store rating and posts that prompt as a notification.
 * askForRatingIfNeeded is the entry point. It checks the rating-pressed flag and the stored ask
 * times in PreferencesManager, records the current time, then builds a notification whose actions
 * broadcast to RatingNotificationReceiver. Times are whole seconds since the epoch, taken from
 * timeNow.
 */
package com.sydarex.skins.popular.utils;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import com.sydarex.skins.popular.R;

import java.util.concurrent.TimeUnit;

public class Rate {
    public static final String PREFS_DATE_WHEN_TO_ASK_SECONDS = "DATE_WHEN_TO_ASK";
    public static final String PREFS_RATING_PRESSED = "PREFS_RATING_PRESSED";
    private static final String PREFS_DATE_WHEN_ASKED = "DATE_WHEN_ASKED";
    /**
     * Both intervals are two days: 2 × 86,400 = 172,800 seconds.
     */
    public static final int INTERVAL_BEFORE_ASK_SECONDS = (int) TimeUnit.DAYS.toSeconds(2);
    private static final int MIN_INTERVAL_BETWEEN_ATTEMPTS = (int) TimeUnit.DAYS.toSeconds(2);
    /**
     * A fixed notification id, so a new prompt replaces any earlier one still shown.
     */
    public static final int RATE_NOTIFICATION_ID = 12345;
    private static final int RATE_PENDING_INTENT_ID = 123450;
    /**
     * Distinct request codes keep the approve and cancel broadcasts apart. Both target the same
     * receiver class, and Intent matching ignores extras.
     */
    private static final int APPROVE_PENDING_INTENT_ID = 123451;
    private static final int CANCEL_PENDING_INTENT_ID = 123452;
    private static final String NOTIFICATION_CHANNEL_ID = "NOTIFICATION_CHANNEL_ID";

    private static void askForRating(Context context) {


        // Notification channels exist from Android O, and a notification posted there to a missing
        // channel is not shown, so the channel is ensured first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            initAlertChannel(context);

        String googlePlayLink = "https://play.google.com/store/apps/details?id=" + context.getPackageName();
        // FLAG_IMMUTABLE exists from API 23 (M), hence the version check. FLAG_CANCEL_CURRENT
        // replaces any earlier PendingIntent with the same request code.
        PendingIntent ratePendingIntent = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                ? PendingIntent.getActivity(context, RATE_PENDING_INTENT_ID, getGooglePlayIntent(googlePlayLink), PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE)
                : PendingIntent.getActivity(context, RATE_PENDING_INTENT_ID, getGooglePlayIntent(googlePlayLink), PendingIntent.FLAG_CANCEL_CURRENT);


        // Tapping the body and the "yes" action both send this broadcast, which carries the store
        // PendingIntent as an extra. The cancel action sends the same receiver an intent without
        // it.
        Intent rateIntent = new Intent(context, RatingNotificationReceiver.class);
        rateIntent.putExtra("RATE_PENDING_INTENT_EXTRA", ratePendingIntent);
        PendingIntent approvePendingIntent = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                ? PendingIntent.getBroadcast(context, APPROVE_PENDING_INTENT_ID, rateIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE)
                : PendingIntent.getBroadcast(context, APPROVE_PENDING_INTENT_ID, rateIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        PendingIntent cancelPendingIntent = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                ? PendingIntent.getBroadcast(context, CANCEL_PENDING_INTENT_ID, new Intent(context, RatingNotificationReceiver.class), PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE)
                : PendingIntent.getBroadcast(context, CANCEL_PENDING_INTENT_ID, new Intent(context, RatingNotificationReceiver.class), PendingIntent.FLAG_CANCEL_CURRENT);



        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_age_24dp)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
                .setContentTitle(format(context.getString(R.string.rate_app_title), context.getString(R.string.app_name)))
                .setContentText(context.getString(R.string.rate_app_body))
                .setContentIntent(approvePendingIntent)
                .addAction(R.drawable.ic_rate_24dp, context.getString(R.string.rate_app_yes), approvePendingIntent)
                .addAction(R.drawable.empty, context.getString(R.string.cancel), cancelPendingIntent)
                .setAutoCancel(true)
                .setColor(context.getResources().getColor(R.color.colorPrimary));
        // On O and later the sound comes from the channel, so it is set on the builder only for
        // older versions.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            builder.setSound(soundUri);
        }

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.notify(RATE_NOTIFICATION_ID, builder.build());
        }
    }

    /**
     * Checks two stored times. The first check fails while the planned ask time is unset
     * (Integer.MAX_VALUE) or still ahead. The second requires two days since the last ask; with
     * none recorded, Integer.MIN_VALUE plus 172,800 stays far below now. Passing both resets the
     * planned time to Integer.MIN_VALUE, so afterwards only the two-day gap applies. For example,
     * asked at 1,000,000 seconds, the next prompt may come at 1,172,800.
     */
    private static boolean isMayAskForRating() {
        if (PreferencesManager.getInstance().getDateWhenToAskSeconds() > timeNow()) return false;
        if ((PreferencesManager.getInstance().getDateWhenAsked(Integer.MIN_VALUE)
                + MIN_INTERVAL_BETWEEN_ATTEMPTS) > timeNow()) return false;
        PreferencesManager.getInstance().setDateWhenToAskSeconds(Integer.MIN_VALUE);
        return true;
    }

    private static boolean ratingIsNeeded() {
        return !PreferencesManager.getInstance().getRatingPressed();
    }

    /**
     * A null activity is ignored. The ask time is saved before the notification is built, so the
     * two-day gap starts even if nothing gets posted.
     */
    public static void askForRatingIfNeeded(Activity activity) {
        if (activity != null) {
            if (ratingIsNeeded() && isMayAskForRating()) {
                PreferencesManager.getInstance().setDateWhenAsked((int) timeNow());
                askForRating(activity);
            }
        }
    }




    private static Intent getGooglePlayIntent(String googlePlayLink) {
        Intent googlePlayIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(googlePlayLink));
        // These flags launch the store page in a separate task and keep it out of the back stack
        // once the user leaves it.
        googlePlayIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        return googlePlayIntent;
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private static void initAlertChannel(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            // Returns early when the channel already exists, so repeated prompts do not recreate
            // it.
            if (notificationManager.getNotificationChannel(NOTIFICATION_CHANNEL_ID) != null) return;
            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "Default", NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.enableLights(true);
            notificationChannel.enableVibration(true);
            notificationManager.createNotificationChannel(notificationChannel);
        }
    }

    private static final String KEY = "{0}";

    /**
     * Replaces every "{0}" in target with value. A single backslash escapes the placeholder, so
     * "a\{0}" becomes "a{0}". A doubled backslash is reduced to one and the placeholder is still
     * replaced, so "a\\{0}" with "X" gives "a\X". Each search restarts past the inserted text, so
     * a value containing "{0}" is not expanded again.
     */
    private static String format(String target, Object value) {
        int start = target.indexOf(KEY);
        if (start < 0) return target;
        StringBuilder builder = new StringBuilder(target);
        String strValue = String.valueOf(value);
        // A placeholder at the very beginning cannot be escaped
        if (start == 0) {
            builder.replace(0, KEY.length(), strValue);
            start = builder.indexOf(KEY, start + strValue.length());
        }
        int lengthChanged = 0;
        // start must be above 0 because the loop inspects the character before the placeholder;
        // index 0 was handled above.
        while (start > 0) {
            if (builder.charAt(start - 1) != '\\') {
                builder.replace(start, start + KEY.length(), strValue);
                lengthChanged = strValue.length();
            } else {
                // The start - 1 > 0 test keeps charAt(start - 2) from reading before index 0.
                boolean doubleEscape = start - 1 > 0 && builder.charAt(start - 2) == '\\';
                builder.deleteCharAt(start - 1);
                start--;
                if (doubleEscape) {
                    builder.replace(start, start + KEY.length(), strValue);
                    lengthChanged = strValue.length();
                } else {
                    lengthChanged = KEY.length();
                }
            }
            start = builder.indexOf(KEY, start + lengthChanged);
        }
        return builder.toString();
    }

    /**
     * Seconds since the epoch narrowed to int, the unit of every stored ask time.
     */
    public static int timeNow() {
        return (int) (System.currentTimeMillis() / 1000);
    }

}
