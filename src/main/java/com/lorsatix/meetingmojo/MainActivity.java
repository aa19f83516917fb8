/*
 * Runs the app's main screen. The settings button and the tab bar both swap fragments into
 * fragment_container, and timer_container sits over it for the timer's messages. Tab selection and
 * reselection both go through showTab, which empties the back stack and removes every fragment
 * before it adds the chosen one, so each tab starts fresh. The feedback callbacks hide
 * timer_container and show it again, and onBackPressed shows it when Back pops the entry named
 * mojoFeedbackPopup. The keep-screen-on flag follows the stored auto-lock choice: it is set again
 * on every resume and on every preference write while the activity is resumed.
 */
package com.lorsatix.meetingmojo;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.WindowManager;

import org.piwik.sdk.extra.TrackHelper;

/**
 * Main screen: the navigation bar with its settings button, three tabs (home, image tabs, rate
 * leader) that fill fragment_container, and timer_container over its bottom for the timer's
 * messages. The screen stays on while it shows when the stored choice disables auto-lock.
 */
public class MainActivity extends SecureActivity {
    /**
     * Looked up once in onCreate; every method below assumes onCreate has run.
     */
    private View navigationBar;
    private TabLayout tabLayout;
    private View timerContainer;

    /**
     * Kept in a field so that onPause unregisters the same instance onResume registered. It
     * ignores which key changed and sets the flag again on every preference write.
     */
    private final SharedPreferences.OnSharedPreferenceChangeListener screenLockListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            applyScreenLock();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        navigationBar = findViewById(R.id.navigation_bar);
        tabLayout = findViewById(R.id.main_tabs);
        timerContainer = findViewById(R.id.timer_container);
        navigationBar.findViewById(R.id.seetings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Replaces the current fragment and goes on the back stack, so Back returns to the
                // tab that was showing.
                getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new SettingsFragment())
                        .addToBackStack(null).commit();
            }
        });
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showTab(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Reselecting the current tab also calls showTab, which resets it. For example,
                // tapping Home again while a timer or settings screen is up brings back a fresh
                // home.
                showTab(tab.getPosition());
            }
        });
        // Runs only on a first create. After a restore the fragment manager brings back the
        // fragments that were shown, and adding tab 0 again would stack a second one over them.
        if (savedInstanceState == null) {
            showTab(0);
        }
    }

    /**
     * Position 1 and position 2 map to their own fragments; any other value, 0 included, gives
     * HomeFragment.
     */
    private void showTab(int position) {
        Fragment fragment;
        if (position == 1) {
            fragment = new MojoTabsFragment();
        } else if (position == 2) {
            fragment = new RateLeaderBaseFragment();
        } else {
            fragment = new HomeFragment();
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Pops every back stack entry at once, before getFragments is read below, so screens added
        // with addToBackStack are gone first.
        fragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Whatever the last tab left goes, a meeting timer and its messages included.
        for (Fragment shown : fragmentManager.getFragments()) {
            transaction.remove(shown);
        }
        transaction.add(R.id.fragment_container, fragment).commit();
        // Shown again because onFeedbackOpened may have hidden it before the tab changed.
        timerContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Hides both bars so a landscape view gets the whole screen; enterPortraitMode shows them
     * again.
     */
    public void enterLandscapeMode() {
        navigationBar.setVisibility(View.GONE);
        tabLayout.setVisibility(View.GONE);
    }

    public void enterPortraitMode() {
        navigationBar.setVisibility(View.VISIBLE);
        tabLayout.setVisibility(View.VISIBLE);
    }

    public void onFeedbackOpened() {
        // Stays hidden until closeFeedback or a Back press that leaves the feedback entry.
        timerContainer.setVisibility(View.GONE);
    }

    public void onFeedbackStarted() {
        // Sends one screen hit to the application's shared tracker, with path "/" plus the
        // feedback tracker name and that same name as title.
        TrackHelper.track().screen("/" + getString(R.string.tracker_name_Feedback))
                .title(getString(R.string.tracker_name_Feedback)).with(((MojoApplication) getApplication()).getTracker());
    }

    public void closeFeedback() {
        // Pops the entry named mojoFeedbackPopup and every entry above it; the popup must have
        // been added under exactly this name.
        getSupportFragmentManager().popBackStack("mojoFeedbackPopup", FragmentManager.POP_BACK_STACK_INCLUSIVE);
        timerContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        int entries = fragmentManager.getBackStackEntryCount();
        // Read before super.onBackPressed pops the top entry, because after the pop its name can
        // no longer be read. With an empty back stack, entries is 0, the default Back handling
        // runs, and the container is left as it is.
        boolean leavingFeedback = entries > 0
                && "mojoFeedbackPopup".equals(fragmentManager.getBackStackEntryAt(entries - 1).getName());
        super.onBackPressed();
        if (leavingFeedback) {
            timerContainer.setVisibility(View.VISIBLE);
        }
    }

    private void applyScreenLock() {
        if (AppPreferences.getInstance().isAutoLockDisabled()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set on each resume so that a change made while the activity was paused takes effect.
        applyScreenLock();
        // Registered only while the activity is resumed; onPause removes it.
        AppPreferences.getInstance().prefs.registerOnSharedPreferenceChangeListener(screenLockListener);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppPreferences.getInstance().prefs.unregisterOnSharedPreferenceChangeListener(screenLockListener);
    }
}
