package com.galtetia.app.plugin;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class MediaPlayerPlugin extends CordovaPlugin {

    private static final String TAG = "MediaPlayerPlugin";
    /**
     * Static, so all plugin instances share one player. Each new sound releases the previous one,
     * so at most one plays.
     */
    private static MediaPlayer mediaPlayer;

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) {
        if (action.equals("startSound")) {
            try {
                String soundName = args.getString(0);
                playSound(soundName);
                // Success is returned whenever the argument parses. A missing resource or a failed
                // player is only logged.
                callbackContext.success("Playing sound: " + soundName);
            } catch (JSONException e) {
                callbackContext.error("Error parsing arguments: " + e.getMessage());
            }
            return true;
        }
        return false;
    }

    private void playSound(String soundName) {
        Log.d(TAG, "MediaPlayerPlugin->playSound() called with: " + soundName);
        Context context = cordova.getActivity().getApplicationContext();
        // soundName is a res/raw resource name without extension. getIdentifier returns 0 when
        // nothing matches.
        int resourceId = context.getResources().getIdentifier(soundName, "raw", context.getPackageName());

        if (resourceId == 0) {
            Log.e(TAG, "Sound file not found: " + soundName);
            return;
        }

        // Release the previous instance if it exists
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }

        // create returns null on failure. The old player is already released, so the field then
        // holds null until the next call.
        mediaPlayer = MediaPlayer.create(context, resourceId);

        if (mediaPlayer != null) {
            mediaPlayer.start();
            Log.d(TAG, "Playing sound: " + soundName);
        } else {
            Log.e(TAG, "Failed to create MediaPlayer instance");
        }
    }
}
