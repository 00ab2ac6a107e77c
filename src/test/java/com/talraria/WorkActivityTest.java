/*
 * Starts real sessions the way Tab1 does and checks the work screen, the notification and the
 * broadcasts as the timer advances in wall-clock time. waitSeconds sleeps and then drains the main
 * looper so that posted updates land. Other tests cover the close after the end, the stop button,
 * opening from the notification, skipping a zero hold, a restart with no intent, and time
 * formatting. tearDown destroys any service a test built.
 */
package com.talraria;

import static com.talraria.AppState.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.WindowManager;
import android.widget.TextView;

import com.talraria.settings.TimeConverter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.List;

/**
 * Short sessions in real time: the timer ticks once a second on its own thread.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Kept so that tearDown can destroy it; it stays null in a test that builds no service.
     */
    private ServiceController<TimerService> service;

    @After
    public void tearDown() {
        if (service != null) service.destroy();
    }

    /** Opens the work screen as Tab1 does, and runs the service that it starts. */
    private WorkActivity startSession(int[] intervals, int totalTime) {
        // No sound extras are sent; keep-screen-on and vibration are on, and the service stops
        // when the screen closes.
        Intent intent = new Intent(app, WorkActivity.class)
                .putExtra("intervals", intervals)
                .putExtra("totalTime", totalTime)
                .putExtra("isKeepScreenOn", true)
                .putExtra("isVibrationEnabled", true)
                .putExtra("stopServiceOnAppClosing", true);
        WorkActivity activity = Robolectric.buildActivity(WorkActivity.class, intent).setup().get();
        // Robolectric only records the service start that WorkActivity makes, so the test builds
        // the service from that intent and delivers it with flags 0 and start id 1.
        Intent started = shadowOf(app).getNextStartedService();
        service = Robolectric.buildService(TimerService.class, started).create().startCommand(0, 1);
        return activity;
    }

    private static void waitSeconds(double seconds) throws InterruptedException {
        // Sleeps first so the timer thread can tick, then idles so its results reach the views.
        Thread.sleep((long) (seconds * 1000));
        idle();
    }

    private static String text(WorkActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private String notificationText() {
        // Reads notification id 1 from the NotificationManager shadow.
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
        return notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    @Test
    public void screenAndNotificationFollowTheRunningSession() throws Exception {
        // Inhale 2, hold 1, exhale 2, no second hold, total 30.
        WorkActivity activity = startSession(new int[] {2, 1, 2, 0}, 30);
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);

        // By 1.5 s one tick has come: the inhale still shows its full 2 seconds, while the total
        // has dropped from 30 to 29.
        waitSeconds(1.5);
        assertEquals("Inhale", text(activity, R.id.actionTitle));
        assertEquals("00:02", text(activity, R.id.actionTimeLeft));
        assertEquals("00:29", text(activity, R.id.totalTimeLeft));
        assertEquals("Inhale", notificationText());

        // By 3.5 s three ticks have come: the 2-second inhale is over, the 1-second hold shows
        // 00:01, and the total is 30 − 3 = 27.
        waitSeconds(2);
        assertEquals("Hold", text(activity, R.id.actionTitle));
        assertEquals("00:01", text(activity, R.id.actionTimeLeft));
        assertEquals("00:27", text(activity, R.id.totalTimeLeft));
        assertEquals("Hold", notificationText());
    }

    @Test
    public void screenClosesTwoSecondsAfterTheEnd() throws Exception {
        // A total of 1 with no unit extra; by 2.5 s the total reads 00:00 but the screen stays
        // open, and one second later it is finishing and the service reports not running.
        WorkActivity activity = startSession(new int[] {1, 0, 1, 0}, 1);

        waitSeconds(2.5);
        assertFalse(activity.isFinishing());
        assertEquals("00:00", text(activity, R.id.totalTimeLeft));

        waitSeconds(1);
        assertTrue(activity.isFinishing());
        assertFalse(TimerService.getIsRunning());
    }

    @Test
    public void stopButtonStopsTheTimer() {
        WorkActivity activity = startSession(new int[] {4, 0, 4, 0}, 60);

        // Stop stops the service and finishes the screen; on this path it opens no other screen.
        activity.findViewById(R.id.stopBtn).performClick();

        assertEquals(TimerService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void notificationOpensTheRunningSessionAndStopReturnsHome() throws Exception {
        startSession(new int[] {4, 0, 4, 0}, 60);
        // The notification's content intent is what a tap fires; the intent saved inside it
        // reopens WorkActivity.
        Notification notification = shadowOf(service.get()).getLastForegroundNotification();
        Intent tapped = shadowOf(notification.contentIntent).getSavedIntent();

        WorkActivity activity = Robolectric.buildActivity(WorkActivity.class, tapped).setup().get();
        // Opened from the notification, the screen joins the running timer and starts no service.
        assertNull(shadowOf(app).getNextStartedService());

        waitSeconds(1.5);
        assertEquals("Inhale", text(activity, R.id.actionTitle));

        activity.findViewById(R.id.stopBtn).performClick();
        // Here Stop goes on to MainActivity, unlike a stop on the screen opened from the form.
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void zeroLengthHoldIsSkipped() throws Exception {
        final List<String> titles = new ArrayList<>();
        // Registered on the application context, it collects the actionTitle of each broadcast in
        // order.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                titles.add(intent.getStringExtra("actionTitle"));
            }
        }, new IntentFilter(WorkActivity.BROADCAST_ACTION));

        startSession(new int[] {1, 0, 1, 0}, 30);
        // Three ticks with a zero first hold give inhale 1 s, exhale 1 s, then inhale again, and
        // never a "Hold" title.
        waitSeconds(3.5);

        assertEquals(List.of("Inhale", "Exhale", "Inhale"), titles);
    }

    @Test
    public void restartWithoutIntentStopsTheService() {
        service = Robolectric.buildService(TimerService.class).create();

        // A null intent, as in a system restart of the service, gives START_NOT_STICKY and a
        // stopSelf.
        assertEquals(Service.START_NOT_STICKY, service.get().onStartCommand(null, Service.START_FLAG_RETRY, 1));
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void timeShowsHoursOnlyWhenThereAreSome() {
        // 3599 s is 59 min 59 s, so no hour field; 3605 s is 1 h 0 min 5 s, so hours show.
        assertEquals("59:59", TimeConverter.minutesWithSeconds(3599));
        assertEquals("01:00:05", TimeConverter.minutesWithSeconds(3605));
    }
}
