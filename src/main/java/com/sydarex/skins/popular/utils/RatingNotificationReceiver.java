/*
 * Handles broadcasts from the rating notification. When the intent holds a PendingIntent, the
 * press is stored through PreferencesManager and the intent is sent. Whatever the action, the
 * notification with Rate.RATE_NOTIFICATION_ID is then cancelled.
 */
package com.sydarex.skins.popular.utils;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Takes the rating notification's actions. "Rate" carries the store page under
 * RATE_PENDING_INTENT_EXTRA: rating is marked pressed and the page is opened. Either action
 * cancels the notification.
 */
public class RatingNotificationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        PendingIntent ratePendingIntent = intent.getParcelableExtra("RATE_PENDING_INTENT_EXTRA");
        if (ratePendingIntent != null) {
            // The press is stored before send, so it counts even when the PendingIntent was
            // cancelled and send throws.
            PreferencesManager.getInstance().setRatingPressed();
            try {
                ratePendingIntent.send();
            } catch (PendingIntent.CanceledException e) {
                Log.e("ddd", "rate intent canceled", e);
            }
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Reached with or without the extra; if there is no NotificationManager, the notification
        // stays.
        if (manager != null) manager.cancel(Rate.RATE_NOTIFICATION_ID);
    }
}
