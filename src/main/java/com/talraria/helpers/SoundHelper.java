/*
 * Three tables of raw sound resource ids, with one entry per sound choice. The position saved by
 * Sound selects the same entry in each table.
 */
package com.talraria.helpers;

import com.talraria.R;

/**
 * The arrays are read by the same position, so keep their lengths and order aligned.
 */
public class SoundHelper {

    // Raw sound resource ids
    public static final int[] inhales = new int[] {
            R.raw.beep1_inhale,
            R.raw.beep2_inhale,
            R.raw.clock1_inhale,
            R.raw.clock2_inhale,
            R.raw.digital1_inhale,
            R.raw.digital2_inhale,
            R.raw.drum1_inhale,
            R.raw.glass1_inhale,
            R.raw.plastic1_inhale,
            R.raw.beep3_inhale
    };

    /**
     * Has ten entries like the other two tables, so a sound position must lie between 0 and 9.
     */
    public static final int[] exhales = new int[] {
            R.raw.beep1_inhale,
            R.raw.beep2_inhale,
            R.raw.clock1_inhale,
            R.raw.clock2_inhale,
            R.raw.digital1_inhale,
            R.raw.digital2_inhale,
            R.raw.drum1_inhale,
            R.raw.glass1_inhale,
            R.raw.plastic1_inhale,
            R.raw.beep3_exhale
    };

    /**
     * Sound reads this table and inhales at the same position to get the pair of ids it hands out.
     */
    public static final int[] holds = new int[] {
            R.raw.beep1_hold,
            R.raw.beep2_hold,
            R.raw.clock1_hold,
            R.raw.clock2_hold,
            R.raw.digital1_hold,
            R.raw.digital2_hold,
            R.raw.drum1_hold,
            R.raw.glass1_hold,
            R.raw.plastic1_hold,
            R.raw.beep3_hold
    };
}
