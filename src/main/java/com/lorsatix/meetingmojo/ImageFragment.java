/*
 * Shows one of two tab images: index 0 gets the first image and any other index the second. The
 * index travels in the arguments bundle, so a fragment recreated through the empty constructor
 * still shows the right image.
 */
package com.lorsatix.meetingmojo;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class ImageFragment extends Fragment {
    int tabIndex = 0;


    /**
     * The system uses this constructor when it recreates the fragment. tabIndex then comes back
     * from the arguments.
     */
    public ImageFragment() {

    }

    /**
     * Lint's ValidFragment check is suppressed because the framework recreates fragments only
     * through the empty constructor; the arguments set here cover that case.
     */
    @SuppressLint("ValidFragment")
    public ImageFragment(int index) {
        this.tabIndex = index;
        Bundle args = new Bundle();
        args.putInt("tabIndex", index);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_mojo_content, container, false);
        if (getArguments() != null) {
            tabIndex = getArguments().getInt("tabIndex");
        }

        ImageView imageView = v.findViewById(R.id.content_image);

        if (tabIndex == 0) {
            imageView.setImageDrawable(getResources().getDrawable(R.drawable.mojo_tab_1));
        } else {
            imageView.setImageDrawable(getResources().getDrawable(R.drawable.mojo_tab_2));
        }


        return v;
    }
}
