/*
 * Shows one corps' member list in a pull-to-refresh list, loading it from the server a page of 10
 * at a time through VolleyHelper. The corps comes from the intent extras. Pulling down reloads
 * page 1 and replaces the rows, and pulling up requests the next page and appends it. The gesture
 * sets the isPullDown or isPullUp flag, and onSuccess and onFailed read these flags to choose
 * between replacing and appending. stopPulltoRefresh then clears them. The corps_identity extra
 * sets the action button's label, whether the manage button shows, and which screen a click opens.
 */
package com.solvario.doloer.ui.ass;

import com.solvario.doloer.base.Constant;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.core.util.JsonUtil;
import com.core.util.L;
import com.core.util.NetUtil;
import com.core.util.SPUtil;
import com.core.util.T;
import com.core.util.network.GsonCallback;
import com.core.util.network.RespBase;
import com.core.util.network.VolleyHelper;
import com.solvario.doloer.R;
import com.solvario.doloer.base.BaseCompatActivity;
import com.solvario.doloer.base.BeanHelper;
import com.solvario.doloer.bean.CorpsLvMember;
import com.solvario.doloer.bean.CorpsRespCorpsPlayerDetail;
import com.solvario.doloer.config.AppConfig;
import com.solvario.doloer.event.NotifyEvent;
import com.solvario.doloer.ui.corps.InviteCorpsMemActivity;
import com.solvario.doloer.ui.msg.PersonalDetailActivity;
import com.solvario.doloer.view.commonadapter.BaseAdapterHelper;
import com.solvario.doloer.view.commonadapter.QuickAdapter;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ManageAssListActivity extends BaseCompatActivity implements
		View.OnClickListener, GsonCallback<RespBase> {
	/**
	 * cust_id and game_type come from preferences, and the corps fields come from the launching
	 * intent.
	 */
	String cust_id, game_type, corps_id, corps_nm,corps_identity;
	LinearLayout ll_back, ll_manage;
	RelativeLayout rl_topbar;
	TextView tv_corps_nm, tv_requestAdd;
	private PullToRefreshListView lv_corpsMemList;
	private QuickAdapter<CorpsLvMember> mAdapter;
	private List<CorpsLvMember> mDatas = new ArrayList<CorpsLvMember>();
	VolleyHelper mV;
	/**
	 * Request code sent with every page query and checked in both callbacks.
	 */
	static final int QUERY_CORPSPLAYER_INFO = 0x100;
	private String page_size = "10";
	/**
	 * Number of the last page loaded successfully, so the next pull-up asks for page_count + 1.
	 */
	private int page_count = 1;
	private boolean isVisible = false; // 当前界面是否可见
	private boolean isPullDown = false; // 是否正在下拉刷新
	private boolean isPullUp = false; // 是否正在上拉刷新

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void setContentLayout() {
		setContentView(R.layout.ass_activity_manage_ass_list);
	}

	@Override
	public void beforeInitView() {
		// The defaults "1" and "10" apply when the preference was never saved.
		cust_id = SPUtil.get(this, "cust_id", 1 + "");
		game_type = SPUtil.get(this, "game_type", "10");
		mV = VolleyHelper.getInstance(this);
		// getExtras() must be non-null. corps_identity must also be non-null, because
		// afterInitView and onClick call equals on it.
		corps_id = getIntent().getExtras().getString("corps_id");
		corps_nm = getIntent().getExtras().getString("corps_nm");
		corps_identity = getIntent().getExtras().getString("corps_identity");
		// The first page is requested with both pull flags false, so its response replaces mDatas.
		query_corpsplayer_info(page_count + "", page_size);
		Log.e("page_count", page_count + "");
	}

	@Override
	public void initView() {
		ll_back = findView(this, R.id.ll_back);
		rl_topbar = findView(this, R.id.rl_topbar);
		tv_corps_nm = findView(this, R.id.tv_corps_nm);
		lv_corpsMemList = findView(this,
				R.id.lv_corpsMemList);
		tv_requestAdd = findView(this,R.id.tv_requestAdd);
		ll_manage = findView(this,R.id.ll_manage);
	}

	@Override
	public void afterInitView(Bundle savedInstanceState) {
		changeTheme(game_type);
		//强制上拉下拉刷新
		lv_corpsMemList.setMode(PullToRefreshBase.Mode.BOTH);
		tv_corps_nm.setText(corps_nm);
		//=======控制不同界面显示按钮==========
		if (corps_identity.equals("30")) {
			tv_requestAdd.setText("推荐好友");
			ll_manage.setVisibility(View.INVISIBLE);
		} else if (corps_identity.equals("40")) {
			tv_requestAdd.setText("申请加入");
			ll_manage.setVisibility(View.INVISIBLE);
		} else {
			tv_requestAdd.setText("添加成员");
			ll_manage.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void bindListener() {
		ll_back.setOnClickListener(this);
		ll_manage.setOnClickListener(this);
		tv_requestAdd.setOnClickListener(this);
		// Bound once here, so a pull also retries a first page that failed.
		lv_corpsMemList
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					// 下拉刷新
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						Log.e("TAG", "onPullDownToRefresh");
						isPullDown = true;
						// Resetting to 1 restarts paging, and because isPullUp is false, onSuccess
						// clears the old rows first.
						page_count = 1;
						query_corpsplayer_info(page_count + "", page_size);
					}

					// 上拉加载
					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						Log.e("TAG", "onPullUpToRefresh");
						isPullUp = true;
						// page_count is not changed here; it only advances in stopPulltoRefresh
						// after success. For example, with page_count 1 this asks for "2", and a
						// failure leaves it at 1, so the next pull-up asks for "2" again.
						int temp_count = page_count + 1;
						L.e("page_count", temp_count + "");
						query_corpsplayer_info(temp_count + "", page_size);
					}
				});
	}

	@Override
	public void onSuccess(int reqcode, RespBase result) {
		if (reqcode == QUERY_CORPSPLAYER_INFO) {
			// =========下拉刷新的使用============
			if (!mDatas.isEmpty() && !isPullUp) {
				mDatas.clear();
			}
			// ================================
			// =========上拉刷新的使用============
			int count = 0;
			if (!mDatas.isEmpty()) {
				count = mDatas.size();
			}
			// =================================
			CorpsRespCorpsPlayerDetail assList = (CorpsRespCorpsPlayerDetail) JsonUtil.jsonToList(result.getResultData().toString(),
					new TypeToken<List<CorpsRespCorpsPlayerDetail>>() {
					}.getType()).get(0);
			for (CorpsLvMember member : assList.getList()) {
				mDatas.add(member);
			}
			// Each success builds a new adapter over the shared mDatas and sets it on the list.
			mAdapter = new QuickAdapter<CorpsLvMember>(this,
					R.layout.corps_item_memlist, mDatas) {
				@Override
				protected void convert(BaseAdapterHelper helper,
						final CorpsLvMember item) {
					helper.setText(R.id.tv_nm, item.getNick_nm());
					helper.setText(R.id.tv_signment, item.getSignature());
					helper.setImageUrl(R.id.riv_portrait,
							item.getCust_icon(), AppConfig.DEFAULT_IMG_OPTIONS_PERSON);
					// "Y" in getIs_cap() is checked before getIs_admin(), so a member with both
					// flags shows only the leader icon.
					if(item.getIs_cap().equals("Y")){
						helper.setImageResource(R.id.iv_identity, R.drawable.ic_corps_leader);
						helper.setVisible(R.id.iv_identity, true);
					}else if(item.getIs_admin().equals("Y")){
						helper.setImageResource(R.id.iv_identity, R.drawable.ic_corps_manager);
						helper.setVisible(R.id.iv_identity, true);
					}else{
						helper.setVisible(R.id.iv_identity, false);
					}
					helper.setOnClickListener(R.id.item_corpsList, new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							Intent intent = new Intent(ManageAssListActivity.this, PersonalDetailActivity.class);
							intent.putExtra("cust_id", item.getCust_id());
							startActivity(intent);
						}
					});
				}
			};
			lv_corpsMemList.setAdapter(mAdapter);
			// For example, with 10 rows shown and 10 more added, count is 10, so row 9, the old
			// last row, is selected and the list does not jump back to the top.
			if (!mDatas.isEmpty() && isPullUp) {
				lv_corpsMemList.getRefreshableView().setSelection(count - 1);
			}
			// Passing true lets a pull-up that succeeded advance page_count.
			stopPulltoRefresh(true);
		}

	}

	/**
	 * 停止上拉或下拉操作
	 */
	public void stopPulltoRefresh(boolean isRefresh) {
		// When isRefresh is true, mAdapter must already be set, because it is notified for
		// whichever flag is active.
		if (isPullDown) {
			isPullDown = false;
			if (isRefresh) {
				mAdapter.notifyDataSetChanged();
			}
			// Hides the pull indicator; without this call the list stays in its refreshing state.
			lv_corpsMemList.onRefreshComplete();
			L.i("PullDown", "PullDown");
		}
		if (isPullUp) {
			isPullUp = false;
			if (isRefresh) {
				mAdapter.notifyDataSetChanged();
				// page_count advances only on a pull-up that succeeded.
				page_count++;
			}
			lv_corpsMemList.onRefreshComplete();
			L.i("PullUp", "PullUp");
		}
	}

	@Override
	public void onFailed(int reqcode, RespBase result) {
		if (reqcode == QUERY_CORPSPLAYER_INFO) {
			T.simpleShow(this, result.getDescription()
					.toString());
			L.i("TeamFragResultdata", result.getResultData().toString());
			if (!isPullUp && mAdapter == null) { // rows already shown keep their adapter
				// mAdapter is null only before any success, so mDatas is empty here. This adapter
				// with an empty convert gives the list an adapter with zero rows.
				mAdapter = new QuickAdapter<CorpsLvMember>(this,
						R.layout.corps_item_memlist, mDatas) {
					@Override
					protected void convert(BaseAdapterHelper helper,
							CorpsLvMember item) {

					}
				};
				lv_corpsMemList.setAdapter(mAdapter);
				stopPulltoRefresh(true);
				mAdapter.notifyDataSetChanged();
			}
			// If the block above ran, the flags are already cleared and this call does nothing.
			// With false, a failed pull-up leaves page_count unchanged.
			stopPulltoRefresh(false);
		}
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
		case R.id.tv_requestAdd:
			// "10" or "20" opens the invite screen, and "40" opens the join request screen. Any
			// other value, "30" included, does nothing.
			if (corps_identity.equals("10")||corps_identity.equals("20")) {
				//跳转到邀请加入社团界面
				Intent it1 = new Intent(ManageAssListActivity.this, InviteCorpsMemActivity.class);
				it1.putExtra("corps_nm", corps_nm);
				it1.putExtra("corps_id", corps_id);
				it1.putExtra("corps_identity", corps_identity);//什么身份到邀请加入社团界面
				it1.putExtra("title", "添加社团成员");
				startActivity(it1);
			}else if(corps_identity.equals("40")){
				Intent it1 = new Intent(ManageAssListActivity.this, AssSubmitRequestActivity.class);
				it1.putExtra("corps_nm", corps_nm);
				it1.putExtra("corps_id", corps_id);
				startActivity(it1);
			}
			break;
		case R.id.ll_manage:
			// This button is only visible when corps_identity is neither "30" nor "40".
			Intent it2 = new Intent(ManageAssListActivity.this, AssManagementActivity.class);
			it2.putExtra("corps_nm", corps_nm);
			it2.putExtra("corps_id", corps_id);
			it2.putExtra("corps_identity", corps_identity);
			startActivity(it2);
			break;
		default:
			break;
		}
	}

	@Override
	public void onEventMainThread(NotifyEvent event) {

		// Changes only the top bar; the game_type field read at start is not updated.
		if (event.getMsg().equals("10")) {
			changeTheme("10");
		}
		if (event.getMsg().equals("20")) {
			changeTheme("20");

		}
		if (event.getMsg().equals("refreshAssList")) {
			// Reloads from page 1 with both flags false, so the list is replaced, not appended.
			page_count = 1;
			query_corpsplayer_info(page_count + "", page_size);
		}
	}

	/**
	 * 根据游戏主题改变样式
	 * 
	 * @param game_type
	 */
	void changeTheme(String game_type) {
		// Values other than "10" and "20" leave the background unchanged.
		if (game_type.equals("10")) {
			// =============dota===============
			rl_topbar.setBackgroundResource(R.drawable.main_bg_topbar_dota);
		}
		if (game_type.equals("20")) {
			// =============lol===============
			rl_topbar.setBackgroundResource(R.drawable.main_bg_topbar_lol);
		}
	}

	/**
	 * 分页查询社团成员列表
	 * 
	 * <p>
	 * cust_id(string):员工customer_id<br>
	 * corps_id(string):社团id<br>
	 * </p>
	 * <p>
	 * page(string):查询页码<br>
	 * size(string):每页显示条数<br>
	 * </p>
	 */
	private void query_corpsplayer_info(String page, String size) {
		// With no network only a toast is shown and no callback follows, so a pull is ended here.
		if (NetUtil.getNetworkState(this) == NetUtil.NETWORK_NONE) {
			T.simpleShow(this,
					"无网络连接");
			stopPulltoRefresh(false);
		} else {
			// Name/value pairs are passed in order; page and size are sent as strings.
			Map<String, Object> params = BeanHelper.getReq(this, "cust_id",
					cust_id, "corps_id", corps_id, "page", page, "size", size);
			// The response comes back to this activity's onSuccess or onFailed with
			// QUERY_CORPSPLAYER_INFO as the request code.
			mV.httpPost(QUERY_CORPSPLAYER_INFO,
					Constant.web.getCorpsPlayerInfo, params,
					RespBase.class, this, true);
		}
	}
}
