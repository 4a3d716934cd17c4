/*
 * Shows the customer's bound game roles in a list fetched from the server by cust_id, and opens
 * screens to add or edit roles. Setup calls query_rolelist, which posts with request code
 * QUERY_ROLE_LIST. The reply comes back through onSuccess or onFailed, which fill or empty mDatas
 * and bind it to the list through a QuickAdapter. The same query runs again when a NotifyEvent
 * with message "refresh_role_list" arrives. Events "10" and "20" recolour the top bar through
 * changeTheme, which also runs once at start from the stored game_type.
 */
package com.solvario.doloer.ui.me;

import com.solvario.doloer.base.Constant;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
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
import com.solvario.doloer.R;
import com.solvario.doloer.base.BaseCompatActivity;
import com.solvario.doloer.base.BeanHelper;
import com.solvario.doloer.bean.MeLvRoleBean;
import com.solvario.doloer.bean.MeRespRoleList;
import com.solvario.doloer.event.NotifyEvent;
import com.solvario.doloer.view.commonadapter.BaseAdapterHelper;
import com.solvario.doloer.view.commonadapter.QuickAdapter;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ManageRoleActivity extends BaseCompatActivity implements GsonCallback<RespBase>, OnClickListener {
	private ListView mListView;
	private Button tv_addrole;
	private TextView tv_edit;
	LinearLayout ll_back;
	RelativeLayout rl_topbar;
	VolleyHelper mV;
	/**
	 * Request code passed to httpPost and checked in onSuccess and onFailed, so only replies to
	 * the role query are handled there.
	 */
	final int QUERY_ROLE_LIST = 16;

	// 适配器
	private QuickAdapter<MeLvRoleBean> mAdapter;

	// 数据集
	private List<MeLvRoleBean> mDatas = new ArrayList<MeLvRoleBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void setContentLayout() {
		setContentView(R.layout.me_activity_manage_role);
	}

	@Override
	public void beforeInitView() {
		// mV must be set before query_rolelist posts through it. onSuccess later uses mListView
		// from initView, so handling the reply assumes the views are already looked up.
		mV = VolleyHelper.getInstance(this);
		query_rolelist();
	}

	@Override
	public void initView() {
		mListView = findView(this, R.id.me_managerole_lv_rolelist);
		tv_addrole = findView(this, R.id.me_managerole_tv_addrole);
		tv_edit = findView(this, R.id.me_managerole_tv_edit);
		ll_back = findView(this, R.id.ll_back);
		rl_topbar = findView(this, R.id.rl_topbar);
	}

	@Override
	public void afterInitView(Bundle savedInstanceState) {
		// With no stored game_type the default "20" is used, so the top bar starts with the lol
		// background.
		changeTheme(SPUtil.get(ManageRoleActivity.this, "game_type",
				"20"));
	}

	@Override
	public void bindListener() {
		tv_addrole.setOnClickListener(this);
		tv_edit.setOnClickListener(this);
		ll_back.setOnClickListener(this);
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
		case R.id.me_managerole_tv_edit:
			startActivity(new Intent(this, EditRoleActivity.class));
			break;
		case R.id.me_managerole_tv_addrole:
			startActivity(new Intent(this, AddRoleActivity.class));
			break;
		default:
			break;
		}

	}

	@Override
	public void onSuccess(int reqcode, RespBase result) {
		// Replies with any other request code are ignored.
		if (reqcode == QUERY_ROLE_LIST) {

			if (mDatas != null) {
				// Emptied first so that a repeated query, such as after a refresh event, replaces
				// the rows instead of appending to them.
				mDatas.clear();
			}
			T.show(ManageRoleActivity.this, result.getDescription().toString(),
					2000);
			L.i("QUERY_ROLE_LIST", result.getResultData().toString());
			List<MeRespRoleList> resplist = JsonUtil.jsonToList(result
					.getResultData().toString(),
					new TypeToken<List<MeRespRoleList>>() {
					}.getType());
			// 将后台返回来的数据从MeRespRoleList转换到MeLvRoleBean，统一规格
			for (int i = 0; i < resplist.size(); i++) {
				MeLvRoleBean listbean = new MeLvRoleBean(
						resplist.get(i).part_nick_nm,
						resplist.get(i).part_server_nm,
						resplist.get(i).part_zdl, resplist.get(i).part_id,
						resplist.get(i).part_game);
				mDatas.add(listbean);
			}
			// A new adapter is built on every successful reply and set on the list, so earlier
			// adapters are dropped rather than updated.
			mAdapter = new QuickAdapter<MeLvRoleBean>(this,
					R.layout.me_item_rolelist, mDatas) {
				@Override
				protected void convert(BaseAdapterHelper helper,
						final MeLvRoleBean item) {
					helper.setText(R.id.me_rolelist_tv_rolename,
							item.getNickName());
					helper.setText(R.id.me_rolelist_tv_roleserver,
							item.getServerName());
					helper.setText(R.id.me_rolelist_tv_rolelevel, "战斗力:"
							+ item.getRoleZDL());
					// Game code "10" selects the dota icon; any other value, for example "20",
					// gets the lol icon.
					helper.setImageResource(
							R.id.me_rolelist_iv_gametype,
							item.getPart_game().equals("10") ? R.drawable.doloer_ic_item_dota
									: R.drawable.doloer_ic_item_lol);

					// Tapping a row only toasts the role's nick name; it does not open another
					// screen.
					helper.setOnClickListener(R.id.me_rolelist_rl_selectrole,
							new OnClickListener() {
								@Override
								public void onClick(View v) {
									T.show(ManageRoleActivity.this,
											item.getNickName(), 2000);
								}
							});
				}
			};
			mListView.setAdapter(mAdapter);

		}
	}

	@Override
	public void onFailed(int reqcode, RespBase result) {
		if (reqcode == QUERY_ROLE_LIST) {
			T.show(ManageRoleActivity.this, result.getDescription().toString(),
					2000);
			// The server fails the query once no role is left: the removed ones must go.
			mDatas.clear();
			// mAdapter stays null until the first successful reply, so when the very first query
			// fails nothing is notified.
			if (mAdapter != null) mAdapter.notifyDataSetChanged();
		}

	}

	// 查询绑定角色的列表
	void query_rolelist() {
		// Without a network only a toast is shown and no request is sent, so the list keeps
		// whatever it showed before.
		if (NetUtil.getNetworkState(this) == NetUtil.NETWORK_NONE) {
			T.simpleShow(this, "无网络连接");
		} else {
			// Falls back to "11" when no cust_id is stored; a stored empty value is caught below
			// and stops the request.
			String cust_id = SPUtil.get(ManageRoleActivity.this,
					"cust_id", "11");
			Map<String, Object> _param = BeanHelper.getReq(this, "cust_id",
					cust_id);
			if (StringUtil.isEmpty(cust_id)) {

				T.show(ManageRoleActivity.this, "cust_id为空" + cust_id, 2000);
			} else {
				mV.httpPost(QUERY_ROLE_LIST, Constant.web.getRoleList,
						_param, RespBase.class, this, true);
			}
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
		if (event.getMsg().equals("refresh_role_list")) {
			// Re-runs the whole query, which replaces the list on success and empties it on
			// failure.
			query_rolelist();
		}
	}

	void changeTheme(String game_type) {
		// Values other than "10" and "20" leave the top bar background unchanged.
		if (game_type.equals("10")) {
			rl_topbar.setBackgroundResource(R.drawable.main_bg_topbar_dota);
		}
		if (game_type.equals("20")) {
			rl_topbar.setBackgroundResource(R.drawable.main_bg_topbar_lol);
		}
	}
}
