/*
 * Lists incoming friend requests and lets the user accept or refuse the pending ones. The list
 * request is sent from beforeInitView with the stored customer id. Its reply is parsed into
 * MsgRespNewFriendList items and bound to mListView through a QuickAdapter built in onSuccess. The
 * accept and refuse buttons call query_friend_option with the request's fri_id. Its reply, success
 * or failure, shows the server description and queries the list again, and only a success also
 * posts a "refreshFriengList" NotifyEvent. Both requests share onSuccess and onFailed and are told
 * apart by their request codes.
 */
package com.solvario.doloer.ui.msg;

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
import com.solvario.doloer.R;
import com.solvario.doloer.base.BaseCompatActivity;
import com.solvario.doloer.base.BeanHelper;
import com.solvario.doloer.bean.MsgRespNewFriendList;
import com.solvario.doloer.config.AppConfig;
import com.solvario.doloer.event.NotifyEvent;
import com.solvario.doloer.view.commonadapter.BaseAdapterHelper;
import com.solvario.doloer.view.commonadapter.QuickAdapter;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NewFriendActivity extends BaseCompatActivity implements
		GsonCallback<RespBase>, OnClickListener {
	// define
	final int QUERY_FRIEND_REQ_LIST = 0x100;
	final int QUERY_FRIEND_OPTION = 0x101;

	// ui
	ListView mListView;
	LinearLayout ll_back, ll_addfriend;
	RelativeLayout rl_topbar;

	private QuickAdapter<MsgRespNewFriendList> mAdapter;
	/**
	 * Replaced by the parsed list on each successful fetch, so it holds the latest server result.
	 */
	private List<MsgRespNewFriendList> mDatas = new ArrayList<>();

	// data
	VolleyHelper mV;
	String cust_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public void setContentLayout() {
		setContentView(R.layout.msg_activity_new_friend);
	}

	@Override
	public void beforeInitView() {
		mV = VolleyHelper.getInstance(NewFriendActivity.this);
		// Falls back to "1" when no id is stored.
		cust_id = SPUtil.get(NewFriendActivity.this, "cust_id", "1");

		// Sent before the views are looked up; the reply is handled later in onSuccess, which is
		// where mListView is used.
		query_new_friendList(cust_id);
	}

	@Override
	public void initView() {
		mListView = findView(NewFriendActivity.this,
				R.id.lv_newfriends);
		ll_back = findView(NewFriendActivity.this,
				R.id.ll_back);
		ll_addfriend = findView(NewFriendActivity.this,
				R.id.ll_addfriend);
		rl_topbar = findView(NewFriendActivity.this,
				R.id.rl_topbar);
	}

	@Override
	public void afterInitView(Bundle savedInstanceState) {
		// Defaults to "20" here, so without a stored value the second topbar background is used.
		changeTheme(SPUtil.get(NewFriendActivity.this, "game_type",
				"20"));

	}

	@Override
	public void bindListener() {
		ll_back.setOnClickListener(this);
		ll_addfriend.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.ll_addfriend:
			startActivity(new Intent(NewFriendActivity.this,
					SearchFriendActivity.class));
			break;

		}

	}

	@Override
	public void onDestroyOpt() {
	}

	@Override
	public void onSuccess(int reqcode, RespBase result) {
		if (reqcode == QUERY_FRIEND_REQ_LIST) {
			// The old list is cleared and then replaced outright by the parsed one a few lines
			// below.
			if (mDatas != null)
				mDatas.clear();
			List<MsgRespNewFriendList> list = JsonUtil
					.jsonToList(result.getResultData().toString(),
							new TypeToken<List<MsgRespNewFriendList>>() {
							}.getType());
			// For a non-empty reply a toast shows the description, the item count and the first
			// nickname, and the first item is logged. For example, three items give description +
			// "3||" + first nickname + "||".
			if (!list.isEmpty()) {
				T.show(NewFriendActivity.this, result.getDescription()
						+ list.size() + "||" + list.get(0).getNick_nm() + "||",
						2000);

				L.i("NewFriendListResultData", list.get(0).toString());
			}
			mDatas = list;
			// A new adapter is created on each successful fetch instead of updating the existing
			// one.
			mAdapter = new QuickAdapter<MsgRespNewFriendList>(
					NewFriendActivity.this, R.layout.msg_item_new_friendlist,
					mDatas) {
				@Override
				protected void convert(BaseAdapterHelper helper,
						final MsgRespNewFriendList item) {
					helper.setText(R.id.tv_name, item.getNick_nm());
					helper.setText(R.id.tv_signature, item.getFri_request());
					helper.setImageUrl(R.id.riv_portrait,
							item.getCust_icon(),
							AppConfig.DEFAULT_IMG_OPTIONS_LIST);

					// Cust_sex "10" picks the boy icon; any other value picks the girl icon.
					helper.setImageResource(
							R.id.iv_sex,
							item.getCust_sex().equals("10") ? R.drawable.login_icon_boy
									: R.drawable.login_icon_girl);

					// With two game types both icons are shown with the images they already have.
					// With one, the second icon is hidden and the first is set from its game_type
					// ("10" picks one icon, anything else the other). With none, both icons are
					// hidden.
					if (item.getGameType().size() == 2) {
						helper.setVisible(R.id.iv_gametype1, true);
						helper.setVisible(R.id.iv_gametype2, true);
					}
					if (item.getGameType().size() == 1) {
						helper.setVisible(R.id.iv_gametype2, false);
						helper.setImageResource(
								R.id.iv_gametype1,
								item
										.getGameType().get(0)
										.getGame_type()
										.equals("10") ? R.drawable.login_icon_dota
										: R.drawable.login_icon_lol);
					}
					if (item.getGameType().isEmpty()) {
						helper.setVisible(R.id.iv_gametype2, false);
						helper.setVisible(R.id.iv_gametype1, false);
					}

					// Status "10" shows the accept/refuse row and hides the status text. "20" and
					// "30" hide the row and show a fixed status text. Other values change neither.
					if (item.getFri_status().equals("10")) {
						helper.setVisible(R.id.tv_status, false);
						helper.setVisible(R.id.rl_apply, true);

						helper.setOnClickListener(
								R.id.tv_accept,
								new OnClickListener() {
									@Override
									public void onClick(View v) {
										// Accept sends fri_type "10" and refuse sends "11" for the
										// same fri_id; item is final, so each listener keeps the
										// request of its own row.
										query_friend_option(item.getFri_id(),
												"10");
									}
								});

						helper.setOnClickListener(
								R.id.tv_refuse,
								new OnClickListener() {
									@Override
									public void onClick(View v) {
										query_friend_option(item.getFri_id(),
												"11");
									}
								});

					} else if (item.getFri_status().equals("20")) {
						helper.setText(R.id.tv_status, "接受");
						helper.setVisible(R.id.tv_status, true);
						helper.setVisible(R.id.rl_apply, false);
					} else if (item.getFri_status().equals("30")) {
						helper.setText(R.id.tv_status, "已拒绝");
						helper.setVisible(R.id.tv_status, true);
						helper.setVisible(R.id.rl_apply, false);
					}

					helper.setOnClickListener(R.id.rl_newfriendItem,
							new OnClickListener() {
								@Override
								public void onClick(View v) {

								}
							});

				}
			};
			mListView.setAdapter(mAdapter);
		}
		if (reqcode == QUERY_FRIEND_OPTION) {
			T.simpleShow(NewFriendActivity.this, result.getDescription()
					.toString());

			// Reloads the list so the changed row shows its new status, and posts the event so
			// that listeners can refresh their friend lists.
			query_new_friendList(cust_id);
			EventBus.getDefault().post(new NotifyEvent("refreshFriengList"));

		}

	}

	@Override
	public void onFailed(int reqcode, RespBase result) {
		if (reqcode == QUERY_FRIEND_OPTION) {
			T.simpleShow(NewFriendActivity.this, result.getDescription()
					.toString());

			// On failure the list is reloaded as well, but no refresh event is posted.
			query_new_friendList(cust_id);
		}
	}

	void query_new_friendList(String cust_id) {
		if (NetUtil.getNetworkState(NewFriendActivity.this) == NetUtil.NETWORK_NONE) {
			T.simpleShow(NewFriendActivity.this, "无网络连接");
		} else {
			Map<String, Object> params = BeanHelper.getReq(
					NewFriendActivity.this, "cust_id", cust_id);
			L.i("querylist_params", params.toString());
			// Parameters are built and logged first; the request is only posted when cust_id is
			// non-empty.
			if (StringUtil.isEmpty(cust_id)) {
				T.show(NewFriendActivity.this, "cust_id为空" + cust_id, 2000);
			} else {
				mV.httpPost(QUERY_FRIEND_REQ_LIST,
						Constant.web.getFriReqList,
						params, RespBase.class, NewFriendActivity.this, true);
			}
		}
	}

	void query_friend_option(String fri_id, String fri_type) {
		if (NetUtil.getNetworkState(NewFriendActivity.this) == NetUtil.NETWORK_NONE) {
			T.simpleShow(NewFriendActivity.this, "无网络连接");
		} else {
			Map<String, Object> params = BeanHelper.getReq(
					NewFriendActivity.this, "cust_id", cust_id, "fri_id",
					fri_id, "fri_type", fri_type);
			L.i("querylist_params", params.toString());
			// Here the check is on fri_id, the id of the request being answered, while cust_id
			// comes from the field.
			if (StringUtil.isEmpty(fri_id)) {
				T.show(NewFriendActivity.this, "fri_id为空" + fri_id, 2000);
			} else {
				mV.httpPost(QUERY_FRIEND_OPTION,
						Constant.web.friendOption,
						params, RespBase.class, NewFriendActivity.this, true);
			}
		}
	}

	@Override
	public void onEventMainThread(NotifyEvent event) {
		// Only "10" and "20" change the theme; other messages, including the "refreshFriengList"
		// this screen posts, are ignored by this handler.
		if (event.getMsg().equals("10")) {
			changeTheme("10");
		}
		if (event.getMsg().equals("20")) {
			changeTheme("20");
		}
	}

	/**
	 * Values other than "10" and "20" leave the background unchanged.
	 */
	void changeTheme(String game_type) {
		if (game_type.equals("10"))
			rl_topbar.setBackgroundResource(R.drawable.main_bg_topbar_dota);
		if (game_type.equals("20"))
			rl_topbar.setBackgroundResource(R.drawable.main_bg_topbar_lol);

	}
}
