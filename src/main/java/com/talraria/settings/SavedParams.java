/*
 * Keeps the list of named presets, loaded from one preference string and written back in full. The
 * constructor splits the string on unescaped ";" and parses each piece with SavedParamsElem, and
 * saveAll joins the serialized elements again. rename, update and remove save at once, while add
 * only appends in memory, so the caller must call saveAll afterwards.
 */
package com.talraria.settings;

import android.app.Activity;
import android.content.SharedPreferences;

import com.talraria.R;

import java.util.ArrayList;

public class SavedParams {

    private final String SAVED_PARAMS_KEY = "saved_params_key";
    private ArrayList<SavedParamsElem> savedParamsElems = new ArrayList<>();
    private SharedPreferences sPref;

    private static SavedParams ourInstance;

    public static SavedParams getInstance(Activity activity) {
        if (ourInstance == null) {
            ourInstance = new SavedParams(activity);
        }
        return ourInstance;
    }

    private SavedParams(Activity activity) {
        sPref = activity.getPreferences(Activity.MODE_PRIVATE);
        String easyStr = activity.getString(R.string.saved_param_easy);
        String mediumStr = activity.getString(R.string.saved_param_medium);

        // When nothing is stored, two presets are used. Each carries five numbers, so
        // "easy:4,4,4,4,360;" gives phases 4 and total 360, and its unit stays 0.
        String savedParams = sPref.getString(SAVED_PARAMS_KEY, easyStr + ":4,4,4,4,360;" + mediumStr + ":5,5,5,5,420;");
        // A ";" escaped as "\;" belongs to a title.
        String[] savedParamsItems = savedParams.split("(?<!\\\\);");
        for (String savedParamsItem : savedParamsItems) {
            // An empty stored string splits into one empty piece, and ";;" leaves an empty piece
            // in the middle. Both are skipped here.
            if (!savedParamsItem.equals("")) {
                SavedParamsElem savedParamsElem = new SavedParamsElem();
                savedParamsElem.loadFromString(savedParamsItem);
                savedParamsElems.add(savedParamsElem);
            }
        }
    }

    public void saveAll() {
        sPref.edit().putString(SAVED_PARAMS_KEY, makeString()).apply();
    }

    /**
     * Each element already ends with ";", so plain concatenation keeps them separable. An empty
     * list gives "".
     */
    private String makeString() {
        StringBuilder sb = new StringBuilder();
        for (SavedParamsElem savedParamsElem: savedParamsElems) {
            sb.append(savedParamsElem.serialize());
        }
        return sb.toString();
    }

    /**
     * Returns the live list, so changes made through it are saved by the next saveAll.
     */
    public ArrayList<SavedParamsElem> getSavedParams() {
        return savedParamsElems;
    }

    /**
     * position must be a valid index, otherwise ArrayList throws IndexOutOfBoundsException.
     */
    public SavedParamsElem getSavedParamElem(int position) {
        return savedParamsElems.get(position);
    }

    public void rename(int position, String value) {
        SavedParamsElem elem = savedParamsElems.get(position);
        elem.setTitle(value);
        saveAll();
    }

    public void update(int position, int inhale, int hold1, int exhale, int hold2, int totalTime, int totalTimeDim) {
        savedParamsElems.get(position).setIntervals(inhale, hold1, exhale, hold2, totalTime, totalTimeDim);
        saveAll();
    }

    /**
     * Only appends in memory. Nothing reaches preferences until saveAll or a later saving call.
     */
    public void add(SavedParamsElem elem) {
        savedParamsElems.add(elem);
    }

    public void remove(int position) {
        savedParamsElems.remove(position);
        saveAll();
    }
}
