/*
 * Stand-in for the Piwik analytics SDK's Tracker, which no registry here serves. It is not the
 * SDK: it has no server, sends nothing, and only records each hit it is given as one log line
 * under LOG_TAG.
 */
package org.piwik.sdk;

import android.util.Log;

public class Tracker {
    public static final String LOG_TAG = "PiwikTracker";

    public void track(String hit) {
        Log.i(LOG_TAG, hit);
    }
}
