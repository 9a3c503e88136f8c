/*
 * A FragmentPagerAdapter backed by a fragment list and a parallel title list: page i shows
 * fragments.get(i) with the title titles.get(i). The page count follows the fragment list, so
 * titles needs at least as many entries.
 */
package com.lanteria.yz.v2.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

//控制导航栏的适配器
public class TabPagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments;
    private ArrayList<String> titles;

    public TabPagerAdapter(FragmentManager fm, List<Fragment> fragments, ArrayList<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
