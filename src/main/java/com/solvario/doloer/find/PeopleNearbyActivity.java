/*
 * Lists nearby users fetched from the server, filtered by a sex code and a game-type code.
 * beforeInitView gets the VolleyHelper and sends the first query with both codes "00". The POST
 * result comes back in onSuccess, which parses the JSON result data into FindRespPeopleNearby
 * items and installs a fresh QuickAdapter on the list. Tapping the select bar opens
 * SelectPeopleActivity with the current codes. When a NearbyEvent comes back, onEventMainThread
 * stores the new codes and queries again.
 */
package com.solvario.doloer.find;

import com.solvario.doloer.base.Constant;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;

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
import com.solvario.doloer.bean.FindRespPeopleNearby;
import com.solvario.doloer.config.AppConfig;
import com.solvario.doloer.event.NearbyEvent;
import com.solvario.doloer.view.commonadapter.BaseAdapterHelper;
import com.solvario.doloer.view.commonadapter.QuickAdapter;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * ClassName: PeopleNearbyActivity
 * description： 周边用户
 */
public class PeopleNearbyActivity extends BaseCompatActivity
implements GsonCallback<RespBase>, OnClickListener {

	LinearLayout ll_back,ll_select;
	ListView lv_peoplenearby;
	private List<FindRespPeopleNearby> mDatas = new ArrayList<FindRespPeopleNearby>();
	private QuickAdapter<FindRespPeopleNearby> mAdapter;

	VolleyHelper volleyHelper;
	/**
	 * Request code passed to httpPost and checked in onSuccess, so only this query's response
	 * fills the list.
	 */
	final int QUERY_PEOPLE_NEARBY = 256;

	/**
	 * Current filter codes, each "10", "20" or "00", matching SelectPeopleActivity's radio
	 * buttons; they are kept so the filter screen can preselect them and later queries reuse them.
	 */
	String mSex = "00" ,mGameType ="00";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public void setContentLayout() {
		setContentView(R.layout.find_activity_people_nearby);
	}

	@Override
	public void beforeInitView() {
		volleyHelper = VolleyHelper.getInstance(this);
		
		queryPeopleNearby(mSex,mGameType);
	}

	@Override
	public void initView() {
		ll_back = findView(PeopleNearbyActivity.this, R.id.find_peoplenearby_ll_back);
		ll_select = findView(PeopleNearbyActivity.this, R.id.find_peoplenearby_ll_select);
		lv_peoplenearby= findView(PeopleNearbyActivity.this, R.id.find_peoplenearby_lv_peoplenearby);
		
	}

	@Override
	public void afterInitView(Bundle savedInstanceState) {
		
	}

	@Override
	public void bindListener() {
		
		ll_back.setOnClickListener(this);
		ll_select.setOnClickListener(this);
	}

	@Override
	public void onDestroyOpt() {

        
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.find_peoplenearby_ll_back:
			this.finish();
			break;
		case R.id.find_peoplenearby_ll_select:
			Intent intent = new Intent(PeopleNearbyActivity.this,SelectPeopleActivity.class);
			// Both codes travel as one comma-joined string, for example "10,00", which the filter
			// screen splits to check its radio buttons.
			intent.putExtra("selectParams", mSex+","+mGameType);
			startActivity(intent);
			break;

		default:
			break;
		}	
	}
	@Override
	public void onSuccess(int reqcode, RespBase result) {
		if(reqcode == QUERY_PEOPLE_NEARBY){
			// Each response replaces mDatas and builds a new adapter, so the list shows only the
			// latest query's results, not an appended page.
			mDatas = JsonUtil.jsonToList(result.getResultData().toString(), new TypeToken<List<FindRespPeopleNearby>>(){}.getType());

			mAdapter=new QuickAdapter<FindRespPeopleNearby>(PeopleNearbyActivity.this, R.layout.find_item_people_nearby, mDatas) {
				@Override
				protected void convert(BaseAdapterHelper helper, FindRespPeopleNearby item) {
					// A sex of "10" shows the boy icon and "20" the girl icon; any other value
					// sets no icon in this call.
					if(item.getCust_sex().equals("10")){
						helper.setImageResource(R.id.peoplenearby_item_iv_sex, R.drawable.login_icon_boy);
					}else if(item.getCust_sex().equals("20")){
						helper.setImageResource(R.id.peoplenearby_item_iv_sex, R.drawable.login_icon_girl);
					}
					helper.setText(R.id.peoplenearby_item_tv_nickname,item.getNick_nm());
					helper.setText(R.id.peoplenearby_item_tv_distance,item.getDistance());
					// Portrait images use the shared list options, so a missing or failed URL
					// shows the default attendant avatar.
					helper.setImageUrl(R.id.peoplenearby_item_riv_portrait, item.getCust_icon(),AppConfig.DEFAULT_IMG_OPTIONS_LIST);
				}
			};
			lv_peoplenearby.setAdapter(mAdapter);
		}

	}

	@Override
	public void onFailed(int reqcode, RespBase result) {

	}

	/**
	 * pcs_peopleNearby
	 */
	void queryPeopleNearby(String cust_sex,String game_type){
		// With no network, a toast is shown and no request is sent, so the list keeps whatever it
		// showed before.
		if (NetUtil.getNetworkState(PeopleNearbyActivity.this) == NetUtil.NETWORK_NONE) {
			T.simpleShow(PeopleNearbyActivity.this, "无网络连接");
		} else {
			// Reads the customer id through SPUtil with "11" as the fallback; the request params
			// are built before the empty check below.
			String cust_id = SPUtil.get(PeopleNearbyActivity.this, "cust_id", "11");
			Map<String, Object> params = BeanHelper.getReq(PeopleNearbyActivity.this, "cust_id", cust_id,"cust_sex",cust_sex,"game_type",game_type);
			if(StringUtil.isEmpty(cust_id)){
				T.show(PeopleNearbyActivity.this, "cust_id为空"+cust_id, 2000);
			}else{
				// The response is delivered to this activity's onSuccess or onFailed with
				// QUERY_PEOPLE_NEARBY as the request code.
				volleyHelper.httpPost(QUERY_PEOPLE_NEARBY, Constant.web.peopleNearby, params, RespBase.class,PeopleNearbyActivity.this, true);
			}
		}
	}
	
	/**
	 * Splits the posted message at the comma, e.g. "20,10" sets mSex to "20" and mGameType to
	 * "10", then re-queries with the new filter.
	 */
	public void onEventMainThread(NearbyEvent event){          //处理广播消息
		String [] selectParams = StringUtil.splitString(event.getMsg());
		mSex = selectParams[0];
		mGameType = selectParams[1];
		queryPeopleNearby(mSex,mGameType);
	}

}
