/*
 * Holds one selectable meeting end time together with two display strings that the constructor
 * builds once: a duration label and a 12-hour clock label.
 */
package com.lorsatix.meetingmojo;

import java.text.SimpleDateFormat;

public class TimeSlot {
    public long endTime;
    String durationText;
    String timeText;
    private SimpleDateFormat timeFormat=new SimpleDateFormat("hh:mm a");
    /**
     * Duration is floored to whole minutes: 5,400,000 ms gives 90 minutes, shown as "1 HR 30 MIN",
     * and anything under a minute shows "0 MIN".
     */
    public TimeSlot(long endTime, long durationInMillis) {
        this.endTime = endTime;
        int durationInMinutes = (int) (durationInMillis / (1000 * 60));
        int hours = durationInMinutes / 60;
        int minutes = durationInMinutes % 60;

        if (hours > 0) {
            durationText = String.format("%d HR %d MIN", hours, minutes);
        } else {
            durationText = String.format("%d MIN", minutes);
        }

        String timeString = timeFormat.format(this.endTime);
        // Strips periods and uppercases, so a locale's "p.m." form becomes "PM".
        if(timeString.contains(".")) {
            timeText = timeString.replace(".", "").toUpperCase();
        }else{
            timeText=timeString;
        }
    }

    public String getTimeText(){
        return this.timeText;
    }

    public String getDurationText(){
        return this.durationText;
    }

}
