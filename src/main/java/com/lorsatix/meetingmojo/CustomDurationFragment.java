/*
 * Lets the user pick a meeting end time of day and, if it lies later today, opens the meeting
 * timer running from now until then. The picked hour and minute are applied to today's date, so a
 * time earlier than now is rejected with a toast instead of rolling over to tomorrow. A screen
 * view is tracked each time the view is built.
 */
package com.lorsatix.meetingmojo;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TimePicker;
import android.widget.Toast;

import java.util.Calendar;

import org.piwik.sdk.Tracker;
import org.piwik.sdk.extra.TrackHelper;

public class CustomDurationFragment extends BaseFragment {

    private TimePicker timePicker;

    /**
     * Read from the "meetingStartTime" argument when present, but each accepted click overwrites
     * it with the current time.
     */
    private long meetingStartTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            meetingStartTime = getArguments().getLong("meetingStartTime");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_custom_duration, container, false);


        MojoApplication application = (MojoApplication) getActivity().getApplication();
        Tracker tracker = application.getTracker();

        TrackHelper.track().screen("/" + getString(R.string.tracker_name_Custom_timer)).title(getString(R.string.tracker_name_Custom_timer))
                .with(tracker);


        // get a reference to the timePicker component
        timePicker = rootView.findViewById(R.id.timePicker);

        final Button timePickerBtn = rootView.findViewById(R.id.button_start_meeting);


        timePickerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int hour = timePicker.getCurrentHour();
                int minute = timePicker.getCurrentMinute();
                // Example: at 14:30:20, picking 15:00 gives 15:00:00 today, about 29.7 minutes
                // ahead, so the timer starts; picking 14:30 or 09:00 gives a past instant and the
                // toast. Milliseconds keep the current value.
                Calendar validTime = Calendar.getInstance();
                validTime.set(Calendar.HOUR_OF_DAY, hour);
                validTime.set(Calendar.MINUTE, minute);
                validTime.set(Calendar.SECOND, 0);

                long meetingEndTime = validTime.getTimeInMillis();

                if (meetingEndTime - System.currentTimeMillis() > 0) {
                    meetingStartTime = System.currentTimeMillis();
                    Fragment meetingTimerFragment = MeetingTimerFragment.newInstance(meetingStartTime, meetingEndTime, false);
                    // Added with a back-stack entry, so Back returns to this picker.
                    addFragment(R.id.fragment_container, meetingTimerFragment);
                } else {
                    Toast.makeText(getContext().getApplicationContext(), R.string.select_future_time_message, Toast.LENGTH_SHORT).show();
                }
            }
        });

        return rootView;
    }
}
