/*
 * Declares two private integer mode constants and a static method that takes a root view.
 */
package com.talraria.settings;

import android.view.View;

public class ViewMode {

    private static final int VISUAL_MODE = 1;
    private static final int NUMERIC_MODE = 2;

    public static void saveState(View root) {
    }
}
