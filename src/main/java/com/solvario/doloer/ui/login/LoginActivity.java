/*
 * Signs a user in by phone number and password through one POST request; on success it saves the
 * returned account data locally and opens MainActivity as a fresh task. beforeInitView records the
 * OS version, app version and a device id in SPUtil. onClick checks connectivity and input, hashes
 * the password with MD5 and sends the request through VolleyHelper, tagged with QUERY_LOGIN.
 * mIsQuery is shared by the click handler and both callbacks, so further login taps are dropped
 * until onSuccess or onFailed answers the first. The other two text links open the registration
 * and password-reset screens.
 */
package com.solvario.doloer.ui.login;

import com.solvario.doloer.base.Constant;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.core.util.GetDeviceId;
import com.core.util.JsonUtil;
import com.core.util.L;
import com.core.util.NetUtil;
import com.core.util.SPUtil;
import com.core.util.StringUtil;
import com.core.util.T;
import com.core.util.ValidatorUtil;
import com.core.util.network.GsonCallback;
import com.core.util.network.RespBase;
import com.core.util.network.VolleyHelper;
import com.solvario.doloer.BuildConfig;
import com.solvario.doloer.R;
import com.solvario.doloer.base.BaseCompatActivity;
import com.solvario.doloer.base.BeanHelper;
import com.solvario.doloer.bean.LoginRespLogin;
import com.solvario.doloer.ui.main.MainActivity;
import com.solvario.doloer.view.ClearEditText;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Map;

