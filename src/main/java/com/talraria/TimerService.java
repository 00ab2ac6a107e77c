/*
 * Foreground service that runs a breathing timer. onStartCommand reads the phase lengths, total
 * time, and sound and vibration choices from the intent. It then loads the sounds, posts an
 * ongoing notification and starts a java.util.Timer that ticks once per second. Each tick moves
 * through four phases (inhale, hold, exhale, hold), skipping a zero-length one. On each phase
 * change it plays the phase sound or vibration and retitles the notification, and every tick
 * broadcasts the remaining times to WorkActivity.BROADCAST_ACTION. When the total time runs out it
 * plays a finish sound, ticks for FINISH_TIMEOUT more seconds, then asks the activity to close and
 * shuts itself down.
 */
package com.talraria;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.Vibrator;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Сервис таймера.
 * */

public class TimerService extends Service {

    /** Через сколько секунд после окончания закрывается WorkActivity */
    private final static int FINISH_TIMEOUT = 2;

    private boolean isDisableSounds;
    private boolean isVibrationEnabled;
    private boolean isKeepScreenOn = false;

    /**
     * Seconds per phase in the order inhale, hold, exhale, hold; indexes match intervalsTitles and
     * actionCounter.
     */
    private int[] intervals = {0, 0, 0, 0};

    /**
     * Seconds elapsed since the timer started; compared against totalTime to end the session.
     */
    private int workingCounter = 0;
    private int actionTimeCounter = 0;
    /**
     * Starts on the last phase so that the first tick completes it and switches to inhale.
     */
    private int actionCounter = 3;
    private int inhaleExhaleSound;
    private int holdSound;
    private int finishSound;

    private int totalTime = 0;

    private long[] vibrationPatternHold;
    private String[] intervalsTitles = new String[4];
    private String actionTitle;
    /**
     * Static so other code can ask whether a session is running without binding; set in onCreate
     * and cleared in onDestroy.
     */
    private static boolean isRunning;

    /**
     * Set once totalTime is reached; after that, phase changes stop and the receiver stops
     * updating its views.
     */
    private boolean isFinishTimeout = false;

    public static boolean getIsRunning() { return isRunning; }


    private Timer myTimer;

    private Notification.Builder builder;
    private NotificationManager nm;
    private Vibrator vibrator;

    private SoundPool soundPool;
    private PowerManager.WakeLock wl;

    private Tracker mTracker;


    /**
     * Clients start this service rather than bind to it; a bind attempt throws.
     */
    @Override
    public IBinder onBind(Intent intent) {

        // TODO: Return the communication channel to the service.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    public TimerService() {

    }


