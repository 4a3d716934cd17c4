/*
 * Runs the second step of a password reset: after two password entries pass checkData, it posts
 * them with the cust_id that ResetPwdActivity1 stored in SPUtil. A successful response sets two
 * local flags to false and opens MainActivity as a new task, replacing this activity and the ones
 * beneath it. A failed response only shows the server's description.
 */
package com.solvario.doloer.ui.login;

import com.solvario.doloer.base.Constant;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.solvario.doloer.ui.main.MainActivity;
import com.solvario.doloer.view.ClearEditText;

import java.util.Map;

public class ResetPwdActivity2 extends BaseCompatActivity implements
		GsonCallback<RespBase>, View.OnClickListener {
	private Context mContext = ResetPwdActivity2.this;
	private ImageView register_back;
	private ClearEditText cet_psw1, cet_psw2;
	TextView tv_finishreset;
	VolleyHelper mV;
	/**
	 * Tags the reset request so onSuccess and onFailed can tell its response apart.
	 */
	private int QUERY_RESET_PSW = 256;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void setContentLayout() {
		setContentView(R.layout.login_activity_resetpwd2);
	}

	@Override
	public void beforeInitView() {
		mV = VolleyHelper.getInstance(this);
	}

	@Override
	public void initView() {
		register_back = findView(this, R.id.register_back);
		cet_psw1 = findView(this, R.id.resetpwd2_cet_psw1);
		cet_psw2 = findView(this, R.id.resetpwd2_cet_psw2);
		tv_finishreset = findView(this, R.id.resetpwd2_tv_finishreset);
	}

	@Override
	public void afterInitView(Bundle savedInstanceState) {
		setTitle("找回密码");
	}

	@Override
	public void bindListener() {
		tv_finishreset.setOnClickListener(this);
		register_back.setOnClickListener(this);
	}

	@Override
	public void onDestroyOpt() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.resetpwd2_tv_finishreset:			
			if (NetUtil.getNetworkState(this) == NetUtil.NETWORK_NONE) {
				T.simpleShow(this, "无网络连接");
			} else {
				//验证两次输入的密码是否相同，如果相同则提交设置密码请求
				if (checkData()) {
					// 发送网络请求，重置密码
					Map<String, Object> params = BeanHelper.getReq(this,
							"cust_id", SPUtil.get(mContext, "cust_id", "13333333333"),
							"new_pwd", StringUtil.md5(cet_psw1.getText().toString()),
							"confirm_pwd", StringUtil.md5(cet_psw2.getText().toString()));
					// cust_id is read from the value the first step saved, with a fixed default
					// when none is stored; both entries are passed through StringUtil.md5 before
					// sending.
					mV.httpPost(QUERY_RESET_PSW,
							Constant.web.resetPwd, params,
							RespBase.class, this, false);
				}	
				
			}
			break;
		case R.id.register_back:
			// Closes this screen and returns to the previous activity.
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onSuccess(int reqcode, RespBase result) {
		if (reqcode == QUERY_RESET_PSW) {
			// Shows the server message, then marks isFirstRun and isFirstLogin as false before
			// leaving.
			T.show(mContext, result.getDescription().toString(), 2000);
			//保存本地标记
			SPUtil.put(this, "isFirstRun", false);
			SPUtil.put(this, "isFirstLogin", false);
			//重置密码成功，进入MainActivity
			startMainActivity();
		}
	}

	@Override
	public void onFailed(int reqcode, RespBase result) {
		if (reqcode == QUERY_RESET_PSW) {
			// The entered passwords stay in the fields, so the user can tap finish again.
			T.show(mContext, result.getDescription().toString(), 2000);

		}
	}

	/**
	 * Checks run in order and only the first failing one shows a toast: empty first entry, empty
	 * second entry, mismatch, then length. For example, "abc" typed twice passes the match check
	 * but fails because 3 < 6. The length check reads only the first entry, which is enough
	 * because both are already equal.
	 */
	private boolean checkData() {
		boolean result = false;

		if (cet_psw1.getText().toString().isEmpty()) {
			T.simpleShow(mContext, "请输入密码");
		} else if (cet_psw2.getText().toString().isEmpty()) {
			T.simpleShow(mContext, "请再次输入密码");
		} else if (!cet_psw1.getText().toString().equals(cet_psw2.getText().toString())) {
			T.simpleShow(mContext, "请输入相同的密码");
		} else if (cet_psw1.getText().length() < 6 || cet_psw1.getText().length() > 16) {
			T.simpleShow(mContext, "密码长度在6-16之间");
		} else {
			result = true;
		}

		return result;
	}
	
	private void startMainActivity(){
		Intent it=new Intent(mContext, MainActivity.class);
		// NEW_TASK together with CLEAR_TASK removes every activity in the current task, so back
		// from MainActivity cannot reach either reset screen.
		it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(it);		
	}
}
