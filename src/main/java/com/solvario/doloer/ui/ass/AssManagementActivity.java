/*
 * Lists a club's members from the server and lets the user tick members and remove them after
 * confirming, with links to the transfer-leader and appoint-administrator screens. beforeInitView
 * reads cust_id and game_type from preferences and corps_id and corps_identity from the intent,
 * then starts the member query. onSuccess builds a QuickAdapter over the returned members and
 * resets the selection state. Checkbox taps flip entries in the shared isSelected map. On confirm,
 * the ticked members' ids go into a delete request. A successful delete queries the list again and
 * posts a refreshAssList event.
 */
package com.solvario.doloer.ui.ass;

import com.solvario.doloer.base.Constant;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.core.util.JsonUtil;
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
import com.solvario.doloer.bean.CorpsLvMember;
import com.solvario.doloer.bean.CorpsRespCorpsPlayerDetail;
import com.solvario.doloer.config.AppConfig;
import com.solvario.doloer.event.NotifyEvent;
import com.solvario.doloer.ui.corps.CorpsManagerAppointActivity;
import com.solvario.doloer.ui.corps.TransferCorpsLeaderActivity;
import com.solvario.doloer.utils.DialogHelper;
import com.solvario.doloer.view.commonadapter.BaseAdapterHelper;
import com.solvario.doloer.view.commonadapter.QuickAdapter;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.utils.L;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AssManagementActivity extends BaseCompatActivity implements GsonCallback<RespBase>, View.OnClickListener {
	/**
	 * cust_id comes from preferences and falls back to "1"; corps_id and corps_identity come from
	 * the launching intent's extras.
	 */
	String cust_id, corps_id, corps_nm, corps_identity, game_type;
	VolleyHelper mV;
	LinearLayout ll_back, ll_complete, ll_manage;
	RelativeLayout rl_topbar;
	TextView tv_requestAdd, tv_transferTeamLeader, tv_appointAdministrator;
	ListView lv_corpsMemList;
	private List<CorpsLvMember> mDatas = new ArrayList<CorpsLvMember>();
	private QuickAdapter<CorpsLvMember> mAdapter;
	/**
	 * Reused buffer of member ids for the delete request; it is cleared before each confirmed
	 * removal.
	 */
	List<String> cust = new ArrayList<String>();
	/**
	 * Request codes are passed to httpPost and handed back to onSuccess and onFailed, which use
	 * them to tell the member query from the delete.
	 */
	static final int QUERY_CORPSPLAYER_INFO = 0x100;
	static final int QUERY_CORPSPLAYER_DELETE = 0x101;
	/**
	 * Maps adapter position to checked state. Because it is static, every instance of this
	 * activity shares it. Each list load writes false for positions 0 to size-1.
	 */
	private static HashMap<Integer, Boolean> isSelected = new HashMap<Integer, Boolean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void setContentLayout() {
		setContentView(R.layout.ass_activity_ass_management);
	}

	@Override
	public void beforeInitView() {
		cust_id = SPUtil.get(this, "cust_id", "1");
		game_type = SPUtil.get(this, "game_type", "10");
		mV = VolleyHelper.getInstance(this);

		corps_id = getIntent().getExtras().getString("corps_id");
		corps_identity = getIntent().getExtras().getString("corps_identity");

		// Only starts the fetch; the list itself is filled in onSuccess when the response arrives.
		query_corpsplayer_info(cust_id, corps_id);

	}

	@Override
	public void initView() {
		ll_back = findView(this, R.id.ll_back);
		ll_complete = findView(this, R.id.ll_complete);
		rl_topbar = findView(this, R.id.rl_topbar);
		ll_manage = findView(this, R.id.ll_manage);
		lv_corpsMemList = findView(this, R.id.lv_corpsMemList);
		tv_requestAdd = findView(this, R.id.tv_requestAdd);
		tv_transferTeamLeader = findView(this, R.id.tv_transferTeamLeader);
		tv_appointAdministrator = findView(this, R.id.tv_appointAdministrator);

	}

	@Override
	public void afterInitView(Bundle savedInstanceState) {
		changeTheme(game_type);
		// The management row is shown only when corps_identity is "10", and hidden for any other
		// value. The extra must be present, since equals is called on it.
		if (corps_identity.equals("10")) {
			ll_manage.setVisibility(View.VISIBLE);
		} else {
			ll_manage.setVisibility(View.GONE);
		}
	}

	@Override
	public void bindListener() {
		ll_back.setOnClickListener(this);
		ll_complete.setOnClickListener(this);
		tv_requestAdd.setOnClickListener(this);
		tv_transferTeamLeader.setOnClickListener(this);
		tv_appointAdministrator.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		// Despite its id, this button removes the ticked members once the dialog is confirmed.
		case R.id.tv_requestAdd:

			DialogHelper.showDialog(AssManagementActivity.this, "提醒", "确认将选中成员移出社团？",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							cust.clear();
							int length = mDatas.size();
							for (int i = 0; i < length; i++) {
								// isSelected.get(i) is unboxed, so every position in mDatas needs
								// an entry, which onSuccess writes. Example: {0:false, 1:true,
								// 2:true} puts the cust ids of members 1 and 2 into cust.
								if (isSelected.get(i)) {
									cust.add(mDatas.get(i).getCust_id());
								}
							}

							// The request is sent even when nothing is ticked; in that case cust
							// is an empty list.
							query_corpsplayer_delete(cust_id, corps_id, cust,
									"10");
							dialog.dismiss();
						}
					}, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			break;
		case R.id.ll_complete:
			finish();
			break;
		case R.id.tv_transferTeamLeader:
			Intent it = new Intent(AssManagementActivity.this,
					TransferCorpsLeaderActivity.class);
			it.putExtra("corps_id", corps_id);
			startActivity(it);
			break;
		case R.id.tv_appointAdministrator:
			Intent it1 = new Intent(AssManagementActivity.this,
					CorpsManagerAppointActivity.class);
			it1.putExtra("corps_id", corps_id);
			it1.putExtra("room_type", "30");
			startActivity(it1);
			break;

		default:
			break;
		}
	}

	@Override
	public void onDestroyOpt() {

	}

	@Override
	public void onSuccess(int reqcode, RespBase result) {
		if (reqcode == QUERY_CORPSPLAYER_INFO) {
			// The result data is parsed as a list of detail objects, and only the first element's
			// member list is used.
			List<CorpsRespCorpsPlayerDetail> list = JsonUtil.jsonToList(result
					.getResultData().toString(),
					new TypeToken<List<CorpsRespCorpsPlayerDetail>>() {
					}.getType());
			int length = list.get(0).getList().size();
			// Every position starts unselected before the adapter is built, so ticks from an
			// earlier load do not carry over to rows at those positions.
			for (int i = 0; i < length; i++) {
				isSelected.put(i, false);
			}
			// Each load replaces mDatas and creates a new adapter, rather than updating the old
			// one.
			mDatas = list.get(0).getList();
			mAdapter = new QuickAdapter<CorpsLvMember>(this,
					R.layout.corps_item_management, mDatas) {
				@Override
				protected void convert(final BaseAdapterHelper helper,
						CorpsLvMember item) {
					helper.setText(R.id.tv_nm, item.getNick_nm());
					helper.setText(R.id.tv_signment, item.getSignature());
					helper.setImageUrl(R.id.riv_portrait, item.getCust_icon(),
							AppConfig.DEFAULT_IMG_OPTIONS_PERSON);
					// The captain row shows the leader icon and hides its checkbox, so the captain
					// cannot be ticked. Admin rows show the manager icon and other rows show no
					// icon; both keep the checkbox. is_cap and is_admin must be non-null.
					if (item.getIs_cap().equals("Y")) {
						helper.setImageResource(R.id.iv_identity,
								R.drawable.ic_corps_leader);
						helper.setVisible(R.id.iv_identity, true);
						helper.setViewVisibility(R.id.cb_select, false);
					} else if (item.getIs_admin().equals("Y")) {
						helper.setImageResource(R.id.iv_identity,
								R.drawable.ic_corps_manager);
						helper.setVisible(R.id.iv_identity, true);
						helper.setViewVisibility(R.id.cb_select, true);
					} else {
						helper.setVisible(R.id.iv_identity, false);
						helper.setViewVisibility(R.id.cb_select, true);
					}
					helper.setChecked(R.id.cb_select, isSelected.get(helper.getPosition())); // recycled rows show this row's selection
					helper.setOnClickListener(R.id.cb_select,
							new View.OnClickListener() {
								@Override
								public void onClick(View arg0) {
									// Toasts the row position and its state before the toggle, for
									// example "3||false".
									T.show(AssManagementActivity.this, helper
											.getPosition()
											+ "||"
											+ isSelected.get(helper
													.getPosition()), 2000);
									// The checkbox is first set to the inverse of the stored
									// state, then the map is flipped to match, so view and map
									// agree. Example: position 3 stored as false becomes checked,
									// and then 3 maps to true.
									helper.setChecked(
											R.id.cb_select,
											!isSelected.get(helper
													.getPosition()));
									if (isSelected.get(helper.getPosition())) {
										isSelected.put(helper.getPosition(),
												false);
									} else {
										isSelected.put(helper.getPosition(),
												true);
									}
								}
							});
				}
			};
			lv_corpsMemList.setAdapter(mAdapter);
		}
		// After a removal the list is fetched again, and refreshAssList is posted for any
		// subscribers.
		if (reqcode == QUERY_CORPSPLAYER_DELETE) {
			T.simpleShow(this, "成功移除该成员！");
			query_corpsplayer_info(cust_id, corps_id);
			EventBus.getDefault().post(new NotifyEvent("refreshAssList"));
		}
	}

	@Override
	public void onFailed(int reqcode, RespBase result) {
		// Only delete failures show a message; a failed member query shows nothing.
		if (reqcode == QUERY_CORPSPLAYER_DELETE) {
			T.simpleShow(this, "移除操作失败！");
		}
	}

	@Override
	public void onEventMainThread(NotifyEvent event) {
		if (event.getMsg().equals("10")) {
			changeTheme("10");
		}
		if (event.getMsg().equals("20")) {
			changeTheme("20");
		}
		// refreshAssList reloads the member list; "10" and "20" switch the top bar theme.
		if (event.getMsg().equals("refreshAssList")) {
			query_corpsplayer_info(cust_id, corps_id);
		}
	}

	/**
	 * "10" selects the dota top-bar drawable and "20" the lol one. Any other value leaves the
	 * background as it is.
	 */
	void changeTheme(String game_type) {
		if (game_type.equals("10")) {
			rl_topbar.setBackgroundResource(R.drawable.main_bg_topbar_dota);
		}
		if (game_type.equals("20")) {
			rl_topbar.setBackgroundResource(R.drawable.main_bg_topbar_lol);
		}
	}

	// 社团成员列表
	private void query_corpsplayer_info(String cust_id, String corps_id) {
		// With no network, only a toast is shown and no request is sent.
		if (NetUtil.getNetworkState(this) == NetUtil.NETWORK_NONE) {
			T.simpleShow(this, "无网络连接");
		} else {
			// Requests page 1 with size 100.
			Map<String, Object> params = BeanHelper.getReq(this, "cust_id",
					cust_id, "corps_id", corps_id, "page", "1", "size", "100");
			mV.httpPost(QUERY_CORPSPLAYER_INFO, Constant.web.getCorpsPlayerInfo,
					params, RespBase.class, this, true);
		}

	}

	// 社团成员移除
	private void query_corpsplayer_delete(String cust_id, String corps_id,
										  List<String> corps_cust_id, String manager_type) {
		if (NetUtil.getNetworkState(this) == NetUtil.NETWORK_NONE) {
			T.simpleShow(this, "无网络连接");
		} else {
			// corps_cust_id is passed as the whole id list, not as a single string.
			Map<String, Object> params = BeanHelper.getReq(this, 3,
					"corps_cust_id", corps_cust_id, "cust_id", cust_id,
					"corps_id", corps_id, "manager_type", manager_type);
			L.i("corpsmanagement-params", params.toString());
			// Debug builds also toast the request parameters.
			if (BuildConfig.DEBUG)
				T.show(this, params.toString(), 2000);
			mV.httpPost(QUERY_CORPSPLAYER_DELETE,
					Constant.web.manageCorpsMember, params, RespBase.class,
					this, true);
		}

	}

}