public class LoginActivity extends BaseCompatActivity
        implements
        GsonCallback<RespBase>,
        View.OnClickListener {

    TextView tv_register, tv_findpassword;
    ClearEditText cet_username, cet_password;
    CheckBox cb_seepsw;
    Button btn_login;
    Context mContext = this;
    VolleyHelper mV;
    /**
     * Request code passed to httpPost; the callbacks compare it to recognise the reply to the
     * login request.
     */
    int QUERY_LOGIN = 0x100;
    /**
     * False while a login request is in flight: it is cleared just before sending and reset first
     * thing in both callbacks, whatever the request code.
     */
    private boolean mIsQuery = true;
    String TAG = "LoginActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentLayout() {
        setContentView(R.layout.login_activity_login);
    }

    @Override
    public void beforeInitView() {
        mV = VolleyHelper.getInstance(this);
        //存储系统版本,应用版本,应用设备号
        SPUtil.put(mContext, "appos_version", StringUtil.getOsVersion());
        SPUtil.put(mContext, "app_version", StringUtil.getAppVersionName(mContext));
        SPUtil.put(mContext, "uuid", new GetDeviceId(this).getCombinedId());
        // Logs the stored id, falling back to the literal "uuid" if no value is found under that
        // key.
        L.i("uuid", SPUtil.get(mContext, "uuid", "uuid"));
    }

    @Override
    public void initView() {
        cet_username = findView(this, R.id.login_cet_username);
        cet_password = findView(this, R.id.login_cet_password);
        btn_login = findView(this, R.id.login_btn_login);
        tv_findpassword = findView(this, R.id.login_tv_findpassword);
        cb_seepsw = findView(this, R.id.login_cb_seepsw);
        tv_register = findView(this, R.id.login_tv_register);
        tv_findpassword.setText(Html.fromHtml("<u>找回密码</u>"));
        // The markup underlines both links and colours the register word; Html.fromHtml turns it
        // into styled text.
        tv_register.setText(Html.fromHtml("没有账号？<u><font color= '#2ad273'>注册</font></u>一个吧"));
    }

    @Override
    public void afterInitView(Bundle savedInstanceState) {
        setTitle("登陆");
    }

    @Override
    public void bindListener() {
        btn_login.setOnClickListener(this);
        tv_findpassword.setOnClickListener(this);
        tv_register.setOnClickListener(this);
        cb_seepsw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                // HideReturnsTransformationMethod shows the password as plain text while the box
                // is ticked, and PasswordTransformationMethod masks it again.
                if (cb_seepsw.isChecked()) {
                    cet_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    cet_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_btn_login:
                // This toast appears on every tap, before the network and input checks run.
                T.show(LoginActivity.this, "登陆", 2000);
                if (NetUtil.getNetworkState(this) == NetUtil.NETWORK_NONE) {
                    T.simpleShow(this, "无网络连接");
                } else {
                    // checkData is evaluated first, so invalid input still shows its message while
                    // a request is pending; a request goes out only for valid input with nothing
                    // in flight.
                    if (checkData() && mIsQuery) {
                        mIsQuery = false;
                        // The password is sent as its MD5 hash rather than the typed text,
                        // alongside the phone number as entered.
                        Map<String, Object> params = BeanHelper.getReq(this,
                                "phone_number", cet_username.getText().toString(),
                                "password", StringUtil.md5(cet_password.getText().toString()));
                        mV.httpPost(QUERY_LOGIN,
                                Constant.web.login,
                                params,
                                RespBase.class,
                                this,
                                true);
                    }
                }
                break;
            case R.id.login_tv_register:
                startActivity(new Intent(LoginActivity.this, RegisterActivity1.class));
                break;
            case R.id.login_tv_findpassword:
                startActivity(new Intent(LoginActivity.this, ResetPwdActivity1.class));
                break;
        }
    }

    @Override
    public void onSuccess(int reqcode, RespBase result) {
        mIsQuery = true;
        if (reqcode == QUERY_LOGIN) {

            T.show(this, result.getDescription().toString(), 2000);
            // Assumes resultData is a JSON array with at least one entry; only the first
            // LoginRespLogin is used.
            List<LoginRespLogin> list = JsonUtil.jsonToList(
                    result.getResultData().toString(),
                    new TypeToken<List<LoginRespLogin>>() {
                    }.getType());

            //存储个人基本信息及ry_token
            SPUtil.put(mContext, "cust_id", list.get(0).cust_id);
            SPUtil.put(mContext, "ry_token", list.get(0).ry_token);
            SPUtil.put(mContext, "phone_number", cet_username.getText().toString());

            // Debug builds also show the saved id and token, joined with no separator.
            if (BuildConfig.DEBUG)
                T.show(this, list.get(0).cust_id + "" + list.get(0).ry_token, 2000);

            //标识第一次登录完成
            SPUtil.put(this, "isFirstLogin", false);
            //标志第一次启动完成
            SPUtil.put(this, "isFirstRun", false);

            // Both first-login and first-run flags are stored as false before MainActivity starts.
            startMainActivity();

        }

    }

    @Override
    public void onFailed(int reqcode, RespBase result) {
        mIsQuery = true;
        if (reqcode == QUERY_LOGIN) {
            // Shows the server's description and leaves the values saved by an earlier onSuccess
            // untouched.
            T.simpleShow(this, result.getDescription().toString());
        }
    }

    /**
     * Checks the phone number first, so each tap shows at most one message. The password length
     * must be from 6 to 16 with both ends included: 5 characters fail and 16 pass.
     */
    private boolean checkData() {
        boolean valid = false;
        if (!ValidatorUtil.isMobileNum(cet_username
                .getText().toString())) {
            T.simpleShow(this, "请输入正确的手机号码");
        } else if (cet_password.getText().length() < 6
                || cet_password.getText().length() > 16) {
            T.simpleShow(this, "密码长度在6-16之间");
        } else {
            valid = true;
        }
        return valid;
    }

    private void startMainActivity() {
        Intent intent = new Intent(mContext, MainActivity.class);
        // NEW_TASK with CLEAR_TASK removes this activity and the rest of its task, so Back from
        // MainActivity does not return to the login screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    @Override
    public void onDestroyOpt() {

    }

}
