/*
 * Walks each branch of the launch flow through AppDriver, starting from a reset AppPreferences.
 * Test-keys builds get a root alert and go nowhere, and the terms links open the legal screen in
 * either mode. Agree and Cancel both lead to the tutorial, but only Agree stops the dialog from
 * coming back. The tutorial's arrows, dots and skip lead to MainActivity. Preferences written in
 * one launch carry into the next within a test, and the second-launch checks rely on that.
 */
package com.lorsatix.meetingmojo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

/** Splash, root alert, terms dialog, legal screens, tutorial and secure windows. */
@RunWith(RobolectricTestRunner.class)
public class LaunchFlowTest {

    private static boolean isSecure(Activity activity) {
        // FLAG_SECURE keeps the window out of screenshots and the recents thumbnail.
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0;
    }

    @Test
    public void testKeysBuildGetsTheRootAlertInsteadOfTheTerms() throws Exception {
        // The tags contain "test-keys", the substring RootDetector.checkBuildTags looks for.
        ShadowBuild.setTags("release-keys,test-keys");
        Activity splash = AppDriver.launch();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alert.isShowing());
        assertEquals(splash.getString(R.string.error_message_root_device), shadowOf(alert).getMessage().toString());
        // The alert cannot be dismissed with Back, and no activity follows, so the app stays on
        // the splash.
        assertFalse(shadowOf(alert).isCancelable());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void termsLinksOpenLegalScreensAndAgreeGoesToTutorialOnce() throws Exception {
        Activity splash = AppDriver.launch();
        Dialog terms = ShadowDialog.getLatestDialog();
        TextView message = terms.findViewById(R.id.alert_message);
        Spanned text = (Spanned) message.getText();
        // One clickable span per legal screen; each click is checked against the text it covers.
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        for (ClickableSpan link : links) {
            link.onClick(message);
            // The covered text decides the expected mode: "Privacy Policy" gives PRIVACY_POLICY,
            // and the other link gives TERMS_CONDITION.
            String linked = text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)).toString();
            // Each click's intent is taken off the queue here, so the next pass of the loop reads
            // the next one.
            Intent legal = shadowOf(splash).getNextStartedActivity();
            assertEquals(TermsAndConditionActivity.class.getName(), legal.getComponent().getClassName());
            assertEquals(linked.equals("Privacy Policy") ? TermsAndConditionActivity.PRIVACY_POLICY : TermsAndConditionActivity.TERMS_CONDITION,
                    legal.getStringExtra(TermsAndConditionActivity.EXTRA_SCREEN_MODE));
        }

        // Agree dismisses the dialog, starts the tutorial and finishes the splash.
        terms.findViewById(R.id.btn_agree).performClick();
        assertFalse(terms.isShowing());
        assertEquals(TutorialActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // Agreed, tutorial seen: the next launch goes straight on to MainActivity.
        Activity second = AppDriver.launch();
        assertEquals(MainActivity.class.getName(), shadowOf(second).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void splashLeftBeforeTheDelayOpensNothing() throws Exception {
        // Terms are agreed so the splash would move on, but start is called directly, so no time
        // passes before Back.
        AppDriver.newProcess();
        AppPreferences.getInstance().setTermsAgreed(true);
        Activity splash = AppDriver.start(AppDriver.launcherIntent());
        splash.onBackPressed();
        // Back and a full teardown come before the 3 s delay, so the splash's delayed start must
        // not fire once its activity is gone.
        AppDriver.controller.pause().stop().destroy();
        // Running past the delay shows whether the posted start outlived the destroy.
        AppDriver.idle(3);
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void cancelGoesOnWithoutAgreeingSoTheDialogReturns() throws Exception {
        Activity splash = AppDriver.launch();
        // Cancel still leads to the tutorial, but stores no agreement.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        assertEquals(TutorialActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

        // A second launch shows the dialog again, because agreement was never stored; cancelling
        // once more leaves isTermsAgreed false.
        AppDriver.launch();
        Dialog again = ShadowDialog.getLatestDialog();
        assertTrue(again.isShowing());
        again.findViewById(R.id.btn_cancel).performClick();
        assertFalse(AppPreferences.getInstance().isTermsAgreed());
    }

    @Test
    public void legalScreenShowsItsPageTitleAndBackCloses() throws Exception {
        // Started directly, without the splash. The mode extra picks which page and title the
        // legal screen shows.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TermsAndConditionActivity.class);
        intent.putExtra(TermsAndConditionActivity.EXTRA_SCREEN_MODE, TermsAndConditionActivity.PRIVACY_POLICY);
        Activity privacy = AppDriver.start(intent);
        View bar = privacy.findViewById(R.id.navigation_bar);
        assertEquals("Privacy Policy", ((TextView) bar.findViewById(R.id.nav_title)).getText().toString());
        // The shared navigation bar hides its settings button on legal screens.
        assertEquals(View.GONE, bar.findViewById(R.id.seetings).getVisibility());
        TextView content = privacy.findViewById(R.id.txt_content_view);
        assertTrue(content.getText().toString().contains("settings"));
        // getUrls is non-empty only when the content carries URL spans, so this checks that the
        // text has links.
        assertTrue(content.getUrls().length > 0);
        // The bar's back button finishes the activity.
        bar.findViewById(R.id.back_button).performClick();
        assertTrue(privacy.isFinishing());

        // The same intent is reused, with the extra overwritten to the other mode.
        intent.putExtra(TermsAndConditionActivity.EXTRA_SCREEN_MODE, TermsAndConditionActivity.TERMS_CONDITION);
        Activity terms = AppDriver.start(intent);
        assertEquals("Terms & Conditions", ((TextView) terms.findViewById(R.id.nav_title)).getText().toString());
        assertTrue(((TextView) terms.findViewById(R.id.txt_content_view)).getText().toString().contains("rooted"));
    }

    @Test
    public void tutorialPagesWithArrowsAndDotsThenOpensMain() throws Exception {
        Activity splash = AppDriver.launch();
        // Agree first so the splash moves on to the tutorial.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_agree).performClick();
        TutorialActivity tutorial = AppDriver.next(splash);
        assertTrue(isSecure(splash));
        assertTrue(isSecure(tutorial));
        ViewPager pager = tutorial.findViewById(R.id.view_pager);
        View prev = tutorial.findViewById(R.id.btn_prev);
        View next = tutorial.findViewById(R.id.btn_next);
        LinearLayout dots = tutorial.findViewById(R.id.layoutDots);
        // The active dot colour is the first entry of array_dot_active; the dot for the previous
        // page must differ from it.
        int active = tutorial.getResources().getIntArray(R.array.array_dot_active)[0];
        // On page 0 the back arrow is invisible but still takes its space.
        assertEquals(View.INVISIBLE, prev.getVisibility());

        // Three next clicks visit pages 1 to 3 of four. Each time only the current dot takes the
        // active colour, and the back arrow shows.
        for (int page = 1; page < 4; page++) {
            next.performClick();
            AppDriver.idle(1);
            assertEquals(page, pager.getCurrentItem());
            assertEquals(4, dots.getChildCount());
            assertEquals(active, ((TextView) dots.getChildAt(page)).getCurrentTextColor());
            assertFalse(active == ((TextView) dots.getChildAt(page - 1)).getCurrentTextColor());
            assertEquals(View.VISIBLE, prev.getVisibility());
        }
        // On the last page next still shows arrow_right, compared by the drawable resource it was
        // created from.
        assertEquals(shadowOf(tutorial.getDrawable(R.drawable.arrow_right)).getCreatedFromResId(),
                shadowOf(next.getBackground()).getCreatedFromResId());
        // One step back to page 2 and forward again to page 3 checks that prev moves the pager.
        prev.performClick();
        AppDriver.idle(1);
        assertEquals(2, pager.getCurrentItem());
        next.performClick();
        AppDriver.idle(1);

        // Next on the last page finishes the tutorial, starts MainActivity and clears the
        // first-launch flag.
        next.performClick();
        assertTrue(tutorial.isFinishing());
        MainActivity main = AppDriver.next(tutorial);
        assertTrue(isSecure(main));
        assertFalse(AppPreferences.getInstance().isFirstTimeLaunch());
    }

    @Test
    public void skipEndsTheTutorial() throws Exception {
        Activity splash = AppDriver.launch();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        TutorialActivity tutorial = AppDriver.next(splash);
        // Here Skip is pressed on page 0, after Cancel, and still finishes the tutorial.
        tutorial.findViewById(R.id.btn_skip).performClick();
        assertTrue(tutorial.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(tutorial).getNextStartedActivity().getComponent().getClassName());
    }
}
