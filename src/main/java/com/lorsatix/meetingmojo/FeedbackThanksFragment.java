/*
 * Shows the thank-you popup layout after feedback; it takes no arguments and holds no state, so
 * newInstance gives the same result as the empty constructor.
 */
package com.lorsatix.meetingmojo;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class FeedbackThanksFragment extends Fragment {

    public static FeedbackThanksFragment newInstance() {
        FeedbackThanksFragment fragment = new FeedbackThanksFragment();
        return fragment;
    }

    public FeedbackThanksFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.feedback_thanks_popup, container, false);
    }


}
