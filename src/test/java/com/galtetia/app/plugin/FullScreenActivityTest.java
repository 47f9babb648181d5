/*
 * Drives FullScreenActivity, the prompt opened for a VISIT push, under Robolectric. It shows the
 * visit from the intent's "custom" JSON, and on accept or decline it posts the answer to the local
 * VmsApiServer, shows a toast for the reply and cancels the visit notifications. Each test starts
 * the server and clears ANSWERS. The resident comes from ism.db, so signIn runs before the click,
 * and the recorded answers carry the values it stored.
 */
package com.galtetia.app.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtara.jaypeeHD.R;

import java.time.Duration;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import vmsapi.VmsApiServer;

@RunWith(RobolectricTestRunner.class)
public class FullScreenActivityTest {
    /**
     * visitor_img is empty, and with that the prompt shows the built-in visitor drawable, which
     * the image check expects.
     */
    private static final String VISIT = "{\"a\":{\"data\":{\"type\":\"VISIT\",\"sound\":\"panic\",\"id\":\"V7\",\"visitor_name\":\"Ann\","
            + "\"visitor_phone_no\":\"98100\",\"visit_purpose\":\"Delivery\",\"visitor_img\":\"\",\"visit_start_time\":\"2026-12-18 14:05:00\"}}}";

    private final Context context = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = context.getSystemService(NotificationManager.class);

    @Before
    public void start() throws Exception {
        VmsApiServer.start();
        // ANSWERS is static and outlives a test, so clearing it lets each test read its own answer
        // at index 0.
        VmsApiServer.ANSWERS.clear();
        // The request runs within the click, so that the answer has arrived when the click returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void stop() {
        VmsApiServer.stop();
    }

    /** Signs the resident in as the app's web side does: row 1 of table people in ism.db. */
    private void signIn(String flatNo) {
        SQLiteDatabase db = context.openOrCreateDatabase("ism.db", Context.MODE_PRIVATE, null);
        // The value column holds the resident's JSON; the accept test shows id sent as user-id,
        // api_token as api-token and role_id as group_id.
        db.execSQL("CREATE TABLE people (id INTEGER PRIMARY KEY, value TEXT)");
        db.execSQL("INSERT INTO people VALUES (1, ?)", new Object[] {"{\"id\":\"U1\",\"api_token\":\"T0K\",\"societyId\":\"S9\","
                + "\"flat_no\":\"" + flatNo + "\",\"role_id\":\"3\"}"});
        db.close();
    }

    private FullScreenActivity prompt() {
        Intent intent = new Intent(context, FullScreenActivity.class).putExtra("custom", VISIT);
        // setup() takes the activity through create, start and resume, so the views are filled
        // before the test reads them.
        return Robolectric.buildActivity(FullScreenActivity.class, intent).setup().get();
    }

    /** Runs the reply and returns its toast. */
    private static String reply() {
        // Runs what the request posted back to the main looper, so the toast has been shown before
        // it is read.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void promptShowsTheVisit() {
        signIn("A-101");
        FullScreenActivity activity = prompt();

        assertEquals("Ann (98100) is asking for a visit for Delivery", ((TextView) activity.findViewById(R.id.textView)).getText().toString());
        // The 24-hour time 14:05 becomes 2:05 with Pm, after the abbreviated day and month.
        assertEquals("Fri 18 Dec 2:05 Pm", ((TextView) activity.findViewById(R.id.visitTime)).getText().toString());
        ImageView image = activity.findViewById(R.id.imageView);
        assertEquals(R.drawable.visitor, shadowOf(image.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void promptOpensWithNoResidentSignedIn() {
        // The table exists but has no row 1, and the prompt still opens and shows the visit.
        context.openOrCreateDatabase("ism.db", Context.MODE_PRIVATE, null).execSQL("CREATE TABLE people (id INTEGER PRIMARY KEY, value TEXT)");

        assertEquals("Ann (98100) is asking for a visit for Delivery", ((TextView) prompt().findViewById(R.id.textView)).getText().toString());
    }

    @Test
    public void timeShowsMidnightAndNoonAsTwelve() {
        FullScreenActivity activity = new FullScreenActivity();
        // Hour 0 shows as 12 Am and hour 12 as 12 Pm; neither shows as 0.
        assertEquals("Sat 19 Dec 12:00 Am", activity.convertDateTime("2026-12-19 00:00:00"));
        assertEquals("Sat 19 Dec 12:30 Pm", activity.convertDateTime("2026-12-19 12:30:00"));
    }

    @Test
    public void acceptPostsTheAnswerAndCancelsTheNotification() {
        signIn("A-101");
        // Notification 1 is cancelled at once by the click, notification 2 only after the clock
        // moves on 3 seconds.
        notifications.notify(1, new Notification.Builder(context, "channel_whatever").build());
        notifications.notify(2, new Notification.Builder(context, "fcm_fallback_notification_channel").build());
        FullScreenActivity activity = prompt();

        activity.findViewById(R.id.btnAccept).performClick();

        // Each field arrives under its own name, with the path's societyId; Map.of compares equal
        // to the recorded HashMap.
        assertEquals(Map.of("societyId", "S9", "api-token", "T0K", "user-id", "U1", "allow", "1", "visitId", "V7",
                "flat_no", "A-101", "group_id", "3"), VmsApiServer.ANSWERS.get(0));
        assertNull(shadowOf(notifications).getNotification(1));
        assertEquals("Response sent", reply());
        // Moves the main looper clock forward so the delayed cancel of notification 2 runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shadowOf(notifications).getNotification(2));
    }

    @Test
    public void declineOfAnIncompleteAnswerIsThanked() {
        // An empty flat_no makes the answer incomplete, so the server replies rejected, and that
        // reply is thanked rather than confirmed.
        signIn("");
        prompt().findViewById(R.id.btnDecline).performClick();

        assertEquals("0", VmsApiServer.ANSWERS.get(0).get("allow"));
        assertEquals("Thanks for responding", reply());
    }

    @Test
    public void failedCallAsksToCheckTheConnection() {
        signIn("A-101");
        // With the server stopped the call fails, and the failure gives the connection toast.
        VmsApiServer.stop();
        prompt().findViewById(R.id.btnAccept).performClick();

        assertEquals("Please check you connection", reply());
    }
}
