/*
 * Lets a team's captain or admin pick which members to sign up for an activity, then submits that
 * choice to the server. beforeInitView reads the activity fields from the intent and loads the
 * team name, team icon and school name from local tables. It then requests the member list, and
 * onSuccess builds a checkbox list whose ticks live in isSelected, keyed by row position. Tapping
 * tv_requestAdd opens a confirm dialog that collects the ticked members' cust ids. If there are
 * enough of them, it posts the join request; on success it broadcasts a refresh event and closes
 * the screen.
 */
package com.solvario.doloer.ui.find;

import com.solvario.doloer.base.Constant;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.core.view.RoundImageView;
import com.solvario.doloer.R;
import com.solvario.doloer.base.BaseCompatActivity;
import com.solvario.doloer.base.BeanHelper;
import com.solvario.doloer.bean.CorpsLvMember;
import com.solvario.doloer.bean.CorpsRespCorpsPlayerDetail;
import com.solvario.doloer.config.AppConfig;
import com.solvario.doloer.event.NotifyEvent;
import com.solvario.doloer.ormlite.bean.CorpsInfo;
import com.solvario.doloer.ormlite.bean.SchoolInfo;
import com.solvario.doloer.ormlite.db.CorpsInfoDao;
import com.solvario.doloer.ormlite.db.SchoolInfoDao;
import com.solvario.doloer.utils.DialogHelper;
import com.solvario.doloer.view.commonadapter.BaseAdapterHelper;
import com.solvario.doloer.view.commonadapter.QuickAdapter;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.L;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * [报名]战队选手Activity
 *
 */
public class ActivityCorpsSignUpActivity extends BaseCompatActivity implements GsonCallback<RespBase>, View.OnClickListener {

	/**
	 * View references filled by initView and used by afterInitView, bindListener and the response
	 * handlers.
	 */
	LinearLayout ll_back;
	RelativeLayout rl_topbar;
	RoundImageView riv_corps_pic;
	TextView tv_activity_nm;
	TextView tv_activity_time;
	TextView tv_corps_nm;
	ListView lv_corpsMemList;
	Button btn_startConversation;
	TextView tv_requestAdd;
	private QuickAdapter<CorpsLvMember> mAdapter;
	/**
	 * Starts empty and is replaced by the first server member list, so its indices are the keys
	 * used in isSelected.
	 */
	private List<CorpsLvMember> mDatas = new ArrayList<CorpsLvMember>();
	// selection state of each member row, keyed by list position
	private static HashMap<Integer,Boolean> isSelected=new HashMap<Integer,Boolean>();
	/**
	 * Reused buffer of selected member ids, cleared before each collection so repeated confirms do
	 * not pile up ids.
	 */
	List<String> cust=new ArrayList<>();
	/**
	 * Request codes passed to httpPost and compared in onSuccess and onFailed to tell the two
	 * responses apart.
	 */
	static final int QUERY_CORPSPLAYER_INFO = 0x100;

