/*
 * Final sign-up step, which sets a password and posts the registration. It shows the stored
 * nickname and sex icon and lets each password field toggle between masked and plain text. On next
 * it checks the network, validates both fields with checkData, stores the StringUtil.md5 value of
 * the password in SPUtil and sends a register request built from stored values. On success it
 * saves cust_id and ry_token, clears the first-run flags and opens MainActivity on a cleared task.
 */
package com.solvario.doloer.ui.login;

import com.solvario.doloer.base.Constant;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.core.util.JsonUtil;
import com.core.util.L;
import com.core.util.NetUtil;
import com.core.util.SPUtil;
import com.core.util.StringUtil;
import com.core.util.T;
import com.core.util.network.GsonCallback;
import com.core.util.network.RespBase;
import com.core.util.network.VolleyHelper;
import com.solvario.doloer.R;
import com.solvario.doloer.base.BaseCompatActivity;
import com.solvario.doloer.base.BeanHelper;
import com.solvario.doloer.bean.LoginRespLogin;
import com.solvario.doloer.ui.main.MainActivity;
import com.solvario.doloer.view.ClearEditText;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Map;

/**
 * <pre>
 *     desc   : 完善信息第四页
 * </pre>
 */

public class RegisterActivity4 extends BaseCompatActivity implements GsonCallback<RespBase>, View.OnClickListener {
    /**
     * Each checkbox controls whether its matching password field shows plain text.
     */
    CheckBox cb_seepsw1;
    CheckBox cb_seepsw2;
    private ClearEditText cet_psw1;
    private ClearEditText cet_psw2;

    private TextView tv_next;
    private TextView tv_nickname;
    ImageView register4_iv_sex;

    VolleyHelper mV;

    private Context mContext = this;
    /**
     * Request code handed back to onSuccess/onFailed; it is the only request this activity sends.
     */
    private int QUERY_REGISTER = 0x100;


    @Override
    protected void onCreate(Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void setContentLayout() {
        setContentView(R.layout.login_activity_register4);
    }

    @Override
    public void beforeInitView() {
        mV = VolleyHelper.getInstance(this);
    }

    @Override
    public void initView() {
        tv_next = findView(this, R.id.tv_next);

        cet_psw1 = findView(this, R.id.register4_cet_psw1);
        cet_psw2 = findView(this, R.id.register4_cet_psw2);
        cb_seepsw1 = findView(this, R.id.register4_cb_seepsw1);
        cb_seepsw2 = findView(this, R.id.register4_cb_seepsw2);
        tv_nickname = findView(this, R.id.register4_tv_nickname);
        register4_iv_sex = findView(this, R.id.register4_iv_sex);
    }

    @Override
    public void afterInitView(Bundle savedInstanceState) {
        setTitle("来注册吧");
        tv_nickname.setText(SPUtil.get(this,"nick_nm",""));
        // "10" shows the boy icon; any other value, including a missing one, shows the girl icon.
        register4_iv_sex.setImageResource(SPUtil.get(this,"cust_sex","").equals("10")?R.drawable.login_icon_boy:R.drawable.login_icon_girl);
    }

    @Override
    public void bindListener() {
        tv_next.setOnClickListener(this);

        // Hide-returns shows the characters as typed, and the password method masks them.
        cb_seepsw1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (cb_seepsw1.isChecked()) {
                    cet_psw1.setTransformationMethod(HideReturnsTransformationMethod.getInstance());

                } else {
                    cet_psw1.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });

        cb_seepsw2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (cb_seepsw2.isChecked()) {
                    cet_psw2.setTransformationMethod(HideReturnsTransformationMethod.getInstance());

                } else {
                    cet_psw2.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });
    }

    //点击事件
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_next:
                // The network is checked before validation, so an offline tap shows no field
                // errors.
                if (NetUtil.getNetworkState(this) == NetUtil.NETWORK_NONE) {
                    T.simpleShow(this, "无网络连接");
                    return;
                }
                //没有未填项
                if (checkData()) {

                    // Saved before the params are built because the password param is read back
                    // from SPUtil; it stays saved even if the request fails.
                    SPUtil.put(mContext, "password", StringUtil.md5(cet_psw1.getText().toString()));
                    // Every value comes from SPUtil with a fallback; nick_nm is read from its own
                    // key here, and no recom_code is sent.
                    Map<String, Object> params1 = BeanHelper.getReq(this, "phone_number", SPUtil.get(mContext, "phone_number", "13333333333"), "password",  SPUtil.get(mContext, "password", "13333333333"), "school_id", SPUtil.get(mContext, "school_id", "1000"), "cust_icon", SPUtil.get(mContext, "cust_icon", "https://www.baidu.com/img/bdlogo.png"), "nick_nm", SPUtil.get(mContext, "nick_nm", "33333333"), "cust_sex", SPUtil.get(mContext, "cust_sex", "10"), "big_cust_icon", SPUtil.get(mContext, "big_cust_icon", "https://www.baidu.com/img/bdlogo.png"));
                    L.i("register_params", params1.keySet().toString());
                    mV.httpPost(QUERY_REGISTER, Constant.web.register, params1, RespBase.class, this, false);
                }
                break;

        }
    }




    //网络请求成功
    @Override
    public void onSuccess(int reqcode , RespBase result) {

        // The response's first list element carries the login data.
        if (reqcode == QUERY_REGISTER) {
            T.simpleShow(this,result.getDescription().toString());
            List<LoginRespLogin> list = JsonUtil.jsonToList(result.getResultData().toString(),
                    new TypeToken<List<LoginRespLogin>>(){}.getType());
            //保存登陆信息
            if (!list.get(0).cust_id.isEmpty()) {
                // An empty cust_id or ry_token is not written, so the previously stored value is
                // kept.
                SPUtil.put(mContext, "cust_id", list.get(0).cust_id);
            }
            if (!list.get(0).ry_token.isEmpty()) {
                SPUtil.put(mContext, "ry_token", list.get(0).ry_token);
            }
            SPUtil.put(this, "isFirstRun", false);
            SPUtil.put(this, "isFirstLogin", false);
            // Opens the main screen only after the login data and flags are saved.
            startMainActivity();

        }

    }
    //网络请求失败
    @Override
    public void onFailed(int reqcode , RespBase result) {
        // Shows the server's failure description and leaves the user on this screen to retry.
        if (reqcode == QUERY_REGISTER) {
            T.simpleShow(this, result.getDescription().toString());
        }
    }

    /**
     * Checks in order: first field empty, second field empty, fields differ, then a length outside
     * 6 to 16 inclusive. Only the first failing check shows a toast. Example: "abc12" typed twice
     * passes the match check but fails on length 5.
     */
    private boolean checkData() {
        boolean ok = false;
        if (cet_psw1.getText().toString().isEmpty()) {
            T.simpleShow(mContext, "请输入密码");
        } else {
            if (cet_psw2.getText().toString().isEmpty()) {
                T.simpleShow(mContext, "请再次输入密码");
            } else {
                if (!cet_psw1.getText().toString().equals(cet_psw2.getText().toString())) {
                    T.simpleShow(mContext, "请输入相同的密码");
                } else if (cet_psw1.getText().length() < 6 || cet_psw1.getText().length() > 16) {
                    T.simpleShow(mContext, "密码长度在6-16之间");
                } else {
                    ok = true;
                }
            }
        }

        return ok;
    }

    private void startMainActivity() {
        Intent intent = new Intent(mContext,
                MainActivity.class);
        // Clears the task so back does not return to the registration screens.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    @Override
    public void onDestroyOpt() {

    }



}
