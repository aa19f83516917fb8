/*
 * Starts from MainActivity's home tab and checks the meeting setup screens. It covers the clock
 * and the Home hit, the quick meeting slot list with its six durations and highlight, and the
 * custom end time picker. Both start paths end on MeetingTimerFragment, whose startTime, endTime
 * and isQuickMeeting fields are read directly. Times are checked against the wall clock with
 * ranges, because the looper clock AppDriver moves does not change System.currentTimeMillis.
 */
package com.lorsatix.meetingmojo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.TimePicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

/** Home clock, quick meeting slots and the custom end time, from MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class MeetingSetupTest {

    private static QuickMeetingFragment openQuickMeeting(MainActivity main) {
        // button_next on the home tab opens the quick meeting screen.
        main.findViewById(R.id.button_next).performClick();
        AppDriver.idle(0);
        return (QuickMeetingFragment) AppDriver.shown(main, R.id.fragment_container);
    }

    @Test
    public void homeClockTicksAndOpensQuickMeeting() throws Exception {
        MainActivity main = AppDriver.startMain();
        // idle(0) runs only tasks already due, so a real 300 ms sleep lets wall time pass before
        // the clock text is read.
        Thread.sleep(300);
        AppDriver.idle(0);
        String time = ((TextView) main.findViewById(R.id.text_time)).getText().toString();
        String amPm = ((TextView) main.findViewById(R.id.text_am_pm)).getText().toString();
        // 12-hour form with a leading zero, such as "09:05", with AM or PM in its own view.
        assertTrue(time, time.matches("(0[1-9]|1[0-2]):[0-5][0-9]"));
        assertTrue(amPm, amPm.equalsIgnoreCase("AM") || amPm.equalsIgnoreCase("PM"));
        assertTrue(AppDriver.hits().contains("screen path=/Home title=Home dimensions={}"));

        openQuickMeeting(main);
        assertTrue(AppDriver.hits().contains("screen path=/Quick Meeting title=Quick Meeting dimensions={}"));
    }

    @Test
    public void quickMeetingNeedsASlotThenTimesFromTheRoundedStart() throws Exception {
        MainActivity main = AppDriver.startMain();
        long now = System.currentTimeMillis();
        QuickMeetingFragment quick = openQuickMeeting(main);

        // Start with no slot chosen shows an alert and stays on the quick meeting screen.
        main.findViewById(R.id.button_start_meeting).performClick();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.select_end_time_alert_title), shadowOf(alert).getMessage().toString());
        assertTrue(AppDriver.shown(main, R.id.fragment_container) == quick);

        RecyclerView slots = main.findViewById(R.id.recyclerView);
        // Six slots, each 30 minutes longer than the last: 25, 50, 80, 110, 140 and 170 minutes,
        // written in hours and minutes from 80 on.
        assertEquals(6, slots.getAdapter().getItemCount());
        String[] durations = {"( 25 MIN )", "( 50 MIN )", "( 1 HR 20 MIN )", "( 1 HR 50 MIN )", "( 2 HR 20 MIN )", "( 2 HR 50 MIN )"};
        for (int i = 0; i < 6; i++) {
            assertEquals(durations[i], ((TextView) slots.getChildAt(i).findViewById(R.id.duration)).getText().toString());
        }
        // The second click replaces the first selection, so only row 2 stays highlighted, with
        // black time text there and white on the other rows.
        slots.getChildAt(0).performClick();
        slots.getChildAt(2).performClick();
        AppDriver.idle(0);
        TextView third = slots.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.time);
        TextView first = slots.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.time);
        assertEquals(Color.BLACK, third.getCurrentTextColor());
        assertEquals(Color.WHITE, first.getCurrentTextColor());
        // The highlighted holder taken back for another row shows that row plain, and the holder
        // that gets the selected row shows it highlighted.
        RecyclerView.ViewHolder selected = slots.findViewHolderForAdapterPosition(2);
        RecyclerView.ViewHolder plain = slots.findViewHolderForAdapterPosition(0);
        // The colours follow the bound position, not the holder, so the views read earlier change
        // colour with the rebinding.
        slots.getAdapter().bindViewHolder(selected, 4);
        slots.getAdapter().bindViewHolder(plain, 2);
        assertEquals(Color.WHITE, third.getCurrentTextColor());
        assertEquals(Color.BLACK, first.getCurrentTextColor());

        // Row 2 is the 1 HR 20 MIN slot, so endTime is 80 minutes after the rounded start.
        main.findViewById(R.id.button_start_meeting).performClick();
        AppDriver.idle(0);
        MeetingTimerFragment timer = (MeetingTimerFragment) AppDriver.shown(main, R.id.fragment_container);
        Calendar start = Calendar.getInstance();
        start.setTimeInMillis(timer.startTime);
        // Rounded to :00 or :30 of the current hour, or the next hour from :51 on.
        assertTrue(start.get(Calendar.MINUTE) % 30 == 0 && start.get(Calendar.SECOND) == 0);
        // The bounds allow up to 20 minutes back and 11 forward from when the screen opened. For
        // example, 10:51 moving on to 11:00 is 9 minutes forward.
        assertTrue(timer.startTime >= now - 20 * 60000L && timer.startTime <= now + 11 * 60000L);
        assertEquals(timer.startTime + 80 * 60000L, timer.endTime);
        // isQuickMeeting is true, and a /Timer hit titled Timer marks the quick path.
        assertTrue(timer.isQuickMeeting);
        assertTrue(AppDriver.hits().contains("screen path=/Timer title=Timer dimensions={}"));
    }

    @Test
    public void customMeetingRefusesAPastTimeAndTimesUntilAFutureOne() throws Exception {
        MainActivity main = AppDriver.startMain();
        openQuickMeeting(main);
        main.findViewById(R.id.text_custom_timer).performClick();
        AppDriver.idle(0);
        View custom = AppDriver.shown(main, R.id.fragment_container).getView();
        assertTrue(AppDriver.hits().contains("screen path=/Custom Timer title=Custom Timer dimensions={}"));

        TimePicker picker = custom.findViewById(R.id.timePicker);
        Calendar now = Calendar.getInstance();
        // The current hour and minute are not in the future, so start is refused with a toast and
        // the custom screen stays.
        picker.setCurrentHour(now.get(Calendar.HOUR_OF_DAY));
        picker.setCurrentMinute(now.get(Calendar.MINUTE));
        custom.findViewById(R.id.button_start_meeting).performClick();
        assertEquals(main.getString(R.string.select_future_time_message), ShadowToast.getTextOfLatestToast());
        assertTrue(AppDriver.shown(main, R.id.fragment_container) instanceof CustomDurationFragment);

        // 23:59 is the last minute of the day, so it lies ahead of the current time, and endTime
        // keeps that hour and minute.
        picker.setCurrentHour(23);
        picker.setCurrentMinute(59);
        custom.findViewById(R.id.button_start_meeting).performClick();
        AppDriver.idle(0);
        MeetingTimerFragment timer = (MeetingTimerFragment) AppDriver.shown(main, R.id.fragment_container);
        Calendar end = Calendar.getInstance();
        end.setTimeInMillis(timer.endTime);
        assertEquals(23, end.get(Calendar.HOUR_OF_DAY));
        assertEquals(59, end.get(Calendar.MINUTE));
        // A custom meeting starts now, within a minute of the wall clock, not at a rounded slot.
        assertTrue(Math.abs(System.currentTimeMillis() - timer.startTime) < 60000);
    }
}
