/*
 * Feeds a fixed list of fragments to a FragmentPagerAdapter, one page per list entry.
 */
package com.huawei.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class AbFragmentPagerAdapter extends FragmentPagerAdapter {

    private ArrayList<Fragment> fragments = null; // 装入fragment

    public AbFragmentPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        // A position past the end falls back to the first fragment. An empty list still throws
        // here, even though getCount reports 0 pages.
        if (position < fragments.size())
            return fragments.get(position);
        else
            return fragments.get(0);
    }
}
