/*
 * Lists saved interval presets (inhale, hold, exhale, hold, total time), loads and starts one on
 * tap, and offers rename, edit and delete through a long-press context menu. Data flows from the
 * activity's shared SavedParams store into savedElements and into listElements, a parallel list of
 * string maps that the SimpleAdapter binds to rows. Row position is the shared index into
 * listElements and the store, so each change touches both at the same position before notifying
 * the adapter. onAttach needs a MainActivity host before onCreateView, which also registers this
 * fragment on the activity.
 */
package com.talraria.tabs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.talraria.MainActivity;
import com.talraria.R;
import com.talraria.settings.SavedParams;
import com.talraria.settings.SavedParamsElem;

import java.util.ArrayList;
import java.util.HashMap;

public class Tab2 extends Fragment {
    /**
     * Set only when the host is a MainActivity; onCreateView and the menu handlers use it without
     * a null check.
     */
    private MainActivity activity;
    /**
     * Context used to build the alert dialogs; cleared together with activity in onDetach.
     */
    private Context mContext;

    private SavedParams savedParams;
    /**
     * Domain objects read from the store; index i matches row i of listElements.
     */
    private ArrayList<SavedParamsElem> savedElements = new ArrayList<>();

    /**
     * One map per row, keyed by the names in the adapter's from-array; values are display strings,
     * not numbers.
     */
    private ArrayList<HashMap<String, String>> listElements = new ArrayList<>();
    private SimpleAdapter adapter;

    /**
     * Menu item ids that onContextItemSelected dispatches on.
     */
    private static final int SAVED_PARAMS_RENAME_ID = 1;
    private static final int SAVED_PARAMS_DELETE_ID = 2;
    private static final int SAVED_PARAMS_UPDATE_ID = 3;


    @Override
    public void onAttach(Context context){
        super.onAttach(context);
        mContext = context;
        // Any other host leaves activity null, so onCreateView would fail at its first use of it.
        if (context instanceof MainActivity)
            activity = (MainActivity) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping both references after detach stops the fragment from holding on to the
        // activity.
        activity = null;
        mContext = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_saved_parameters, container, false);
        String[] totalTimeDim = getResources().getStringArray(R.array.totalTimeDim);

        // Lets activity code reach this instance, e.g. to call addSavedElements; replaced each
        // time a view is created.
        activity.savedParamsTab = this;

        savedParams = activity.savedParams;
        savedElements = savedParams.getSavedParams();

        // A rebuilt view, e.g. after Back from another screen, lists the elements afresh.
        listElements.clear();
        for (SavedParamsElem elem : savedElements) {
            HashMap<String, String> element = new HashMap<>();

            element.put("title", elem.getTitle());
            element.put("inhale", elem.getInhale());
            element.put("hold1", elem.getHold1());
            element.put("exhale", elem.getExhale());
            element.put("hold2", elem.getHold2());
            element.put("totalTime", elem.getTotalTime());
            // The dimension is an index into the totalTimeDim string array, shown lower-cased
            // after one space; index 1 shows the array's second entry, and an index outside the
            // array throws.
            element.put("totalTimeDim", " " + totalTimeDim[elem.getTotalTimeDim()].toLowerCase());

            listElements.add(element);
        }

        // Keys and view ids pair up by position: "title" fills savedParamTitle and so on, up to
        // "totalTimeDim", which fills savedParamTotalTimeMin.
        adapter = new SimpleAdapter(
                getContext(),
                listElements,
                R.layout.saved_list_item_element,
                new String[]{ "title", "inhale", "hold1", "exhale", "hold2", "totalTime", "totalTimeDim" },
                new int[]{R.id.savedParamTitle, R.id.savedParamInhale, R.id.savedParamHold1, R.id.savedParamExhale,
                        R.id.savedParamHold2, R.id.savedParamTotalTime, R.id.savedParamTotalTimeMin}
        );

        ListView list = view.findViewById(R.id.savedParamsList);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is both the row index and the element index, which holds only while
                // listElements and savedElements stay aligned.
                SavedParamsElem elem = savedElements.get(position);

                // Slots run inhale, hold1, exhale, hold2, the order setIntervals receives them in.
                int[] intervals = {0,0,0,0};
                intervals[0] = elem.getInhaleInt();
                intervals[1] = elem.getHold1Int();
                intervals[2] = elem.getExhaleInt();
                intervals[3] = elem.getHold2Int();

