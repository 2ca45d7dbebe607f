/*
 * Starts MainActivity under Robolectric. It checks that the yes and no words follow the default
 * locale, with English for any other, that the window is full screen with the game view as the
 * layout's first child, and that an interstitial is loaded at start. The Communicator calls are
 * then checked: a link opens as a VIEW intent, an ad shown from another thread appears only once
 * the main looper runs and is followed by a new load, and two confirm dialogs are answered in
 * turn.
 */
package com.torlatra.defensehome;

import static org.junit.Assert.*;

import android.view.WindowManager;

import com.google.android.gms.ads.InterstitialAd;

import java.lang.reflect.Field;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/** The start, and the Communicator calls that the game makes. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGLES20ForGdx.class)
public class MainActivityTest {
    Device device = new Device();

    /**
     * interstitial is private, so it is read by reflection.
     */
    InterstitialAd interstitial() throws Exception {
        Field f = MainActivity.class.getDeclaredField("interstitial");
        f.setAccessible(true);
        return (InterstitialAd) f.get(device.activity);
    }

    @Test
    public void startSetsTheWordsGoesFullScreenShowsTheGameAndRequestsAnAd() throws Exception {
        // Set before start, because the words are chosen when the activity starts.
        Locale.setDefault(new Locale("pt", "BR"));
        MainActivity activity = device.start().activity;
        assertEquals("Sim", activity.str_yes);
        assertEquals("Não", activity.str_no);
        assertNotEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        assertSame(activity.gameView, activity.layout.getChildAt(0));
        assertSame(device.graphics.getView(), activity.gameView);
        assertTrue(interstitial().isLoaded());
    }

    @Test
    public void anUnlistedLanguageGetsEnglishWords() throws Exception {
        Locale.setDefault(Locale.GERMANY);
        MainActivity activity = device.start().activity;
        assertEquals("Yes", activity.str_yes);
        assertEquals("No", activity.str_no);
    }

    @Test
    public void communicatorCalls() throws Exception {
        MainActivity activity = device.start().activity;
        activity.openURL("market://details?id=com.example.defense");
        assertEquals("android.intent.action.VIEW", Shadows.shadowOf(activity).peekNextStartedActivity().getAction());
        assertEquals("market://details?id=com.example.defense", device.openedURL());
        // getPackage returns the app's package name.
        assertEquals("com.torlatra.defensehome", activity.getPackage());

        // From the render thread the ad is shown on the UI thread; the closed ad requests the next.
        Thread render = new Thread(activity::showInterstitial);
        render.start();
        render.join();
        // Nothing is logged until the main looper runs the posted work.
        assertTrue(ShadowLog.getLogsForTag("InterstitialAd").isEmpty());
        ShadowLooper.idleMainLooper();
        assertEquals(1, ShadowLog.getLogsForTag("InterstitialAd").size());
        assertTrue(interstitial().isLoaded());

        StringBuilder answers = new StringBuilder();
        ConfirmInterface confirm = new ConfirmInterface() {
            public void yes() { answers.append("yes "); }
            public void no() { answers.append("no "); }
        };
        activity.confirm(confirm, "Get it?");
        // One frame runs before the dialog is read.
        device.frame();
        assertEquals("Get it?", Shadows.shadowOf(device.dialog()).getMessage());
        device.answer(true);
        // Answering closes the dialog.
        assertNull(device.dialog());
        activity.confirm(confirm, "Get it?");
        device.frame();
        device.answer(false);
        // Each answer calls its callback once and in order: yes, then no.
        assertEquals("yes no ", answers.toString());
    }
}
