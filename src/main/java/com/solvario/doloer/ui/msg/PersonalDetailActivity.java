/*
 * Shows another user's profile and lets the viewer chat with them or start a friend request.
 * beforeInitView reads the viewed id from the Intent extra "cust_id" and the viewer's id from
 * SPUtil, then posts getCustInfo under QUERY_USER_INFO. onSuccess routes each reply by its request
 * code. The user-info branch fills the header, corps slots, role list and action button from the
 * first record. Tapping a role card posts getPartDetailUrl, and a non-empty URL opens
 * PartDetailActivity. The action button depends on fri_status, which only the user-info reply
 * sets, and backgrounds follow the stored "game_type" or NotifyEvent messages.
 */
package com.solvario.doloer.ui.msg;

import com.solvario.doloer.base.Constant;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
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
import com.core.view.RoundImageView;
import com.solvario.doloer.R;
import com.solvario.doloer.base.BaseCompatActivity;
import com.solvario.doloer.base.BeanHelper;
import com.solvario.doloer.bean.DoloerRespInfoUrl;
import com.solvario.doloer.bean.MainRespUserInfo;
import com.solvario.doloer.bean.MeLvRoleBean;
import com.solvario.doloer.bean.MeRespRoleList;
import com.solvario.doloer.config.AppConfig;
import com.solvario.doloer.event.NotifyEvent;
import com.solvario.doloer.ui.me.PartDetailActivity;
import com.solvario.doloer.view.commonadapter.BaseAdapterHelper;
import com.solvario.doloer.view.commonadapter.QuickAdapter;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PersonalDetailActivity extends BaseCompatActivity implements GsonCallback<RespBase>, View.OnClickListener {
	static final int QUERY_ROLE_LIST=0x100;
	static final int QUERY_PARTDETAIL_URL=0x101;
	static final int QUERY_USER_INFO=0x102;
	VolleyHelper mV;
	RelativeLayout rl_topbar;
	RelativeLayout rl_personal;
	RoundImageView riv_portrait;
	RoundImageView riv_corps_pic1;
	RoundImageView riv_corps_pic2;
	TextView tv_nickname;
	TextView tv_id;
	TextView tv_signment;
	TextView tv_corps_nm1;
	TextView tv_gametype1;
	TextView tv_corps_nm2;
	TextView tv_gametype2;
	TextView tv_myschool;
	TextView tv_myass;
	ImageView iv_sex;
	ListView lv_myplayers;
	TextView tv_myaction2;
	LinearLayout ll_back;
	
	/**
	 * Adapter and backing list for lv_myplayers; each reply branch appends new role beans to
	 * mDatas and then builds a fresh adapter over that same list.
	 */
	private QuickAdapter<MeLvRoleBean> mAdapter;
	private List<MeLvRoleBean> mDatas = new ArrayList<MeLvRoleBean>();
	
	RelativeLayout rl_mygroup;
	RelativeLayout rl_myschool;
	RelativeLayout rl_myteam1; 
	RelativeLayout rl_myteam2; 
	/**
	 * Friendship status from the user-info reply; stays null until that reply arrives, which makes
	 * the action button a no-op.
	 */
	String fri_status;
	String personal_cust_id;
	String my_cust_id;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void setContentLayout() {
		setContentView(R.layout.msg_activity_personal_detail);
	}

	@Override
	public void beforeInitView() {
		// The profile being viewed comes from the caller's extra; the viewer's own id is read from
		// preferences, falling back to "11" when nothing is stored.
		personal_cust_id=getIntent().getStringExtra("cust_id");
		my_cust_id=SPUtil.get(PersonalDetailActivity.this, "cust_id", "11");
		
		mV=VolleyHelper.getInstance(PersonalDetailActivity.this);
		if(NetUtil.getNetworkState(this) == NetUtil.NETWORK_NONE){
			T.simpleShow(this, "无网络连接");
		}else{
			// Sends the viewer as cust_id and the viewed user as see_cust, so the reply can carry
			// the relation between the two (fri_status).
			Map<String, Object> params=BeanHelper.getReq(PersonalDetailActivity.this, "cust_id",my_cust_id,"see_cust",personal_cust_id);
			
			if(StringUtil.isEmpty(my_cust_id))
				T.show(PersonalDetailActivity.this, "cust_id为空"+my_cust_id, 2000);
			else{
				// The request code QUERY_USER_INFO is what routes this reply to the user-info
				// branch of onSuccess.
				mV.httpPost(QUERY_USER_INFO, Constant.web.getCustInfo, params, RespBase.class, PersonalDetailActivity.this, true);
			}
		}
	}

	@Override
	public void initView() {
		rl_topbar=findView(this,R.id.rl_topbar);
		rl_personal=findView(this,R.id.rl_personal);
		riv_portrait=findView(this,R.id.riv_portrait);
		riv_corps_pic1=findView(this,R.id.riv_corps_pic1);
		riv_corps_pic2=findView(this,R.id.riv_corps_pic2);
		tv_nickname=findView(this,R.id.tv_nickname);
		tv_id=findView(this,R.id.tv_id);
		tv_signment=findView(this,R.id.tv_signment);
		tv_corps_nm1=findView(this,R.id.tv_corps_nm1);
		tv_gametype1=findView(this,R.id.tv_gametype1);
		tv_corps_nm2=findView(this,R.id.tv_corps_nm2);
		tv_gametype2=findView(this,R.id.tv_gametype2);
		tv_myschool=findView(this,R.id.tv_myschool);
		tv_myass=findView(this,R.id.tv_myass);
		iv_sex=findView(this,R.id.iv_sex);
		lv_myplayers=findView(this,R.id.lv_myplayers);
		tv_myaction2=findView(this,R.id.tv_myaction2);
		ll_back=findView(this,R.id.ll_back);
		
		
	}

	@Override
	public void afterInitView(Bundle savedInstanceState) {
		// Applies the stored game theme once views exist; with no stored value the "20"
		// backgrounds are used.
		changeTheme(SPUtil.get(PersonalDetailActivity.this, "game_type", "20"));
	}

	@Override
	public void bindListener() {
		tv_myaction2.setOnClickListener(this);
		ll_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){	
			case R.id.ll_back:
				PersonalDetailActivity.this.finish();
				break;
			case R.id.tv_myaction2:
				//好友状态尚未加载
				if(fri_status==null)
					break;
				// The stored status picks the action: "20" opens a private RongIM conversation
				// with the viewed user, "10" or "40" opens ApplyFriendActivity with both ids as
				// cust_1 and cust_2, and "50" opens NewFriendActivity. Any other status does
				// nothing.
				if(fri_status.equals("20")){
						RongIM.getInstance().startConversation(PersonalDetailActivity.this, Conversation.ConversationType.PRIVATE,
								personal_cust_id,"");
				}else if(fri_status.equals("10") ||fri_status.equals("40")){
					Intent applyIntent=new Intent(PersonalDetailActivity.this,ApplyFriendActivity.class);
					applyIntent.putExtra("cust_1",my_cust_id);
					applyIntent.putExtra("cust_2", personal_cust_id);
					startActivity(applyIntent);
					
				}else if(fri_status.equals("50")){
					Intent newFriendIntent=new Intent(PersonalDetailActivity.this,NewFriendActivity.class);
					startActivity(newFriendIntent);
				}
				break;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onSuccess(int reqcode, RespBase result) {
		//获取游戏角色列表的网络请求结果处理
		if(reqcode==QUERY_ROLE_LIST){
			T.show(PersonalDetailActivity.this, result.getDescription().toString(),2000);
			L.i("QUERY_ROLE_LIST", result.getResultData().toString());
			
			List<MeRespRoleList> tempList=JsonUtil.jsonToList(result.getResultData().toString(), new TypeToken<List<MeRespRoleList>>() {}.getType());
			
			for(int i=0;i<tempList.size();i++){
				MeLvRoleBean temp_Bean=new MeLvRoleBean(
						tempList.get(i).part_nick_nm,
						tempList.get(i).part_server_nm,
						tempList.get(i).part_zdl,
						tempList.get(i).part_id,
						tempList.get(i).part_game
						);
				mDatas.add(temp_Bean);
			}
			
			//初始化Adapter，将数据填充到列表中
			mAdapter = new QuickAdapter<MeLvRoleBean>(PersonalDetailActivity.this,R.layout.me_item_rolelist, mDatas){
				@Override
				protected void convert(BaseAdapterHelper helper, MeLvRoleBean item) {
					//根据游戏设置显示游戏标志
					if(item.getPart_game().equals("10")){
						helper.setImageResource(R.id.me_rolelist_iv_gametype, R.drawable.doloer_ic_item_dota);
					}else if(item.getPart_game().equals("20")){
						helper.setImageResource(R.id.me_rolelist_iv_gametype, R.drawable.doloer_ic_item_lol);
					}
							
					helper.setText(R.id.me_rolelist_tv_rolename, item.getNickName());
					helper.setText(R.id.me_rolelist_tv_roleserver, item.getServerName());
					helper.setText(R.id.me_rolelist_tv_rolelevel, item.getRoleZDL());	
					//点击卡片查询角色详情链接
					helper.setOnClickListener(R.id.me_rolelist_rl_selectrole, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							T.show(PersonalDetailActivity.this, item.getNickName()+"||"+personal_cust_id+"||"+
									item.getPart_id(), 2000);
							query_part_detail_url(personal_cust_id,item.getPart_id());
							
						}
					});
				}
					
			};
			//listView加载相应的记录
			lv_myplayers.setAdapter(mAdapter);						
		}
		if(reqcode == QUERY_USER_INFO){
			T.show(PersonalDetailActivity.this, result.getDescription().toString(),2000);
			L.i("personal_detail_result", result.getResultData().toString());
			
			List<MainRespUserInfo> userInfoList=JsonUtil.jsonToList(result.getResultData().toString(), new TypeToken<List<MainRespUserInfo>>() {}.getType());
			// Only the first element of the result list is used; an empty list (an unknown or deleted user) shows nothing.
			if(userInfoList.isEmpty()) return;
			tv_nickname.setText(userInfoList.get(0).getNick_nm());//昵称
			tv_id.setText("ID:"+userInfoList.get(0).getCust_id());//id
			tv_signment.setText(userInfoList.get(0).getSignature());//个性签名
			// A cust_sex of "10" shows the boy icon; every other value, including an unexpected
			// one, shows the girl icon.
			if(userInfoList.get(0).getCust_sex().equals("10"))iv_sex.setImageResource(R.drawable.login_icon_boy);
			else iv_sex.setImageResource(R.drawable.login_icon_girl);
			
			//设置头像
			ImageLoader.getInstance().displayImage(userInfoList.get(0).getCust_icon(), riv_portrait,AppConfig.DEFAULT_IMG_OPTIONS_PERSON);
			tv_myschool.setText(userInfoList.get(0).getSchool_nm());//学校名称
			
			//设置公会简称
			if(userInfoList.get(0).getAsslist().size()>0)tv_myass.setText(userInfoList.get(0).getAsslist().get(0).corps_nm);
			int j=0;
			int corpsCount=userInfoList.get(0).getCorpslist().size();
			// Corps with game_type "10" fill slot 1 and every other type fills slot 2, so a later
			// entry of the same kind overwrites an earlier one; e.g. types ["20","10","20"] leave
			// slot 1 with the second entry and slot 2 with the third.
			while(j<corpsCount){
				MainRespUserInfo.CORPSLIST corps=userInfoList.get(0).getCorpslist().get(j);
				//dota
				if(corps.game_type.equals("10")) {
					tv_corps_nm1.setText(corps.corps_nm);
					ImageLoader.getInstance().displayImage(corps.corps_icon, riv_corps_pic1,AppConfig.DEFAULT_IMG_OPTIONS_PERSON);
					
				}
				else{
					tv_corps_nm2.setText(corps.corps_nm);
					ImageLoader.getInstance().displayImage(corps.corps_icon, riv_corps_pic2,AppConfig.DEFAULT_IMG_OPTIONS_PERSON);
				}
				j++;
			}
			
			int i=0;
			//设置角色列表
			while(i<userInfoList.get(0).getList().size()){
				MainRespUserInfo.LIST role=userInfoList.get(0).getList().get(i);
				MeLvRoleBean temp_Bean=new MeLvRoleBean(
						role.part_nick_nm,
						role.part_server_nm,
						role.part_zdl,
						role.part_id,
						role.part_game
						);
				mDatas.add(temp_Bean);
				i++;
			}
			
			//初始化Adapter，将数据填充到列表中
			mAdapter = new QuickAdapter<MeLvRoleBean>(PersonalDetailActivity.this,R.layout.me_item_rolelist, mDatas){
				@Override
				protected void convert(BaseAdapterHelper helper, MeLvRoleBean item) {
					//根据游戏设置显示游戏标志
					if(item.getPart_game().equals("10")){
						helper.setImageResource(R.id.me_rolelist_iv_gametype, R.drawable.doloer_ic_item_dota);
					}else if(item.getPart_game().equals("20")){
						helper.setImageResource(R.id.me_rolelist_iv_gametype, R.drawable.doloer_ic_item_lol);
					}
							
					helper.setText(R.id.me_rolelist_tv_rolename, item.getNickName());
					helper.setText(R.id.me_rolelist_tv_roleserver, item.getServerName());
					helper.setText(R.id.me_rolelist_tv_rolelevel, item.getRoleZDL());	
					//点击卡片查询角色详情链接
					helper.setOnClickListener(R.id.me_rolelist_rl_selectrole, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							T.show(PersonalDetailActivity.this, item.getNickName()+"||"+personal_cust_id+"||"+
									item.getPart_id(), 2000);

							query_part_detail_url(personal_cust_id,item.getPart_id());
						}
					});
				}
						
			};
			//listView加载相应的记录
			lv_myplayers.setAdapter(mAdapter);
			
			// fri_status is taken from the reply before the button text is chosen, and from here
			// on onClick acts on it. A status outside "20", "50", "40" and "10" leaves the
			// layout's text in place.
			fri_status=userInfoList.get(0).getFri_status();
			if(fri_status.equals("20"))
				tv_myaction2.setText("发消息");
			else if(fri_status.equals("50"))
				tv_myaction2.setText("添加为好友");
			else if(fri_status.equals("40") ||fri_status.equals("10"))
				tv_myaction2.setText("加好友");

		}
		// Reply to query_part_detail_url: only the first record's URL is used, passed as the "Url"
		// extra to PartDetailActivity.
		if(reqcode==QUERY_PARTDETAIL_URL){
			List<DoloerRespInfoUrl> tempList=JsonUtil.jsonToList(result.getResultData().toString(), new TypeToken<List<DoloerRespInfoUrl>>() {}.getType());
			
			Intent partDetailIntent=new Intent(PersonalDetailActivity.this,PartDetailActivity.class);
			// An empty reply or URL means no navigation and no message.
			if(!tempList.isEmpty() && !StringUtil.isEmpty(tempList.get(0).getUrl())){
				partDetailIntent.putExtra("Url",tempList.get(0).getUrl() );
				startActivity(partDetailIntent);
			}	
		}
	}
	
	@Override
	public void onFailed(int reqcode, RespBase result) {
		
	}
	
	/**
	 * Posts the role-detail request under QUERY_PARTDETAIL_URL so the reply reaches the matching
	 * onSuccess branch; with no network it only shows a toast and sends nothing.
	 */
	private void query_part_detail_url(String custId,String partId){
		//查询角色详情链接的网络请求
		if(NetUtil.getNetworkState(PersonalDetailActivity.this) == NetUtil.NETWORK_NONE){
			T.simpleShow(PersonalDetailActivity.this, "无网络连接");
		}else{
			Map<String, Object> params=BeanHelper.getReq(PersonalDetailActivity.this, "cust_id",custId,"part_id",partId);
			
				mV.httpPost(QUERY_PARTDETAIL_URL, Constant.web.getPartDetailUrl, params, RespBase.class, PersonalDetailActivity.this, true);
		}
	}
	
	@Override
	public void onEventMainThread(NotifyEvent event) {
		// Theme broadcasts "10" and "20" re-skin the screen live; any other message is ignored.
		if(event.getMsg().equals("10")){//切换到刀塔
			changeTheme("10");
		}
		if(event.getMsg().equals("20")){//切换到LOL
			changeTheme("20");
		}
	}
	
	/**
	 * Swaps the top bar and profile band backgrounds together for "10" or "20"; any other value
	 * leaves both unchanged.
	 */
	void changeTheme(String game_type){
		if(game_type.equals("10")) {
			rl_topbar.setBackgroundResource(R.drawable.main_bg_topbar_dota);
			rl_personal.setBackgroundResource(R.drawable.main_bg_midbar_dota);
		}
		if(game_type.equals("20")) {
			rl_topbar.setBackgroundResource(R.drawable.main_bg_topbar_lol);
			rl_personal.setBackgroundResource(R.drawable.main_bg_midbar_lol);
		}
	}
	
	
	@Override
	public void onDestroyOpt() {
		
	}

}
