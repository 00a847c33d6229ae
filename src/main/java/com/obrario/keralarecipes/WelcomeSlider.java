/*
 * Runs a ViewPager of welcome pages. The parallel titles and descs arrays supply page i's texts,
 * and their length sets the page count, the "n / total" counter and the point where Next stops.
 * The counter is set once for the first page and then on each page change. Both buttons end in
 * launchHomeScreen, which starts the main screen and finishes this activity so Back cannot return
 * to it.
 */
package com.obrario.keralarecipes;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

/**
 * Welcome pages shown on the first launch. Skip, or Next on the last page, opens the main screen.
 * The first-launch flag is already cleared by SplashscreenActivity.
 */
public class WelcomeSlider extends AppCompatActivity {

    /**
     * Both arrays must stay the same length, since instantiateItem indexes both by position and
     * getCount uses only titles.
     */
    private static final int[] titles = {R.string.welcome_title1, R.string.welcome_title2, R.string.welcome_title3};
    private static final int[] descs = {R.string.welcome_desc1, R.string.welcome_desc2, R.string.welcome_desc3};

    ViewPager viewPager;
    TextView tv_page;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome_slider);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        viewPager = (ViewPager) findViewById(R.id.welcome_pager);
        tv_page = (TextView) findViewById(R.id.welcome_page);
        Button btnSkip = (Button) findViewById(R.id.welcome_skip);
        Button btnNext = (Button) findViewById(R.id.welcome_next);

        viewPager.setAdapter(new SlideAdapter());
        // onPageSelected does not fire for the page shown at start, so the counter is set here to
        // "1 / 3".
        showPage(0);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPage(position);
            }
        });

        btnSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchHomeScreen();
            }
        });

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With three pages, Next on page index 1 gives next=2 and moves to the last page.
                // On index 2, next=3 is out of range and opens the main screen.
                int next = viewPager.getCurrentItem() + 1;
                if (next < titles.length) {
                    viewPager.setCurrentItem(next);
                } else {
                    launchHomeScreen();
                }
            }
        });
    }

    private void showPage(int position) {
        // Positions are 0-based and are shown 1-based.
        tv_page.setText((position + 1) + " / " + titles.length);
    }

    private void launchHomeScreen() {
        startActivity(new Intent(WelcomeSlider.this, KeralaRecipesMain.class));
        finish();
    }

    /**
     * One inflated welcome_slide view per page, filled with that page's title and text.
     */
    private class SlideAdapter extends PagerAdapter {

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // attachToRoot is false because instantiateItem must add the view itself, which
            // happens just below.
            View view = LayoutInflater.from(WelcomeSlider.this).inflate(R.layout.welcome_slide, container, false);
            ((TextView) view.findViewById(R.id.welcome_title)).setText(titles[position]);
            ((TextView) view.findViewById(R.id.welcome_desc)).setText(descs[position]);
            container.addView(view);
            // The view itself is the page key, and isViewFromObject compares it by identity.
            return view;
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The pager destroys pages far from the current one, and each must be removed from the
            // container.
            container.removeView((View) object);
        }
    }
}
