package com.galtetia.app.plugin;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.service.notification.StatusBarNotification;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.obtara.jaypeeHD.MainActivity;
import com.obtara.jaypeeHD.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Full-screen visit prompt. It reads the visit from the launching intent's extras and the
 * logged-in user from the local database, then posts the accept or decline choice.
 */
public class FullScreenActivity extends Activity {
    public static final String TAG = "ISM";
    /**
     * acceptRejectVisit cancels this id with no tag. Only a notification from this app posted
     * under id 1 without a tag is removed.
     */
    public static final int NOTIFY_ID = 1;
    private String visitId;
    private String apiToken;
    private String userId;
    private String societyId;
    private String flat_no;
    private String group_id;

    private ApiService apiService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "FullScreenActivity->onCreate");

        // This flag will set the Screen On over Lock Screen
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        setContentView(R.layout.activity_notification);

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();

        // Credentials load after the views are set. The click handlers read them later, so they
        // only need to be ready by the time a button is pressed.
        setDataInView(bundle);
        setApiTokenAndUserId(FullScreenActivity.this);
    }

    private void setDataInView(Bundle bundle) {
        // Only the "custom" extra is parsed; every other key is just logged.
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            Log.d(TAG, "Key: " + key + " Value: " + value.toString());

            try {

                // Expected shape is {"a": {"data": {...}}}. Each field uses getString, so a
                // missing key throws. visitId may already be set while the views stay unfilled.
                if (key.equals("custom")) {
                    JSONObject custom = new JSONObject(value.toString());
                    JSONObject notificationDataObject = custom.getJSONObject("a");
                    JSONObject data = notificationDataObject.getJSONObject("data");

                    visitId = data.getString("id");
                    String visitor_name = data.getString("visitor_name");
                    String phone = data.getString("visitor_phone_no");
                    String visit_purpose = data.getString("visit_purpose");
                    String visitor_img = data.getString("visitor_img");
                    String datetime = data.getString("visit_start_time");
                    Log.d(TAG, "DATATATATAT :::: "+visitId+" : "+visitor_name+" : "+phone+" : "+visit_purpose+" : "+visitor_img);

                    TextView titletext = findViewById(R.id.textView);
                    TextView time = findViewById(R.id.visitTime);
                    ImageView imageView = findViewById(R.id.imageView);

                    // Loads asynchronously. The placeholder shows meanwhile and the same drawable
                    // is used on failure. Both listener methods return false, so Glide still
                    // applies those images itself.
                    Glide.with(this)
                            .load(visitor_img)
                            .placeholder(R.drawable.visitor)
                            .error(R.drawable.visitor)
                            .transform(new CircleCrop())
                            .listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    Log.e("GlideError", "Image load failed", e);
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    Log.i("GlideSuccess", "Image Loaded Successfully");
                                    return false;
                                }
                            })
                            .into(imageView);

                    String title = visitor_name + " (" + phone + ") is asking for a visit for " + visit_purpose;
                    titletext.setText(title);
                    time.setText(convertDateTime(datetime));
                    // Reached only if the whole block succeeded. After an exception the loop moves
                    // on to the remaining keys.
                    break;
                }
            } catch (Exception e) {
                Log.d(TAG, "Exception====>: " + e.getMessage());
            }
        }
        // The buttons are wired even if parsing failed. A null visitId is then concatenated into
        // the URL as "null".
        Button btnYes = findViewById(R.id.btnAccept);
        Button btnNo = findViewById(R.id.btnDecline);
        btnYes.setOnClickListener(view -> {
            Toast.makeText(FullScreenActivity.this, "Accepted Visit", Toast.LENGTH_SHORT).show();
            // "1" means accept and "0" means decline. It is sent as the allow query parameter.
            acceptRejectVisit("1");
            Log.d(TAG, "Accepted Visit");
        });

        btnNo.setOnClickListener(view -> {
            Toast.makeText(FullScreenActivity.this, "Declined Visit", Toast.LENGTH_SHORT).show();
            acceptRejectVisit("0");
            Log.d(TAG, "Declined Visit");
        });
    }

    /**
     * Input must match "yyyy-MM-dd HH:mm:ss". Anything else throws DateTimeParseException, which
     * the caller's catch absorbs.
     */
    public String convertDateTime(String datetime){
        DateTimeFormatter inputFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
        LocalDateTime dateTime = LocalDateTime.parse(datetime, inputFormatter);

        // Locale.ENGLISH keeps the short day and month names fixed regardless of device language.
        String day = dateTime.getDayOfWeek().getDisplayName(TextStyle.SHORT, Locale.ENGLISH);
        String date = String.valueOf(dateTime.getDayOfMonth());
        String month = dateTime.getMonth().getDisplayName(TextStyle.SHORT, Locale.ENGLISH);
        int hour = dateTime.getHour();
        int minute = dateTime.getMinute();
        // Hour 0 becomes 12 Am, 12 becomes 12 Pm, and 13 becomes 1 Pm. Minutes are padded to two
        // digits; the hour is not.
        String period = hour >= 12 ? "Pm" : "Am";
        hour = hour % 12;
        hour = hour == 0 ? 12 : hour;
        return String.format("%s %s %s %s:%s %s", day, date, month, String.valueOf(hour), String.format("%02d", minute), period);
    }

    private void acceptRejectVisit(String allow) {
        Log.d(TAG, "acceptRejectVisit() triggered");
        Log.d(TAG, "siteId=" + societyId);
        Log.d(TAG, "apiToken=***");
        Log.d(TAG, "userId=" + userId);
        Log.d(TAG, "visitId=" + visitId);
        Log.d(TAG, "flat_no=" + flat_no);
        Log.d(TAG, "action=" + allow);
        // Each value is URL-encoded, so spaces, "&" and "=" reach the server as given.
        String postURL = constructApiUrl(societyId, apiToken, userId, visitId, flat_no, group_id, allow);
        // The token is masked so it never ends up in the log
        Log.d(TAG, "Post URL===>" + constructApiUrl(societyId, "***", userId, visitId, flat_no, group_id, allow) + "/////");
        // The request runs off the UI thread. The notification is cancelled at once, without
        // waiting for the response.
        new PostApiData(FullScreenActivity.this).execute(postURL);
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(NOTIFY_ID);
        Log.d(TAG, "Notification canceled11");
    }

    private String constructApiUrl(String siteId, String apiToken, String userId, String visitId, String flat_no, String group_id,
                                   String allow) {
        return "https://vms-api.visitgate.example/v1/society/" + Uri.encode(siteId)
                + "/allowVisit?api-token=" + Uri.encode(apiToken) + "&user-id=" + Uri.encode(userId)
                + "&allow=" + Uri.encode(allow) + "&visitId=" + Uri.encode(visitId) + "&flat_no=" + Uri.encode(flat_no) + "&group_id=" + Uri.encode(group_id);
    }

    /**
     * Sends the POST and turns the JSON reply into a toast. The activity then closes.
     */
    private class PostApiData extends AsyncTask<String, Void, String> {
        protected Activity context;

        public PostApiData(Activity context) {
            this.context = context;
        }

        @Override
        protected String doInBackground(String... args) {
            String urlString = args[0];
            String result = "";

            HttpURLConnection conn = null;
            try {
                URL url = new URL(urlString);
                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("POST");
                // The body is always the literal "{}". All visit data travels in the query string.
                conn.setRequestProperty("Content-Type", "application/json");
                conn.setDoOutput(true);

                // Build the POST data
                String jsonInputString = "{}";

                try (OutputStream os = conn.getOutputStream()) {
                    byte[] input = jsonInputString.getBytes("utf-8");
                    os.write(input, 0, input.length);
                }

                int responseCode = conn.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream(), "utf-8"));
                    StringBuilder response = new StringBuilder();
                    String responseLine;
                    while ((responseLine = br.readLine()) != null) {
                        // Lines are trimmed and joined without separators, which keeps a JSON
                        // reply parseable.
                        response.append(responseLine.trim());
                    }
                    result = response.toString();
                } else {
                    Log.e(TAG, "POST request failed. Response Code: " + responseCode);
                }
            } catch (Exception e) {
                Log.e(TAG, "Exception: " + e.getMessage(), e);
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }

            // Returns "" on a non-200 code or any exception, never null. An empty string fails
            // JSON parsing below and shows the connection message.
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            Log.d(TAG, "APIRESULT: " + result);
            String message;

            if (result != null) {
                try {
                    JSONObject response = new JSONObject(result);
                    // A reply without "status" lands in the catch. Any status other than "success"
                    // still gets a neutral message.
                    String status = response.getString("status");

                    if ("success".equals(status)) {
                        message = "Response sent";
                    } else {
                        message = "Thanks for responding";
                    }
                } catch (Exception e) {
                    Log.e(TAG, "JSON parsing error: " + e.getMessage(), e);
                    message = "Please check you connection";
                }
            } else {
                message = "Please check you connection...";
            }

            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            finishAndRemoveTask();
            finish();
            new Handler().postDelayed(() -> {
                logActiveNotificationDetails(context);
            }, 3000);
        }

        /**
         * getActiveNotifications needs API 23 and returns only this app's own notifications.
         */
        protected void logActiveNotificationDetails(Context context) {
            Log.d(TAG, "Logging active notification is called");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Log.d(TAG, "Logging active visit if logged in ");
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                for (StatusBarNotification statusBarNotification : notificationManager.getActiveNotifications()) {
                    Notification notification = statusBarNotification.getNotification();
                    Bundle extras = notification.extras;

                    int id = statusBarNotification.getId();
                    String tag = statusBarNotification.getTag();
                    String packageName = statusBarNotification.getPackageName();
                    CharSequence title = extras.getCharSequence(Notification.EXTRA_TITLE);
                    CharSequence text = extras.getCharSequence(Notification.EXTRA_TEXT);

                    String channelId = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? notification.getChannelId() : "N/A";
                    // Only these two exact channel ids are cancelled, by tag and id; everything else
                    // is just logged.
                    if ("restored_OS_notifications".equals(channelId) || "fcm_fallback_notification_channel".equals(channelId)) {
                        notificationManager.cancel(tag, id);
                        Log.d(TAG, "Cancelling notification with ID: " + id + " from channel: " + channelId);

                    }
                    Log.d(TAG, "Notification ID: " + id + ", Tag: " + tag + ", Package: " + packageName + ", Title: " + title + ", Text: " + text + ", Channel ID: " + channelId);
                }
            } else {
                Log.d(TAG, "Active notification details not supported below API 23.");
            }
        }
    }

    /**
     * Reads row id 1, which holds the logged-in user as JSON. role_id is stored into group_id. A
     * missing key throws: fields read before it keep their values and the rest stay null. With no
     * row 1 (nobody signed in) the value is null and every field stays null.
     */
    private void setApiTokenAndUserId(Context context ) {
        int id = 1;
        try {
            DatabaseHelper dbHelper = new DatabaseHelper(context);
            Log.d(TAG, context.toString());
            String value = dbHelper.getValueById(id);
            JSONObject jsonObj = new JSONObject(value);
            userId = jsonObj.getString("id");
            apiToken = jsonObj.getString("api_token");
            societyId = jsonObj.getString("societyId");
            flat_no = jsonObj.getString("flat_no");
            group_id = jsonObj.getString("role_id");

        } catch (JSONException | NullPointerException e) {
            e.printStackTrace();
        }
        // The api token is masked so it never reaches the log.
        Log.d(TAG, "From DBBBBB   " + userId + " ::: *** :: " + societyId + " ::: " + visitId + " ::: " + flat_no + " ::: " + group_id);
    }

    private void launchMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        Log.d(TAG, "Launching MainActivity");
        finish();
    }

    /**
     * Finishes whenever the activity leaves the foreground, so it is never resumed. Each launch
     * shows a fresh prompt.
     */
    @Override
    public void onPause() {
        super.onPause();
        finish();
    }

}
