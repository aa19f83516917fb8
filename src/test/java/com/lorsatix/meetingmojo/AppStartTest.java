/*
 * Makes two launches through AppDriver. One has preferences preset and release-keys tags and must
 * reach MainActivity with HomeFragment shown. The other is a fresh launch that must stop on the
 * splash with the terms dialog open. Each prints what it saw before asserting.
 */
package com.lorsatix.meetingmojo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

/**
 * The app as Android starts it, from the manifest's launcher activity. README's start command runs
 * this class, which prints where each launch lands.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void laterLaunchLandsOnMainActivityShowingHome() throws Exception {
        // release-keys holds no "test-keys", so RootDetector.checkBuildTags returns false.
        ShadowBuild.setTags("release-keys");
        MainActivity main = AppDriver.startMain();
        // HomeFragment is there because MainActivity.onCreate shows tab 0 on a first create.
        Fragment home = AppDriver.shown(main, R.id.fragment_container);
        System.out.println("Launched " + SplashActivity.class.getSimpleName() + ", landed on "
                + main.getClass().getSimpleName() + " showing " + home.getClass().getSimpleName());
        assertTrue(home instanceof HomeFragment);
    }

    @Test
    public void firstLaunchShowsTermsDialog() throws Exception {
        Activity splash = AppDriver.launch();
        Dialog terms = ShadowDialog.getLatestDialog();
        // The dialog uses its own layout, so the text is read from its alert_message view.
        String message = ((TextView) terms.findViewById(R.id.alert_message)).getText().toString();
        System.out.println("First launch of " + splash.getClass().getSimpleName() + " shows: " + message);
        assertTrue(terms.isShowing());
        assertEquals(SplashActivity.class, splash.getClass());
    }
}
