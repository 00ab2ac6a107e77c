/*
 * Helpers shared by the Robolectric tests. prefs opens the preferences file the app keeps its
 * settings in. open builds and fully starts MainActivity. idle runs queued main-looper work such
 * as fragment transactions and adapter layout. restart clears each settings holder's static
 * ourInstance by reflection, so the next getInstance loads afresh from preferences.
 */
package com.talraria;

import com.talraria.settings.DisableSounds;
import com.talraria.settings.IntervalParams;
import com.talraria.settings.KeepScreenOn;
import com.talraria.settings.SavedParams;
import com.talraria.settings.ServiceMode;
import com.talraria.settings.Sound;
import com.talraria.settings.Vibration;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * The settings holders are process-wide singletons; dropping them stands for a restart of the app,
 * and gives each test the preferences of its own run.
 */
public final class AppState {

    public static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("MainActivity", Context.MODE_PRIVATE);
    }

    public static MainActivity open() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void restart() throws Exception {
        for (Class<?> holder : new Class<?>[] {IntervalParams.class, SavedParams.class, ServiceMode.class,
                Vibration.class, DisableSounds.class, KeepScreenOn.class, Sound.class}) {
            // A holder without an ourInstance field throws NoSuchFieldException and fails the
            // caller.
            Field instance = holder.getDeclaredField("ourInstance");
            instance.setAccessible(true);
            // The target is null because the field is static.
            instance.set(null, null);
        }
    }
}
