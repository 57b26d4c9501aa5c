// Stand-in for ExoPlayer 2's Util, written for this app, which hands playback
// to android.media.MediaPlayer.
package com.google.android.exoplayer2.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/** Helper methods. */
public final class Util {

    private Util() {
    }

    /** Returns "applicationName/versionName (Android release)", with "?" for an unknown version. */
    public static String getUserAgent(Context context, String applicationName) {
        String versionName = null;
        try {
            versionName = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Leave the version unknown.
        }
        return applicationName + "/" + (versionName != null ? versionName : "?")
                + " (Android " + Build.VERSION.RELEASE + ")";
    }
}
