/*
 * Opens the settings screen from MainActivity and checks its toggles, the rows that start other
 * activities, the video list and the keep-screen-on flag. The toggles are checked against
 * AppPreferences, which the settings screen writes on each click and reads back when it is opened
 * again. Started activities are read one intent per click from the shadow activity, and some of
 * them are then started through AppDriver.
 */
package com.lorsatix.meetingmojo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

/** Settings, reached from MainActivity's settings button, with its videos and the screen lock. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private static View openSettings(MainActivity main) {
        // Clicks the button whose id is seetings, runs the looper, and returns the view of the
        // SettingsFragment in fragment_container; the cast fails if another fragment is shown
        // there.
        main.findViewById(R.id.seetings).performClick();
        AppDriver.idle(0);
        return ((SettingsFragment) AppDriver.shown(main, R.id.fragment_container)).getView();
    }

    private static boolean keepsScreenOn(Activity activity) {
        // True when the window carries FLAG_KEEP_SCREEN_ON, the flag that the screen-lock toggle
        // controls.
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
    }

    @Test
    public void eachToggleStoresItsOwnChoiceAndShowsItAgain() throws Exception {
        MainActivity main = AppDriver.startMain();
        View settings = openSettings(main);
        ToggleButton sound = settings.findViewById(R.id.toogle_enable_sound);
        ToggleButton vibration = settings.findViewById(R.id.toogle_enable_vibration);
        ToggleButton screenLock = settings.findViewById(R.id.toogle_enable_screen_lock);
        assertTrue(sound.isChecked() && vibration.isChecked() && screenLock.isChecked());

        // Each click changes only its own preference: sound off leaves vibration and auto-lock on,
        // and vibration off leaves auto-lock on. Screen lock off followed by vibration on then
        // leaves sound off, vibration on and auto-lock not disabled.
        sound.performClick();
        AppPreferences prefs = AppPreferences.getInstance();
        assertFalse(prefs.isSoundEnabled());
        assertTrue(prefs.isVibrationEnabled() && prefs.isAutoLockDisabled());
        vibration.performClick();
        assertFalse(prefs.isVibrationEnabled());
        assertTrue(prefs.isAutoLockDisabled());
        screenLock.performClick();
        vibration.performClick();
        assertFalse(prefs.isAutoLockDisabled() || prefs.isSoundEnabled());
        assertTrue(prefs.isVibrationEnabled());

        main.onBackPressed();
        AppDriver.idle(0);
        // Reopened after Back, each toggle shows the stored value: sound off, vibration on, screen
        // lock off.
        View again = openSettings(main);
        assertFalse(((ToggleButton) again.findViewById(R.id.toogle_enable_sound)).isChecked());
        assertTrue(((ToggleButton) again.findViewById(R.id.toogle_enable_vibration)).isChecked());
        assertFalse(((ToggleButton) again.findViewById(R.id.toogle_enable_screen_lock)).isChecked());
        assertEquals(main.getString(R.string.app_version_name), ((TextView) again.findViewById(R.id.version_tv)).getText().toString());
        // The year is read at run time, so the expected text follows the clock.
        assertEquals("\u00A9 " + Calendar.getInstance().get(Calendar.YEAR) + " Example Corp",
                ((TextView) again.findViewById(R.id.copy_right_tv)).getText().toString());
    }

    @Test
    public void rowsOpenTutorialMailAndLegalScreens() throws Exception {
        MainActivity main = AppDriver.startMain();
        View settings = openSettings(main);

        settings.findViewById(R.id.setting_about).performClick();
        // Each getNextStartedActivity call removes the intent it returns, so with one click
        // between calls it returns that click's intent.
        Intent about = shadowOf(main).getNextStartedActivity();
        assertEquals("YES", about.getStringExtra("SHOULD_GO_BACK"));
        TutorialActivity tutorial = AppDriver.start(about);
        tutorial.findViewById(R.id.btn_skip).performClick();
        // Started with SHOULD_GO_BACK set to YES, the tutorial's skip button only finishes it and
        // starts nothing further.
        assertTrue(tutorial.isFinishing());
        assertNull(shadowOf(tutorial).getNextStartedActivity());

        settings.findViewById(R.id.report_an_issue).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        // The click starts a chooser, and the mail to send sits in its EXTRA_INTENT.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("[MOJO App Bug Report] Title of Issue Faced", mail.getStringExtra(Intent.EXTRA_SUBJECT));

        settings.findViewById(R.id.privacy_policy_view).performClick();
        // The two legal rows differ in the EXTRA_SCREEN_MODE value their intents carry.
        assertEquals(TermsAndConditionActivity.PRIVACY_POLICY,
                shadowOf(main).getNextStartedActivity().getStringExtra(TermsAndConditionActivity.EXTRA_SCREEN_MODE));
        settings.findViewById(R.id.terms_and_condition_view).performClick();
        assertEquals(TermsAndConditionActivity.TERMS_CONDITION,
                shadowOf(main).getNextStartedActivity().getStringExtra(TermsAndConditionActivity.EXTRA_SCREEN_MODE));
    }

    @Test
    public void aVideoPlaysInTheWebViewWithProgressUntilLoaded() throws Exception {
        MainActivity main = AppDriver.startMain();
        openSettings(main).findViewById(R.id.setting_videos).performClick();
        AppDriver.idle(0);
        // The video list is shown in setting_container, inside the settings screen, rather than in
        // fragment_container; its root view is the ListView, with one row per entry of
        // video_titles.
        VideosFragment videos = (VideosFragment) AppDriver.shown(main, R.id.setting_container);
        ListView list = (ListView) videos.getView();
        assertEquals(main.getResources().getStringArray(R.array.video_titles).length, list.getAdapter().getCount());
        // Clicks the row at position 1, which opens WebViewActivity with its window marked
        // FLAG_SECURE.
        list.performItemClick(list.getChildAt(1), 1, 1);

        WebViewActivity player = AppDriver.next(main);
        assertTrue((player.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
        WebView web = player.findViewById(R.id.webVie1);
        assertEquals("https://videos.example/custom-end-time", shadowOf(web).getLastLoadedUrl());
        assertTrue(AppDriver.hits().contains("event category=Video action=Play name=url value=1.0"));
        View progress = player.findViewById(R.id.progress_loader);
        assertEquals(View.VISIBLE, progress.getVisibility());
        // Robolectric's WebView loads nothing, so the test calls the client the player set, as a
        // finished load would; the loader hides only then.
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        assertEquals(View.GONE, progress.getVisibility());
    }

    @Test
    public void screenStaysOnWhileAutoLockIsDisabled() throws Exception {
        MainActivity main = AppDriver.startMain();
        assertTrue(keepsScreenOn(main));
        // Turning the toggle off clears the flag on the running activity at once.
        openSettings(main).findViewById(R.id.toogle_enable_screen_lock).performClick();
        assertFalse(keepsScreenOn(main));

        // Setting the preference in code, without the toggle, sets the flag again, so MainActivity
        // follows the stored value and not only the click.
        AppPreferences.getInstance().setAutoLockDisabled(true);
        assertTrue(keepsScreenOn(main));
    }
}