    static final int QUERY_CORPS_JOIN_MATCH = 0x101;
	VolleyHelper mV;
	String cust_id;
    /**
     * All come from the intent extras. activityLeastNum is the minimum number of members to
     * select, parsed with StringUtil.toInt.
     */
    String corps_id, game_type,activity_id,activity_time,activity_nm,activityLeastNum;
	/**
	 * Filled by getData. The "1" fields hold the team whose game type is "10"; the "2" fields hold
	 * the team of any other type.
	 */
	String corpsNm1, corpsNm2, corpsIcon1, corpsIcon2, school_nm;
	    @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	    }

	@Override
	public void setContentLayout() {	
		setContentView(R.layout.activity_activity_corps_sign_up);
		
	}

	@Override
	public void beforeInitView() {	
		// Falls back to "1" when no cust_id has been stored.
		cust_id = SPUtil.get(this, "cust_id", "1");
		mV = VolleyHelper.getInstance(this);
		corps_id = this.getIntent().getExtras().getString("corps_id");
		game_type = this.getIntent().getExtras().getString("game_type");
        activity_time = this.getIntent().getExtras().getString("activity_time");
        activity_nm=this.getIntent().getExtras().getString("activity_nm");
        activity_id=this.getIntent().getExtras().getString("activity_id");
        activityLeastNum=this.getIntent().getStringExtra("activityLeastNum");
		// getData fills the team and school fields that afterInitView later shows in the header.
		getData();
		// Asynchronous; the member list arrives in onSuccess with QUERY_CORPSPLAYER_INFO.
		query_corpsplayer_info(cust_id, corps_id); 
	}

	@Override
	public void initView() {	
		ll_back = findView(this, R.id.ll_back);
		rl_topbar = findView(this, R.id.rl_topbar);
		riv_corps_pic = findView(this, R.id.riv_corps_pic);
		tv_activity_nm = findView(this,R.id.tv_activity_nm);
		tv_activity_time = findView(this, R.id.tv_activity_time);
		tv_corps_nm = findView(this, R.id.tv_corps_nm);
		lv_corpsMemList =findView(this,R.id.lv_corpsMemList);
		tv_requestAdd=findView(this,R.id.tv_requestAdd);
	}

	@Override
	public void afterInitView(Bundle savedInstanceState) {	
		// The theme follows the stored game_type, defaulting to "20", not the game_type passed in
		// the intent.
		changeTheme(SPUtil.get(this,"game_type","20"));
		tv_activity_nm.setText(activity_nm);	
		tv_activity_time.setText(activity_time);
		// For example, game_type "10", corpsNm1 "Alpha" and school_nm "North" show "Alpha(North)".
		// Any value other than "10" uses corpsNm2.
		tv_corps_nm.setText(((game_type.equals("10")) ? corpsNm1: corpsNm2)+"("+school_nm+")");
		String corpsIcon =(game_type.equals("10")) ? corpsIcon1 : corpsIcon2;
		// Loads an image only when the chosen icon URL is non-empty; otherwise the view keeps its
		// layout default.
		if (!StringUtil.isEmpty(corpsIcon))
			ImageLoader.getInstance().displayImage((game_type.equals("10")) ? corpsIcon1 : corpsIcon2, riv_corps_pic, AppConfig.DEFAULT_IMG_OPTIONS_PERSON);
	}

	@Override
	public void bindListener() {
		ll_back.setOnClickListener(this);
		tv_requestAdd.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.tv_requestAdd:
            DialogHelper.showDialog(ActivityCorpsSignUpActivity.this, "提醒", "确认将选中成员参加比赛？", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    cust.clear();
                    // Unboxes isSelected.get(i) for every row, so it relies on onSuccess having
                    // put an entry for each index of mDatas.
                    for(int i=0,l=mDatas.size();i<l;i++) {
                        if (isSelected.get(i)) {
                            cust.add(mDatas.get(i).getCust_id());
                        }
                    }
                        T.show(ActivityCorpsSignUpActivity.this ,cust.size()+ "cust::::" + JsonUtil.listToJsonArray(cust).toString(), 2000);
                    // For example, with activityLeastNum "3" and two members ticked, a prompt is
                    // shown and no request is sent.
                    if (cust.size() >= StringUtil.toInt(activityLeastNum))
                        query_corps_join_match(cust_id,activity_id,corps_id,cust);
                    else T.simpleShow(ActivityCorpsSignUpActivity.this , "请至少选择"+activityLeastNum+"人参加!");
                    // Dismissed on both branches, whether or not the request was sent.
                    dialog.dismiss();
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
			break;
		default:
			break;
		}
	}

	@Override
	public void onSuccess(int reqcode, RespBase result) {
		// The result data is a list, but only the first element's member list is displayed.
		if (reqcode == QUERY_CORPSPLAYER_INFO){
			List<CorpsRespCorpsPlayerDetail>playerList = JsonUtil.jsonToList(result.getResultData().toString(), new TypeToken<List<CorpsRespCorpsPlayerDetail>>() {
			}.getType());
			// An empty response leaves the list and mDatas as they were.
			if (playerList.isEmpty())
				return;
			// Resets every member index to unselected before the adapter is built, so rows start
			// unticked.
			for(int i=0,l=playerList.get(0).getList().size();i<l;i++) {
				isSelected.put(i, false);
			}
			mDatas = playerList.get(0).getList();
			mAdapter = new QuickAdapter<CorpsLvMember>(
					ActivityCorpsSignUpActivity.this, R.layout.corps_item_management, mDatas) {
				@Override
				protected void convert(final BaseAdapterHelper helper, CorpsLvMember item) {
					helper.setText(R.id.tv_nm, item.getNick_nm());
					helper.setText(R.id.tv_signment, item.getSignature());
					helper.setImageUrl(R.id.riv_portrait, item.getCust_icon(), AppConfig.DEFAULT_IMG_OPTIONS_PERSON);
					// The captain badge takes precedence; the admin badge shows only for
					// non-captains, and other members get no badge.
					if (item.getIs_cap().equals("Y")) {// 显示是否是队长或是管理员
						helper.setImageResource(R.id.iv_identity, R.drawable.ic_corps_leader);
						helper.setVisible(R.id.iv_identity, true);
					} else if (item.getIs_admin().equals("Y")) {
						helper.setImageResource(R.id.iv_identity, R.drawable.ic_corps_manager);
						helper.setVisible(R.id.iv_identity, true);
					} else {
						helper.setVisible(R.id.iv_identity, false);
					}
					// Rows are recycled, so the checkbox state is restored from the map rather
					// than kept in the view.
					helper.setChecked(R.id.cb_select, isSelected.get(helper.getPosition()));

                        helper.setOnClickListener(R.id.cb_select, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
								T.show(ActivityCorpsSignUpActivity.this,helper.getPosition()+"||"+isSelected.get(helper.getPosition()), 2000);
								// Flips the checkbox, then flips the map entry so both stay in
								// step. The position is read at click time, so it matches the row
								// currently bound to this view.
								helper.setChecked(R.id.cb_select,!isSelected.get(helper.getPosition()));
								if (isSelected.get(helper.getPosition())) {
									isSelected.put(helper.getPosition(), false);
								} else {
									isSelected.put(helper.getPosition(), true);
				                }
                            }
                        });
                }
			};
			lv_corpsMemList.setAdapter(mAdapter);
		}
        // A successful join shows a toast, posts "refreshActivityList" so other screens can
        // reload, and closes this screen.
        if (reqcode == QUERY_CORPS_JOIN_MATCH){
            T.simpleShow(ActivityCorpsSignUpActivity.this, "成功报名比赛！");
            EventBus.getDefault().post(new NotifyEvent("refreshActivityList"));
            finish();
        }
	}

	@Override
	public void onFailed(int reqcode, RespBase result) {
        // Only a failed join is reported, using the server's description; a failed member query
        // shows nothing.
        if (reqcode == QUERY_CORPS_JOIN_MATCH){
            T.simpleShow(ActivityCorpsSignUpActivity.this, result.getDescription().toString());
        }
	}

	@Override
	public void onDestroyOpt() {
		
	}

	@Override
	public void onEventMainThread(NotifyEvent event) {
		// Only the messages "10" and "20" switch the theme; any other event message is ignored
		// here.
		if(event.getMsg().equals("10")) 
			changeTheme("10");
		if(event.getMsg().equals("20")) 
			changeTheme("20");	
	}

	/**
	 * Any value other than "10" or "20" leaves the top bar background unchanged.
	 */
	void changeTheme(String game_type) {	
		if (game_type.equals("10"))
			rl_topbar.setBackgroundResource(R.drawable.main_bg_topbar_dota);
		if (game_type.equals("20"))
			rl_topbar.setBackgroundResource(R.drawable.main_bg_topbar_lol);
	}

	void getData() {	
		CorpsInfoDao corpsInfoDao = new CorpsInfoDao(this);
		// Teams are looked up by the stored cust_id (default "1"), and the school by the stored
		// school_id (default "1000").
		List<CorpsInfo> corpsInfoList = corpsInfoDao.queryByCustId(SPUtil.get(this, "cust_id","1"));
		SchoolInfoDao schoolInfoDao = new SchoolInfoDao(this);
		List<SchoolInfo> schoolInfoList = schoolInfoDao.queryBySchoolId(SPUtil.get(this, "school_id","1000"));

		if (!corpsInfoList.isEmpty()) {
			// Each team row is assigned by its game type. If two rows share a type, the later one
			// overwrites the earlier.
			for(int i=0,l=corpsInfoList.size();i<l;i++) {
				if (corpsInfoList.get(i).getGame_type().equals("10")) {
					corpsNm1 = corpsInfoList.get(i).getCorps_nm();
					corpsIcon1 = corpsInfoList.get(i).getCorps_icon();
				}
				else {
					corpsNm2 = corpsInfoList.get(i).getCorps_nm();
					corpsIcon2 = corpsInfoList.get(i).getCorps_icon();
				}
			}
		}
		// Uses the first matching school row. Otherwise it falls back to the stored school_nm, but
		// only when that is non-empty, so school_nm can remain unset.
		if (!schoolInfoList.isEmpty())
			school_nm = schoolInfoList.get(0).getSchool_nm();
		else {
			if(!StringUtil.isEmpty(SPUtil.get(this, "school_nm","")))
				school_nm = SPUtil.get(this, "school_nm","");

		}
	}

	 private void query_corpsplayer_info(String cust_id, String corps_id){
	    	// When offline, only a toast is shown and no request is made, so the list stays empty.
	    	if(NetUtil.getNetworkState(this) == NetUtil.NETWORK_NONE){
	            T.simpleShow(this, "无网络连接");
	        }else{
	        	// Asks for page 1 with size 100, so at most 100 members are fetched in one
	        	// request.
	        	Map<String, Object> params = BeanHelper.getReq(this,"cust_id", cust_id,"corps_id", corps_id,"page","1","size","100");
	            mV.httpPost(QUERY_CORPSPLAYER_INFO, Constant.web.getCorpsPlayerInfo, params, RespBase.class, this, true);
	        }
	    }

	private void query_corps_join_match(String cust_id, String activity_id,String corps_id,List<String >cust){
		if(NetUtil.getNetworkState(this) == NetUtil.NETWORK_NONE){
			T.simpleShow(this, "无网络连接");
		}else{
            // The selected id list is sent under "cust", next to the requester's cust_id, the
            // activity and the team.
            Map<String, Object> params =BeanHelper.getReq(this,4,"cust",cust,"cust_id",cust_id,"activity_id",activity_id,"corps_id",corps_id);
            L.i("corpsmanagement-params", params.toString());
            T.show(this,params.toString(),2000);
            T.show(this,params.toString(),2000);
            T.show(this,params.toString(),2000);

            // The result comes back to onSuccess or onFailed under QUERY_CORPS_JOIN_MATCH.
            mV.httpPost(QUERY_CORPS_JOIN_MATCH,Constant.web.corpsJoinMatch, params, RespBase.class, this,true);
		}
	}
	
}
