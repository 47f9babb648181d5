/*
 * Handles an incoming broadcast by scanning its extras for a "custom" JSON payload. When the
 * nested a.data object names type VISIT or CALL with a non-empty sound, the receiver shows a
 * toast, plays that raw sound resource and posts a high-priority notification whose content and
 * full-screen intents open FullScreenActivity with the same extras. The static MEDIA_PLAYER is
 * shared by startSound, stopSound and the player's own listeners, so other code can silence the
 * sound by calling stopSound. Three seconds after posting, active notifications are logged and
 * those on two named channels are cancelled.
 */
package com.galtetia.app.plugin;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.service.notification.StatusBarNotification;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.legacy.content.WakefulBroadcastReceiver;

import com.obtara.jaypeeHD.R;

import java.util.Date;

import org.json.JSONObject;

public class SimpleWakefulReceiver extends WakefulBroadcastReceiver {

    /**
     * Tag for every log call here; it is static but not final, so it can be reassigned.
     */
    public static String TAG = "ISM";

    /**
     * Fixed id for notify, so a later visit replaces the earlier notification instead of adding
     * another.
     */
    public static final int NOTIFY_ID = 1;

    /**
     * Used both to create the channel and to build the notification; logActiveNotificationDetails
     * leaves notifications on this channel in place.
     */
    public static final String CHANNEL_WHATEVER = "channel_whatever";

    /**
     * The one shared player; null when nothing has started, or after stopSound, completion or an
     * error released it.
     */
    public static MediaPlayer MEDIA_PLAYER;

    /**
     * Checks the extras one key at a time and parses only "custom". The first payload that
     * qualifies breaks the loop, so a broadcast gives at most one sound and one notification. A
     * parse error, or a null value failing on toString, is caught for that key and the loop goes
     * on. Example: custom = {"a":{"data":{"type":"CALL","sound":"ring"}}} plays raw resource
     * "ring" and posts the notification.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "SimpleWakefulReceiver->onReceive(): ** ==> " + new Date());

        // Extract intent extras
        Bundle extras = intent.getExtras();
        if (extras != null) {
            // Iterate over all keys in the intent extras
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                Log.d(TAG, "Key: " + key + " Value: " + value);
                try {
                    // Check if the key is "custom"
                    if (key.equals("custom")) {
                        // The value is read through its string form, so it must be JSON object
                        // text.
                        JSONObject jo = new JSONObject(value.toString());
                        JSONObject additionalData = jo.optJSONObject("a");

                        // Ensure 'a' field is present
                        if (additionalData == null) {
                            Log.d(TAG, "No 'a' field in custom data");
                            // continue moves on to the next extra key rather than ending the
                            // broadcast.
                            continue;
                        }

                        JSONObject data = additionalData.optJSONObject("data");

                        // Ensure 'data' field is present
                        if (data == null) {
                            Log.d(TAG, "No 'data' field in additional data");
                            continue;
                        }

                        String type = data.optString("type", "");
                        String sound = data.optString("sound", "");

                        Log.d(TAG, "Type: " + type + ", sound: " + sound);

                        // Check if the notification type is valid for further actions
                        if ((type.equals("VISIT") || type.equals("CALL")) && !sound.isEmpty()) {
                            Toast.makeText(context, "You have a visitor", Toast.LENGTH_LONG).show();
                            startSound(context, sound);
                            // The whole extras bundle is forwarded, not only the parsed payload.
                            showFullScreenNotification(context, extras); // Show full-screen notification
                            break; // Exit the loop after handling the notification
                        }
                    }
                } catch (Exception e) {
                    Log.e(TAG, "Exception: " + e.getMessage(), e);
                }
            }
        } else {
            Log.d(TAG, "No extras found in intent");
        }

        // Complete the wakeful intent broadcast
        completeWakefulIntent(intent);
    }

    /**
     * Stop the sound currently playing.
     */
    public static void stopSound() {
        Log.d(TAG, "SimpleWakefulReceiver->stopSound() request received: " + new Date());
        if (MEDIA_PLAYER != null) {
            // Stopped before release; clearing the field makes a second call only log.
            MEDIA_PLAYER.stop();
            MEDIA_PLAYER.release();
            MEDIA_PLAYER = null;
        }else {
            Log.d(TAG, "SimpleWakefulReceiver->MEDIA_PLAYER is null: " + new Date());
        }
    }

