/*
 * Robolectric helpers that drive the app's real activities. waitUntil pumps the main looper while
 * AsyncTask threads finish. startMain, drawer and next bring screens up. texts, withText, click
 * and clickRow find and tap views by their visible text by walking the view tree depth-first.
 * Invisible subtrees are skipped entirely, so hidden views never match. A typical test starts
 * main, waits for content, taps a view, then follows the started intent with next.
 */
package com.obrario.keralarecipes;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;

import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app's screens as a user would, against the recipe server stand-in that the test run starts.
 */
public class AppTestSupport {

    /**
     * Lets the main looper run until the condition holds: AsyncTask work runs on real threads and posts its
     * result to the main looper.
     */
    public static void waitUntil(BooleanSupplier condition) {
        // Up to 500 rounds with a 20 ms sleep, about ten seconds before the wait fails. The looper
        // is drained before each check so results already posted are seen.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out waiting");
    }

    /**
     * Holds back the app's AsyncTask work (they run one at a time) until the latch is counted down.
     */
    public static CountDownLatch holdBackgroundWork() {
        final CountDownLatch hold = new CountDownLatch(1);
        // SERIAL_EXECUTOR runs one task at a time, so this blocking task makes every later
        // AsyncTask wait. The caller must count the latch down, ideally in finally, or later tasks
        // never run.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                hold.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        return hold;
    }

    /**
     * The main screen, with its home feed filled from the server.
     */
    public static KeralaRecipesMain startMain() {
        // setup takes the activity through create, start and resume. The wait then holds until the
        // home list has an adapter with at least one row.
        final KeralaRecipesMain main = Robolectric.buildActivity(KeralaRecipesMain.class).setup().get();
        waitUntil(() -> {
            ListView home = main.findViewById(R.id.firstlist);
            return home != null && home.getAdapter() != null && home.getAdapter().getCount() > 0;
        });
        return main;
    }

    /**
     * Taps the drawer's item, as the navigation view does, and lets the screen it shows start.
     */
    public static Fragment drawer(KeralaRecipesMain main, int itemId) {
        NavigationView navigation = main.findViewById(R.id.nav_view);
        // Calls the activity's listener directly, the same path a tap in the drawer takes.
        main.onNavigationItemSelected(navigation.getMenu().findItem(itemId));
        // Drains the looper so the committed fragment transaction has run before the lookup.
        shadowOf(Looper.getMainLooper()).idle();
        return main.getFragmentManager().findFragmentById(R.id.content_kerala_recipes_main);
    }

    /**
     * Starts the activity that the given one started last.
     */
    public static Activity next(Activity from) {
        // getNextStartedActivity removes the intent from the recorded queue, so each call sees the
        // next one started.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        try {
            // The class named by the intent's component is built with that same intent as its
            // launch intent.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Every visible text below the view, one a line.
     */
    public static String texts(View view) {
        StringBuilder texts = new StringBuilder();
        collect(view, texts);
        return texts.toString();
    }

    private static void collect(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            // Each text is followed by a newline; callers look for names with contains.
            texts.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /**
     * The first visible view below root whose text is the given one.
     */
    public static View withText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        // The match is exact, not a substring. contentEquals compares the CharSequence's
        // characters, so styled text matches too.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                // Depth-first in child order, so the first match in layout order wins.
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static void click(View root, String text) {
        View view = withText(root, text);
        assertNotNull("no view reads " + text, view);
        view.performClick();
    }

    /**
     * Taps the grid tile or list row that shows the text: the row, not its text, takes the tap.
     */
    public static void clickRow(View root, String text) {
        // The row's click handling sits on the text's parent, which is why the parent gets the
        // click.
        View view = withText(root, text);
        assertNotNull("no view reads " + text, view);
        ((View) view.getParent()).performClick();
    }
}
