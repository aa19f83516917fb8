/*
 * First feedback page: three rating radio groups that the host reads through the getters once the
 * view exists. Creating it tells MainActivity that feedback started and locks the screen to
 * portrait, and the instance is retained across configuration changes.
 */
package com.lorsatix.meetingmojo;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

public class FeedbackOneFragment extends Fragment {

    private RadioGroup ratingGroup1;
    private RadioGroup ratingGroup2;
    private RadioGroup ratingGroup3;

    public FeedbackOneFragment() {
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
        // The cast means this fragment must be hosted by MainActivity; with the instance retained,
        // onCreate, and so this call, runs once per instance.
        MainActivity mainActivity = (MainActivity) getActivity();
        mainActivity.onFeedbackStarted();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setRetainInstance(true);
        View view = inflater.inflate(R.layout.fragment_feedback_one, container, false);
        // Each rating block includes a layout whose radio group has the same id, so the lookup
        // goes through the block and its rating view to reach the right one; the getters return
        // null until this runs.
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
