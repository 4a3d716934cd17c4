/*
 * Lists nearby people fetched from the server and filtered by sex and game type. The first query
 * is sent from beforeInitView with both filters at "00". The select button passes the current
 * filters to SelectPeopleActivity, and a NearbyEvent carrying new filters stores them and queries
 * again. Each successful response replaces the list with a fresh QuickAdapter whose rows open
 * PersonalDetailActivity for their person. NotifyEvent "10" or "20" changes the top bar
 * background.
 */
package com.solvario.doloer.ui.find;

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
import com.solvario.doloer.event.NotifyEvent;
import com.solvario.doloer.ui.msg.PersonalDetailActivity;
import com.solvario.doloer.view.commonadapter.BaseAdapterHelper;
import com.solvario.doloer.view.commonadapter.QuickAdapter;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PeopleNearbyActivity extends BaseCompatActivity implements GsonCallback<RespBase>, View.OnClickListener {

	/**
	 * Matched in onSuccess. onFailed does nothing, so a failed query leaves the previous list on
	 * screen.
	 */
	final int QUERY_PEOPLE_NEARBY = 0x100;
	
	LinearLayout ll_back;
	LinearLayout ll_select;
	ListView lv_peoplenearby;
	private QuickAdapter<FindRespPeopleNearby> mAdapter;
	RelativeLayout rl_topbar;
	
	private List<FindRespPeopleNearby> mDatas = new ArrayList<FindRespPeopleNearby>();
	
	/**
	 * Current filters, both starting at "00". They are sent with each nearby query and travel
	 * through SelectPeopleActivity and back.
	 */
	String mSex = "00";
	String mGameType = "00";
	
	VolleyHelper mV;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public void setContentLayout() {
		setContentView(R.layout.find_activity_people_nearby);
	}
	@Override
	public void onDestroyOpt() {
		
	}
	@Override
	public void beforeInitView() {
		mV = VolleyHelper.getInstance(this);
		// The query is sent before initView runs, and onSuccess touches lv_peoplenearby, so the
		// views must be found before the response is delivered.
		queryPeopleNearby(mSex, mGameType);
	}
	@Override
	public void initView() {
		ll_back = findView(PeopleNearbyActivity.this, R.id.find_peoplenearby_ll_back);
		ll_select = findView(PeopleNearbyActivity.this, R.id.find_peoplenearby_ll_select);
		lv_peoplenearby = findView(PeopleNearbyActivity.this, R.id.find_peoplenearby_lv_peoplenearby);
		rl_topbar = findView(this, R.id.rl_topbar);
	}
	@Override
	public void afterInitView(Bundle savedInstanceState) {
		changeTheme(SPUtil.get(PeopleNearbyActivity.this, "game_type", "20"));
	}
	@Override
	public void bindListener() {
		ll_back.setOnClickListener(this);
		ll_select.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		Intent intent;
		switch(v.getId()){
		case R.id.find_peoplenearby_ll_back:
			finish();
			break;
		case R.id.find_peoplenearby_ll_select:
			intent = new Intent(PeopleNearbyActivity.this, SelectPeopleActivity.class);
			// Filters are joined as "sex,gameType", for example "00,00" on first open; the
			// NearbyEvent handler reads them back by position.
			intent.putExtra("selectParams", mSex + "," + mGameType);
			startActivity(intent);
			break;
		}
	}
	@Override
	public void onSuccess(int reqcode, RespBase result) {
		switch (reqcode) {
		case QUERY_PEOPLE_NEARBY:
			// Each response replaces mDatas and builds a new adapter instead of updating the old
			// one.
			mDatas = JsonUtil.jsonToList(result.getResultData().toString(),
					new TypeToken<List<FindRespPeopleNearby>>() {
					}.getType());
			mAdapter = new QuickAdapter<FindRespPeopleNearby>(PeopleNearbyActivity.this, R.layout.find_item_people_nearby, mDatas) {
				@Override
				protected void convert(BaseAdapterHelper helper,
						final FindRespPeopleNearby item) {
					// Sex "10" gets the boy icon and "20" the girl icon; any other value sets no
					// icon.
					if(item.getCust_sex().equals("10")){
						helper.setImageResource(R.id.peoplenearby_item_iv_sex, R.drawable.login_icon_boy);
					}
					else if(item.getCust_sex().equals("20")){
						helper.setImageResource(R.id.peoplenearby_item_iv_sex, R.drawable.login_icon_girl);
					}
					helper.setText(R.id.peoplenearby_item_tv_nickname, item.getNick_nm());
					helper.setText(R.id.peoplenearby_item_tv_signment, item.getSignature());
					helper.setText(R.id.peoplenearby_item_tv_distance, item.getDistance());
					// Both game icons are hidden first and then re-shown per entry, so a row shows
					// only its own games. For example, entries "20" and "10" show both icons, and
					// a single entry "30" shows neither.
					helper.setVisible(R.id.peoplenearby_item_iv_gamedota, false);
					helper.setVisible(R.id.peoplenearby_item_iv_gamelol, false);
					if(!item.getGameType().isEmpty()){
						for(int i = 0;i< item.getGameType().size();i++){
							if(item.getGameType().get(i).getGame_type().equals("10")){
								helper.setVisible(R.id.peoplenearby_item_iv_gamedota, true);
							}else if(item.getGameType().get(i).getGame_type().equals("20")){
								helper.setVisible(R.id.peoplenearby_item_iv_gamelol, true);
							}
						}
					}
					
					helper.setImageUrl(
							R.id.peoplenearby_item_riv_portrait,
							item.getCust_icon(),
							AppConfig.DEFAULT_IMG_OPTIONS_LIST);
					// The listener captures the final item, so each row opens
					// PersonalDetailActivity with its own cust_id.
					helper.setOnClickListener(R.id.item_people_nearby, new View.OnClickListener(){
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(PeopleNearbyActivity.this,PersonalDetailActivity.class);
							intent.putExtra("cust_id", item.getCust_id());
							startActivity(intent);
						}
					});
				}
			};
			lv_peoplenearby.setAdapter(mAdapter);
			break;
		}
	}
	@Override
	public void onFailed(int reqcode, RespBase result) {
		
	}
	void queryPeopleNearby(String cust_sex,String game_type){
		if (NetUtil.getNetworkState(this) == NetUtil.NETWORK_NONE) {
			T.simpleShow(this, "无网络连接");
		} else {
			// The stored id falls back to "11". Only a stored empty value fails the check below
			// and stops the request.
			String cust_id = SPUtil.get(PeopleNearbyActivity.this,
					"cust_id", "11");
			Map<String, Object> params = BeanHelper.getReq(this, "cust_id",cust_id,"cust_sex",cust_sex,"game_type",game_type);
			if (StringUtil.isEmpty(cust_id)){
				T.show(PeopleNearbyActivity.this, "cust_id为空" + cust_id,2000);
			}else{
				mV.httpPost(QUERY_PEOPLE_NEARBY, Constant.web.peopleNearby, params, RespBase.class,
						PeopleNearbyActivity.this, true);
			}
		}
	}
	public void onEventMainThread(NearbyEvent event) {
		// Index 0 is the sex and index 1 the game type, matching the order built in onClick; an
		// array shorter than two throws.
		String[] selectParams = StringUtil.splitString(event.getMsg());
		this.mSex = selectParams[0];
		this.mGameType = selectParams[1];
		queryPeopleNearby(this.mSex, this.mGameType);
	}
	@Override
	public void onEventMainThread(NotifyEvent event) {
		// Only the messages "10" and "20" change the top bar; other messages are ignored.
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
}
