/*
 * Shows one welcome page image whose drawable resource id arrives through the fragment's
 * arguments. getInstance stores the id in a Bundle under a fixed key, and initView reads it back
 * into imgV. Arguments survive fragment recreation, which a plain field would not, so instances
 * must be built through getInstance.
 */
package com.solvario.doloer.ui.welcome.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.solvario.doloer.R;
import com.solvario.doloer.base.BaseCompatFragment;

public class SplshOneFragment extends BaseCompatFragment {
    ImageView imgV;
    public static SplshOneFragment getInstance(int id){

        SplshOneFragment frag = new SplshOneFragment();
        Bundle b = new Bundle();
        // This key must match the one read in initView.
        b.putInt("com.solvario.doloer.data", id);
        frag.setArguments(b);
        return frag;
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.welcome_fragment_splsh_one, container, false);
    }

    @Override
    public void beforeInitView() {

    }


    @Override
    public void initView() {
        imgV=findView(R.id.imgV);
        // If the fragment was created without getInstance, getArguments() returns null and this
        // line throws.
        imgV.setImageResource(getArguments().getInt("com.solvario.doloer.data"));

    }

    @Override
    public void afterInitView() {

    }

    @Override
    public void bindListener() {

    }
}
