/*
 * Remembers the chosen sound position in preferences and turns it into inhale and hold resource
 * ids from the SoundHelper tables. The ids are resolved when the object is created and again on
 * each setValues call, and the getters return the cached ids.
 */
package com.talraria.settings;

import android.app.Activity;
import android.content.SharedPreferences;

import com.talraria.helpers.SoundHelper;

public class Sound {

    private static Sound ourInstance;
    private SharedPreferences sPref;

    private int inhale;
    private int hold;

    private static final String KEY = "sound_pos";

    public static Sound getInstance(Activity activity) {
        if (ourInstance == null) {
            ourInstance = new Sound(activity);
        }
        return ourInstance;
    }

    private Sound(Activity activity) {
        sPref = activity.getPreferences(Activity.MODE_PRIVATE);
        // With no stored position, 0 picks the first entry of each table.
        final int pos = sPref.getInt(KEY, 0);
        inhale = SoundHelper.inhales[pos];
        hold = SoundHelper.holds[pos];

    }

    /**
     * pos indexes the SoundHelper tables, so it must lie between 0 and 9. The preference write
     * happens before the lookup.
     */
    public void setValues(int pos) {
        sPref.edit().putInt(KEY, pos).apply();
        inhale = SoundHelper.inhales[pos];
        hold = SoundHelper.holds[pos];
    }

    public int getInhale() {
        return inhale;
    }

    public int getHold() {
        return hold;
    }
}
