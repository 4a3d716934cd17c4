/*
 * Acts as a launch router that shows no layout of its own. It reads two boolean preferences, sets
 * the toast and log switches, and forwards to the welcome pager, the login screen or the main
 * screen. It finishes itself on every path.
 */
package com.solvario.doloer.ui.welcome;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

import com.core.util.L;
import com.core.util.SPUtil;
import com.core.util.T;
import com.solvario.doloer.config.AppConfig;
import com.solvario.doloer.ui.login.LoginActivity;
import com.solvario.doloer.ui.main.MainActivity;

public class WelcomeActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Keys that were never stored read as true, so a fresh install goes to SplshActivity. The
        // casts unbox whatever SPUtil returns.
        boolean isFirstLogin= (boolean) SPUtil.get(this,"isFirstLogin",true);
        boolean isFirstRun= (boolean) SPUtil.get(this,"isFirstRun",true);
        //log,Toast显示开关
        if (AppConfig.isDebugMode){
            T.isShow=false;
            L.isDebug=false;
        }else {
            T.isShow=false;
            L.isDebug=false;
        }

        // isFirstRun is checked first, so isFirstLogin only matters once the first run has been
        // recorded as false. SplshLastFragment writes that value.
        if (isFirstRun){
            Intent intent = new Intent(this, SplshActivity.class);
            startActivity(intent);
            finish();
        }else if (isFirstLogin){
                Intent intent=new Intent(this, LoginActivity.class);
                startActivity(intent);
                finish();
            }else{
                Intent intent=new Intent(this, MainActivity.class);
                startActivity(intent);
                finish();
            }

        }
}
