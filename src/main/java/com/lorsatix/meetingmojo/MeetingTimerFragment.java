/*
 * Counts a meeting down to its end time and then counts overtime up, driving three progress bars,
 * a countdown label, a bell image and sound or vibration alarms. onCreate reads the times from the
 * arguments, measures the time left and decides whether the early warnings may sound. onResume
 * starts a MeetingCountdownTimer, and each of its ticks calls updateCountdown, which reads the
 * wall clock, raises warnings at ten and five minutes and the end alarm at zero. When that timer
 * finishes, startOvertime switches to an OvertimeTimer that drives updateOvertimeCountdown. Alerts
 * swap fragments into the activity's timer container, and the end button cancels both timers.
 */
package com.lorsatix.meetingmojo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.piwik.sdk.Tracker;
import org.piwik.sdk.extra.TrackHelper;

public class MeetingTimerFragment extends BaseFragment {

    // Meeting Start Time in milliseconds, from epoch
    long startTime;
    // Meeting End Time in milliseconds, from epoch
    long endTime;
    // Time left until the meeting end when the fragment was created, in milliseconds
    long totalDuration;

    /**
     * Sets the threshold onCreate uses to silence the ten- and five-minute warnings: ten minutes
     * left for a quick meeting, twenty-five otherwise.
     */
    boolean isQuickMeeting;

    /**
     * The bars split the countdown: the first fills until ten minutes are left, the second over
     * the next five minutes, the third over the last five; in overtime the first turns red and
     * refills.
     */
    private ProgressBar firstProgressBar;
    private ProgressBar secondProgressBar;
    private ProgressBar thirdProgressBar;
    Button endButton;
    private ImageView bellImage;

    private TextView meetingProgressText;

    private TextView endMessageText;
    private TextView countdownText;

    /**
     * At most one of these timers runs: startOvertime clears mainTimer before starting
     * overtimeTimer, and onResume starts a countdown only when both are null.
     */
    private CountDownTimer mainTimer;
    private CountDownTimer overtimeTimer;
    /**
     * Set when the zero-second tick has already sounded the end alarm, so
     * MeetingCountdownTimer.onFinish does not sound it a second time.
     */
    boolean expired = false;
    /**
     * Checked by playAlarm; onCreate may clear it for short meetings, and the end and overtime
     * alerts set it back to true.
     */
    boolean alarmsEnabled = true;
    LinearLayout.LayoutParams params;
    MediaPlayer alarmPlayer;
    /**
     * Seconds read on the first countdown tick plus one; updateOvertimeCountdown uses it to alert
     * once overtime equals the time the countdown started with.
     */
    private int remainingAtStart;
    private AlertDialog dialog;
    boolean firstTick = true;
    /**
     * Created with the fragment, on the looper of the thread that constructs it; playAlarm posts
     * the delayed bell-hiding runnables here.
     */
    final Handler handler = new Handler();

