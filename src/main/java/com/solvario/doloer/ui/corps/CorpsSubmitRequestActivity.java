/*
 * Shows a join form for one corps and, once the user confirms, sends the typed application text as
 * a join request. The corps id and name come from the intent extras and the user id from stored
 * preferences, while a text watcher keeps a character counter beside the input. On confirm,
 * checkData rejects empty text before the request is posted. Success shows a toast, posts a
 * "refreshSysMsgList" event and closes the screen; failure closes it without a message.
 */
package com.solvario.doloer.ui.corps;

import com.solvario.doloer.base.Constant;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.core.util.L;
import com.core.util.NetUtil;
import com.core.util.SPUtil;
import com.core.util.T;
import com.core.util.network.GsonCallback;
import com.core.util.network.RespBase;
import com.core.util.network.VolleyHelper;
import com.solvario.doloer.BuildConfig;
import com.solvario.doloer.R;
import com.solvario.doloer.base.BaseCompatActivity;
import com.solvario.doloer.base.BeanHelper;
import com.solvario.doloer.event.NotifyEvent;
import com.solvario.doloer.utils.DialogHelper;

import de.greenrobot.event.EventBus;

import java.util.Map;

public class CorpsSubmitRequestActivity extends BaseCompatActivity implements GsonCallback<RespBase>, View.OnClickListener{
	final static int QUERY_SUBMIT_CORPS_REQUEST = 0x100;
	String cust_id,game_type;
	LinearLayout ll_back;
	RelativeLayout rl_topbar;
	Button btn_sumbitRequest;
	VolleyHelper mV;

	TextView tv_corps_nm,tv_wordsnum;
	EditText et_signment;
	String corps_nm;
	String corps_id;
	String mSignature;
	/**
	 * Used only in the counter text; for example, five typed characters show as "5/20".
	 */
	int MAX_LENGTH=20;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void setContentLayout() {
		setContentView(R.layout.corps_activity_corps_submit_request);
	}

	@Override
	public void beforeInitView() {
		cust_id=SPUtil.get(this, "cust_id", "1");
		game_type=SPUtil.get(this, "game_type", "10");
		mV = VolleyHelper.getInstance(this);
		corps_id = getIntent().getExtras().getString("corps_id");
		corps_nm = getIntent().getExtras().getString("corps_nm");
	}

	@Override
	public void initView() {
		ll_back = findView(this, R.id.ll_back);
		tv_wordsnum=findView(this, R.id.tv_wordsnum);
		tv_corps_nm=findView(this, R.id.tv_corps_nm);
		et_signment = findView(this, R.id.et_signment);
		rl_topbar = findView(this, R.id.rl_topbar);
		btn_sumbitRequest = findView(this, R.id.btn_sumbitRequest);

	}

	@Override
	public void afterInitView(Bundle savedInstanceState) {
		// Reads the stored game type again, here defaulting to "20" when none is stored; the field
		// set in beforeInitView is not used for the theme.
		String game_type=SPUtil.get(this, "game_type", "20");
		changeTheme(game_type);		
		tv_corps_nm.setText(corps_nm);
	}

	@Override
	public void bindListener() {
		ll_back.setOnClickListener(this);
		btn_sumbitRequest.setOnClickListener(this);
		et_signment.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Reads the whole current text rather than the change arguments, so the count
				// matches the field after every edit.
				tv_wordsnum.setText(String.valueOf(et_signment.getText().toString().length())+"/"+MAX_LENGTH);
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {	
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.btn_sumbitRequest:
			// This toast appears on tap, before the user has confirmed anything.
			T.show(this, "提交入会申请", 1000);
			DialogHelper.showDialog(this, "提醒", "确认加入该战队？", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Validation runs only on confirm, and the dialog is dismissed whether or not
					// the request goes out.
					if(checkData()){
						query_sumbit_corps_request(cust_id,corps_id,et_signment.getText().toString());
					}
					dialog.dismiss();
				}

			}, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			break;

		default:
			break;
		}
	}

	@Override
	public void onSuccess(int reqcode, RespBase result) {
		if(reqcode==QUERY_SUBMIT_CORPS_REQUEST){
			T.simpleShow(this,"操作成功！");
			EventBus.getDefault().post(new NotifyEvent("refreshSysMsgList"));
			finish();
		}
	}

	@Override
	public void onFailed(int reqcode, RespBase result) {
		if(reqcode==QUERY_SUBMIT_CORPS_REQUEST){
			// A failed request closes the screen with no message, so the typed text is lost.
			finish();
		}
	}

	@Override
	public void onEventMainThread(NotifyEvent event) {
		// Messages other than "10" and "20" leave the theme as it is.
		if(event.getMsg().equals("10")){
			changeTheme("10");
		}
		if(event.getMsg().equals("20")){
			changeTheme("20");
		}
	}

	void changeTheme(String game_type){
		if(game_type.equals("10")){
			rl_topbar.setBackgroundResource(R.drawable.main_bg_topbar_dota);
		}
		if(game_type.equals("20")){
			rl_topbar.setBackgroundResource(R.drawable.main_bg_topbar_lol);
		}
	}
	private boolean checkData(){
		// Empty text shows a prompt and returns false; any text of length one or more passes,
		// whitespace included.
		if(et_signment.getText().toString().length()<=0){
			T.simpleShow(this,"请填写入队申请");
			return false;
		}
		return true;
	}
	void query_sumbit_corps_request(String cust_id,String corps_id,String remark){
		// Without a network only a toast is shown; the dialog is already dismissed, so the user
		// must tap submit again.
		if (NetUtil.getNetworkState(this) == NetUtil.NETWORK_NONE) {
			T.simpleShow(this, "无网络连接");
		}else{
			// remark carries the application text exactly as typed.
			Map<String, Object> params = BeanHelper.getReq(this, "cust_id",cust_id,"corps_id",corps_id,"remark",remark);
			L.i("corpsPrams", params.toString());
			// Debug builds also show the request parameters in a two-second toast.
			if (BuildConfig.DEBUG)
				T.show(this, params.toString(),2000);
			mV.httpPost(QUERY_SUBMIT_CORPS_REQUEST, Constant.web.joinCorps, params, RespBase.class, this,true);
		}
	}
	
	@Override
	public void onDestroyOpt() {
	
	}
}
