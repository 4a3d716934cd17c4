/*
 * Shows a paged, pull-to-refresh list of info items and opens a detail screen for a tapped item.
 * beforeInitView requests page 1, pull-down reloads page 1 and pull-up asks for the page after
 * page_count, and every response comes back through onSuccess or onFailed keyed by the request
 * code. The isPullDown and isPullUp flags set by the refresh listener decide whether a list
 * response replaces or extends mDatas. stopPulltoRefresh clears those flags, ends the spinner and
 * advances page_count only after a successful pull-up. Tapping a row sends a URL query whose
 * response starts InfoDetailActivity.
 */
package com.solvario.doloer.ui.doloer.fragment;

import com.solvario.doloer.base.Constant;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.core.util.JsonUtil;
import com.core.util.L;
import com.core.util.NetUtil;
import com.core.util.StringUtil;
import com.core.util.T;
import com.core.util.network.GsonCallback;
import com.core.util.network.RespBase;
import com.core.util.network.VolleyHelper;
import com.solvario.doloer.R;
import com.solvario.doloer.base.BaseCompatFragment;
import com.solvario.doloer.base.BeanHelper;
import com.solvario.doloer.bean.DoloerRespInfoList;
import com.solvario.doloer.bean.DoloerRespInfoUrl;
import com.solvario.doloer.config.AppConfig;
import com.solvario.doloer.ui.doloer.InfoDetailActivity;
import com.solvario.doloer.view.commonadapter.BaseAdapterHelper;
import com.solvario.doloer.view.commonadapter.QuickAdapter;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@SuppressLint("ValidFragment")
public class DoloerTabInfo extends BaseCompatFragment implements GsonCallback<RespBase>, View.OnClickListener {
	PullToRefreshListView lv_info;
	String mInfoId;
	/**
	 * Sent as the "size" request value; each page asks for 10 items.
	 */
	String page_size = "10";
	/**
	 * Last page successfully loaded; pull-down resets it to 1 and only a successful pull-up moves
	 * it forward.
	 */
	int page_count = 1;
	/**
	 * Request codes passed to httpPost and matched in onSuccess and onFailed to tell the two kinds
	 * of response apart.
	 */
	int QUERY_INFO_LIST = 256;
	int QUERY_INFO_URL = 257;
	private QuickAdapter<DoloerRespInfoList> mAdapter;
	private List<DoloerRespInfoList> mDatas = new ArrayList<DoloerRespInfoList>();
	private boolean isVisible = false;
	VolleyHelper mV;
	/**
	 * Set by the refresh listener and cleared by stopPulltoRefresh, so each flag marks a gesture
	 * whose response is still pending.
	 */
	private boolean isPullDown = false;
	private boolean isPullUp = false;
	public static DoloerTabInfo getInstance() {
		return new DoloerTabInfo();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	        Bundle savedInstanceState) {
		return inflater.inflate(R.layout.doloer_fragment_tab_info, null);
	}

	@Override
	public void beforeInitView() {
		mV = VolleyHelper.getInstance(getActivity());
		query_info_list(page_count+"",page_size);
	}

	@Override
	public void initView() {
		lv_info = findView(R.id.doloer_info_lv_info);
	}

	@Override
	public void afterInitView() {
		lv_info.setMode(PullToRefreshBase.Mode.BOTH);
	}

	@Override
	public void bindListener() {
		// Installed once the view exists, so a pull reloads even when no list response has succeeded yet.
		lv_info.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
			        PullToRefreshBase<ListView> refreshView) {
				Log.e("TAG", "onPullDownToRefresh");
				isPullDown = true;
				page_count = 1;
				query_info_list(page_count+"",page_size);
			}

