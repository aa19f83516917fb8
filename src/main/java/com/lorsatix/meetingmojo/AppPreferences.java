/*
 * Keeps the app's on/off flags in one private SharedPreferences file and gives the rest of the app
 * a single shared instance, built on first use from the application context. Each setter writes
 * one boolean key and commits it at once through one editor created in the constructor. Each
 * getter reads the same key with its own default, so a flag that was never set still has a defined
 * value.
 */
package com.lorsatix.meetingmojo;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPreferences {

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static AppPreferences getInstance(){
        if (instance==null){
            instance = new AppPreferences(MojoApplication.getAppContext());
        }
        return instance;
    }
    // Shared Preferences
    SharedPreferences prefs;
    SharedPreferences.Editor editor;
    Context context;
    private static AppPreferences instance;

    int privateMode = Context.MODE_PRIVATE;

    // Constructor
    public AppPreferences(Context context) {
        this.context = context;
        // All keys below live in this one named file, so reads and writes from every caller see
        // the same values.
        prefs = this.context.getSharedPreferences("androidhive-welcome", privateMode);
        editor = prefs.edit();
    }

    public void setFirstTimeLaunch(boolean isFirstTime) {

        editor.putBoolean("IsFirstTimeLaunch",isFirstTime);
        // commit writes synchronously before it returns, so a read made right after the setter
        // already sees the new value.
        editor.commit();
    }
    public void setVibrationEnabled(boolean isEnable){
        editor.putBoolean("isVibrationEnable",isEnable);
        editor.commit();
    }
    public void setSoundEnabled(boolean isEnable){
        editor.putBoolean("isSoundEnable",isEnable);
        editor.commit();
    }
    public void setAutoLockDisabled(boolean isDisabled){
        editor.putBoolean("isAutoLockDisabled",isDisabled);
        editor.commit();
    }
    public void setTermsAgreed(boolean isAgreed){
        editor.putBoolean("isTermsAgreed",isAgreed);
        editor.commit();
    }

    public boolean isFirstTimeLaunch() {
        return prefs.getBoolean("IsFirstTimeLaunch", true);
    }
    public boolean isVibrationEnabled() {
        return prefs.getBoolean("isVibrationEnable", true);
    }
    public boolean isSoundEnabled() {
        return prefs.getBoolean("isSoundEnable", true);
    }
    public boolean isAutoLockDisabled() {
        // Defaults to true, so until the flag is written, auto-lock counts as disabled.
        return prefs.getBoolean("isAutoLockDisabled", true);
    }
    public boolean isTermsAgreed() {
        // Unlike the other flags this one defaults to false, so the terms count as not agreed
        // until setTermsAgreed(true) is called.
        return prefs.getBoolean("isTermsAgreed", false);
    }
}
