/*
 * Drives the recipe screen under Robolectric against the server at localhost:8765. open builds
 * DishActivity from the extras a tap would give and returns once its directions list has an
 * adapter; each test then reads the screen through screen, text and progress, or takes the next
 * started activity. signIn writes the static Globalvariables user fields and gives every call a
 * new email, so comments, ratings and marks that one test saves on the server never belong to
 * another. Tests that reopen a recipe rely on the server keeping what the earlier screen sent.
 */
package com.obrario.keralarecipes;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import static com.obrario.keralarecipes.AppTestSupport.texts;
import static com.obrario.keralarecipes.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The recipe screen (DishActivity) and what a user does on it.
 */
@RunWith(RobolectricTestRunner.class)
public class RecipeTest {

    /**
     * The recipe screen with the extras a category or home tap gives, filled from the server.
     */
    static DishActivity open(String id, String name) {
        Context context = RuntimeEnvironment.getApplication();
        // The image extra points at the local server, and nextpage is the inner_data string with
        // the id appended, so open("801", ...) asks for that string followed by 801.
        Intent intent = new Intent(context, DishActivity.class)
                .putExtra("name", name)
                .putExtra("image", "http://localhost:8765/images/recipes/" + id + ".jpg")
                .putExtra("nextpage", context.getString(R.string.inner_data) + id);
        // setup() takes the activity through create, start and resume, so any request it starts in
        // those steps is already under way.
        final DishActivity dish = Robolectric.buildActivity(DishActivity.class, intent).setup().get();
        // Returns only once lst_dir has an adapter, which these tests take as the sign that the
        // recipe has been filled in.
        waitUntil(() -> ((ListView) dish.findViewById(R.id.lst_dir)).getAdapter() != null);
        return dish;
    }

    /**
     * Signs in as a user of this test alone (server state lasts for the run), or signs out for a null name.
     */
    static void signIn(String name) {
        Globalvariables.user_name = name;
        // System.nanoTime() makes the email different on every call, so two calls with the same
        // name still count as two users; a null name clears the email as well.
        Globalvariables.user_email = name == null ? null : name + System.nanoTime() + "@example.com";
    }

    private static String screen(Activity activity) {
        // Lines are separated by newlines, which is why the tests search for texts ending in \n.
        return texts(activity.getWindow().getDecorView());
    }

