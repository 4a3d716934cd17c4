/*
 * Shows a received corps invitation notice and lets the user accept or decline it. The notice
 * fields arrive as intent extras, the customer id and game type come from SPUtil, and the notice
 * remark is split into three labels. Agreeing closes this screen and opens
 * CorpsSubmitRequestActivity with the corps id, using the third remark part as the corps name.
 * Declining posts the notice option to the server. Either server reply shows a toast, posts a
 * "refreshSysMsgList" NotifyEvent and finishes.
 */
package com.solvario.doloer.ui.msg;

import com.solvario.doloer.base.Constant;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.solvario.doloer.event.NotifyEvent;
import com.solvario.doloer.ui.corps.CorpsSubmitRequestActivity;

import de.greenrobot.event.EventBus;

import java.util.Map;

public class CorpsMemInviteActivity extends BaseCompatActivity implements
		GsonCallback<RespBase>, OnClickListener {
	// define
	static final int QUERY_NOTICE_OPTION = 0x100;

	// ui
	LinearLayout ll_back;
	RelativeLayout rl_topbar;
	TextView tv_remark_left, tv_remark_mid, tv_remark_right, tv_remark,
			tv_agree, tv_disagree;

	// data
	VolleyHelper mV;
	String cust_id, cust_send, corps_id, notice_id, notices_remark,
			notices_remark2, notices_type, notices_status, game_type,
			remarks[];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public void setContentLayout() {
		setContentView(R.layout.msg_activity_corps_mem_invite);
	}

	@Override
	public void beforeInitView() {
		// Falls back to "1" when no id is stored, so the empty check in query_notice_option only
		// fails if an empty string was saved.
		cust_id = SPUtil.get(CorpsMemInviteActivity.this, "cust_id",
				"1");
		mV = VolleyHelper.getInstance(CorpsMemInviteActivity.this);
		// Defaults to "10", which selects the first of the two topbar backgrounds in changeTheme.
		game_type = SPUtil.get(CorpsMemInviteActivity.this,
				"game_type", "10");

		// Each notice field is read once here and kept in a field; an absent extra stays null.
		cust_send = getIntent().getStringExtra("cust_send");
		notice_id = getIntent().getStringExtra("notice_id");
		notices_remark = getIntent().getStringExtra("notices_remark");
		notices_remark2 = getIntent().getStringExtra("notices_remark2");
		corps_id = getIntent().getStringExtra("corps_id");
		notices_status = getIntent().getStringExtra("notices_status");
		notices_type = getIntent().getStringExtra("notices_type");

	}

	@Override
	public void initView() {
		ll_back = findView(CorpsMemInviteActivity.this,
				R.id.ll_back);
		rl_topbar = findView(CorpsMemInviteActivity.this,
				R.id.rl_topbar);

		tv_remark_left = findView(CorpsMemInviteActivity.this,
				R.id.tv_remark_left);
		tv_remark_mid = findView(CorpsMemInviteActivity.this,
				R.id.tv_remark_mid);
		tv_remark_right = findView(CorpsMemInviteActivity.this,
				R.id.tv_remark_right);
		tv_remark = findView(CorpsMemInviteActivity.this,
				R.id.tv_remark);
		tv_agree = findView(CorpsMemInviteActivity.this,
				R.id.tv_agree);
		tv_disagree = findView(CorpsMemInviteActivity.this,
				R.id.tv_disagree);
	}

	@Override
	public void afterInitView(Bundle savedInstanceState) {
		changeTheme(game_type);

		// Labels left, middle and right take parts 0, 1 and 2 of the split remark, so the remark
		// is expected to yield at least three parts; part 2 is reused as the corps name when
		// agreeing.
		remarks = StringUtil.splitString(notices_remark);
		tv_remark_left.setText(remarks[0]);
		tv_remark_mid.setText(remarks[1]);
		tv_remark_right.setText(remarks[2]);
		tv_remark.setText(notices_remark2);

	}

	@Override
	public void bindListener() {
		ll_back.setOnClickListener(this);
		tv_agree.setOnClickListener(this);
		tv_disagree.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.tv_agree:
			// Finishing before starting the submit screen takes this invite off the back stack, so
			// pressing back there does not return here; the intent still starts because finish
			// only schedules the close.
			finish();
			Intent intent = new Intent(CorpsMemInviteActivity.this,
					CorpsSubmitRequestActivity.class);
			intent.putExtra("corps_id", corps_id);
			intent.putExtra("corps_nm", remarks[2]);
			startActivity(intent);
			break;
		case R.id.tv_disagree:
			// Declining sends the notice back with status OPTED; the screen stays open until the
			// server reply arrives.
			query_notice_option(cust_id, cust_send, corps_id, notice_id, Constant.notices_status.OPTED,
					notices_type);
			break;
		}

	}

	@Override
	public void onDestroyOpt() {

	}

	@Override
	public void onSuccess(int reqcode, RespBase result) {
		if (reqcode == QUERY_NOTICE_OPTION) {
			T.simpleShow(CorpsMemInviteActivity.this, "操作成功！！");
			EventBus.getDefault().post(new NotifyEvent("refreshSysMsgList"));
			finish();
		}
	}

	@Override
	public void onFailed(int reqcode, RespBase result) {
		if (reqcode == QUERY_NOTICE_OPTION) {
			T.simpleShow(CorpsMemInviteActivity.this, result.getDescription()
					.toString());
			// The refresh event is posted on failure too, so the message list reloads however the
			// server answered.
			EventBus.getDefault().post(new NotifyEvent("refreshSysMsgList"));
			finish();
		}
	}

	@Override
	public void onEventMainThread(NotifyEvent event) {
		// Only the messages "10" and "20" change the theme; any other NotifyEvent is ignored by
		// this handler.
		if (event.getMsg().equals("10")) {
			changeTheme("10");
		}
		if (event.getMsg().equals("20")) {
			changeTheme("20");
		}
	}

	/**
	 * Values other than "10" and "20" leave the topbar background unchanged.
	 */
	void changeTheme(String game_type) {
		if (game_type.equals("10"))
			rl_topbar.setBackgroundResource(R.drawable.main_bg_topbar_dota);
		if (game_type.equals("20"))
			rl_topbar.setBackgroundResource(R.drawable.main_bg_topbar_lol);

	}

	/**
	 * 请求
	 */
	void query_notice_option(String cust_id, String cust_send, String corps_id,
			String notices_id, String notices_status, String notices_type) {
		// With no network only a toast is shown and nothing is sent.
		if (NetUtil.getNetworkState(CorpsMemInviteActivity.this) == NetUtil.NETWORK_NONE) {
			T.simpleShow(CorpsMemInviteActivity.this, "无网络连接");
		} else {
			Map<String, Object> params = BeanHelper.getReq(
					CorpsMemInviteActivity.this, "cust_id", cust_id,
					"cust_send", cust_send, "corps_id", corps_id,
					"notices_id", notices_id, "notices_status",
					notices_status, "notices_type", notices_type);
			L.i("querylist_params", params.toString());
			// Parameters are built and logged before this check, but the request is only posted
			// when cust_id is non-empty.
			if (StringUtil.isEmpty(cust_id)) {
				T.show(CorpsMemInviteActivity.this, "fri_id为空" + cust_id, 2000);
			} else {
				mV.httpPost(QUERY_NOTICE_OPTION,
						Constant.web.corpsNoticeOption,
						params, RespBase.class, CorpsMemInviteActivity.this,
						true);
			}
		}

	}

}
