/*
 * Shows a full-screen lock screen that unlocks when the user holds a finger on a scanner image
 * long enough for a bar animation to repeat, and otherwise shows an access-denied image. onCreate
 * wires the views and listeners, an interstitial ad, a battery receiver, a call-state listener and
 * a once-per-second clock task, and onDestroy removes the task, the receiver and the listener.
 * Settings' static fields Hidden, Help, Sound and Vibrate are loaded through
 * Settings.CheckConnectionState before they are read, and they decide button visibility, sound and
 * vibration. The touch listener, the animation listener and the unlock button share the counter
 * and Unlock_flag fields, which decide the outcome when the animation ends.
 */
package com.daldalia.scan.cg;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.text.SimpleDateFormat;
import java.util.Calendar;

@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class ScreenLockActivity extends Activity {
    /**
     * Delay in milliseconds between clock refreshes; updateTimeTask reposts itself with this
     * value.
     */
    public static final int TIME_UPDATE_INTERVAL_MSEC = 1000;
    /**
     * Static reference to the most recently created instance, set in onCreate.
     */
    public static ScreenLockActivity myobj = null;
    public static int count = 0;
    ImageView AccessDenied;
    Animation animation1;
    MediaPlayer tonePlayer;
    KeyguardManager.KeyguardLock k1;
    /**
     * Set to 1 when animation1 repeats and back to 0 when the finger lifts; onAnimationEnd unlocks
     * only while it is 1.
     */
    int counter = 0;
    float imgPos;
    ImageView imgViewScanner;
    ImageView imgViewBar;
    ImageView led;
    private InterstitialAd ad;
    Typeface clockTypeface, comicTypeface;
    SimpleDateFormat sdf, sdf2, sdf3;
    String formattedTime, formattedDate, formattedAmPm;
    TextView tvTime, tvDate, tvAmPm, batery_info, guide;
    private Handler handler;
    int screenWidth;
    float imgWidth;
    BroadcastReceiver mReciever;
    String type_of_plugin;
    int battery_value;
    ImageView charging;
    ImageView battery, help;
    MediaPlayer wellcome;
    /**
     * Starts at 1, and the unlock button and the finger lift set it to 1; onAnimationEnd also
     * requires 1 to unlock.
     */
    int Unlock_flag = 1;
    private Runnable updateTimeTask;
    StateListener phoneStateListener = new StateListener();


    ImageButton unlock;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The interstitial is loaded here and shown right after the layout is set, on each scanner
        // press, and on the home key once it has loaded.
        ad = new InterstitialAd(this);
        ad.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        AdRequest adRequest = new AdRequest.Builder().build();
        ad.loadAd(adRequest);
        myobj = this;
        // Set Full Screen
        getWindow().setType(WindowManager.LayoutParams.TYPE_KEYGUARD_DIALOG);
        // These flags let the window appear above the system lock screen, hide the status bar and
        // keep the display on while it is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_FULLSCREEN |
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.screen_lock);
        // The battery receiver writes into batery_info and is unregistered in onDestroy.
        registerBatteryLevelReceiver();
        ad.show();
        tonePlayer = MediaPlayer.create(getApplicationContext(), R.raw.scanning);
        batery_info = (TextView) findViewById(R.id.battery_level);
        imgViewBar = (ImageView) findViewById(R.id.ImageViewBar);
        imgViewScanner = (ImageView) findViewById(R.id.ImageViewScanner);
        AccessDenied = (ImageView) findViewById(R.id.accessDenied);
        unlock = (ImageButton) findViewById(R.id.unlock);
        charging = (ImageView) findViewById(R.id.charging);
        help = (ImageView) findViewById(R.id.help1);

        imgViewBar.setVisibility(View.INVISIBLE);

        animation1 = AnimationUtils.loadAnimation(this, R.anim.tran);
        led = (ImageView) findViewById(R.id.led);
        guide = (TextView) findViewById(R.id.Text_guide);
        // Loads the stored settings into Settings' static fields if the database is not open yet,
        // so the checks below read saved values.
        Settings.CheckConnectionState(getApplicationContext());
        // With Hidden at 0 the unlock button is drawn fully transparent, and alpha alone does not
        // stop it from taking clicks.
        if (Settings.Hidden == 0)
            unlock.setAlpha(0.0f);
        else
            unlock.setAlpha(1.0f);
        if (Settings.Help == 0)
            help.setAlpha(0.0f);
        else
            help.setAlpha(1.0f);
        help.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Finishing on the way to the help screen keeps the lock screen from staying
                // underneath it.
                Intent help = new Intent(ScreenLockActivity.this, Help.class);
                startActivity(help);
                finish();
            }
        });
        led.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                // A long press on the LED opens Settings, and Settings starts this activity again
                // on save or on back.
                Intent settings = new Intent(ScreenLockActivity.this, Settings.class);
                startActivity(settings);
                finish();
                return true;
            }
        });
        unlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Unlock_flag = 1;

            }
        });
        // Listens to the bar animation that runs while the finger is down; counter and Unlock_flag
        // carry state between these callbacks.
        animation1.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {
                imgViewBar.setVisibility(View.VISIBLE);

            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
                // A repeat means the finger stayed down for at least one full pass of the
                // animation.
                counter = 1;
            }

            @Override
            public void onAnimationEnd(Animation arg0) {

                // Unlocks only after a repeat; when the animation ends with counter at 0, the
                // denied branch plays the denied sound and hides the bar.
                if (counter == 1 && Unlock_flag == 1) {
                    {
                        // Each sound change releases the old player before creating the next one,
                        // so one MediaPlayer is held at a time.
                        tonePlayer.release();
                        tonePlayer = MediaPlayer.create(getApplicationContext(), R.raw.correct);
                        guide.setText("Correct");
                        if (Settings.Sound == 1)
                            tonePlayer.start();
                        // Finishing the activity is the unlock itself, since the system keyguard
                        // was already disabled in onCreate.
                        finish();
                    }


                } else {
                    tonePlayer.release();
                    tonePlayer = MediaPlayer.create(getApplicationContext(), R.raw.denied);
                    AccessDenied.setVisibility(1);
                    if (Settings.Sound == 1)
                        tonePlayer.start();
                    imgViewBar.setVisibility(View.INVISIBLE);
                }


            }
        });
        // A press starts the scan and a release resets it; returning true keeps the rest of each
        // gesture coming to this listener.
        imgViewScanner.setOnTouchListener(new View.OnTouchListener() {


            @Override
            public boolean onTouch(View arg0, MotionEvent event) {
                AccessDenied.setVisibility(-1);
                imgViewBar.bringToFront();
                TranslateAnimation mTranslateAnimation = new TranslateAnimation(0, 0, 0, 500);
                Vibrator vibrator = (Vibrator) getApplication().getSystemService(VIBRATOR_SERVICE);
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Each press shows the interstitial and plays the scanning sound from the
                        // start with a new player.
                        ad.show();
                        tonePlayer.release();
                        tonePlayer = MediaPlayer.create(getApplicationContext(), R.raw.scanning);

                        if (Settings.Sound == 1)
                            tonePlayer.start();
                        imgViewScanner.setImageResource(R.drawable.selecter);
						/* Animation Code */

                        mTranslateAnimation.setDuration(500);
                        mTranslateAnimation.setFillAfter(false);
                        imgViewBar.startAnimation(animation1);
                        imgViewBar.setVisibility(1);

                        led.setImageResource(R.drawable.led2);
                        guide.setText("Verifying");
                        if (Settings.Vibrate == 1)
                            vibrator.vibrate(2000); //Only perform this action when vibrator is on
                        break;
                    case MotionEvent.ACTION_UP:
                        imgViewScanner.setImageResource(R.drawable.scanner);
                        vibrator.cancel(); //Always stop vibrating
                        imgViewBar.setBackgroundResource(R.drawable.bar);
                        imgViewBar.bringToFront();
                        imgViewBar.clearAnimation();
                        led.setImageResource(R.drawable.led1);
                        guide.setText("Locked");

                        // Lifting the finger resets counter, so the next press needs a new repeat
                        // before it can unlock.
                        counter = 0;
                        Unlock_flag = 1;
                        break;
                }
                return true;
            }
        });

        // The legacy KeyguardLock API turns off the system keyguard while this activity stands in
        // for it.
        KeyguardManager.KeyguardLock lock = ((KeyguardManager) getSystemService(
                Context.KEYGUARD_SERVICE)).newKeyguardLock("keyguard");
        lock.disableKeyguard();
        // An intent with int extra kill equal to 1 finishes the activity right after setup, so a
        // caller can close it by starting it.
        if (getIntent() != null && getIntent().hasExtra("kill") && getIntent().getExtras().getInt("kill") == 1)
            finish();

        try {
            // The service start and the call-state registration share one try block, so a failure
            // is only logged and creation carries on.
            startService(new Intent(this, UpdateServices.class));
            TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            // Call-state changes go to StateListener, which finishes the lock screen when a call
            // goes off hook.
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
            Log.d("Error", "Find in On create");

        } catch (Exception e) {
            Log.e("Error", e.toString());
        }
        // The task redraws the clock and reposts itself, so after the first post it runs about
        // once a second until it is removed.
        if (updateTimeTask == null) {
            updateTimeTask = new Runnable() {
                @Override
                public void run() {
                    timeAndDate();
                    handler.postDelayed(this, TIME_UPDATE_INTERVAL_MSEC);
                }
            };
        }
        if (handler == null) {
            handler = new Handler();
        }

        // Removing pending callbacks first keeps one chain of the task queued, and onDestroy
        // removes it again.
        handler.removeCallbacks(updateTimeTask);
        handler.postDelayed(updateTimeTask, TIME_UPDATE_INTERVAL_MSEC);
    }

    /**
     * On every tick this rebuilds the formatters, loads both fonts from assets and looks up the
     * text views, then writes the time, date and AM/PM.
     */
    @SuppressLint("SimpleDateFormat")
    public void timeAndDate() {

        Calendar c1 = Calendar.getInstance();
        // The pattern hh gives a 12-hour value from 01 to 12, and the pattern a supplies AM or PM
        // separately.
        sdf = new SimpleDateFormat("hh:mm:ss");
        sdf2 = new SimpleDateFormat("EEEE,MMM dd");
        sdf3 = new SimpleDateFormat("a");

        formattedTime = sdf.format(c1.getTime());
        formattedDate = sdf2.format(c1.getTime());
        formattedAmPm = sdf3.format(c1.getTime());

        // For 07:45:10 the split gives 7, 45 and 10, and the subtractions below give hrs 17, min
        // 15 and sec 50; the views show the formatted strings, not these numbers.
        String split[] = formattedTime.split(":");

        int hrs = Integer.parseInt(split[0]);
        hrs = 24 - hrs;

        int min = Integer.parseInt(split[1]);
        min = 60 - min;

        int sec = Integer.parseInt(split[2]);
        sec = 60 - sec;


        tvTime = (TextView) findViewById(R.id._time);
        tvDate = (TextView) findViewById(R.id.verify);
        tvAmPm = (TextView) findViewById(R.id.am_pm);
        clockTypeface = Typeface.createFromAsset(getAssets(), "Clockopia.ttf");
        comicTypeface = Typeface.createFromAsset(getAssets(), "comic.ttf");

        tvTime.setTypeface(clockTypeface);
        tvTime.setText(formattedTime);
        tvTime.setGravity(Gravity.CENTER);
        tvDate.setTypeface(comicTypeface);
        tvDate.setText(formattedDate);
        tvAmPm.setTypeface(comicTypeface);
        tvAmPm.setText(formattedAmPm);

    }

    public void setbatterylevel() {
        if (type_of_plugin.equalsIgnoreCase("AC")) {

        } else if (type_of_plugin.equalsIgnoreCase("USB")) {

        }

    }

    /**
     * Left empty so the back key cannot dismiss the lock screen.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    ;

    @Override
    protected void onResume() {
        super.onResume();
    }

    ;

    /**
     * Volume, power and camera keys are consumed; home shows the interstitial if it has loaded and
     * is consumed as well; any other key returns false.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isHandled = false;
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_POWER || keyCode == KeyEvent.KEYCODE_VOLUME_UP
                || keyCode == KeyEvent.KEYCODE_CAMERA) {

            return true;

        } else if (keyCode == KeyEvent.KEYCODE_HOME) {
            if (ad.isLoaded()) ad.show();
            return true;
        }


        return isHandled;


    }

    /**
     * Super is not called, so keys are not handed to the window or to onKeyDown from here; power
     * and volume-down return false and home returns true.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent key) {

        if (key.getKeyCode() == KeyEvent.KEYCODE_POWER ||
                key.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN) {
            return false;
        } else if (key.getKeyCode() == KeyEvent.KEYCODE_HOME) {
            return true;
        }
        // No other key event is passed on
        return false;
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the clock chain, drops the battery receiver and ends the call-state callbacks that
        // onCreate set up.
        handler.removeCallbacks(updateTimeTask);
        unregisterReceiver(battery_receiver);
        ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        finish();
    }

    public void registerBatteryLevelReceiver() {
        IntentFilter batteryLevelFilter = new IntentFilter(
                Intent.ACTION_BATTERY_CHANGED);
        registerReceiver(battery_receiver, batteryLevelFilter);
    }

    /**
     * ACTION_BATTERY_CHANGED is sticky, so the current state arrives right after registration and
     * again on each change.
     */
    private BroadcastReceiver battery_receiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            boolean present = intent.getBooleanExtra(
                    BatteryManager.EXTRA_PRESENT, false);
            // Technology (Battery Type)
            String technology = intent
                    .getStringExtra(BatteryManager.EXTRA_TECHNOLOGY);
            // Plug Type: Wireless / USB / AC Supply etc...
            int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            // Health: 4:Dead, 7:Cold, 2:Good, 5:Over Voltage, 3:Overheat,
            // 1:?, 6:Failure
            int health = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, 0);
            // Status: 5:Full, 4:Not Charging, 2:Charging, 3:Discharging,
            // 1:?
            int status = intent
                    .getIntExtra(BatteryManager.EXTRA_STATUS, 0);
            int rawlevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int level = 0;
            Log.i("BatteryLevel", intent.getExtras().toString());
            // Nothing is written when the battery is reported absent, so the previous text stays.
            if (present == true) {
                if (rawlevel >= 0 && scale > 0) {
                    // Scales the raw reading to a percentage: rawlevel 45 with scale 50 gives 90,
                    // and a missing level or scale leaves 0.
                    level = (rawlevel * 100) / scale;
                }

                // A plugged value of 0 means no power source; any other value adds Charging to the
                // text.
                if (plugged == 0) {

                    String p = "" + level + "%";

                    batery_info
                            .setText("Battery Remaining: " + "" + p);
                } else {
                    String p = "" + level + "%";
                    batery_info
                            .setText("Battery Remaining: " + "" + p + " | Charging");
                }
            }
        }
    };

    /**
     * CALL_STATE_OFFHOOK arrives when a call is answered or dialed, and finishing then moves the
     * lock screen out of the call's way; other states are ignored.
     */
    class StateListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {

            super.onCallStateChanged(state, incomingNumber);
            switch (state) {
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    System.out.println("call Activity off hook");
                    finish();

                    break;

            }
        }
    }

}
