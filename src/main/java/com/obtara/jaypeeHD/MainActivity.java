package com.obtara.jaypeeHD;

import android.os.Bundle;

import org.apache.cordova.CordovaActivity;

/**
 * The app's start. CordovaActivity reads res/xml/config.xml and registers its plugins; the web
 * view then loads the launch URL that config.xml's content names.
 */
public class MainActivity extends CordovaActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadUrl(launchUrl);
    }
}
