/*
 * Sends a friend request from cust_1 to cust_2, both taken from the intent extras, with an
 * editable message prefilled as "我是" plus the stored nickname. Tapping 完成 makes one POST to
 * applyFriend. Success shows the server's description and closes the screen; failure shows it and
 * keeps the screen open so the text can be sent again. The top bar follows the stored "game_type"
 * and later "10"/"20" events.
 */
package com.solvario.doloer.ui.msg;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.core.util.NetUtil;
import com.core.util.SPUtil;
import com.core.util.T;
import com.core.util.network.GsonCallback;
import com.core.util.network.RespBase;
import com.core.util.network.VolleyHelper;
import com.solvario.doloer.R;
import com.solvario.doloer.base.BaseCompatActivity;
import com.solvario.doloer.base.BeanHelper;
import com.solvario.doloer.base.Constant;
import com.solvario.doloer.event.NotifyEvent;

import java.util.Map;

/**
 * 好友申请: cust_1 asks cust_2 (the extras) to be friends, with a request text the other side sees in its
 * new-friend list.
 */
public class ApplyFriendActivity extends BaseCompatActivity implements GsonCallback<RespBase>, View.OnClickListener {
	/**
	 * The only request code; the callbacks do not check it.
	 */
	static final int QUERY_APPLY_FRIEND = 0x100;
	RelativeLayout rl_topbar;
	LinearLayout ll_back, ll_complete;
	EditText et_request;
	VolleyHelper mV;
	String cust_1, cust_2;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.msg_activity_apply_friend);
	}

	@Override
	public void beforeInitView() {
		mV = VolleyHelper.getInstance(this);
		cust_1 = getIntent().getStringExtra("cust_1");
		cust_2 = getIntent().getStringExtra("cust_2");
	}

	@Override
	public void initView() {
		rl_topbar = findView(this, R.id.rl_topbar);
		ll_back = findView(this, R.id.ll_back);
		ll_complete = findView(this, R.id.ll_complete);
		et_request = findView(this, R.id.et_request);
	}

	@Override
	public void afterInitView(Bundle savedInstanceState) {
		// With no stored nick_nm, the prefill is just "我是".
		et_request.setText("我是" + SPUtil.get(this, "nick_nm", ""));
		changeTheme(SPUtil.get(this, "game_type", "20"));
	}

	@Override
	public void bindListener() {
		ll_back.setOnClickListener(this);
		ll_complete.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_back:
				finish();
				break;
			case R.id.ll_complete:
				// The text is sent as typed, untrimmed and possibly empty.
				queryApplyFriend(et_request.getText().toString());
				break;
		}
	}

	void queryApplyFriend(String fri_request) {
		if (NetUtil.getNetworkState(this) == NetUtil.NETWORK_NONE) {
			T.simpleShow(this, "无网络连接");
		} else {
			// All three values travel in one POST body together with BeanHelper's common fields.
			Map<String, Object> params = BeanHelper.getReq(this, "cust_1", cust_1, "cust_2", cust_2, "fri_request", fri_request);
			mV.httpPost(QUERY_APPLY_FRIEND, Constant.web.applyFriend, params, RespBase.class, this, true);
		}
	}

	@Override
	public void onSuccess(int reqcode, RespBase result) {
		T.simpleShow(this, result.getDescription());
		// Because the screen closes only on success, a failed request leaves the message in place
		// for another try.
		finish();
	}

	@Override
	public void onFailed(int reqcode, RespBase result) {
		T.simpleShow(this, result.getDescription());
	}

	@Override
	public void onEventMainThread(NotifyEvent event) {
		if (event.getMsg().equals("10") || event.getMsg().equals("20")) {
			changeTheme(event.getMsg());
		}
	}

	void changeTheme(String game_type) {
		if (game_type.equals("10")) {
			rl_topbar.setBackgroundResource(R.drawable.main_bg_topbar_dota);
		}
		if (game_type.equals("20")) {
			rl_topbar.setBackgroundResource(R.drawable.main_bg_topbar_lol);
		}
	}

	@Override
	public void onDestroyOpt() {
	}
}
