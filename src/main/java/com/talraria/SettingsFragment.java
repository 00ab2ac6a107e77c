/*
 * Settings screen that links four toggles held by the host MainActivity to their views and lets
 * the user pick the timer's sound from a spinner. Picking a sound stores its list position through
 * mainActivity.sound and loads the matching raw resource into a SoundPool built for this view. The
 * pool's load-complete listener plays each newly loaded sound as a preview. The pool lives from
 * onCreateView to onDestroyView. The host must be a MainActivity that is attached before the view
 * is made, since onAttach is the only place mainActivity is set.
 */
package com.talraria;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import com.talraria.helpers.SoundHelper;

/**
 * Экран с настройками
 * */
public class SettingsFragment extends Fragment {

    @Override
    public void onAttach(Context context) {

        super.onAttach(context);

        if(context instanceof MainActivity) {

            mainActivity = (MainActivity) context;
        }
    }
    /**
     * Set only when the context is a MainActivity and cleared on detach; onCreateView and
     * selectNewSound use it without a null check.
     */
    private MainActivity mainActivity;

    @Override
    public void onDetach() {

        super.onDetach();

        mainActivity = null;
    }

    /**
     * SoundPool sample id of the last loaded preview; it is unloaded before the next load.
     */
    private int previewSampleId;
    /**
     * Raw sound resource ids indexed by spinner position, so index i of soundsTitles must name the
     * sound at inhales[i].
     */
    private final int[] inhales = SoundHelper.inhales;
    private String[] soundsTitles;

    private SoundPool soundPool;

    /**
     * Создаем этот фрагмент
     * */
    public static SettingsFragment newInstance() {

        SettingsFragment fragment = new SettingsFragment();
        Bundle args = new Bundle();

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        int position = 0, i = 0;

        View view = inflater.inflate(R.layout.fragment_settings, container, false);

        mainActivity.setActionBarTitle(getResources().getString(R.string.menu_settings));
        // The toggle objects live on the host and outlast this view, so each new inflation hands
        // them the views just created.
        mainActivity.serviceMode.refresh(view.findViewById(R.id.settingsServiceMode));
        mainActivity.vibration.refresh(view.findViewById(R.id.settingsVibration));
        mainActivity.disableSounds.refresh(view.findViewById(R.id.disabledSounds));
        mainActivity.keepScreenOn.refresh(view.findViewById(R.id.settingsKeepScreenOn));

        soundsTitles = new String[] {
                getString(R.string.sound_beep_1),
                getString(R.string.sound_beep_2),
                getString(R.string.sound_clock_1),
                getString(R.string.sound_clock_2),
                getString(R.string.sound_digital_1),
                getString(R.string.sound_digital_2),
                getString(R.string.sound_drum_1),
                getString(R.string.sound_glass_1),
                getString(R.string.sound_plastic_1),
                getString(R.string.sound_beep_3)
        };

        // Before Lollipop the deprecated constructor is used with one stream; later versions build
        // the pool from notification-usage audio attributes.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {

            //noinspection deprecation
            soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 100);

        } else {

            AudioAttributes attributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build();

            soundPool = new SoundPool.Builder()
                .setAudioAttributes(attributes)
                .build();
        }

        // Позиция текущего звука в списке, если не найден - первый
        for (int item : inhales) {

            // If the stored inhale id matches no entry, position stays 0. Example: a stored id
            // equal to inhales[2] gives position 2.
            if(item == mainActivity.sound.getInhale()) {

                position = i;
                break;
            }

            i++;
        }

        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId,
                                       int status) {

                // The last loaded id is kept so selectNewSound can unload it before loading the
                // next one, leaving a single preview sample in the pool.
                previewSampleId = sampleId;

                // The first completed load only records its id and is not played; each later load,
                // from picking a sound, is heard as a preview.
                if(isFirstPlay) {

                    isFirstPlay = false;

                } else {

                    soundPool.play(sampleId, 1, 1, 1, 0, 1);
                }
            }
        });

        ArrayAdapter<String> adapter = new ArrayAdapter<>
                (mainActivity, android.R.layout.simple_spinner_item, soundsTitles);

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        Spinner sp = view.findViewById(R.id.soundSpinner);
        sp.setAdapter(adapter);
        // Preselects the saved sound found by the loop above, or the first entry if it wasn't
        // found.
        sp.setSelection(position);
        sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                selectNewSound(i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        return view;
    }

    @Override
    public void onDestroyView() {

        super.onDestroyView();

        // Each view creation builds its own SoundPool.
        soundPool.release();
    }

    /**
     * Загружает выбранный звук
     * @param position - позиция выбранного звука в списке
     * */
    private void selectNewSound(int position) {

        // Loading runs asynchronously; playback waits for the load-complete listener, which also
        // replaces previewSampleId.
        soundPool.unload(previewSampleId);
        soundPool.load(mainActivity, inhales[position], 1);

        // Only the list position is passed to mainActivity.sound, not the resource id.
        mainActivity.sound.setValues(position);
    }

    /**
     * Starts true and is never reset, so only the first load of each fragment instance stays
     * silent.
     */
    private boolean isFirstPlay = true;
}
