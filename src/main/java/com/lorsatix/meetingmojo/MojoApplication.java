/*
 * Stores the application context in a static field when the process starts. It creates one Tracker
 * on the first request and returns that same instance to every later caller.
 */
package com.lorsatix.meetingmojo;

import android.app.Application;
import android.content.Context;

import org.piwik.sdk.Tracker;

/**
 * The app's Application. It keeps the application context for AppPreferences and the one tracker
 * that every tracked screen and event reaches.
 */
public class MojoApplication extends Application {
    /**
     * Null until onCreate runs, so getAppContext returns null if it is called earlier.
     */
    private static Context appContext;
    private Tracker tracker;

    public static Context getAppContext() {
        return appContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
    }

    /**
     * Synchronized so that two threads asking at the same time cannot each create a tracker.
     */
    public synchronized Tracker getTracker() {
        if (tracker == null) {
            tracker = new Tracker();
        }
        return tracker;
    }
}
