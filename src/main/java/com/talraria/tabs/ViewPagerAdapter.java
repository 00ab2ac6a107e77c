/*
 * Supplies pages for a tab pager: position 0 gets a new Tab1 and every other position a new Tab2,
 * with titles and tab count fixed by the constructor.
 */
package com.talraria.tabs;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

public class ViewPagerAdapter extends FragmentStatePagerAdapter {

    private CharSequence[] Titles;
    private int NumbOfTabs;

    /**
     * titles must hold at least numbOfTabs entries, because getPageTitle indexes it by
     * position.
     */
    public ViewPagerAdapter(FragmentManager fm, CharSequence[] titles, int numbOfTabs) {
        super(fm);
        Titles = titles;
        NumbOfTabs = numbOfTabs;
    }

    @Override
    public Fragment getItem(int position) {
        // A fresh fragment is made on each call; a numbOfTabs above 2 gives extra Tab2 pages.
        if(position == 0)
            return new Tab1();
        else
            return new Tab2();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return Titles[position];
    }

    @Override
    public int getCount() {
        return NumbOfTabs;
    }
}
