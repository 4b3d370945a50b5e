package com.daldalia.scan.cg;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The start: plays the host's part, as Android would. Opens the launcher activity, creates the service it
 * asks for, turns the screen off, opens the lock screen that the service asks for, reports the battery,
 * lets the clock tick and prints what the lock screen shows.
 * Run: mvn -q test -Dtest=LaunchApp
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    @Test
    public void launch() {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(StartScreenLock.class).setup();
        Robolectric.buildService(UpdateServices.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        ShadowLooper.idleMainLooper();
        ScreenLockActivity lock = Robolectric.buildActivity(ScreenLockActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        // The system hands each new battery receiver the battery's state.
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_PRESENT, true)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_PLUGGED, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        for (int id : new int[]{R.id._time, R.id.am_pm, R.id.verify, R.id.battery_level, R.id.Text_guide}) {
            System.out.println(((TextView) lock.findViewById(id)).getText());
        }
    }
}
