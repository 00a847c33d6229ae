/*
 * Shows the splash layout with a custom font, then after 4000 ms opens the welcome slider on the
 * first launch or the main activity on later ones. Each path clears the first-launch flag and
 * finishes the splash. The runnable is posted on a Handler kept as a field, so onDestroy can
 * remove it.
 */
package com.obrario.keralarecipes;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

public class SplashscreenActivity extends AppCompatActivity {
    /**
     * Delay in milliseconds before the next screen opens.
     */
    private static int splashtimeout = 4000;
    private PrefManager prefManager;
    /**
     * Created when the activity object is built, on the main thread, so the runnable posted to it
     * runs there.
     */
    private Handler handler = new Handler();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splashscreen);



        prefManager = new PrefManager(this);


        handler.postDelayed(new Runnable() {

            @Override

            public void run() {
                // This method will be executed once the timer is over
                // Start the welcome slider on first launch, else the main activity

                if (prefManager.isFirstTimeLaunch()) {
                    // The flag is cleared before the slider opens, so the next launch goes
                    // straight to the main activity.
                    prefManager.setFirstTimeLaunch(false);
                    Intent intent = new Intent(SplashscreenActivity.this,
                            WelcomeSlider.class);
                    startActivity(intent);
                    // Finishing here means pressing back on the next screen does not return to the
                    // splash.
                    finish();
                } else {
                    prefManager.setFirstTimeLaunch(false);
                    Intent intent = new Intent(SplashscreenActivity.this,
                            KeralaRecipesMain.class);
                    startActivity(intent);
                    finish();
                }

            }

        }, splashtimeout);

        TextView appname = (TextView) findViewById(R.id.txt_appname);
        // createFromAsset throws if this file is missing from assets.
        Typeface tf = Typeface.createFromAsset(getAssets(), "Yananeska Personal Use.ttf");
        appname.setTypeface(tf);

    }

    @Override
    protected void onDestroy() {
        // Leaving the splash before the 4 s are up cancels the next screen.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
