package com.galtetia.app.plugin;

import android.util.Log;

import java.util.Date;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * This class echoes a string called from JavaScript.
 */
public class Hello extends CordovaPlugin {
    private static final String TAG = "ISM";
    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        Log.d(TAG, "CordovaPlugin Hello->execute(): ");
        // Only "greet" is handled. Returning false lets Cordova report any other action to
        // JavaScript as invalid.
        if (action.equals("greet")) {
            String name = args.getString(0);
            // This name stops the visitor sound. It still gets the same success reply as any other name.
            if (name.equals("stop-visit-sount")){
                Log.d(TAG, "CordovaPlugin Hello->execute(): stop-visit-sount: "+new Date());
                SimpleWakefulReceiver.stopSound();
            }
            callbackContext.success("ISM CordovaPlugin:Hello:execute(): , " + name);
            return true;
        }
        return false;
    }
}
