/*
 * Supplies a two-page tabbed pager, mapping each position to a fragment in a fixed array and to
 * the title at the same index in TITLES.
 */
package com.solvario.doloer.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.core.util.L;
import com.solvario.doloer.ui.find.fragment.FindLatestActivitiesFragment;
import com.solvario.doloer.ui.find.fragment.FindNearbyActivitiesFragment;

public class ActivityTabAdapter extends FragmentPagerAdapter{
    public final static String[] TITLES = new String[] {"附近", "近期"};
    /**
     * Order must match TITLES, since getCount uses TITLES.length while getItem indexes this array.
     */
    Fragment[] fragments = new Fragment[] {
            FindNearbyActivitiesFragment.getInstance(),
            FindLatestActivitiesFragment.getInstance()
    };
    public ActivityTabAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        L.i("position", position + "");

        return fragments[position];
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The modulo keeps titles in range, so position 3 yields TITLES[1].
        return TITLES[position % TITLES.length];
    }

    @Override
    public int getCount() {
        return TITLES.length;
    }

}
