// Stand-in for the Android device that hosts the app (the README's start command, not a test): under Robolectric it
// starts the manifest's launcher activity, passes the splash's 4 s on the app's clock, goes through the welcome pages
// as a first-time user would, and prints each screen it reaches until the home screen is filled from the server.
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.obrario.keralarecipes.AppTestSupport;
import com.obrario.keralarecipes.KeralaRecipesMain;
import com.obrario.keralarecipes.R;
import com.obrario.keralarecipes.WelcomeSlider;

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
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = print(Robolectric.buildActivity(launcher, launch).setup().get());
        while (!(activity instanceof KeralaRecipesMain)) {
            if (activity instanceof WelcomeSlider) {
                AppTestSupport.click(activity.getWindow().getDecorView(), "Skip");
            } else {
                // Moves the looper's clock on 4 s at once, where a device would wait in real time
                // for the splash to leave.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
            }
            activity = print(AppTestSupport.next(activity));
        }
        ListView home = activity.findViewById(R.id.firstlist);
        AppTestSupport.waitUntil(() -> home.getAdapter() != null && home.getAdapter().getCount() > 0);
        print(activity);
    }

    private static Activity print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName() + " \"" + activity.getTitle() + "\"\n"
                + AppTestSupport.texts(activity.getWindow().getDecorView()));
        return activity;
    }
}
