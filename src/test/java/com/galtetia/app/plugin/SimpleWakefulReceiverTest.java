/*
 * Sends the push broadcast the system delivers and checks what SimpleWakefulReceiver does with it.
 * A VISIT push posts notification 1 on channel_whatever, whose full-screen intent opens
 * FullScreenActivity with the same "custom" JSON; it also shows a toast and starts the named
 * sound. A push of another type posts nothing and shows no toast.
 */
package com.galtetia.app.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.obtara.jaypeeHD.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class SimpleWakefulReceiverTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = context.getSystemService(NotificationManager.class);

    @Before
    public void sounds() {
        // Declares the panic resource as playable media, so the sound the VISIT push names can
        // start.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.obtara.jaypeeHD/" + R.raw.panic),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    /** Sends the push as the system does: a broadcast to the app, which its manifest routes. */
    private void push(String type) {
        // setPackage limits the broadcast to this app, whose manifest routes the action to the
        // receiver; type and sound sit under a.data.
        context.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(context.getPackageName())
                .putExtra("custom", "{\"a\":{\"data\":{\"type\":\"" + type + "\",\"sound\":\"panic\"}}}"));
        // The broadcast is delivered on the main looper, so it is idled before anything is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void visitPushPostsTheFullScreenNotification() {
        push("VISIT");

        Notification notification = shadowOf(notifications).getNotification(1);
        assertEquals("channel_whatever", notification.getChannelId());
        // The saved intent is the one inside the full-screen PendingIntent, that is, what the
        // notification would open.
        Intent opened = shadowOf(notification.fullScreenIntent).getSavedIntent();
        assertEquals(FullScreenActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(opened.getStringExtra("custom").contains("\"VISIT\""));
        assertEquals("You have a visitor", ShadowToast.getTextOfLatestToast());
        // The receiver keeps its player in the static MEDIA_PLAYER, which is started by the time
        // the broadcast is handled.
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(SimpleWakefulReceiver.MEDIA_PLAYER).getState());
    }

    @Test
    public void otherPushPostsNothing() {
        push("MESSAGE");

        // Nothing was posted and no toast was shown.
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
