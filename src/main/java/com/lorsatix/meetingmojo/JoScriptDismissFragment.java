/*
 * Shows the jo-script popup pinned to the bottom of its frame, with margins that depend on the
 * screen orientation, and hides it when its close button is tapped. onCreateView creates new
 * FrameLayout params and applies them once. onConfigurationChanged applies them again after a
 * rotation, so the margins follow the current orientation.
 */
package com.lorsatix.meetingmojo;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class JoScriptDismissFragment extends BaseFragment {


    ImageView imageView;
    FrameLayout.LayoutParams layoutParams;
    RelativeLayout layout;

    public JoScriptDismissFragment() {

    }

    /**
     * Portrait uses 5 px side margins and no top margin. Landscape uses 300 px side margins and a
     * 280 px top margin. setMargins takes pixels, so the visible gap changes with screen density.
     * The method needs layoutParams and layout, which onCreateView assigns before the first call.
     */
    public void adjustLayoutParams() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
            layoutParams.setMargins(5, 0, 5, 0);
        }else {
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
        ImageButton closeButton = popUpView.findViewById(R.id.btn_close);
        imageView = popUpView.findViewById(R.id.imageView4);
        layoutParams = new FrameLayout.LayoutParams( ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layout = popUpView.findViewById(R.id.show_jo_layout);
        adjustLayoutParams();
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only hides the inflated view. The fragment itself stays attached.
                popUpView.setVisibility(View.GONE);
            }
        });
        return popUpView;
    }

}
