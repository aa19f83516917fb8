/*
 * Runs the app under Robolectric the way a user would. launch resets AppPreferences, starts the
 * manifest's launcher activity through start, and advances the main looper past the splash. next
 * follows whatever intent the given activity started, and startMain chains these with preferences
 * preset. The static controller always holds the activity started last, so a test can pause, stop
 * and destroy it. hits reads the tracker's log lines in order.
 */
package com.lorsatix.meetingmojo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import org.piwik.sdk.Tracker;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Drives the app the way a user and Android do: launch, started activities, the clock. */
final class AppDriver {
    /** The activity started last, to take through its lifecycle as Android would. */
    static ActivityController<? extends Activity> controller;

    /**
     * Each test is a new process to the app, but the sandbox keeps static fields: drop the
     * AppPreferences singleton that still holds the last test's application.
     */
    static void newProcess() throws Exception {
        // Uses reflection because the field is private. After it is set to null, the next
        // getInstance call no longer sees the previous test's instance.
        Field instance = AppPreferences.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** The intent the home screen sends to start the app: the manifest's launcher activity. */
    static Intent launcherIntent() {
        Context context = RuntimeEnvironment.getApplication();
        return context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    }

    /** Starts the manifest's launcher activity and lets the 3 s splash run out. */
    static Activity launch() throws Exception {
        newProcess();
        Activity splash = start(launcherIntent());
        idle(3);
        return splash;
    }

    /** Starts the activity an intent names, as Android would. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T start(Intent intent) throws Exception {
        // The class name comes from the intent's component, so the intent must name its component
        // explicitly.
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        // setup takes the activity through create, start, post-create, resume and visible, as a
        // real launch does.
        ActivityController<T> started = Robolectric.buildActivity(type, intent).setup();
        controller = started;
        // idle(0) runs the tasks already due, such as posts from onCreate, without moving the
        // clock.
        idle(0);
        return started.get();
    }

    /** Starts the activity that the given one started last. */
    static <T extends Activity> T next(Activity from) throws Exception {
        // getNextStartedActivity also takes the intent off the shadow's queue, so each started
        // activity is followed only once.
        return start(shadowOf(from).getNextStartedActivity());
    }

    /** A later launch: terms agreed and tutorial seen, so the splash leads to MainActivity. */
    static MainActivity startMain() throws Exception {
        newProcess();
        // launch calls newProcess again, so these two settings reach the splash only through what
        // AppPreferences stored, not through the instance that gets dropped.
        AppPreferences.getInstance().setTermsAgreed(true);
        AppPreferences.getInstance().setFirstTimeLaunch(false);
        return next(launch());
    }

    /** Starts a meeting timer as the quick and custom meeting screens do. */
    static MeetingTimerFragment startTimer(MainActivity main, long startMillis, long endMillis, boolean quick) {
        MeetingTimerFragment timer = MeetingTimerFragment.newInstance(startMillis, endMillis, quick);
        // Added over the current tab with a back stack entry, as the screens that start timers do;
        // showTab's pop later removes it.
        main.getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, timer).addToBackStack(null).commit();
        idle(0);
        return timer;
    }

    static Fragment shown(AppCompatActivity activity, int container) {
        // Returns the fragment last added to that container, or null if it holds none.
        return activity.getSupportFragmentManager().findFragmentById(container);
    }

    /** Moves the main looper's clock; the wall clock the app's own classes read does not move. */
    static void idle(long seconds) {
        // idleFor runs, in order, every task that falls due within the span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Every hit the app's tracker was given, in order. */
    static List<String> hits() {
        List<String> hits = new ArrayList<>();
        // The tracker logs one message per hit under LOG_TAG, and ShadowLog keeps them for the
        // whole test.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Tracker.LOG_TAG)) {
            hits.add(item.msg);
        }
        return hits;
    }
}
