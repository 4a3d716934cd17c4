/*
 * Lists the user's bound roles and deletes one after a confirm dialog. Loading and removal share
 * one VolleyHelper callback keyed by request code. A successful removal clears the stored chosen
 * role if it was the one deleted, broadcasts refreshRoleList and reloads the list from the server.
 * mDatas is the list given to the adapter and is refilled in place on each load. The top bar
 * follows the stored "game_type" and later "10"/"20" events.
 */
package com.solvario.doloer.ui.me;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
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
import com.google.gson.reflect.TypeToken;
import com.solvario.doloer.R;
import com.solvario.doloer.base.BaseCompatActivity;
import com.solvario.doloer.base.BeanHelper;
import com.solvario.doloer.base.Constant;
import com.solvario.doloer.bean.MeRespRoleList;
import com.solvario.doloer.event.NotifyEvent;
import com.solvario.doloer.utils.DialogHelper;
import com.solvario.doloer.view.commonadapter.BaseAdapterHelper;
import com.solvario.doloer.view.commonadapter.QuickAdapter;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Edit mode of ManageRoleActivity's "编辑": lists the bound roles, each with a delete button
 * (/services/part/removePart). After a removal the role lists are told to refresh.
 */
public class EditRoleActivity extends BaseCompatActivity implements GsonCallback<RespBase>, View.OnClickListener {
	static final int QUERY_ROLE_LIST = 16;
	static final int QUERY_REMOVE_ROLE = 17;
	ListView mListView;
	LinearLayout ll_back;
	RelativeLayout rl_topbar;
	VolleyHelper mV;
	/**
	 * removing_part_id holds the id sent in the latest removal, since the reply handler has no
	 * other way to know which role was deleted.
	 */
	String cust_id, removing_part_id;
	/**
	 * The list handed to mAdapter; it is cleared and refilled rather than reassigned, so
	 * notifyDataSetChanged applies to the object the adapter was built with.
	 */
	private List<MeRespRoleList> mDatas = new ArrayList<MeRespRoleList>();
	private QuickAdapter<MeRespRoleList> mAdapter;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.me_activity_edit_role);
	}

	@Override
	public void beforeInitView() {
		mV = VolleyHelper.getInstance(this);
		cust_id = SPUtil.get(this, "cust_id", "");
	}

	@Override
	public void initView() {
		mListView = findView(this, R.id.me_editrole_lv_rolelist);
		ll_back = findView(this, R.id.ll_back);
		rl_topbar = findView(this, R.id.rl_topbar);
	}

	@Override
	public void afterInitView(Bundle savedInstanceState) {
		mAdapter = new QuickAdapter<MeRespRoleList>(this, R.layout.me_item_editrole, mDatas) {
			@Override
			protected void convert(BaseAdapterHelper helper, final MeRespRoleList item) {
				helper.setText(R.id.me_editrole_tv_rolename, item.part_nick_nm);
				helper.setText(R.id.me_editrole_tv_roleserver, item.part_server_nm);
				// part_game "10" shows the DOTA2 icon; any other value shows the LOL one.
				helper.setImageResource(R.id.me_editrole_iv_gametype,
						"10".equals(item.part_game) ? R.drawable.doloer_ic_item_dota : R.drawable.doloer_ic_item_lol);
				helper.setOnClickListener(R.id.me_editrole_tv_delete, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// item is final, so each row's delete button confirms the role drawn in
						// that row.
						confirmRemove(item);
					}
				});
			}
		};
		mListView.setAdapter(mAdapter);
		changeTheme(SPUtil.get(this, "game_type", "20"));
		query_rolelist();
	}

	@Override
	public void bindListener() {
		ll_back.setOnClickListener(this);
	}

	@Override
	public void onDestroyOpt() {
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ll_back) {
			finish();
		}
	}

	void confirmRemove(final MeRespRoleList item) {
		DialogHelper.showDialog(this, "提醒", "确定删除角色 " + item.part_nick_nm + " 吗？",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The dialog closes first, so it is gone before any offline toast.
						dialog.dismiss();
						if (NetUtil.getNetworkState(EditRoleActivity.this) == NetUtil.NETWORK_NONE) {
							T.simpleShow(EditRoleActivity.this, "无网络连接");
							return;
						}
						// Set just before posting; a second removal started before the first reply
						// overwrites it.
						removing_part_id = item.part_id;
						Map<String, Object> params = BeanHelper.getReq(EditRoleActivity.this, "cust_id", cust_id,
								"part_id", item.part_id);
						mV.httpPost(QUERY_REMOVE_ROLE, Constant.web.removeRole, params, RespBase.class,
								EditRoleActivity.this, true);
					}
				}, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
	}

	void query_rolelist() {
		if (NetUtil.getNetworkState(this) == NetUtil.NETWORK_NONE) {
			T.simpleShow(this, "无网络连接");
		} else {
			Map<String, Object> params = BeanHelper.getReq(this, "cust_id", cust_id);
			mV.httpPost(QUERY_ROLE_LIST, Constant.web.getRoleList, params, RespBase.class, this, true);
		}
	}

	@Override
	public void onSuccess(int reqcode, RespBase result) {
		if (reqcode == QUERY_ROLE_LIST) {
			List<MeRespRoleList> list = JsonUtil.jsonToList(result.getResultData().toString(),
					new TypeToken<List<MeRespRoleList>>() {
					}.getType());
			mDatas.clear();
			mDatas.addAll(list);
			mAdapter.notifyDataSetChanged();
		}
		if (reqcode == QUERY_REMOVE_ROLE) {
			T.simpleShow(this, result.getDescription());
			// A removed role can no longer be the one chosen on the 斗Er tab.
			if (removing_part_id.equals(SPUtil.get(this, "part_id", ""))) {
				// Only a stored part_id equal to the removed role is dropped; any other choice
				// stays.
				SPUtil.remove(this, "part_id");
			}
			// refreshRoleList lets other role lists reload, and this list is fetched again rather
			// than edited locally.
			EventBus.getDefault().post(new NotifyEvent(Constant.intent_msg.refreshRoleList));
			query_rolelist();
		}
	}

	@Override
	public void onFailed(int reqcode, RespBase result) {
		if (reqcode == QUERY_ROLE_LIST) {
			// The server answers a failure when no role is left.
			mDatas.clear();
			mAdapter.notifyDataSetChanged();
		}
		// The description is shown for both request codes; a failed removal leaves the list and
		// removing_part_id as they were.
		T.simpleShow(this, result.getDescription());
	}

	@Override
	public void onEventMainThread(NotifyEvent event) {
		// Only game-type messages recolour the bar; other event messages, such as refresh notices,
		// are ignored.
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
}
