/*
 * Shows game rankings for the user's school or city, plus a personal or keyword-search ranking,
 * all in one pull-to-refresh list view. beforeInitView reads cust_id, school_id and game_type from
 * SPUtil and starts a school ranking request. The "more" dialog, the search box and NotifyEvent
 * messages from EventBus trigger new queries. Responses arrive in onSuccess and onFailed keyed by
 * QUERY_RANK_LIST or QUERY_PERSONAL_RANK, each rebuilding its own list and adapter and swapping it
 * into mListView. EventBus registration lasts from onAttach to onDetach.
 */
package com.solvario.doloer.ui.doloer.fragment;

import com.solvario.doloer.base.Constant;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.solvario.doloer.R;
import com.solvario.doloer.base.BaseCompatFragment;
import com.solvario.doloer.base.BeanHelper;
import com.solvario.doloer.bean.DoloerLvPersonalRankBean;
import com.solvario.doloer.bean.DoloerLvRankBean;
import com.solvario.doloer.bean.DoloerRespPersonalRankList;
import com.solvario.doloer.bean.DoloerRespRankList;
import com.solvario.doloer.config.AppConfig;
import com.solvario.doloer.event.NotifyEvent;
import com.solvario.doloer.view.ClearEditText;
import com.solvario.doloer.view.commonadapter.BaseAdapterHelper;
import com.solvario.doloer.view.commonadapter.QuickAdapter;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@SuppressLint("ValidFragment")
public class DoloerTabRank extends BaseCompatFragment implements GsonCallback<RespBase>, View.OnClickListener {
	private PullToRefreshListView mListView;

	private QuickAdapter<DoloerLvRankBean> mAdapter;
	private QuickAdapter<DoloerLvPersonalRankBean> mAdapterPersonal;

	/**
	 * Two separate backing lists; whichever adapter was set last decides which one mListView
	 * displays.
	 */
	private List<DoloerLvRankBean> mDatas = new ArrayList<DoloerLvRankBean>();
	private List<DoloerLvPersonalRankBean> mDatasPersonal = new ArrayList<DoloerLvPersonalRankBean>();

	LinearLayout ll_more;
	ImageView iv_more;
	ClearEditText cet_search;
	TextView tv_ranktype;
	String cust_id;
	String school_id;
	/**
	 * Current ranking scope, sent as "rank_type" and kept between queries; it is either
	 * ORDER_BY_SCHOOL or ORDER_BY_CITY.
	 */
	String order;
	String game_type;

	/**
	 * Cached instance returned by getInstance, so later callers get the same fragment object.
	 */
	static DoloerTabRank fragment;

	VolleyHelper mV;

	final int QUERY_RANK_LIST = 0x100;
	final int QUERY_PERSONAL_RANK = 0x101;
	/**
	 * Values sent as rank_type and also matched against NotifyEvent messages in onEvent.
	 */
	final String ORDER_BY_SCHOOL = "10";
	final String ORDER_BY_CITY = "20";

	public static DoloerTabRank getInstance() {
		if (fragment == null) {
			fragment = new DoloerTabRank();
			L.i("RANKFRAGMENT", "BBBB");
			return fragment;
		} else {
			return fragment;
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.doloer_fragment_tab_rank,
				null);
	}

	@Override
	public void beforeInitView() {
		mV = VolleyHelper.getInstance(getActivity());
		// Stored values are used when present; otherwise the defaults are "1" for cust_id and
		// "1000" for school_id and game_type.
		cust_id = SPUtil.get(getActivity(), "cust_id", "1");
		school_id = SPUtil.get(getActivity(), "school_id", "1000");
		order = ORDER_BY_SCHOOL;
		game_type = SPUtil.get(getActivity(), "game_type", "1000");
		query_rank_list(school_id, order, game_type);

	}

	/**
	 * 一进入该页面，先发网络请求，从JSON数据中拿到mDatas，
	 * mListView绑定mAdapter，接着mAdapter处理mDatas，然后由mAdapter显示出来在mListView
	 */
	@Override
	public void initView() {
		mListView = findView(R.id.doloer_rank_lv_doloer);
		ll_more = findView(R.id.doloer_rank_ll_more);
		iv_more = findView(R.id.doloer_rank_iv_more);
		tv_ranktype = findView(R.id.doloer_rank_tv_ranktype);
		cet_search = findView(R.id.doloer_rank_cet_search);

	}

