/*
 * Lists the clubs of the user's school and sends a tap on a club either to its club screen or to a
 * join page. beforeInitView calls query_school_corps, and onSuccess under QUERY_SCHOOL_CORPS fills
 * the list and gives each row a click handler. A tap checks the locally stored CorpsInfo records
 * for the current customer. A club found there triggers query_corpsplayer_info, whose response
 * maps the user's flags to an identity code and opens CorpsActivity. A club not found there opens
 * AddCorpsDetailActivity.
 */
package com.solvario.doloer.ui.school;

import com.solvario.doloer.base.Constant;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.core.util.JsonUtil;
import com.core.util.NetUtil;
import com.core.util.SPUtil;
import com.core.util.T;
import com.core.util.network.GsonCallback;
import com.core.util.network.RespBase;
import com.core.util.network.VolleyHelper;
import com.solvario.doloer.R;
import com.solvario.doloer.base.BaseCompatActivity;
import com.solvario.doloer.base.BeanHelper;
import com.solvario.doloer.bean.CorpsRespCorpsPlayerDetail;
import com.solvario.doloer.bean.SchoolRespSchoolCorps;
import com.solvario.doloer.config.AppConfig;
import com.solvario.doloer.event.NotifyEvent;
import com.solvario.doloer.ormlite.bean.CorpsInfo;
import com.solvario.doloer.ormlite.db.CorpsInfoDao;
import com.solvario.doloer.ui.corps.AddCorpsDetailActivity;
import com.solvario.doloer.ui.corps.CorpsActivity;
import com.solvario.doloer.view.commonadapter.BaseAdapterHelper;
import com.solvario.doloer.view.commonadapter.QuickAdapter;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.utils.L;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SchoolCorpsListActivity extends BaseCompatActivity implements
		GsonCallback<RespBase>, OnClickListener {
	LinearLayout ll_back, ll_more;
	RelativeLayout rl_topbar;
	ListView lv_schoolCorpsList,lv_corpsMemList;
	/**
	 * corps_id carries the tapped club from the row handler to the QUERY_CORPSPLAYER_INFO branch
	 * of onSuccess.
	 */
	String cust_id, school_id, game_type, corps_id, corps_identity, corps_nm;
	private List<SchoolRespSchoolCorps> mDatas = new ArrayList<SchoolRespSchoolCorps>();
	private QuickAdapter<SchoolRespSchoolCorps> mAdapter;
	// 网络请求
	VolleyHelper mV;
	/**
	 * Both requests share one callback, and onSuccess switches on these codes to tell the list
	 * response from the player-info response.
	 */
	static final int QUERY_CORPSPLAYER_INFO = 0x100;
	static final int QUERY_SCHOOL_CORPS = 0x101;

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
	}

	@Override
	public void setContentLayout() {
		setContentView(R.layout.school_activity_school_corps_list);
	}

	@Override
	public void beforeInitView() {
		cust_id = SPUtil.get(this, "cust_id", "1");
		// game_type defaults to "10" and selects the top bar background in afterInitView.
		game_type = SPUtil.get(this, "game_type", "10");
		school_id = SPUtil.get(this, "school_id", "1");
		mV = VolleyHelper.getInstance(this);
		query_school_corps();
	}

	@Override
	public void initView() {
		ll_back = findView(this, R.id.ll_back);
		rl_topbar = findView(this, R.id.rl_topbar);
		ll_more = findView(this, R.id.ll_more);
		lv_schoolCorpsList = findView(this, R.id.lv_schoolCorpsList);
	}

	@Override
	public void afterInitView(Bundle savedInstanceState) {
		changeTheme(game_type);
	}

	@Override
	public void bindListener() {
		ll_back.setOnClickListener(this);
		ll_more.setOnClickListener(this);
	}

	@Override
	public void onDestroyOpt() {
	}

	@Override
	public void onClick(View view) {
		// Only ll_back has a case here; clicks on any other id do nothing.
		switch (view.getId()) {
		case R.id.ll_back:
			finish();
			break;
		}
	}

	@Override
	public void onSuccess(int reqcode, RespBase result) {
		switch (reqcode) {
		case QUERY_SCHOOL_CORPS:
			List<SchoolRespSchoolCorps> schoolCorpsList = JsonUtil.jsonToList(
					result.getResultData().toString(),
					new TypeToken<List<SchoolRespSchoolCorps>>() {
					}.getType());
			// 显示学校社团列表
			if (mDatas != null) {
				mDatas.clear();
			}
			// An empty response leaves the list cleared and sets no new adapter.
			if (schoolCorpsList.size() > 0) {
				mDatas = schoolCorpsList;
				mAdapter = new QuickAdapter<SchoolRespSchoolCorps>(this,
						R.layout.school_item_corps_list, mDatas) {
					@Override
					protected void convert(BaseAdapterHelper helper,
							final SchoolRespSchoolCorps item) {
						helper.setImageUrl(R.id.school_corpslist_riv_portrait,
								item.getCorps_icon(),
								AppConfig.DEFAULT_IMG_OPTIONS_PERSON);
						helper.setText(R.id.school_corpslist_tv_name,
								item.getCorps_nm());
						// Game type "10" gets one icon, and every other value, including "20",
						// gets the other.
						helper.setImageResource(
								R.id.school_corpslist_iv_gametype,
								item.getGame_type().equals("10") ? R.drawable.login_icon_dota
										: R.drawable.login_icon_lol);
						helper.setOnClickListener(R.id.rl_corpsItem,
								new OnClickListener() {

									@Override
									public void onClick(View v) {
										// The tapped item's id is kept in the field so that the
										// player-info response can pass it to CorpsActivity.
										corps_id = item.getCorps_id();
										boolean isInCorps = false;
										// 判断社团信息是否已存在本机
										CorpsInfoDao corpsInfoDao = new CorpsInfoDao(
												SchoolCorpsListActivity.this);
										// The lookup uses the cust_id stored in preferences, with
										// the same "1" default as the field.
										List<CorpsInfo> corpsInfoList = corpsInfoDao
												.queryByCustId((String) SPUtil
														.get(SchoolCorpsListActivity.this,
																"cust_id", "1"));
										if (!corpsInfoList.isEmpty()) {
											// The loop never breaks, so duplicate CorpsInfo rows
											// for one club send the player-info request once for
											// each matching row.
											for (int j = 0, cl = corpsInfoList.size(); j < cl; j++) {
												if (corpsInfoList.get(j)
														.getCorps_id()
														.equals(corps_id)) {
													isInCorps = true;
													// 查询战队内部信息
													query_corpsplayer_info(
															cust_id, corps_id);
												}
											}
										}
										// The join page opens only when no stored record matches,
										// and the club id is passed as an extra.
										if (!isInCorps) {
											Intent intent = new Intent(
													SchoolCorpsListActivity.this,
													// 未入队，跳转到未入队界面
													AddCorpsDetailActivity.class);
											intent.putExtra("corps_id",
													corps_id);
											startActivity(intent);
										}

									}
								});
					}
				};
				lv_schoolCorpsList.setAdapter(mAdapter);
			}
			break;
		case QUERY_CORPSPLAYER_INFO:
			List<CorpsRespCorpsPlayerDetail> corpsPlayerDetailList = JsonUtil
					.jsonToList(result.getResultData().toString(),
							new TypeToken<List<CorpsRespCorpsPlayerDetail>>() {
							}.getType());
			// The flags are checked in order, and the first match wins: is_cap "Y" gives "10",
			// otherwise is_admin "Y" gives "20", otherwise is_yn "Y" gives "30". For example,
			// is_cap "N" with is_admin "Y" yields "20". If no flag is "Y", the identity stays
			// empty. Only record 0 is read, so the response must hold at least one record.
			String tempIdentity = "";
			if (corpsPlayerDetailList.get(0).getIs_cap().equals("Y")) {
				tempIdentity = "10";
			} else if (corpsPlayerDetailList.get(0).getIs_admin().equals("Y")) {
				tempIdentity = "20";
			} else if (corpsPlayerDetailList.get(0).getIs_yn().equals("Y")) {
				tempIdentity = "30";
			}

			T.show(this, "tempIdentity:" + tempIdentity, 2000);
			Intent intent = new Intent(this, CorpsActivity.class);
			intent.putExtra("corps_id", corps_id); // 社团id
			intent.putExtra("corps_identity", tempIdentity); // 社团身份
			startActivity(intent);
			break;
		}
	}

	@Override
	public void onFailed(int reqcode, RespBase result) {

	}

	@Override
	public void onEventMainThread(NotifyEvent event) {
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
		// 根据不同模式改变主题
		if (game_type.equals("10")) {
			rl_topbar.setBackgroundResource(R.drawable.main_bg_topbar_dota);
		}
		if (game_type.equals("20")) {
			rl_topbar.setBackgroundResource(R.drawable.main_bg_topbar_lol);
		}
	}

	// 学校社团列表
	private void query_school_corps() {
		// With no network, a toast is shown and no request is sent, so the list stays empty.
		if (NetUtil.getNetworkState(this) == NetUtil.NETWORK_NONE) {
			T.simpleShow(this, "无网络连接");
		} else {
			Map<String, Object> params = BeanHelper.getReq(this,
					new String[] { "cust_id", cust_id, "school_id", school_id });
			L.i("schoolPrams", params.toString());
			T.show(this, params.toString(), 2000);
			mV.httpPost(QUERY_SCHOOL_CORPS,
					Constant.web.getSchoolCorps,
					params, RespBase.class, this, true);
		}
	}

	// 查询队内信息
	private void query_corpsplayer_info(String cust_id, String corps_id) {
		// Offline, a toast is shown and CorpsActivity is not opened for this tap.
		if (NetUtil.getNetworkState(this) == NetUtil.NETWORK_NONE) {
			T.simpleShow(this, "无网络连接");
		} else {
			// Asks for page 1 with size 100 for this customer and club; onSuccess reads only the
			// first returned record.
			Map<String, Object> params = BeanHelper.getReq(this,
					new String[] { "cust_id", cust_id, "corps_id", corps_id,
							"page", "1", "size", "100" });
			mV.httpPost(QUERY_CORPSPLAYER_INFO,
					Constant.web.getCorpsPlayerInfo,
					params, RespBase.class, this, true);
		}
	}
}
