/*
 * Shows the applications for one corps, named by the corps_id extra, and lets the viewer accept or
 * refuse the pending ones. beforeInitView reads the stored cust_id and game_type and the corps_id
 * and title extras, then sends the list request. onSuccess tells responses apart by request code:
 * a list response rebuilds the adapter, and an accept or refuse response re-queries the list and
 * posts a refresh NotifyEvent chosen by title. The top bar background follows game_type at start
 * and any later "10" or "20" NotifyEvent.
 */
package com.solvario.doloer.ui.corps;

import com.solvario.doloer.base.Constant;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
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
import com.solvario.doloer.BuildConfig;
import com.solvario.doloer.R;
import com.solvario.doloer.base.BaseCompatActivity;
import com.solvario.doloer.base.BeanHelper;
import com.solvario.doloer.bean.CorpsRespAdministrationList;
import com.solvario.doloer.config.AppConfig;
import com.solvario.doloer.event.NotifyEvent;
import com.solvario.doloer.ui.msg.PersonalDetailActivity;
import com.solvario.doloer.view.commonadapter.BaseAdapterHelper;
import com.solvario.doloer.view.commonadapter.QuickAdapter;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CorpsAdministrationActivity extends BaseCompatActivity implements
		GsonCallback<RespBase>, OnClickListener {
	/**
	 * View fields are found in initView and are null until then.
	 */
	LinearLayout ll_back;
	ListView mListView;
	RelativeLayout rl_topbar;
	TextView tv_label;

	/**
	 * cust_id comes from SPUtil (default "1") and is sent as cust_id in both requests; corps_id
	 * and title come from the starting Intent's extras.
	 */
	String cust_id;
	String corps_id;
	String game_type;
	String title;

	VolleyHelper mV;
	/**
	 * Request codes passed to httpPost come back in onSuccess and onFailed to tell the two
	 * responses apart, so they must stay distinct.
	 */
	final int QUERY_ADMINISTRATION_LIST = 0x100;
	final int QUERY_NOTICE_OPTION = 0x101;

	private List<CorpsRespAdministrationList> mDatas = new ArrayList<CorpsRespAdministrationList>();
	private QuickAdapter<CorpsRespAdministrationList> mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void setContentLayout() {
		setContentView(R.layout.corps_activity_corps_administration);
	}

	@Override
	public void beforeInitView() {
		mV = VolleyHelper.getInstance(this);
		cust_id = SPUtil.get(this, "cust_id", "1");
		game_type = SPUtil.get(this, "game_type", "20");
		// The starting Intent must carry extras, or getExtras() returns null here.
		corps_id = getIntent().getExtras().getString("corps_id");
		title = getIntent().getExtras().getString("title");

		if (BuildConfig.DEBUG)
			T.show(this,
				cust_id + "||" + corps_id,
				2000);
		// Only the list request is sent here; the rows are built later in onSuccess when the
		// response arrives.
		query_administration_list(cust_id, corps_id);
	}

	@Override
	public void initView() {
		mListView = findView(this, R.id.lv_newfriends);
		ll_back = findView(this, R.id.ll_back);
		rl_topbar = findView(this, R.id.rl_topbar);
		tv_label = findView(this, R.id.tv_label);
	}

	@Override
	public void afterInitView(Bundle savedInstanceState) {
		// This uses game_type read in beforeInitView, so that hook must already have run.
		changeTheme(game_type);
		tv_label.setText(title);
	}

	@Override
	public void bindListener() {
		ll_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			this.finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onSuccess(int reqcode, RespBase result) {
		if (reqcode == QUERY_ADMINISTRATION_LIST) {
			if (mDatas != null)
				mDatas.clear();
			// The result data's string form is parsed as a JSON array; list.get(0) below is read
			// only after the empty check.
			List<CorpsRespAdministrationList> list = JsonUtil.jsonToList(
					result.getResultData().toString(),
					new TypeToken<List<CorpsRespAdministrationList>>() {
					}.getType());

			if (!list.isEmpty()) {
				if (BuildConfig.DEBUG)
					T.show(this,
						result.getResultData().toString() + list.size() + "||"
								+ list.get(0).getNick_nm() + "||",
						2000);
				L.i("NewFriendListResultData", list.get(0).toString());
			}

			// Each list response gets a new adapter over the new list, so the old adapter is
			// dropped rather than refreshed.
			mDatas = list;

			mAdapter = new QuickAdapter<CorpsRespAdministrationList>(this,
					R.layout.msg_item_new_friendlist, mDatas) {

                @Override
				protected void convert(BaseAdapterHelper helper, final CorpsRespAdministrationList item) {
					helper.setText(R.id.tv_name, item.getNick_nm());
					helper.setText(R.id.tv_signature, item.getNotices_remark2());
					helper.setImageUrl(R.id.riv_portrait, item.getCust_icon(),AppConfig.DEFAULT_IMG_OPTIONS_LIST);
					// A cust_sex of "10" picks the boy icon; any other value picks the girl icon.
					helper.setImageResource(R.id.iv_sex, item.getCust_sex()
							.equals("10") ? R.drawable.login_icon_boy
							: R.drawable.login_icon_girl);
					helper.setVisible(R.id.iv_gametype2, false);
					helper.setVisible(R.id.iv_gametype1, false);
					// Status "00" shows the accept and refuse buttons, "10" and "20" hide them and
					// show a status text, and any other status changes neither view.
					if (item.getNotices_status().equals("00")) {
						helper.setVisible(R.id.tv_status, false);
						helper.setVisible(R.id.rl_apply, true);
						helper.setOnClickListener(R.id.tv_accept,
								new OnClickListener() { // 同意申请

									public void onClick(View arg0) {
										if (BuildConfig.DEBUG)
											T.show(CorpsAdministrationActivity.this,
										
												item.getCust_id()
														+ "||"
														+ item.getCorps_id()
														+ "||"
														+ item.getNotices_id()
														+ "||"
														+ item.getNotices_type(),
												2000);
										// Accepting sends notices_status "10" for this notice,
										// with the viewer's cust_id as cust_id and the applicant's
										// as cust_send.
										query_notice_option(cust_id,
												item.getCust_id(),
												item.getCorps_id(),
												item.getNotices_id(), "10",
												item.getNotices_type()); // 10
																			// :ok;20:
																			// no
									}
								});
						helper.setOnClickListener(R.id.tv_refuse,
								new OnClickListener() { // 拒绝申请

									public void onClick(View arg0) {
										// Refusing sends the same fields as accepting, but with
										// notices_status "20".
										query_notice_option(cust_id,
												item.getCust_id(),
												item.getCorps_id(),
												item.getNotices_id(), "20",
												item.getNotices_type());

									}
								});

					} 
					else if (item.getNotices_status().equals("10")) {
						helper.setText(R.id.tv_status, "接受");
						helper.setVisible(R.id.tv_status, true);
						helper.setVisible(R.id.rl_apply, false);
					}
					else if (item.getNotices_status().equals("20")) {
						helper.setText(R.id.tv_status, "已拒绝");
						helper.setVisible(R.id.tv_status, true);
						helper.setVisible(R.id.rl_apply, false);
					} 
					
					// Tapping anywhere on the row opens PersonalDetailActivity for the applicant's
					// cust_id.
					helper.setOnClickListener(R.id.rl_newfriendItem,
							new OnClickListener() {

								public void onClick(View arg0) {
									Intent intent = new Intent(
											CorpsAdministrationActivity.this,
											PersonalDetailActivity.class);
									intent.putExtra("cust_id", item.getCust_id());
									startActivity(intent);
								}
							});

				}
			};

			mListView.setAdapter(mAdapter);
		}
		// After an accept or refuse succeeds, the list is re-queried so the row shows its new
		// status. A refresh event is posted only when title is exactly "战队审批" ("refreshCorpsList")
		// or "社团审批" ("refreshAssList").
		if (reqcode == QUERY_NOTICE_OPTION) {
			query_administration_list(cust_id, corps_id);
			if (title.equals("战队审批"))
				EventBus.getDefault().post(
						new NotifyEvent("refreshCorpsList"));
			else if (title.equals("社团审批"))
				EventBus.getDefault().post(
						new NotifyEvent("refreshAssList"));
		}
	}

	@Override
	public void onFailed(int reqcode, RespBase result) {
		// Only accept or refuse failures show a message; a failed list request leaves the screen
		// as it was.
		if (reqcode == QUERY_NOTICE_OPTION) {
			T.simpleShow(this, result.getDescription().toString());
		}
	}

	/**
	 * Sends nothing and shows a toast when there is no network or cust_id is empty; otherwise it
	 * posts cust_id and corps_id to corpsAdministrateList, with the result coming back under
	 * QUERY_ADMINISTRATION_LIST.
	 */
	void query_administration_list(String cust_id, String corps_id) {
		if (NetUtil.getNetworkState(CorpsAdministrationActivity.this) == NetUtil.NETWORK_NONE) {
			T.simpleShow(CorpsAdministrationActivity.this, "无网络连接");
		} else {
			Map<String, Object> params = BeanHelper.getReq(
					CorpsAdministrationActivity.this, 
					"cust_id", cust_id, 
					"corps_id", corps_id);
			L.i("querylist_params", params.toString());
			if (StringUtil.isEmpty(cust_id)) {
				T.show(CorpsAdministrationActivity.this, "cust_id为空" + cust_id,
						2000);
			} else {

				 mV.httpPost(QUERY_ADMINISTRATION_LIST,
				 Constant.web.corpsAdministrateList, params, RespBase.class,
				 CorpsAdministrationActivity.this, true);
			}

		}

	}

	/**
	 * Posts the decision on one notice to corpsNoticeOption with the same offline and
	 * empty-cust_id checks as the list query. The result comes back under QUERY_NOTICE_OPTION.
	 */
	void query_notice_option(String cust_id, String cust_send,
			String corps_id, String notices_id,
			String notices_status, String notices_type) {
		if (NetUtil.getNetworkState(CorpsAdministrationActivity.this) == NetUtil.NETWORK_NONE) {
			T.simpleShow(CorpsAdministrationActivity.this, "无网络连接");
		} else {
			Map<String, Object> params = BeanHelper.getReq(
					CorpsAdministrationActivity.this, 
					"cust_id", cust_id, 
					"cust_send", cust_send,
					"corps_id", corps_id,
					"notices_id", notices_id,
					"notices_status", notices_status,
					"notices_type", notices_type);
			L.i("querylist_params", params.toString());
			if (StringUtil.isEmpty(cust_id)) {
				T.show(CorpsAdministrationActivity.this, "fri_id为空" + cust_id,
						2000);
			} else {

				 mV.httpPost(QUERY_NOTICE_OPTION,
				 Constant.web.corpsNoticeOption, params, RespBase.class,
				 CorpsAdministrationActivity.this, true);
			}

		}

	}

	
	@Override
	public void onDestroyOpt() {

	}

	/**
	 * Only the messages "10" and "20" re-theme the bar; other NotifyEvent messages are ignored
	 * here.
	 */
	@Override
	public void onEventMainThread(NotifyEvent event) {
		if (event.getMsg().equals("10"))
			changeTheme("10");
		if (event.getMsg().equals("20"))
			changeTheme("20");
	}

	/**
	 * A game_type of "10" selects the dota top bar and "20" the lol one; any other value leaves
	 * the background as it was.
	 */
	void changeTheme(String game_type) {
		if (game_type.equals("10")) {
			rl_topbar.setBackgroundResource(R.drawable.main_bg_topbar_dota);

		}
		if (game_type.equals("20")) {
			rl_topbar.setBackgroundResource(R.drawable.main_bg_topbar_lol);

		}
	}
}
