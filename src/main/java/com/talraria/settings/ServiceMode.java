/*
 * Stores one service-mode flag in the activity's private preferences behind a lazily created
 * single instance. The flag is cached in memory, refresh copies it onto a CheckBox, and save reads
 * the box and writes the value back.
 */
package com.talraria.settings;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CheckBox;

public class ServiceMode {

    private static ServiceMode ourInstance;
    private SharedPreferences sPref;
    private boolean value = false;

    private static final String KEY = "serviceMode";

    private ServiceMode(Activity activity) {
        sPref = activity.getPreferences(Activity.MODE_PRIVATE);
        value = sPref.getBoolean(KEY, false);
    }

    /**
     * Created on first use with that activity's preferences, and later calls return the same
     * object.
     */
    public static ServiceMode getInstance(Activity activity) {
        if (ourInstance == null) {
            ourInstance = new ServiceMode(activity);
        }
        return ourInstance;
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

    /**
     * Keeps memory and preferences equal, since both are set from the box in setValue.
     */
    public void save(View root) {
        CheckBox checkBox = (CheckBox)root;
        boolean isChecked = checkBox.isChecked();
        setValue(isChecked);
        checkBox.setChecked(isChecked);
    }
}
