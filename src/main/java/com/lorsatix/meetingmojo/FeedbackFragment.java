/*
 * Shows a two-page feedback pager whose one button first moves from page one to page two, then
 * sends the ratings and shows a thanks screen. onCreateView inflates the layout and wires the next
 * and close buttons. onActivityCreated then builds the pager on the child fragment manager, so the
 * pager exists before either button can be tapped. sendFeedback reads three radio groups on each
 * page, turns each answer into a code with toRatingCode and sends a single string as custom
 * dimension 1 of a "/Timer" screen view. onCreate casts the host to MainActivity and reports the
 * opening, so this fragment can only be hosted by a MainActivity.
 */
package com.lorsatix.meetingmojo;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.piwik.sdk.Tracker;
import org.piwik.sdk.extra.TrackHelper;

public class FeedbackFragment extends BaseFragment {
    private ViewPager viewPager;
    private FragmentManager fragmentManager;
    private LinearLayout pagingDots;
    private Button nextButton;
    /**
     * Set to true only by showThanks. The close button reads it to choose between showing the
     * thanks screen and closing the feedback.
     */
    Boolean submitted =false;



    // Maps the checked radio button id to the rating code used in the feedback string
    static String toRatingCode(int checkId) {
        // getCheckedRadioButtonId gives View.NO_ID (-1) when nothing in the group is checked, so
        // an unanswered question becomes "0". Checked answers map to 1..4, from radio_angry to
        // radio_awesom, and any other id gives an empty code.
        switch (checkId) {
            case View.NO_ID:
                return "0";
            case R.id.radio_angry:
                return "1";
            case R.id.radio_average:
                return "2";
            case R.id.radio_smile:
                return "3";
            case R.id.radio_awesom:
                return "4";
        }
        return "" ;
    }

    /**
     * Stacks the thanks fragment inside feedback_content through the child manager and marks the
     * feedback as submitted, so the next tap on close shuts the feedback.
     */
    private void showThanks() {
        submitted = true;
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.add(R.id.feedback_content, FeedbackThanksFragment.newInstance());
        transaction.commit();
    }

    private void bindViewPager(View view){
        viewPager = view.findViewById(R.id.popupViewPager);
        setupPager();
    }

    // Collects the ratings of both feedback pages into one string and sends it as a tracking event
    private void sendFeedback() {
        TabPagerAdapter pagerAdapter = (TabPagerAdapter) viewPager.getAdapter();
        StringBuilder stringBuilder = new StringBuilder();
        // The opening "[" is appended together with page one's ratings and the closing "]"
        // together with page two's. With both pages the result reads, for example, "[DATA
        // DRIVEN:3,AGENDA:0,TIMELINESS:4,EQUAL SHARE OF VOICE:1,SUMMARISE:2,MEETING MOJO:0]".
        for (Fragment f:pagerAdapter.getFragments()) {
            if(f instanceof FeedbackOneFragment){
                final FeedbackOneFragment fpage1 = (FeedbackOneFragment) f;
                int checkId1 = fpage1.getRatingGroup1().getCheckedRadioButtonId();
                int checkId2 = fpage1.getRatingGroup2().getCheckedRadioButtonId();
                int checkId3 = fpage1.getRatingGroup3().getCheckedRadioButtonId();

                stringBuilder.append("[");
                stringBuilder.append("DATA DRIVEN:" + toRatingCode(checkId1));
                stringBuilder.append(",AGENDA:" + toRatingCode(checkId2));
                stringBuilder.append(",TIMELINESS:" + toRatingCode(checkId3));
            }
            else if(f instanceof FeedbackTwoFragment){
                final FeedbackTwoFragment fpage2 = (FeedbackTwoFragment) f;
                int checkId1 = fpage2.getRatingGroup1().getCheckedRadioButtonId();
                int checkId2 = fpage2.getRatingGroup2().getCheckedRadioButtonId();
                int checkId3 = fpage2.getRatingGroup3().getCheckedRadioButtonId();

                stringBuilder.append(",EQUAL SHARE OF VOICE:" + toRatingCode(checkId1));
                stringBuilder.append(",SUMMARISE:" + toRatingCode(checkId2));
                stringBuilder.append(",MEETING MOJO:" + toRatingCode(checkId3));
                stringBuilder.append("]");
            }
        }
        // The tracker comes from MojoApplication, so the hosting activity's application must be a
        // MojoApplication.
        Tracker tracker = ((MojoApplication) getActivity().getApplication()).getTracker();
        TrackHelper.track().screen("/Timer")
                .dimension(1, stringBuilder.toString()).with(tracker);
    }