			@Override
			public void onPullUpToRefresh(
			        PullToRefreshBase<ListView> refreshView) {
				Log.e("TAG", "onPullUpToRefresh");
				// Requests page_count+1 without storing it, so a failed pull-up leaves page_count
				// unchanged and the next pull-up retries the same page.
				isPullUp = true;
				int temp_count = page_count+1;
				query_info_list(temp_count+"",page_size);
			}
		});
	}

	@Override
	public void onClick(View view) {
	}

	@Override
	public void onSuccess(int reqcode, RespBase result) {
		if (reqcode == QUERY_INFO_LIST) {
			// Pull-down and initial loads replace the list, while a pull-up appends to it.
			if(!mDatas.isEmpty()&&!isPullUp){
				mDatas.clear();
			}
			// Size before appending, used to keep the scroll position; e.g. 10 rows plus a 10-row
			// page gives count 10 and selects row 9, the last old row.
			int count = 0;
			if(!mDatas.isEmpty()){
				count = mDatas.size();
			}
			List<DoloerRespInfoList> list = JsonUtil.jsonToList(result.getResultData()
			        .toString(),
			        new TypeToken<List<DoloerRespInfoList>>() {
			        }.getType());
			for (final DoloerRespInfoList info : list) {
				mDatas.add(info);
			}
			// A fresh adapter over the shared mDatas list is built on every list response.
			mAdapter = new QuickAdapter<DoloerRespInfoList>(
			        getActivity(), R.layout.doloer_item_info, mDatas) {
				@Override
				protected void convert(
				        BaseAdapterHelper helper,
				        final DoloerRespInfoList item) {
					helper.setImageUrl(R.id.doloer_info_iv_pic, item.getInfo_index_pic(), AppConfig.DEFAULT_IMG_INFO_LIST);
					helper.setText(R.id.doloer_info_tv_infonm, item.getInfo_nm());
					helper.setText(R.id.doloer_info_tv_infosource, item.getInfo_source());
					helper.setOnClickListener(
					        R.id.doloer_info_rl_item,
					        new View.OnClickListener() {
						        @Override
						        public void onClick(View view) {
							        // Each row's click sends that item's id, and the answer
							        // arrives in onSuccess under QUERY_INFO_URL.
							        query_info_url(item.getInfo_id());
						        }
					        });
				}
			};
			lv_info.setAdapter(mAdapter);
			if(!mDatas.isEmpty()&&isPullUp){
				lv_info.getRefreshableView().setSelection(count - 1);
			}
			stopPulltoRefresh(true);
		}
		
		if (reqcode == QUERY_INFO_URL) {
			List<DoloerRespInfoUrl> list = JsonUtil.jsonToList(result.getResultData()
			        .toString(), new TypeToken<List<DoloerRespInfoUrl>>() {
			}.getType());
			Intent intent = new Intent(getActivity(), InfoDetailActivity.class);
			// Only the first returned entry is used, and the detail screen starts only when its
			// url is non-empty.
			if(!StringUtil.isEmpty(list.get(0).getUrl())){
				intent.putExtra("Url", list.get(0).getUrl());
				startActivity(intent);
			}
		}
	}

	@Override
	public void onFailed(int reqcode, RespBase result) {
		if (reqcode == QUERY_INFO_LIST) {
			T.simpleShow(getActivity(), result.getDescription().toString());

			L.i("TeamFragResultdata", result.getResultData().toString());
			// A failed pull-up keeps the rows already shown, while any other failed load empties
			// the list behind an adapter that draws nothing.
			if(!isPullUp){
			mDatas.clear();
			mAdapter = new QuickAdapter<DoloerRespInfoList>(
			        getActivity(), R.layout.doloer_item_info, mDatas) {
				@Override
				protected void convert(
				        BaseAdapterHelper helper,
				        final DoloerRespInfoList item) {
					
				}
			};
			lv_info.setAdapter(mAdapter);
			
			stopPulltoRefresh(true);
			mAdapter.notifyDataSetChanged();
			}
			// The first call has already cleared the flags, so this one only matters when a
			// pull-up failed, ending its spinner without advancing page_count.
			stopPulltoRefresh(false);
		}

	}
	/**
	 * 下拉刷新和上震列表刷新
	 */
	public void stopPulltoRefresh(boolean isSuccess) {
		if (isPullDown) {
			isPullDown = false;
			if(isSuccess){
				mAdapter.notifyDataSetChanged();
			}
			lv_info.onRefreshComplete();
			L.i("PullDown", "PullDown");

		}
		if (isPullUp) {
			isPullUp = false;
			if(isSuccess){
				mAdapter.notifyDataSetChanged();
				page_count++;
			}
			lv_info.onRefreshComplete();
			
			L.i("PullUp", "PullUp");
		}
	}
	
	

	private void query_info_list(String page, String size) {
		if (!NetUtil.isNetworkConnected(getActivity())) {
			T.simpleShow(getActivity(), "无网络连接");
			// Passing false ends any running refresh spinner without changing page_count, since no
			// response will arrive.
			stopPulltoRefresh(false);
		} else {

			Map<String, Object> params = BeanHelper.getReq(getActivity(),
			        "page", page, "size", size);

			mV.httpPost(QUERY_INFO_LIST,
			        Constant.web.getInfoList, params, RespBase.class,
			        this, true);
		}
	}

	private void query_info_url(String info_id) {
		if (!NetUtil.isNetworkConnected(getActivity())) {
			// Unlike the list query, no refresh state is touched because a tap does not start a
			// spinner.
			T.simpleShow(getActivity(), "无网络连接");
		} else {
			Map<String, Object> params = BeanHelper.getReq(getActivity(),
			        "info_id", info_id);
			mV.httpPost(QUERY_INFO_URL,
			        Constant.web.getInfoUrl, params,
			        RespBase.class, this, true);
		}

	}

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);

	}
}
