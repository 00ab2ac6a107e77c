/*
 * Runs the timer screen. onCreate locks the orientation, reads options from the launching intent
 * and may keep the screen awake. Unless the screen is resuming or notification mode is on, it also
 * starts TimerService with the phases, the total time and the sound ids. A TimerReceiver
 * registered for BROADCAST_ACTION writes into three text views, and onDestroy unregisters it, so
 * the two calls must stay paired. The stop button stops the service and closes the screen, and
 * back presses are ignored.
 */
package com.talraria;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class WorkActivity extends AppCompatActivity {

    /**
     * Action string the receiver filters on, so broadcasts meant for this screen must carry the
     * same value.
     */
    public static final String BROADCAST_ACTION = "com.talraria.timer";
    private BroadcastReceiver broadcastReceiver;
    private boolean stopServiceOnAppClosing;
    private boolean isVibrationEnabled;
    private boolean isDisabledSounds;
    private boolean isNotification = false;
    private boolean isKeepScreenOn = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work);

        // The resource boolean can differ by configuration qualifier, so the same code picks
        // portrait on some devices and landscape on others.
        if (getResources().getBoolean(R.bool.portrait)) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        else setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);


        // A resumed screen gets these flags from MainActivity too, so onDestroy stops the service and
        // clears the screen flag as for a fresh one.
        stopServiceOnAppClosing = getIntent().getBooleanExtra("stopServiceOnAppClosing", false);
        isKeepScreenOn = getIntent().getBooleanExtra("isKeepScreenOn", false);

        if (isKeepScreenOn) getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // A resumed screen does not restart the service.
        if (!getIntent().getBooleanExtra("isResuming", false)) {
            int[] intervals = getIntent().getIntArrayExtra("intervals");
            int totalTime = getIntent().getIntExtra("totalTime", 0);

            // Read only on a fresh start. On a resumed screen it stays false, so the stop button
            // then does not open MainActivity.
            isNotification = getIntent().getBooleanExtra("isNotification", false);
            isVibrationEnabled = getIntent().getBooleanExtra("isVibrationEnabled", false);
            isDisabledSounds = getIntent().getBooleanExtra("isDisableSounds", false);

            int totalTimeDim = getIntent().getIntExtra("totalTimeDim", 0);

            // Unit index 1 multiplies the entered total by 60, so 6 becomes 360 before it reaches
            // the service. Any other index passes the number through unchanged.
            if (totalTimeDim == 1) totalTime *= 60;

            if (!isNotification) {
                // When the sound extras are missing, the first beep resources are used.
                int inhaleSound = getIntent().getIntExtra("inhale", R.raw.beep1_inhale);
                int holdSound = getIntent().getIntExtra("hold", R.raw.beep1_hold);

                Intent timerService = new Intent(this, TimerService.class);
                timerService.putExtra("intervals", intervals);
                timerService.putExtra("totalTime", totalTime);
                timerService.putExtra("inhale", inhaleSound);
                timerService.putExtra("hold", holdSound);
                timerService.putExtra("isVibrationEnabled", isVibrationEnabled);
                timerService.putExtra("isDisableSounds", isDisabledSounds);
                timerService.putExtra("isKeepScreenOn", isKeepScreenOn);

                startService(timerService);
            }
        }

        IntentFilter filter = new IntentFilter(BROADCAST_ACTION);
        TextView totalTimeLeft = findViewById(R.id.totalTimeLeft);
        TextView actionTimeLeft = findViewById(R.id.actionTimeLeft);
        TextView actionTitle = findViewById(R.id.actionTitle);

        // The receiver holds these three views and this activity, and it stays registered until
        // onDestroy.
        broadcastReceiver = new TimerReceiver(totalTimeLeft, actionTimeLeft, actionTitle, this);
        registerReceiver(broadcastReceiver, filter);

        findViewById(R.id.stopBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stopping the service before finish ends the countdown even when
                // stopServiceOnAppClosing is false.
                stopService(new Intent(WorkActivity.this, TimerService.class));
                finish();
                if (isNotification) {
                    Intent mainActivity = new Intent(WorkActivity.this, MainActivity.class);
                    startActivity(mainActivity);
                }
            }
        });
    }

    /**
     * With an empty body, back presses never close the screen, which leaves the stop button as the
     * way out.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (isKeepScreenOn) {
            // Any exception from clearing the flag is swallowed, so the rest of the teardown still
            // runs, including unregistering the receiver.
            try {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            } catch (Exception ignored) {
            }
        }

        // Without this flag the service keeps running after the screen is destroyed.
        if (stopServiceOnAppClosing) stopService(new Intent(this, TimerService.class));

        // This must match the registerReceiver call in onCreate, because unregistering a receiver
        // that is not registered throws IllegalArgumentException.
        unregisterReceiver(broadcastReceiver);
    }
}
