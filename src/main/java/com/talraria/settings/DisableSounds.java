/*
 * Stores one "disable sounds" flag in the activity's private preferences and mirrors it onto a
 * CheckBox. A single lazily created instance caches the flag in memory, refresh copies it to the
 * box, and save reads the box back and persists it.
 */
package com.talraria.settings;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CheckBox;

public class DisableSounds {

    public static final String KEY = "disable_sounds";
    private static DisableSounds ourInstance;
    private SharedPreferences sPref;
    private boolean value;

    /**
     * The first activity passed in supplies the preferences, and later calls ignore their
     * argument.
     */
    public static DisableSounds getInstance(Activity activity) {
        if (ourInstance == null) {
            ourInstance = new DisableSounds(activity);
        }
        return ourInstance;
    }

    private DisableSounds(Activity activity) {
        // getPreferences returns a file private to this activity, so the flag is only seen through
        // that activity's preferences.
        sPref = activity.getPreferences(Activity.MODE_PRIVATE);
        value = sPref.getBoolean(KEY, false);
    }

    private void setValue(boolean newValue) {
        value = newValue;
        sPref.edit().putBoolean(KEY, newValue).apply();
    }

    public boolean isEnabled() {
        return value;
    }

    /**
     * The view must be a CheckBox, otherwise the cast throws ClassCastException.
     */
    public void refresh(View root) {
        ((CheckBox)root).setChecked(value);
    }

    public void save(View root) {
        CheckBox checkBox = (CheckBox)root;
        boolean isChecked = checkBox.isChecked();
        setValue(isChecked);
        checkBox.setChecked(isChecked);
    }
}
