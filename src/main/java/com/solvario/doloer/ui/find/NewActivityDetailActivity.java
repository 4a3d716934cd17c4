/*
 * Shows one activity's web page in a WebView and runs its sign-up flow from the notice text below
 * it. beforeInitView copies the activity's state from Intent extras; afterInitView then loads mUrl
 * and shows activityNotice in views that initView has found. Tapping the notice branches on
 * activity_type, is_full, is_join and game_type: it either confirms and posts a ticket or
 * match-join request, or posts a corps-member lookup. VolleyHelper hands each response back to
 * onSuccess or onFailed with its request code, and the lookup's result decides between captain
 * sign-up, inviting members, or member sign-up. The top bar background follows the stored
 * game_type and NotifyEvent messages.
 */
package com.solvario.doloer.ui.find;

import com.solvario.doloer.base.Constant;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.core.util.JsonUtil;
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
import com.solvario.doloer.bean.CorpsRespCorpsPlayerDetail;
import com.solvario.doloer.event.NotifyEvent;
import com.solvario.doloer.ui.corps.InviteCorpsMemActivity;
import com.solvario.doloer.ui.corps.RecommendCorpsActivity;
import com.solvario.doloer.utils.DialogHelper;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.Map;

public class NewActivityDetailActivity extends BaseCompatActivity implements GsonCallback<RespBase>, View.OnClickListener {
	
	/**
	 * Request codes 0x100 to 0x105 (256 to 261) are passed to VolleyHelper.httpPost and come back
	 * in onSuccess and onFailed, where they pick the branch, so each must stay distinct.
	 */
	final static int QUERY_ACTIVITY_LIST = 0x100;
	final static int QUERY_ACTIVITY_URL = 0x101;
	
	/**
	 * These two codes record which corps slot a lookup was for: INFO1 pairs with corpsId1 and game
	 * type "10", INFO2 with corpsId2 and "20". onSuccess reads that pairing back to choose its
	 * extras.
	 */
	final static int QUERY_CORPSPLAYER_INFO1 = 0x102;
	final static int QUERY_CORPSPLAYER_INFO2 = 0x103;
	
	final static int QUERY_GET_TICKETS = 0x104;
	final static int QUERY_JOIN_HEARTHSTONE = 0x105;
	
