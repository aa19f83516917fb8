/*
 * Shows the same jo-script popup layout as the dismiss fragment, using the same bottom gravity and
 * the same orientation-dependent margins, applied in onCreateView and again after each
 * configuration change. Its close button does not hide the popup. It adds a FeedbackFragment on
 * top of fragment_container and records the transaction on the back stack, so Back removes the
 * feedback and returns to the popup. FeedbackFragment casts its activity to MainActivity, so this
 * popup also has to be hosted by a MainActivity.
 */
package com.lorsatix.meetingmojo;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class JoScriptPopupFragment extends Fragment {
    ImageButton closeButton;
    ImageView imageView;
    FrameLayout.LayoutParams layoutParams;
    RelativeLayout layout;

    public JoScriptPopupFragment() {

    }

    /**
     * Portrait gives 5 px side margins. Landscape gives 300 px side margins and a 280 px top
     * margin. Both keep the layout at the bottom of its frame.
     */
    public void adjustLayoutParams() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            layoutParams.setMargins(5, 0, 5, 0);
        } else {
            layoutParams.setMargins(300, 280, 300, 0);
        }
        layoutParams.gravity = Gravity.BOTTOM;
        layout.setLayoutParams(layoutParams);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        adjustLayoutParams();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View popUpView = inflater.inflate(R.layout.fragment_jo_script_popup, container, false);
        imageView = popUpView.findViewById(R.id.imageView4);
        layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layout = popUpView.findViewById(R.id.show_jo_layout);
        adjustLayoutParams();
        closeButton = popUpView.findViewById(R.id.btn_close);
        // Every tap adds another FeedbackFragment with its own back-stack entry.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FeedbackFragment fragment = new FeedbackFragment();
                getActivity().getSupportFragmentManager().beginTransaction().add(R.id.fragment_container,fragment)
                        .addToBackStack("mojoFeedbackPopup")
                        .commit();
            }
        });

        return popUpView;
    }

}
