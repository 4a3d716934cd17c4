/*
 * Edits a team's announcement text, starting from the "signature" extra and showing the "title"
 * extra as the screen label. A live counter below the field shows the current length against
 * MAX_LENGTH. Tapping complete rejects empty text, checks the network, and posts cust_id, corps_id
 * and the text as "remark". On success it broadcasts a CorpsSignmentEvent carrying the field's
 * text and closes; the top bar theme follows the game type, like the create screen.
 */
package com.solvario.doloer.ui.corps;

import com.solvario.doloer.base.Constant;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.solvario.doloer.event.CorpsSignmentEvent;
import com.solvario.doloer.event.NotifyEvent;
import com.nostra13.universalimageloader.utils.L;

import de.greenrobot.event.EventBus;

import java.util.Map;

public class EditCorpsSignmentActivity extends BaseCompatActivity implements
		GsonCallback<RespBase>, View.OnClickListener {
	@Override
	public void onEventMainThread(NotifyEvent event) {
		if(event.getMsg().equals("10"))
			changeTheme("10");
		if(event.getMsg().equals("20"))
			changeTheme("20");
	}
	LinearLayout ll_back,ll_complete;
	TextView tv_wordsnum,tv_label;
	EditText et_signment;
	RelativeLayout rl_topbar;
	VolleyHelper volleyHelper;
	/**
	 * MAX_LENGTH is used only in the counter text; nothing in this class cuts input at this
	 * length.
	 */
	int MAX_LENGTH=300;
	static	final	int QUERY_EDIT_CORPS=0x100;
	/**<br>签名*/
	String mSignature;
	private  String title,cust_id,corps_id;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public void setContentLayout() {
		setContentView(R.layout.corps_activity_edit_corps_signment);
	}

	@Override
	public void onDestroyOpt() {

	}
	/**
	 * title and corps_id are read through getExtras(), so the launching intent must carry extras;
	 * mSignature must be non-null, because afterInitView calls its length().
	 */
	@Override
	public void beforeInitView() {
		cust_id = SPUtil.get(EditCorpsSignmentActivity.this, "cust_id", "1");
		title=getIntent().getExtras().getString("title");
		mSignature=getIntent().getStringExtra("signature");
		corps_id=getIntent().getExtras().getString("corps_id");
		volleyHelper = VolleyHelper.getInstance(this);
	}
	@Override
	public void initView() {
		ll_complete=findView(this,R.id.ll_complete);
		ll_back=findView(this,R.id.ll_back);
		tv_wordsnum=findView(this,R.id.tv_wordsnum);
		et_signment=findView(this,R.id.et_signment);
		rl_topbar=findView(this,R.id.rl_topbar);
		tv_label=findView(this,R.id.tv_label);
	}
	/**
	 * The cursor is placed at the end of the prefilled text, and the counter starts from its
	 * length; for example, a 12-character signature shows "12/300". The theme default here is
	 * "20", unlike the "10" used on the create screen.
	 */
	@Override
	public void afterInitView(Bundle savedInstanceState) {
		et_signment.setText(mSignature);
		et_signment.setSelection(mSignature.length());
		tv_wordsnum.setText(String.valueOf(mSignature.length())+"/"+MAX_LENGTH);
		changeTheme(SPUtil.get(EditCorpsSignmentActivity.this,"game_type", "20"));
		tv_label.setText(title);
	}
	@Override
	public void bindListener() {
		ll_back.setOnClickListener(this);
		ll_complete.setOnClickListener(this);
		et_signment.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The counter reads the whole field text rather than the count argument, so it
				// always reflects the total length.
				tv_wordsnum.setText(String.valueOf(et_signment.getText().toString().length())+"/"+MAX_LENGTH);
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
			}

		});

	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ll_back:
			EditCorpsSignmentActivity.this.finish();
			break;
		case R.id.ll_complete:
			if(checkData()){
				query_edit_corps(et_signment.getText().toString());
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onSuccess(int reqcode, RespBase result) {
		if(reqcode==QUERY_EDIT_CORPS){
			// The event carries the text currently in the field, not a value returned by the
			// server.
			EventBus.getDefault().post(new CorpsSignmentEvent(et_signment.getText().toString()));
			finish();
		}
	}

	/**
	 * Failures leave the screen open without any message.
	 */
	@Override
	public void onFailed(int reqcode, RespBase result) {
		
	}
	private boolean checkData() {
		boolean ok=false;
		if(et_signment.getText().toString().length()<=0)
			T.simpleShow(this, "请输入签名");
		else
			ok=true;
		return ok;
	}
	void changeTheme(String game_type) {
		if(game_type.equals("10"))
			rl_topbar.setBackgroundResource(R.drawable.main_bg_topbar_dota);
		if(game_type.equals("20"))
			rl_topbar.setBackgroundResource(R.drawable.main_bg_topbar_lol);
	}

	/*****修改战队公告*****/
	private void query_edit_corps(String remark)

	{
		// 判断网络状态
		if (NetUtil.getNetworkState(this) == NetUtil.NETWORK_NONE)
		{
			T.simpleShow(this, "无网络连接");
			return;
		}
		// Here too getReq takes its arguments as alternating key/value pairs; the corps_id sent is
		// the one from the launching intent.
		Map<String, Object> params=BeanHelper.getReq(EditCorpsSignmentActivity.this,"cust_id",cust_id,"corps_id",corps_id,"remark",remark);
		L.i("corpsPrams",params.toString());
		// In debug builds the full parameter map is also shown as a toast for two seconds.
		if (BuildConfig.DEBUG)
			T.show(this, params.toString(), 2000);
		volleyHelper.httpPost(QUERY_EDIT_CORPS, Constant.web.editCorpsSignment, params, RespBase.class, EditCorpsSignmentActivity.this, true);
	}
}
