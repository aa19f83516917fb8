/*
 * Inflates fragment_meeting_status, whose root is a TextView, and fills it from getMessage.
 * Subclasses override getMessage to show a different string.
 */
package com.lorsatix.meetingmojo;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Message shown in timer_container when the meeting time is up.
 */
public class MeetingEndFragment extends Fragment {

    /**
     * Returns a string resource id, not text; OvertimeFragment overrides it.
     */
    protected int getMessage() {
        return R.string.meeting_end_message;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast holds only because the layout's root is a TextView. Passing false leaves the
        // attaching to the fragment manager.
        TextView messageView = (TextView) inflater.inflate(R.layout.fragment_meeting_status, container, false);
        messageView.setText(getMessage());
        return messageView;
    }
}
