/*
 * Shows a paged, filterable list of team rooms for the user's stored game role, and lets the user
 * open a room's details, join it or start its group chat. Every list load goes through
 * query_room_list, which posts the filters, page and sort order along with a request code. The
 * response comes back in onSuccess or onFailed: a room-list response rebuilds mDatas and the
 * adapter, a join response triggers a reload, and a room-info response opens the detail dialog.
 * The filter strings, key_words, order and page_count are fields shared by the toggles, the search
 * box, the sort dialog, pull-to-refresh and EventBus events, so each query reuses whatever values
 * they last held. page_count advances only when a pull-up load succeeds, inside stopPulltoRefresh.
 */
package com.solvario.doloer.ui.doloer.fragment;

import com.solvario.doloer.base.Constant;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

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
import com.solvario.doloer.base.BaseCompatFragment;
import com.solvario.doloer.base.BeanHelper;
import com.solvario.doloer.bean.AddLvRoomMemBean;
import com.solvario.doloer.bean.AddRespRoomMemList;
import com.solvario.doloer.bean.DoloerLvTeamBean;
import com.solvario.doloer.bean.DoloerRespRoomList;
import com.solvario.doloer.bean.DoloerTeamMemberBean;
import com.solvario.doloer.config.AppConfig;
import com.solvario.doloer.event.NotifyEvent;
import com.solvario.doloer.ui.me.AddRoleActivity;
import com.solvario.doloer.utils.DialogHelper;
import com.solvario.doloer.view.ClearEditText;
import com.solvario.doloer.view.commonadapter.BaseAdapterHelper;
import com.solvario.doloer.view.commonadapter.QuickAdapter;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import de.greenrobot.event.EventBus;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Group;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * @category 主界面 组队中心
 */
