/*
 * Lists system notices for the current customer, whose id is read from shared preferences under
 * "cust_id" with "1" as the fallback. The list is requested in beforeInitView and again whenever a
 * "refreshSysMsgList" message arrives, and onSuccess replaces both the data and the adapter. Each
 * row gets an icon chosen from the notice type and status. Only unread invitation or application
 * notices open a follow-up screen, which receives the notice's fields as intent extras. Theme
 * messages "10" and "20" switch the top bar background.
 */
package com.solvario.doloer.ui.msg;

import com.solvario.doloer.base.Constant;
import android.content.Intent;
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
import com.solvario.doloer.R;
import com.solvario.doloer.base.BaseCompatActivity;
import com.solvario.doloer.base.BeanHelper;
import com.solvario.doloer.bean.MsgRespSysMsgList;
import com.solvario.doloer.event.NotifyEvent;
import com.solvario.doloer.view.commonadapter.BaseAdapterHelper;
import com.solvario.doloer.view.commonadapter.QuickAdapter;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SystemMessageActivity extends BaseCompatActivity  implements GsonCallback<RespBase>,View.OnClickListener {
	VolleyHelper mV;
	LinearLayout ll_back;
	RelativeLayout rl_topbar;
	ListView lv_SysMsgList;
	/**
	 * Same value as the search screen's request code; it is only compared inside this activity's
	 * own callbacks.
	 */
	final static int QUERY_SYS_MSG_LIST = 0x100;
	private List<MsgRespSysMsgList> mDatas = new ArrayList<MsgRespSysMsgList>();
	private QuickAdapter<MsgRespSysMsgList> mAdapter;
	/**
	 * Read once in beforeInitView with "10" as the fallback and applied in afterInitView; later
	 * changes arrive through onEventMainThread instead.
	 */
	private String game_type;//游戏风格改变后，主界面风格也跟着变
	
	String cust_id;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public void setContentLayout() {
		this.setContentView(R.layout.msg_activity_system_message);
		
	}

	@Override
	public void beforeInitView() {
		cust_id = SPUtil.get(this, "cust_id", "1");

		mV =VolleyHelper.getInstance(this);

		game_type = SPUtil.get(this,"game_type","10");
		// Only the response handler touches lv_SysMsgList, so sending the request needs no views.
		query_get_sys_msg(cust_id);
	}

	@Override
	public void initView() {
		ll_back = findView(this, R.id.ll_back);
		rl_topbar = findView(this, R.id.rl_topbar);
		lv_SysMsgList = (ListView ) findView(this, R.id.lv_SysMsgList);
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
		switch (v.getId()) {
		case R.id.ll_back:
			finish();	
			break;
		}
	}



	@Override
	public void onSuccess(int reqcode, RespBase result) {
		if (reqcode == QUERY_SYS_MSG_LIST) {			
			T.show(this, result.getResultData().toString(), 2000);
			List<MsgRespSysMsgList> list = JsonUtil.jsonToList(result.getResultData()
					.toString(), new TypeToken<List<MsgRespSysMsgList>>() {
			}.getType());
			// The old list is emptied before the reference moves to the newly parsed one, so the
			// previous adapter's backing list holds no rows.
			if (null != mDatas) {
				mDatas.clear();
			}
			mDatas = list;
			// A new adapter is made for each response, so a refresh replaces every row rather than
			// merging with the old ones.
			mAdapter = new QuickAdapter<MsgRespSysMsgList>(this,
					R.layout.msg_item_sys_msglist, mDatas) {

				@Override
				protected void convert(BaseAdapterHelper helper, final MsgRespSysMsgList item) {
					helper.setText(R.id.tv_msg, item.getNotices_remark());	
					helper.setOnClickListener(R.id.item_sys_msg_List, null); // only an unread notice below opens a screen
					// System messages and team-dissolve notices get the plain system icon and no
					// click action. Every other type shows a closed letter when its status is
					// NO_OPT and an open letter otherwise.
					if(!item.getNotices_type().equals(Constant.notices_type.SYSTEM_MSG)&&!item.getNotices_type().equals(Constant.notices_type.TEAM_DISSOLVE)){
						if(item.getNotices_status().equals(Constant.notices_status.NO_OPT)){
							helper.setImageResource(R.id.riv_portrait,R.drawable.ic_sysmsg_letter_close );
						
							// Only a NO_OPT notice gets a listener; a notice whose type is not
							// MANAGER_INVITE, TEAM_MEM_INVITE or PERSONAL_APPLY does nothing when
							// tapped.
							helper.setOnClickListener(R.id.item_sys_msg_List, new View.OnClickListener() {
							
								@Override
								public void onClick(View v) {
									// All three branches pass the same seven extras.
									// MANAGER_INVITE and PERSONAL_APPLY both open
									// CorpsManagerInviteActivity, while TEAM_MEM_INVITE opens
									// CorpsMemInviteActivity.
									if(item.getNotices_type().equals(Constant.notices_type.MANAGER_INVITE)){
										 Intent it1 = new Intent (SystemMessageActivity.this ,CorpsManagerInviteActivity.class);
										 it1.putExtra("notice_id", item.getNotices_id());
										 it1.putExtra("cust_send",item.getCust_send());
										 it1.putExtra("notices_remark",item.getNotices_remark());
										 it1.putExtra("notices_remark2",item.getNotices_remark2());
										 it1.putExtra("corps_id",item.getCorps_id());
										 it1.putExtra("notices_status",item.getNotices_status());
										 it1.putExtra("notices_type",item.getNotices_type());
										 
										 startActivity(it1);		
									}
									else if(item.getNotices_type().equals(Constant.notices_type.TEAM_MEM_INVITE)){
										 Intent it2 = new Intent(SystemMessageActivity.this ,CorpsMemInviteActivity.class);									
										 it2.putExtra("notice_id", item.getNotices_id());
										 it2.putExtra("cust_send",item.getCust_send());
										 it2.putExtra("notices_remark",item.getNotices_remark());
										 it2.putExtra("notices_remark2",item.getNotices_remark2());
										 it2.putExtra("corps_id",item.getCorps_id());
										 it2.putExtra("notices_status",item.getNotices_status());
										 it2.putExtra("notices_type",item.getNotices_type());
										 startActivity(it2);		
									}
									else if(item.getNotices_type().equals(Constant.notices_type.PERSONAL_APPLY)){
										 Intent it2= new Intent(SystemMessageActivity.this ,CorpsManagerInviteActivity.class);
										 it2.putExtra("notice_id", item.getNotices_id());
										 it2.putExtra("cust_send",item.getCust_send());
										 it2.putExtra("notices_remark",item.getNotices_remark());
										 it2.putExtra("notices_remark2",item.getNotices_remark2());
										 it2.putExtra("corps_id",item.getCorps_id());
										 it2.putExtra("notices_status",item.getNotices_status());
										 it2.putExtra("notices_type",item.getNotices_type());
										 startActivity(it2);	
									}
								}
							});
						}
						else
							helper.setImageResource(R.id.riv_portrait, R.drawable.ic_sysmsg_letter_open);
						
					}
					else
						helper.setImageResource(R.id.riv_portrait,R.drawable.ic_sysmsg );
				
				}
			};
			lv_SysMsgList.setAdapter(mAdapter);
		}
	}
	/**
	 * A failed request shows nothing, so the list keeps whatever it last displayed.
	 */
	@Override
	public void onFailed(int reqcode, RespBase result) {
	}
	@Override
	public void onDestroyOpt() {
		
	}
		
	/* 接收消息(改变主题风格) */
	@Override
	public void onEventMainThread(NotifyEvent event) {
		if(event.getMsg().equals("10"))
			changeTheme("10");
		if(event.getMsg().equals("20"))
			changeTheme("20");
		// A refresh reuses the cust_id read in beforeInitView rather than reading the preference
		// again.
		if(event.getMsg().equals("refreshSysMsgList"))
			query_get_sys_msg(cust_id);
	}
	
	void changeTheme(String game_type){
		if(game_type.equals("10"))
			rl_topbar.setBackgroundResource(R.drawable.main_bg_topbar_dota);
		if(game_type.equals("20"))
			rl_topbar.setBackgroundResource(R.drawable.main_bg_topbar_lol);
	}
	
	private void query_get_sys_msg(String cust_id){
		// When offline, the request is skipped with a toast and the current list stays as it is.
		if (NetUtil.getNetworkState(this) == NetUtil.NETWORK_NONE) {
			T.simpleShow(this,"无网络连接");
			return;
		}
		
		Map<String, Object> params = BeanHelper.getReq(this,"cust_id",cust_id);
		mV.httpPost(QUERY_SYS_MSG_LIST, Constant.web.getSysMsgList,params,RespBase.class, this, true);
	}

}
