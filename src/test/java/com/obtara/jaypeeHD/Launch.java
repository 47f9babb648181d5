package com.obtara.jaypeeHD;

import static org.robolectric.Shadows.shadowOf;

import org.apache.cordova.PluginEntry;
import org.apache.cordova.engine.SystemWebView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** README's start command: starts the app in Robolectric and prints what it loaded and registered. */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    @Test
    public void start() {
        SystemWebView webView = MainActivityTest.start();
        System.out.println("Loaded: " + shadowOf(webView).getLastLoadedUrl());
        for (PluginEntry entry : webView.getCordovaWebView().getPluginManager().getPluginEntries()) {
            System.out.println("Plugin: " + entry.service + " (" + entry.pluginClass + ")");
        }
    }
}
