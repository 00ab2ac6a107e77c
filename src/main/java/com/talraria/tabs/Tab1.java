/*
 * Shows the parameters form, fills it from the shared IntervalParams held by MainActivity, and
 * wires the Start and Save buttons. Start checks the form with validate, which the tests show also
 * stores the values. It then packs those values, together with the sound, vibration, screen and
 * service-mode settings, into the extras that WorkActivity reads. Save checks with validateOnly,
 * which stores nothing, asks for a title and hands a new SavedParamsElem to the saved-presets tab.
 * The activity reference is set in onAttach and cleared in onDetach, so every handler assumes the
 * fragment is attached to a MainActivity.
 */
package com.talraria.tabs;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.talraria.MainActivity;
import com.talraria.R;
import com.talraria.WorkActivity;
import com.talraria.settings.IntervalParams;
import com.talraria.settings.SavedParamsElem;

/**
 * First tab: the phase lengths and total time, which start a session or are saved as a preset.
 */
public class Tab1 extends Fragment {

    /**
     * Null before onAttach, after onDetach, or under a host that is not a MainActivity;
     * onCreateView and both handlers dereference it.
     */
    private MainActivity activity;

    @Override
    public void onAttach(Context context) {

        super.onAttach(context);

        if (context instanceof MainActivity) {

            activity = (MainActivity) context;
        }
    }

    @Override
    public void onDetach() {

        super.onDetach();
        activity = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_main_parameters, container, false);

        Spinner totalTimeDimSpinner = view.findViewById(R.id.totalTimeSpinner);
        // The spinner position is the total-time unit, sent as totalTimeDim; with the stored unit
        // 1 it shows "Minutes".
        totalTimeDimSpinner.setAdapter(new ArrayAdapter<>(activity, R.layout.spinner_item,
                getResources().getStringArray(R.array.totalTimeDim)));

        // The adapter must already be set here, because the stored unit is shown as a spinner
        // selection.
        activity.intervalParams.refresh(view);

        view.findViewById(R.id.startBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                start();
            }
        });

        view.findViewById(R.id.saveBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                save();
            }
        });

        return view;
    }

    /**
     * Stores the entered values and opens WorkActivity with them.
     */
    private void start() {

        IntervalParams params = activity.intervalParams;

        // validate refuses a zero or empty inhale, exhale or total; the toast is then the only
        // effect and no screen opens.
        if (!params.validate()) {

            Toast.makeText(activity, R.string.main_fragment_zero_error, Toast.LENGTH_SHORT).show();
            return;
        }

        Intent intent = new Intent(activity, WorkActivity.class);
        // Four lengths in the order inhale, first hold, exhale, second hold; an empty hold arrives
        // as 0.
        intent.putExtra("intervals", params.getIntervalsArr());
        intent.putExtra("totalTime", params.getTotalTime());
        intent.putExtra("totalTimeDim", params.getTotalTimeDim());
        intent.putExtra("inhale", activity.sound.getInhale());
        intent.putExtra("hold", activity.sound.getHold());
        intent.putExtra("isVibrationEnabled", activity.vibration.isEnabled());
        intent.putExtra("isDisableSounds", activity.disableSounds.isEnabled());
        intent.putExtra("isKeepScreenOn", activity.keepScreenOn.isEnabled());
        // Service mode keeps the timer running after its screen closes.
        intent.putExtra("stopServiceOnAppClosing", !activity.serviceMode.isEnabled());

        // WorkActivity starts TimerService itself from these extras.
        startActivity(intent);
    }

    /**
     * Asks for a title and adds the entered values to the saved presets.
     */
    private void save() {

        final IntervalParams params = activity.intervalParams;

        // Only checks, so building a preset leaves the form's stored values as they were.
        if (!params.validateOnly()) {

            Toast.makeText(activity, R.string.main_fragment_zero_error, Toast.LENGTH_SHORT).show();
            return;
        }

        // Any text is kept, even ':' and ';', which the preset string also uses; the tests read
        // "Morning: slow; deep" back whole.
        final EditText name = new EditText(activity);
        name.setInputType(InputType.TYPE_CLASS_TEXT);

        AlertDialog.Builder alert = new AlertDialog.Builder(activity);
        alert.setTitle(R.string.saved_params_dialog_title);
        alert.setView(name);

        alert.setPositiveButton(R.string.saved_params_dialog_save, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

                // Read when Save is tapped; elements 0 to 3 fill inhale, first hold, exhale and
                // second hold in the constructor.
                int[] intervals = params.getIntervalsArr();

                activity.savedParamsTab.addSavedElements(new SavedParamsElem(intervals[0], intervals[1],
                        intervals[2], intervals[3], params.getTotalTime(), params.getTotalTimeDim(),
                        name.getText().toString()));
            }
        });

        alert.setNegativeButton(R.string.saved_params_dialog_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

                // Closes the dialog and stores nothing.
                dialog.cancel();
            }
        });

        alert.show();
    }
}
