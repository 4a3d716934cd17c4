/*
 * Runs the swipeable welcome pager and three text buttons that leave it for login or registration.
 * The base class hooks split the setup: setContentLayout sets the layout, initView finds the pager
 * and buttons, afterInitView attaches a SplshPagerAdapter, and bindListener makes this activity
 * the click handler for all three buttons. bindListener uses the views that initView looks up, so
 * it must run after it. Unlike SplshLastFragment, none of these exits writes the isFirstRun
 * preference.
 */
package com.solvario.doloer.ui.welcome;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.solvario.doloer.R;
import com.solvario.doloer.adapter.SplshPagerAdapter;
import com.solvario.doloer.base.BaseCompatActivity;
import com.solvario.doloer.ui.login.LoginActivity;
import com.solvario.doloer.ui.login.RegisterActivity1;

public class SplshActivity extends BaseCompatActivity implements View.OnClickListener{
    SplshPagerAdapter ada;
    ViewPager viewpager;
    private TextView tv_splsh_skip,tv_register,tv_login;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.welcome_activity_splsh);
    }

    @Override
    public void beforeInitView() {

    }



    @Override
    public void initView() {
        viewpager=findView(this,R.id.viewpager);
        tv_splsh_skip=findView(this,R.id.welcome_skip_login);
        tv_register=findView(this,R.id.welcome_tv_register);
        tv_login=findView(this, R.id.welcome_tv_login);
    }

    @Override
    public void afterInitView(Bundle savedInstanceState) {
        // The adapter gets this activity's support fragment manager, so the pages are fragments
        // owned by this activity.
        ada = new SplshPagerAdapter(this, getSupportFragmentManager());
        viewpager.setAdapter(ada);
    }

    @Override
    public void bindListener() {
        tv_splsh_skip.setOnClickListener(this);
        tv_register.setOnClickListener(this);
        tv_login.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        // Skip and login both open LoginActivity, and register opens RegisterActivity1. Each
        // branch calls finish() so this screen leaves the back stack. Ids not listed fall through
        // to the empty default.
        switch (view.getId()){
            case R.id.welcome_skip_login:
                Intent intent = new Intent(SplshActivity.this, LoginActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.welcome_tv_register:
                startActivity(new Intent(SplshActivity.this, RegisterActivity1.class));
                finish();
                break;
            case R.id.welcome_tv_login:
                startActivity(new Intent(SplshActivity.this, LoginActivity.class));
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroyOpt() {

    }
}
