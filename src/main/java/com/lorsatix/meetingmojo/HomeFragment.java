/*
 * Shows a clock that updates every second while the fragment is resumed, together with a button
 * that opens the quick-meeting screen. A java.util.Timer fires the task on its own background
 * thread. The task posts the real work to a Handler, so the text views are updated through that
 * handler's looper instead of the timer thread. onResume builds a new Timer and task and onPause
 * cancels the timer. This is needed because neither a cancelled Timer nor an already scheduled
 * TimerTask can be scheduled again. onCreate keeps the instance across configuration changes and
 * logs a Home screen view.
 */
package com.lorsatix.meetingmojo;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

import org.piwik.sdk.Tracker;
import org.piwik.sdk.extra.TrackHelper;

public class HomeFragment extends BaseFragment {
    TimerTask clockTask;
    Timer clockTimer;
    /**
     * A Handler made with no arguments is bound to the looper of the thread that constructs the
     * fragment.
     */
    final Handler uiHandler = new Handler();

    private AppCompatTextView hourText, amPmText;

    public HomeFragment() {
    }

    /**
     * A fresh task is built each time, because a TimerTask cannot be scheduled a second time.
     */
    public void createClockTask() {

        //TIMER TASK
        clockTask = new TimerTask() {

            @Override
            public void run() {
                uiHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        Calendar cal = Calendar.getInstance();

                        // compute the current system time
                        SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm a");
                        // With "hh:mm a", 9:05 in the evening formats as "09:05 PM", and
                        // substring(0, 5) gives "09:05".
                        String currTime = timeFormat.format(cal.getTime());
                        String hour = currTime.substring(0, 5);
                        String pm = currTime.substring(currTime.length() - 4, currTime.length());
                        hourText.setText(hour);

                        // In "09:05 PM" the last four characters "5 PM" hold no dot, so the last
                        // two characters, "PM", are shown. If the marker is written like "p.m.",
                        // the last four characters "p.m." lose their dots and "pm" is shown.
                        if (pm.contains(".")) {
                            pm = pm.replace(".", "");
                            amPmText.setText(pm);
                        } else {
                            pm = currTime.substring(currTime.length() - 2, currTime.length()); //pm
                            amPmText.setText(pm);
                        }

                    }
                });
            }
        };
    }

    public void startClock() {
        clockTimer = new Timer();
        createClockTask();
        // A zero delay shows the time at once, then it repeats every 1000 ms.
        clockTimer.schedule(clockTask, 0, 1000 );  //for 1 sec
    }

    public void stopClock() {
        if(clockTimer != null) {
            // cancel stops the timer thread. Nulling the field makes a second stopClock call do
            // nothing.
            clockTimer.cancel();
            clockTimer = null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The retained instance skips onCreate when its activity is recreated, so the Home screen
        // view is not logged again on rotation.
        setRetainInstance(true);
        MojoApplication application = (MojoApplication) getActivity().getApplication();
        Tracker tracker = application.getTracker();
        TrackHelper.track().screen("/" + getString(R.string.tracker_name_Home)).title(getString(R.string.tracker_name_Home)).with(tracker);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_mojo_home, container, false);
        hourText = rootView.findViewById(R.id.text_time);
        amPmText = rootView.findViewById(R.id.text_am_pm);
        Button button = rootView.findViewById(R.id.button_next);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addFragment(R.id.fragment_container, QuickMeetingFragment.newInstance());
            }
        });
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        stopClock();
    }

    @Override
    public void onResume() {
        super.onResume();
        startClock();
    }
}