    private static String text(Activity activity, int id) {
        // Throws ClassCastException if the view with this id is not a TextView, and
        // NullPointerException if there is no such view.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Whether a progress dialog with this message was shown, e.g. while a request was sent. */
    private static ProgressDialog progress(String message) {
        // Searches every dialog Robolectric has recorded as shown and returns the first
        // ProgressDialog whose message equals the text, or null if there is none; a dialog found
        // here may already be dismissed, which is why callers check isShowing themselves.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof ProgressDialog && message.contentEquals(shadowOf((ProgressDialog) dialog).getMessage())) {
                return (ProgressDialog) dialog;
            }
        }
        return null;
    }

    @Test
    public void recipeShowsItsDetails_aTapOnTheTopOpensTheLargeView() {
        signIn(null);
        // The Globalvariables fields are static, so the test sets the ones it depends on rather
        // than rely on what an earlier test left.
        Globalvariables.ad_tracker_dish = 0;
        final DishActivity dish = open("801", "Kerala Fish Curry");
        // Also waits for img_dishes to have a drawable, so the image has loaded before the texts
        // are checked.
        waitUntil(() -> ((ImageView) dish.findViewById(R.id.img_dishes)).getDrawable() != null);
        String screen = screen(dish);
        assertTrue(screen, screen.contains("Kerala Fish Curry\n"));
        // For recipe 801 the server gives 25 cooks and an average of 4.8, and the rating line
        // comes directly after the count line.
        assertTrue(screen, screen.contains("25 users have cooked this recipe\n4.8\n"));
        assertTrue(screen, screen.contains("Ingredients\n500 g seer fish, cut into pieces\n3 pieces kudampuli"));
        assertTrue(screen, screen.contains("1/2 tsp turmeric\n1 tsp fenugreek seeds\n"));
        assertTrue(screen, screen.contains("2 sprigs curry leaves\nDirections\n1. Soak the kudampuli in warm water for 10 minutes.\n2. Splutter"));
        assertTrue(screen, screen.contains("4. Slide in the fish and simmer in a clay pot for 15 minutes.\nComments\nAnil\nBest with a day-old curry.\n"));

        dish.findViewById(R.id.ll_laytop).performClick();
        // AppTestSupport.next returns the activity that the tap on the header started from dish.
        Activity large = AppTestSupport.next(dish);
        assertEquals(ViewImage.class, large.getClass());
        assertEquals("Kerala Fish Curry", text(large, R.id.viewimage_name));
        // On the large view each ingredient line begins with a bullet (U+2022), while the
        // directions keep their numbers.
        assertTrue(text(large, R.id.viewimage_ingredients).startsWith("\u2022 500 g seer fish, cut into pieces\n"));
        assertTrue(text(large, R.id.viewimage_directions).startsWith("1. Soak the kudampuli in warm water for 10 minutes.\n2. Splutter"));
        waitUntil(() -> ((ImageView) large.findViewById(R.id.viewimage_image)).getDrawable() != null);
    }

    @Test
    public void signedInCommentComesBackAsMeWithUpdate_othersSeeTheName() {
        // Meera's email is new, so the server has no comment of hers on 1201 when the screen
        // opens.
        signIn("Meera");
        DishActivity dish = open("1201", "Avial");
        ((EditText) dish.findViewById(R.id.ed_comments)).setText("Add a little more curd.");
        dish.findViewById(R.id.submit_comment).performClick();
        // The button reads Update only after the submit has gone through, so this wait covers the
        // server round trip.
        waitUntil(() -> text(dish, R.id.submit_comment).equals("Update"));
        // The user's own comment is shown with the author "me", and once it is saved the comment
        // box is hidden.
        assertTrue(screen(dish).contains("Comments\nme\nAdd a little more curd.\n"));
        assertFalse(dish.findViewById(R.id.commenting_layout).isShown());

        // A fresh screen for the same user gets the comment back from the server, so the box is
        // prefilled and the button offers Update.
        DishActivity again = open("1201", "Avial");
        assertEquals("Update", text(again, R.id.submit_comment));
        assertEquals("Add a little more curd.", text(again, R.id.ed_comments));

        // A new email makes Ravi a different user, so the same comment shows under Meera's name
        // and he gets Submit.
        signIn("Ravi");
        DishActivity other = open("1201", "Avial");
        assertTrue(screen(other).contains("Comments\nMeera\nAdd a little more curd.\n"));
        assertEquals("Submit", text(other, R.id.submit_comment));
    }

    @Test
    public void aCommentIsRefusedSignedOutOrEmpty_anEmptyReportReasonSendsNothing() {
        signIn(null);
        DishActivity dish = open("1201", "Avial");
        ((EditText) dish.findViewById(R.id.ed_comments)).setText("Lovely");
        dish.findViewById(R.id.submit_comment).performClick();
        // Signed out, the submit ends in a Please Sign in message.
        waitUntil(() -> screen(dish).contains("Please Sign in"));

        signIn("Sita");
        DishActivity empty = open("1201", "Avial");
        // On a fresh screen ed_comments is empty.
        empty.findViewById(R.id.submit_comment).performClick();
        waitUntil(() -> screen(empty).contains("Please enter your comment"));
        // No progress dialog with this message means the empty comment was never sent.
        assertNull(progress("Submitting your request.."));

        empty.findViewById(R.id.imgv_flag).performClick();
        // The report dialog's reason field is left empty before OK is pressed.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs whatever the click posted, so a report request would already
        // have shown its progress dialog.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(progress("Reporting recipe.."));
    }

    @Test
    public void theRatingBarSendsTheRating_theServerKeepsIt() {
        signIn("Asha");
        DishActivity dish = open("1204", "Ada Pradhaman");
        // Before this user rates, 1204 averages 4.5.
        assertEquals("4.5", text(dish, R.id.tv_avg_rate));
        // the user moves the bar from one and a half stars to two, as its arrow key does
        RatingBar bar = dish.findViewById(R.id.recipe_ratingbar);
        // setRating reports fromUser as false to a rating listener, while the arrow key moves the
        // bar as a user would, with fromUser true; the step here is half a star, so 1.5 becomes 2.
        bar.setRating(1.5f);
        bar.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertEquals(2f, bar.getRating(), 0f);

        // AsyncTasks run one at a time, so the rating is sent before the recipe is fetched again
        DishActivity again = open("1204", "Ada Pradhaman");
        assertEquals(2f, ((RatingBar) again.findViewById(R.id.recipe_ratingbar)).getRating(), 0f);
        // Once this user's 2 is counted, the server's average for 1204 falls from 4.5 to 3.7, and
        // the bar comes back at the user's own 2.
        assertEquals("3.7", text(again, R.id.tv_avg_rate));
    }

    @Test
    public void iMadeItTogglesTheMarkAndTheCount() {
        signIn("Gita");
        final DishActivity dish = open("1202", "Sambar");
        final ImageView madeIt = dish.findViewById(R.id.iv_i_made);
        // getCreatedFromResId tells which drawable resource the image came from; make_it means the
        // recipe is not yet marked.
        assertEquals(R.drawable.make_it, shadowOf(madeIt.getDrawable()).getCreatedFromResId());
        String before = text(dish, R.id.tv_reipe_user);
        // Takes the number before the first space, so "25 users have cooked this recipe" gives 25.
        int count = Integer.parseInt(before.substring(0, before.indexOf(' ')));

        madeIt.performClick();
        // One tap adds this user, so 25 becomes 26, and the mark changes to made_it.
        waitUntil(() -> text(dish, R.id.tv_reipe_user).equals((count + 1) + " users have cooked this recipe"));
        assertEquals(R.drawable.made_it, shadowOf(madeIt.getDrawable()).getCreatedFromResId());
        madeIt.performClick();
        // A second tap undoes the mark and brings back exactly the text read before.
        waitUntil(() -> text(dish, R.id.tv_reipe_user).equals(before));
        assertEquals(R.drawable.make_it, shadowOf(madeIt.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aReportWithAReasonIsSent() {
        signIn("Lata");
        DishActivity dish = open("2101", "Sambharam");
        dish.findViewById(R.id.imgv_flag).performClick();
        AlertDialog report = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(report).getView()).setText("Wrong amount of curd");
        report.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        final ProgressDialog sending = progress("Reporting recipe..");
        assertNotNull("not sent", sending);
        // The progress dialog closes once the report request is over, so the test waits for the
        // round trip.
        waitUntil(() -> !sending.isShowing());
    }

    @Test
    public void thePdfIsDownloadedFromTheRecipesLink_andOpenedWhenComplete() {
        signIn(null);
        DishActivity dish = open("2102", "Naranga Vellam");
        dish.findViewById(R.id.imgv_pdfdwnld).performClick();
        DownloadManager manager = (DownloadManager) dish.getSystemService(Context.DOWNLOAD_SERVICE);
        // One tap queues exactly one request, for 2102's pdf on the local server.
        assertEquals(1, shadowOf(manager).getRequestCount());
        DownloadManager.Request request = shadowOf(manager).getRequest(0);
        assertEquals(Uri.parse("http://localhost:8765/pdf/2102.pdf"), shadowOf(request).getUri());
        // Nothing is opened until the download completes.
        assertNull(shadowOf(dish).getNextStartedActivity());

        // The broadcast here carries no download id, and it is still enough for the screen to open
        // the file.
        dish.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        waitUntil(() -> shadowOf(dish).peekNextStartedActivity() != null);
        Intent view = shadowOf(dish).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        // The viewer is given the path the request was told to save to.
        assertEquals(shadowOf(request).getDestination().getPath(), view.getData().getPath());
    }

    @Test
    public void shareOffersTheImageAndATextWithTheIngredientsAndDirections() {
        signIn(null);
        DishActivity dish = open("2103", "Avil Milk");
        dish.findViewById(R.id.imgv_share).performClick();
        // The test polls for the chooser instead of expecting it at once; peekNextStartedActivity
        // leaves it in place for getNextStartedActivity below.
        waitUntil(() -> shadowOf(dish).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(dish).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/*", share.getType());
        // The text has the dish name between asterisks, then the ingredients numbered with no
        // space after the dot ("1." before "1/2 cup"), then each direction starting with "*".
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("*Avil Milk*\n\n*Ingredients*"
                + "\n1.1/2 cup red avil (beaten rice)\n2.2 cups chilled milk\n3.2 ripe bananas\n4.2 tbsp sugar"
                + "\n5.1 tbsp roasted peanuts\n\n*Directions*\n*Dry roast the avil until crisp and let it cool."
                + "\n*Mash the bananas with sugar in a glass.\n*Add avil and chilled milk, and top with peanuts.\n"));
        // The image goes out as the file temporary_file.jpg on /sdcard.
        assertEquals(Uri.parse("file:///sdcard/temporary_file.jpg"), share.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
