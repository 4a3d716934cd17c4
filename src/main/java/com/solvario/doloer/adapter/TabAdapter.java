/*
 * Drives a three-tab pager of team, rank and info fragments, pairing each position in a fixed
 * fragment array with the title at the same index in TITLES.
 */
package com.solvario.doloer.adapter;

import android.annotation.SuppressLint;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;

import com.core.util.L;
import com.solvario.doloer.ui.doloer.fragment.DoloerTabInfo;
import com.solvario.doloer.ui.doloer.fragment.DoloerTabRank;
import com.solvario.doloer.ui.doloer.fragment.DoloerTabTeam;

public class TabAdapter extends FragmentPagerAdapter {

    public final static String[] TITLES = new String[] {"组队", "排名", "资讯"};
    private DoloerTabTeam mDoloerTabTeam;
    private DoloerTabRank mDoloerTabRank;
    private DoloerTabInfo mDoloerTabInfo;
    /**
     * Length and order must match TITLES, because getCount returns TITLES.length and getItem
     * indexes this array directly, so a mismatch shifts labels or throws.
     */
    Fragment[] fragments = new Fragment[] {
        DoloerTabTeam.getInstance(),
        DoloerTabRank.getInstance(),
        DoloerTabInfo.getInstance()
    };
    public TabAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        L.i("position", position + "");

        return fragments[position];
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Wraps the index, so position 4 gives TITLES[1], "排名".
        return TITLES[position % TITLES.length];
    }

    @Override
    public int getCount() {
        return TITLES.length;
    }

    /**
     * Hides each of the three tab fields that is non-null within the caller's transaction.
     */
    @SuppressLint("NewApi")
    private void hideFragments(FragmentTransaction transaction) {

        if (mDoloerTabTeam != null) {
            transaction.hide(mDoloerTabTeam);
        }
        if (mDoloerTabRank != null) {
            transaction.hide(mDoloerTabRank);
        }
        if(mDoloerTabInfo!=null){
            transaction.hide(mDoloerTabInfo);
        }
    }

}
