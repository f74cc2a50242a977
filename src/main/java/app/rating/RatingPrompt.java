/*
 * Posts a notification asking the user to rate the app, at most once per two-day window and never
 * after the rate button was pressed. showRatingPrompt checks stored preferences, records the time
 * of this prompt, and makes sure the notification channel exists. It then builds pending intents
 * for the store page and for dismissal, fills the title template with the app name, and posts the
 * notification. All timing uses whole seconds since the epoch, cast to int.
 */
package app.rating;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import android.app.Activity;

import androidx.core.app.NotificationCompat;

import com.sydarex.skins.popular.R;
import com.sydarex.skins.popular.utils.PreferencesManager;
import com.sydarex.skins.popular.utils.Rate;
import com.sydarex.skins.popular.utils.RatingNotificationReceiver;

import java.util.concurrent.TimeUnit;

public abstract class RatingPrompt {
  /**
   * Two days, 172800 seconds, is the minimum gap between two prompts.
   */
  public static final int RATE_DELAY_SECONDS = (int) TimeUnit.DAYS.toSeconds(2);

  public static void showRatingPrompt(Activity activity) {
    if (activity == null) return;

    PreferencesManager appPrefs = PreferencesManager.getInstance();
    // Once the user has tapped rate, no prompt is ever shown again.
    if (appPrefs.getRatingPressed()) return;

    // A scheduled ask time that is still in the future postpones the prompt.
    if (appPrefs.getDateWhenToAskSeconds() > (int) (System.currentTimeMillis() / 1000)) return;

    int lastAsked = appPrefs.getDateWhenAsked(Integer.MIN_VALUE);
    // With no stored time, the default Integer.MIN_VALUE plus 172800 stays far below now, so a
    // first prompt passes. If the last prompt was at t=1000, the next may come at t=173800 or
    // later.
    if (lastAsked + RATE_DELAY_SECONDS > (int) (System.currentTimeMillis() / 1000)) return;

    // Clears any scheduled ask time so it cannot block later prompts; the timestamp written next
    // enforces the two-day gap instead.
    appPrefs.setDateWhenToAskSeconds(Integer.MIN_VALUE);

    appPrefs.setDateWhenAsked((int) (System.currentTimeMillis() / 1000));

    // From API 26 on, notifications need a channel; it is created once and reused for as long as
    // it exists.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
      if (nm != null && nm.getNotificationChannel("NOTIFICATION_CHANNEL_ID") == null) {
        NotificationChannel newChannel = new NotificationChannel("NOTIFICATION_CHANNEL_ID", "Default", NotificationManager.IMPORTANCE_HIGH);
        newChannel.enableLights(true);
        newChannel.enableVibration(true);
        nm.createNotificationChannel(newChannel);
      }
    }

    String url = "https://play.google.com/store/apps/details?id=" + activity.getPackageName();

    PendingIntent openStore;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
      i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
      openStore = PendingIntent.getActivity(activity, 123450, i, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    } else {
      Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
      i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
      openStore = PendingIntent.getActivity(activity, 123450, i, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    Intent rateIntent = new Intent(activity, RatingNotificationReceiver.class);
    // The rate broadcast carries the store pending intent as an extra so the receiver can open it;
    // the cancel broadcast reaches the same receiver without it.
    rateIntent.putExtra("RATE_PENDING_INTENT_EXTRA", openStore);

    PendingIntent piRate;
    PendingIntent piLater;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      // Distinct request codes 123451 and 123452 keep the two broadcasts apart as separate pending
      // intents, and FLAG_CANCEL_CURRENT replaces any earlier copy of each.
      piRate = PendingIntent.getBroadcast(activity, 123451, rateIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
      piLater = PendingIntent.getBroadcast(activity, 123452, new Intent(activity, RatingNotificationReceiver.class), PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    } else {
      piRate = PendingIntent.getBroadcast(activity, 123451, rateIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
      piLater = PendingIntent.getBroadcast(activity, 123452, new Intent(activity, RatingNotificationReceiver.class), PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    NotificationCompat.Builder builder = new NotificationCompat.Builder(activity, "NOTIFICATION_CHANNEL_ID");
    builder.setSmallIcon(R.drawable.ic_age_24dp);
    builder.setLargeIcon(BitmapFactory.decodeResource(activity.getResources(), R.mipmap.ic_launcher));

    String messageTemplate = activity.getString(R.string.rate_app_title);
    String appName = activity.getString(R.string.app_name);
    int idx = messageTemplate.indexOf("{0}");
    String message = messageTemplate;
    if (idx >= 0) {
      // Substitute the app name for "{0}", honouring backslash escapes
      StringBuilder sb = new StringBuilder(messageTemplate);
      String replacement = String.valueOf(appName);
      // A placeholder at the very start has no preceding character to test for an escape, so it is
      // replaced here and the loop starts from the next match.
      if (idx == 0) {
        sb.replace(0, "{0}".length(), replacement);
        idx = sb.indexOf("{0}", replacement.length() + idx);
      }

      int skip = 0;
      // Example: the template "Rate {0}!" with app name "Skins" becomes "Rate Skins!". The search
      // then resumes after the inserted name, so the name itself is never rescanned.
      while (idx > 0) {
        int escapeIdx = idx - 1;
        // A single backslash before the placeholder is removed and "{0}" stays as literal text.
        // After the deletion the placeholder starts at idx - 1, so a skip of 2 moves the search
        // just past it.
        if (sb.charAt(escapeIdx) == '\\') {
          boolean doubleEscape = escapeIdx > 0 && sb.charAt(idx - 2) == '\\';
          sb.deleteCharAt(escapeIdx);
          // Two backslashes collapse to one literal backslash, and the placeholder, now starting
          // at idx - 1, is still replaced.
          if (doubleEscape) {
            sb.replace(idx - 1, idx - 1 + "{0}".length(), replacement);
            skip = replacement.length();
            idx = idx - 1;
          } else {
            skip = 2;
          }
        } else {
          sb.replace(idx, idx + "{0}".length(), replacement);
          skip = replacement.length();
        }
        // Continues from just after the text handled in this round; the loop ends when no further
        // placeholder is found.
        idx = sb.indexOf("{0}", idx + skip);
      }

      message = sb.toString();
    }

    builder.setContentTitle(message);
    builder.setContentText(activity.getString(R.string.rate_app_body));
    // Tapping the notification body fires the same broadcast as the rate button.
    builder.setContentIntent(piRate);
    builder.addAction(R.drawable.ic_rate_24dp, activity.getString(R.string.rate_app_yes), piRate);
    builder.addAction(R.drawable.empty, activity.getString(R.string.cancel), piLater);
    builder.setAutoCancel(true);
    // Before API 26 the sound is set on each notification; from 26 on, the channel settings govern
    // it.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

    NotificationManager nm2 = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
    // Fixed id: a new prompt replaces any one still shown.
    if (nm2 != null) nm2.notify(Rate.RATE_NOTIFICATION_ID, builder.build());
  }
}
