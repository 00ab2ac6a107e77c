package com.talraria;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

/**
 * Holds the one analytics Tracker that TimerService sends its hits through.
 */
public class App extends Application {

    /** No property id is known; the analytics stand-in in stubs/ only logs it. */
    private static final String TRACKING_ID = "breathing-timer";

    private Tracker mTracker;

    /**
     * Makes the Tracker on the first call and returns the same one after.
     */
    synchronized public Tracker getDefaultTracker() {

        if (mTracker == null) {

            mTracker = GoogleAnalytics.getInstance(this).newTracker(TRACKING_ID);
        }

        return mTracker;
    }
}
