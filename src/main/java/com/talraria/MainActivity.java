/*
 * Sets up the home screen and routes the menu and the settings taps. onCreate fetches the shared
 * settings holders into public fields that the fragments read through their activity reference. It
 * puts MainFragment into the container only on a fresh start. If TimerService reports a running
 * session, it also opens WorkActivity in resume mode. Settings and Help replace the same container
 * with a back-stack entry. intervalParams and savedParamsTab are not assigned in this class.
 */
package com.talraria;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.talraria.settings.DisableSounds;
import com.talraria.settings.IntervalParams;
import com.talraria.settings.KeepScreenOn;
import com.talraria.settings.SavedParams;
import com.talraria.settings.ServiceMode;
import com.talraria.settings.Sound;
import com.talraria.settings.Vibration;
import com.talraria.tabs.Tab2;

/**
 * Hosts the home screen, settings and help fragments, and holds the settings that they share.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Values typed on the first tab; Tab1 refreshes, validates and reads them through this field.
     */
    public IntervalParams intervalParams;
    public SavedParams savedParams;
    /**
     * The saved-presets tab; Tab1 adds each newly titled preset through it.
     */
    public Tab2 savedParamsTab;
    public ServiceMode serviceMode;
    public Vibration vibration;
    public DisableSounds disableSounds;
    public KeepScreenOn keepScreenOn;
    public Sound sound;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Each holder comes from getInstance; AppState treats them as process-wide singletons held
        // in a static ourInstance field.
        savedParams = SavedParams.getInstance(this);
        serviceMode = ServiceMode.getInstance(this);
        vibration = Vibration.getInstance(this);
        disableSounds = DisableSounds.getInstance(this);
        keepScreenOn = KeepScreenOn.getInstance(this);
        sound = Sound.getInstance(this);

        // On recreation the fragment manager restores the shown fragment and its back stack, so
        // adding MainFragment again would stack a second copy over it.
        if (savedInstanceState == null) {

            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.mainContainer, new MainFragment())
                    .commit();
        }

        // A session still runs: show its screen again, without starting a second timer.
        if (TimerService.getIsRunning()) {

            // No intervals are sent, only the flags the screen needs; stopServiceOnAppClosing is
            // the inverse of service mode, as on a fresh start from Tab1.
            Intent workIntent = new Intent(this, WorkActivity.class);
            workIntent.putExtra("isResuming", true);
            workIntent.putExtra("stopServiceOnAppClosing", !serviceMode.isEnabled());
            workIntent.putExtra("isKeepScreenOn", keepScreenOn.isEnabled());
            startActivity(workIntent);
        }
    }

    public void setActionBarTitle(String title) {

        getSupportActionBar().setTitle(title);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Returning true lets the inflated menu show.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Settings and Help each open over home; any other item falls through to the superclass.
        if (item.getItemId() == R.id.action_settings) {

            showFragment(SettingsFragment.newInstance());
            return true;

        } else if (item.getItemId() == R.id.action_description) {

            showFragment(DescriptionFragment.newInstance());
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows the fragment over the home screen; Back returns to it.
     */
    private void showFragment(Fragment fragment) {

        // The back-stack entry makes Back pop this transaction and bring the previous fragment
        // back, as helpShowsItsTextAndBackReturnsHome checks.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.mainContainer, fragment)
                .addToBackStack(null)
                .commit();
    }

    /**
     * A tap on a settings check box stores it (android:onClick in fragment_settings).
     */
    public void onSettingClick(View view) {

        // The clicked view's id picks the holder, and that holder's save reads the view's state; a
        // view with any other id is ignored.
        int id = view.getId();

        if (id == R.id.settingsServiceMode) {

            serviceMode.save(view);

        } else if (id == R.id.settingsVibration) {

            vibration.save(view);

        } else if (id == R.id.disabledSounds) {

            disableSounds.save(view);

        } else if (id == R.id.settingsKeepScreenOn) {

            keepScreenOn.save(view);
        }
    }
}
