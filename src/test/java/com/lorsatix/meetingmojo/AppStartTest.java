package com.lorsatix.meetingmojo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * The app as Android starts it: the launcher activity from the manifest, then where it leads.
 * README's start command runs this class and prints where each launch lands.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /** Starts the manifest's launcher activity and lets the 3 s splash run out. */
    static Activity launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity splash = start(intent);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return splash;
    }

    /** Starts the activity an intent names, as Android would. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T start(Intent intent) throws Exception {
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Starts the activity the given one started last. */
    static <T extends Activity> T next(Activity from) throws Exception {
        return start(shadowOf(from).getNextStartedActivity());
    }

    static MainActivity startMain() throws Exception {
        AppPreferences.getInstance().setTermsAgreed(true);
        AppPreferences.getInstance().setFirstTimeLaunch(false);
        return next(launch());
    }

    static Fragment shown(AppCompatActivity activity, int container) {
        return activity.getSupportFragmentManager().findFragmentById(container);
    }

    @Test
    public void laterLaunchLandsOnMainActivityShowingHome() throws Exception {
        ShadowBuild.setTags("release-keys");
        MainActivity main = startMain();
        Fragment home = shown(main, R.id.fragment_container);
        System.out.println("Launched " + SplashActivity.class.getSimpleName() + ", landed on "
                + main.getClass().getSimpleName() + " showing " + home.getClass().getSimpleName());
        assertTrue(home instanceof HomeFragment);
    }

    @Test
    public void firstLaunchShowsTermsDialog() throws Exception {
        Activity splash = launch();
        Dialog terms = ShadowDialog.getLatestDialog();
        String message = ((TextView) terms.findViewById(R.id.alert_message)).getText().toString();
        System.out.println("First launch of " + splash.getClass().getSimpleName() + " shows: " + message);
        assertTrue(terms.isShowing());
        assertEquals(SplashActivity.class, splash.getClass());
    }
}