	LinearLayout ll_back;
	RelativeLayout rl_topbar;
	WebView webView;
	TextView tv_notice;
	String mUrl;
	VolleyHelper mV;
	/**
	 * Read from SPUtil with a fallback of "1", and sent as cust_id in each request made here.
	 */
	String cust_id;
	String activity_id;
	String activityNotice;		//当前活动公告
	String activity_type;		//当前活动类型
	String corpsId1;			//当前用户战队ID1
	String corpsId2;			//当前用户战队ID2
	String game_type;			//当前活动是哪个游戏的活动
	String is_join;				//当前活动是否已经报名（Y/N）
	String is_full;				//当前活动是否满员
	String activityName;		//活动标题
	String activityTime;		//活动时间
	String activityLeastNum;	//队长报名需要的最少人数
	/**
	 * Role from the latest member lookup: "10" for is_cap, "20" for is_admin, "30" for is_yn. It
	 * starts empty, and a response with none of those flags set keeps the previous value.
	 */
	String tempIdentity = "";		//联赛战队队员身份
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public void onDestroyOpt() {
		
	}
	@Override
	public void setContentLayout() {
		setContentView(R.layout.find_activity_activity_detail);
	}
	@Override
	public void beforeInitView() {
		// onClick calls equals on activity_type, is_full, is_join, game_type and the corps ids
		// without null checks, so the launching screen is expected to supply all of these extras.
		mUrl = getIntent().getStringExtra("Url");
		cust_id = SPUtil.get(this, "cust_id", "1");
		mV = VolleyHelper.getInstance(this);
		activity_id = getIntent().getStringExtra("activity_id");
		activityNotice = getIntent().getStringExtra("activityNotice");
		activity_type = getIntent().getStringExtra("activity_type");
		corpsId1 = getIntent().getStringExtra("corpsId1");
		corpsId2 = getIntent().getStringExtra("corpsId2");
		game_type = getIntent().getStringExtra("game_type");
		is_join = getIntent().getStringExtra("is_join");
		is_full = getIntent().getStringExtra("is_full");
		activityName = getIntent().getStringExtra("activityName");
		activityTime = getIntent().getStringExtra("activityTime");
		activityLeastNum = getIntent().getStringExtra("activityLeastNum");
	}
	@Override
	public void initView() {
		webView = findView(this, R.id.webView);
		ll_back = findView(this, R.id.ll_back);
		rl_topbar = findView(this, R.id.rl_topbar);
		tv_notice = findView(this, R.id.tv_notice);
	}
	@Override
	public void afterInitView(Bundle savedInstanceState) {
		// With no URL the WebView stays blank. The client loads each link itself and returns true,
		// so navigation stays inside this WebView.
		if (mUrl != null) {
			webView.loadUrl(mUrl);
			webView.setWebViewClient(new WebViewClient(){
	            @Override
	            public boolean shouldOverrideUrlLoading(WebView view, String url) {
	                view.loadUrl(url);
	                return true;
	            }
	        });
		}
		// The theme comes from the stored "game_type" (default "20"), not from this activity's own
		// game_type extra.
		changeTheme(SPUtil.get(NewActivityDetailActivity.this, "game_type", "20"));
		tv_notice.setText(activityNotice);
	}
	@Override
	public void bindListener() {
		this.ll_back.setOnClickListener(this);
		this.tv_notice.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.ll_back:
			finish();
			break;
		case R.id.tv_notice:
			T.show(this, this.activity_id, 2000);
			// Activity type "10": when it is full, only a message is shown. When it is neither
			// joined nor full, confirming the dialog posts QUERY_GET_TICKETS. If it is already
			// joined and not full, the tap does nothing.
			if(this.activity_type.equals("10")){
				if(this.is_full.equals("Y")){
					T.simpleShow(this, "名额已满!");
				}
				if(this.is_join.equals("N") && this.is_full.equals("N")){
					DialogHelper.showDialog(NewActivityDetailActivity.this,"提醒", "确认获取该活动门票？",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									query_get_tickets(activity_id);
									dialog.dismiss();
								}
							},
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(
										DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
				}
			}
			// Activity type "20": full is checked before joined, so is_full "Y" with is_join "Y"
			// shows only the full message. Otherwise game_type decides the path.
			if(this.activity_type.equals("20")){
				if(this.is_full.equals("Y")){
					T.simpleShow(NewActivityDetailActivity.this,"比赛报名人数已满！");
				}else if(this.is_join.equals("Y")){
					T.simpleShow(NewActivityDetailActivity.this,"该比赛已报名！");
				}else {
					// Game types "10" and "20" need a corps id in the matching slot. An empty id
					// shows a dialog whose positive button opens RecommendCorpsActivity with this
					// game_type. A non-empty id starts the member lookup, which is answered in
					// onSuccess.
					if(this.game_type.equals("10") && !this.corpsId1.equals("")){
						query_corpsplayer_info(cust_id, corpsId1, "10");
					}else if(this.game_type.equals("10") && this.corpsId1.equals("")){
						DialogHelper.showDialog(NewActivityDetailActivity.this,"提醒", 
								"本赛事需要以战队身份报名,目前还没有所属战队","我再看看","寻找战队", 
								new DialogInterface.OnClickListener(){
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Intent intent = new Intent(NewActivityDetailActivity.this, RecommendCorpsActivity.class);
								intent.putExtra("game_type", NewActivityDetailActivity.this.game_type);
								startActivity(intent);
								dialog.dismiss();
							}
						}, 
								new DialogInterface.OnClickListener(){
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
					}
					if(this.game_type.equals("20") && !this.corpsId2.equals("")){
						query_corpsplayer_info(cust_id, corpsId2, "20");
					}else if(this.game_type.equals("20") && this.corpsId2.equals("")){
						DialogHelper.showDialog(NewActivityDetailActivity.this,"提醒", 
								"本赛事需要以战队身份报名,目前还没有所属战队","我再看看","寻找战队", 
								new DialogInterface.OnClickListener(){
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Intent intent = new Intent(NewActivityDetailActivity.this, RecommendCorpsActivity.class);
								intent.putExtra("game_type", NewActivityDetailActivity.this.game_type);
								startActivity(intent);
								dialog.dismiss();
							}
						}, 
								new DialogInterface.OnClickListener(){
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
					}
					// Game type "30" needs no corps; confirming posts QUERY_JOIN_HEARTHSTONE for
					// this activity.
					if(this.game_type.equals("30")){
						DialogHelper.showDialog(NewActivityDetailActivity.this,"提醒", "确认报名参加该比赛？",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										query_join_hearthstone(activity_id);
										dialog.dismiss();
									}
								},
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								});
					}
				}
			}
			break;
		}
	}
	@Override
	public void onSuccess(int reqcode, RespBase result) {
		// Ticket and match-join successes both close this screen and post "refreshActivityList"
		// for listening screens. The event is posted after finish(), which does not destroy the
		// activity at once.
		if(reqcode == QUERY_GET_TICKETS){
			T.simpleShow(NewActivityDetailActivity.this, "成功获取活动门票！");
			finish();
			EventBus.getDefault().post(new NotifyEvent("refreshActivityList"));
		}
		if(reqcode == QUERY_JOIN_HEARTHSTONE){
			T.simpleShow(NewActivityDetailActivity.this, "成功报名比赛！");
			finish();
			EventBus.getDefault().post(new NotifyEvent("refreshActivityList"));
		}
		if(reqcode == QUERY_CORPSPLAYER_INFO1 || reqcode == QUERY_CORPSPLAYER_INFO2){
			// The result data is parsed as a list of member details. Only the first entry is read,
			// and an empty list ends handling with no message.
			List<CorpsRespCorpsPlayerDetail> list = JsonUtil.jsonToList(result.getResultData().toString(),
					new TypeToken<List<CorpsRespCorpsPlayerDetail>>() {
					}.getType());
			if(list.isEmpty())
				return;
			// Flags are checked in the order cap, admin, is_yn. For example, is_cap "N" with
			// is_admin "Y" gives "20" even when is_yn is also "Y".
			if(list.get(0).getIs_cap().equals("Y")){
				this.tempIdentity = "10";
			}else if(list.get(0).getIs_admin().equals("Y")){
				this.tempIdentity = "20";
			}else if(list.get(0).getIs_yn().equals("Y")){
				this.tempIdentity = "30";
			}
			if(this.tempIdentity.equals("10")){ 	//该成员身份为队长
				// On the captain path, the size of the first entry's nested list is compared with
				// activityLeastNum. With "5", a list of 5 or more entries opens
				// ActivityCorpsSignUpActivity, while 4 entries shows the invite dialog.
				if(list.get(0).getList().size() >= StringUtil.toInt(this.activityLeastNum)){
					T.show(NewActivityDetailActivity.this, "队长报名", 2000);
					Intent intent = new Intent(NewActivityDetailActivity.this,
							ActivityCorpsSignUpActivity.class);
					// The request code maps back to its slot: QUERY_CORPSPLAYER_INFO1 sends
					// corpsId1 and "10", and INFO2 sends corpsId2 and "20".
					intent.putExtra("corps_id",(reqcode == QUERY_CORPSPLAYER_INFO1)? this.corpsId1:this.corpsId2);
					intent.putExtra("game_type", (reqcode == QUERY_CORPSPLAYER_INFO1)? "10":"20");
					intent.putExtra("activity_time", this.activityTime);
					intent.putExtra("activity_nm",this.activityName);
					intent.putExtra("activity_id",this.activity_id);
					intent.putExtra("activityLeastNum",this.activityLeastNum);
					startActivity(intent);
				}else{
					T.show(NewActivityDetailActivity.this, "少于"+this.activityLeastNum+"人", 2000);
					DialogHelper.showDialog(NewActivityDetailActivity.this,"提醒", 
							"您的战队参赛人数少于"+this.activityLeastNum+"人,是否要邀请新成员","我再看看","现在就去", 
							new DialogInterface.OnClickListener(){
						@Override
						public void onClick(DialogInterface dialog,int which) {
							Intent intent = new Intent(NewActivityDetailActivity.this,
									InviteCorpsMemActivity.class);
							// This dialog is shown only on the captain path, so
							// InviteCorpsMemActivity receives the role that tempIdentity holds
							// when the button is pressed.
							intent.putExtra("corps_id", (reqcode == QUERY_CORPSPLAYER_INFO1)? corpsId1:corpsId2);
							intent.putExtra("corps_identity", NewActivityDetailActivity.this.tempIdentity);
							intent.putExtra("title", "添加战队成员");
							startActivity(intent);
							dialog.dismiss();
						}
					}, 
							new DialogInterface.OnClickListener(){
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							dialog.dismiss();
						}
					});
				}
			}else{ //该成员身份不为队长
				// Admins, role "30", and members with no role flags all land here.
				// ActivitySignUpActivity gets no activity_id or minimum count, unlike the captain
				// screen.
				T.show(NewActivityDetailActivity.this, "队员转发", 2000);
				Intent intent = new Intent(NewActivityDetailActivity.this,
						ActivitySignUpActivity.class);
				intent.putExtra("corps_id",(reqcode == QUERY_CORPSPLAYER_INFO1)? this.corpsId1:this.corpsId2);
				intent.putExtra("game_type", (reqcode == QUERY_CORPSPLAYER_INFO1)? "10":"20");
				intent.putExtra("activity_time", this.activityTime);
				intent.putExtra("activity_nm",this.activityName);
				startActivity(intent);
			}
		}
	}
	@Override
	public void onFailed(int reqcode, RespBase result) {
		// Only ticket and match-join failures are reported, using the server's resultData text; a
		// failed member lookup shows nothing.
		if(reqcode == QUERY_GET_TICKETS){
			T.simpleShow(NewActivityDetailActivity.this, result.getResultData().toString());
		}
		if(reqcode == QUERY_JOIN_HEARTHSTONE){
			T.simpleShow(NewActivityDetailActivity.this, result.getResultData().toString());
		}
	}
	@Override
	public void onEventMainThread(NotifyEvent event) {
		// Only the messages "10" and "20" change the top bar. Other messages, such as
		// "refreshActivityList", are ignored here.
		if(event.getMsg().equals("10")){
			changeTheme("10");
		}
		if(event.getMsg().equals("20")){
			changeTheme("20");
		}
	}
	/**
	 * Values other than "10" and "20" leave the current background as it is.
	 */
	void changeTheme(String game_type){
		if(game_type.equals("10")){
			rl_topbar.setBackgroundResource(R.drawable.main_bg_topbar_dota);
		}
		if(game_type.equals("20")){
			rl_topbar.setBackgroundResource(R.drawable.main_bg_topbar_lol);
		}
	}
	/**
	 * 查询战队成员信息
	 * @param cust_id
	 * @param corps_id
	 * @param game_type
	 */
	private void query_corpsplayer_info(String cust_id,
			String corps_id,String game_type) {
		// With no network, only a message is shown and no request is sent, so no callback follows.
		if (NetUtil.getNetworkState(this) == NetUtil.NETWORK_NONE) {
			T.simpleShow(this, "无网络连接");
		} else {
			// One page of up to 100 rows is requested.
			Map<String, Object> params = BeanHelper.getReq(this, "cust_id",
					cust_id, "corps_id", corps_id,"page", "1", "size", "100");
			// A game_type other than "10" or "20" builds the params but sends nothing.
			if(game_type.equals("10"))
				mV.httpPost(QUERY_CORPSPLAYER_INFO1, Constant.web.getCorpsPlayerInfo, params,
						RespBase.class, NewActivityDetailActivity.this, true);
			if(game_type.equals("20"))
				mV.httpPost(QUERY_CORPSPLAYER_INFO2, Constant.web.getCorpsPlayerInfo, params,
						RespBase.class, NewActivityDetailActivity.this, true);
		}
	}
	/**
	 * 获取活动门票
	 * @param activity_id
	 */
	private void query_get_tickets(String activity_id) {
		if (NetUtil.getNetworkState(this) == NetUtil.NETWORK_NONE) {
			T.simpleShow(this, "无网络连接");
		} else {
			// Ticket and match-join requests carry the same two parameters; they differ only in
			// request code and endpoint.
			Map<String, Object> params = BeanHelper.getReq(this, "cust_id",
					cust_id,"activity_id",activity_id);
			mV.httpPost(QUERY_GET_TICKETS, Constant.web.getTickets, params,
					RespBase.class, NewActivityDetailActivity.this, true);
		}
	}
	/**
	 * 报名参加比赛
	 * @param activity_id
	 */
	private void query_join_hearthstone(String activity_id) {
		if (NetUtil.getNetworkState(this) == NetUtil.NETWORK_NONE) {
			T.simpleShow(this, "无网络连接");
		} else {
			Map<String, Object> params = BeanHelper.getReq(this, "cust_id",
					cust_id,"activity_id",activity_id);
			mV.httpPost(QUERY_JOIN_HEARTHSTONE, Constant.web.joinHearthStoneMatch, params,
					RespBase.class, NewActivityDetailActivity.this, true);
		}
	}
}
