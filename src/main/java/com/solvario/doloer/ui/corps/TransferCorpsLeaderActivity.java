/*
 * Fetches the members of the corps named by the corps_id extra, lists all but the captain, and
 * after a confirmed choice sends a transfer request naming that member. Both requests report to
 * this activity, and onSuccess and onFailed tell them apart by request code. A successful transfer
 * posts refresh events and closes the screen. The topbar follows the stored game type and any
 * later theme event.
 */
package com.solvario.doloer.ui.corps;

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
import com.solvario.doloer.bean.CorpsLvMember;
import com.solvario.doloer.bean.CorpsRespCorpsPlayerDetail;
import com.solvario.doloer.config.AppConfig;
import com.solvario.doloer.event.NotifyEvent;
import com.solvario.doloer.utils.DialogHelper;
import com.solvario.doloer.view.commonadapter.BaseAdapterHelper;
import com.solvario.doloer.view.commonadapter.QuickAdapter;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Lists the members of a corps or association; the captain picks one and hands the captaincy over. */
public class TransferCorpsLeaderActivity extends BaseCompatActivity implements GsonCallback<RespBase>, View.OnClickListener {
	LinearLayout ll_back;
	RelativeLayout rl_topbar;
	ListView lv_corpsMemList;

	VolleyHelper mV;
	String cust_id, game_type, corps_id;

	/**
	 * These values only tell the two requests apart in onSuccess and onFailed.
	 */
	final static int QUERY_CORPSPLAYER_INFO = 0x100;
	final static int QUERY_TRANSFER_LEADER = 0x101;

	/**
	 * Members shown in the list; the adapter gets this same list, which each member-list reply
	 * refills.
	 */
	private List<CorpsLvMember> mDatas = new ArrayList<>();

	@Override
	public void setContentLayout() {
		setContentView(R.layout.corps_activity_transfer_corps_leader);
	}

	@Override
	public void beforeInitView() {
		cust_id = SPUtil.get(this, "cust_id", "1");
		game_type = SPUtil.get(this, "game_type", "10");
		mV = VolleyHelper.getInstance(this);
		// The intent must carry extras; with none, getExtras returns null and this line throws.
		corps_id = getIntent().getExtras().getString("corps_id");
		// Starts the member request here; the list is filled later, in onSuccess.
		query_corpsplayer_info();
	}

	@Override
	public void initView() {
		ll_back = findView(this, R.id.ll_back);
		rl_topbar = findView(this, R.id.rl_topbar);
		lv_corpsMemList = findView(this, R.id.lv_corpsMemList);
	}

	@Override
	public void afterInitView(Bundle savedInstanceState) {
		changeTheme(game_type);
	}

	@Override
	public void bindListener() {
		ll_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ll_back) finish();
	}

	@Override
	public void onSuccess(int reqcode, RespBase result) {
		if (reqcode == QUERY_CORPSPLAYER_INFO) {
			// The result data is parsed as a list, and only its first entry's member list is read.
			List<CorpsRespCorpsPlayerDetail> list = JsonUtil.jsonToList(result.getResultData().toString(), new TypeToken<List<CorpsRespCorpsPlayerDetail>>() {}.getType());
			mDatas.clear();
			for (CorpsLvMember m : list.get(0).getList()) {
				// The captain is left out, so the captain cannot be chosen; admins stay and get a
				// badge.
				if (!m.getIs_cap().equals("Y")) mDatas.add(m);
			}
			// Each reply sets a new adapter; a row shows nickname, signature and portrait, and its
			// click opens the confirmation dialog.
			lv_corpsMemList.setAdapter(new QuickAdapter<CorpsLvMember>(this, R.layout.corps_item_memlist, mDatas) {
				@Override
				protected void convert(final BaseAdapterHelper helper, final CorpsLvMember item) {
					helper.setText(R.id.tv_nm, item.getNick_nm());
					helper.setText(R.id.tv_signment, item.getSignature());
					helper.setImageUrl(R.id.riv_portrait, item.getCust_icon(), AppConfig.DEFAULT_IMG_OPTIONS_PERSON);
					// The badge shows only when is_admin is "Y"; the icon is set either way.
					helper.setVisible(R.id.iv_identity, item.getIs_admin().equals("Y"));
					helper.setImageResource(R.id.iv_identity, R.drawable.ic_corps_manager);
					helper.setOnClickListener(R.id.item_corpsList, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The transfer is sent only from the positive button; the negative one
							// just closes the dialog.
							DialogHelper.showDialog(TransferCorpsLeaderActivity.this, "提醒", "确认将队长转让给" + item.getNick_nm() + "？", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									query_transfer_leader(item.getCust_id());
									dialog.dismiss();
								}
							}, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});
						}
					});
				}
			});
		}
		if (reqcode == QUERY_TRANSFER_LEADER) {
			T.simpleShow(this, result.getDescription());
			// Lets screens listening on EventBus reload both corps and association lists, since
			// this screen serves either kind.
			EventBus.getDefault().post(new NotifyEvent("refreshCorpsList"));
			EventBus.getDefault().post(new NotifyEvent("refreshAssList"));
			// Closes only on success; on failure onFailed shows the message and the list stays.
			finish();
		}
	}

	@Override
	public void onFailed(int reqcode, RespBase result) {
		// Both requests share this: the server's description is shown and nothing else changes.
		T.simpleShow(this, result.getDescription());
	}

	@Override
	public void onDestroyOpt() {
	}

	@Override
	public void onEventMainThread(NotifyEvent event) {
		// Only the two game type codes change the theme; refresh commands are ignored here.
		if (event.getMsg().equals("10") || event.getMsg().equals("20")) changeTheme(event.getMsg());
	}

	void changeTheme(String game_type) {
		if (game_type.equals("10")) rl_topbar.setBackgroundResource(R.drawable.main_bg_topbar_dota);
		if (game_type.equals("20")) rl_topbar.setBackgroundResource(R.drawable.main_bg_topbar_lol);
	}

	private void query_corpsplayer_info() {
		// With no network, no request is sent and only a notice is shown, so the list stays empty.
		if (NetUtil.getNetworkState(this) == NetUtil.NETWORK_NONE) {
			T.simpleShow(this, "无网络连接");
		} else {
			// Only the first page is requested, with up to 100 members.
			Map<String, Object> params = BeanHelper.getReq(this, "cust_id", cust_id, "corps_id", corps_id, "page", "1", "size", "100");
			mV.httpPost(QUERY_CORPSPLAYER_INFO, Constant.web.getCorpsPlayerInfo, params, RespBase.class, this, true);
		}
	}

	private void query_transfer_leader(String target_cust_id) {
		if (NetUtil.getNetworkState(this) == NetUtil.NETWORK_NONE) {
			T.simpleShow(this, "无网络连接");
		} else {
			Map<String, Object> params = BeanHelper.getReq(this, "cust_id", cust_id, "corps_id", corps_id, "target_cust_id", target_cust_id);
			mV.httpPost(QUERY_TRANSFER_LEADER, Constant.web.base + "/services/corps/transferleader", params, RespBase.class, this, true);
		}
	}
}
