/*
 * Robolectric tests for three drawer screens: the shake screen, the list of other apps and the
 * About screen. Each test starts the main activity through AppTestSupport, picks a drawer item,
 * drives the screen with taps or accelerometer readings, and checks the activity each tap starts.
 * Started activities are read from the main activity's shadow queue, so each read consumes one
 * intent.
 */
package com.obrario.keralarecipes;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Vibrator;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DrawerScreensTest {

    /**
     * Builds an accelerometer event with the given axis values and delivers it to every listener
     * registered on the shadow sensor manager.
     */
    private static void reading(SensorManager sensors, Sensor accelerometer, float x, float y, float z) {
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[] {x, y, z}).build());
    }

    /**
     * Takes the next started intent off the queue and fails unless it is an ACTION_VIEW, so each
     * call consumes exactly one launch.
     */
    private static Intent opened(KeralaRecipesMain main) {
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent;
    }

    @Test
    public void aShakeVibratesAndShowsTheSuggestions_aTapSearchesThatName() {
        KeralaRecipesMain main = AppTestSupport.startMain();
        SensorManager sensors = (SensorManager) main.getSystemService(Context.SENSOR_SERVICE);
        // The accelerometer is added to the shadow manager before the drawer item is chosen, so it
        // already exists when the shake screen is shown.
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        AppTestSupport.drawer(main, R.id.nav_shake);
        GridView suggestions = main.findViewById(R.id.gv_shake);
        // The suggestions grid must be loaded with six entries before any reading is sent.
        AppTestSupport.waitUntil(() -> suggestions.getAdapter() != null && suggestions.getAdapter().getCount() == 6);

        // A resting reading of plain gravity on one axis must leave the grid hidden.
        reading(sensors, accelerometer, 0, 0, 9.8f);
        assertEquals(View.GONE, suggestions.getVisibility());
        // A strong reading on all three axes counts as a shake: the grid appears and the device
        // vibrates for 500 ms.
        reading(sensors, accelerometer, 20, 20, 20);
        assertEquals(View.VISIBLE, suggestions.getVisibility());
        assertEquals(500, shadowOf(main.getSystemService(Vibrator.class)).getMilliseconds());

        // Suggestion text loads after the shake, so the test waits before tapping a row.
        AppTestSupport.waitUntil(() -> AppTestSupport.texts(suggestions).contains("Appam"));
        AppTestSupport.clickRow(suggestions, "Appam");
        PlaceHolder results = (PlaceHolder) AppTestSupport.next(main);
        assertEquals("Appam", results.getIntent().getStringExtra("search"));
        // The (?s) flag lets .* cross line breaks, so the three names only need to appear in this
        // order somewhere in the grid's text.
        AppTestSupport.waitUntil(() -> AppTestSupport.texts(results.findViewById(R.id.gv_placeholder))
                .matches("(?s).*Kerala Appam.*Idiyappam.*Unniyappam.*"));
    }

    @Test
    public void ourAppsListsTheOtherApps_aTapOpensTheAppsLink() {
        KeralaRecipesMain main = AppTestSupport.startMain();
        AppTestSupport.drawer(main, R.id.nav_our_apps);
        // The list fills in later, so the test waits until a known entry appears anywhere in the
        // window.
        AppTestSupport.waitUntil(() -> AppTestSupport.texts(main.getWindow().getDecorView()).contains("Cake Recipes"));
        ListView apps = main.findViewById(R.id.firstlist);
        String shown = AppTestSupport.texts(apps);
        // Each entry ends with its own newline and there are exactly three, so a missing, extra or
        // reordered app fails here.
        assertEquals("Chicken Recipes\nBiryani Recipes\nCake Recipes\n", shown);
        assertFalse(shown.contains(main.getString(R.string.app_name)));

        // Position 1 is the second row, so the launch must carry the Biryani app's store link.
        apps.performItemClick(apps.getChildAt(1), 1, 1);
        assertEquals("https://play.google.com/store/apps/details?id=com.example.biryanirecipes",
                opened(main).getDataString());
    }

    @Test
    public void aboutOpensItsThreeLinksOutsideTheApp() {
        KeralaRecipesMain main = AppTestSupport.startMain();
        AppTestSupport.drawer(main, R.id.nav_about);
        // icons and links are parallel arrays: the icon at index i must open the string resource
        // at the same index.
        int[] icons = {R.id.facebook, R.id.twitter, R.id.googleplus};
        int[] links = {R.string.facebook_link, R.string.twiter_link, R.string.googleplus_link};
        for (int i = 0; i < icons.length; i++) {
            main.findViewById(icons[i]).performClick();
            assertEquals(main.getString(links[i]), opened(main).getDataString());
        }
    }
}
