/*
 * Runs as a started service that listens for the screen turning off and, on each such broadcast,
 * starts the lock screen activity. The receiver is registered in onCreate and unregistered in
 * onDestroy, so it is active only while the service exists.
 */
package com.daldalia.scan.cg;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

public class UpdateServices extends Service {
    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Intent lock = new Intent(context, ScreenLockActivity.class);
            // The activity is started from a receiver context rather than from an activity, so it
            // needs a new task.
            lock.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(lock);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        registerReceiver(mReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(mReceiver);
        super.onDestroy();
    }
}
