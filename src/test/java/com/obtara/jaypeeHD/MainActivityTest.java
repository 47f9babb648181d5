/*
 * Starts MainActivity as the launcher does and checks that Cordova loaded the launch URL from
 * config.xml and registered both plugins under their service names. start() is shared with
 * PluginsTest and Launch.
 */
package com.obtara.jaypeeHD;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;

import org.apache.cordova.PluginManager;
import org.apache.cordova.engine.SystemWebView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /** Starts the app as the launcher does and returns the web view that Cordova made. */
    public static SystemWebView start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Cordova's web view is the first child of the content view; the cast holds as long as
        // Cordova uses its system web view engine.
        return (SystemWebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void startLoadsTheLaunchUrlAndRegistersThePlugins() {
        SystemWebView webView = start();
        PluginManager plugins = webView.getCordovaWebView().getPluginManager();

        // This is the launch URL that config.xml names, loaded by MainActivity.onCreate.
        assertEquals("https://localhost/index.html", shadowOf(webView).getLastLoadedUrl());
        assertNotNull(plugins.getPlugin("Hello"));
        assertNotNull(plugins.getPlugin("MediaPlayerPlugin"));
    }
}
