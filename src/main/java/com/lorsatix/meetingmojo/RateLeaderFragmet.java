/*
 * Inflates the form for rating the meeting leader. On submit it sends one screen hit whose
 * dimension 1 carries the rating code of the checked radio button. It then swaps the form for the
 * thanks view and reveals the close button of the RateLeaderBaseFragment it was given. That base
 * fragment must be set through the constructor or setBaseFragment before submit is pressed.
 */
package com.lorsatix.meetingmojo;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import org.piwik.sdk.Tracker;
import org.piwik.sdk.extra.TrackHelper;

/**
 * Rates the meeting leader. Submit tracks the rating as FeedbackFragment tracks its ratings, shows
 * thanks and lets the base fragment's close button bring a fresh form.
 */
public class RateLeaderFragmet extends Fragment {
    private RateLeaderBaseFragment baseFragment;

    /**
     * The framework uses this empty constructor when it recreates the fragment; such an instance
     * has no base fragment until setBaseFragment is called.
     */
    public RateLeaderFragmet() {
    }

    /**
     * A recreated fragment loses the arguments passed to this constructor, which is why lint flags
     * it; the annotation silences that check.
     */
    @SuppressLint("ValidFragment")
    public RateLeaderFragmet(RateLeaderBaseFragment baseFragment) {
        this.baseFragment = baseFragment;
    }

    public void setBaseFragment(RateLeaderBaseFragment baseFragment) {
        this.baseFragment = baseFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_rate_leader, container, false);
        // The radio group sits inside the included rating_view.
        final RadioGroup ratingGroup = view.findViewById(R.id.rating_view).findViewById(R.id.radioGroup);
        view.findViewById(R.id.button_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker tracker = ((MojoApplication) getActivity().getApplication()).getTracker();
                // The path is "/" plus the rate-leader tracker name. FeedbackFragment.toRatingCode
                // turns the checked id into the code between "[MEETING LEADER:" and "]", the same
                // coding the feedback form uses.
                TrackHelper.track().screen("/" + getString(R.string.tracker_name_rate_leader))
                        .dimension(1, "[MEETING LEADER:" + FeedbackFragment.toRatingCode(ratingGroup.getCheckedRadioButtonId()) + "]")
                        .with(tracker);
                // The form and the thanks view share one layout, and only their visibility
                // changes.
                view.findViewById(R.id.rate_leader_form).setVisibility(View.GONE);
                view.findViewById(R.id.rate_leader_thanks).setVisibility(View.VISIBLE);
                baseFragment.closeButton.setVisibility(View.VISIBLE);
            }
        });
        return view;
    }
}
