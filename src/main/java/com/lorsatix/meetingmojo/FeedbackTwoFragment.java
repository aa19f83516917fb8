/*
 * Second feedback page with three more rating radio groups, read by the host through the getters.
 * Unlike the first page it does not notify the activity, lock the orientation or retain itself,
 * and it leaves the inherited rootView unset.
 */
package com.lorsatix.meetingmojo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

public class FeedbackTwoFragment extends BaseFragment {

    private RadioGroup ratingGroup1;
    private RadioGroup ratingGroup2;
    private RadioGroup ratingGroup3;

    public FeedbackTwoFragment() {
    }

    public RadioGroup getRatingGroup1() {
        return ratingGroup1;
    }

    public RadioGroup getRatingGroup2() {
        return ratingGroup2;
    }

    public RadioGroup getRatingGroup3() {
        return ratingGroup3;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_feedback_two, container, false);
        // The nested lookup picks each block's own radio group, since all three share one id; the
        // getters stay null until the view is created.
        this.ratingGroup1 = view.findViewById(R.id.feedback_1).
                findViewById(R.id.rating_view).
                findViewById(R.id.radioGroup);
        this.ratingGroup2 = view.findViewById(R.id.feedback_2).
                findViewById(R.id.rating_view2).
                findViewById(R.id.radioGroup);
        this.ratingGroup3 = view.findViewById(R.id.feedback_3).
                findViewById(R.id.rating_view3).
                findViewById(R.id.radioGroup);

        return view;
    }

}
