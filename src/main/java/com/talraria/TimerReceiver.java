/*
 * Updates the work screen from the timer's broadcasts. Each received intent carries the current
 * action title and the seconds left overall and in the current action; the two times are formatted
 * with TimeConverter.minutesWithSeconds, and all three values go into the text views. A
 * closeWorkActivity flag finishes the given activity. Once isFinishTimeout is set, the views are
 * left unchanged.
 */
package com.talraria;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.talraria.settings.TimeConverter;

/**
 * Класс, отслеживающий состояние таймера
 * */

public class TimerReceiver extends BroadcastReceiver {

    private TextView totalTimeLeftView;
    private TextView actionTimeLeftView;
    private TextView actionTitleView;

    private Activity activity;

    public TimerReceiver() {}

    /**
     * onReceive writes to these views and finishes this activity; the no-argument constructor
     * leaves all of them null.
     */
    public TimerReceiver(TextView timeLeftTextView, TextView actionTimeView, TextView titleTextView,
                         Activity activity) {

        this.totalTimeLeftView = timeLeftTextView;
        this.actionTimeLeftView = actionTimeView;
        this.actionTitleView = titleTextView;

        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // Missing extras fall back to 0, false or null; the keys match those TimerService puts on
        // each tick.
        String actionTitle = intent.getStringExtra("actionTitle");
        int totalTimeLeft = intent.getIntExtra("totalTimeLeft", 0);
        int actionTimeLeft = intent.getIntExtra("actionTimeLeft", 0);
        boolean closeWorkingActivity = intent.getBooleanExtra("closeWorkActivity", false);
        boolean isFinishTimeout = intent.getBooleanExtra("isFinishTimeout", false);

        if(closeWorkingActivity) {

            activity.finish();
        }

        if(!isFinishTimeout) {
            totalTimeLeftView.setText(TimeConverter.minutesWithSeconds(totalTimeLeft));
            actionTimeLeftView.setText(TimeConverter.minutesWithSeconds(actionTimeLeft));
            actionTitleView.setText(actionTitle);
        }
    }
}
