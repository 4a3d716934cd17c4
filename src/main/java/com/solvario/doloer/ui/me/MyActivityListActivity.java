/*
 * Lists the customer's activities and, when the server reports tickets, a tickets row with a count
 * badge. beforeInitView reads cust_id and posts the list query, and onSuccess tells the three
 * kinds of reply apart by request code. Tapping the tickets row or an activity row sends a second
 * query for a page address. That reply starts TicketDetailActivity or MyActivityDetailActivity
 * with the address as the "Url" extra. NotifyEvent messages "10" and "20" recolour the top bar,
 * which is first coloured from the stored game_type.
 */
package com.solvario.doloer.ui.me;

import com.solvario.doloer.base.Constant;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.core.util.JsonUtil;
import com.core.util.L;
import com.core.util.NetUtil;
import com.core.util.SPUtil;
import com.core.util.StringUtil;
import com.core.util.T;
import com.core.util.network.GsonCallback;
import com.core.util.network.RespBase;
import com.core.util.network.VolleyHelper;
import com.core.view.BadgeView;
import com.solvario.doloer.R;
import com.solvario.doloer.base.BaseCompatActivity;
import com.solvario.doloer.base.BeanHelper;
import com.solvario.doloer.bean.DoloerRespInfoUrl;
import com.solvario.doloer.bean.MeActivityList;
import com.solvario.doloer.bean.MeRespMyActivityList;
import com.solvario.doloer.config.AppConfig;
import com.solvario.doloer.event.NotifyEvent;
import com.solvario.doloer.view.commonadapter.BaseAdapterHelper;
import com.solvario.doloer.view.commonadapter.QuickAdapter;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MyActivityListActivity extends BaseCompatActivity implements
		GsonCallback<RespBase>, OnClickListener {
	LinearLayout ll_back;
	BadgeView bv_ticketsnum;
	RelativeLayout rl_mytickets;
	ListView lv_activities;
	RelativeLayout rl_topbar;
	VolleyHelper mV;
	String cust_id;

	/**
	 * Distinct request codes let the single onSuccess callback route each reply; a new request
	 * type needs its own value and branch.
	 */
	static final int QUERY_MYACTIVITY_LIST = 0x100;
	static final int QUERY_MYTICKET_URL = 0x101;
	static final int QUERY_ACTIVITY_URL = 0x102;

	private List<MeActivityList> mDatas = new ArrayList<MeActivityList>();
	private QuickAdapter<MeActivityList> mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void setContentLayout() {
		setContentView(R.layout.me_activity_my_activitylist);
	}

	@Override
	public void beforeInitView() {
		// cust_id is read once here and reused by the list and ticket queries; with none stored it
		// falls back to "1".
		cust_id = SPUtil.get(MyActivityListActivity.this, "cust_id",
				"1");
		mV = VolleyHelper.getInstance(this);
		query_activity_list();
	}

	@Override
	public void initView() {
		ll_back = findView(this, R.id.ll_back);
		bv_ticketsnum = findView(this, R.id.bv_ticketsnum);
		rl_mytickets = findView(this, R.id.rl_mytickets);
		lv_activities = findView(this, R.id.lv_activities);
		rl_topbar = findView(this, R.id.rl_topbar);
	}

	@Override
	public void afterInitView(Bundle savedInstanceState) {
		changeTheme(SPUtil.get(MyActivityListActivity.this,
				"game_type", "20"));
	}

	@Override
	public void bindListener() {
		ll_back.setOnClickListener(this);
		rl_mytickets.setOnClickListener(this);
	}

	@Override
	public void onDestroyOpt() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.rl_mytickets:
			// The tickets page is reached through a fresh URL query on each tap rather than a
			// stored address.
			query_ticket_url();
			break;
		default:
			break;
		}

	}

	@Override
	public void onSuccess(int reqcode, RespBase result) {
		if (reqcode == QUERY_MYACTIVITY_LIST) {
			if (!mDatas.isEmpty()) {
				mDatas.clear();
			}
			L.i("QUERY_MYACTIVITY_LIST", result.getResultData().toString());
			List<MeRespMyActivityList> resp_list = JsonUtil.jsonToList(result
					.getResultData().toString(),
					new TypeToken<List<MeRespMyActivityList>>() {
					}.getType());
			// The whole response is read from its first element only. When the ticket count parses
			// to 0, the ticket row is hidden.
			// mDatas now refers to the list from the response, not the one cleared above.
			mDatas = resp_list.get(0).getActivity();
			// For example, a ticket value of "3" shows the row and a badge reading "3". The hidden
			// state sets the badge INVISIBLE and removes the row with GONE, so the row takes no
			// space.
			if (StringUtil.toInt(resp_list.get(0).getTicket()) != 0) {
				rl_mytickets.setVisibility(View.VISIBLE);
				bv_ticketsnum.setVisibility(View.VISIBLE);
				bv_ticketsnum.setText(resp_list.get(0).getTicket());
			} else {
				bv_ticketsnum.setVisibility(View.INVISIBLE);
				rl_mytickets.setVisibility(View.GONE);
			}

			// A fresh adapter over the response's own list is built on each reply, replacing what
			// the list view showed.
			mAdapter = new QuickAdapter<MeActivityList>(this,
					R.layout.me_item_myacitivities, mDatas) {
				@Override
				protected void convert(BaseAdapterHelper helper,
						final MeActivityList item) {
					helper.setImageUrl(R.id.iv_acitivityPortrait,
							item.getActivity_index_pic(),
							AppConfig.DEFAULT_IMG_INFO_LIST);
					helper.setText(R.id.tv_activitynm, item.getActivity_nm());
					helper.setText(R.id.tv_remark, item.getKey_words());
					helper.setText(R.id.tv_activitTime, item.getInsert_date());
					helper.setOnClickListener(R.id.me_activities_rl_item,
							new OnClickListener() {

								@Override
								public void onClick(View v) {
									// The tap does not navigate by itself: it requests the
									// activity's page address, and onSuccess opens the detail
									// screen once the reply arrives.
									query_activity_url(item.getActivity_id());

								}
							});
				}
			};
			lv_activities.setAdapter(mAdapter);
		}
		if (reqcode == QUERY_MYTICKET_URL) {
			List<DoloerRespInfoUrl> resp_list = JsonUtil.jsonToList(result
					.getResultData().toString(),
					new TypeToken<List<DoloerRespInfoUrl>>() {
					}.getType());
			// Ticket pages open in TicketDetailActivity and activity pages in
			// MyActivityDetailActivity; both branches parse the same DoloerRespInfoUrl reply
			// shape.
			Intent intent = new Intent(this, TicketDetailActivity.class);
			if (!resp_list.isEmpty() && !StringUtil.isEmpty(resp_list.get(0).getUrl())) {
				// "Url" must match the key the detail screens read. When the reply or the URL is
				// empty, no screen opens.
				intent.putExtra("Url", resp_list.get(0).getUrl());
				startActivity(intent);
			}
		}
		if (reqcode == QUERY_ACTIVITY_URL) {
			List<DoloerRespInfoUrl> resp_list = JsonUtil.jsonToList(result
					.getResultData().toString(),
					new TypeToken<List<DoloerRespInfoUrl>>() {
					}.getType());
			Intent intent = new Intent(this, MyActivityDetailActivity.class);
			// Same rule here: no screen opens when the reply or the returned URL is empty.
			if (!resp_list.isEmpty() && !StringUtil.isEmpty(resp_list.get(0).getUrl())) {
				intent.putExtra("Url", resp_list.get(0).getUrl());
				startActivity(intent);
			}
		}
	}

	/**
	 * Failed replies are ignored, so a failed query leaves the screen unchanged and shows no
	 * message from this class.
	 */
	@Override
	public void onFailed(int reqcode, RespBase result) {

	}

	@Override
	public void onEventMainThread(NotifyEvent event) {
		// Only the two game codes react; other messages are ignored here.
		if (event.getMsg().equals("10")) {
			changeTheme("10");
		}
		if (event.getMsg().equals("20")) {
			changeTheme("20");
		}
	}
	
	void changeTheme(String game_type) {
		// Values other than "10" and "20" leave the background as it is.
		if (game_type.equals("10")) {
			rl_topbar.setBackgroundResource(R.drawable.main_bg_topbar_dota);
		}
		if (game_type.equals("20")) {
			rl_topbar.setBackgroundResource(R.drawable.main_bg_topbar_lol);
		}
	}
	private void query_activity_list() {
		// Without a network only a toast is shown and nothing is requested.
		if (NetUtil.getNetworkState(this) == NetUtil.NETWORK_NONE) {
			T.simpleShow(this, "无网络连接");
		} else {
			Map<String, Object> _param = BeanHelper.getReq(this, "cust_id",
					cust_id);
			mV.httpPost(QUERY_MYACTIVITY_LIST, Constant.web.getMyActivityList,
					_param, RespBase.class, this, true);
		}
	}

	// 查询我的奖票的URL
	private void query_ticket_url() {
		if (NetUtil.getNetworkState(this) == NetUtil.NETWORK_NONE) {
			T.simpleShow(this, "无网络连接");
		} else {
			// The ticket query needs only cust_id, unlike the activity query below, which sends
			// the tapped item's activity_id.
			Map<String, Object> _param = BeanHelper.getReq(this, "cust_id",
					cust_id);
			mV.httpPost(QUERY_MYTICKET_URL, Constant.web.getMyTicketUrl, _param,
					RespBase.class, this, true);
		}
	}

	// 查询活动详情的URL
	private void query_activity_url(String activity_id) {
		if (NetUtil.getNetworkState(this) == NetUtil.NETWORK_NONE) {
			T.simpleShow(this, "无网络连接");
		} else {
			Map<String, Object> _param = BeanHelper.getReq(this, "activity_id",
					activity_id);
			mV.httpPost(QUERY_ACTIVITY_URL, Constant.web.getActivityUrl,
					_param, RespBase.class, this, true);
		}
	}
}
