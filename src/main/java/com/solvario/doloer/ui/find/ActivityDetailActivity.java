/*
 * Shows an activity's web page with a notice bar, and tapping the notice runs the sign-up flow for
 * that activity. The base class drives setup in order: beforeInitView reads the launching Intent
 * extras and the stored cust_id, initView finds views, afterInitView loads the URL and applies the
 * theme, and bindListener wires clicks. A tap either asks to confirm a ticket or match request, or
 * sends a corps-member query. Responses come back to onSuccess and onFailed, keyed by the QUERY_
 * request codes, and decide which sign-up, invite or recommend screen opens. Theme changes arrive
 * as NotifyEvent messages.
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

public class ActivityDetailActivity extends BaseCompatActivity implements
		GsonCallback<RespBase>,View.OnClickListener {
	WebView webView;
	String mUrl;
	VolleyHelper volleyHelper;

	/**
	 * These are filled from Intent extras in beforeInitView, except cust_id, which comes from
	 * SPUtil and defaults to "1". is_join and is_full are compared with "Y" and "N" strings.
	 * corpsId1 goes with game_type "10" and corpsId2 with "20".
	 */
	String cust_id,corpsId1,corpsId2,activity_id,is_join,is_full,activityNotice,activity_type,game_type,activityName,activityTime,activityLeastNum;
	/**
	 * Request codes are passed to VolleyHelper.httpPost and handed back to onSuccess and onFailed
	 * so the callbacks can tell responses apart.
	 */
	static final int QUERY_ACTIVITY_LIST = 0x100;
	static final int QUERY_ACTIVITY_URL = 0x101;
	static final int QUERY_CORPSPLAYER_INFO1 = 0x102;
	static final int QUERY_CORPSPLAYER_INFO2 = 0x103;
	static final int QUERY_GET_TICKETS = 0x104;
	static final int QUERY_JOIN_HEARTHSTONE = 0x105;


	LinearLayout ll_back;
	RelativeLayout rl_topbar;
	TextView tv_notice;
	/**
	 * Holds the corps role from the latest member response: "10" if is_cap, "20" if is_admin, "30"
	 * if is_yn. It is a field so the invite dialog's listener can read it later.
	 */
	String tempIdentity = "";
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
		// onClick calls equals on activity_type, is_full, is_join, game_type and the corps ids, so
		// the launcher must supply those extras.
		mUrl = getIntent().getStringExtra("Url");
		cust_id = SPUtil.get(this, "cust_id", "1");
		volleyHelper =  VolleyHelper.getInstance(this);
		activity_id = getIntent().getStringExtra("activity_id");
		activityNotice = getIntent().getStringExtra("activityNotice");
		activity_type = getIntent().getStringExtra("activity_type");
		corpsId1 = getIntent().getStringExtra("corpsId1");
		corpsId2 =  getIntent().getStringExtra("corpsId2");
		game_type = getIntent().getStringExtra("game_type");
		is_join = getIntent().getStringExtra("is_join");
		is_full  = getIntent().getStringExtra("is_full");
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
		// Without a Url extra the web view stays blank, but the theme and notice text are still
		// set.
		if (mUrl != null) 
		{
		webView.loadUrl(mUrl);
		webView.setWebViewClient(new WebViewClient() {
			    /** 
			     * 防止加载网页时调起系统浏览器 
			     */ 
			    @Override
			    public boolean shouldOverrideUrlLoading(WebView view, String url) { 
			        view.loadUrl(url); 
			        return true; 
			   } 
		});
		}
		// The theme comes from the stored game_type preference, defaulting to "20", and not from
		// the game_type extra.
		changeTheme(SPUtil.get(this, "game_type", "20"));
		tv_notice.setText(activityNotice);
	}

	@Override
	public void bindListener() {
     ll_back.setOnClickListener(this);
     tv_notice.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		//活动通知
		case R.id.tv_notice:
			// Type "30" opens the event detail screen without breaking, so the toast and the "10"
			// and "20" checks below still run. For "30" those checks match nothing.
			if("30".equals(activity_type))
			{
				Intent intent = new Intent();
				intent.setClass(this, ActivityEvenDetail.class);
				intent.putExtra("activity_id", activity_id);
				startActivity(intent);
			}
			T.show(this, activity_id, 2000);
			//活动为门票id
			if(activity_type.equals("10"))
			{   
				// 判断名额状态
				if(is_full.equals("Y"))
				{
					T.simpleShow(ActivityDetailActivity.this, "名额已满!");
				}
				// 判断参加状态
				if (is_join.equals("N") && is_full.equals("N")) 
				{
					// A ticket is offered only when both is_join and is_full are "N". If is_full
					// is "Y", only the toast above shows, and if is_join is "Y", nothing happens.
					// Confirming calls query_get_tickets, whose outcome returns with
					// QUERY_GET_TICKETS.
					DialogHelper.showDialog(this, "提醒", "确认获取该活动门票？", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							query_get_tickets(activity_id);
							dialog.dismiss();
						}
					}, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			     }
		    }
			//活动为比赛id
			if(activity_type.equals("20"))
			{
				// 判断名额状态
				if(is_full.equals("Y"))
				{
					// For a match, a full or already-joined state shows a toast and leaves the
					// switch before any corps check.
					T.simpleShow(ActivityDetailActivity.this, "比赛报名人数已满！");
					break;
				}
				// 判断参加状态
				if (is_join.equals("Y")) 
				{
					T.simpleShow(ActivityDetailActivity.this, "该比赛已报名！");
					break;
				}

				// 判断战队身份
				if (game_type.equals("10") && !corpsId1.equals("")) {
					// With a corps id on file, the member list is fetched and the role decision
					// continues in onSuccess.
					query_corpsplayer_info(cust_id, corpsId1,"10");
				} 
				else if(game_type.equals("10") && corpsId1.equals("")) {
					// Without a corps, the positive button opens RecommendCorpsActivity for this
					// game_type.
					DialogHelper.showDialog(this, "提醒",
							"本赛事需要以战队身份报名,目前还没有所属战队",
							"我再看看", "寻找战队", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									Intent intent = new Intent(ActivityDetailActivity.this, RecommendCorpsActivity.class);
									intent.putExtra("game_type", game_type);
									startActivity(intent);
									dialog.dismiss();
								}
							}, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});

				}
				// Same check for game_type "20", using corpsId2.
				if (game_type.equals("20") && !corpsId2.equals("")) {
					query_corpsplayer_info(cust_id, corpsId2,"20");
				} 
				else if(game_type.equals("20") && corpsId2.equals("")) {
					DialogHelper.showDialog(this, "提醒",
							"本赛事需要以战队身份报名,目前还没有所属战队",
							"我再看看","寻找战队", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									Intent intent = new Intent(ActivityDetailActivity.this, RecommendCorpsActivity.class);
									intent.putExtra("game_type", game_type);
									startActivity(intent);
									dialog.dismiss();
								}
							}, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});

				}
				if(game_type.equals("30"))
				{
					// game_type "30" needs no corps, so confirming goes straight to
					// query_join_hearthstone.
					DialogHelper.showDialog(this, "提醒", "确认报名参加该比赛？",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									query_join_hearthstone(activity_id);
									dialog.dismiss();
								}
							}, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
				}
			}
			break;
		}
	}
	@SuppressWarnings("unchecked")
	@Override
	public void onSuccess(int reqcode, RespBase result) {
		// Both the ticket and match paths finish the screen and post "refreshActivityList" on
		// EventBus so subscribers can reload.
		if(reqcode == QUERY_GET_TICKETS)
		{
			T.simpleShow(ActivityDetailActivity.this, "成功获取活动门票！");
			finish();
			EventBus.getDefault().post(new NotifyEvent("refreshActivityList"));
		}
		if(reqcode == QUERY_JOIN_HEARTHSTONE)
		{
			T.simpleShow(ActivityDetailActivity.this, "成功报名比赛！");
			finish();
			EventBus.getDefault().post(new NotifyEvent("refreshActivityList"));
		}
		if(reqcode == QUERY_CORPSPLAYER_INFO1 || reqcode == QUERY_CORPSPLAYER_INFO2)
		{
			// resultData is turned into JSON text and parsed as a list of member details. Only the
			// first element is read, and an empty list ends handling with no message.
			List<CorpsRespCorpsPlayerDetail> list = JsonUtil.jsonToList(
					result.getResultData().toString(), new TypeToken<List<CorpsRespCorpsPlayerDetail>>() {
					}.getType());
			if (list.isEmpty())
				return;
			// Roles are checked in priority order: is_cap, then is_admin, then is_yn. If none is
			// "Y", tempIdentity keeps its earlier value, which starts empty and leads to the
			// member branch.
			if (list.get(0).getIs_cap().equals("Y")) {
				tempIdentity = "10";
			} else if (list.get(0).getIs_admin().equals("Y")) {
				tempIdentity = "20";
			} else if (list.get(0).getIs_yn().equals("Y")) {
				tempIdentity = "30";
			} 
			//队长报名
			if(tempIdentity.equals("10")){
				// Example: activityLeastNum "5" with a first entry whose getList() holds 4 players
				// gives 4 < 5, so the invite dialog shows. With 5 or more players,
				// ActivityCorpsSignUpActivity opens.
				if(list.get(0).getList().size()>=StringUtil.toInt(activityLeastNum))
				{
					T.show(this, "队长报名", 2000);
					Intent intent = new Intent(ActivityDetailActivity.this,ActivityCorpsSignUpActivity.class);
					// reqcode tells which corps was queried: QUERY_CORPSPLAYER_INFO1 maps to
					// corpsId1 and game type "10", and anything else maps to corpsId2 and "20".
					intent.putExtra("corps_id", reqcode == QUERY_CORPSPLAYER_INFO1?corpsId1:corpsId2);
					intent.putExtra("game_type", reqcode == QUERY_CORPSPLAYER_INFO1?"10":"20");	
					intent.putExtra("activity_time", activityTime);
					intent.putExtra("activity_nm", activityName);	
					intent.putExtra("activity_id", activity_id);
					intent.putExtra("activityLeastNum", activityLeastNum);
					startActivity(intent);
				}
				else{
					T.show(this, "少于"+activityLeastNum+"人", 2000);
                    DialogHelper.showDialog(this, "提醒", "您的战队参赛人数少于"+activityLeastNum+"人,是否要邀请新成员", "我再看看", "现在就去",new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(ActivityDetailActivity.this,InviteCorpsMemActivity.class);
							intent.putExtra("corps_id", reqcode == QUERY_CORPSPLAYER_INFO1?corpsId1:corpsId2);
							// tempIdentity is read when the button is pressed, not when the dialog
							// is built.
							intent.putExtra("corps_identity", tempIdentity);
							intent.putExtra("title", "添加战队成员");
							startActivity(intent);
							dialog.dismiss();
						}
					},new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
				}
				
			}
			//队员转发
			else{
				// Any identity other than "10" opens ActivitySignUpActivity, which is not given
				// activity_id or activityLeastNum.
				T.show(this, "队员转发", 2000);
				Intent intent = new Intent(ActivityDetailActivity.this,ActivitySignUpActivity.class);
				intent.putExtra("corps_id", reqcode == QUERY_CORPSPLAYER_INFO1?corpsId1:corpsId2);
				intent.putExtra("game_type", reqcode == QUERY_CORPSPLAYER_INFO1?"10":"20");	
				intent.putExtra("activity_time", activityTime);
				intent.putExtra("activity_nm", activityName);	
				startActivity(intent);
			}
		}
	}

	@Override
	public void onFailed(int reqcode, RespBase result) {
		// Only the ticket and match requests report failures, showing the server's resultData as
		// the message. Failed member queries show nothing.
		if(reqcode == QUERY_GET_TICKETS){
			T.simpleShow(ActivityDetailActivity.this, result.getResultData().toString());
		}
		if(reqcode == QUERY_JOIN_HEARTHSTONE){	
			T.simpleShow(ActivityDetailActivity.this, result.getResultData().toString());
		}
	}
	/*
	 * 主题更换
	 */
	@Override
	public void onEventMainThread(NotifyEvent event) {
		// Any message other than "10" or "20" is ignored here.
		if (event.getMsg().equals("10")) {
			changeTheme("10");
		}
		if (event.getMsg().equals("20")) {
			changeTheme("20");
		}
	}

	/**
	 * Only "10" and "20" change the top bar; any other value leaves its current background.
	 */
	void changeTheme(String type) {
		if (type.equals("10")) {
			rl_topbar.setBackgroundResource(R.drawable.main_bg_topbar_dota);
		}
		if (type.equals("20")) {
			rl_topbar.setBackgroundResource(R.drawable.main_bg_topbar_lol);
		}
	}
	/**
	 * The game_type parameter shadows the field and picks the request code. A value other than
	 * "10" or "20" sends nothing. Members are requested as page 1 with size 100.
	 */
	private void query_corpsplayer_info(String custid,String corps_id,String game_type) {
		// With no network only a toast is shown, so no callback follows. The two request methods
		// below behave the same way.
		if (NetUtil.getNetworkState(this) == NetUtil.NETWORK_NONE) {
			T.simpleShow(this, "无网络连接");
		} else {
			Map<String, Object> params = BeanHelper.getReq(this, "cust_id",
					custid, "corps_id", corps_id, "page", "1", "size", "100");		  	
			if(game_type.equals("10")){
				volleyHelper.httpPost(QUERY_CORPSPLAYER_INFO1, Constant.web.getCorpsPlayerInfo, params,
					RespBase.class, this, true);
			}
			if(game_type.equals("20")){
				volleyHelper.httpPost(QUERY_CORPSPLAYER_INFO2, Constant.web.getCorpsPlayerInfo, params,
					RespBase.class, this, true);
			}
		}
	}
	//活动门票
	private void query_get_tickets(String activity_id) {
		if (NetUtil.getNetworkState(this) == NetUtil.NETWORK_NONE) {
			T.simpleShow(this, "无网络连接");
		} else {
			// The ticket request carries the stored cust_id with the activity id.
			Map<String, Object> params = BeanHelper.getReq(this, "cust_id",
					cust_id, "activity_id", activity_id);		  	
			volleyHelper.httpPost(QUERY_GET_TICKETS, Constant.web.getTickets, params,
					RespBase.class, this, true);
			}
	}
	//比赛报名
	private void query_join_hearthstone(String activity_id) {
		if (NetUtil.getNetworkState(this) == NetUtil.NETWORK_NONE) {
			T.simpleShow(this, "无网络连接");
		} else {
			Map<String, Object> params = BeanHelper.getReq(this,"cust_id",cust_id, "activity_id", activity_id);		  	
			volleyHelper.httpPost(QUERY_JOIN_HEARTHSTONE, Constant.web.joinHearthStoneMatch, params,
					RespBase.class, this, true);
			}
	}

}
