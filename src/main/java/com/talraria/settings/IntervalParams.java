/*
 * Keeps the four phase lengths (inhale, first hold, exhale, second hold), the total time and its
 * unit index in memory and in the activity's private preferences, and syncs them with six input
 * views. refresh must run first, since it reloads the values and binds the views that the other
 * methods read and write. validate parses the fields, rejects a zero inhale, exhale or total, then
 * saves and rewrites the fields. validateOnly parses without saving.
 */
package com.talraria.settings;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.talraria.R;

public class IntervalParams {

    private static IntervalParams ourInstance;
    private SharedPreferences sPref;

    private static final String INHALE_KEY = "inhaleKey";
    private static final String HOLD_1_KEY = "hold1eKey";
    private static final String EXHALE_KEY = "exhaleKey";
    private static final String HOLD_2_KEY = "hold2Key";
    private static final String TOTAL_TIME = "totalTimeKey";
    private static final String TOTAL_TIME_DIM = "totalTimeDimKey";

    /**
     * Index order is inhale, first hold, exhale, second hold, matching the four keys and the order
     * SavedParamsElem uses.
     */
    private int[] intervals = new int[] {0, 0, 0, 0};
    private int totalTime = 0;
    private int totalTimeDim = 0;

    private EditText inhaleView;
    private EditText holdView1;
    private EditText exhaleView;
    private EditText holdView2;
    private EditText totalTimeView;
    private Spinner totalTimeDimView;


    /**
     * Lazily creates one shared instance. Only the first activity's preferences are used.
     */
    public static IntervalParams getInstance(Activity activity) {
        if (ourInstance == null) {
            ourInstance = new IntervalParams(activity);
        }
        return ourInstance;
    }

    private IntervalParams(Activity activity) {
        sPref = activity.getPreferences(Activity.MODE_PRIVATE);
        intervals[0] = sPref.getInt(INHALE_KEY, 0);
        intervals[1] = sPref.getInt(HOLD_1_KEY, 0);
        intervals[2] = sPref.getInt(EXHALE_KEY, 0);
        intervals[3] = sPref.getInt(HOLD_2_KEY, 0);
        totalTime = sPref.getInt(TOTAL_TIME, 0);
        totalTimeDim = sPref.getInt(TOTAL_TIME_DIM, 0);
    }


    /**
     * Returns the internal array itself, so a caller that changes it alters the values the next
     * save writes.
     */
    public int[] getIntervalsArr() {
        return intervals;
    }

    public int getTotalTime() {
        return totalTime;
    }

    public int getTotalTimeDim() {
        return totalTimeDim;
    }

    /**
     * An empty field becomes 0, and text that is not an integer makes parseInt throw
     * NumberFormatException. The in-memory values are overwritten even if validation later fails.
     */
    private void getIntervals() {
        String inhaleStr = inhaleView.getText().toString();
        String holdStr1 = holdView1.getText().toString();
        String exhaleStr = exhaleView.getText().toString();
        String holdStr2 = holdView2.getText().toString();

        String totalTimeStr = totalTimeView.getText().toString();
        // The spinner position is stored directly as the unit index, and WorkActivity treats index
        // 1 as "multiply by 60".
        int totalTimeDimInt = totalTimeDimView.getSelectedItemPosition();

        intervals[0] = inhaleStr.length() > 0 ? Integer.parseInt(inhaleStr) : 0;
        intervals[1] = holdStr1.length() > 0 ? Integer.parseInt(holdStr1) : 0;
        intervals[2] = exhaleStr.length() > 0 ? Integer.parseInt(exhaleStr) : 0;
        intervals[3] = holdStr2.length() > 0 ? Integer.parseInt(holdStr2) : 0;

        totalTime = totalTimeStr.length() > 0 ? Integer.parseInt(totalTimeStr) : 0;
        totalTimeDim = totalTimeDimInt;
    }

    /**
     * Writing the parsed numbers back normalises the fields, so "007" shows as "7" and an empty
     * hold shows as "0".
     */
    private void setIntervals() {
        inhaleView.setText(String.valueOf(intervals[0]));
        holdView1.setText(String.valueOf(intervals[1]));
        exhaleView.setText(String.valueOf(intervals[2]));
        holdView2.setText(String.valueOf(intervals[3]));
        totalTimeView.setText(String.valueOf(totalTime));
        totalTimeDimView.setSelection(totalTimeDim);
    }

    /**
     * Fills the views from the given values without touching the in-memory fields or preferences.
     * itv needs at least four entries.
     */
    public void setIntervals(int[] itv, int ttTime, int ttDim) {
        inhaleView.setText(String.valueOf(itv[0]));
        holdView1.setText(String.valueOf(itv[1]));
        exhaleView.setText(String.valueOf(itv[2]));
        holdView2.setText(String.valueOf(itv[3]));
        totalTimeView.setText(String.valueOf(ttTime));
        totalTimeDimView.setSelection(ttDim);
    }

    public boolean validate() {
        getIntervals();

        // The two holds may be 0, but inhale, exhale and total must be non-zero. Negative numbers
        // pass this check.
        if (intervals[0] == 0 || intervals[2] == 0 ||  totalTime == 0){
            return false;
        }
        else {
            // Saving comes before the fields are rewritten, so preferences hold exactly what the
            // fields then show.
            saveIntervals();
            setIntervals();
            return true;
        }
    }

    /**
     * Parses into memory like validate but persists nothing, so the next refresh restores the
     * stored values.
     */
    public boolean validateOnly() {
        getIntervals();

        if (intervals[0] == 0 || intervals[2] == 0 ||  totalTime == 0){
            return false;
        }
        else {
            return true;
        }
    }

    public void refresh(View root) {
        // Reading from preferences first throws away any parsed but unsaved values before the
        // views are filled.
        readIntervals();
        inhaleView = root.findViewById(R.id.inhaleText);
        holdView1 = root.findViewById(R.id.holdText1);
        exhaleView = root.findViewById(R.id.exhaleText);
        holdView2 = root.findViewById(R.id.holdText2);
        totalTimeView = root.findViewById(R.id.totalTime);
        totalTimeDimView = root.findViewById(R.id.totalTimeSpinner);

        inhaleView.setText(String.valueOf(intervals[0]));
        holdView1.setText(String.valueOf(intervals[1]));
        exhaleView.setText(String.valueOf(intervals[2]));
        holdView2.setText(String.valueOf(intervals[3]));
        totalTimeView.setText(String.valueOf(totalTime));
        totalTimeDimView.setSelection(totalTimeDim);
    }

    /**
     * apply writes in the background, while the in-memory fields already hold the new values.
     */
    private void saveIntervals() {
        sPref.edit()
                .putInt(INHALE_KEY, intervals[0])
                .putInt(HOLD_1_KEY, intervals[1])
                .putInt(EXHALE_KEY, intervals[2])
                .putInt(HOLD_2_KEY, intervals[3])
                .putInt(TOTAL_TIME, totalTime)
                .putInt(TOTAL_TIME_DIM, totalTimeDim)
                .apply();
    }

    /**
     * Keys that are missing read as 0, which validate would reject for inhale, exhale and total.
     */
    private void readIntervals() {
        intervals[0] = sPref.getInt(INHALE_KEY, 0);
        intervals[1] = sPref.getInt(HOLD_1_KEY, 0);
        intervals[2] = sPref.getInt(EXHALE_KEY, 0);
        intervals[3] = sPref.getInt(HOLD_2_KEY, 0);
        totalTime = sPref.getInt(TOTAL_TIME, 0);
        totalTimeDim = sPref.getInt(TOTAL_TIME_DIM, 0);
    }
}
