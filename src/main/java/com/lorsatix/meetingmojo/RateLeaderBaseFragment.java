/*
 * Hosts the leader-rating screen in a frame, together with a close button that starts out
 * invisible. If a RateLeaderFragmet is already in the child manager under R.id.fragment,
 * onCreateView passes this fragment to it through setBaseFragment. Tapping close hides the button
 * again and replaces rate_leader_frame with a new RateLeaderFragmet built with this fragment.
 */
package com.lorsatix.meetingmojo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

public class RateLeaderBaseFragment extends BaseFragment{

    ImageButton closeButton;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
       View view = inflater.inflate(R.layout.fragment_rate_leader_base, container, false);

        closeButton = view.findViewById(R.id.button_close);
        closeButton.setVisibility(View.INVISIBLE);
        closeButton.setClickable(true);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeButton.setVisibility(View.INVISIBLE);
                replaceFragment(R.id.rate_leader_frame,new RateLeaderFragmet(RateLeaderBaseFragment.this));

            }
        });
        RateLeaderFragmet rateLeaderFragment = ((RateLeaderFragmet)getChildFragmentManager().findFragmentById(R.id.fragment));
        // A cast of null succeeds, and instanceof is false for null, so setBaseFragment is skipped
        // when no child fragment is found under that id.
        if (  rateLeaderFragment instanceof RateLeaderFragmet){
            rateLeaderFragment.setBaseFragment(this);
        }

        return view;
    }
}
