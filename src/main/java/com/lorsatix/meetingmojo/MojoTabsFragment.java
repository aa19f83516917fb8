/*
 * Shows two ImageFragment pages under titled tabs and logs a named screen view each time the
 * selected page changes. onCreateView links the TabLayout to the pager and then calls setupPages,
 * which adds the pages with their tab titles and sets the adapter. The tab titles come from the
 * strings passed to addFragment.
 */
package com.lorsatix.meetingmojo;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.piwik.sdk.Tracker;
import org.piwik.sdk.extra.TrackHelper;

public class MojoTabsFragment extends BaseFragment {
    private ViewPager viewPager;

    private void setupPages() {
        TabPagerAdapter pagerAdapter = new TabPagerAdapter(getChildFragmentManager());
        pagerAdapter.addFragment(new ImageFragment(0), getString(R.string.go_mojo));
        pagerAdapter.addFragment(new ImageFragment(1), getString(R.string.start_with_data));
        viewPager.setAdapter(pagerAdapter);
        // With only two pages this limit keeps both pages created while either one is shown.
        viewPager.setOffscreenPageLimit(2);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // Runs when the selection moves to another page.
            @Override
            public void onPageSelected(int position) {

                Tracker tracker = ((MojoApplication) getActivity().getApplication()).getTracker();
                TrackHelper.BaseEvent screenView;
                // Position 0 uses the go_mojo name and every other position uses start_with_data.
                // Each name is used twice, once as the path after "/" and once as the title.
                if (position == 0)
                    screenView = TrackHelper.track().screen("/" + getString(R.string.tracker_name_go_mojo)).title(getString(R.string.tracker_name_go_mojo));
                else

                    screenView = TrackHelper.track().screen("/" + getString(R.string.tracker_name_start_with_data)).title(getString(R.string.tracker_name_start_with_data));

                screenView.with(tracker);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_mojo, container, false);
        viewPager = rootView.findViewById(R.id.viewPager);
        TabLayout tabLayout = rootView.findViewById(R.id.tabLayout);
        tabLayout.setupWithViewPager(viewPager);
        setupPages();
        return rootView;
    }
}
