/*
 * Walks a first-time user through four slide layouts in a ViewPager, with a row of dots and
 * previous/next buttons kept in step with the current page. The page-change listener redraws the
 * dots and adjusts the buttons, and tapping next past the last slide or skipping ends the
 * tutorial. Ending clears the first-launch flag and either returns to the caller or opens
 * MainActivity, depending on the SHOULD_GO_BACK extra.
 */
package com.lorsatix.meetingmojo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TutorialActivity extends SecureActivity {
    private ViewPager viewPager;
    private LinearLayout dotsLayout;
    private SlidePagerAdapter pagerAdapter;
    private TextView[] dots;
    private int[] slideLayouts;
    private View prevButton;
    private View nextButton;
    /**
     * True when the starting intent carries a SHOULD_GO_BACK string extra with any value.
     */
    private Boolean shouldGoBack;
    private AppPreferences prefs;

    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position,
                      float positionOffset,
                      int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Dots are rebuilt for the page. The last slide gets a different next arrow. Prev is
            // hidden on page 0 with INVISIBLE, so it keeps its layout space.
            updateDots(position);
            // the last slide shows a different next arrow
            if (position == slideLayouts.length - 1) {
                nextButton.setBackground(getDrawable(R.drawable.arrow_right));
            } else {
                nextButton.setBackground(getDrawable(R.drawable.arrowright));
            }

            if (position == 0) {
                prevButton.setVisibility(View.INVISIBLE);
            } else {
                prevButton.setVisibility(View.VISIBLE);
            }


        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * Has the View-parameter signature that a layout's android:onClick attribute needs.
     */
    public void onSkipTutorial(View view) {
        completeTutorial();
    }

    /**
     * Inflates each slide on demand and uses the inflated view itself as the page key, which is
     * why isViewFromObject compares by identity and destroyItem removes that view.
     */
    public class SlidePagerAdapter extends PagerAdapter {
        private LayoutInflater inflater;

        @Override
        public void destroyItem(ViewGroup container,
                                int position,
                                Object view) {
            container.removeView((View) view);
        }

        @Override
        public int getCount() {
            return slideLayouts.length;
        }

        @Override
        public boolean isViewFromObject(View view,
                                        Object o) {
            return view == o;
        }


        @Override
        public Object instantiateItem(ViewGroup container,
                                int position) {
            inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(slideLayouts[position], container, false);
            container.addView(view);

            return view;
        }
    }

    private void completeTutorial() {
        prefs.setFirstTimeLaunch(false);

        // Going back returns to the screen that opened the tutorial; otherwise MainActivity is
        // started. Either way this activity finishes.
        if (shouldGoBack) {
            onBackPressed();
        } else {
            startActivity(new Intent(TutorialActivity.this, MainActivity.class));
        }
        finish();
    }

    /**
     * Rebuilds every dot on each call: all dots take the inactive color for the current page, then
     * the current dot takes the active color. Both color arrays are indexed by page, so each needs
     * an entry per slide; on page 2 the four dots use inactive[2] and dot 2 uses active[2].
     */
    private void updateDots(int currentPage) {
        dots = new TextView[slideLayouts.length];
        int[] activeDotsColor = getResources().getIntArray(R.array.array_dot_active);
        int[] inactiveDotsColor = getResources().getIntArray(R.array.array_dot_inactive);
        dotsLayout.removeAllViews();
        for (int i = 0; i < dots.length; i++) {
            dots[i] = new TextView(this);
            dots[i].setText(Html.fromHtml("&#8226;"));
            dots[i].setTextSize(35);
            dots[i].setTextColor(inactiveDotsColor[currentPage]);
            dotsLayout.addView(dots[i]);
        }

        if (dots.length > 0) {
            dots[currentPage].setTextColor(activeDotsColor[currentPage]);
        }
    }

    /**
     * Offset from the current page; on the last page (3) a +1 gives 4, equal to the slide count,
     * so next ends the tutorial.
     */
    private int getRelativePosition(int positionToAdd) {
        return viewPager.getCurrentItem() + positionToAdd;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial);

        shouldGoBack = getIntent().getStringExtra("SHOULD_GO_BACK") != null;
        prefs = new AppPreferences(this);
        viewPager = findViewById(R.id.view_pager);
        dotsLayout = findViewById(R.id.layoutDots);
        nextButton = findViewById(R.id.btn_next);
        prevButton = findViewById(R.id.btn_prev);
        slideLayouts = new int[]{R.layout.welcome_slide1, R.layout.welcome_slide2, R.layout.welcome_slide3,R.layout.welcome_slide4};
        // Draws the dots for page 0 before any page change is reported.
        updateDots(0);
        pagerAdapter = new SlidePagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(pageChangeListener);
        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Prev is invisible on page 0, so a click here steps back from page 1 or later.
                int prevItem = getRelativePosition(-1);
                viewPager.setCurrentItem(prevItem);
                Log.d("TutorialActivity", "onClick: " + prevItem);
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int nextItem = getRelativePosition(+1);
                if (nextItem < slideLayouts.length) {
                    viewPager.setCurrentItem(nextItem);
                } else {
                    // past the last slide: leave the tutorial
                    completeTutorial();
                }
            }
        });
    }
}