    /**
     * Puts the times into the arguments Bundle under the keys that onCreate reads back.
     */
    public static MeetingTimerFragment newInstance(long start, long endTime, boolean isQuickMeeting) {
        Bundle args = new Bundle();
        args.putLong("meetingStartTime", start);
        args.putLong("meetingEndTime", endTime);
        args.putBoolean("quickMeeting", isQuickMeeting);

        MeetingTimerFragment fragment = new MeetingTimerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Fills one bar according to the phase of secondsRemaining. Above 600 s the first bar shows
     * the share of pre-warning time already used: with totalDuration 1,800,000 ms, meetingSeconds
     * is 1200, so 1200 s left gives (1200 − 600) / 1200 = 50%.
     */
    private void updateProgress(int secondsRemaining) {
        if (secondsRemaining > 600) {
            firstProgressBar.setProgressDrawable(getResources().getDrawable(R.drawable.pb1_white));
            secondProgressBar.setProgressDrawable(getResources().getDrawable(R.drawable.pb1_white));
            thirdProgressBar.setProgressDrawable(getResources().getDrawable(R.drawable.pb1_white));
            int meetingSeconds = (int) ((totalDuration - 600000) / (1000));
            float percentage = (float) ((meetingSeconds - (secondsRemaining - 600))/(meetingSeconds * 1.0));
            firstProgressBar.setMax(100);
            firstProgressBar.setProgress((int) (percentage * 100));
            return;
        }

        // Five to ten minutes left: the first bar is drawn full and the second fills; for example
        // 450 s left gives (600 − 450) / 300 = 50%.
        if (secondsRemaining > 300) {
            firstProgressBar.setProgressDrawable(getResources().getDrawable(R.drawable.pb_gray));
            secondProgressBar.setProgressDrawable(getResources().getDrawable(R.drawable.pb_2_3_yellow));
            thirdProgressBar.setProgressDrawable(getResources().getDrawable(R.drawable.pb_2_3_yellow));
            countdownText.setTextColor(getResources().getColor(R.color.color_yellow));
            firstProgressBar.setProgress(firstProgressBar.getMax());
            thirdProgressBar.setProgress(0);
            secondProgressBar.setMax(100);
            float percentage = (float) (600 - secondsRemaining) / (300);
            secondProgressBar.setProgress((int) (percentage * 100));
            return;
        }

        // Negative values leave the bars as they are; updateOvertimeProgress draws the overtime
        // state.
        if (secondsRemaining < 0) {
            return;
        }

        // Last five minutes: the first two bars are full and the third fills; for example 150 s
        // left gives (300 − 150) / 300 = 50%.
        firstProgressBar.setProgressDrawable(getResources().getDrawable(R.drawable.pb_gray));
        secondProgressBar.setProgressDrawable(getResources().getDrawable(R.drawable.pb_2_3_yellow));
        thirdProgressBar.setProgressDrawable(getResources().getDrawable(R.drawable.pb_2_3_yellow));
        countdownText.setTextColor(getResources().getColor(R.color.color_yellow));
        firstProgressBar.setProgress(firstProgressBar.getMax());
        secondProgressBar.setProgress(secondProgressBar.getMax());
        thirdProgressBar.setMax(100);
        float percentage = (float) (300 - secondsRemaining) / (300);
        thirdProgressBar.setProgress((int) (percentage * 100));
    }

    /**
     * Refills the first bar in red as overtime grows against the full planned length: a 30-minute
     * meeting has 1800 s, so 900 s over shows 50%, while the other two bars turn gray.
     */
    private void updateOvertimeProgress(int overtimeCountdownSeconds){
        firstProgressBar.setProgressDrawable(getResources().getDrawable(R.drawable.pb1_red));
        secondProgressBar.setProgressDrawable(getResources().getDrawable(R.drawable.pb_gray));
        thirdProgressBar.setProgressDrawable(getResources().getDrawable(R.drawable.pb_gray));
        countdownText.setTextColor(Color.RED);
        meetingProgressText.setTextColor(Color.RED);
        secondProgressBar.setMax(100);
        thirdProgressBar.setMax(100);

        firstProgressBar.setMax(100);


        long meetingSeconds = (endTime - startTime) / 1000;
        float percentage = (float) (overtimeCountdownSeconds / (meetingSeconds * 1.0));
        firstProgressBar.setMax(100);
        firstProgressBar.setProgress((int) (percentage * 100));
    }

    /**
     * Plays once right away, then on each tick and at the finish of a timer lasting count × 2
     * seconds with a 2-second interval, so count 4 keeps sounding for about eight seconds.
     */
    private void repeatAlarm(int count) {
        playAlarm();
        CountDownTimer alarmTimer = new CountDownTimer(count * 2000, 2000) {

            @Override
            public void onTick(long millisUntilFinished) {
                playAlarm();

            }

            @Override
            public void onFinish() {
                playAlarm();

            }
        };
        alarmTimer.start();
    }

    /**
     * Main countdown. Each tick redraws from the wall clock and ignores millisUntilFinished.
     */
    public class MeetingCountdownTimer extends CountDownTimer {
        /**
         * @param millisInFuture The number of millis in the future from the call
         *                       to {@link #start()} until the countdown is done and {@link #onFinish()}
         *                       is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        public MeetingCountdownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Skips ticks while the fragment is not added, because updateCountdown needs its
            // resources and activity.
            if(!isAdded()){
                return;
            }
            updateCountdown();
        }

        @Override
        public void onFinish() {
            // If the zero-second tick already sounded the end alarm, only overtime starts here;
            // otherwise the end alarm fires now, for example when the timer finished before a tick
            // read exactly zero.
            if (!expired)
                triggerFinalAlarm();
            expired = false;
            // Meeting Over
            startOvertime();
        }
    }

    protected boolean timerRunning = false;

    private void startOvertime() {
        if (mainTimer != null) {
            mainTimer.cancel();
            mainTimer = null;
        }

        // Overtime lasts as long as the whole planned meeting, from start time to end time, and
        // ticks once per second; after that the display stops updating.
        overtimeTimer = new OvertimeTimer(endTime - startTime, 1000);
        overtimeTimer.start();
        meetingProgressText.setText(getResources().getString(R.string.lbl_overtime_text));
    }

    public class OvertimeTimer extends CountDownTimer{
        public OvertimeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Final update when the overtime span ends, skipped if the fragment has been detached.
            if(!isAdded()){
                return;
            }
            updateOvertimeCountdown();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if(!isAdded()){
                return;
            }
            updateOvertimeCountdown();
        }
    }

    private void updateCountdown() {
        // The cast applies to the long difference before the division, and integer division
        // truncates toward zero, so anything from −999 to 999 ms reads as 0.
        int timeLeft = (int) (endTime - System.currentTimeMillis()) / 1000;
        if (firstTick) {
            // Records the starting length only once, one second above the first reading, for the
            // overtime alert.
            remainingAtStart = timeLeft + 1;
            firstTick = false;

        }
        // Absolute value, so the same h:mm:ss formatting serves both signs.
        int timeFromZero=timeLeft>0?timeLeft:timeLeft*-1;

        // Splits seconds into hours, minutes and seconds: 3725 s gives 1 hour, 2 minutes and 5
        // seconds, shown as 1:02:05.
        int minutes = timeFromZero / 60;
        int seconds = (timeFromZero % 60);
        int hours = (minutes / 60);
        if (hours > 0) {
            minutes -= (hours * 60);
        }

        String timeString = String.format(Locale.getDefault(),"%01d:%02d:%02d", hours, minutes, seconds);
        countdownText.setText(timeString);
        // Each warning fires only on a tick that reads exactly 600, 300 or 0. The first two show
        // the popup and repeat the alarm once or twice. The last shows the end screen and turns
        // alarms back on even for short meetings.
        if (timeLeft == 600) {
            bellImage.setImageDrawable(getResources().getDrawable(R.drawable.alarmamber));
            showStatusFragment(false);
            repeatAlarm(1);
        } else if (timeLeft == 300) {
            bellImage.setImageDrawable(getResources().getDrawable(R.drawable.alarmamber));
            showStatusFragment(false);
            repeatAlarm(2);
        } else if (timeLeft == 0) {
            alarmsEnabled = true;
            expired = true;
            bellImage.setImageDrawable(getResources().getDrawable(R.drawable.alarmred));
            showEndScreen();

            repeatAlarm(4);
        }
        updateProgress(timeLeft);
    }

    private void updateOvertimeCountdown() {
        // Uses the same clock reading as updateCountdown; after the end time timeLeft is negative,
        // so timeFromZero is the number of seconds over.
        int timeLeft = (int) (endTime - System.currentTimeMillis()) / 1000;
        int timeFromZero=timeLeft>0?timeLeft:timeLeft*-1;

        int minutes = timeFromZero / 60;
        int seconds = (timeFromZero % 60);
        int hours = (minutes / 60);
        if (hours > 0) {
            minutes -= (hours * 60);
        }
        // Here hours are padded to two digits, giving 01:02:05 where the main countdown shows
        // 1:02:05.
        String timeString = String.format(Locale.getDefault(),"%02d:%02d:%02d", hours, minutes, seconds);
        countdownText.setText(timeString);
        // Alerts at five minutes over. If the countdown began with under five minutes left, it
        // alerts once overtime equals that starting length; for example remainingAtStart 121 fires
        // at 2:01 over.
        if (timeFromZero == 300 || (remainingAtStart < 300 && timeFromZero == remainingAtStart)) {
            alarmsEnabled = true;
            bellImage.setImageDrawable(getResources().getDrawable(R.drawable.alarmred));
            showOvertimeFragment();
            repeatAlarm(4);
        }
        updateOvertimeProgress(timeFromZero);
    }

    private void playAlarm() {
        // An alarm timer can still tick after the fragment is destroyed, without a context.
        if(!alarmsEnabled || getContext() == null){
            return;
        }

        // Preferences are read on every alarm, so a toggle changed in settings applies from the
        // next alarm.
        boolean silentModeOn = !AppPreferences.getInstance().isSoundEnabled();
        boolean vibrationModeOn = AppPreferences.getInstance().isVibrationEnabled();

        if (vibrationModeOn) {
            Vibrator vibrator = (Vibrator) getContext()
                    .getSystemService(Context.VIBRATOR_SERVICE);
            // VibrationEffect exists from API 26 on; older devices use the duration-only call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                vibrator.vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE));
            } else {
                vibrator.vibrate(500);
            }
        }

        if (!silentModeOn) {
            // Created on first use and reused afterwards; onStop releases it and clears the field.
            if (alarmPlayer == null) {
                alarmPlayer = MediaPlayer.create(getContext(), R.raw.doorbell);
            }
            alarmPlayer.start();
            alarmPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                }
            });


        }
        // The bell appears for each alarm and hides 5 seconds later; alarms that overlap each post
        // their own hide.
        bellImage.setVisibility(View.VISIBLE);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                bellImage.setVisibility(View.INVISIBLE);

            }
        }, 5000);

    }

    /**
     * Cancels and clears both timers so no more callbacks arrive and the null check in onResume
     * sees no timer running.
     */
    private void cancelTimers() {
        if (mainTimer != null) {
            mainTimer.cancel();
            mainTimer = null;
        }
        if (overtimeTimer != null) {
            overtimeTimer.cancel();
            overtimeTimer = null;
        }
    }

    /**
     * commitAllowingStateLoss lets this swap run from a timer callback after the activity has
     * saved its state, where commit would throw.
     */
    void showEndScreen() {
        MeetingEndFragment endFragment = new MeetingEndFragment();
        // Whatever is in timer_container gets replaced.
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.setCustomAnimations(R.animator.silde_in_up, R.animator.slide_in_down, R.animator.slide_out_down, R.animator.slide_out_up);
        transaction.replace(R.id.timer_container, endFragment).commitAllowingStateLoss();
    }

    /**
     * Shows the dismiss fragment when the meeting is ended, otherwise the time warning popup
     */
    void showStatusFragment(boolean meetingEnded) {
        Fragment statusFragment;
        if (meetingEnded)
            statusFragment = new JoScriptDismissFragment();
        else
            statusFragment = new JoScriptPopupFragment();
        // Uses the same container and animations as showEndScreen, so each status fragment
        // replaces whichever one was shown before.
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.setCustomAnimations(  R.animator.silde_in_up,  R.animator.slide_in_down,  R.animator.slide_out_down,  R.animator.slide_out_up);
        transaction.replace(R.id.timer_container,statusFragment).commitAllowingStateLoss();
    }

    /**
     * Shows the overtime message in the timer container
     */
    void showOvertimeFragment() {
        OvertimeFragment statusFragment = new OvertimeFragment();
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.setCustomAnimations(R.animator.silde_in_up, R.animator.slide_in_down, R.animator.slide_out_down, R.animator.slide_out_up);
        transaction.replace(R.id.timer_container, statusFragment).commitAllowingStateLoss();
    }

    /**
     * Repeats the end-alarm steps from the zero-second branch of updateCountdown, for when
     * onFinish runs without that branch having fired.
     */
    public void triggerFinalAlarm() {
        alarmsEnabled = true;
        bellImage.setImageDrawable(getResources().getDrawable(R.drawable.alarmred));
        showEndScreen();
        repeatAlarm(4);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Landscape removes the bell's top margin; portrait restores the 350 px margin set in
        // onCreateView.
        if(newConfig.orientation==Configuration.ORIENTATION_LANDSCAPE){
            params.setMargins(0,0,0,0);
            bellImage.setLayoutParams(params);
            ((MainActivity)getActivity()).enterLandscapeMode();
        }else{
            params.setMargins(0,350,0,0);
            bellImage.setLayoutParams(params);
            ((MainActivity)getActivity()).enterPortraitMode();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            startTime = getArguments().getLong("meetingStartTime");
            endTime = getArguments().getLong("meetingEndTime");
            isQuickMeeting=getArguments().getBoolean("quickMeeting");
            // Measured from now rather than from startTime, so a timer opened mid-meeting counts
            // only what is left.
            totalDuration = endTime - System.currentTimeMillis();
            timerRunning = true;
            Tracker tracker = ((MojoApplication) getActivity().getApplication()).getTracker();
            TrackHelper.track()
                    .screen("/" + getString(R.string.tracker_name_timer))
                    .title(getString(R.string.tracker_name_timer)).with(tracker);

            String meetingType;
            if(isQuickMeeting){
                // Uses whole minutes: 10 min 59 s left still reads as 10, so a quick meeting of
                // that length starts with alarms off.
                if((totalDuration/1000/60)<=10){
                    alarmsEnabled = false;
                } else {
                    alarmsEnabled = true;
                }
                meetingType = "Quick Meeting";
            } else {
                if((totalDuration/1000/60)<=25){
                    alarmsEnabled = false;
                } else {
                    alarmsEnabled = true;
                }
                meetingType = "Custom Meeting";
            }

            // The event value is the planned meeting length in seconds, from start time to end
            // time.
            TrackHelper.track().event("Meeting", meetingType)
                    .value(Float.valueOf((endTime - startTime) / 1000)).with(tracker);
        }

        // Runs whether or not arguments were supplied, after any timer screen view tracked above.
        Tracker tracker = ((MojoApplication) getActivity().getApplication()).getTracker();
        TrackHelper.track()
                .screen("/" + getString(R.string.tracker_name_QuickMeeting))
                .title(getString(R.string.tracker_name_QuickMeeting)).with(tracker);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Lets the device rotate freely while the timer is shown.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        rootView = inflater.inflate(
                R.layout.fragment_timer, container, false);

        firstProgressBar = rootView.findViewById(R.id.progressBar1);
        secondProgressBar = rootView.findViewById(R.id.progressBar2);
        thirdProgressBar = rootView.findViewById(R.id.progressBar3);
        bellImage = rootView.findViewById(R.id.image_bell);
        meetingProgressText = rootView.findViewById(R.id.text_meeting_progress);
        endMessageText = rootView.findViewById(R.id.text_meeting_end_msg);
        countdownText = rootView.findViewById(R.id.lbl_count_down);
        endButton=rootView.findViewById(R.id.button_end_meeting);
        // Shared with onConfigurationChanged, which changes only the top margin.
        params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0,350,0,0);
        bellImage.setLayoutParams(params);
        endButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing timerRunning keeps onResume from starting a new countdown once the
                // meeting has been ended.
                timerRunning = false;
                cancelTimers();
                showStatusFragment(true);
            }
        });

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (dialog != null) {
            dialog.dismiss();
        }
        // Without this, the timers would keep running and call back into a destroyed fragment.
        cancelTimers();
    }


    @Override
    public void onResume() {
        super.onResume();
        meetingProgressText.setVisibility(View.VISIBLE);
        Calendar now = Calendar.getInstance();
        String datePattern = "dd MMMM yyyy";
        SimpleDateFormat dateSDF = new SimpleDateFormat(datePattern);
        String nowFormattedDateTime = dateSDF.format(now.getTimeInMillis());

        SimpleDateFormat meetingEndTimeSDF = new SimpleDateFormat("hh:mm a");
        String meetingEndTimeString = meetingEndTimeSDF.format(endTime);
        // Both formats use the default locale; periods are stripped and letters uppercased, so a
        // marker such as "p.m." shows as "PM".
        meetingEndTimeString = meetingEndTimeString.replace(".", "").toUpperCase();

        // The date shown is today's date, not the date of endTime.
        endMessageText.setText("Ends at " + meetingEndTimeString + " on " + nowFormattedDateTime);
        if (!timerRunning) {
            return;
        }



            // A resume never restarts a running timer, nor the countdown once overtime has begun.
            // The display reads the clock, so it stays current however long the fragment was paused.
            if (mainTimer == null && overtimeTimer == null) {
                mainTimer = new MeetingCountdownTimer(totalDuration, 1000);
                mainTimer.start();
                // A maximum of 100 matches the percentage scale that updateProgress uses.
                firstProgressBar.setMax(100);
                secondProgressBar.setMax(100);
                thirdProgressBar.setMax(100);
            }
    }

    @Override
    public void onStop() {
        super.onStop();
        // stop() ends playback and release() frees the player, and clearing the field makes
        // playAlarm build a new player.
        if(alarmPlayer != null) {
            alarmPlayer.stop();
            alarmPlayer.release();
            alarmPlayer = null;
        }
    }
}
