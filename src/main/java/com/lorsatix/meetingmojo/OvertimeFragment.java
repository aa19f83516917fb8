/*
 * Reuses MeetingEndFragment's view and changes only the string shown, by overriding getMessage.
 */
package com.lorsatix.meetingmojo;

/**
 * Message shown in timer_container when the meeting has run over.
 */
public class OvertimeFragment extends MeetingEndFragment {

    @Override
    protected int getMessage() {
        return R.string.overtime_message;
    }
}
