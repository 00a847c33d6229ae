/*
 * Saves favourites and cart items from recipe screens opened with RecipeTest.open, then starts the
 * main activity with AppTestSupport.startMain and reads the lists through its drawer. Each choice
 * in a confirmation dialog is made with answer, and taps on list rows go through tap, which runs
 * the main looper afterwards. When a list is empty, the drawer item shows an alert, and OK brings
 * back PlaceholderFragment1. The last test calls the Database class directly, with no screen.
 */
package com.obrario.keralarecipes;

import android.app.AlertDialog;
import android.app.Fragment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.obrario.keralarecipes.fragment.Dishes;
import com.obrario.keralarecipes.fragment.Favourite;
import com.obrario.keralarecipes.fragment.PlaceholderFragment1;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

import de.halfbit.pinnedsection.PinnedSectionListView;

import static com.obrario.keralarecipes.AppTestSupport.drawer;
import static com.obrario.keralarecipes.AppTestSupport.texts;
import static com.obrario.keralarecipes.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Favourites and the shopping list: saved from the recipe screen in the local database, listed from the drawer.
 */
@RunWith(RobolectricTestRunner.class)
public class SavedListsTest {

    /** Picks a drawer item as a tap on it does, and returns the screen it shows. */
    private static void tap(ListView list, int position) {
        // getChildAt counts from the first visible row, so the position is shifted: with row 2 at
        // the top, row 6 is child 4; idling then runs what the click listener posted.
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void answer(String button) {
        // Clicks the button with this text in the most recent alert dialog, then runs what the
        // click posted.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        AppTestSupport.click(dialog.getWindow().getDecorView(), button);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String screen(android.app.Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** An empty list says so and, on OK, goes home. */
    private static void emptyGoesHome(KeralaRecipesMain main, int item, String message) {
        drawer(main, item);
        assertEquals(message, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        answer("OK");
        // The tests take PlaceholderFragment1 in the main content frame as the home screen.
        assertEquals(PlaceholderFragment1.class, main.getFragmentManager().findFragmentById(R.id.content_kerala_recipes_main).getClass());
    }

    private static int icon(View view) {
        // The heart icon is set as the view's background, not as an image, so the resource is read
        // from there.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    @Test
    public void theHeartAddsAFavourite_theListOpensIt_aLongPressDeletesIt_anEmptyListGoesHome() {
        RecipeTest.signIn(null);
        DishActivity dish = RecipeTest.open("802", "Karimeen Pollichathu");
        dish.findViewById(R.id.imgv_fav).performClick();
        // Waits for the confirmation before main is started, so the favourite is saved by the time
        // the list is read.
        waitUntil(() -> screen(dish).contains("Added to favourites"));

        KeralaRecipesMain main = AppTestSupport.startMain();
        Fragment favourites = drawer(main, R.id.nav_favourites);
        assertEquals(Favourite.class, favourites.getClass());
        ListView list = favourites.getView().findViewById(R.id.firstlist);
        assertEquals("Karimeen Pollichathu\n", texts(list));
        tap(list, 0);
        // A tap on a favourite shows the recipe in a Dishes fragment inside main, not in a new
        // DishActivity, and the wait below covers the server filling it.
        assertEquals(Dishes.class, main.getFragmentManager().findFragmentById(R.id.content_kerala_recipes_main).getClass());
        waitUntil(() -> screen(main).contains("Karimeen Pollichathu\n") && screen(main).contains("\n2 banana leaves\n"));

        // The drawer is opened again to get a new Favourite fragment and list, since Dishes
        // replaced the old one.
        list = drawer(main, R.id.nav_favourites).getView().findViewById(R.id.firstlist);
        // Calls the long-click listener directly for row 0; the Yes below deletes the favourite,
        // which empties the adapter.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        answer("Yes");
        assertEquals(0, list.getAdapter().getCount());
        emptyGoesHome(main, R.id.nav_favourites, "You haven't added Favourite Recipes yet !!!");
    }

    @Test
    public void theHeartShowsWhetherTheRecipeIsAFavourite_aSecondTapRemovesIt() {
        RecipeTest.signIn(null);
        DishActivity dish = RecipeTest.open("803", "Fish Molee");
        // fav is the plain heart, and a tap switches it to fav_add at once, before any wait.
        assertEquals(R.drawable.fav, icon(dish.findViewById(R.id.imgv_fav)));
        dish.findViewById(R.id.imgv_fav).performClick();
        assertEquals(R.drawable.fav_add, icon(dish.findViewById(R.id.imgv_fav)));

        // A new screen for the same recipe starts at fav_add, so the heart's state is read from
        // what was saved.
        DishActivity again = RecipeTest.open("803", "Fish Molee");
        assertEquals(R.drawable.fav_add, icon(again.findViewById(R.id.imgv_fav)));
        again.findViewById(R.id.imgv_fav).performClick();
        waitUntil(() -> screen(again).contains("removed from favourites"));
        assertEquals(R.drawable.fav, icon(again.findViewById(R.id.imgv_fav)));
        emptyGoesHome(AppTestSupport.startMain(), R.id.nav_favourites, "You haven't added Favourite Recipes yet !!!");
    }

    @Test
    public void aTapOnAnIngredientTogglesItInTheCart_theListGroupsThemUnderDishes_aTapDeletes() {
        RecipeTest.signIn(null);
        DishActivity molee = RecipeTest.open("803", "Fish Molee");
        ListView ingredients = molee.findViewById(R.id.lst_ingr);
        // Row 0, 500 g pomfret, goes into the cart.
        tap(ingredients, 0);
        waitUntil(() -> screen(molee).contains("500 g pomfret is added to cart"));
        // Row 2, 3 green chillies, is added, and its mark turns to minus; a second tap takes it
        // out again and the mark goes back to plus.
        tap(ingredients, 2);
        ImageView mark = ingredients.getChildAt(2).findViewById(R.id.ingrimage);
        assertEquals(R.drawable.minus, shadowOf(mark.getDrawable()).getCreatedFromResId());
        tap(ingredients, 2);
        waitUntil(() -> screen(molee).contains("3 green chillies will be removed"));
        mark = ingredients.getChildAt(2).findViewById(R.id.ingrimage);
        assertEquals(R.drawable.plus, shadowOf(mark.getDrawable()).getCreatedFromResId());
        // Row 6 is 1/2 tsp turmeric for Fish Molee and 2 banana leaves for Karimeen Pollichathu,
        // as the list below shows.
        tap(ingredients, 6);
        DishActivity karimeen = RecipeTest.open("802", "Karimeen Pollichathu");
        tap(karimeen.findViewById(R.id.lst_ingr), 6);

        KeralaRecipesMain main = AppTestSupport.startMain();
        ListView list = drawer(main, R.id.nav_shopping_list).getView().findViewById(android.R.id.list);
        // Each dish name row is followed by that dish's ingredients in the order they were tapped.
        assertEquals("Fish Molee\n500 g pomfret\n1/2 tsp turmeric\nKarimeen Pollichathu\n2 banana leaves\n", texts(list));
        PinnedSectionListView.PinnedSectionListAdapter items = (PinnedSectionListView.PinnedSectionListAdapter) list.getAdapter();
        // Dish rows 0 and 3 are pinned section headers for PinnedSectionListView, and ingredient
        // rows are not.
        assertTrue(items.isItemViewTypePinned(items.getItemViewType(0)));
        assertFalse(items.isItemViewTypePinned(items.getItemViewType(1)));
        assertTrue(items.isItemViewTypePinned(items.getItemViewType(3)));

        // Row 1, pomfret, is deleted; turmeric moves up to row 1.
        tap(list, 1);
        answer("Yes");
        assertEquals("Fish Molee\n1/2 tsp turmeric\nKarimeen Pollichathu\n2 banana leaves\n", texts(list));
        tap(list, 1);
        // No keeps turmeric; the rows are now Fish Molee, turmeric, Karimeen Pollichathu, banana
        // leaves.
        answer("No");
        tap(list, 3);
        // Row 3 is banana leaves, and then row 1 is turmeric; once both dishes have no ingredients
        // left, their header rows go too and the list is blank.
        answer("Yes");
        tap(list, 1);
        answer("Yes");
        assertEquals("", texts(list));
        emptyGoesHome(main, R.id.nav_shopping_list, "You haven't added shopping items yet !!!");
    }

    @Test
    public void theCartNamesEachIngredientOfADishAndEachDishOnce() {
        // Opens the app's local database directly, by name and version 1.
        Database cart = new Database(RuntimeEnvironment.getApplication(), "chicken_recipe_DB", null, 1);
        cart.insertingredients("500 g pomfret", "Fish Molee", "", "");
        cart.insertingredients("3 green chillies", "Fish Molee", "", "");
        cart.insertingredients("2 banana leaves", "Karimeen Pollichathu", "", "");
        // Gives one dish's ingredients in the order they were inserted, and each dish name only
        // once, although Fish Molee has two rows.
        assertEquals(Arrays.asList("500 g pomfret", "3 green chillies"), cart.ingredientsselect("Fish Molee"));
        assertEquals(Arrays.asList("Fish Molee", "Karimeen Pollichathu"), cart.getall_ingr_dishname());
    }
}
