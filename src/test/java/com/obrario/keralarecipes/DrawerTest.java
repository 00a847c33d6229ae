/*
 * Robolectric tests for the drawer's Today's special screen, the recipe submission form, the
 * sign-in dialog, the push message handler and the PDF download button. Several tests compare what
 * the app shows with data fetched from a local test server on port 8765. Sign-in state is global:
 * each test first sets it with RecipeTest.signIn, and the submit and sign-in checks read
 * Globalvariables afterwards. Form tests share the fill, pickImage and submit helpers, which must
 * run in that order: fill the fields, attach an image, then submit.
 */
package com.obrario.keralarecipes;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.obrario.keralarecipes.fragment.Todaysspecial;
import com.obrario.keralarecipes.utilities.MyFirebaseMessagingService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URL;
import java.time.Duration;
import java.util.List;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.obrario.keralarecipes.AppTestSupport.texts;
import static com.obrario.keralarecipes.AppTestSupport.waitUntil;
import static com.obrario.keralarecipes.AppTestSupport.drawer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Today's special, submitting a recipe and signing in from the drawer, and the push message.
 */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

    /**
     * Returns the text of the TextView with the given id in the activity; it fails with a
     * ClassCastException if that view is not a TextView.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static Todaysspecial todaysSpecial(KeralaRecipesMain main) {
        // Reads the fragment currently shown in the main content container and waits until its
        // directions list has an adapter, which marks the recipe as loaded.
        final Todaysspecial special = (Todaysspecial) main.getFragmentManager().findFragmentById(R.id.content_kerala_recipes_main);
        waitUntil(() -> ((ListView) special.getView().findViewById(R.id.lst_dir)).getAdapter() != null);
        return special;
    }

    /**
     * Returns the number written right before the unit, or 0 when the unit is absent. For example,
     * "2 hrs 30 mins" with "hr" matches "2 hr" and gives 2; "45 mins" with "hr" gives 0.
     */
    private static int number(String text, String unit) {
        Matcher m = Pattern.compile("(\\d+) " + unit).matcher(text);
        return m.find() ? Integer.parseInt(m.group(1)) : 0;
    }

    @Test
    public void todaysSpecialShowsTheServersRecipeOfTheDayWithItsTotalTime() throws Exception {
        RecipeTest.signIn(null);
        // The "\\A" delimiter makes the whole response a single token, so next() returns the
        // complete JSON body.
        JSONObject special = new JSONObject(new Scanner(new URL("http://localhost:8765/todayspecial.php?user_email=")
                .openStream(), "UTF-8").useDelimiter("\\A").next());
        String total = special.getString("totaltime");

        KeralaRecipesMain main = AppTestSupport.startMain();
        drawer(main, R.id.nav_todays_special);
        todaysSpecial(main);
        assertEquals("Today's Special", main.getTitle().toString());
        assertEquals(special.getString("name"), text(main, R.id.txt_name));
        // Builds the expected zero-padded time from the server string. "1 hr 5 mins" gives hours 1
        // and minutes 5, so the expected text is "01:05 H".
        assertEquals(String.format("%02d:%02d H", number(total, "hr"), number(total, "min")), text(main, R.id.txt_time));
        // Splitting on '$' and taking index 2 picks the piece after the second '$', and &frasl; is
        // turned into '/'. That piece must be the first line under the Ingredients heading.
        String first = special.getString("incredients").split("\\$")[2].replace("&frasl;", "/");
        assertTrue(texts(main.getWindow().getDecorView()).contains("Ingredients\n" + first + "\n"));
    }

    @Test
    public void theTotalTimeIsReadAsHoursOnlyMinutesOnlyOrBoth() throws Exception {
        RecipeTest.signIn(null);
        KeralaRecipesMain main = AppTestSupport.startMain();
        drawer(main, R.id.nav_todays_special);
        Todaysspecial special = todaysSpecial(main);
        // Each pair is a raw totaltime value and the text the screen must derive from it. Together
        // they cover singular and plural units, one unit alone, and both units.
        String[][] cases = {{"1 hr", "01:00 H"}, {"12 hrs", "12:00 H"}, {"5 mins", "00:05 H"}, {"45 mins", "00:45 H"},
                {"1 hr 5 mins", "01:05 H"}, {"2 hrs 30 mins", "02:30 H"}};
        for (String[] c : cases) {
            // Feeds a minimal JSON object, with an empty comments array and only the totaltime
            // set, straight into the parser, bypassing the server.
            special.secondjsonparse(new JSONObject().put("comments", new JSONArray()).put("totaltime", c[0]).toString());
            // Todaysspecial.totaltime is static, so every case overwrites the last; the raw value
            // is the failure message.
            assertEquals(c[0], c[1], Todaysspecial.totaltime);
        }
    }

    /** Fills the submission form; null leaves a field as it is. */
    private static void fill(View form, String title, String ingredients, String directions) {
        // values and ids are parallel: title, ingredients, directions.
        String[] values = {title, ingredients, directions};
        int[] ids = {R.id.et_recipe_name, R.id.et_ingredients, R.id.et_directions};
        for (int i = 0; i < ids.length; i++) {
            if (values[i] != null) {
                ((EditText) form.findViewById(ids[i])).setText(values[i]);
            }
        }
    }

    /** Submits the form and waits (app clock) until its snackbar has replaced any earlier one. */
    private static String submit(KeralaRecipesMain main, View form) {
        // Clicks submit, lets one second of looper time pass, and returns all visible text so
        // callers can search for the snackbar message.
        form.findViewById(R.id.bn_submit).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return texts(main.getWindow().getDecorView());
    }

    /** Picks an image as the system picker would return it. */
    private static void pickImage(KeralaRecipesMain main, View form) throws Exception {
        // The button must launch a chooser whose wrapped EXTRA_INTENT is ACTION_GET_CONTENT.
        form.findViewById(R.id.bn_recipe_image).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) pick.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        Uri image = Uri.parse("content://media/external/images/media/7");
        // Registers the server's PNG bytes under the content URI, so the app can read the picked
        // image.
        shadowOf(main.getContentResolver()).registerInputStream(image,
                new URL("http://localhost:8765/images/recipes/7.png").openStream());
        // Delivers RESULT_OK with the URI as the picker's reply; the 100 ms idle that follows lets
        // the app handle it on the main thread.
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(image));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void aSignedInUserSubmitsARecipe() throws Exception {
        RecipeTest.signIn("Nila");
        KeralaRecipesMain main = AppTestSupport.startMain();
        View form = drawer(main, R.id.nav_submit_recipe).getView();
        fill(form, "Kappa Biryani", "1 kg tapioca$500 g beef", "Cook the tapioca.$Mix in the beef.");
        pickImage(main, form);
        form.findViewById(R.id.bn_submit).performClick();
        // A successful submit shows the snackbar and clears the title field.
        waitUntil(() -> texts(main.getWindow().getDecorView()).contains("Recipe Submitted Successfully"));
        assertEquals("", ((EditText) form.findViewById(R.id.et_recipe_name)).getText().toString());

        // the next recipe's image shows when it is picked, and that recipe is sent too
        fill(form, "Puttu", "1 cup rice flour", "Steam it.");
        pickImage(main, form);
        assertEquals(View.VISIBLE, form.findViewById(R.id.iv_recipe).getVisibility());
        form.findViewById(R.id.bn_submit).performClick();
        // Clearing the title field is the sign that the second recipe was sent and accepted.
        waitUntil(() -> ((EditText) form.findViewById(R.id.et_recipe_name)).getText().length() == 0);
    }

    @Test
    public void aSubmissionThatFailsSaysSo_andKeepsWhatWasTyped() throws Exception {
        RecipeTest.signIn("Nila");
        KeralaRecipesMain main = AppTestSupport.startMain();
        View form = drawer(main, R.id.nav_submit_recipe).getView();
        fill(form, "Kappa Biryani", "1 kg tapioca", "Cook the tapioca.");
        pickImage(main, form);

        // the image can't be saved (a file stands where its folder goes): nothing is sent
        File folder = new File(Environment.getExternalStorageDirectory(), "folder_name");
        folder.getParentFile().mkdirs();
        assertTrue(folder.createNewFile());
        Dialog before = ShadowDialog.getLatestDialog();
        assertTrue(submit(main, form).contains("Error while processing"));
        // No new dialog appeared, meaning no sending dialog opened and nothing went to the server.
        assertSame(before, ShadowDialog.getLatestDialog());
        // Removing the blocking file lets the next submit save its image.
        assertTrue(folder.delete());

        // the server refuses a title of spaces
        fill(form, "   ", null, null);
        // Only the title changes; the other fields and the picked image stay from before.
        form.findViewById(R.id.bn_submit).performClick();
        // This time a new dialog appears, because the request is sent; the test waits until it
        // closes.
        final Dialog sending = ShadowDialog.getLatestDialog();
        assertNotSame(before, sending);
        waitUntil(() -> !sending.isShowing());
        assertTrue(texts(main.getWindow().getDecorView()).contains("Error while processing"));
        // After the failure, what was typed is still in the form.
        assertEquals("1 kg tapioca", ((EditText) form.findViewById(R.id.et_ingredients)).getText().toString());
    }

    @Test
    public void aSubmissionIsRefusedSignedOut_andEachEmptyFieldInTurn() throws Exception {
        RecipeTest.signIn(null);
        KeralaRecipesMain main = AppTestSupport.startMain();
        View form = drawer(main, R.id.nav_submit_recipe).getView();
        fill(form, "Kappa Biryani", "1 kg tapioca", "Cook the tapioca.");
        pickImage(main, form);
        // Signed out, the check on the signed-in user fires first, even though the form is
        // complete.
        assertTrue(submit(main, form).contains("Please Sign in before submit the recipe"));

        RecipeTest.signIn("Nila");
        // The form is opened again after signing in, and the new form starts empty, so the title
        // check fires first.
        form = drawer(main, R.id.nav_submit_recipe).getView();
        assertTrue(submit(main, form).contains("Title should not be empty"));
        fill(form, "Kappa Biryani", null, "Cook the tapioca.");
        assertTrue(submit(main, form).contains("Ingredients should not be empty"));
        // Directions set to "" are cleared explicitly, while null leaves the title and ingredients
        // as they were.
        fill(form, null, "1 kg tapioca", "");
        assertTrue(submit(main, form).contains("Direction should not be empty"));
        fill(form, null, null, "Cook the tapioca.");
        // With all three text fields filled, the only check left is the image, which the new form
        // does not have.
        assertTrue(submit(main, form).contains("Please upload recipe Image"));
    }

    @Test
    public void signInSetsTheUser_emptyFieldsAreRefused() {
        RecipeTest.signIn(null);
        KeralaRecipesMain main = AppTestSupport.startMain();
        drawer(main, R.id.nav_sign_in);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.et_user_name)).setText("Anu");
        // With only a name entered, OK shows a toast, leaves the dialog open and sets no user.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("Please enter your name and e-mail", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertNull(Globalvariables.user_name);

        ((EditText) dialog.findViewById(R.id.et_user_email)).setText("anu@example.com");
        // With both fields filled, OK closes the dialog and sets both global user fields.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("Anu", Globalvariables.user_name);
        assertEquals("anu@example.com", Globalvariables.user_email);
        // The drawer header shows the name and e-mail on two lines.
        assertEquals("Anu\nanu@example.com", text(main, R.id.nav_user));
    }

    @Test
    public void aPushMessageNotifies_aTapOpensTodaysSpecial() {
        RecipeTest.signIn(null);
        Bundle data = new Bundle();
        data.putString("gcm.n.e", "1");
        data.putString("gcm.n.body", "Today's special is ready");
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        // A message that carries a notification body must post exactly one notification with that
        // body as its text.
        service.onMessageReceived(new RemoteMessage(data));

        List<Notification> notifications = shadowOf((NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, notifications.size());
        Notification notification = notifications.get(0);
        assertEquals("Today's special is ready", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // a message with only data has nothing to show
        Bundle dataOnly = new Bundle();
        // A data-only bundle goes through the same handler but must not add a notification; the
        // count stays at 1.
        dataOnly.putString("recipe_id", "801");
        service.onMessageReceived(new RemoteMessage(dataOnly));
        assertEquals(1, shadowOf((NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().size());

        // The intent saved in the notification's PendingIntent is used to launch the main
        // activity, as a tap would.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        KeralaRecipesMain main = Robolectric.buildActivity(KeralaRecipesMain.class, tap).setup().get();
        todaysSpecial(main);
        assertEquals("Today's Special", main.getTitle().toString());
        // Only the format is checked, since the day's recipe comes from the server.
        assertTrue(text(main, R.id.txt_time).matches("\\d\\d:\\d\\d H"));
    }

    /** Taps the screen's PDF button twice; the finished download opens once. */
    private static void pdfOpensOnce(KeralaRecipesMain main, View screen) {
        // The second click comes before any download finishes, so the single completion broadcast
        // must lead to exactly one viewer launch.
        screen.findViewById(R.id.imgv_pdfdwnld).performClick();
        screen.findViewById(R.id.imgv_pdfdwnld).performClick();
        main.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        // getNextStartedActivity removes the launch that peek only looked at; after idling the
        // looper, the queue must be empty.
        assertEquals("application/pdf", shadowOf(main).getNextStartedActivity().getType());
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void aPdfTappedTwiceOpensOnce_onTodaysSpecialAndOnAFavourite() {
        RecipeTest.signIn(null);
        KeralaRecipesMain main = AppTestSupport.startMain();
        drawer(main, R.id.nav_todays_special);
        pdfOpensOnce(main, todaysSpecial(main).getView());

        // Stores a favourite in the app's database file, with a detail link made from the
        // inner_data string plus the recipe id, so the favourites list has one row to open.
        new Database(main, "chicken_recipe_DB", null, 1).insertfavourites("Fish Molee",
                "http://localhost:8765/images/recipes/803.jpg", main.getString(R.string.inner_data) + "803");
        ListView favourites = drawer(main, R.id.nav_favourites).getView().findViewById(R.id.firstlist);
        favourites.performItemClick(favourites.getChildAt(0), 0, 0);
        // Idling runs the pending fragment change, so the content container then holds the recipe
        // screen that the next line reads.
        shadowOf(Looper.getMainLooper()).idle();
        final View dish = main.getFragmentManager().findFragmentById(R.id.content_kerala_recipes_main).getView();
        waitUntil(() -> ((ListView) dish.findViewById(R.id.lst_dir)).getAdapter() != null);
        pdfOpensOnce(main, dish);
    }
}
