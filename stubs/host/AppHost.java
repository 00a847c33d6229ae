// Stand-in for the Android device that hosts the app (the README's start command, not a test): under Robolectric it
// starts the manifest's launcher activity, passes the splash's 4 s on the app's clock, goes through the welcome pages
// as a first-time user would, and prints each screen it reaches until the home screen is filled from the server.
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppHost {

    @Test
    public void start() throws Exception {
        android.content.Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity activity = open(launch);
        while (activity.getClass().getSimpleName().equals("SplashscreenActivity")
                || activity.getClass().getSimpleName().equals("WelcomeSlider")) {
            if (activity.getClass().getSimpleName().equals("WelcomeSlider")) {
                click(activity.getWindow().getDecorView(), "Skip");
            } else {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
            }
            activity = open(shadowOf(activity).getNextStartedActivity());
        }
        ListView home = activity.findViewById(context.getResources()
                .getIdentifier("firstlist", "id", context.getPackageName()));
        for (int i = 0; i < 500 && (home.getAdapter() == null || home.getAdapter().getCount() == 0); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        print(activity);
    }

    private Activity open(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        print(activity);
        return activity;
    }

    private static void print(Activity activity) {
        StringBuilder texts = new StringBuilder();
        collect(activity.getWindow().getDecorView(), texts);
        System.out.println("== " + activity.getClass().getSimpleName() + " \"" + activity.getTitle() + "\"\n" + texts);
    }

    private static void collect(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("   ").append(((TextView) view).getText().toString().replace('\n', ' ')).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private static boolean click(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (click(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
