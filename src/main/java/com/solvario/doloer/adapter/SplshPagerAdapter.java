/*
 * Feeds a welcome pager with three image pages of one fragment type, each given a different
 * drawable, followed by a distinct final page.
 */
package com.solvario.doloer.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.solvario.doloer.R;
import com.solvario.doloer.ui.welcome.fragment.SplshLastFragment;
import com.solvario.doloer.ui.welcome.fragment.SplshOneFragment;

public class SplshPagerAdapter extends FragmentPagerAdapter{
    Context mContext;
    Fragment[] fragments;
    public SplshPagerAdapter(Context context, FragmentManager fm){
        super(fm);
        mContext=context;
        // Built in the constructor, so each adapter gets its own page set; getCount follows this
        // array's length, so adding a page needs only a new entry.
        fragments = new Fragment[] {
                SplshOneFragment.getInstance(R.drawable.welcome_bg_pageone),
                SplshOneFragment.getInstance(R.drawable.welcome_bg_pagetwo),
                SplshOneFragment.getInstance(R.drawable.welcome_bg_pagetri),
                SplshLastFragment.getInstance()
        };
    }

    @Override
    public Fragment getItem(int position) {
        return fragments[position];
    }

    @Override
    public int getCount() {
        return fragments.length;
    }
}
