/*
 * Forwards each received broadcast's action to MusicPlayBackService by starting it with an intent
 * carrying that same action, so the service decides what the action means.
 */
package com.valdevik.therocktriadrs.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.content.ContextCompat;

public class MediaButtonReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        startService(context, action);
    }

    private void startService(Context context, String action) {
        Intent intent = new Intent(context, MusicPlayBackService.class);
        intent.setAction(action);
        try {
            // From Android 8, startService throws IllegalStateException while the app is in the
            // background; the fallback requires the service to call startForeground soon after it
            // starts.
            context.startService(intent);
        } catch (IllegalStateException e) {
            // Background start not allowed; start it as a foreground service instead
            ContextCompat.startForegroundService(context, intent);
        }
    }
}