    /**
     * Start playing the specified sound file.
     */
    public static void startSound(Context context, String filename) {
        Log.d(TAG, "SimpleWakefulReceiver->startSound() request received: " + new Date());
        // Looks up the name among this package's raw resources and returns 0 when none exists,
        // which skips playback.
        int resId = context.getResources().getIdentifier(filename, "raw", context.getPackageName());

        if (resId != 0) {
            // The previous player is released before it is replaced, so only one sound plays at a
            // time.
            if (MEDIA_PLAYER != null) {
                MEDIA_PLAYER.release();
            }

            // create returns null when the resource cannot be prepared, hence the check below.
            MEDIA_PLAYER = MediaPlayer.create(context, resId);
            if (MEDIA_PLAYER != null) {
                MEDIA_PLAYER.setOnCompletionListener(mp -> {
                    mp.release();
                    // Drop the reference so stopSound() does not touch a released player
                    if (MEDIA_PLAYER == mp) {
                        MEDIA_PLAYER = null;
                    }
                });
                MEDIA_PLAYER.setOnErrorListener((mp, what, extra) -> {
                    Log.d(TAG, "SimpleWakefulReceiver->MediaPlayer error: what=" + what + ", extra " + extra);
                    mp.release();
                    // As in the completion listener, the field is cleared only if it still points
                    // to this player, so a newer player started meanwhile is kept.
                    if (MEDIA_PLAYER == mp) {
                        MEDIA_PLAYER = null;
                    }
                    // Returning true marks the error as handled, so the completion listener does
                    // not run and release a second time.
                    return true;
                });
                MEDIA_PLAYER.start();
            } else {
                Log.d(TAG, "SimpleWakefulReceiver->Failed to create MediaPlayer instance");
            }
        } else {
            Log.d(TAG, "SimpleWakefulReceiver->Sound resource not found: " + filename);
        }
    }

    /**
     * One PendingIntent serves as both content and full-screen intent. With request code 0 and
     * FLAG_UPDATE_CURRENT, each new visit overwrites the extras of the pending intent left by the
     * previous one.
     */
    private void showFullScreenNotification(Context context, Bundle extras) {

        Log.d(TAG, "Creating intents for FullScreenActivity");
        // Create an intent to open the FullScreenActivity when the notification is clicked
        Intent fullScreenIntent = new Intent(context, FullScreenActivity.class);
        fullScreenIntent.putExtras(extras);
        // NEW_TASK is needed because the start comes from a receiver context, not an activity;
        // SINGLE_TOP reuses the activity if it is already on top.
        fullScreenIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent fullScreenPendingIntent = PendingIntent.getActivity(
                context,
                0,
                fullScreenIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
        );
        Log.d(TAG, "FullScreenPendingIntent created");

        // Get the NotificationManager
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Create the notification channel if it does not exist yet; there are none below Android 8
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && notificationManager.getNotificationChannel(CHANNEL_WHATEVER) == null) {
            // A channel's importance is fixed once it is created, so the null check keeps the
            // first settings and later edits here would not apply.
            NotificationChannel channel = new NotificationChannel(
                    CHANNEL_WHATEVER,
                    "Visitor Notification",
                    NotificationManager.IMPORTANCE_HIGH);
            channel.setDescription("Notifications for visitor interactions");
            notificationManager.createNotificationChannel(channel);
        }

        // Build the notification
        Notification notificationCompat = new NotificationCompat.Builder(context, CHANNEL_WHATEVER)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle("You have a visitor")
                .setContentText("Someone is at the door.")
                .setContentIntent(fullScreenPendingIntent) // Set the content intent
                .setPriority(Notification.PRIORITY_HIGH)
                .setCategory(Notification.CATEGORY_CALL)
                .setFullScreenIntent(fullScreenPendingIntent, true)
                .build();

        // Show the notification
        notificationManager.notify(NOTIFY_ID, notificationCompat);

        // Delay before logging active notifications
        new Handler().postDelayed(() -> logActiveNotificationDetails(context), 3000);

    }

    /**
     * Runs three seconds after posting, on the Handler of the thread that called
     * showFullScreenNotification. getActiveNotifications needs API 23 and returns only this app's
     * notifications, so the cancellations below touch nothing else.
     */
    private void logActiveNotificationDetails(Context context) {
        Log.d(TAG, "Logging active notification is called");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Log.d(TAG, "Logging active visit if logged in ");
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            StatusBarNotification[] notifications = notificationManager.getActiveNotifications();
            for (StatusBarNotification notification : notifications) {
                Notification notif = notification.getNotification();
                Bundle extras = notif.extras;
                int id = notification.getId();
                String tag = notification.getTag();
                String packageName = notification.getPackageName();
                CharSequence title = extras.getCharSequence(Notification.EXTRA_TITLE);
                CharSequence text = extras.getCharSequence(Notification.EXTRA_TEXT);
                // Channel ids exist only from API 26; on older versions "N/A" matches neither
                // channel, so nothing is cancelled there.
                String channelId = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? notif.getChannelId() : "N/A";

                // Cancels this app's notifications on these two channels by tag and id, leaving
                // the one posted on CHANNEL_WHATEVER.
                if ("restored_OS_notifications".equals(channelId) || "fcm_fallback_notification_channel".equals(channelId)) {
                    // Tag and id are both passed because notifications that share an id but differ
                    // in tag are separate.
                    notificationManager.cancel(tag, id);
                    Log.d(TAG, "Cancelling notification with ID: " + id + " from channel: " + channelId);
                }

                Log.d(TAG, "Notification ID: " + id + ", Tag: " + tag + ", Package: " + packageName +
                        ", Title: " + title + ", Text: " + text + ", Channel ID: " + channelId);
            }
        } else {
            Log.d(TAG, "Active notification details not supported below API 23.");
        }
    }

}
