/*
 * Takes a quick meeting to its five-minute popup and opens the feedback form from it, then checks
 * both ways out. Submitting both rating pages sends one hit and shows thanks; closing first shows
 * thanks and sends nothing. Both paths end back on the meeting timer with timer_container visible
 * again. One leaves through the thanks close button, the other through the device's Back key.
 */
package com.lorsatix.meetingmojo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The feedback form opened from the timer's popup, and the hit it sends. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    /** A short meeting at five minutes left shows the popup; its close button opens feedback. */
    private static FeedbackFragment openFeedback(MainActivity main) {
        // Starts 600,000 ms (10 min) ago and ends 300,900 ms (5 min 0.9 s) ahead: a 15-minute
        // quick meeting with five minutes left.
        AppDriver.startTimer(main, System.currentTimeMillis() - 600000, System.currentTimeMillis() + 300900, true);
        // The popup sits in timer_container, and its close button leads to the feedback form.
        AppDriver.shown(main, R.id.timer_container).getView().findViewById(R.id.btn_close).performClick();
        // One second lets the transactions and posted work from the click run before the form is
        // read.
        AppDriver.idle(1);
        FeedbackFragment feedback = (FeedbackFragment) AppDriver.shown(main, R.id.fragment_container);
        // The timer messages are hidden while the form is up.
        assertEquals(View.GONE, main.findViewById(R.id.timer_container).getVisibility());
        return feedback;
    }

    @Test
    public void ratingsAreSubmittedAsOneHitThenThanksThenClose() throws Exception {
        MainActivity main = AppDriver.startMain();
        FeedbackFragment feedback = openFeedback(main);
        // The hit matches the one MainActivity.onFeedbackStarted sends: path "/Feedback" and title
        // "Feedback".
        assertTrue(AppDriver.hits().contains("screen path=/Feedback title=Feedback dimensions={}"));
        ViewPager pager = feedback.getView().findViewById(R.id.popupViewPager);
        Button next = feedback.getView().findViewById(R.id.btn_start);
        LinearLayout dots = feedback.getView().findViewById(R.id.feedback_paging_dots);
        // Pages are read from the adapter's list by index: 0 is the first rating form and 1 the
        // second.
        List<Fragment> pages = ((TabPagerAdapter) pager.getAdapter()).getFragments();
        FeedbackOneFragment one = (FeedbackOneFragment) pages.get(0);
        FeedbackTwoFragment two = (FeedbackTwoFragment) pages.get(1);
        int black = main.getResources().getColor(R.color.color_black);
        // The first paging dot is black while page 0 shows.
        assertEquals(black, ((TextView) dots.getChildAt(0)).getCurrentTextColor());

        // Only groups 1 and 3 of page one are rated; group 2 is left unrated and is sent as 0.
        one.getRatingGroup1().findViewById(R.id.radio_smile).performClick();
        one.getRatingGroup3().findViewById(R.id.radio_awesom).performClick();
        next.performClick();
        AppDriver.idle(1);
        assertEquals(1, pager.getCurrentItem());
        // On the last page the button reads SUBMIT.
        assertEquals("SUBMIT", next.getText().toString());
        assertEquals(black, ((TextView) dots.getChildAt(1)).getCurrentTextColor());
        two.getRatingGroup1().findViewById(R.id.radio_angry).performClick();
        two.getRatingGroup2().findViewById(R.id.radio_average).performClick();
        // Counted before submit so that the check below finds exactly one new hit.
        int before = AppDriver.hits().size();
        next.performClick();
        AppDriver.idle(0);

        List<String> hits = AppDriver.hits();
        assertEquals(before + 1, hits.size());
        // Worked codes: smile gives 3, awesom 4, angry 1, average 2, and an unrated group 0. The
        // six fields follow page one's three groups, then page two's three. This hit has path
        // /Timer and a null title.
        assertEquals("screen path=/Timer title=null dimensions={1=[DATA DRIVEN:3,AGENDA:0,TIMELINESS:4,"
                + "EQUAL SHARE OF VOICE:1,SUMMARISE:2,MEETING MOJO:0]}", hits.get(before));
        // Thanks replaces the form inside the feedback fragment's own child container.
        assertTrue(feedback.getChildFragmentManager().findFragmentById(R.id.feedback_content) instanceof FeedbackThanksFragment);

        // Closing from thanks leaves the timer on top and shows timer_container again.
        feedback.getView().findViewById(R.id.button_close).performClick();
        AppDriver.idle(1);
        assertTrue(AppDriver.shown(main, R.id.fragment_container) instanceof MeetingTimerFragment);
        assertEquals(View.VISIBLE, main.findViewById(R.id.timer_container).getVisibility());
    }

    @Test
    public void closeBeforeSubmitThanksWithoutSending() throws Exception {
        MainActivity main = AppDriver.startMain();
        FeedbackFragment feedback = openFeedback(main);
        int before = AppDriver.hits().size();
        // A close before submit swaps in thanks without a hit and leaves the feedback fragment in
        // place; the check below confirms it is the same instance.
        feedback.getView().findViewById(R.id.button_close).performClick();
        AppDriver.idle(0);
        assertTrue(feedback.getChildFragmentManager().findFragmentById(R.id.feedback_content) instanceof FeedbackThanksFragment);
        assertEquals(before, AppDriver.hits().size());
        assertTrue(AppDriver.shown(main, R.id.fragment_container) == feedback);

        // The device's Back key takes the form away and shows the popup again.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The activity calls onBackPressed on the key's up event, once the down event has started
        // tracking it, so both events are sent.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        AppDriver.idle(1);
        assertTrue(AppDriver.shown(main, R.id.fragment_container) instanceof MeetingTimerFragment);
        assertEquals(View.VISIBLE, main.findViewById(R.id.timer_container).getVisibility());
        // onBackPressed found mojoFeedbackPopup on top and showed timer_container again, with the
        // popup still in it.
        assertTrue(AppDriver.shown(main, R.id.timer_container) instanceof JoScriptPopupFragment);
    }
}