	@Override
	public void afterInitView() {
		tv_ranktype.setText("本校排名");
		cet_search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable e) {
				String content = cet_search.getText().toString();
				// Only non-empty text sends a search, so clearing the box leaves the current list
				// as it is.
				if (content.length() > 0) {
					queryRankByKeyWords(content, school_id, order, game_type);

				}
			}

		});
	}

	@Override
	public void bindListener() {
		ll_more.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {

		case R.id.doloer_rank_ll_more:
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			final String[] orderModes = { "本校排名", "本市排名", "我的排名" };
			builder.setItems(orderModes, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
					case 0:
						order = ORDER_BY_SCHOOL;
						query_rank_list(school_id, order, game_type);
						tv_ranktype.setText("本校排名");
						break;
					case 1:
						order = ORDER_BY_CITY;
						query_rank_list(school_id, order, game_type);
						tv_ranktype.setText("本市排名");
						break;
					// Shows the personal ranking by sending an empty keyword; order is left
					// unchanged, so choosing school or city later starts from the previous scope.
					case 2:
						tv_ranktype.setText("我的排名");
						queryRankByKeyWords("", school_id, order, game_type);
						break;
					default:
						break;
					}
				}
			});
			builder.show();
			break;
		default:

			break;
		}

	}

	@Override
	public void onSuccess(int reqcode, RespBase result) {
		if (reqcode == QUERY_RANK_LIST) {
			// Every rank response replaces the list; rankings are not paged.
			if (!mDatas.isEmpty()) {
				mDatas.clear();
			}

			// The server's description text is shown to the user even on success.
			T.simpleShow(getActivity(), result.getDescription().toString());

			L.i("QUERY_RANK_LIST_data", result.getResultData().toString());
			List<DoloerRespRankList> list = JsonUtil.jsonToList(result
					.getResultData().toString(),
					new TypeToken<List<DoloerRespRankList>>() {
					}.getType());
			for (int i = 0; i < list.size(); i++) {
				// Each response entry is copied into a list bean that holds only the fields the
				// row displays.
				DoloerLvRankBean bean = new DoloerLvRankBean(list.get(i)
						.getCust_id(), list.get(i).getSchool_id(), list.get(i)
						.getCust_icon(), list.get(i).getNick_nm(), list.get(i)
						.getRank(), list.get(i).getZdl(), list.get(i)
						.getServer_nm());
				mDatas.add(bean);
			}

			mAdapter = new QuickAdapter<DoloerLvRankBean>(getActivity(),
					// item布局
					R.layout.doloer_item_ranklist,
					// 数据
					mDatas) {

				@Override
				protected void convert(BaseAdapterHelper helper,
						DoloerLvRankBean item) {
					// 显示调分 昵称 战斗力 数据
					// 头像
					helper.setText(R.id.doloer_rank_tv_nickname,
							item.getNick_nm());
					helper.setText(R.id.doloer_rank_tv_gameserver,
							item.getServer_nm());
					helper.setText(R.id.doloer_rank_tv_zdl,
							"战斗力:" + item.getZdl());

					helper.setImageUrl(R.id.doloer_rank_riv_portrait,
							item.getCust_icon(),
							AppConfig.DEFAULT_IMG_OPTIONS_LIST);
					// Ranks below 4 show a medal image with no text: "1" gold, "2" silver, "3"
					// bronze. Any other rank, such as "7", shows its number over the plain shape
					// background.
					if (StringUtil.toInt(item.getRank(), 4) < 4) {
						helper.setText(R.id.doloer_rank_tv_rank, "");
						if (item.getRank().equalsIgnoreCase("1")) {
							helper.setImageResource(R.id.doloer_rank_riv_rank,
									R.drawable.rank_ic_gold);
						}
						if (item.getRank().equalsIgnoreCase("2")) {
							helper.setImageResource(R.id.doloer_rank_riv_rank,
									R.drawable.rank_ic_silver);
						}
						if (item.getRank().equalsIgnoreCase("3")) {
							helper.setImageResource(R.id.doloer_rank_riv_rank,
									R.drawable.rank_ic_bronze);
						}
					} else {
						helper.setText(R.id.doloer_rank_tv_rank, item.getRank());
						helper.setImageResource(R.id.doloer_rank_riv_rank,
								R.drawable.rank_ic_shape);
					}

				}

			};
			mListView.setAdapter(mAdapter);
			stopPulltoRefresh();
			// The refresh listener is only installed after a rank list loads successfully, so
			// pulling does nothing before that. Pull-up only logs, because rankings are not paged.
			mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
				@Override
				public void onPullDownToRefresh(
						PullToRefreshBase<ListView> refreshView) {
					Log.e("TAG", "onPullDownToRefresh");
					isPullDown = true;
					query_rank_list(school_id, order, game_type);
				}

				@Override
				public void onPullUpToRefresh(
						PullToRefreshBase<ListView> refreshView) {
					Log.e("TAG", "onPullUpToRefresh");
				}
			});
		}

		if (reqcode == QUERY_PERSONAL_RANK) {
			if (!mDatasPersonal.isEmpty()) {
				mDatasPersonal.clear();
			}

			// Shows the description for 2000 ms, unlike the short toast used for the rank list.
			T.show(getActivity(), result.getDescription().toString(), 2000);

			L.i("QUERY_PERSONAL_RANK_LIST_data", result.getResultData()
					.toString());
			List<DoloerRespPersonalRankList> list = JsonUtil.jsonToList(result
					.getResultData().toString(),
					new TypeToken<List<DoloerRespPersonalRankList>>() {
					}.getType());
			L.i("size", "size" + list.size());
			// length is read once because the list does not change inside the loop.
			for (int i = 0, length = list.size(); i < length; i++) {
				DoloerLvPersonalRankBean bean = new DoloerLvPersonalRankBean(
						list.get(i).getCust_id(), list.get(i).getSchool_id(),
						list.get(i).getCust_icon(), list.get(i).getNick_nm(),
						list.get(i).getRank_city(), list.get(i)
								.getRank_school(), list.get(i).getZdl(), list
								.get(i).getServer_nm());
				mDatasPersonal.add(bean);
				L.i("TAG", "TAG" + i);
			}

			mAdapterPersonal = new QuickAdapter<DoloerLvPersonalRankBean>(
					getActivity(),
					// item布局
					R.layout.doloer_item_personalranklist,
					// 数据
					mDatasPersonal) {

				@Override
				protected void convert(BaseAdapterHelper helper,
						DoloerLvPersonalRankBean item) {
					// 显示调分 昵称 战斗力 数据
					// 头像
					L.i("TAG", "11");
					helper.setText(R.id.doloer_personalrank_tv_nickname,
							item.getNick_nm());
					helper.setText(R.id.doloer_personalrank_tv_gameserver,
							item.getServer_nm());
					helper.setText(R.id.doloer_personalrank_tv_zdl,
							"战斗力:" + item.getZdl());
					helper.setText(R.id.doloer_personalrank_tv_rank_city, "本市排名:"
							+ item.getRank_city());
					helper.setText(R.id.doloer_personalrank_tv_rank_school,
							"本校排名:" + item.getRank_school());

					helper.setImageUrl(R.id.doloer_personalrank_riv_portrait,
							item.getCust_icon(),
							AppConfig.DEFAULT_IMG_OPTIONS_LIST);
					L.i("TAG", "22");
				}

			};
			// Replaces the ranking adapter on the shared list view; a later rank list response
			// puts mAdapter back.
			mListView.setAdapter(mAdapterPersonal);
		}
	}

	@Override
	public void onFailed(int reqcode, RespBase result) {
		// Only rank list failures end the refresh state; a failed personal query leaves the screen
		// unchanged.
		if (reqcode == QUERY_RANK_LIST) {
			T.show(getActivity(), result.getDescription().toString(), 2000);

			L.i("TeamFragResultdata", result.getResultData().toString());

			stopPulltoRefresh();
		}

	}

	public void query_rank_list(String school_id, String order, String game_type) {
		if (!NetUtil.isNetworkConnected(getActivity())) {
			T.simpleShow(getActivity(), "无网络连接");
			// With no network no callback will come, so a running pull-down is ended here.
			stopPulltoRefresh();
		} else {
			Map<String, Object> params = BeanHelper.getReq(getActivity(),
					"school_id", school_id, "rank_type", order, "game_type",
					game_type);
			L.i("RankParams", params.toString());

			mV.httpPost(QUERY_RANK_LIST, Constant.web.getCityOrSchoolRank,
					params, RespBase.class, this, true);
		}
	}

	public void queryRankByKeyWords(String key_words, String school_id,
			String order, String game_type) {
		if (!NetUtil.isNetworkConnected(getActivity())) {
			T.simpleShow(getActivity(), "无网络连接");
		} else {
			// The order argument is accepted but not sent; the request carries only cust_id, the
			// keyword, school_id and game_type.
			Map<String, Object> params = BeanHelper.getReq(getActivity(),
					"cust_id", cust_id, "key_words", key_words, "school_id",
					school_id, "game_type", game_type);
			L.i("PERSONALRankParams", params.toString());

			mV.httpPost(QUERY_PERSONAL_RANK, Constant.web.getCustRank,
					params, RespBase.class, this, true);
		}

	}

	/**
	 * Set by the pull-down listener and cleared in stopPulltoRefresh; it marks a pull-down whose
	 * response is still pending.
	 */
	boolean isPullDown = false;

	/**
	 * 下拉刷新和上震列表刷新
	 */
	public void stopPulltoRefresh() {
		// Runs only after a pull-down, so plain loads and dialog choices do not touch mAdapter or
		// the spinner.
		if (isPullDown) {
			isPullDown = false;
			mAdapter.notifyDataSetChanged();
			// The spinner is closed 1000 ms later rather than at once.
			mListView.postDelayed(new Runnable() {

				@Override
				public void run() {
					mListView.onRefreshComplete();
				}
			}, 1000);
		}
	}

	/**
	 * Called by EventBus for each NotifyEvent posted while attached. A "10" or "20" message
	 * re-reads game_type and reloads using the current order, not the scope named in the message.
	 */
	public void onEvent(NotifyEvent event) {
		if (event.getMsg().equals(ORDER_BY_CITY)
				|| event.getMsg().equals(ORDER_BY_SCHOOL)) {
			game_type = SPUtil.get(getActivity(), "game_type", "1000");
			query_rank_list(school_id, order, game_type);
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Registering on attach and unregistering on detach limits event delivery to while the
		// fragment has an activity.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		EventBus.getDefault().unregister(this);
	}

}
