/*
 * Robolectric tests for the home feed and its offline behaviour. They cover rows of three recipes
 * per category, favourite hearts, slider and category tiles, the feed parser fed directly with
 * JSON, no-internet dialogs, tracker lookups and recreating the activity while loading. Tests
 * switch network state through the shadow ConnectivityManager and drive PlaceholderFragment1
 * through its firstjson and setdata methods. Static state in Globalvariables and the shared
 * database carries over between steps, so tests set what they depend on before acting.
 */
package com.obrario.keralarecipes;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obrario.keralarecipes.fragment.PlaceholderFragment1;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Returns the text of the TextView with the given id inside a list row.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static int heart(View row, int id) {
        // Returns the resource id the row's heart drawable was made from, so it can be compared
        // with R.drawable values.
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static Intent opened(KeralaRecipesMain main, View view) {
        // Clicks the view and takes the next started intent off the queue, which is null if the
        // click launched nothing.
        view.performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void homeFeedShowsRowsOfThreeUnderTheirCategory_sliderTilesAndMoreOpenTheirPages() {
        Context context = RuntimeEnvironment.getApplication();
        // The favourite is stored before the activity starts, so the first load already marks
        // Kerala Appam.
        new Database(context, "chicken_recipe_DB", null, 1).insertfavourites("Kerala Appam", "", "");
        KeralaRecipesMain main = AppTestSupport.startMain();
        ListView home = main.findViewById(R.id.firstlist);

        View breakfast = home.getChildAt(0);
        assertEquals("-Breakfast-", text(breakfast, R.id.tv_recipe_category));
        assertEquals("Puttu & Kadala Curry", text(breakfast, R.id.firsttext1));
        assertEquals("Kerala Appam", text(breakfast, R.id.firsttext2));
        assertEquals("Idiyappam", text(breakfast, R.id.firsttext3));
        assertEquals("4.7", text(breakfast, R.id.tv_home_rate1));
        assertEquals("14 users have made this", text(breakfast, R.id.tv_home_reipe_user1));
        // Each count and hashtag text carries its own leading separator or space, so exact matches
        // include it.
        assertEquals("| 3 users have rated this", text(breakfast, R.id.tv_home_users_rated1));
        assertEquals(" #breakfast", text(breakfast, R.id.tv_home_category_hash1));
        // a favourite's heart shows fav_add, the others fav
        assertEquals(R.drawable.fav, heart(breakfast, R.id.heartimage_home1));
        assertEquals(R.drawable.fav_add, heart(breakfast, R.id.heartimage_home2));
        assertEquals(R.drawable.fav, heart(breakfast, R.id.heartimage_home3));

        TextView slide = (TextView) main.findViewById(R.id.slider).findViewById(R.id.description);
        ((View) slide.getParent().getParent()).performClick();
        assertEquals(slide.getText().toString(), ShadowToast.getTextOfLatestToast());

        String category = main.getString(R.string.block_nextpage_link);
        int[] tiles = {R.id.cir_bar1, R.id.cir_bar2, R.id.cir_bar3, R.id.cir_bar4};
        // tiles and ids are parallel: each tile opens PlaceHolder with the category link plus that
        // id.
        String[] ids = {"21", "8", "17", "4"};
        for (int i = 0; i < tiles.length; i++) {
            Intent tile = opened(main, main.findViewById(tiles[i]));
            assertEquals(PlaceHolder.class.getName(), tile.getComponent().getClassName());
            assertEquals(category + ids[i], tile.getStringExtra("nextpage"));
        }

        // The "more" button in the third row opens that row's category, Fish, which has the same
        // id 8 as the second tile.
        Intent more = opened(main, home.getChildAt(2).findViewById(R.id.img_more));
        assertEquals(PlaceHolder.class.getName(), more.getComponent().getClassName());
        assertEquals("Fish", more.getStringExtra("name"));
        assertEquals(category + "8", more.getStringExtra("nextpage"));
    }

    @Test
    public void frontPageElements_lastIsTheHeading_firstThreeTheRow_ratingHalfUpToOneDecimal_hashtagsFromTheCategory() {
        KeralaRecipesMain main = AppTestSupport.startMain();
        PlaceholderFragment1 feed = (PlaceholderFragment1) main.getFragmentManager()
                .findFragmentById(R.id.content_kerala_recipes_main);
        // a category of four recipes, the last element its heading
        feed.firstjson("{\"category1\": ["
                + recipe("Rice &amp; Curry", "2.25") + recipe("Avial", "4") + recipe("Olan", "3.449")
                + recipe("Kaalan", "5") + "{\"name\": \"Onam Sadya\", \"image\": \"i\", \"nextpage\": \"n\","
                + " \"made_it\": \"13\", \"rating\": \"4\", \"rating_count\": \"12\"}]}");
        // The feed's list gets the new category only after setdata runs and the main looper is
        // idled.
        feed.setdata();
        shadowOf(Looper.getMainLooper()).idle();

        ListView home = main.findViewById(R.id.firstlist);
        // Six rows from the normal feed plus one for the new category make seven.
        assertEquals(7, home.getAdapter().getCount());
        View row = home.getChildAt(6);
        assertEquals("-Onam Sadya-", text(row, R.id.tv_recipe_category));
        assertEquals("Rice & Curry", text(row, R.id.firsttext1));
        assertEquals("Avial", text(row, R.id.firsttext2));
        assertEquals("Olan", text(row, R.id.firsttext3));
        // Only the first three recipes of a category fill its row, so the fourth, Kaalan, is never
        // shown.
        assertFalse(AppTestSupport.texts(home).contains("Kaalan"));
        // Ratings round half up to one decimal: 2.25 gives 2.3, 4 gives 4.0 and 3.449 gives 3.4.
        assertEquals("2.3", text(row, R.id.tv_home_rate1));
        assertEquals("4.0", text(row, R.id.tv_home_rate2));
        assertEquals("3.4", text(row, R.id.tv_home_rate3));
        // The hashtag text comes from the heading: each word is lowercased and given a " #"
        // prefix, so "Onam Sadya" becomes " #onam #sadya".
        assertEquals(" #onam #sadya", text(row, R.id.tv_home_category_hash1));
        assertEquals(" #onam #sadya", text(row, R.id.tv_home_category_hash3));

        // a category that gives a single recipe: its row shows that recipe, hides the other two slots and opens it
        feed.firstjson("{\"category1\": [" + recipe("Kaalan", "5")
                + "{\"name\": \"Onam\", \"image\": \"i\", \"nextpage\": \"n\", \"made_it\": \"1\", \"rating\": \"5\","
                + " \"rating_count\": \"1\"}]}");
        feed.setdata();
        shadowOf(Looper.getMainLooper()).idle();
        // This second setdata adds an eighth row, at index 7.
        View single = home.getChildAt(7);
        assertEquals("-Onam-", text(single, R.id.tv_recipe_category));
        assertEquals("Kaalan", text(single, R.id.firsttext1));
        assertEquals(View.GONE, single.findViewById(R.id.ll_mainadapter_first_list2).getVisibility());
        // ad_tracker_front is a static field shared across the app, so the test sets it to a known
        // value before the tap that opens the recipe.
        Globalvariables.ad_tracker_front = 0;
        assertEquals("Kaalan", opened(main, single.findViewById(R.id.ll_mainadapter_first_list1)).getStringExtra("name"));
        // the same row view, reused for a full row, shows its three slots again
        View reused = home.getAdapter().getView(6, single, home);
        // The single-recipe row, passed back as convertView for position 6, must show its second
        // slot again with that row's data.
        assertEquals(View.VISIBLE, reused.findViewById(R.id.ll_mainadapter_first_list2).getVisibility());
        assertEquals("Avial", text(reused, R.id.firsttext2));
    }

    private static String recipe(String name, String rating) {
        // Each object ends with a comma, so recipes can be joined directly and must be followed by
        // a heading object that closes the array.
        return "{\"name\": \"" + name + "\", \"image\": \"i\", \"nextpage\": \"n\", \"made_it\": \"1\", \"rating\": \""
                + rating + "\", \"rating_count\": \"2\", \"time\": \"1 hr\"},";
    }

    private static void network(int type, NetworkInfo.State state) {
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // The detailed state follows the coarse state: CONNECTED maps to CONNECTED, and anything
        // else to DISCONNECTED.
        NetworkInfo.DetailedState detailed = state == NetworkInfo.State.CONNECTED
                ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED;
        // Sets the shadow's network info for this type, with subtype 0 and marked available.
        shadowOf(connectivity).setNetworkInfo(type, ShadowNetworkInfo.newInstance(detailed, type, 0, true, state));
    }

    @Test
    public void offlineTheHomeAndACategoryShowNoInternet_okClosesThem_wifiAloneIsOnline() {
        // With both mobile and Wi-Fi down, the main activity is built directly and must show the
        // NO INTERNET dialog with an empty feed.
        network(ConnectivityManager.TYPE_MOBILE, NetworkInfo.State.DISCONNECTED);
        network(ConnectivityManager.TYPE_WIFI, NetworkInfo.State.DISCONNECTED);
        KeralaRecipesMain main = Robolectric.buildActivity(KeralaRecipesMain.class).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(shadowOf(dialog).getTitle().toString().contains("NO INTERNET"));
        assertEquals(0, ((ListView) main.findViewById(R.id.firstlist)).getAdapter().getCount());

        main.findViewById(R.id.cir_bar2).performClick();
        // The category screen opened offline shows its own NO INTERNET dialog; OK finishes it
        // before any grid adapter is set.
        PlaceHolder category = (PlaceHolder) AppTestSupport.next(main);
        AlertDialog categoryDialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(shadowOf(categoryDialog).getTitle().toString().contains("NO INTERNET"));
        categoryDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(category.isFinishing());
        assertNull(((GridView) category.findViewById(R.id.gv_placeholder)).getAdapter());

        // The main screen's dialog is still held, and its OK finishes the main activity.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(main.isFinishing());

        // Wi-Fi alone is online: the feed loads, on a device with no mobile network too
        network(ConnectivityManager.TYPE_WIFI, NetworkInfo.State.CONNECTED);
        // No assertion follows either start; the steps pass if startMain completes, first with
        // Wi-Fi up and then with no mobile network info at all.
        AppTestSupport.startMain();
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class))
                .setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        AppTestSupport.startMain();
    }

    @Test
    public void everyTrackerTheAppNamesIsATracker() {
        Globalvariables app = (Globalvariables) RuntimeEnvironment.getApplication();
        for (Globalvariables.TrackerName id : Globalvariables.TrackerName.values()) {
            // The enum name is the failure message, so a missing tracker is named in the report.
            assertNotNull(id.name(), app.getTracker(id));
        }
    }

    @Test
    public void aHomeRecreatedWhileLoadingShowsEachCategoryOnce_andTheOldDialogGoesWithItsScreen() {
        // Background loading is held back, so the activity can be recreated while its loading
        // dialog is still showing.
        CountDownLatch hold = AppTestSupport.holdBackgroundWork();
        KeralaRecipesMain main;
        try {
            ActivityController<KeralaRecipesMain> controller = Robolectric.buildActivity(KeralaRecipesMain.class).setup();
            Dialog loading = ShadowDialog.getLatestDialog();
            assertTrue(loading.isShowing());
            // Recreating must dismiss the old screen's loading dialog.
            main = controller.recreate().get();
            assertFalse(loading.isShowing());
        } finally {
            // Counting down in finally releases the held work even when an assertion above fails.
            hold.countDown();
        }
        ListView home = main.findViewById(R.id.firstlist);
        AppTestSupport.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing() && home.getAdapter().getCount() > 0);
        // Six rows, the same count as a single normal load, show that the recreated screen did not
        // add any category twice.
        assertEquals(6, home.getAdapter().getCount());
    }
}
