/*
 * Shows the usage help screen: it inflates its layout and, when the view is created, sets the
 * host's action bar title to the description menu string. newInstance returns it with an empty
 * argument bundle.
 */
package com.talraria;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * Простая подсказка как пользоваться приложением
 * */
public class DescriptionFragment extends Fragment {

    private MainActivity mainActivity;


    /**
     * Создает новый экземпляр этого фрагмента
     * */
    public static DescriptionFragment newInstance() {

        DescriptionFragment fragment = new DescriptionFragment();
        Bundle args = new Bundle();

        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_description, container, false);

        // The host activity is cast without a type check, so this fragment has to live in a
        // MainActivity or the cast throws.
        mainActivity = (MainActivity) getActivity();
        mainActivity.setActionBarTitle(getResources().getString(R.string.menu_description));

        return view;
    }

    @Override
    public void onDetach() {

        super.onDetach();
    }
}
