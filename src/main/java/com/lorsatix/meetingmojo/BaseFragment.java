/*
 * Shared base for fragments that swap screens in the host activity's container. addFragment layers
 * a fragment over the container and records a back-stack entry, so Back undoes it; replaceFragment
 * swaps the content with no entry. Both need the fragment attached, as they use getActivity().
 */
package com.lorsatix.meetingmojo;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

public class BaseFragment extends Fragment {
    public View rootView;

    protected void addFragment(int container, Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.add(container, fragment);
        ft.addToBackStack(fragment.getTag());
        ft.commit();
    }

    protected void replaceFragment(int container, Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(container, fragment);
        ft.commit();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();

    }
}
