/*
 * Runs the first step of a password reset: the user enters a phone number, requests a verification
 * code, and then taps next. A successful code request fills mValidateCode, mCustId and mRyToken
 * from the first element of the response list. The next button only acts once mValidateCode
 * matches a value derived from the phone number and the typed code. On a match, the id, token and
 * phone number go to SPUtil and ResetPwdActivity2 opens. A countdown timer, together with
 * mIsQuery, blocks a second code request until the timer ends.
 */
package com.solvario.doloer.ui.login;

import com.solvario.doloer.base.Constant;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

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
import com.solvario.doloer.bean.LoginRespResetPwdValiCode;
import com.solvario.doloer.config.AppConfig;
import com.solvario.doloer.view.ClearEditText;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Map;

public class ResetPwdActivity1 extends BaseCompatActivity implements
		GsonCallback<RespBase>, View.OnClickListener {
	private TextView tv_next;	
	ClearEditText cet_phonenum, cet_validatecode;
	TextView tv_getvericode;	
	VolleyHelper mV;
	private CountDownTimer mTime;
	/**
	 * True while a new code request may be sent; onClick clears it before the request and only the
	 * timer's onFinish sets it back.
	 */
	private boolean mIsQuery = true;
	Context mContext = ResetPwdActivity1.this;
	//网络请求的请求码
	final int QUERY_VALI_CODE = 0;
	
	/**
	 * These three stay null until onSuccess handles a code response, so pressing next before that
	 * finds no match and does nothing.
	 */
	String mValidateCode = null;
	String mCustId = null;
	String mRyToken = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void setContentLayout() {
		setContentView(R.layout.login_activity_resetpwd1);
	}

	@Override
	public void beforeInitView() {
		mV = VolleyHelper.getInstance(this);
	}

	@Override
	public void initView() {
		tv_next = findView(this, R.id.tv_next);	
		cet_phonenum = findView(this, R.id.resetpwd1_cet_phonenum);
		cet_validatecode = findView(this, R.id.resetpwd1_cet_validatecode);
		tv_getvericode = findView(this, R.id.resetpwd1_tv_getvericode);		
	}

	@Override
	public void afterInitView(Bundle savedInstanceState) {
		setTitle("找回密码");
	}

	@Override
	public void bindListener() {
		tv_next.setOnClickListener(this);
		tv_getvericode.setOnClickListener(this);
	}

	@Override
	public void onDestroyOpt() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_next:		
			//1判断验证码是否为空，如果为空toast提示
			if (cet_validatecode.getText().toString().isEmpty()) {
				T.show(mContext, "请输入验证码", 2000);
			}else {
				//2匹配服务器端验证码成功后，存储用户id、融云token和电话号码，进入设置密码页面2
				if (StringUtil.jointMD5ToUpperCase(cet_phonenum.getText().toString(), cet_validatecode.getText().toString()).equalsIgnoreCase(mValidateCode)) {
					SPUtil.put(mContext, "cust_id", mCustId);
					SPUtil.put(mContext, "ry_token", mRyToken);
					SPUtil.put(mContext, "phone_number", cet_phonenum.getText().toString());
					startActivity(new Intent(this, ResetPwdActivity2.class));
					
				}
				
			}
			
			
			break;
			
		case R.id.resetpwd1_tv_getvericode:			
			if (NetUtil.getNetworkState(this) == NetUtil.NETWORK_NONE) {
				T.simpleShow(this, "无网络连接");
			} else if (!ValidatorUtil.isMobileNum(cet_phonenum.getText()
					.toString())) {
				T.simpleShow(this, "请输入正确的手机号码");					
			} else {
				// 发送网络请求，获取验证码
				if (mIsQuery) {
					// Cleared before sending, so further taps during the countdown fall through
					// without a second request.
					mIsQuery = false;					
					getValiCode();					
				}
			}		
				
			
			break;

		default:
			break;
		}
	}

	@Override
	public void onSuccess(int reqcode, RespBase result) {
		if (reqcode == QUERY_VALI_CODE) {
			T.show(this, result.getDescription().toString(), 2000);
			L.i("resultdata", result.getResultData().toString());
			// resultData is parsed as a JSON list, and only its first element is read.
			List<LoginRespResetPwdValiCode> list = JsonUtil.jsonToList(result.getResultData().toString(), new TypeToken<List<LoginRespResetPwdValiCode>>(){}.getType());
			//得到验证码
			mValidateCode = list.get(0).validateCode;
			mCustId = list.get(0).cust_id;
			mRyToken = list.get(0).ry_token;
			// Debug builds also show the id and token in a toast.
			if (BuildConfig.DEBUG)
				T.show(this, list.get(0).cust_id+list.get(0).ry_token, 2000);
			//暂存用户id和融云token，验证码匹配后再存储
		}
	}

	@Override
	public void onFailed(int reqcode, RespBase result) {
		// Only a message is shown; mIsQuery stays false, so the user must wait for the countdown
		// before asking again.
		if (reqcode == QUERY_VALI_CODE) {
			T.show(this, result.getDescription().toString(), 2000);
			L.i("resultdata", result.getResultData().toString());
		}
	}

	private void getValiCode() {
		// Runs for AppConfig.ID_CODE_COUNT_DOWN seconds with one tick per second, and starts
		// before the request is sent, whatever the request's outcome.
		mTime = new CountDownTimer(AppConfig.ID_CODE_COUNT_DOWN * 1000, 1000) {
			@Override
			public void onFinish() {
				// Restores the button's look and text and re-allows requests.
				tv_getvericode.setEnabled(true);
				tv_getvericode.setText("获取验证码");
				tv_getvericode.setTextColor(Color.BLACK);
				tv_getvericode.setBackgroundResource(R.drawable.login_icon_getvericode);
				mIsQuery = true;
			}

			@Override
			public void onTick(long millisUntilFinished) {
				tv_getvericode.setEnabled(false);
				tv_getvericode.setTextColor(Color.WHITE);
				tv_getvericode.setBackgroundResource(R.drawable.login_icon_waitvericode);
				// Integer division truncates, so 45500 ms left shows 45 seconds.
				tv_getvericode.setText("等待 "
						+ millisUntilFinished / 1000 + "秒");
			}
		}.start();
		Map<String, Object> params = BeanHelper.getReq(this,
				"phone_number", cet_phonenum.getText().toString(),
				"sms_type", "11");
		L.i("log", params.toString());
		// The response comes back to this activity's onSuccess or onFailed with request code
		// QUERY_VALI_CODE (0).
		mV.httpPost(
				QUERY_VALI_CODE,
				Constant.web.getValidateCode,
				params,
				RespBase.class, this, false);

	}
}
