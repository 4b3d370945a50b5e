/*
 * Drives the lock screen and the activities around it under Robolectric, feeding them battery,
 * screen-off and call-state broadcasts, touches and key events. It then checks shown texts, view
 * visibility and alpha, whether activities finish, and which intents were started. Helpers build a
 * fully set-up lock screen, read a view's text, send a touch to the scanner image and pop the next
 * started activity intent while checking its class. The Settings fields are static and outlive any
 * single activity, so tests that depend on them set them first.
 */
package com.daldalia.scan.cg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ScreenLockTest {

    /**
     * setup() runs create, start, resume and visible, so the lock's views and receivers exist
     * before a test acts on them.
     */
    private static ScreenLockActivity lockScreen() {
        return Robolectric.buildActivity(ScreenLockActivity.class).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void touch(ScreenLockActivity lock, int action) {
        // Down time and event time are both now, at coordinates 0,0, and the event goes straight
        // to the scanner image view.
        long t = SystemClock.uptimeMillis();
        lock.findViewById(R.id.ImageViewScanner).dispatchTouchEvent(MotionEvent.obtain(t, t, action, 0, 0, 0));
    }

    /**
     * Each call removes one intent from the application's started-activity queue and fails unless
     * that intent targets the expected class.
     */
    private static Intent nextStarted(Class<?> expected) {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void showsBatteryAndClock() {
        ActivityController<ScreenLockActivity> controller = Robolectric.buildActivity(ScreenLockActivity.class).setup();
        ScreenLockActivity lock = controller.get();
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_PRESENT, true)
                .putExtra(BatteryManager.EXTRA_LEVEL, 40).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_PLUGGED, 0);
        // The battery receiver registered during setup only handles this broadcast once the main
        // looper runs.
        lock.sendBroadcast(battery);
        ShadowLooper.idleMainLooper();
        assertEquals("Battery Remaining: 40%", text(lock, R.id.battery_level));
        // The same intent is sent again with only the plugged extra changed to USB, so the level
        // stays 40 and the text must gain the charging suffix.
        lock.sendBroadcast(battery.putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_USB));
        ShadowLooper.idleMainLooper();
        assertEquals("Battery Remaining: 40% | Charging", text(lock, R.id.battery_level));

        // Joining the time, day and am/pm views with single spaces must match this pattern, for
        // example "07:15:02 Monday,Mar 04 PM".
        SimpleDateFormat format = new SimpleDateFormat("hh:mm:ss EEEE,MMM dd a");
        String before = format.format(new Date());
        // Advancing the paused clock by one second lets the ticking update run.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        String shown = text(lock, R.id._time) + " " + text(lock, R.id.verify) + " " + text(lock, R.id.am_pm);
        // Either string passes, since the wall clock may cross a second boundary between the two
        // format calls.
        assertTrue(shown, shown.equals(before) || shown.equals(format.format(new Date())));

        // After destroy the tick must stop: the time view is blanked, another second passes, and
        // it must still be blank.
        controller.pause().stop().destroy();
        ((TextView) lock.findViewById(R.id._time)).setText("");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("", text(lock, R.id._time));
    }

    @Test
    public void heldScanUnlocksAndShortTouchesAreDenied() {
        // The lock screen reads these static flags, so they are set before it is built.
        Settings.Sound = 1;
        Settings.Vibrate = 1;
        // Every media source gets a 300 ms length and no preparation delay, so idling the looper
        // can play the tone to its end.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
        ScreenLockActivity lock = lockScreen();
        // A touch held through the whole tone shows Verifying with vibration, then Correct, and
        // the activity finishes.
        touch(lock, MotionEvent.ACTION_DOWN);
        assertEquals("Verifying", text(lock, R.id.Text_guide));
        assertTrue(shadowOf((Vibrator) lock.getSystemService(Activity.VIBRATOR_SERVICE)).isVibrating());
        ShadowLooper.idleMainLooper();
        assertEquals("Correct", text(lock, R.id.Text_guide));
        assertTrue(lock.isFinishing());

        // A fresh lock screen is used for the short-touch case, and the loop runs twice to check
        // that a second denial behaves like the first.
        lock = lockScreen();
        for (int i = 0; i < 2; i++) {
            // The player from before the touch and the one the touch starts are both kept, so each
            // can be checked for release.
            MediaPlayer previous = lock.tonePlayer;
            touch(lock, MotionEvent.ACTION_DOWN);
            MediaPlayer scanning = lock.tonePlayer;
            // Exactly one queued main-looper task runs between press and release, so the release
            // lands during the scan.
            shadowOf(Looper.getMainLooper()).runOneTask();
            touch(lock, MotionEvent.ACTION_UP);
            ShadowLooper.idleMainLooper();
            assertFalse(lock.isFinishing());
            assertEquals(View.VISIBLE, lock.findViewById(R.id.accessDenied).getVisibility());
            // A player reaches the END state only after release is called on it.
            assertEquals(ShadowMediaPlayer.State.END, shadowOf(previous).getState());
            assertEquals(ShadowMediaPlayer.State.END, shadowOf(scanning).getState());
        }
    }

    @Test
    public void guardKeepsLockUntilACallIsAnswered() {
        ScreenLockActivity lock = lockScreen();
        // Neither back nor volume-up may end the lock: onKeyDown reports the key as handled and
        // the activity stays unfinished.
        lock.onBackPressed();
        assertTrue(lock.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        assertFalse(lock.isFinishing());
        // Once the call state becomes off-hook and the looper delivers it, the lock must finish.
        shadowOf((TelephonyManager) lock.getSystemService(Activity.TELEPHONY_SERVICE))
                .setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        ShadowLooper.idleMainLooper();
        assertTrue(lock.isFinishing());
    }

    @Test
    public void screenOffBringsUpTheLock() {
        // The launcher activity finishes at once after asking for the service; the queued service
        // intent is checked and then used to create the service.
        assertTrue(Robolectric.buildActivity(StartScreenLock.class).setup().get().isFinishing());
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(UpdateServices.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(UpdateServices.class, service).create();
        // With the service's screen-off receiver registered, this broadcast must start the lock
        // screen.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        ShadowLooper.idleMainLooper();
        nextStarted(ScreenLockActivity.class);
    }

    @Test
    public void settingsAreSavedAndApplied() throws Exception {
        Field db = Settings.class.getDeclaredField("mDB"); // a new process opens this test's database
        db.setAccessible(true);
        db.set(null, null);
        ScreenLockActivity lock = lockScreen();
        // A long click on the led view starts Settings, and that launch intent builds the settings
        // activity.
        lock.findViewById(R.id.led).performLongClick();
        Settings settings = Robolectric.buildActivity(Settings.class, nextStarted(Settings.class)).setup().get();
        ((CheckBox) settings.findViewById(R.id.checkBox_sound)).setChecked(true);
        // After saving, the static fields must read hidden 1, sound 0, vibration 1 and help 1.
        settings.findViewById(R.id.button_save).performClick();
        assertEquals("1 0 1 1", Settings.Hidden + " " + Settings.Sound + " " + Settings.Vibrate + " " + Settings.Help);
        // The stored row is read straight from the database file, independent of Settings, and the
        // last row must carry the same four values.
        Cursor row = SQLiteDatabase.openDatabase(settings.getDatabasePath("Lock_App1.db").getPath(), null, 0)
                .rawQuery("select hidden, sound, vibration, help from settings", null);
        assertTrue(row.moveToLast());
        assertEquals("1 0 1 1", row.getInt(0) + " " + row.getInt(1) + " " + row.getInt(2) + " " + row.getInt(3));
        row.close();
        // Saving starts the lock screen again, and with hidden set to 1 its unlock view is fully
        // opaque.
        lock = Robolectric.buildActivity(ScreenLockActivity.class, nextStarted(ScreenLockActivity.class)).setup().get();
        assertEquals(1.0f, lock.findViewById(R.id.unlock).getAlpha(), 0f);

        Settings.Hidden = 0; // a restarted process starts from the defaults and reads the saved row
        db.set(null, null);
        // Because the handle is nulled again, the next lock screen reopens the database, so an
        // alpha of 1.0 can only come from the stored hidden value.
        assertEquals(1.0f, lockScreen().findViewById(R.id.unlock).getAlpha(), 0f);
    }

    @Test
    public void helpReturnsToTheLock() {
        // Clicking help1 starts Help; pressing back there must start the lock screen and finish
        // Help.
        lockScreen().findViewById(R.id.help1).performClick();
        Help help = Robolectric.buildActivity(Help.class, nextStarted(Help.class)).setup().get();
        help.onBackPressed();
        nextStarted(ScreenLockActivity.class);
        assertTrue(help.isFinishing());
    }
}
