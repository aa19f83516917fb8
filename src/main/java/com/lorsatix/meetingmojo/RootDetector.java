/*
 * Offers two static checks that a caller can combine: the build tags, and a scan of fixed su
 * paths. Either one returning true counts as a sign of root.
 */
package com.lorsatix.meetingmojo;

import android.os.Build;

import java.io.File;

/**
 * Signs that the device is rooted: a build signed with test keys, or an su binary in one of the
 * usual system paths.
 */
public class RootDetector {
    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su",
            "/system/sd/xbin/su", "/system/bin/failsafe/su", "/data/local/xbin/su",
            "/data/local/bin/su", "/data/local/su", "/su/bin/su"};

    public static boolean checkBuildTags() {
        String tags = Build.TAGS;
        // Null tags count as no test keys. The match is on a substring, so
        // "release-keys,test-keys" (the value LaunchFlowTest sets) returns true.
        return tags != null && tags.contains("test-keys");
    }

    public static boolean checkSuBinary() {
        // Returns on the first path that exists, and false only after all nine are missing.
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }
}
