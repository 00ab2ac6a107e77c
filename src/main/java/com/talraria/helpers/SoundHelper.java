package com.talraria.helpers;

/**
 * These are literal resource ids and must be kept in step with the generated R values. The arrays
 * are read by the same position, so keep their lengths and order aligned.
 */
public class SoundHelper {

    // Raw sound resource ids
    public static final int[] inhales = new int[] {
            2131755009,
            2131755011,
            2131755016,
            2131755018,
            2131755020,
            2131755022,
            2131755024,
            2131755027,
            2131755029,
            2131755014
    };

    public static final int[] exhales = new int[] {
            2131755009,
            2131755011,
            2131755016,
            2131755018,
            2131755020,
            2131755022,
            2131755024,
            2131755027,
            2131755029,
            2131755012
    };

    public static final int[] holds = new int[] {
            2131755008,
            2131755010,
            2131755015,
            2131755017,
            2131755019,
            2131755021,
            2131755023,
            2131755026,
            2131755028,
            2131755013
    };
}