@SuppressLint("ValidFragment")
public class DoloerTabTeam extends BaseCompatFragment implements
		GsonCallback<RespBase>, View.OnClickListener {
	/**
	 * The list is set to refresh in both directions in afterInitView; pulling down reloads page 1
	 * and pulling up appends the next page.
	 */
	private PullToRefreshListView mListView;
	private LinearLayout ll_order, ll_select;
	private QuickAdapter<DoloerLvTeamBean> mAdapter;
	private QuickAdapter<AddLvRoomMemBean> mAdapter_dialog;
	/**
	 * Backing rows for the room list. The same list instance is handed to every adapter built in
	 * onSuccess and onFailed; it is cleared for page-1 loads and appended to on pull-up.
	 */
	private List<DoloerLvTeamBean> mDatas = new ArrayList<DoloerLvTeamBean>();
	/**
	 * Member rows for the room detail dialog; createRoomDetailDialog clears this list and refills
	 * it each time a dialog is built.
	 */
	private List<AddLvRoomMemBean> mDatas_dialog = new ArrayList<AddLvRoomMemBean>();
	ClearEditText cet_search;
	ImageView iv_order, iv_select;
	ToggleButton TogBtn_isSchool, TogBtn_isServer, TogBtn_isFull;
	RelativeLayout dialog_rl_room;
	private RelativeLayout rl_restpeople, rl_select, rl_up;
	TextView tv_leftnum, tv_submit;

	VolleyHelper mV;
	/**
	 * Request codes passed to httpPost; onSuccess and onFailed compare reqcode against them to
	 * tell the three responses apart.
	 */
	final int QUERY_ROOM_LIST = 0x100;
	final int QUERY_ATTEND_ROOM = 0x101;
	final int QUERY_DIALOG_ROOM_LIST = 0x102;

	/**
	 * Single shared instance returned by getInstance.
	 */
	static DoloerTabTeam fragment;
	String part_id;
	/**
	 * Stays empty until the remaining-people picker sets it; it is then sent as "limit_count" on
	 * every later query.
	 */
	String limit_count = "";
	String key_words = "";
	String game_type;

	String is_school = "N";// 筛选-校赛
	String is_server = "N";// 筛选-是否同服
	String is_full_room = "Y";// 筛选-是否满队
	String my_cust_id;
	String order;// 应答-排序字段
	/**
	 * Set by a row click just before room info is requested, and read by createRoomDetailDialog to
	 * pick the button: "10" join, "20" start chat, "30" full.
	 */
	String roomStatus = "10";

	/**
	 * Sort codes sent as "order"; the chosen one is kept in order so that later pull refreshes
	 * reuse it.
	 */
	final String ORDER_BY_TIME = "10";
	final String ORDER_BY_ZDL = "20";

	String page_size = "10";// 每页条数
	/**
	 * Last page loaded successfully. Pull-up asks for page_count + 1, and page_count only catches
	 * up after that load succeeds.
	 */
	int page_count = 1;// 第几页
	/**
	 * 0 while no bind-role prompt is open, 1 while one is showing, so repeated failed queries do
	 * not stack prompts.
	 */
	int dialog_count = 0;
	/**
	 * Built when a join is requested, then served by the group info provider registered after the
	 * join succeeds.
	 */
	Group tempGroup;

	private boolean isVisible = false;// 筛选-false不可见   true可见
	private boolean isFragmentVisible;// fragment是否可见
	/**
	 * Set by the refresh listener before its query and cleared by stopPulltoRefresh. isPullUp also
	 * tells onSuccess and onFailed to keep the existing rows.
	 */
	private boolean isPullDown = false;
	private boolean isPullUp = false;

	/**
	 * Lazily creates one static instance and returns that same instance on every later call.
	 */
	public static DoloerTabTeam getInstance() {
		if (fragment == null) {
			fragment = new DoloerTabTeam();
			return fragment;
		} else {
			return fragment;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.doloer_fragment_tab_team,
				null);
	}

	@Override
	public void beforeInitView() {
		// Obtains the helper before the views are found. setUserVisibleHint treats mV == null as
		// "not initialised yet".
		mV = VolleyHelper.getInstance(getActivity());
	}

	@Override
	public void initView() {
		mListView = findView(R.id.tab_lv_doloer);
		ll_order = findView(R.id.doloer_team_ll_order);
		ll_select = findView(R.id.doloer_team_ll_select);
		rl_select = findView(R.id.doloer_team_rl_select);
		rl_up = findView(R.id.doloer_team_rl_up);

		iv_order = findView(R.id.doloer_team_iv_order);
		iv_select = findView(R.id.doloer_team_iv_select);
		TogBtn_isSchool = findView(R.id.doloer_team_TogBtn_isSchool);
		TogBtn_isServer = findView(R.id.doloer_team_TogBtn_isServer);
		TogBtn_isFull = findView(R.id.doloer_team_TogBtn_ifFull);
		rl_restpeople = findView(R.id.rl_restpeople);
		tv_leftnum = findView(R.id.tv_leftnum);
		tv_submit = findView(R.id.tv_submit);

		cet_search = findView(R.id.doloer_cet_search);
	}

	@Override
	public void afterInitView() {
		// The ids are read from preferences, with defaults for a missing cust_id or game_type; a
		// missing part_id falls back to an empty string.
		my_cust_id = SPUtil.get(getActivity(), "cust_id",
				"11");// 应答-客户ID
	game_type = SPUtil.get(getActivity(), "game_type",
			"20");// 默认LOL
	part_id = SPUtil.get(getActivity(), "part_id", "");// 游戏角色ID
	
	page_count = 1;
	// The first load runs only when a role id is stored. This avoids query_room_list's bind-role
	// prompt at startup, although that prompt can still appear on later queries.
	if (!StringUtil.isEmpty(part_id)) {
		query_room_list(part_id, is_school, is_server, is_full_room,
				limit_count, page_count + "", page_size, ORDER_BY_TIME,
				key_words);
		order = ORDER_BY_TIME;
	}
	mListView.setMode(PullToRefreshBase.Mode.BOTH);
	// The toggles mirror the fields. For school and server, checked means "N"; for full room,
	// checked means "Y". With the defaults N, N and Y, all three toggles start checked.
	if (is_school.equals("N")) {
		TogBtn_isSchool.setChecked(true);
		L.i("is_school", is_school);
	} else {
		TogBtn_isSchool.setChecked(false);
		L.i("is_school", "WHY");
	}

	if (is_server.equals("N")) {
		TogBtn_isServer.setChecked(true);
	} else {
		TogBtn_isServer.setChecked(false);
	}

	if (is_full_room.equals("N")) {
		TogBtn_isFull.setChecked(false);
	} else {
		TogBtn_isFull.setChecked(true);
	}

	// 为ClearEditText绑定数据变化监听器
	cet_search.addTextChangedListener(new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start,
				int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Every edit to the search text restarts at page 1 in time order, so each typed or
			// deleted character sends a request.
			String content = cet_search.getText().toString();
			key_words = content;
			page_count = 1;
			query_room_list(part_id, is_school, is_server,
					is_full_room, limit_count, page_count
							+ "", page_size, ORDER_BY_TIME,
					content);
			order = ORDER_BY_TIME;

		};
	});

	}

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            isFragmentVisible = true;
            if (mV == null) {// 尚未初始化: afterInitView 会查询
                return;
            }
            // Each time the tab becomes visible after init, page 1 is reloaded in time order,
            // keeping the current filters and keywords.
            page_count = 1;
            query_room_list(part_id, is_school, is_server,
					is_full_room, limit_count, page_count + "",
					page_size, ORDER_BY_TIME, key_words);
			order = ORDER_BY_TIME;
        } else {
            isFragmentVisible = false;
        }
    }

	@Override
	public void bindListener() {
		rl_restpeople.setOnClickListener(this);
		tv_submit.setOnClickListener(this);
		
		// The toggle listeners only update the filter fields. No request is made until submit or
		// some other query runs.
		TogBtn_isSchool
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Unchecked sends "Y" and checked sends "N", matching how afterInitView
						// set the initial state.
						if (!isChecked) {
							is_school = "Y";
							L.i("isChecked", "Y");
						} else {
							is_school = "N";
							L.i("isChecked", "N");
						}

					}
				});

		TogBtn_isServer
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (!isChecked) {
							is_server = "Y";
						} else {
							is_server = "N";
						}
					}
				});

		TogBtn_isFull
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// This toggle uses the opposite mapping from the other two: checked is
						// "Y".
						if (isChecked) {
							is_full_room = "Y";
						} else {
							is_full_room = "N";
						}
					}
				});

		ll_order.setOnClickListener(this);
		ll_select.setOnClickListener(this);
		rl_up.setOnClickListener(this);
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				Log.e("TAG", "onPullDownToRefresh");
				// The flag is raised before the query so that stopPulltoRefresh ends this spinner
				// when the response or error arrives.
				isPullDown = true;
				page_count = 1;
				query_room_list(part_id, is_school, is_server,
						is_full_room, limit_count,
						page_count + "", page_size, order,
						key_words);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				Log.e("TAG", "onPullUpToRefresh");
				isPullUp = true;
				// page_count 在加载成功后才递增
				int temp_count = page_count + 1;
				// Example: with page_count 2, this requests page "3"; if it succeeds,
				// stopPulltoRefresh(true) raises page_count to 3, and if it fails, page_count
				// stays at 2.
				query_room_list(part_id, is_school, is_server,
						is_full_room, limit_count,
						temp_count + "", page_size, order,
						key_words);
			}
		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// 提交
		case R.id.tv_submit:
			// Submit toggles the filter panel, which closes it when open, empties the rows, and
			// reloads page 1 sorted by "20" with the current filters.
			setVisibility();
			clearListCache();
			page_count = 1;
			query_room_list(part_id, is_school, is_server,
					is_full_room, limit_count, page_count + "",
					page_size, ORDER_BY_ZDL, key_words);
			order = ORDER_BY_ZDL;
			break;
		// 综合排序
		case R.id.doloer_team_ll_order:
			AlertDialog.Builder builder = new AlertDialog.Builder(
					getActivity());
			// Item 0 maps to time order "10" and item 1 to "20"; either choice restarts at page 1.
			String orderModes[] = new String[] { "时间顺序", "战斗力最近" };
			builder.setItems(orderModes,
					new DialogInterface.OnClickListener() {
						public void onClick(
								DialogInterface dialog,
								int which) {
							page_count = 1;
							if (which == 0) {
								query_room_list(
										part_id,
										is_school,
										is_server,
										is_full_room,
										limit_count,
										page_count
												+ "",
										page_size,
										ORDER_BY_TIME,
										key_words);
								// The order is recorded after the query so that later pull
								// refreshes keep the same sort.
								order = ORDER_BY_TIME;
							} else {
								query_room_list(
										part_id,
										is_school,
										is_server,
										is_full_room,
										limit_count,
										page_count
												+ "",
										page_size,
										ORDER_BY_ZDL,
										key_words);
								order = ORDER_BY_ZDL;
							}

						}
					});
			builder.show();
			break;
		case R.id.doloer_team_ll_select:
			setVisibility();
			break;
		case R.id.rl_restpeople:
			final NumberPicker mPicker = new NumberPicker(
					getActivity());
			// The remaining-people count ranges over 0 to 9.
			mPicker.setMinValue(0);
			mPicker.setMaxValue(9);
			mPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
				@Override
				public void onValueChange(
						NumberPicker picker,
						int oldVal, int newVal) {
					// Every scroll writes both the label and limit_count immediately. The value
					// only reaches the server with the next query.
					tv_leftnum.setText(String
							.valueOf(newVal));
					limit_count = String
							.valueOf(newVal);
				}
			});

			AlertDialog mAlertDialog = new AlertDialog.Builder(
					getActivity())
					.setTitle("选择剩余人数")
					.setView(mPicker)
					.setPositiveButton(
							"确定",
							new DialogInterface.OnClickListener() {
								public void onClick(
										DialogInterface dialog,
										int which) {
									// The OK button fills in only while the label is still empty,
									// meaning the picker was never moved; in that case the
									// picker's current value, initially 0, is used.
									if (tv_leftnum.getText().toString().equals("")) {
										tv_leftnum.setText(String
												.valueOf(mPicker.getValue()));
										limit_count = String
												.valueOf(mPicker.getValue());
									}
								}
							}).create();
			mAlertDialog.show();
			break;
		case R.id.doloer_team_rl_up:
			rl_select.setVisibility(View.GONE);
			break;
		default:
			break;
		}

	}

	@Override
	public void onSuccess(int reqcode, RespBase result) {
		// A page-1 or search load replaces the rows, while a pull-up keeps them and appends the
		// new page.
		if (reqcode == QUERY_ROOM_LIST) {
			if (mDatas != null && !mDatas.isEmpty()) {
				if (!isPullUp) {
					mDatas.clear();
				}
			}
			T.simpleShow(getActivity(), result.getDescription().toString());
			T.show(getActivity(), result.getResultData().toString(), 2000);
			L.i("TeamFragResultdata", result.getResultData().toString());

			
			// A parse exception leaves list null, which the check below handles the same way as an
			// empty response.
			List<DoloerRespRoomList> list = null;
			try {
				list = JsonUtil
						.jsonToList(
								result.getResultData()
								.toString(),
								new TypeToken<List<DoloerRespRoomList>>() {
				}.getType());
			} catch (Exception e) {
			}
			// Only the first element's roomlist is read. An empty result goes to onFailed.
			if (list != null && !list.isEmpty() && !list.get(0).getRoomlist().isEmpty()) {
				L.i("TeamFragResultdata-List",
						list.get(0).getRoomlist().get(0).begin_date
								+ "||"
								+ list.get(0).getRoomlist().get(0).cust_id
								+ "||"
								+ list.get(0)
										.getRoomlist()
										.get(0).limit_cust
								+ "||"
								+ list.get(0)
										.getRoomlist()
										.get(0).now_cust
								+ "||");

				
				// Each room and its members are copied into view beans; for members, only the
				// captain flag, cust id and icon are carried over.
				for (int i = 0; i < list.get(0)
						.getRoomlist()
						.size(); i++) {
					int size = list.get(0)
							.getRoomlist()
							.get(i).list
							.size();
					List<DoloerTeamMemberBean> teamList = new ArrayList<DoloerTeamMemberBean>();
					for (int j = 0; j < size; j++) {
						DoloerTeamMemberBean bean = new DoloerTeamMemberBean();
						bean.setIs_captain(list.get(0)
								.getRoomlist()
								.get(i).list
								.get(j)
								.getIs_captain());
						bean.setPlayer_cust_id(list
								.get(0)
								.getRoomlist()
								.get(i).list
								.get(j)
								.getPlayer_cust_id());
						bean.setPlayer_icon(list
								.get(0)
								.getRoomlist()
								.get(i).list
								.get(j)
								.getPlayer_icon());
						teamList.add(bean);
					}
					DoloerLvTeamBean bean = new DoloerLvTeamBean(
							list.get(0).getRoomlist()
									.get(i).nick_nm,
							list.get(0).getRoomlist()
									.get(i).remark,
							list.get(0).getRoomlist()
									.get(i).server_id,
							list.get(0).getRoomlist()
									.get(i).server_nm,
							list.get(0).getRoomlist()
									.get(i).game_model,
							list.get(0).getRoomlist()
									.get(i).school_id,
							list.get(0).getRoomlist()
									.get(i).school_nm,
							list.get(0).getRoomlist()
									.get(i).now_cust,
							list.get(0).getRoomlist()
									.get(i).other,
							list.get(0).getRoomlist()
									.get(i).insert_date,
							list.get(0).getRoomlist()
									.get(i).cust_id,
							list.get(0).getRoomlist()
									.get(i).room_id,
							list.get(0).getRoomlist()
									.get(i).part_id,
							list.get(0).getRoomlist()
									.get(i).begin_date,
							list.get(0).getRoomlist()
									.get(i).limit_cust,
							list.get(0).getRoomlist()
									.get(i).room_type,
							teamList);
					L.i("CCCCCC-ROOM-INFO", list
							.get(0).getRoomlist().get(i).now_cust
							+ "||"
							+ list.get(0).getRoomlist().get(i).limit_cust
							+ "||"
							+ list.get(0).getRoomlist().get(i).remark
							+ "||"
							+ list.get(0).getRoomlist().get(i).list.size());

					mDatas.add(bean);
				}

				// Each successful load builds a fresh adapter over mDatas and sets it on the list.
				mAdapter = new QuickAdapter<DoloerLvTeamBean>(getActivity(), R.layout.doloer_item_teamlist, mDatas) {

					@Override
					protected void convert(final BaseAdapterHelper helper, final DoloerLvTeamBean item) {
						// Row views are reused, so slots 2 to 4 are made visible again and all
						// four avatars are reset to the default before this room's data is filled
						// in.
						helper.setViewVisibility(R.id.doloer_team_riv_palyer2, true);
						helper.setViewVisibility(R.id.doloer_team_riv_palyer3, true);
						helper.setViewVisibility(R.id.doloer_team_riv_palyer4, true);
						helper.setImageResource(R.id.doloer_team_riv_palyer1, R.drawable.default_attendant_avator);
						helper.setImageResource(R.id.doloer_team_riv_palyer2, R.drawable.default_attendant_avator);
						helper.setImageResource(R.id.doloer_team_riv_palyer3, R.drawable.default_attendant_avator);
						helper.setImageResource(R.id.doloer_team_riv_palyer4, R.drawable.default_attendant_avator);

						// The stored game type chooses the icon and the mode labels, and mode "20"
						// reads differently for each game. An unmatched type or mode leaves the
						// previous text in place.
						if (game_type.equals("10")) {
							helper.setImageResource(R.id.doloer_team_iv_gameicon, R.drawable.doloer_ic_item_dota);
							if (item.getGameModeId().equals("10")) {
								helper.setText(R.id.doloer_team_tv_gamemode, "匹配");
							}
							if (item.getGameModeId().equals("20")) {
								helper.setText(R.id.doloer_team_tv_gamemode, "天梯");
							}
							if (item.getGameModeId().equals("30")) {
								helper.setText(R.id.doloer_team_tv_gamemode, "其他");
							}
						} else if (game_type.equals("20")) {
							helper.setImageResource(R.id.doloer_team_iv_gameicon, R.drawable.doloer_ic_item_lol);
							if (item.getGameModeId().equals("10")) {
								helper.setText(R.id.doloer_team_tv_gamemode, "匹配");
							}
							if (item.getGameModeId().equals("20")) {
								helper.setText(R.id.doloer_team_tv_gamemode, "排位");
							}
							if (item.getGameModeId().equals("30")) {
								helper.setText(R.id.doloer_team_tv_gamemode, "其他");
							}
						}
						helper.setText(R.id.doloer_team_tv_nickname,
								item.getNickname());
						helper.setText(R.id.doloer_team_tv_signment,
								item.getSignment());
						helper.setText(
								R.id.doloer_team_tv_gameserver,
								item.getGameServerNm());
						helper.setText(
								R.id.doloer_team_tv_count,
								item.getNow_cust()
										+ "/"
										+ item.getLimit_cust());
						helper.setText(R.id.doloer_team_tv_school,
								" " + item.getSchoolNm());

						// Becomes true when my_cust_id matches any member, which switches the row
						// to the already-joined state.
						Boolean status = false;// 默认可以申请
						int count = 0;
						for (int i = 0, length = item.getList().size(); i < length; i++) {
							L.i("size", helper.getPosition()
									+ "||"
									+ item.getNickname()
									+ "||"
									+ length
									+ "||"
									+ item.getList()
											.get(i)
											.getPlayer_icon());
							if (my_cust_id.equals(item
									.getList().get(i).getPlayer_cust_id())) {
								status = true;
							}
							// The captain's icon goes into the large portrait, not into a player
							// slot.
							if (item.getList().get(i).getIs_captain()
									.equals("Y")) {
								helper.setImageUrl(
										R.id.doloer_team_riv_portrait,
										item.getList()
												.get(i)
												.getPlayer_icon(),
										AppConfig.DEFAULT_IMG_OPTIONS_LIST);
							}
							// Non-captains fill slots 1 to 4 in list order. A fifth non-captain
							// reaches the default branch and is not shown.
							if (item.getList().get(i).getIs_captain()
									.equals("N")) {
								if (count < length) {
									count++;
									switch (count) {
									case 1:							
										helper.setImageUrl(
												R.id.doloer_team_riv_palyer1,
												item.getList()
														.get(i)
														.getPlayer_icon(),
												AppConfig.DEFAULT_IMG_OPTIONS_LIST);
										break;
									case 2:
										helper.setImageUrl(
												R.id.doloer_team_riv_palyer2,
												item.getList()
														.get(i)
														.getPlayer_icon(),
												AppConfig.DEFAULT_IMG_OPTIONS_LIST);
										
										break;
									case 3:
										helper.setImageUrl(
												R.id.doloer_team_riv_palyer3,
												item.getList()
														.get(i)
														.getPlayer_icon(),
												AppConfig.DEFAULT_IMG_OPTIONS_LIST);
										break;
									case 4:
										helper.setImageUrl(
												R.id.doloer_team_riv_palyer4,
												item.getList()
														.get(i)
														.getPlayer_icon(),
												AppConfig.DEFAULT_IMG_OPTIONS_LIST);
										break;
									default:
										break;
									}
								}
							}
							// On the last pass, limit_cust hides the unused slots. Example: a
							// limit of 3 hides slots 3 and 4, leaving the portrait plus slots 1
							// and 2. Any value outside 2 to 4 leaves all four slots visible. This
							// runs only when the member list is non-empty.
							if (i == item.getList().size() - 1) {
								int limit_cust = StringUtil
										.toInt(item.getLimit_cust());
								switch (limit_cust) {
								case 2:
									helper.setViewVisibility(R.id.doloer_team_riv_palyer2, false);
									helper.setViewVisibility(R.id.doloer_team_riv_palyer3, false);
									helper.setViewVisibility(R.id.doloer_team_riv_palyer4, false);
									break;
								case 3:
									helper.setViewVisibility(R.id.doloer_team_riv_palyer3, false);
									helper.setViewVisibility(R.id.doloer_team_riv_palyer4, false);
									break;
								case 4:
									helper.setViewVisibility(R.id.doloer_team_riv_palyer4, false);
									break;
								default:
									break;
								}
							}
						}
						helper.setText(R.id.doloer_team_tv_time,
								item.getInsert_date());
						// Members get the full icon and a message, while everyone else gets the
						// attend icon, which sends a join request straight away.
						if (status) {
							helper.setImageResource(
									R.id.doloer_team_riv_status,
									R.drawable.doloer_team_ic_full);
							helper.setOnClickListener(
									R.id.doloer_team_riv_status,
									new View.OnClickListener() {
										@Override
										public void onClick(
												View view) {
											T.simpleShow(
													getActivity(),
													"已加入该房间");
										}
									});
						} else {
							helper.setImageResource(
									R.id.doloer_team_riv_status,
									R.drawable.doloer_team_ic_attend);
							helper.setOnClickListener(
									R.id.doloer_team_riv_status,
									new View.OnClickListener() {
										@Override
										public void onClick(
												View view) {
											queryAttendRoom(item
													.getRoom_id());
											// The group is built from the room id, the room
											// nickname and the first member's icon, for the
											// provider registered once the join succeeds.
											tempGroup = new Group(
													item.getRoom_id(),
													item.getNickname(),
													Uri.parse(item.getList()
															.get(0)
															.getPlayer_icon()));
										}
									});
						}
						// 弹窗
						final Boolean isAttend = status;
						// A row click sets roomStatus first and then requests room info. The
						// detail dialog opens only when that response reaches onSuccess.
						helper.setOnClickListener(R.id.doloer_item_rl_item, new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								if (isAttend) {
									roomStatus = "20";
								} else {
									// For non-members, other equal to "0" marks the room as full
									// ("30"); any other value allows joining ("10").
									if (item.getOther().equals("0")) {
										roomStatus = "30";
									} else {
										roomStatus = "10";
									}
								}
								if (NetUtil.getNetworkState(getActivity()) == NetUtil.NETWORK_NONE) {
									T.simpleShow(getActivity(), "无网络连接");
								} else {
									Map<String, Object> params = BeanHelper.getReq(
											getActivity(), "room_id",
											item.getRoom_id());
									// An empty room id shows a message instead of sending a
									// request.
									if (StringUtil.isEmpty(item.getRoom_id())) {
										T.show(getActivity(),
												"room_id为空" + item.getRoom_id(),
												2000);
									} else {
										mV.httpPost(QUERY_DIALOG_ROOM_LIST,
												Constant.web.getRoomInfo,
												params, RespBase.class,
												DoloerTabTeam.this, true);
									}
								}
							}
						});
					}
				};
				mListView.setAdapter(mAdapter);
				// This ends any running spinner; for a pull-up, it also advances page_count to the
				// page just loaded.
				stopPulltoRefresh(true);
				mAdapter.notifyDataSetChanged();  
				
			} else {// 无法解析或没有房间: 与失败相同
				// For non-pull-up loads, onFailed then empties the list; for a pull-up, the rows
				// already shown stay.
				onFailed(reqcode, result);
			}
		}
		// 加入队伍
		if (reqcode == QUERY_ATTEND_ROOM) {
			// After a successful join, part_id is reread and page 1 is reloaded in the current
			// order, so the joined room shows as joined.
			T.simpleShow(getActivity(), result.getDescription().toString());
			part_id = SPUtil.get(getActivity(), "part_id",
					"");// 游戏角色ID
			page_count = 1;
			query_room_list(part_id, is_school, is_server,
					is_full_room, limit_count, page_count + "",
					page_size, order, key_words);

			// The provider answers group lookups using the tempGroup set when the join was
			// requested.
			RongIM.setGroupInfoProvider(new RongIM.GroupInfoProvider() {
				@Override
				public Group getGroupInfo(String groupId) {
					if (!tempGroup.getId().equals(groupId)) return null; // only the joined room is known here
					return tempGroup;
				}
			}, true);
		}
		if (reqcode == QUERY_DIALOG_ROOM_LIST) {
			// The parse here is not wrapped in a try block, and createRoomDetailDialog reads
			// element 0 and its first player, so the response must hold at least one room with
			// members.
			List<AddRespRoomMemList> list = JsonUtil
					.jsonToList(
							result.getResultData()
									.toString(),
							new TypeToken<List<AddRespRoomMemList>>() {
							}.getType());
			createRoomDetailDialog(list);
		}
	}

	@Override
	public void onFailed(int reqcode, RespBase result) {
		// On failure, unless this was a pull-up, the rows are cleared and a blank adapter is set
		// so that the list appears empty.
		if (reqcode == QUERY_ROOM_LIST) {
			T.simpleShow(getActivity(), result.getDescription().toString()
					+ "!!");
			L.i("TeamFragResultdata", result.getResultData().toString());

			// 清空列表
			if (!isPullUp) {
				mDatas.clear();
				mAdapter = new QuickAdapter<DoloerLvTeamBean>(getActivity(), R.layout.doloer_item_teamlist, mDatas) {
					@Override
					protected void convert(BaseAdapterHelper helper,
							DoloerLvTeamBean item) {
					}
				};
				mListView.setAdapter(mAdapter);
				stopPulltoRefresh(true);
				mAdapter.notifyDataSetChanged();
			}
			// For a pull-up failure, this ends the spinner without advancing page_count, so the
			// same page is requested again next time. After the block above, the flags are already
			// cleared and this call does nothing.
			stopPulltoRefresh(false);
		}
		// 加入队伍
		if (reqcode == QUERY_ATTEND_ROOM) {
			T.simpleShow(getActivity(), result.getDescription().toString());
		}

	}

	/**
	 * Flips the filter panel and its icon together; isVisible records which state is currently
	 * showing.
	 */
	private void setVisibility() {
		if (isVisible) {
			isVisible = false;
			rl_select.setVisibility(View.GONE);
			iv_select.setImageResource(R.drawable.doloer_ic_select_nor);
		} else {
			isVisible = true;
			rl_select.setVisibility(View.VISIBLE);
			iv_select.setImageResource(R.drawable.doloer_ic_select_pre);
		}
	}

	/**
	 * The arguments follow the order of the request keys below.
	 */
	private void query_room_list(String partId,// 1
			String isSchool,// 2
			String isServer,// 3
			String isFullRoom,// 4
			String limitCount,// 5
			String page,// 6
			String size,// 7
			String order,// 8
			String keywords)// 9
	{
		// The guard tests the field part_id rather than the partId argument; every caller passes
		// the field, so the two agree.
		if (!StringUtil.isEmpty(part_id)) {
			// With no network, this shows a message and ends any spinner without advancing the
			// page.
			if (!NetUtil.isNetworkConnected(getActivity())) {
				T.simpleShow(getActivity(), "无网络连接");
				stopPulltoRefresh(false);
			} else {
				// Each argument is paired with its request key in the params map.
				Map<String, Object> params = BeanHelper.getReq(getActivity(),
						"part_id", partId,
						"is_school", isSchool,
						"is_server", isServer,
						"is_full_room", isFullRoom,
						"limit_count", limitCount,
						"page", page,
						"size", size,
						"order", order,
						"key_words", keywords);
				L.i("TeamFragmentParams", params.toString());
				if (StringUtil.isEmpty(my_cust_id)) {
					T.show(getActivity(), "cust_id为空" + my_cust_id, 2000);
				} else {
					mV.httpPost(QUERY_ROOM_LIST, Constant.web.getRoomList, params, RespBase.class, this, false);
				}
			}
		} else {
			stopPulltoRefresh(false);
			// Only one bind-role prompt can be open at a time. Both buttons reset the counter; the
			// positive one also opens AddRoleActivity.
			if (dialog_count == 0) {
				dialog_count = 1;
				DialogHelper.showDialog(
						getActivity(),
						"提醒",
						"请至少绑定一个游戏角色"
								+ "\n"
								+ "这样才能体验本功能",
						"我再看看", "快去绑定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(
									DialogInterface dialog,
									int which) {
								dialog_count = 0;
								startActivity(new Intent(getActivity(), AddRoleActivity.class));
								dialog.dismiss();
							}
						}, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(
									DialogInterface dialog, int which) {
								dialog_count = 0;
								dialog.dismiss();
							}
						});
			}
		}
	}

	/**
	 * Clears whichever pull flag is set and completes the refresh. isRefresh true means new data
	 * arrived; for a pull-up, it also raises page_count. Example: page_count 1, a successful
	 * pull-up, then page_count becomes 2.
	 */
	public void stopPulltoRefresh(boolean isRefresh) {
		if (isPullDown) {
			isPullDown = false;
			if (isRefresh) {
				mAdapter.notifyDataSetChanged();
			}
			mListView.onRefreshComplete();
			L.i("PullDown", "PullDown");
		}
		if (isPullUp) {
			isPullUp = false;
			if (isRefresh) {
				mAdapter.notifyDataSetChanged();
				++page_count;
			}
			mListView.onRefreshComplete();
			L.i("PullUp", "PullUp");
		}
	}

	ListView mListView_Dialog;

	/**
	 * Builds the room detail dialog from the first room in list. It sets the header, chooses the
	 * action button from roomStatus, and lists the members.
	 */
	private void createRoomDetailDialog(final List<AddRespRoomMemList> list) {
		if (mDatas_dialog != null) {
			mDatas_dialog.clear();
		}

		dialog_rl_room = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(
				R.layout.doloer_dialog_team_info, null);
		final Dialog dialog = new AlertDialog.Builder(getActivity()).create();
		// The dialog is shown before its window content is replaced with the inflated layout.
		dialog.show();

		dialog.getWindow().setContentView(dialog_rl_room);
		// Clearing these window flags lets the dialog take focus and the input method.
		dialog.getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

		TextView tv_teamnm = (TextView) dialog_rl_room.findViewById(R.id.tv_teamnm);
		TextView tv_gameserver = (TextView) dialog_rl_room.findViewById(R.id.tv_gameserver);
		TextView tv_gamemode = (TextView) dialog_rl_room.findViewById(R.id.tv_gamemode);
		TextView tv_submit = (TextView) dialog_rl_room.findViewById(R.id.tv_submit);
		ImageView iv_gameicon = (ImageView) dialog_rl_room.findViewById(R.id.iv_gameicon);
		TextView tv_teamLeader = (TextView) dialog_rl_room.findViewById(R.id.tv_teamLeader);
		mListView_Dialog = (ListView) dialog_rl_room.findViewById(R.id.lv_detail);

		String tempGameMode = null;
		// "10" uses the dota icon and labels, and every other game type falls into the lol branch.
		// An unmatched model leaves the mode text null.
		if (list.get(0).getGame_type().equals("10")) {// DOTA
			if (list.get(0).getGame_model().equals("10")) {
				tempGameMode = "匹配赛";
			}
			if (list.get(0).getGame_model().equals("20")) {
				tempGameMode = "天梯赛";
			}
			if (list.get(0).getGame_model().equals("30")) {
				tempGameMode = "其他";
			}
			iv_gameicon.setImageResource(R.drawable.doloer_ic_item_dota);
		} else {// LOL
			if (list.get(0).getGame_model().equals("10")) {
				tempGameMode = "匹配赛";
			}
			if (list.get(0).getGame_model().equals("20")) {
				tempGameMode = "排位赛";
			}
			if (list.get(0).getGame_model().equals("30")) {
				tempGameMode = "其他";
			}
			iv_gameicon.setImageResource(R.drawable.doloer_ic_item_lol);
		}
		tv_gamemode.setText(tempGameMode);
		tv_gameserver.setText(list.get(0).getGame_server_nm());
		tv_teamnm.setText(list.get(0).getRoom_nm());

		Resources resource = getActivity().getResources();
		// "30" shows a grey full label that only closes the dialog, "10" joins, and "20" opens the
		// group chat. Any other value leaves the button as inflated.
		if (roomStatus.equals("30")) {
			tv_submit.setText("队伍已满");
			ColorStateList csl = resource
					.getColorStateList(R.color.doloer_gray_hint);
			if (csl != null) {
				tv_submit.setTextColor(csl);
			}
			tv_submit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
		} else if (roomStatus.equals("10")) {
			tv_submit.setText("加入组队");
			ColorStateList csl = resource
					.getColorStateList(R.color.doloer_green);
			if (csl != null) {
				tv_submit.setTextColor(csl);
			}
			// 加入组队
			tv_submit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					// The dialog closes before the join request. tempGroup uses the room name and
					// the first player's icon.
					queryAttendRoom(list.get(0).getRoom_id());
					tempGroup = new Group(
							list.get(0).getRoom_id(),
							list.get(0)
									.getRoom_nm(),
							Uri.parse(list.get(0)
									.getPlayerInfo()
									.get(0).player_icon));

				}
			});
		} else if (roomStatus.equals("20")) {
			tv_submit.setText("开始会话");
			ColorStateList csl = resource
					.getColorStateList(R.color.doloer_green);
			if (csl != null) {
				tv_submit.setTextColor(csl);
			}
			// 开始会话
			tv_submit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					// Opens the group chat using the room id as the group id.
					RongIM.getInstance().startGroupChat(getActivity(),
							list.get(0).getRoom_id(),
							list.get(0).getRoom_nm());
				}
			});
		}

		int length = list.get(0).getPlayerInfo().size();
		// Each player's fields are copied into a row bean for the dialog adapter.
		for (int i = 0; i < length; i++) {
			AddLvRoomMemBean bean = new AddLvRoomMemBean(
					list.get(0).getPlayerInfo().get(i).nick_nm,
					list.get(0).getPlayerInfo().get(i).part_nick_nm,
					list.get(0).getPlayerInfo().get(i).player_zdl,
					list.get(0).getPlayerInfo().get(i).is_captain,
					list.get(0).getPlayerInfo().get(i).player_cust_id,
					list.get(0).getPlayerInfo().get(i).player_icon,
					list.get(0).getPlayerInfo().get(i).player_sex,
					list.get(0).getPlayerInfo().get(i).player_server_id,
					list.get(0).getPlayerInfo().get(i).player_server_nm,
					list.get(0).getPlayerInfo().get(i).signature);
			mDatas_dialog.add(bean);
		}
		mAdapter_dialog = new QuickAdapter<AddLvRoomMemBean>(getActivity(), R.layout.doloer_item_dialog_roomdetail, mDatas_dialog) {
			@Override
			protected void convert(BaseAdapterHelper helper,
					AddLvRoomMemBean item) {
				helper.setImageUrl(R.id.riv_portrait, item.getPlayer_icon(),
						AppConfig.DEFAULT_IMG_OPTIONS_LIST);
				// The leader label is shown only for rows flagged "Y".
				if (item.getIs_captain().equals("Y")) {
					helper.setVisible(R.id.tv_teamLeader, true);
				} else {
					helper.setVisible(R.id.tv_teamLeader, false);
				}
				helper.setText(R.id.tv_nickname, item.getNick_nm());
				helper.setText(R.id.tv_gameId,
						"游戏ID:" + item.getPart_nick_nm());
				helper.setText(R.id.tv_zdl, item.getPlayer_zdl());

			}
		};
		mListView_Dialog.setAdapter(mAdapter_dialog);

	}

	/**
	 * Sends a join request with cust_id, room_id and the freshly reread part_id; the result
	 * arrives in onSuccess or onFailed as QUERY_ATTEND_ROOM.
	 */
	void queryAttendRoom(String roomId) {

		if (!NetUtil.isNetworkConnected(getActivity())) {
			T.simpleShow(getActivity(), "无网络连接");
		} else {
			part_id = SPUtil.get(getActivity(), "part_id", "");// 游戏角色ID
			Map<String, Object> params = BeanHelper.getReq(getActivity(),
					"cust_id", my_cust_id, "room_id", roomId, "part_id",
					part_id);

			if (StringUtil.isEmpty(my_cust_id)) {
				T.show(getActivity(), "cust_id为空" + my_cust_id, 2000);
			} else {
				mV.httpPost(
						QUERY_ATTEND_ROOM,
						Constant.web.attendRoom,
						params, RespBase.class, this, true);
			}
		}
	}

	/**
	 * EventBus delivers events here while the fragment is attached, and each recognised message
	 * reloads page 1.
	 */
	public void onEvent(NotifyEvent event) {
		if (event.getMsg().equals("createRoom")) {
			page_count = 1;
			query_room_list(part_id, is_school, is_server,
					is_full_room, limit_count, page_count + "",
					page_size, order, key_words);
		}
		// "20" and "10" reread the role and game type, then reload while keeping the current sort
		// order.
		if (event.getMsg().equals("20") || event.getMsg().equals("10")) {
			part_id = SPUtil.get(getActivity(), "part_id", "");
			game_type = SPUtil.get(getActivity(), "game_type", "20");
			page_count = 1;
			query_room_list(part_id, is_school, is_server, is_full_room, limit_count, page_count + "", page_size, order, key_words);
		}
		// A role change rereads the stored ids and reloads in time order.
		if(event.getMsg().equals("refreshRole")){
			part_id = SPUtil.get(getActivity(), "part_id", "");
			game_type = SPUtil.get(getActivity(), "game_type", "20");
			page_count = 1;
			query_room_list(part_id, is_school, is_server,
					is_full_room, limit_count, page_count + "",
					page_size, ORDER_BY_TIME, key_words);
			order = ORDER_BY_TIME;
		}
		if(event.getMsg().equals("dissolveMyRoom")){
			// The rows are emptied before the reload, so the dissolved room disappears even if the
			// reload fails during a pull-up.
			clearListCache();
			page_count = 1;
			query_room_list(part_id, is_school, is_server,
					is_full_room, limit_count, page_count + "",
					page_size, ORDER_BY_TIME, key_words);
			order = ORDER_BY_TIME;
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Registration here is paired with unregistering in onDetach, so events arrive only while
		// the fragment is attached.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Empties only the backing list. The adapter is not notified until the next load completes.
	 */
	void clearListCache() {
		if (mDatas != null) {
			mDatas.clear();
		}
	}
}
