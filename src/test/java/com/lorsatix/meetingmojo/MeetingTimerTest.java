/*
 * Drives MainActivity's meeting timer through AppDriver and checks what each stage of a meeting
 * shows and does: the countdown text, the three progress bars, the fragment in timer_container,
 * the alarm player, the vibration and the analytics hits AppDriver collects. Each test starts a
 * timer with a start and end placed around the current wall-clock time, may let the looper run
 * with AppDriver.idle, and then reads views and fragments. AppPreferences and the recorded
 * vibration outlive a single timer within a test, so the alarm test resets the vibrator between
 * its two runs.
 */
package com.lorsatix.meetingmojo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.res.Configuration;
import android.content.pm.ActivityInfo;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVibrator;

/**
 * The meeting timer in MainActivity. The looper's clock drives the ticks while the app reads the
 * wall clock, so each meeting is placed relative to the real now.
 */
@RunWith(RobolectricTestRunner.class)
public class MeetingTimerTest {
    /**
     * Milliseconds, the unit of now() and of every start and end handed to startTimer.
     */
    private static final long MINUTE = 60000;

    @Before
    public void doorbellPlays() {
        // Runs before every test and gives every data source a media info of 1000 ms duration with
        // no preparation delay, so the doorbell player can be set up and its resource read back
        // through its shadow.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    private static long now() {
        return System.currentTimeMillis();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static long vibrated() {
        // Length of the last vibration the shadow vibrator recorded, or 0 when none was recorded;
        // the tests compare it with 500 ms or 0.
        return shadowOf((Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds();
    }

    @Test
    public void tenMinutesLeftShowsCountdownBarsBellPopupAndAlarm() throws Exception {
        MainActivity main = AppDriver.startMain();
        // The meeting runs from ten minutes ago to thirty minutes ahead, 2400 s in all, which is
        // the value carried by the analytics hit checked at the end.
        MeetingTimerFragment timer = AppDriver.startTimer(main, now() - 10 * MINUTE, now() + 30 * MINUTE, true);
        // Twenty minutes on. The app reads the wall clock, so the end comes closer instead.
        timer.endTime = now() + 600900;
        // 600900 ms is ten minutes plus 900 ms of slack, so the whole seconds left still read
        // 0:10:00 after this tick.
        AppDriver.idle(1);
        View view = timer.getView();
        assertEquals("0:10:00", text(view, R.id.lbl_count_down));
        assertTrue(text(view, R.id.text_meeting_end_msg).matches("Ends at \\d\\d:\\d\\d [AP]M on \\d\\d \\w+ \\d{4}"));
        // The first bar fills between twenty and ten minutes left, so at ten it is full, while the
        // second, which starts at ten, is still empty.
        assertEquals(100, ((ProgressBar) view.findViewById(R.id.progressBar1)).getProgress());
        assertEquals(0, ((ProgressBar) view.findViewById(R.id.progressBar2)).getProgress());
        assertEquals(View.VISIBLE, view.findViewById(R.id.image_bell).getVisibility());
        assertTrue(AppDriver.shown(main, R.id.timer_container) instanceof JoScriptPopupFragment);
        // With the flag true, the ten-minute mark rings the doorbell and vibrates for 500 ms; the
        // next test passes false and gets neither.
        assertEquals(R.raw.doorbell, shadowOf(timer.alarmPlayer).getSourceResId());
        assertEquals(500, vibrated());
        assertTrue(AppDriver.hits().contains("event category=Meeting action=Quick Meeting name=null value=2400.0"));
    }

    @Test
    public void shortMeetingWarnsWithoutAlarm() throws Exception {
        MainActivity main = AppDriver.startMain();
        // 300900 ms is five minutes plus 900 ms of slack, so 0:05:00 shows at once without running
        // the looper.
        MeetingTimerFragment timer = AppDriver.startTimer(main, now() - 20 * MINUTE, now() + 300900, false);
        assertEquals("0:05:00", text(timer.getView(), R.id.lbl_count_down));
        assertTrue(AppDriver.shown(main, R.id.timer_container) instanceof JoScriptPopupFragment);
        // With the flag false, no player is created and no vibration is recorded, yet the popup
        // still appears.
        assertNull(timer.alarmPlayer);
        assertEquals(0, vibrated());
    }

    @Test
    public void progressBarsFollowTheTimeLeft() throws Exception {
        MainActivity main = AppDriver.startMain();
        View first = AppDriver.startTimer(main, now() - 5 * MINUTE, now() + 20 * MINUTE + 900, false).getView();
        // 20 of the 20 minutes before the last ten are left: the first bar is empty.
        assertEquals(0, ((ProgressBar) first.findViewById(R.id.progressBar1)).getProgress());

        View second = AppDriver.startTimer(main, now() - 30 * MINUTE, now() + 450900, true).getView();
        // 7.5 minutes left: the second bar spans ten to five minutes left, so 2.5 of its 5 minutes
        // have passed and it reads 50; the third, which covers the last five minutes, has not
        // started.
        assertEquals("0:07:30", text(second, R.id.lbl_count_down));
        assertEquals(50, ((ProgressBar) second.findViewById(R.id.progressBar2)).getProgress());
        assertEquals(0, ((ProgressBar) second.findViewById(R.id.progressBar3)).getProgress());

        View third = AppDriver.startTimer(main, now() - 30 * MINUTE, now() + 150900, true).getView();
        // 2.5 minutes left: the second bar is full and the third is halfway.
        assertEquals(100, ((ProgressBar) third.findViewById(R.id.progressBar2)).getProgress());
        assertEquals(50, ((ProgressBar) third.findViewById(R.id.progressBar3)).getProgress());
        // At this point no fragment is in timer_container, unlike at the ten- and five-minute
        // marks.
        assertTrue(AppDriver.shown(main, R.id.timer_container) == null);
    }

    @Test
    public void endShowsTimeIsUpWithAlarmThenOvertime() throws Exception {
        MainActivity main = AppDriver.startMain();
        // The meeting ends 1.5 s from now, so two idle steps take it past the end.
        MeetingTimerFragment timer = AppDriver.startTimer(main, now() - 30 * MINUTE, now() + 1500, true);
        AppDriver.idle(2);
        assertTrue(AppDriver.shown(main, R.id.timer_container) instanceof MeetingEndFragment);
        // After the end the timer keeps its own view, and its progress label switches to the
        // overtime text.
        assertEquals(main.getString(R.string.lbl_overtime_text), text(timer.getView(), R.id.text_meeting_progress));

        // 300500 ms is five minutes and half a second ago, so the whole seconds over read 5:00.
        long end = now() - 300500;
        MeetingTimerFragment over = AppDriver.startTimer(main, end - 30 * MINUTE, end, true);
        AppDriver.idle(1);
        assertTrue(AppDriver.shown(main, R.id.timer_container) instanceof OvertimeFragment);
        // Overtime shows two-digit hours, unlike the countdown's 0:10:00; the bar below reads 16
        // because 300 of 1800 s is 16.7 percent and the fraction is dropped.
        assertEquals("00:05:00", text(over.getView(), R.id.lbl_count_down));
        // 300 s over a 1800 s meeting.
        assertEquals(16, ((ProgressBar) over.getView().findViewById(R.id.progressBar1)).getProgress());
    }

    @Test
    public void meetingEndingWhileAwayShowsOnceAndBackDuringTheAlarmIsSafe() throws Exception {
        MainActivity main = AppDriver.startMain();
        ActivityController<?> screen = AppDriver.controller;
        MeetingTimerFragment timer = AppDriver.startTimer(main, now() - 30 * MINUTE, now() + 1500, true);
        // The end passes while the activity is stopped; the checks below show that resuming shows
        // the end fragment once and that later ticks keep that same instance instead of adding
        // another.
        screen.pause().stop();
        AppDriver.idle(2);
        screen.restart().resume();
        Fragment end = AppDriver.shown(main, R.id.timer_container);
        assertTrue(end instanceof MeetingEndFragment);
        AppDriver.idle(3);
        assertSame(end, AppDriver.shown(main, R.id.timer_container));
        // A few seconds past the end the count reads 00:00:0 followed by a digit, so it counts up
        // from zero.
        assertTrue(text(timer.getView(), R.id.lbl_count_down).startsWith("00:00:0"));

        // The end alarm still repeats when Back takes the timer away.
        main.onBackPressed();
        // Eight idle steps after Back let the repeating alarm fire with the timer gone; the test
        // passes only if nothing throws and the home screen is in fragment_container.
        AppDriver.idle(8);
        assertTrue(AppDriver.shown(main, R.id.fragment_container) instanceof HomeFragment);
    }

    @Test
    public void alarmHonoursSoundAndVibrationSettings() throws Exception {
        MainActivity main = AppDriver.startMain();
        // AppPreferences is one shared instance, so this setting holds for the timer started next
        // until it is changed below.
        AppPreferences.getInstance().setSoundEnabled(false);
        MeetingTimerFragment silent = AppDriver.startTimer(main, now() - 30 * MINUTE, now() + 1500, true);
        AppDriver.idle(2);
        assertNull(silent.alarmPlayer);
        // Turning sound off removes only the player; the vibration still runs.
        assertEquals(500, vibrated());

        AppPreferences.getInstance().setSoundEnabled(true);
        AppPreferences.getInstance().setVibrationEnabled(false);
        // Clears the 500 ms recorded by the first timer, so the 0 below proves that the second
        // timer did not vibrate.
        ShadowVibrator.reset();
        MeetingTimerFragment loud = AppDriver.startTimer(main, now() - 30 * MINUTE, now() + 1500, true);
        AppDriver.idle(2);
        assertEquals(R.raw.doorbell, shadowOf(loud.alarmPlayer).getSourceResId());
        assertEquals(0, vibrated());
    }

    @Test
    public void endMeetingStopsTheTimerAndShowsTheDismissPopup() throws Exception {
        MainActivity main = AppDriver.startMain();
        MeetingTimerFragment timer = AppDriver.startTimer(main, now() - 30 * MINUTE, now() + 1500, true);
        // Ends the meeting before its scheduled end; the cast below fails if a fragment other than
        // the dismiss popup is in timer_container.
        timer.getView().findViewById(R.id.button_end_meeting).performClick();
        AppDriver.idle(3);
        JoScriptDismissFragment dismiss = (JoScriptDismissFragment) AppDriver.shown(main, R.id.timer_container);
        assertNull(timer.alarmPlayer);
        dismiss.getView().findViewById(R.id.btn_close).performClick();
        // Close sets the popup's root view to GONE.
        assertEquals(View.GONE, dismiss.getView().getVisibility());
    }

    @Test
    public void rotationHidesAndShowsTheBars() throws Exception {
        MainActivity main = AppDriver.startMain();
        AppDriver.startTimer(main, now() - 30 * MINUTE, now() + 20 * MINUTE, true);
        // The manifest lets MainActivity take rotation itself, so the timer's fragment hears of it.
        int handled = main.getPackageManager().getActivityInfo(main.getComponentName(), 0).configChanges;
        // Without this flag Android recreates the activity on rotation instead of calling
        // onConfigurationChanged, so the direct calls below would exercise a path a device never
        // takes.
        assertTrue((handled & ActivityInfo.CONFIG_ORIENTATION) != 0);
        // The current configuration is copied, so only the orientation differs.
        Configuration config = new Configuration(main.getResources().getConfiguration());
        config.orientation = Configuration.ORIENTATION_LANDSCAPE;
        main.onConfigurationChanged(config);
        // Landscape hides the navigation bar and the tabs; portrait brings both back.
        assertEquals(View.GONE, main.findViewById(R.id.navigation_bar).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.main_tabs).getVisibility());
        config.orientation = Configuration.ORIENTATION_PORTRAIT;
        main.onConfigurationChanged(config);
        assertEquals(View.VISIBLE, main.findViewById(R.id.navigation_bar).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_tabs).getVisibility());
    }
}
