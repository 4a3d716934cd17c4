/*
 * Lists a corps' players split into managers and ordinary members, and lets the user promote a
 * member or demote a manager after a confirmation dialog. On setup it reads the user id and game
 * type from stored preferences and the corps id and room type from the intent extras, then posts
 * the player query. onSuccess rebuilds both lists from that response. Confirming a dialog posts a
 * manage request with the chosen player's id, and its success starts a fresh player query so the
 * lists redraw, plus an EventBus notice picked by room type. Both top-bar buttons just close the
 * screen, because each change is sent as soon as it is confirmed.
 */
package com.solvario.doloer.ui.corps;

import com.solvario.doloer.base.Constant;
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
import com.solvario.doloer.BuildConfig;
import com.solvario.doloer.R;
import com.solvario.doloer.base.BaseCompatActivity;
import com.solvario.doloer.base.BeanHelper;
import com.solvario.doloer.bean.CorpsLvMember;
import com.solvario.doloer.bean.CorpsRespCorpsPlayerDetail;
import com.solvario.doloer.config.AppConfig;
import com.solvario.doloer.event.NotifyEvent;
import com.solvario.doloer.utils.DialogHelper;
import com.solvario.doloer.view.commonadapter.BaseAdapterHelper;
import com.solvario.doloer.view.commonadapter.QuickAdapter;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.utils.L;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CorpsManagerAppointActivity extends BaseCompatActivity implements GsonCallback<RespBase>, View.OnClickListener{
	LinearLayout ll_back,ll_complete;
	RelativeLayout rl_topbar;
	ListView lv_corpsManagerList,lv_corpsMemList;
	
	VolleyHelper mV;
	String cust_id,game_type;
	String corps_id;
	String corps_nm;
	String room_type;
	String corps_identity;
	
	/**
	 * Request codes passed to httpPost and matched in onSuccess and onFailed to tell the two kinds
	 * of response apart.
	 */
	final static int QUERY_CORPSPLAYER_INFO = 0x100;
	final static int QUERY_CORPSPLAYER_OPT = 0x101;
	
	private QuickAdapter<CorpsLvMember> mMemberAdapter;
	private QuickAdapter<CorpsLvMember> mManagerAdapter;
	
	private List<CorpsLvMember> mMemberDatas = new ArrayList<>();
	private List<CorpsLvMember> mManagerDatas = new ArrayList<>();
	/**
	 * Scratch list of target player ids shared by both adapters' dialogs; it is cleared and
	 * refilled before each manage request, so it holds exactly one id when sent.
	 */
	List<String> cust = new ArrayList<>();
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public void setContentLayout() {
		setContentView(R.layout.corps_activity_corps_manager_appoint);
	}

	@Override
	public void beforeInitView() {
		// Falls back to "1" and "10" when nothing is stored under these keys.
		cust_id=SPUtil.get(this, "cust_id", "1");
		game_type=SPUtil.get(this, "game_type", "10");
		mV = VolleyHelper.getInstance(this);
		// Expects the launching intent to carry extras; corps_id is needed by both requests and
		// room_type by the notice posted after a change.
		corps_id=getIntent().getExtras().getString("corps_id");
		room_type=getIntent().getExtras().getString("room_type");
		query_corpsplayer_info(cust_id,corps_id);
	}

	@Override
	public void initView() {
		ll_back = findView(this, R.id.ll_back);
		ll_complete = findView(this, R.id.ll_complete);
		rl_topbar = findView(this, R.id.rl_topbar);
		lv_corpsMemList = findView(this, R.id.lv_corpsMemList);
		lv_corpsManagerList = findView(this, R.id.lv_corpsManagerList);
	}

	@Override
	public void afterInitView(Bundle savedInstanceState) {
		changeTheme(game_type);
	
	}

	@Override
	public void bindListener() {
		ll_back.setOnClickListener(this);
		ll_complete.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.ll_complete:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onSuccess(int reqcode, RespBase result) {
		// Only the first element of the response list is read; its inner list holds the corps'
		// players, captain included.
		if(reqcode==QUERY_CORPSPLAYER_INFO){
			List<CorpsRespCorpsPlayerDetail> list = JsonUtil.jsonToList(result.getResultData().toString(), new TypeToken<List<CorpsRespCorpsPlayerDetail>>() {}.getType());
			// These same list objects back the adapters, so they are emptied before refilling to
			// avoid duplicates across repeated queries.
			mMemberDatas.clear();
			mManagerDatas.clear();
			int size=list.get(0).getList().size();
			// The captain is left out; admins go to the manager list, the rest to the member list
			for (int i=0;i<size;i++){
				CorpsLvMember member = list.get(0).getList().get(i);
				if (list.get(0).getList().get(i).getIs_cap().equals("Y")){
					continue;
				}else if (list.get(0).getList().get(i).getIs_admin().equals("Y")){
					mManagerDatas.add(member);
				}else {
					mMemberDatas.add(member);
				}
			}
			mMemberAdapter = new QuickAdapter<CorpsLvMember>(this, R.layout.corps_item_memlist, mMemberDatas) {
				@Override
				protected void convert(final BaseAdapterHelper helper, final CorpsLvMember item) {
					helper.setText(R.id.tv_nm, item.getNick_nm());
					helper.setText(R.id.tv_signment, item.getSignature());
					helper.setImageUrl(R.id.riv_portrait, item.getCust_icon(), AppConfig.DEFAULT_IMG_OPTIONS_PERSON);
					helper.setImageResource(R.id.iv_identity, R.drawable.ic_add_corps_manager);
					
					helper.setOnClickListener(R.id.item_corpsList, new View.OnClickListener() {	
						@Override
						public void onClick(View v) {

							// The name and, on confirm, the id are looked up by the row's current
							// position in mMemberDatas rather than taken from item, so they
							// reflect the list as it is at click time.
							DialogHelper.showDialog(CorpsManagerAppointActivity.this, "提醒", "确认将"+mMemberDatas.get(helper.getPosition()).getNick_nm()+"提升为新管理员？", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									cust.clear();
									cust.add(mMemberDatas.get(helper.getPosition()).getCust_id());
									// Type "20" goes with the promotion prompt; the reply comes
									// back under QUERY_CORPSPLAYER_OPT.
									query_corpsplayer_opt(cust_id,corps_id,cust,"20");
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
			};
			// A new adapter is built for each query result instead of notifying the old one.
			lv_corpsMemList.setAdapter(mMemberAdapter);
			// On a first load with no managers, the manager list gets no adapter at all and shows
			// nothing.
			if (mManagerDatas.size()>0 || mManagerAdapter != null){ // an emptied manager list replaces the shown one too
			mManagerAdapter = new QuickAdapter<CorpsLvMember>(this, R.layout.corps_item_memlist, mManagerDatas) {
				@Override
				protected void convert(final BaseAdapterHelper helper, final CorpsLvMember item) {
					helper.setText(R.id.tv_nm, item.getNick_nm());
					helper.setText(R.id.tv_signment, item.getSignature());
					helper.setImageUrl(R.id.riv_portrait, item.getCust_icon(), AppConfig.DEFAULT_IMG_OPTIONS_PERSON);
					helper.setImageResource(R.id.iv_identity, R.drawable.ic_delete_corps_manager);
									
					helper.setOnClickListener(R.id.item_corpsList, new View.OnClickListener() {	
						@Override
						public void onClick(View v) {
							
							DialogHelper.showDialog(CorpsManagerAppointActivity.this, "提醒", "确认解除"+mManagerDatas.get(helper.getPosition()).getNick_nm()+"的管理员权限？", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									cust.clear();
									cust.add(mManagerDatas.get(helper.getPosition()).getCust_id());
									// Type "30" goes with the prompt to remove admin rights, sent
									// for the single manager id just put into cust.
									query_corpsplayer_opt(cust_id,corps_id,cust,"30");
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
			};
			lv_corpsManagerList.setAdapter(mManagerAdapter);
			}
		}
		if(reqcode==QUERY_CORPSPLAYER_OPT){
			// Re-fetching the players moves the changed player to the other list; room types other
			// than "40" and "30" post no event.
			query_corpsplayer_info(cust_id,corps_id);
			if (room_type.equals("40"))
				EventBus.getDefault().post(new NotifyEvent("refreshCorpsList"));
			if (room_type.equals("30"))
				EventBus.getDefault().post(new NotifyEvent("refreshAssList"));
		}
	}
	
	@Override
	public void onFailed(int reqcode, RespBase result) {
		// A failed player query shows nothing; only a failed manage request shows the server's
		// description.
		if(reqcode==QUERY_CORPSPLAYER_OPT){
			T.simpleShow(this, result.getDescription().toString());
		}
	}
	
	@Override
	public void onDestroyOpt() {
	}
	
	@Override
	public void onEventMainThread(NotifyEvent event) {
		// Messages other than "10" and "20" leave the theme as it is.
		if(event.getMsg().equals("10")){
			changeTheme("10");
		}
		if(event.getMsg().equals("20")){
			changeTheme("20");
		}
	}
	
	/**
	 * Any game type other than "10" or "20" keeps the top bar's current background.
	 */
	void changeTheme(String game_type){
		if(game_type.equals("10")){
			rl_topbar.setBackgroundResource(R.drawable.main_bg_topbar_dota);
		}
		if(game_type.equals("20")){
			rl_topbar.setBackgroundResource(R.drawable.main_bg_topbar_lol);
		}
	}
	
	private void query_corpsplayer_info(String cust_id,String corps_id) {
		if (NetUtil.getNetworkState(this) == NetUtil.NETWORK_NONE) {
			T.simpleShow(this, "无网络连接");
		}else{
			// Asks for page 1 with size 100, so at most 100 players of the corps are listed.
			Map<String, Object> params = BeanHelper.getReq(this, "cust_id",cust_id, "corps_id",corps_id,"page","1","size","100");
			mV.httpPost(QUERY_CORPSPLAYER_INFO, Constant.web.getCorpsPlayerInfo, params, RespBase.class, this,true);
		}
	}
	
	private void query_corpsplayer_opt(String cust_id, String corps_id, List<String> corps_cust_id, String manager_type) {
		// Without a network only a toast is shown and no request is sent, so both lists stay
		// unchanged.
		if (NetUtil.getNetworkState(this) == NetUtil.NETWORK_NONE) {
			T.simpleShow(this, "无网络连接");
		}else{
			Map<String, Object> params = BeanHelper.getReq(this, 3,  "corps_cust_id",corps_cust_id, "cust_id",cust_id,"corps_id",corps_id,"manager_type",manager_type);
			L.i("corpsmanagement-params", params.toString());
			// Debug builds also show the request parameters in a two-second toast.
			if (BuildConfig.DEBUG)
				T.show(this, params.toString(),2000);
			mV.httpPost(QUERY_CORPSPLAYER_OPT, Constant.web.manageCorpsMember, params, RespBase.class, this,true);
		}
	}
}
