/*
 * Lets the user pick when a meeting that starts now should end, with the start rounded to a whole
 * or half hour, and then opens the meeting timer. buildTimeSlots rounds the current time, stores
 * it in selectedTime and returns six end-time slots, which are shown in a two-column grid. The
 * adapter reports each tap through onSlotClick, which records the slot. The start button needs a
 * recorded slot: without one it shows an alert, and with one it passes the start and the slot's
 * end to MeetingTimerFragment. The custom-timer text opens CustomDurationFragment, and each view
 * creation logs a QuickMeeting screen view.
 */
package com.lorsatix.meetingmojo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;

import org.piwik.sdk.Tracker;
import org.piwik.sdk.extra.TrackHelper;

public class QuickMeetingFragment extends BaseFragment implements TimeSlotAdapter.OnSlotClickListener{
    private RecyclerView recyclerView;
    private Button startButton;
    private TextView customTimerText;
    private long selectedTime;
    private TimeSlot selectedSlot;

    public static QuickMeetingFragment newInstance() {
        QuickMeetingFragment fragment = new QuickMeetingFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    // Rounds the current time to a start time and builds the selectable end times from it
    private ArrayList<TimeSlot> buildTimeSlots() {
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        // Minutes 51–59 move to the next whole hour, 0–19 drop to the whole hour, and 20–50 go to
        // half past. So 10:55 becomes 11:00, 10:12 becomes 10:00, and both 10:20 and 10:50 become
        // 10:30. At 23:55 the hour becomes 24, which the default lenient Calendar rolls over to
        // 00:00 on the next day.
        if (minute >= 51){
            ++hour;
             minute = 0;

        }else if (minute >= 0 && minute < 20){
            minute = 0;
        }else if (minute >= 20){
            minute = 30;
        }

        calendar.set(Calendar.HOUR_OF_DAY,hour);
        calendar.set(Calendar.MINUTE,minute);
        calendar.set(Calendar.SECOND,0);

        // selectedTime is set as a side effect here, and the start button reads it later.
        // buildTimeSlots runs in onCreateView, so the start time is recomputed each time the view
        // is created.
        selectedTime = calendar.getTimeInMillis();
        long oneMinute = 60 * 1000 ;
        // The slots end 25, 50, 80, 110, 140 and 170 minutes after the rounded start. From 10:30
        // the ends are 10:55, 11:20, 11:50, 12:20, 12:50 and 13:20.
        long endAfter25 = calendar.getTimeInMillis() + 25 * oneMinute;
        long endAfter50 = calendar.getTimeInMillis() + 50 * oneMinute;
        long endAfter80 = calendar.getTimeInMillis() + 80 * oneMinute;
        long endAfter110 = calendar.getTimeInMillis() + 110 * oneMinute;
        long endAfter140 = calendar.getTimeInMillis() + 140 * oneMinute;
        long endAfter170 = calendar.getTimeInMillis() + 170 * oneMinute;

        ArrayList<TimeSlot> slots = new ArrayList<>();
        // Each slot gets its end time and its length in milliseconds.
        slots.add(new TimeSlot(endAfter25, 25 * oneMinute ));

        slots.add(new TimeSlot(endAfter50, 50 *oneMinute));

        slots.add(new TimeSlot(endAfter80, 80 * oneMinute));

        slots.add(new TimeSlot(endAfter110, 110* oneMinute));


        slots.add(new TimeSlot(endAfter140, 140 * oneMinute));

        slots.add(new TimeSlot(endAfter170, 170 * oneMinute));
        return slots;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_quick_meeting_select, container, false);
        //=========Piwik Tracking================
        Tracker tracker = ((MojoApplication)getActivity().getApplication()).getTracker();
        TrackHelper.track().screen("/" + getString(R.string.tracker_name_QuickMeeting)).title(getString(R.string.tracker_name_QuickMeeting)).with(tracker);
        //=========Piwik Tracking================
        recyclerView = rootView.findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        // Two columns, so the six slots fill three rows.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(),2));

        TimeSlotAdapter adapter = new TimeSlotAdapter(buildTimeSlots(), this);
        recyclerView.setAdapter(adapter);

        startButton = rootView.findViewById(R.id.button_start_meeting);
        customTimerText = rootView.findViewById(R.id.text_custom_timer);
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stays null until a slot is tapped, so the first press without a choice only
                // raises the alert.
                if (selectedSlot == null){
                    AlertDialog alertDialog = new AlertDialog.Builder(getContext())
                            .setTitle(R.string.alert_title)
                            .setMessage(R.string.select_end_time_alert_title)
                            .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .create();
                    alertDialog.show();
                    // The message and buttons are looked up after show(), once the dialog's views
                    // exist.
                    TextView messageText = alertDialog.findViewById(android.R.id.message);
                    Button negativeButton = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                    negativeButton.setTextColor(getResources().getColor(R.color.color_black));
                    Button positiveButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                    positiveButton.setTextColor(getResources().getColor(R.color.color_black));
                    messageText.setGravity(Gravity.CENTER);
                }else {
                    // Passes the rounded start and the tapped slot's end time.
                    MeetingTimerFragment fragment = MeetingTimerFragment.newInstance(selectedTime, selectedSlot.endTime, true);
                    addFragment(R.id.fragment_container, fragment);
                }

            }
        });
        customTimerText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CustomDurationFragment fragment = new CustomDurationFragment();
                addFragment(R.id.fragment_container, fragment);
            }
        });
        return rootView;
    }



    /**
     * Called by the adapter with the tapped slot. A later tap replaces an earlier choice.
     */
    @Override
    public void onSlotClick(TimeSlot slot) {
        selectedSlot = slot;
    }
}