    @Override
    public void onCreate() {

        super.onCreate();

        isRunning = true;

        // The first phase is inhale, so this is also the title broadcast until the first phase
        // change.
        actionTitle = getResources().getString(R.string.main_fragment_inhale);

        intervalsTitles[0] = actionTitle;
        intervalsTitles[1] = getResources().getString(R.string.main_fragment_hold);
        intervalsTitles[2] = getResources().getString(R.string.main_fragment_exhale);
        // Both hold phases share one title.
        intervalsTitles[3] = getResources().getString(R.string.main_fragment_hold);

        // isDisableSounds is read before onStartCommand sets it, so here it still holds its
        // default false and the pool is built on every create.
        if(!isDisableSounds) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {

                //noinspection deprecation
                soundPool = new SoundPool(1, AudioManager.STREAM_NOTIFICATION, 100);

            } else {

                // Lollipop and later use media usage; older versions use the notification stream.
                AudioAttributes attributes = new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_MEDIA)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .build();

                soundPool = new SoundPool.Builder()
                        .setAudioAttributes(attributes)
                        .build();
            }
        }

        nm = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);

        App app = (App) getApplication();
        // Analytics tracker used by the tick to report sound state.
        mTracker = app.getDefaultTracker();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // A restart after the process was killed brings no intent, so no session to go on with.
        if (intent == null) {
            stopSelf();
            return START_NOT_STICKY;
        }

        myTimer = new Timer();

        // The intent must carry a four-element array, since every tick indexes it from 0 to 3.
        intervals = intent.getIntArrayExtra("intervals");
        // Example: intervals[3] = 2 gives 1 here; the first tick makes it 2, which equals
        // intervals[3], so phase 0 begins at once.
        actionTimeCounter = intervals[3] - 1;

        // Session length in seconds; 0 when missing.
        totalTime = intent.getIntExtra("totalTime", 0);

        isDisableSounds = intent.getBooleanExtra("isDisableSounds", false);
        isVibrationEnabled = intent.getBooleanExtra("isVibrationEnabled", false);

        if(isVibrationEnabled) {

            // No delay, 150 ms on, 100 ms off, 150 ms on: a double buzz for hold phases, against a
            // single 400 ms buzz for inhale and exhale.
            vibrationPatternHold = new long[] {0, 150, 100, 150};

            vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        }

        isKeepScreenOn = intent.getBooleanExtra("isKeepScreenOn", false);

        int inhale = intent.getIntExtra("inhale", R.raw.beep1_inhale);
        int hold = intent.getIntExtra("hold", R.raw.beep1_hold);

        if(!isDisableSounds) {

            // The sample ids returned by load are what the tick later passes to play.
            holdSound = soundPool.load(this, hold, 1);
            inhaleExhaleSound = soundPool.load(this, inhale, 1);

            finishSound = soundPool.load(this, R.raw.endsound, 1);
        }

        // Tapping the notification reopens WorkActivity with the same settings, plus
        // isNotification set to true.
        Intent workIntent = new Intent(this, WorkActivity.class);
        workIntent.putExtra("intervals", intervals);
        workIntent.putExtra("totalTime", totalTime);
        workIntent.putExtra("isNotification", true);
        workIntent.putExtra("isVibrationEnabled", isVibrationEnabled);
        workIntent.putExtra("isDisableSounds", isDisableSounds);
        workIntent.putExtra("isKeepScreenOn", isKeepScreenOn);
        workIntent.putExtra("inhale", inhale);
        workIntent.putExtra("hold", hold);

        PendingIntent pendingIntent;
        // FLAG_IMMUTABLE exists from API 23; older versions pass no flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            pendingIntent = PendingIntent.getActivity(this, 0,
                    workIntent, PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getActivity(this, 0,
                    workIntent, 0);
        }

        Notification notification;

        // Before API 16 only getNotification is available to build the notification.
        if(Build.VERSION.SDK_INT < 16) {
            builder = new Notification.Builder(this)
                    .setSmallIcon(R.drawable.app_icon)
                    .setContentTitle(getResources().getString(R.string.app_name))
                    .setContentIntent(pendingIntent)
                    .setContentText(getResources().getString(R.string.main_fragment_inhale));

            notification = builder.getNotification();
        }
        else {

            // From API 26 a notification needs a channel; this one has no importance, and the
            // second chain sets ongoing and the service category on the same builder.
            if (Build.VERSION.SDK_INT >= 26) {

                String NOTIFICATION_CHANNEL_ID = "com.example.simpleapp";
                String channelName = "timer channel";
                NotificationChannel channel = new NotificationChannel(
                        NOTIFICATION_CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_NONE);
                channel.setLightColor(Color.BLUE);
                channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);

                nm.createNotificationChannel(channel);

                builder = new Notification.Builder(this, NOTIFICATION_CHANNEL_ID)
                    .setSmallIcon(R.drawable.app_icon)
                    .setContentTitle(getResources().getString(R.string.app_name))
                    .setContentIntent(pendingIntent)
                    .setContentText(getResources().getString(R.string.main_fragment_inhale));
                notification = builder.setOngoing(true)
                        .setSmallIcon(R.drawable.app_icon)
                        .setContentTitle(getResources().getString(R.string.app_name))
                        .setCategory(Notification.CATEGORY_SERVICE)
                        .build();
            } else {

                builder = new Notification.Builder(this)
                        .setSmallIcon(R.drawable.app_icon)
                        .setContentTitle(getResources().getString(R.string.app_name))
                        .setContentIntent(pendingIntent)
                        .setContentText(getResources().getString(R.string.main_fragment_inhale));

                notification = builder.build();
            }
        }

        // Id 1 is shared with updateNotificationText, so each phase change replaces this
        // foreground notification instead of adding another.
        startForeground(1, notification);

        runTimer();

        // The system may recreate the service after its process is killed; that restart brings a
        // null intent, which is handled at the top.
        return START_STICKY;
    }

    /**
     * Обновляет наше полученное ранее уведомление
     * */
    private void updateNotificationText(String notificationText) {

        // Reuses the builder from onStartCommand, which must have run first.
        builder.setContentText(notificationText);
        Notification notification;

        if (Build.VERSION.SDK_INT < 16) {

            notification = builder.getNotification();

        } else {

            notification = builder.build();
        }

        nm.notify(1, notification);
    }

    @Override
    public void onDestroy() {

        super.onDestroy();

        // Each step has its own empty catch, so isRunning is still cleared if release or cancel
        // throws, as when no timer exists because the start intent was null.
        try {
            soundPool.release();
            soundPool = null;
        } catch (Exception e) {}

        try {
            // Also reached from the timer task when the session ends; cancel stops further ticks
            // and stopSelf asks the system to stop the service.
            myTimer.cancel();
            stopSelf();
        } catch (Exception e) {}

        isRunning = false;
    }

    private void runTimer() {

        // The task runs on the Timer's own thread, first after 1 s and then every 1 s, so all
        // counters are updated off the main thread.
        myTimer.schedule(new TimerTask() {

            @Override
            public void run() {

                // A phase switch happens when the counter reaches the current phase length, and
                // only until the session has ended.
                actionTimeCounter++;

                if (actionTimeCounter == intervals[actionCounter] && !isFinishTimeout) {

                    actionTimeCounter = 0;
                    // After each step the index wraps from 4 to 0, and one zero-length phase is
                    // skipped. Example: with intervals {4, 0, 6, 0}, after inhale the index
                    // becomes 1, whose length is 0, so it moves to 2 (exhale); after exhale, 3 is
                    // skipped to 4, which wraps to inhale.
                    actionCounter++;

                    if (actionCounter == 4) {

                        actionCounter = 0;
                    }

                    if(intervals[actionCounter] == 0) {

                        actionCounter++;
                    }

                    if (actionCounter == 4) {

                        actionCounter = 0;
                    }

                    // Phases 0 and 2 are inhale and exhale, sharing one sound and a single 400 ms
                    // buzz; 1 and 3 are holds with their own sound and the double-buzz pattern.
                    if (actionCounter == 0 || actionCounter == 2) {
                        /**
                         * Отправляет в аналитику состояние звука перед воспроизведением
                         * */
                        try {

                            // An exception-type analytics hit with the sample id and pool is sent
                            // before each inhale or exhale play, and again if the play throws.
                            mTracker.send(new HitBuilders.ExceptionBuilder()
                                    .setDescription("TimerService, line(soundPool.play(inhaleExhaleSound, 1f, 1f, 1, 0, 1f);)")
                                    .setCustomDimension(1, "inhaleExhaleSound " + String.valueOf(inhaleExhaleSound))
                                    .setCustomDimension(2, "soundPool " + String.valueOf(soundPool))
                                    .build());

                            if (!isDisableSounds) {

                                soundPool.play(inhaleExhaleSound, 1f, 1f, 1, 0, 1f);
                            }

                        } catch (Exception e) {

                            mTracker.send(new HitBuilders.ExceptionBuilder()
                                    .setDescription("TimerService, line(soundPool.play(inhaleExhaleSound, 1f, 1f, 1, 0, 1f);)")
                                    .setCustomDimension(1, "inhaleExhaleSound " + String.valueOf(inhaleExhaleSound))
                                    .setCustomDimension(2, "soundPool " + String.valueOf(soundPool))
                                    .build());
                        }

                        if (isVibrationEnabled) {

                            vibrator.vibrate(400);
                        }

                    } else {

                        if(!isDisableSounds) {

                            soundPool.play(holdSound, 1f, 1f, 1, 0, 1f);
                        }

                        if (isVibrationEnabled) {

                            vibrator.vibrate(vibrationPatternHold, -1);
                        }
                    }


                    // The notification text follows the new phase title.
                    actionTitle = intervalsTitles[actionCounter];

                    updateNotificationText(actionTitle);

                }

                workingCounter++;

                Intent intent = new Intent(WorkActivity.BROADCAST_ACTION);

                intent.putExtra("actionTitle", actionTitle);
                // These keys match those TimerReceiver reads.
                intent.putExtra("totalTimeLeft", totalTime - workingCounter);
                // Right after a switch actionTimeCounter is 0, so the time left counts down from
                // the full length. Example: a length of 4 gives 4, 3, 2, 1 on successive ticks.
                intent.putExtra("actionTimeLeft", intervals[actionCounter] - actionTimeCounter);
                // This is read before the end check below, so the tick that reaches totalTime
                // still broadcasts false and the views show 0 seconds left; later ticks carry
                // true.
                intent.putExtra("isFinishTimeout", isFinishTimeout);

                // At the end the finish sound plays once, and phase changes stop because
                // isFinishTimeout is now set.
                if (workingCounter == totalTime) {

                    isFinishTimeout = true;

                    if(!isDisableSounds) {
                        try {
                            soundPool.play(finishSound, 1f, 1f, 1, 0, 1f);
                        } catch (Exception e) {
                        }
                    }
                }

                // FINISH_TIMEOUT ticks after the end, the broadcast asks the receiver to finish
                // the activity and the service shuts itself down; the broadcast is still sent
                // after onDestroy returns, so it carries the close flag.
                if (isFinishTimeout && workingCounter == totalTime + FINISH_TIMEOUT) {

                    intent.putExtra("closeWorkActivity", true);

                    onDestroy();
                }

                sendBroadcast(intent);
            }
        }, 1000, 1000);
    }
}
