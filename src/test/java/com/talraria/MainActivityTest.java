/*
 * Drives MainActivity under Robolectric. The tests cover the home screen's tabs, title and stored
 * form values, switching to the presets tab, the two-pane wide layout across recreation, and the
 * settings screen storing check boxes and the sound choice. They also cover the help screen with
 * Back, and reopening the app while TimerService runs. Each test resets the settings holders
 * first, so it reads only the preferences it writes itself.
 */
package com.talraria;

import static com.talraria.AppState.idle;
import static com.talraria.AppState.open;
import static com.talraria.AppState.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.WindowManager;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.talraria.helpers.SoundHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() throws Exception {
        // Without this a holder cached by an earlier test in the same process would ignore the
        // preferences written here.
        AppState.restart();
    }

    @Test
    public void opensOnHomeScreenWithTabsAndStoredValues() {
        // commit writes at once, so the values are in place before open loads them; unit 1 is the
        // second entry, shown as "Minutes".
        prefs().edit().putInt("inhaleKey", 6).putInt("totalTimeKey", 90).putInt("totalTimeDimKey", 1).commit();
        MainActivity activity = open();

        // The tabs view is a SlidingTabLayout whose only child is its tab strip, holding one
        // TextView per page.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.tabs)).getChildAt(0);
        assertEquals("Parameters", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals("Saved", ((TextView) tabs.getChildAt(1)).getText().toString());
        assertEquals("Breathing timer", activity.getSupportActionBar().getTitle());
        assertEquals("6", ((EditText) activity.findViewById(R.id.inhaleText)).getText().toString());
        assertEquals("90", ((EditText) activity.findViewById(R.id.totalTime)).getText().toString());
        assertEquals("Minutes", ((Spinner) activity.findViewById(R.id.totalTimeSpinner)).getSelectedItem());
    }

    @Test
    public void tapOnSecondTabShowsSavedPresets() {
        MainActivity activity = open();
        ViewGroup tabs = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.tabs)).getChildAt(0);

        // The click runs the tab's listener, which moves the pager; idle lets the page change and
        // the list layout finish.
        tabs.getChildAt(1).performClick();
        idle();

        assertEquals(1, ((ViewPager) activity.findViewById(R.id.container)).getCurrentItem());
        assertTrue(tabs.getChildAt(1).isSelected());
        ListView list = activity.findViewById(R.id.savedParamsList);
        // Nothing was stored, so the list holds the two built-in presets, "Easy" then "Medium".
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Easy", ((TextView) list.getChildAt(0).findViewById(R.id.savedParamTitle)).getText().toString());
        assertEquals("Medium", ((TextView) list.getChildAt(1).findViewById(R.id.savedParamTitle)).getText().toString());
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void wideScreenShowsBothTabsAtOnce() {
        // Under sw600dp both tab fragments sit side by side and there is no ViewPager container.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();

        assertNull(activity.findViewById(R.id.container));
        assertNotNull(activity.findViewById(R.id.tab1_fragment).findViewById(R.id.startBtn));
        assertNotNull(activity.findViewById(R.id.tab2_fragment).findViewById(R.id.savedParamsList));

        // Turned while Settings shows, then Back: both tabs come back.
        shadowOf(activity).clickMenuItem(R.id.action_settings);
        idle();
        // recreate rebuilds the activity from saved state; MainActivity adds no new MainFragment
        // then, so the restored back stack still has Settings over home.
        activity = controller.recreate().get();
        // Back pops Settings, and the restored home shows both panes again.
        activity.onBackPressed();
        idle();
        assertNotNull(activity.findViewById(R.id.tab1_fragment).findViewById(R.id.startBtn));
    }

    @Test
    public void settingsStoreTappedCheckBoxAndPickedSound() {
        MainActivity activity = open();
        shadowOf(activity).clickMenuItem(R.id.action_settings);
        idle();
        assertEquals("Settings", activity.getSupportActionBar().getTitle());

        // performClick toggles the box and reaches onSettingClick through android:onClick.
        activity.findViewById(R.id.settingsVibration).performClick();
        activity.findViewById(R.id.settingsServiceMode).performClick();
        ((Spinner) activity.findViewById(R.id.soundSpinner)).setSelection(2);
        // Runs the spinner's selection callback, which stores sound_pos and the matching
        // SoundHelper.inhales entry.
        idle();

        assertTrue(prefs().getBoolean("vibration", false));
        assertTrue(prefs().getBoolean("serviceMode", false));
        assertTrue(activity.vibration.isEnabled());
        assertEquals(2, prefs().getInt("sound_pos", 0));
        assertEquals(SoundHelper.inhales[2], activity.sound.getInhale());

        // The stored state shows when the settings open again.
        activity.onBackPressed();
        shadowOf(activity).clickMenuItem(R.id.action_settings);
        idle();
        assertTrue(((CheckBox) activity.findViewById(R.id.settingsVibration)).isChecked());
        assertEquals(2, ((Spinner) activity.findViewById(R.id.soundSpinner)).getSelectedItemPosition());
    }

    @Test
    public void helpShowsItsTextAndBackReturnsHome() {
        MainActivity activity = open();
        shadowOf(activity).clickMenuItem(R.id.action_description);
        idle();

        assertEquals("Help", activity.getSupportActionBar().getTitle());
        // Help replaced home, so the start button is no longer in the view tree.
        assertNull(activity.findViewById(R.id.startBtn));
        ViewGroup content = activity.findViewById(R.id.mainContainer);
        // Help's root is a group whose first child is the help text.
        TextView text = (TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
        assertEquals(activity.getString(R.string.description_text), text.getText().toString());

        activity.onBackPressed();
        idle();
        assertNotNull(activity.findViewById(R.id.startBtn));
        assertEquals(2, ((ListView) activity.findViewById(R.id.savedParamsList)).getAdapter().getCount());
    }

    @Test
    public void openingTheAppWhileASessionRunsShowsTheWorkScreen() {
        // Stored so that the resumed work screen is expected to carry FLAG_KEEP_SCREEN_ON.
        prefs().edit().putBoolean("keep_screen_on", true).commit();
        // Only created, not started: the test relies on creation alone making
        // TimerService.getIsRunning report a session.
        ServiceController<TimerService> service = Robolectric.buildService(TimerService.class).create();
        try {
            MainActivity activity = open();

            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(WorkActivity.class.getName(), next.getComponent().getClassName());
            assertTrue(next.getBooleanExtra("isResuming", false));

            // The resumed work screen starts no second timer, keeps the screen on, and being closed
            // stops the service, as service mode is off.
            ActivityController<WorkActivity> work = Robolectric.buildActivity(WorkActivity.class, next).setup();
            // No service start was recorded, so resuming started no second timer.
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
            assertTrue((work.get().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
            work.destroy();
            // With service mode off, destroying the work screen stops the service.
            assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService());
        } finally {
            // Destroyed in finally so the running service does not carry into later tests.
            service.destroy();
        }
    }
}
