/*
 * Calls the Hello and MediaPlayerPlugin plugins through PluginManager.exec, as Cordova's JS bridge
 * does, on a MainActivity started by MainActivityTest.start. Each call idles the main looper so
 * the plugin's result has been sent, then reads the JavaScript that Cordova evaluated in the web
 * view to deliver it.
 */
package com.galtetia.app.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;
import android.webkit.JsPromptResult;

import com.obtara.jaypeeHD.MainActivityTest;
import com.obtara.jaypeeHD.R;

import org.apache.cordova.engine.SystemWebView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The plugins as Cordova's JS bridge calls them, through the running MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class PluginsTest {
    private SystemWebView webView;

    @Before
    public void start() {
        // Declares the panic resource as playable media of 1000 ms with no preparation delay, so
        // the shadow player can load and start it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.obtara.jaypeeHD/" + R.raw.panic),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        webView = MainActivityTest.start();
        // The page's first bridge call: it selects the eval bridge mode (3), by which results reach the page.
        shadowOf(webView).getWebChromeClient().onJsPrompt(webView, "https://localhost/index.html", "", "gap_init:3",
                new JsPromptResult(result -> { }));
    }

    private String exec(String service, String action, String args) {
        // The callback id cb1 reappears in the evaluated JavaScript, which is what the assertions
        // match on.
        webView.getCordovaWebView().getPluginManager().exec(service, action, "cb1", args);
        shadowOf(Looper.getMainLooper()).idle();
        // Only the last evaluated script is kept, so each exec reads the result of its own call.
        return shadowOf(webView).getLastEvaluatedJavascript();
    }

    @Test
    public void greetAnswersAndOtherActionsAreRefused() {
        // The flag after the callback id is true for success; the message echoes the argument.
        assertTrue(exec("Hello", "greet", "[\"Ann\"]").contains("'cb1',true,1,[\"ISM CordovaPlugin:Hello:execute(): , Ann\"]"));
        // An action Hello doesn't know comes back with the flag false.
        assertTrue(exec("Hello", "wave", "[\"Ann\"]").contains("'cb1',false,7,"));
    }

    @Test
    public void stopVisitSoundStopsTheVisitorSound() {
        // The sound is started directly; the player is kept because the static field is cleared
        // once it is stopped.
        SimpleWakefulReceiver.startSound(RuntimeEnvironment.getApplication(), "panic");
        MediaPlayer player = SimpleWakefulReceiver.MEDIA_PLAYER;

        // greet given this exact argument, spelled as the plugin matches it, stops the visitor
        // sound: the player is released, reaching END, and the static field is set to null.
        exec("Hello", "greet", "[\"stop-visit-sount\"]");

        assertNull(SimpleWakefulReceiver.MEDIA_PLAYER);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }

    @Test
    public void startSoundPlaysTheNamedSound() {
        ShadowMediaPlayer[] created = new ShadowMediaPlayer[1];
        // The listener captures the shadow of the player that the plugin creates, which the test
        // has no other way to reach.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> created[0] = shadow);

        assertTrue(exec("MediaPlayerPlugin", "startSound", "[\"panic\"]").contains("'cb1',true,1,[\"Playing sound: panic\"]"));
        assertEquals(ShadowMediaPlayer.State.STARTED, created[0].getState());
        // The name panic picks the raw resource of that name through an android.resource URI in
        // the app's package.
        assertEquals(DataSource.toDataSource("android.resource://com.obtara.jaypeeHD/" + R.raw.panic), created[0].getDataSource());
    }

    @Test
    public void startSoundWithoutItsArgumentAnswersTheError() {
        // With no first argument the plugin answers the error callback with its parsing message.
        assertTrue(exec("MediaPlayerPlugin", "startSound", "[]").contains("'cb1',false,9,[\"Error parsing arguments: "));
    }
}