    //  Adding bottom dots indicator
    private void updatePagingDots(int currentPage) {
        // Draws one dot per page. removeAllViews first clears the old dots, so repeated calls
        // don't add more dots. Every dot is drawn in dot_dark_screen1 and then the current page's
        // dot is recoloured black.
        TextView[] dots = new TextView[2];
        pagingDots.removeAllViews();
        for (int i = 0; i < dots.length; i++) {
            dots[i] = new TextView(getActivity());
            dots[i].setText(Html.fromHtml("&#8226;"));
            dots[i].setTextSize(35);
            dots[i].setTextColor(getResources().getColor(R.color.dot_dark_screen1));
            pagingDots.addView(dots[i]);
        }

        // currentPage indexes the two-element array, so only 0 or 1 are valid.
        if (dots.length > 0)
            dots[currentPage].setTextColor(getResources().getColor(R.color.color_black));
    }

    private void setupPager() {
        // fragmentManager must already hold the child fragment manager, which onActivityCreated
        // assigns before it calls bindViewPager.
        TabPagerAdapter pagerAdapter = new TabPagerAdapter(fragmentManager);
        pagerAdapter.addFragment(new FeedbackOneFragment(), "");
        pagerAdapter.addFragment(new FeedbackTwoFragment(), "");
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                Log.d("onPageSelected", "onPageSelected");

            }

            @Override
            public void onPageSelected(int position) {
                // Runs on swipes as well as on button taps, so the label and the dots follow the
                // page whichever way it changed.
                if (position == 0) {
                    nextButton.setText("NEXT");
                } else {
                    nextButton.setText("SUBMIT");
                }
                updatePagingDots(position);
            }
        });

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must be assigned before bindViewPager, because setupPager builds the adapter from it.
        fragmentManager = getChildFragmentManager();
        // rootView was set in onCreateView, which runs before onActivityCreated.
        bindViewPager(rootView);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MainActivity mainActivity = (MainActivity) getActivity();
        mainActivity.onFeedbackOpened();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        rootView = inflater.inflate(R.layout.fragment_mojo_feedback, container, false);
        pagingDots = rootView.findViewById(R.id.feedback_paging_dots);
        // The button is looked up through the nested feedback_content and feedback_paging_views
        // containers rather than straight from rootView.
        nextButton = rootView.findViewById(R.id.feedback_content).findViewById(R.id.feedback_paging_views).findViewById(R.id.btn_start);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On page one a tap only moves to page two. onPageSelected then sets the label
                // again to "SUBMIT". On page two a tap sends the ratings and shows the thanks
                // screen.
                if (viewPager.getCurrentItem() == 0) {
                    nextButton.setText("Submit");
                    viewPager.setCurrentItem(1);
                } else {
                    sendFeedback();
                    showThanks();
                }
            }
        });
        View closeButton = rootView.findViewById(R.id.button_close);
        closeButton.setClickable(true);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before submission the first tap on close shows the thanks screen without sending
                // any ratings. A second tap then asks MainActivity to close the feedback.
                if (submitted){
                    MainActivity activity = (MainActivity)getActivity();
                    if (activity !=null)
                        activity.closeFeedback();
                }
                else
                    showThanks();

            }
        });
        // Draws the dots before the pager exists, with page 0 highlighted.
        updatePagingDots(0);

        return rootView;
    }

}
