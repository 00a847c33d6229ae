/*
 * Launches the app the way the launcher does and checks that the splash leaves at the 4 s mark,
 * not sooner. The first launch then shows the welcome pages, and Skip leads to the home feed
 * filled from the server; a second launch in the same test goes straight home.
 */
package com.obrario.keralarecipes;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private Activity launch() {
        Context context = RuntimeEnvironment.getApplication();
        // The manifest's launcher entry is the splash screen.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        long start = SystemClock.uptimeMillis();
        Activity splash = Robolectric.buildActivity(SplashscreenActivity.class, intent).setup().get();
        // the clock may move while the screen is set up
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(start + 3900 - SystemClock.uptimeMillis()));
        assertNull("left the splash before 4 s", shadowOf(splash).getNextStartedActivity());
        // The last 100 ms reach 4 s, and by then the splash must be finishing and must have
        // started the next screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(splash.isFinishing());
        return AppTestSupport.next(splash);
    }

    @Test
    public void firstLaunchShowsTheWelcomePagesThenTheHomeFeed_laterLaunchesGoStraightHome() {
        Activity welcome = launch();
        assertEquals(WelcomeSlider.class, welcome.getClass());
        AppTestSupport.click(welcome.getWindow().getDecorView(), "Skip");
        Activity main = AppTestSupport.next(welcome);
        assertEquals(KeralaRecipesMain.class, main.getClass());
        AppTestSupport.waitUntil(() -> AppTestSupport.texts(main.getWindow().getDecorView()).contains("Kerala Fish Curry"));

        // The second launch skips the welcome pages, so the app keeps the fact that the first run
        // went past them.
        assertEquals(KeralaRecipesMain.class, launch().getClass());
    }
}