                int totalTime = elem.getTotalTimeInt();
                int totalTimeDim = elem.getTotalTimeDim();

                activity.intervalParams.setIntervals(intervals, totalTime, totalTimeDim);
                // Simulates a press on the activity's start button, so the loaded preset starts
                // just as if the user had tapped it.
                activity.findViewById(R.id.startBtn).performClick();
            }
        });

        // Long-press on a row now opens the menu built in onCreateContextMenu.
        registerForContextMenu(list);

        return view;
    }

    /**
     * Appends a preset as the last row: builds its display map the same way onCreateView does,
     * adds it at the same end index of both lists, persists through saveAll and refreshes the
     * adapter. Needs onCreateView to have run first, because savedParams and adapter are set
     * there.
     */
    void addSavedElements(SavedParamsElem newElem) {
        String[] totalTimeDim = getResources().getStringArray(R.array.totalTimeDim);

        HashMap<String, String> element = new HashMap<>();

        element.put("title", newElem.getTitle());
        element.put("inhale", newElem.getInhale());
        element.put("hold1", newElem.getHold1());
        element.put("exhale", newElem.getExhale());
        element.put("hold2", newElem.getHold2());
        element.put("totalTime", newElem.getTotalTime());
        element.put("totalTimeDim", " " + totalTimeDim[newElem.getTotalTimeDim()].toLowerCase());

        listElements.add(element);
        savedElements.add(newElem);
        savedParams.saveAll();
        adapter.notifyDataSetChanged();
    }


    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        // All items share group 0 and order 0, so they appear in the order added: rename, edit,
        // delete.
        menu.add(0, SAVED_PARAMS_RENAME_ID,0, getString(R.string.saved_params_delete_rename));
        menu.add(0, SAVED_PARAMS_UPDATE_ID,0, getString(R.string.saved_params_edit));
        menu.add(0, SAVED_PARAMS_DELETE_ID,0, getString(R.string.saved_params_delete_item));
    }

    @Override
    public boolean onContextItemSelected(final MenuItem item) {
        final AdapterView.AdapterContextMenuInfo info;

        if (item.getItemId() == SAVED_PARAMS_DELETE_ID) {
            info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
            // Both removals use the same index, so later rows shift down together and stay
            // aligned; the adapter is told afterwards.
            listElements.remove(info.position);
            savedParams.remove(info.position);
            adapter.notifyDataSetChanged();

            return true;

        }
        else if (item.getItemId() == SAVED_PARAMS_RENAME_ID) {
            info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
            // The row map is captured so the save callback can change its title in place; info is
            // final for the same reason.
            final HashMap<String, String> listElement = listElements.get(info.position);

            AlertDialog.Builder alert= new AlertDialog.Builder(mContext);
            alert.setTitle(R.string.saved_params_dialog_title);

            final EditText name = new EditText(getContext());
            name.setInputType(InputType.TYPE_CLASS_TEXT);
            // Prefills the current title, so saving without edits keeps the name.
            name.setText(listElement.get("title"));
            alert.setView(name);

            alert.setPositiveButton(R.string.saved_params_dialog_save, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    String newName = name.getText().toString();
                    // Updates the displayed title and the stored one at the same position; an
                    // empty string is accepted as a name.
                    listElement.put("title", newName);

                    savedParams.rename(info.position, newName);

                    adapter.notifyDataSetChanged();
                }
            });

            alert.setNegativeButton(R.string.saved_params_dialog_cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.cancel();
                }
            });

            alert.create();
            alert.show();
        }
        else if (item.getItemId() == SAVED_PARAMS_UPDATE_ID) {
            info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();

            // Read from the store rather than the row map, since the rows hold display strings and
            // the fields need plain integers.
            final SavedParamsElem savedParamElem = savedParams.getSavedParamElem(info.position);

            final AlertDialog.Builder alert = new AlertDialog.Builder(mContext);
            alert.setTitle(R.string.saved_params_edit);

            LayoutInflater inflater = activity.getLayoutInflater();
            // No parent is passed because the dialog supplies the container; the annotation
            // silences the lint warning about that.
            @SuppressLint("InflateParams") View alertDialogView = inflater.inflate(R.layout.saved_edit_dialog, null);

            // Установка параметров на старые значения
            final TextView inhaleText = alertDialogView.findViewById(R.id.inhaleText);
            final TextView hold1Text = alertDialogView.findViewById(R.id.holdText1);
            final TextView hold2Text = alertDialogView.findViewById(R.id.holdText2);
            final TextView exhaleText = alertDialogView.findViewById(R.id.exhaleText);
            final TextView totalTimeText = alertDialogView.findViewById(R.id.totalTime);
            final Spinner totalTimeDimSpinner = alertDialogView.findViewById(R.id.totalTimeSpinner);

            inhaleText.setText(String.valueOf(savedParamElem.getInhaleInt()));
            exhaleText.setText(String.valueOf(savedParamElem.getExhaleInt()));
            hold1Text.setText(String.valueOf(savedParamElem.getHold1Int()));
            hold2Text.setText(String.valueOf(savedParamElem.getHold2Int()));
            totalTimeText.setText(String.valueOf(savedParamElem.getTotalTimeInt()));

            final String[] totalTimeDim = getResources().getStringArray(R.array.totalTimeDim);
            ArrayAdapter<String> totalTimeDimAdapter = new ArrayAdapter<>(activity, R.layout.spinner_item, totalTimeDim);
            totalTimeDimSpinner.setAdapter(totalTimeDimAdapter);
            // Preselects the stored dimension index, which must be within the array.
            totalTimeDimSpinner.setSelection(savedParamElem.getTotalTimeDim());
            totalTimeDimSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                }
                public void onNothingSelected(AdapterView<?> arg0) {
                }
            });

            alert.setView(alertDialogView);

            // При нажатии на кнопку "Сохранить" изменяем значения и обновляем окошко
            alert.setPositiveButton(R.string.saved_params_dialog_save, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    String inhale = inhaleText.length() > 0 ? inhaleText.getText().toString() : "0";
                    String exhale = exhaleText.length() > 0 ? exhaleText.getText().toString() : "0";
                    String hold1 = hold1Text.length() > 0 ? hold1Text.getText().toString() : "0";
                    String hold2 = hold2Text.length() > 0 ? hold2Text.getText().toString() : "0";
                    String totalTime = totalTimeText.length() > 0 ? totalTimeText.getText().toString() : "0";
                    // The spinner position is read only when Save is pressed; the listener above
                    // does nothing.
                    int totalTimeDimPos = totalTimeDimSpinner.getSelectedItemPosition();
                    String totalTimeDimStr = totalTimeDim[totalTimeDimPos];

                    // Argument order is inhale, hold1, exhale, hold2, which differs from the order
                    // the fields were read. For example, fields 4, 7, 8, 0 with total 5 call
                    // update(pos, 4, 7, 8, 0, 5, dim). An empty field counts as 0, as on the first
                    // tab.
                    savedParams.update(
                            info.position,
                            Integer.parseInt(inhale),
                            Integer.parseInt(hold1),
                            Integer.parseInt(exhale),
                            Integer.parseInt(hold2),
                            Integer.parseInt(totalTime),
                            totalTimeDimPos
                    );

                    Toast.makeText(activity, R.string.saved_params_dialog_complete, Toast.LENGTH_SHORT).show();

                    // Row strings are rewritten directly from the typed text with a " - " prefix
                    // instead of being re-read from the element; typing 4 for inhale shows " - 4".
                    listElements.get(info.position).put("inhale", " - " + inhale);
                    listElements.get(info.position).put("exhale", " - " + exhale);
                    listElements.get(info.position).put("hold1", " - " + hold1);
                    listElements.get(info.position).put("hold2", " - " + hold2);
                    listElements.get(info.position).put("totalTime", " - " + totalTime);
                    listElements.get(info.position).put("totalTimeDim", " " + totalTimeDimStr.toLowerCase());

                    adapter.notifyDataSetChanged();
                }
            });

            alert.setNegativeButton(R.string.saved_params_dialog_cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.cancel();
                }
            });

            alert.create();
            alert.show();
        }

        // Reached after the rename and edit dialogs are shown, and for unknown ids, returning the
        // Fragment default.
        return super.onContextItemSelected(item);
    }
}
