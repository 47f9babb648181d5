/*
 * Finds the app's notification listener through the manifest by its service intent, not by class
 * name, creates it and feeds it one notification posted and then removed. It then checks every
 * line logged under the NotificationListenerService tag, in order.
 */
package com.galtetia.app.plugin;

import static org.junit.Assert.assertEquals;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Process;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.text.SpannableString;
import android.text.style.StyleSpan;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MyNotificationListenerServiceTest {
    @Test
    public void logsPostedAndRemovedNotifications() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The query resolves against the app's manifest; the first matching service is taken.
        String registered = context.getPackageManager()
                .queryIntentServices(new Intent(NotificationListenerService.SERVICE_INTERFACE), 0).get(0).serviceInfo.name;
        NotificationListenerService service = Robolectric.buildService(
                Class.forName(registered).asSubclass(NotificationListenerService.class)).create().get();
        SpannableString title = new SpannableString("Gate");
        // The title carries a bold span, yet the log shows the plain text, so only the characters
        // are logged.
        title.setSpan(new StyleSpan(Typeface.BOLD), 0, 4, 0);
        Notification notification = new Notification.Builder(context, "c").setContentTitle(title).setContentText("Ann is here").build();
        // Id 5 and the package name are what the log lines report; the tag is null.
        StatusBarNotification posted = new StatusBarNotification("com.example.chat", "com.example.chat", 5, null, 0, 0, 0,
                notification, Process.myUserHandle(), 0);

        service.onNotificationPosted(posted);
        service.onNotificationRemoved(posted);

        List<String> logged = ShadowLog.getLogsForTag("NotificationListenerService").stream().map(log -> log.msg).collect(Collectors.toList());
        // The posted notification gives a header, then ID, Package, Title and Text; removal gives
        // one line with the id.
        assertEquals(List.of("Notification posted: ", "ID: 5", "Package: com.example.chat", "Title: Gate", "Text: Ann is here",
                "Notification removed: 5"), logged);
    }
}
