/*
 * Shows the final welcome page with register and login buttons. A tap on either one records that
 * the first run is over, finishes the hosting activity and opens the chosen screen. getInstance
 * passes no arguments, unlike SplshOneFragment. initView finds the views in the layout inflated by
 * onCreateView, and bindListener makes this fragment their click handler, so the views must exist
 * before listeners are bound.
 */
package com.solvario.doloer.ui.welcome.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.core.util.SPUtil;
import com.solvario.doloer.R;
import com.solvario.doloer.base.BaseCompatFragment;
import com.solvario.doloer.ui.login.LoginActivity;
import com.solvario.doloer.ui.login.RegisterActivity1;

public class SplshLastFragment extends BaseCompatFragment implements View.OnClickListener{
    ImageView imgV;
    TextView tv_register,tv_login;
    public static SplshLastFragment getInstance(){

        return new SplshLastFragment();
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.welcome_fragment_splsh_last, container, false);
    }

    @Override
    public void beforeInitView() {

    }



    @Override
    public void initView() {
        imgV=findView(R.id.imgV);
        tv_register=findView(R.id.welcome_tv_register);
        tv_login=findView(R.id.welcome_tv_login);


    }

    @Override
    public void afterInitView() {

    }

    @Override
    public void bindListener() {
        tv_register.setOnClickListener(this);
        tv_login.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The preference is written before the switch, so every click routed here marks the first
        // run done. On the next launch WelcomeActivity then skips the pager. finish() only
        // schedules the activity's teardown, so the fragment is still attached when startActivity
        // goes through its host below.
        SPUtil.put(getActivity(), "isFirstRun", false);
        getActivity().finish();
        switch (v.getId()){
            case R.id.welcome_tv_register:
                startActivity(new Intent(getActivity(), RegisterActivity1.class));
                break;
            case R.id.welcome_tv_login:
                startActivity(new Intent(getActivity(), LoginActivity.class));
                break;
        }


    }
}
