/*
 * End-to-end Robolectric tests of browsing. They check that home tiles, row "more" buttons, the
 * category list, search and the drawer open the right screens with lists loaded from the server.
 * Each test taps views found by their text, then checks the started intent's class and its "name"
 * extra. Some also check the static tap counters in Globalvariables, and that a loading dialog is
 * closed when its activity is destroyed mid-load. Those counters are static and shared across
 * tests, so tests that depend on them reset them first.
 */
package com.obrario.keralarecipes;

import android.app.Activity;
import android.app.Fragment;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.obrario.keralarecipes.fragment.PlaceholderFragment;
import com.obrario.keralarecipes.fragment.PlaceholderFragment1;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BrowseTest {

    /**
     * Waits until the screen shows all the names.
     */
    private static void shows(View screen, String... names) {
        // Lists fill asynchronously, so this waits until one dump of the screen's texts contains
        // every name.
        AppTestSupport.waitUntil(() -> {
            String texts = AppTestSupport.texts(screen);
            for (String name : names) {
                if (!texts.contains(name)) {
                    return false;
                }
            }
            return true;
        });
    }

    /**
     * Taps the view and checks the screen it opens and the name that screen is given.
     */
    private static Intent opens(Activity from, View view, Class<? extends Activity> screen, String name) {
        view.performClick();
        // The intent taken is the newest one started from this activity, which is expected to be
        // the one the tap just started.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertEquals(name, intent.getStringExtra("name"));
        return intent;
    }

    private static Activity grid(KeralaRecipesMain main, String... dishes) {
        // Starts the grid activity that main launched last and waits for its tiles. The count
        // check makes any extra tile fail the test too.
        Activity grid = AppTestSupport.next(main);
        shows(grid.findViewById(R.id.gv_placeholder), dishes);
        assertEquals(dishes.length, ((GridView) grid.findViewById(R.id.gv_placeholder)).getAdapter().getCount());
        return grid;
    }

    private static Fragment content(KeralaRecipesMain main) {
        // Whatever fragment currently fills the main content container.
        return main.getFragmentManager().findFragmentById(R.id.content_kerala_recipes_main);
    }

    private static void search(KeralaRecipesMain main, String words) {
        MenuItem item = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search);
        // The action view only exists once the item is expanded. setQuery with submit set to true
        // then fires onQueryTextSubmit as a keyboard submit would.
        item.expandActionView();
        ((SearchView) item.getActionView()).setQuery(words, true);
    }

    @Test
    public void aTileARowsMoreAndTheCategoryListOpenTheCategorysDishes_aTapOpensTheDish() {
        KeralaRecipesMain main = AppTestSupport.startMain();
        main.findViewById(R.id.cir_bar2).performClick();
        grid(main, "Kerala Fish Curry", "Karimeen Pollichathu", "Fish Molee");

        ((ListView) main.findViewById(R.id.firstlist)).getChildAt(4).findViewById(R.id.img_more).performClick();
        // The fifth visible home row's more image, at child index 4, opened this grid.
        grid(main, "Pazham Pori", "Unniyappam", "Parippu Vada");

        AppTestSupport.drawer(main, R.id.nav_categories);
        RecyclerView categories = main.findViewById(R.id.rv_catlist);
        shows(categories, "Breakfast", "Chicken", "Fish", "Sadya & Payasam");
        // Exactly six categories. The last one is only bound after scrolling, since a RecyclerView
        // binds only the rows on screen.
        assertEquals(6, categories.getAdapter().getItemCount());
        categories.scrollToPosition(5);
        shows(categories, "Juices & Drinks");
        AppTestSupport.clickRow(categories, "Juices & Drinks");
        Activity juices = grid(main, "Sambharam", "Naranga Vellam", "Avil Milk");

        // The counter is static, so it is reset here to make this tap's outcome independent of
        // earlier tests.
        Globalvariables.ad_tracker_dish = 0;
        View milk = AppTestSupport.withText(juices.findViewById(R.id.gv_placeholder), "Avil Milk");
        // The tile is the text's parent, which carries the click handling.
        Intent dish = opens(juices, (View) milk.getParent(), DishActivity.class, "Avil Milk");
        // nextpage is the inner_data string with the dish's id appended.
        assertEquals(main.getString(R.string.inner_data) + "2103", dish.getStringExtra("nextpage"));
    }

    @Test
    public void searchShowsTheDishesNamedByTheWords_aTapOpensTheDish() {
        KeralaRecipesMain main = AppTestSupport.startMain();
        search(main, "Appam");
        // The submit's fragment commit runs on the looper, so the test waits for it.
        AppTestSupport.waitUntil(() -> content(main) instanceof PlaceholderFragment);
        ListView results = main.findViewById(R.id.recipe_list);
        shows(results, "Kerala Appam", "Idiyappam", "Unniyappam");
        // Exactly three results, so a dish without the word in its name would fail the test.
        assertEquals(3, results.getAdapter().getCount());

        Globalvariables.ad_tracker_dish = 0;
        View idiyappam = AppTestSupport.withText(results, "Idiyappam");
        Intent dish = opens(main, (View) idiyappam.getParent(), DishActivity.class, "Idiyappam");
        assertEquals(main.getString(R.string.inner_data) + "203", dish.getStringExtra("nextpage"));
    }

    @Test
    public void aSearchThatFindsNothingSaysSoAndGoesHome() {
        KeralaRecipesMain main = AppTestSupport.startMain();
        search(main, "Lasagne");
        // An empty search both shows "No Items found." and brings the home fragment back; both
        // must hold at once.
        AppTestSupport.waitUntil(() -> content(main) instanceof PlaceholderFragment1
                && AppTestSupport.texts(main.getWindow().getDecorView()).contains("No Items found."));
        shows(main.findViewById(R.id.firstlist), "Kerala Fish Curry");

        // a suggestion's search, in the category screen
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlaceHolder.class).putExtra("search", "Lasagne");
        // PlaceHolder is started directly with a "search" extra.
        PlaceHolder results = Robolectric.buildActivity(PlaceHolder.class, intent).setup().get();
        shows(results.getWindow().getDecorView(), "No Items found.");
        // An empty result in PlaceHolder starts the main screen.
        assertEquals(KeralaRecipesMain.class, AppTestSupport.next(results).getClass());
    }

    @Test
    public void everyThirdTapPassesTheInterstitialAndStillOpensItsScreen() {
        // All four static counters start at 0 so the three-tap cycles below count from the
        // beginning.
        Globalvariables.ad_tracker_front = 0;
        Globalvariables.ad_tracker_more = 0;
        Globalvariables.ad_tracker_dish = 0;
        Globalvariables.count = 0;
        KeralaRecipesMain main = AppTestSupport.startMain();
        ListView home = main.findViewById(R.id.firstlist);

        View breakfast = home.getChildAt(0);
        opens(main, breakfast.findViewById(R.id.ll_mainadapter_first_list1), DishActivity.class, "Puttu & Kadala Curry");
        opens(main, breakfast.findViewById(R.id.ll_mainadapter_first_list2), DishActivity.class, "Kerala Appam");
        opens(main, breakfast.findViewById(R.id.ll_mainadapter_first_list3), DishActivity.class, "Idiyappam");
        // Three taps bring ad_tracker_front back to 0, so it wraps after every third tap; each of
        // those taps still had to open its dish.
        assertEquals(0, Globalvariables.ad_tracker_front);

        String[] rows = {"Breakfast", "Chicken", "Fish"};
        for (int i = 0; i < rows.length; i++) {
            // Each row's more image opens PlaceHolder named after the row.
            opens(main, home.getChildAt(i).findViewById(R.id.img_more), PlaceHolder.class, rows[i]);
        }
        assertEquals(0, Globalvariables.ad_tracker_more);

        main.findViewById(R.id.cir_bar3).performClick();
        Activity snacks = grid(main, "Pazham Pori", "Unniyappam", "Parippu Vada");
        for (String dish : new String[] {"Pazham Pori", "Unniyappam", "Parippu Vada"}) {
            View tile = (View) AppTestSupport.withText(snacks.findViewById(R.id.gv_placeholder), dish).getParent();
            opens(snacks, tile, DishActivity.class, dish);
        }
        // The dish counter also wraps after three taps, counted inside the grid activity.
        assertEquals(0, Globalvariables.ad_tracker_dish);

        AppTestSupport.drawer(main, R.id.nav_categories);
        View categories = main.findViewById(R.id.rv_catlist);
        shows(categories, "Snacks");
        for (String category : rows) {
            opens(main, (View) AppTestSupport.withText(categories, category).getParent(), PlaceHolder.class, category);
        }
        // Three category taps likewise bring count back to 0.
        assertEquals(0, Globalvariables.count);
    }

    @Test
    public void searchWordsAreSentAsTyped_withTheirAmpersands() {
        KeralaRecipesMain main = AppTestSupport.startMain();
        // The query contains an ampersand; both dishes must still show, in the fragment and in
        // PlaceHolder.
        search(main, "Sambar & Avial");
        AppTestSupport.waitUntil(() -> content(main) instanceof PlaceholderFragment);
        shows(main.findViewById(R.id.recipe_list), "Sambar", "Avial");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlaceHolder.class).putExtra("search", "Sambar & Avial");
        PlaceHolder results = Robolectric.buildActivity(PlaceHolder.class, intent).setup().get();
        shows(results.findViewById(R.id.gv_placeholder), "Sambar", "Avial");
    }

    @Test
    public void aSearchWhoseFetchFailsSaysNothingFoundAndGoesHome() {
        KeralaRecipesMain main = AppTestSupport.startMain();
        search(main, "Appam");
        AppTestSupport.waitUntil(() -> content(main) instanceof PlaceholderFragment);
        shows(main.findViewById(R.id.recipe_list), "Idiyappam");
        ((PlaceholderFragment) content(main)).new HttpAsyncTask().execute("http://localhost:8765/no-such-page.php");
        // The HttpAsyncTask above runs against a URL whose fetch fails, which must end on the home
        // fragment with the "nothing found" message.
        AppTestSupport.waitUntil(() -> content(main) instanceof PlaceholderFragment1
                && AppTestSupport.texts(main.getWindow().getDecorView()).contains("No Items found."));
    }

    @Test
    public void aCategoryLeftWhileLoadingTakesItsDialogAlong() {
        // With background work held, the load cannot finish, so its loading dialog stays up.
        CountDownLatch hold = AppTestSupport.holdBackgroundWork();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlaceHolder.class).putExtra("search", "Lasagne");
        ActivityController<PlaceHolder> controller = Robolectric.buildActivity(PlaceHolder.class, intent);
        try {
            controller.setup();
            // The most recent dialog is the loading one shown during setup.
            Dialog loading = ShadowDialog.getLatestDialog();
            assertTrue(loading.isShowing());
            controller.pause().stop().destroy();
            // Destroying the activity mid-load must close its dialog.
            assertFalse(loading.isShowing());
        } finally {
            // Released in finally so a failed assertion cannot leave the serial executor blocked
            // for later tests.
            hold.countDown();
        }
        // Once released, the held task finishes and starts the next screen from the destroyed
        // activity. The test waits for that intent so the task is done before the next test
        // starts.
        AppTestSupport.waitUntil(() -> shadowOf(controller.get()).peekNextStartedActivity() != null);
    }

    @Test
    public void offlineNoAdLoads_everyThirdTapStillOpensItsScreen() {
        // Every screen used below is opened while the network is still reported as available.
        KeralaRecipesMain main = AppTestSupport.startMain();
        View breakfast = ((ListView) main.findViewById(R.id.firstlist)).getChildAt(0);
        main.findViewById(R.id.cir_bar3).performClick();
        Activity snacks = grid(main, "Pazham Pori", "Unniyappam", "Parippu Vada");
        // A dish screen opened through RecipeTest.open, whose top layout is tapped at the end.
        DishActivity dish = RecipeTest.open("801", "Kerala Fish Curry");
        AppTestSupport.drawer(main, R.id.nav_categories);
        View categories = main.findViewById(R.id.rv_catlist);
        shows(categories, "Fish");

        // From here on, no active network is reported.
        shadowOf(main.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        int[] slots = {R.id.ll_mainadapter_first_list1, R.id.ll_mainadapter_first_list2, R.id.ll_mainadapter_first_list3};
        String[] dishes = {"Puttu & Kadala Curry", "Kerala Appam", "Idiyappam"};
        for (int i = 0; i < slots.length; i++) {
            // Since three taps from 0 return a counter to 0, setting it to 2 makes each tap the
            // third of its cycle. With no network, that tap must still open its screen.
            Globalvariables.ad_tracker_front = 2;
            opens(main, breakfast.findViewById(slots[i]), DishActivity.class, dishes[i]);
        }
        Globalvariables.ad_tracker_more = 2;
        opens(main, breakfast.findViewById(R.id.img_more), PlaceHolder.class, "Breakfast");
        Globalvariables.ad_tracker_dish = 2;
        opens(snacks, (View) AppTestSupport.withText(snacks.findViewById(R.id.gv_placeholder), "Unniyappam").getParent(),
                DishActivity.class, "Unniyappam");
        Globalvariables.count = 2;
        opens(main, (View) AppTestSupport.withText(categories, "Fish").getParent(), PlaceHolder.class, "Fish");
        Globalvariables.ad_tracker_dish = 2;
        // The dish screen's top layout opens ViewImage with the dish's name.
        opens(dish, dish.findViewById(R.id.ll_laytop), ViewImage.class, "Kerala Fish Curry");
    }
}
