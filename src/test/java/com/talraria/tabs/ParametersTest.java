/*
 * Covers the parameters tab and the saved-presets tab. The tests start a session from typed
 * values, refuse bad input, save a preset through its title dialog, and start a session from a
 * preset. They also use the long-press menu to rename, edit and delete, and read preset strings
 * back, checking stored results across AppState.restart. enter fills the five form fields in a
 * fixed order inside any root view, so the same helper drives both the home form and the edit
 * dialog.
 */
package com.talraria.tabs;

import static com.talraria.AppState.idle;
import static com.talraria.AppState.open;
import static com.talraria.AppState.prefs;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ContextMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.talraria.AppState;
import com.talraria.MainActivity;
import com.talraria.R;
import com.talraria.WorkActivity;
import com.talraria.settings.SavedParamsElem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ParametersTest {

    @Before
    public void setUp() throws Exception {
        // Each test starts from fresh holders, so only the preferences it writes matter.
        AppState.restart();
    }

    /** Fills inhale, hold, exhale, hold and total, in the views of root. */
    private static void enter(View root, String... values) {
        // The ids follow the order of values: inhale, first hold, exhale, second hold, total;
        // values needs at least five entries.
        int[] ids = {R.id.inhaleText, R.id.holdText1, R.id.exhaleText, R.id.holdText2, R.id.totalTime};
        for (int i = 0; i < ids.length; i++) {
            ((EditText) root.findViewById(ids[i])).setText(values[i]);
        }
    }

    /**
     * Depth-first search for the first EditText; the title field of a dialog built with setView is
     * found this way.
     */
    private static EditText firstEditText(View view) {
        if (view instanceof EditText) return (EditText) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = firstEditText(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /**
     * getChildAt counts laid-out rows, so the row at position must be on screen.
     */
    private static String title(ListView list, int position) {
        return ((TextView) list.getChildAt(position).findViewById(R.id.savedParamTitle)).getText().toString();
    }

    @Test
    public void startOpensTheWorkScreenWithTheEnteredValues() {
        MainActivity activity = open();
        // The empty hold should arrive as 0, and spinner position 1 as totalTimeDim 1.
        enter(activity.getWindow().getDecorView(), "4", "", "6", "2", "5");
        ((Spinner) activity.findViewById(R.id.totalTimeSpinner)).setSelection(1);

        activity.findViewById(R.id.startBtn).performClick();

        Intent work = shadowOf(activity).getNextStartedActivity();
        assertEquals(WorkActivity.class.getName(), work.getComponent().getClassName());
        assertArrayEquals(new int[] {4, 0, 6, 2}, work.getIntArrayExtra("intervals"));
        assertEquals(5, work.getIntExtra("totalTime", 0));
        assertEquals(1, work.getIntExtra("totalTimeDim", 0));
        // The hold extra comes from the sound holder, not from the form.
        assertEquals(activity.sound.getHold(), work.getIntExtra("hold", 0));
        // Service mode is off by default, so the service stops when the screen closes.
        assertTrue(work.getBooleanExtra("stopServiceOnAppClosing", false));
        // Start went through validate, so the typed inhale was stored.
        assertEquals(4, prefs().getInt("inhaleKey", 0));
    }

    @Test
    public void zeroOrEmptyInhaleExhaleOrTotalIsRefused() {
        MainActivity activity = open();
        View screen = activity.getWindow().getDecorView();
        // Rows: zero inhale, empty exhale, zero total.
        for (String[] values : new String[][] {{"0", "1", "4", "1", "60"}, {"4", "1", "", "1", "60"}, {"4", "1", "4", "1", "0"}}) {
            enter(screen, values);
            activity.findViewById(R.id.startBtn).performClick();
            // Both buttons are tried on each row; neither opens a screen or a dialog.
            activity.findViewById(R.id.saveBtn).performClick();

            assertEquals(activity.getString(R.string.main_fragment_zero_error), ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(activity).getNextStartedActivity());
            // No dialog was shown at all in this test, so the latest dialog is null.
            assertNull(ShadowDialog.getLatestDialog());
        }
    }

    @Test
    public void savedPresetIsListedAndSurvivesARestart() throws Exception {
        MainActivity activity = open();
        enter(activity.getWindow().getDecorView(), "3", "1", "5", "0", "2");
        activity.findViewById(R.id.saveBtn).performClick();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // ':' and ';' are also the preset string's separators, yet the title reads back whole
        // after restart.
        firstEditText(dialog.getWindow().getDecorView()).setText("Morning: slow; deep");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        ListView list = activity.findViewById(R.id.savedParamsList);
        // The two built-in presets come first, and the new one is added at index 2.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Morning: slow; deep", title(list, 2));

        AppState.restart();
        list = open().findViewById(R.id.savedParamsList);
        assertEquals("Morning: slow; deep", title(list, 2));
        // The exhale cell shows the value with a leading " - ".
        assertEquals(" - 5", ((TextView) list.getChildAt(2).findViewById(R.id.savedParamExhale)).getText().toString());
    }

    @Test
    public void tapOnAPresetStartsASessionWithIt() {
        MainActivity activity = open();
        ListView list = activity.findViewById(R.id.savedParamsList);

        // Row 1 is the built-in "Medium": 5 for every phase, a total of 420, unit 0.
        list.performItemClick(list.getChildAt(1), 1, 1);

        Intent work = shadowOf(activity).getNextStartedActivity();
        assertArrayEquals(new int[] {5, 5, 5, 5}, work.getIntArrayExtra("intervals"));
        assertEquals(420, work.getIntExtra("totalTime", 0));
        assertEquals(0, work.getIntExtra("totalTimeDim", -1));
    }

    /**
     * Puts an AdapterContextMenuInfo with this position on the item, as a long press would; the
     * tests use id 1 to rename, 2 to delete and 3 to edit.
     */
    private static RoboMenuItem longPressItem(int itemId, int position) {
        final ContextMenu.ContextMenuInfo info = new AdapterView.AdapterContextMenuInfo(null, position, position);
        return new RoboMenuItem(itemId) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return info;
            }
        };
    }

    @Test
    public void longPressMenuRenamesEditsAndDeletesAndItSurvivesARestart() throws Exception {
        MainActivity activity = open();
        Tab2 tab = activity.savedParamsTab;

        // Renames row 0, "Easy", to "Calm".
        tab.onContextItemSelected(longPressItem(1, 0));
        Dialog rename = ShadowDialog.getLatestDialog();
        firstEditText(rename.getWindow().getDecorView()).setText("Calm");
        ((AlertDialog) rename).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // Edits row 0 to 7, 0 (from the empty hold), 8, 1, total 3, unit 1.
        tab.onContextItemSelected(longPressItem(3, 0));
        AlertDialog edit = (AlertDialog) ShadowDialog.getLatestDialog();
        enter(edit.getWindow().getDecorView(), "7", "", "8", "1", "3");
        ((Spinner) edit.findViewById(R.id.totalTimeSpinner)).setSelection(1);
        edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // Deletes row 1, "Medium"; true means the menu choice was handled.
        assertTrue(tab.onContextItemSelected(longPressItem(2, 1)));
        idle();

        ListView list = activity.findViewById(R.id.savedParamsList);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Calm", title(list, 0));
        // Unit 1 shows as " minutes".
        assertEquals(" minutes", ((TextView) list.getChildAt(0).findViewById(R.id.savedParamTotalTimeMin)).getText().toString());

        AppState.restart();
        MainActivity restarted = open();
        SavedParamsElem calm = restarted.savedParams.getSavedParamElem(0);
        assertEquals(1, restarted.savedParams.getSavedParams().size());
        // The format is title:inhale,hold1,exhale,hold2,total,unit followed by ';'.
        assertEquals("Calm:7,0,8,1,3,1;", calm.serialize());
    }

    @Test
    public void presetStringsReadBack() {
        SavedParamsElem preset = new SavedParamsElem();
        // A five-number string reads with unit 0, and serialize writes all six numbers.
        preset.loadFromString("Easy:4,4,4,4,360");
        assertEquals("Easy:4,4,4,4,360,0;", preset.serialize());

        SavedParamsElem read = new SavedParamsElem();
        read.loadFromString("A:4,2,6,0,6,1");
        assertEquals(2, read.getHold1Int());
        assertEquals(6, read.getTotalTimeInt());
        assertEquals(1, read.getTotalTimeDim());
    }

    @Test
    public void onlyValidateStoresTheValues() {
        MainActivity activity = open();
        // "07" and an empty hold are both accepted; validate later normalises them to "7" and "0".
        enter(activity.getWindow().getDecorView(), "07", "", "4", "1", "60");

        assertTrue(activity.intervalParams.validateOnly());
        // validateOnly stored nothing.
        assertFalse(prefs().contains("inhaleKey"));

        assertTrue(activity.intervalParams.validate());
        assertEquals(7, prefs().getInt("inhaleKey", 0));
        assertEquals("7", ((EditText) activity.findViewById(R.id.inhaleText)).getText().toString());
        assertEquals("0", ((EditText) activity.findViewById(R.id.holdText1)).getText().toString());
    }
}
