/*
 * Shows the people found for a search string passed in through the launching intent under
 * "searchContent". The search is posted once the screen is set up, and onSuccess parses the
 * returned list and builds a row adapter over it. Each row opens PersonalDetailActivity with that
 * person's cust_id. The top bar background follows the stored "game_type" at start, then any "10"
 * or "20" message received through onEventMainThread.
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
import com.core.util.L;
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
import com.solvario.doloer.bean.MsgRespSearchFriend;
import com.solvario.doloer.config.AppConfig;
import com.solvario.doloer.event.NotifyEvent;
import com.solvario.doloer.view.commonadapter.BaseAdapterHelper;
import com.solvario.doloer.view.commonadapter.QuickAdapter;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SearchResultActivity extends BaseCompatActivity implements GsonCallback<RespBase>,View.OnClickListener{

	/**
	 * Shared Volley wrapper obtained in beforeInitView; searchFriend posts through it with this
	 * activity as the callback.
	 */
	VolleyHelper mV;
	
	ListView mListView;
	LinearLayout ll_back;

	RelativeLayout rl_topbar;

	/**
	 * Null when the intent carries no "searchContent" extra, in which case searchFriend shows a
	 * toast instead of posting.
	 */
	String searchContent;
	
	private QuickAdapter<MsgRespSearchFriend> mAdapter;
	/**
	 * Request code passed to httpPost and checked in onSuccess and onFailed, so responses to any
	 * other request code are ignored.
	 */
	final int QUERY_SEARCH_FRIEND = 0x100;//搜索好友请求
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void setContentLayout() {
		this.setContentView(R.layout.msg_activity_search_result);
	}

	@Override
	public void beforeInitView() {
		mV = VolleyHelper.getInstance(this);
		searchContent = getIntent().getStringExtra("searchContent");
		
	}

	@Override
	public void initView() {
		mListView = (ListView) findViewById(R.id.lv_searchResult);
		ll_back = findView(this, R.id.ll_back);

		rl_topbar = findView(this, R.id.rl_topbar);

	}

	@Override
	public void afterInitView(Bundle savedInstanceState) {
		// changeTheme writes to rl_topbar, which initView assigns, so it needs initView to have
		// run first; "20" is the fallback when no game_type is stored.
		searchFriend(searchContent);
		changeTheme(SPUtil.get(this, "game_type", "20"));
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
		default:
			break;
		}
	}

	@Override
	public void onSuccess(int reqcode, RespBase result) {
		if (reqcode == QUERY_SEARCH_FRIEND) {		
			// resultData is turned back into JSON text and parsed with a TypeToken so the element
			// type of the generic list is kept.
			List<MsgRespSearchFriend> list = JsonUtil.jsonToList(result.getResultData()
					.toString(), new TypeToken<List<MsgRespSearchFriend>>() {
			}.getType());
			T.show(this, result.getDescription()+list.size()+"||"+(list.isEmpty() ? "" : list.get(0).getNick_nm())+"||",2000);
			mDatas = list;
			// A fresh adapter is built on each successful response, so the new results replace the
			// previous ones instead of being appended.
			mAdapter = new QuickAdapter<MsgRespSearchFriend>(this, R.layout.msg_item_searchfriend, mDatas) {
				@Override
				protected void convert(BaseAdapterHelper helper, final MsgRespSearchFriend item) {
					helper.setText(R.id.tv_name, item.getNick_nm());
					helper.setImageUrl(R.id.riv_portrait, item.getCust_icon(), AppConfig.DEFAULT_IMG_OPTIONS_LIST);	
					// Only the exact string "10" picks the boy icon; any other value shows the
					// girl icon.
					helper.setImageResource(R.id.iv_sex, item.getCust_sex().equals("10")?R.drawable.login_icon_boy:R.drawable.login_icon_girl);
					helper.setOnClickListener(R.id.msg_searchfriend_rl_item, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(SearchResultActivity.this, PersonalDetailActivity.class);
							// The row's item is captured as final, so a tap opens the profile of
							// the person shown in that row.
							intent.putExtra("cust_id", item.getCust_id());
							startActivity(intent);			
						}
					});
				}				
			};
			
			mListView.setAdapter(mAdapter);
		}
	}

	@Override
	public void onFailed(int reqcode, RespBase result) {
		if(reqcode == QUERY_SEARCH_FRIEND){
		T.simpleShow(this, result.getDescription());
		}		
	}
	
	private List<MsgRespSearchFriend> mDatas =  new ArrayList<MsgRespSearchFriend>();		
		
	void searchFriend(String search_content){
		// Without a network connection the request is skipped and only a toast is shown.
		if (NetUtil.getNetworkState(this) == NetUtil.NETWORK_NONE) {
			T.simpleShow(this,"无网络连接");
			return;
		}
		// Params are built and logged before the empty check, so they are logged even when no
		// request is sent.
		Map<String, Object> params = BeanHelper.getReq(this,"search_content",search_content);
		L.i("querylist_params",params.toString());
		if(StringUtil.isEmpty(search_content)){
		T.show(this,"search_content为空"+search_content,2000);
		}
		else{
		mV.httpPost(QUERY_SEARCH_FRIEND, Constant.web.searchFriend,params,
				RespBase.class, this, true);
		}
	}
	
	/*********************** EventBus ****************************/

	@Override
	public void onDestroyOpt() {
	}

	/* 接收消息(主线程) */
	@Override
	public void onEventMainThread(NotifyEvent event) {	
		
		if(event.getMsg().equals("10")){
			changeTheme("10");
		}
		if(event.getMsg().equals("20")){
			changeTheme("20");
		}
	
	}	
	/**
	 * Values other than "10" and "20" leave the current background unchanged.
	 */
	void changeTheme(String game_type){
		if(game_type.equals("10"))
			rl_topbar.setBackgroundResource(R.drawable.main_bg_topbar_dota);
		if(game_type.equals("20"))
			rl_topbar.setBackgroundResource(R.drawable.main_bg_topbar_lol);
	}


}
