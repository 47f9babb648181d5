package com.galtetia.app.plugin;

import android.app.Notification;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.util.Log;

/**
 * Receives postings and removals from every app once the user grants notification access. It only
 * logs them and never changes or cancels anything.
 */
public class MyNotificationListenerService extends NotificationListenerService {
    private static final String TAG = "NotificationListenerService";

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        // Get notification details
        int id = sbn.getId();
        String packageName = sbn.getPackageName();
        // getCharSequence also reads a styled title or text; a missing one logs as "null".
        CharSequence title = sbn.getNotification().extras.getCharSequence(Notification.EXTRA_TITLE);
        CharSequence text = sbn.getNotification().extras.getCharSequence(Notification.EXTRA_TEXT);

        // Print details to logcat
        Log.d(TAG, "Notification posted: ");
        Log.d(TAG, "ID: " + id);
        Log.d(TAG, "Package: " + packageName);
        Log.d(TAG, "Title: " + title);
        Log.d(TAG, "Text: " + text);
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        // Print removal details to logcat
        Log.d(TAG, "Notification removed: " + sbn.getId());
    }
}
