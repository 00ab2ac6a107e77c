package com.talraria;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.talraria.settings.IntervalParams;
import com.talraria.tabs.SlidingTabLayout;
import com.talraria.tabs.Tab1;
import com.talraria.tabs.Tab2;
import com.talraria.tabs.ViewPagerAdapter;

/**
 * Home screen: shows the two parameter tabs either side by side or as swipeable pages, depending
 * on which layout was inflated.
 */
public class MainFragment extends Fragment {

    @Override
    public void onAttach(Context context) {

        super.onAttach(context);

        // Only a MainActivity host is kept; onCreateView dereferences this field, so any other
        // host leaves it null there.
        if (context instanceof MainActivity) {
            activity = (MainActivity) context;
        }
    }

    private MainActivity activity;

    @Override
    public void onDetach() {

        super.onDetach();
        // Cleared so the fragment keeps no reference to an activity it has left.
        this.activity = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_main, container, false);

        activity.setActionBarTitle(getResources().getString(R.string.app_name));
        activity.intervalParams = IntervalParams.getInstance(activity);

        // A layout without the pager container hosts both tab fragments at once in fixed slots.
        if(view.findViewById(R.id.container) == null) {

            Tab1 tab1 = new Tab1();
            Tab2 tab2 = new Tab2();

            FragmentManager fm = getChildFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            transaction
                    .replace(R.id.tab1_fragment, tab1)
                    .replace(R.id.tab2_fragment, tab2)
                    .commit();

        } else {

            /** Tab titles **/
            CharSequence[] Titles = {getString(R.string.main_fragment_parameters), getString(R.string.tab_saved_params)};

            // Must equal the length of Titles.
            int Numboftabs = 2;

            /** Creating The ViewPagerAdapter and Passing Fragment Manager, Titles fot the Tabs and Number Of Tabs.**/
            ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager(), Titles, Numboftabs);

            /** Assigning ViewPager View and setting the adapter **/
            ViewPager pager = view.findViewById(R.id.container);
            pager.setAdapter(adapter);

            /** Assiging the Sliding Tab Layout View **/
            SlidingTabLayout tabs = view.findViewById(R.id.tabs);
            tabs.setDistributeEvenly(true); // To make the Tabs Fixed set this true, This makes the tabs Space Evenly in Available width

            /** Setting Custom Color for the Scroll bar indicator of the Tab View **/
            tabs.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
                @Override
                public int getIndicatorColor(int position) {

                    // The same color is returned for every tab position.
                    return getResources().getColor(R.color.startBtnColor);
                }
            });

            /** Setting the ViewPager For the SlidingTabsLayout **/
            tabs.setViewPager(pager);
        }

        return view;
    }
}
