/*
 * Switches MainActivity's main tabs and checks what each one shows: position 0 the home screen,
 * position 1 a pager of two image pages, and position 2 the rate-leader form. Pages, images and
 * forms are read through fragments and their views, and the screen hits recorded by AppDriver are
 * checked for page changes and rating submits.
 */
package com.lorsatix.meetingmojo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The image tabs and the rate-leader form, reached from MainActivity's tabs. */
@RunWith(RobolectricTestRunner.class)
public class TabsTest {

    /**
     * Selects the tab at this position in main_tabs and runs the looper one step so the fragment
     * change completes.
     */
    private static void selectTab(MainActivity main, int position) {
        ((TabLayout) main.findViewById(R.id.main_tabs)).getTabAt(position).select();
        AppDriver.idle(1);
    }

    @Test
    public void imageTabsShowTheirImagesAndTrackEachSelectedPage() throws Exception {
        MainActivity main = AppDriver.startMain();
        selectTab(main, 1);
        MojoTabsFragment tabs = (MojoTabsFragment) AppDriver.shown(main, R.id.fragment_container);
        TabLayout tabLayout = tabs.getView().findViewById(R.id.tabLayout);
        assertEquals("Go Mojo", tabLayout.getTabAt(0).getText().toString());
        assertEquals("Start with Data", tabLayout.getTabAt(1).getText().toString());
        ViewPager pager = tabs.getView().findViewById(R.id.viewPager);
        int[] images = {R.drawable.mojo_tab_1, R.drawable.mojo_tab_2};
        for (int page = 0; page < 2; page++) {
            // getItem(page) must return a fragment whose view exists, or this line throws.
            ImageView image = ((TabPagerAdapter) pager.getAdapter()).getItem(page).getView().findViewById(R.id.content_image);
            assertEquals(images[page], shadowOf(image.getDrawable()).getCreatedFromResId());
        }

        // The pager starts on page 0, so selecting page 1 and then page 0 makes both pages send a
        // screen hit; the hit says Start With Data, with a capital W, unlike the tab text.
        tabLayout.getTabAt(1).select();
        AppDriver.idle(1);
        assertTrue(AppDriver.hits().contains("screen path=/Start With Data title=Start With Data dimensions={}"));
        tabLayout.getTabAt(0).select();
        AppDriver.idle(1);
        assertTrue(AppDriver.hits().contains("screen path=/Go Mojo title=Go Mojo dimensions={}"));

        selectTab(main, 0);
        assertTrue(AppDriver.shown(main, R.id.fragment_container) instanceof HomeFragment);
    }

    @Test
    public void recreatedSecondTabKeepsItsImage() throws Exception {
        MainActivity main = AppDriver.startMain();
        selectTab(main, 1);
        // recreate replaces the activity, so the new one is fetched from the controller.
        AppDriver.controller.recreate();
        AppDriver.idle(1);
        main = (MainActivity) AppDriver.controller.get();
        ViewPager pager = AppDriver.shown(main, R.id.fragment_container).getView().findViewById(R.id.viewPager);
        Set<Integer> images = new HashSet<>();
        // After recreation the pager's children are read instead of the adapter, and the set
        // checks only that both images appear, in any order.
        for (int page = 0; page < pager.getChildCount(); page++) {
            ImageView image = pager.getChildAt(page).findViewById(R.id.content_image);
            images.add(shadowOf(image.getDrawable()).getCreatedFromResId());
        }
        assertEquals(new HashSet<>(Arrays.asList(R.drawable.mojo_tab_1, R.drawable.mojo_tab_2)), images);
    }

    @Test
    public void rateLeaderSubmitsThanksAndCloseBringsAFreshForm() throws Exception {
        MainActivity main = AppDriver.startMain();
        selectTab(main, 2);
        RateLeaderBaseFragment base = (RateLeaderBaseFragment) AppDriver.shown(main, R.id.fragment_container);
        View close = base.getView().findViewById(R.id.button_close);
        // The close button stays invisible until a rating is submitted.
        assertEquals(View.INVISIBLE, close.getVisibility());
        // The first form lives in the base fragment's child fragment manager under the id
        // fragment.
        RateLeaderFragmet form = (RateLeaderFragmet) base.getChildFragmentManager().findFragmentById(R.id.fragment);

        form.getView().findViewById(R.id.radio_awesom).performClick();
        form.getView().findViewById(R.id.button_submit).performClick();
        // radio_awesom puts rating 4 in the hit's dimension 1; the title is null because none is
        // set.
        assertTrue(AppDriver.hits().contains("screen path=/Rate Leader title=null dimensions={1=[MEETING LEADER:4]}"));
        assertEquals(View.VISIBLE, form.getView().findViewById(R.id.rate_leader_thanks).getVisibility());
        assertEquals(View.GONE, form.getView().findViewById(R.id.rate_leader_form).getVisibility());
        assertEquals(View.VISIBLE, close.getVisibility());

        // Close puts a new form instance in rate_leader_frame and hides itself again.
        close.performClick();
        AppDriver.idle(1);
        assertEquals(View.INVISIBLE, close.getVisibility());
        RateLeaderFragmet fresh = (RateLeaderFragmet) AppDriver.shown(main, R.id.rate_leader_frame);
        assertNotSame(form, fresh);
        assertEquals(View.VISIBLE, fresh.getView().findViewById(R.id.rate_leader_form).getVisibility());
        // Submitting with no option chosen sends rating 0 and shows close again.
        fresh.getView().findViewById(R.id.button_submit).performClick();
        assertTrue(AppDriver.hits().contains("screen path=/Rate Leader title=null dimensions={1=[MEETING LEADER:0]}"));
        assertEquals(View.VISIBLE, close.getVisibility());
    }
}
