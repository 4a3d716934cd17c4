/*
 * Backs a three-tab pager of activity, team and info fragments. getItem returns entries from a
 * fragment array built once per adapter, and getPageTitle takes labels from TITLES by the same
 * index.
 */
package com.solvario.doloer.adapter;

import android.annotation.SuppressLint;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;

import com.core.util.L;
import com.solvario.doloer.ui.doloer.fragment.DoloerTabActivity;
import com.solvario.doloer.ui.doloer.fragment.DoloerTabInfo;
import com.solvario.doloer.ui.doloer.fragment.DoloerTabTeam;

public class DoloerTabAdapter extends FragmentPagerAdapter {
    public final static String[] TITLES = new String[] {"活动", "组队", "资讯"};
    private DoloerTabInfo mDoloerTabInfo;
    private DoloerTabTeam mDoloerTabTeam;
    /**
     * Must stay the same length and order as TITLES, because getCount reports TITLES.length, so a
     * shorter array makes getItem throw.
     */
    Fragment[] fragments = new Fragment[] {
            DoloerTabActivity.getInstance(),
            DoloerTabTeam.getInstance(),
            DoloerTabInfo.getInstance()
    };
    public DoloerTabAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        L.i("position", position + "");

        // Unlike getPageTitle, this does not wrap around, so position must be 0 to 2.
        return fragments[position];
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return TITLES[position % TITLES.length];
    }

    @Override
    public int getCount() {
        return TITLES.length;
    }

    /**
     * Hides whichever of the two tab fields is non-null within the given transaction.
     */
    @SuppressLint("NewApi")
    private void hideFragments(FragmentTransaction transaction) {

        if (mDoloerTabTeam != null) {
            transaction.hide(mDoloerTabTeam);
        }
        if(mDoloerTabInfo!=null){
            transaction.hide(mDoloerTabInfo);
        }
    }

}
