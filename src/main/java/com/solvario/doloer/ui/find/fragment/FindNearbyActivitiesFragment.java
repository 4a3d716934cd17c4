/*
 * Shows a paged, pull-to-refresh list of nearby activities and routes taps on a row or its status
 * label into detail, sign-up, join or corps-invite flows. Every network call goes through the
 * shared VolleyHelper with this fragment as the callback, and onSuccess and onFailed branch on the
 * request code to decide what a response means. Values chosen at tap time (activity id, name,
 * time, least number, type flags) are kept in fields so the later response handler can forward
 * them in Intent extras. Pages advance only after a successful pull-up, while pull-down or an
 * EventBus refresh event reloads from page 1.
 */
package com.solvario.doloer.ui.find.fragment;

import com.solvario.doloer.base.Constant;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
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
import com.core.util.SPUtil;
import com.core.util.StringUtil;
import com.core.util.T;
import com.core.util.network.GsonCallback;
import com.core.util.network.RespBase;
import com.core.util.network.VolleyHelper;
import com.solvario.doloer.R;
import com.solvario.doloer.base.BaseCompatFragment;
import com.solvario.doloer.base.BeanHelper;
import com.solvario.doloer.bean.CorpsRespCorpsPlayerDetail;
import com.solvario.doloer.bean.DoloerRespInfoUrl;
import com.solvario.doloer.bean.FindActivityListBean;
import com.solvario.doloer.bean.FindRespActivityList;
import com.solvario.doloer.config.AppConfig;
import com.solvario.doloer.event.NotifyEvent;
import com.solvario.doloer.ui.corps.InviteCorpsMemActivity;
import com.solvario.doloer.ui.corps.RecommendCorpsActivity;
import com.solvario.doloer.ui.find.ActivityCorpsSignUpActivity;
import com.solvario.doloer.ui.find.ActivityDetailActivity;
import com.solvario.doloer.ui.find.ActivitySignUpActivity;
import com.solvario.doloer.ui.me.AddRoleActivity;
import com.solvario.doloer.utils.DialogHelper;
import com.solvario.doloer.view.commonadapter.BaseAdapterHelper;
import com.solvario.doloer.view.commonadapter.QuickAdapter;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import de.greenrobot.event.EventBus;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

@SuppressLint("NewApi")
public class FindNearbyActivitiesFragment extends BaseCompatFragment  implements GsonCallback<RespBase>,
		View.OnClickListener {
	/**
	 * Request codes passed to httpPost and echoed back to onSuccess and onFailed; they are the
	 * only way those shared callbacks tell responses apart.
	 */
	static final int QUERY_ACTIVITY_LIST = 256;// 请求活动列表
	static final int QUERY_ACTIVITY_URL = 257;// 请求活动详情数据
	/**
	 * INFO1 and INFO2 hit the same endpoint; the code records whether the lookup was for game type
	 * 10 (corpsId1) or 20 (corpsId2), so the response handler can pick the matching corps id and
	 * game type back.
	 */
	static final int QUERY_CORPSPLAYER_INFO1 = 258;// 请求已参赛战队信息
	static final int QUERY_CORPSPLAYER_INFO2 = 259;// 请求已参赛战队信息
	static final int QUERY_GET_TICKETS = 260;// 请求领取活动门票
	static final int QUERY_JOIN_HEARTHSTONE = 261;// 请求报名炉石传说
	/**
	 * Sent as the order parameter of every activity-list request.
	 */
	static final String ORDER_NEARBY="10";

	String cust_id;
	/**
	 * Corps ids for game types 10 and 20, filled by getCorpsInfo; an empty string means no corps,
	 * which the status-label handler checks before looking up members.
	 */
	String corpsId1 = "";
	String corpsId2 = "";
	String tempIdentity1;
	String tempIdentity2;
	/**
	 * Role derived from the corps-member response: 10 captain, 20 admin, 30 when is_yn is Y; it
	 * keeps its previous value when none of those flags is Y.
	 */
	String tempIdentity = "";
	String activity_type;
	String game_type;
	String activity_id;
	String is_full;
	String is_join;

	/**
	 * Values copied from the last tapped row so the detail-URL and corps-member handlers, which
	 * run later, can pass them on.
	 */
	String activityNotice = "";
	/**
	 * Set only in the status-label handler (101, 102, 201, 202, 203), so the detail screen
	 * receives whatever the latest status-label tap left, or empty.
	 */
	String activityStatus = "";
	String activityTime = "";
	String activityName = "";
	String activityLeastNum = "";
	PullToRefreshListView lv_activities;
	private QuickAdapter<FindActivityListBean> mAdapter;
	List<String> activityNoticeList = new ArrayList<String>();
	/**
	 * Backing list shared by the adapter; cleared on a fresh load and appended to on pull-up.
	 */
	private List<FindActivityListBean> mDatas = new ArrayList<FindActivityListBean>();

	VolleyHelper mV;
	/**
	 * Number of the last page successfully shown, starting at 1; pull-up requests page_count + 1
	 * and stopPulltoRefresh advances it only when that load succeeds.
	 */
	private int page_count=1;
	private String page_size = "10";
	private boolean isVisible = false;
	/**
	 * Mark which gesture started the pending list request; onSuccess uses isPullUp to decide
	 * append versus replace, and stopPulltoRefresh clears both.
	 */
	private boolean isPullDown = false;
	private boolean isPullUp = false;

	static FindNearbyActivitiesFragment fragment;

	/**
	 * Each call builds a new fragment and overwrites the static reference with it.
	 */
	public static FindNearbyActivitiesFragment getInstance(){
		fragment = new FindNearbyActivitiesFragment();
		return fragment;
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		return inflater.inflate(R.layout.find_fragment_nearby_acitivities, container, false);
	}

	@Override
	public void beforeInitView() {
		// Initial load asks for page 1; isPullDown and isPullUp are both false here, so the
		// no-network path's stopPulltoRefresh call touches neither the adapter nor the list view.
		mV = VolleyHelper.getInstance(getActivity());
		cust_id = SPUtil.get(getActivity(), "cust_id", "1");
		query_activity_list(page_count+"",page_size);
		Log.e("page_count", page_count+"");
		// Loads corpsId1 and corpsId2, which the status-label handler and the detail Intent read
		// later.
		getCorpsInfo();

	}

	@Override
	public void initView() {
		lv_activities = findView(R.id.lv_activities);
	}

	@Override
	public void afterInitView() {
		// BOTH enables pull-down and pull-up, which feed the refresh listener attached in
		// onSuccess.
		lv_activities.setMode(PullToRefreshBase.Mode.BOTH);
		T.show(getActivity(), corpsId1 + "|||" + corpsId2, 2000);
	}

	@Override
	public void bindListener() {
	}

	@Override
	public void onClick(View v) {
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onSuccess(int reqcode, RespBase result) {
		// List response: a pull-up appends, any other load replaces the current rows.
		if (reqcode == QUERY_ACTIVITY_LIST) {
			if (!mDatas.isEmpty() && !isPullUp) {
				mDatas.clear();
			}
			// Row count before appending, used below to keep the scroll position. Example: 10 rows
			// shown, a pull-up adds 10, the selection goes to index 9, the old last row.
			int count=0;
			if(!mDatas.isEmpty()){
				count=mDatas.size();
			}
			// The payload is a list whose first element carries actList; each entry is copied
			// field by field into a FindActivityListBean.
			List<FindRespActivityList> list = JsonUtil.jsonToList(result.getResultData().toString(),
					new TypeToken<List<FindRespActivityList>>() {
					}.getType());
			int length = list.get(0).getActList().size();
			for (int i = 0; i < length; i++) {
				FindActivityListBean findActivityListBean = new FindActivityListBean();
				findActivityListBean.least_num = list.get(0).getActList().get(i).getLeast_num();
				findActivityListBean.activity_nm = list.get(0).getActList().get(i).getActivity_nm();
				findActivityListBean.insert_date = list.get(0).getActList().get(i).getInsert_date();
				findActivityListBean.is_full = list.get(0).getActList().get(i).getIs_full();
				findActivityListBean.is_join = list.get(0).getActList().get(i).getIs_join();
				findActivityListBean.activity_index_pic = list.get(0).getActList().get(i).getActivity_index_pic();
				findActivityListBean.key_words = list.get(0).getActList().get(i).getKey_words();
				findActivityListBean.activity_id = list.get(0).getActList().get(i).getActivity_id();
				findActivityListBean.activity_type = list.get(0).getActList().get(i).getActivity_type();
				findActivityListBean.game_type = list.get(0).getActList().get(i).getGame_type();
				mDatas.add(findActivityListBean);
			}

			// A new adapter is built on every list response over the same mDatas; convert fills
			// one row and wires its two click targets.
			mAdapter = new QuickAdapter<FindActivityListBean>(getActivity(), R.layout.find_item_acitivities, mDatas) {
				@Override
				protected void convert(final BaseAdapterHelper helper, final FindActivityListBean item) {
					helper.setImageUrl(R.id.iv_acitivityPortrait, item.getActivity_index_pic(),
							AppConfig.DEFAULT_IMG_INFO_LIST);
					helper.setText(R.id.tv_activitynm, item.getActivity_nm());
					helper.setText(R.id.tv_remark, item.getKey_words());
					// Date shown as month and day: the first 11 characters of insert_date are
					// parsed as yyyy-MM-dd, formatted as four-digit year, 年, two-digit month, 月,
					// two-digit day, 日 (11 characters), and substring(5, 11) drops the year and 年.
					// An insert_date shorter than 11 characters makes substring throw.
					DateFormat df = new SimpleDateFormat("yyyy年MM月dd日");
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
					Date date = null;
					try {
						date = sdf.parse(item.getInsert_date().substring(0, 11));
					} catch (ParseException e) {
						e.printStackTrace();
					}
					helper.setText(R.id.tv_activitTime, df.format(date).substring(5, 11));

					// Activity type 20 uses the match wording (joined, full, or open to sign-up)
					// and every other type the admission wording; is_join is checked before
					// is_full, so a joined row never shows as full.
					String tempNotice;
					if (item.getActivity_type().equals("20")) {
						if (item.getIs_join().equals("Y")) {
							tempNotice = "已报名";
						} else {
							if (item.getIs_full().equals("Y")) {
								tempNotice = "名额已满";
							} else {
								tempNotice = "我要报名";
							}
						}
						// Game types 10 and 20 get their own name and icon; any other value falls
						// through to the third name and icon.
						if (item.getGame_type().equals("10")) {
							helper.setText(R.id.tv_gameType, "DOTA2");
							helper.setImageResource(R.id.iv_gameIcon, R.drawable.ic_activity_dota);
						} else {
							if (item.getGame_type().equals("20")) {
								helper.setText(R.id.tv_gameType, "LOL");
								helper.setImageResource(R.id.iv_gameIcon, R.drawable.ic_activity_lol);
							} else {
								helper.setText(R.id.tv_gameType, "炉石传说");
								helper.setImageResource(R.id.iv_gameIcon, R.drawable.ic_activity_hearthstone);
							}
						}

					} else {
						if (item.getIs_join().equals("Y")) {
							tempNotice = "已获取门票";
						} else {
							if (item.getIs_full().equals("Y")) {
								tempNotice = "名额已满";
							} else {
								tempNotice = "索要门票";
							}
						}
					}

					helper.setText(R.id.tv_activityStatus, tempNotice);
					activityNoticeList.add(tempNotice);
					// Row tap: remembers the row in fields, then requests the detail URL, whose
					// response handler opens ActivityDetailActivity with those fields.
					helper.setOnClickListener(R.id.find_activities_rl_item, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
						
							activity_id = item.getActivity_id();
							activityNotice = tempNotice;
							activityName = item.getActivity_nm();
							activityTime = item.getInsert_date();
							activityLeastNum = item.getLeast_num();
							activity_id = item.getActivity_id();
							activity_type = item.getActivity_type();
							game_type = item.getGame_type();
							is_join = item.getIs_join();
							is_full = item.getIs_full();
							// Type 10, or type 20 with game type 30, opens details directly; type
							// 20 with another game needs a non-empty part_id from SPUtil, else a
							// dialog offers AddRoleActivity. Other activity types do nothing.
							if (activity_type.equals("10")) {
								query_activity_url(activity_id);
							} else {
								if (activity_type.equals("20")) {
									if (game_type.equals("30")) {
										query_activity_url(activity_id);
									} else {
										if (!StringUtil.isEmpty(SPUtil.get(getActivity(), "part_id", ""))) {
											// 已绑定角色
											query_activity_url(activity_id);
										} else {

											DialogHelper.showDialog(getActivity(), "提醒",
													"请至少绑定一个游戏角色\n这样才能体验本功能", "我再看看", "快去绑定",
													new DialogInterface.OnClickListener() {

														@Override
														public void onClick(DialogInterface dialog, int which) {
															startActivity(
																	new Intent(getActivity(), AddRoleActivity.class));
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

								}
							}

						}
					});

					// Status-label tap: acts on the row's own is_full and is_join and records a
					// status code for the detail screen.
					helper.setOnClickListener(R.id.tv_activityStatus, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							
							activityName = item.getActivity_nm();
							activityTime = item.getInsert_date();
							activityLeastNum = item.getLeast_num();
							activity_id = item.getActivity_id();
							// Type 10: full only shows a message (101); not joined and not full
							// asks for confirmation before query_get_tickets (102); already joined
							// does nothing.
							if (item.getActivity_type().equals("10")) {
								if (item.getIs_full().equals("Y")) {
									T.simpleShow(getActivity(), "名额已满!");
									activityStatus = "101";
								}
								if (item.getIs_join().equals("N") && item.getIs_full().equals("N")) {
									activityStatus = "102";
									DialogHelper.showDialog(getActivity(), "提醒", "确认获取该活动门票？",
											new DialogInterface.OnClickListener() {

												@Override
												public void onClick(DialogInterface dialog, int which) {
													query_get_tickets(item.getActivity_id());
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
							// Type 20: full gives 201, already joined 202, otherwise 203 and the
							// sign-up checks below.
							if (item.getActivity_type().equals("20")) {
								if (item.getIs_full().equals("Y")) {
									activityStatus = "201";
									T.simpleShow(getActivity(), "比赛报名人数已满！");
								} else {
									if (item.getIs_join().equals("Y")) {
										T.simpleShow(getActivity(), "该比赛已报名！");
										activityStatus = "202";
									} else {
										activityStatus = "203";
										// Game types 10 and 20 need a bound role and a corps of
										// that game; with a corps, query_corpsplayer_info lets
										// onSuccess choose between captain sign-up, invite or
										// member sign-up; without one a dialog offers
										// RecommendCorpsActivity for that game type.
										if (!StringUtil.isEmpty(SPUtil.get(getActivity(), "part_id", ""))) {
											// 已绑定角色
											// 判断是否有战队报名
											if (item.getGame_type().equals("10")
													&& !corpsId1.equals("")) {
												// 若已有战队，则请求战队成员数量信息
												query_corpsplayer_info(cust_id, corpsId1, "10");
											} else {
												if (item.getGame_type().equals("10")
														&& corpsId1.equals("")) {
													DialogHelper.showDialog(getActivity(), "提醒",
															"本赛事需要以战队身份报名,目前还没有所属战队", "我再看看", "寻找战队",
															new DialogInterface.OnClickListener() {

																@Override
																public void onClick(DialogInterface dialog, int which) {
																	Intent intent = new Intent(getActivity(),
																			RecommendCorpsActivity.class);
																	intent.putExtra("game_type", item.getGame_type());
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
											}

											if (item.getGame_type().equals("20")
													&& !corpsId2.equals("")) {
												query_corpsplayer_info(cust_id, corpsId2, "20");
											} else {
												if (item.getGame_type().equals("20")
														&& corpsId2.equals("")) {
													DialogHelper.showDialog(getActivity(), "提醒",
															"本赛事需要以战队身份报名,目前还没有所属战队", "我再看看", "寻找战队",
															new DialogInterface.OnClickListener() {

																@Override
																public void onClick(DialogInterface dialog, int which) {
																	Intent intent = new Intent(getActivity(),
																			RecommendCorpsActivity.class);
																	intent.putExtra("game_type", item.getGame_type());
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
											}
										} else {
											DialogHelper.showDialog(getActivity(), "提醒",
													"请至少绑定一个游戏角色\n这样才能体验本功能", "我再看看", "快去绑定",
													new DialogInterface.OnClickListener() {

														@Override
														public void onClick(DialogInterface dialog, int which) {
															startActivity(
																	new Intent(getActivity(), AddRoleActivity.class));
															dialog.dismiss();
														}
													}, new DialogInterface.OnClickListener() {

														@Override
														public void onClick(DialogInterface dialog, int which) {
															dialog.dismiss();
														}
													});
										}

										// This check sits outside the part_id test, so a game type
										// 30 row reaches the join confirmation whether or not a
										// role is bound.
										if (item.getGame_type().equals("30")) {
											DialogHelper.showDialog(getActivity(), "提醒", "确认报名参加该比赛？",
													new DialogInterface.OnClickListener() {
														@Override
														public void onClick(DialogInterface dialog, int which) {
															query_join_hearthstone(item.getActivity_id());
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
								}
							}
						}
					});
				}
			};
			// After a pull-up the selection moves to the last row from before the append.
			lv_activities.setAdapter(mAdapter);
			if(!mDatas.isEmpty() && isPullUp){
				lv_activities.getRefreshableView().setSelection(count-1);
			}
			// Ends the refresh animation and, on pull-up, advances page_count to the page just
			// shown.
			stopPulltoRefresh(true);

			// Listener is reattached on each list response; pull-down restarts at page 1 and
			// pull-up asks for the next page without touching page_count.
			lv_activities.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
				@Override
				public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
					Log.e("TAG", "onPullDownToRefresh");
					isPullDown = true;
					page_count = 1;
					query_activity_list(page_count+"",page_size);
				}

				@Override
				public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
					Log.e("TAG", "onPullUpToRefresh");
					isPullUp = true;
					int temp_count = page_count + 1;
					L.e("page_count", temp_count + "");
					query_activity_list(temp_count+"",page_size);
				}

			});

		}

		// After admission or join succeeds, the refreshActivityList event reaches this fragment's
		// onEvent, since it registers on attach, and reloads page 1 so the row's status updates.
		if (reqcode == QUERY_GET_TICKETS) {
			T.simpleShow(getActivity(), "成功获取活动门票！");
			EventBus.getDefault().post(new NotifyEvent("refreshActivityList"));
		}
		if (reqcode == QUERY_JOIN_HEARTHSTONE) {
			T.simpleShow(getActivity(), "成功报名比赛！");
			EventBus.getDefault().post(new NotifyEvent("refreshActivityList"));
		}
		// Corps member lookup: the request code tells which corps and game type were queried.
		if (reqcode == QUERY_CORPSPLAYER_INFO1 || reqcode == QUERY_CORPSPLAYER_INFO2) {
			List<CorpsRespCorpsPlayerDetail> list = JsonUtil.jsonToList(result.getResultData().toString(),
					new TypeToken<List<CorpsRespCorpsPlayerDetail>>() {
					}.getType());
			if (list.isEmpty())
				return;
			// Flags are tested in the order captain, admin, is_yn; only captain identity 10 takes
			// the least-number check below.
			if (list.get(0).getIs_cap().equals("Y")) {
				tempIdentity = "10";
			} else {
				if (list.get(0).getIs_admin().equals("Y")) {
					tempIdentity = "20";
				} else {
					if (list.get(0).getIs_yn().equals("Y")) {
						tempIdentity = "30";
					}
				}
			}
			if (tempIdentity.equals("10")) {
				// 队长身份
				// 判断数量是否达到报名要求
				if (list.get(0).getList().size() >= StringUtil.toInt(activityLeastNum)) {
					T.show(getActivity(), "队长报名", 2000);
					Intent intent = new Intent(getActivity(), ActivityCorpsSignUpActivity.class);
					intent.putExtra("corps_id", reqcode == QUERY_CORPSPLAYER_INFO1 ? corpsId1 : corpsId2);
					intent.putExtra("game_type", reqcode == QUERY_CORPSPLAYER_INFO1 ? "10" : "20");
					intent.putExtra("activity_time", activityTime);
					intent.putExtra("activity_nm", activityName);
					intent.putExtra("activity_id", activity_id);
					intent.putExtra("activityLeastNum", activityLeastNum);
					startActivity(intent);
				} else {
					T.show(getActivity(), "少于" + activityLeastNum + "人", 2000);
					
					DialogHelper.showDialog(getActivity(), "提醒",
							"您的战队参赛人数少于" + activityLeastNum + "人,是否要邀请新成员", "我再看看", "现在就去",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									Intent intent = new Intent(getActivity(), InviteCorpsMemActivity.class);
									intent.putExtra("corps_id", reqcode == QUERY_CORPSPLAYER_INFO1 ? corpsId1 : corpsId2);
									intent.putExtra("corps_identity", tempIdentity);
									intent.putExtra("title", "添加战队成员");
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

			} else {
				// Any identity other than 10, including one left from an earlier response, goes to
				// ActivitySignUpActivity without the activity id or least number.
				T.show(getActivity(), "队员转发", 2000);
				Intent intent = new Intent(getActivity(), ActivitySignUpActivity.class);
				intent.putExtra("corps_id", reqcode == QUERY_CORPSPLAYER_INFO1 ? corpsId1 : corpsId2);
				intent.putExtra("game_type", reqcode == QUERY_CORPSPLAYER_INFO1 ? "10" : "20");
				intent.putExtra("activity_time", activityTime);
				intent.putExtra("activity_nm", activityName);
				startActivity(intent);
			}
		}

		// Detail URL response: the screen opens only when the first entry has a non-empty url, and
		// receives the fields stored by the last row tap.
		if (reqcode == QUERY_ACTIVITY_URL) {
			List<DoloerRespInfoUrl> list = JsonUtil.jsonToList(result.getResultData().toString(),
					new TypeToken<List<DoloerRespInfoUrl>>() {
					}.getType());
			Intent intent = new Intent(getActivity(), ActivityDetailActivity.class);
			if (!StringUtil.isEmpty(list.get(0).getUrl())) {
				intent.putExtra("Url", list.get(0).getUrl());
				intent.putExtra("activityNotice", activityNotice);
				intent.putExtra("activityStatus", activityStatus);
				intent.putExtra("activity_id", activity_id);
				intent.putExtra("activityName", activityName);
				intent.putExtra("activityTime", activityTime);
				intent.putExtra("activityLeastNum", activityLeastNum);
				intent.putExtra("activity_type", activity_type);
				intent.putExtra("corpsId1", corpsId1);
				intent.putExtra("corpsId2", corpsId2);
				intent.putExtra("game_type", game_type);
				intent.putExtra("is_join", is_join);
				intent.putExtra("is_full", is_full);
				startActivity(intent);
			}

		}

	}

	/**
	 * Ends whichever gesture is pending; isRefresh true means the data changed, so the adapter is
	 * notified and, for pull-up only, page_count advances. With neither flag set this does
	 * nothing.
	 */
	public void stopPulltoRefresh(boolean isRefresh) {
		if (isPullDown) {
			isPullDown = false;
			if (isRefresh) {
				mAdapter.notifyDataSetChanged();
			}
			lv_activities.onRefreshComplete();
			L.i("PullDown", "PullDown");
		}
		if (isPullUp) {
			isPullUp = false;
			if (isRefresh) {
				mAdapter.notifyDataSetChanged();
				page_count++;
				
			}
			lv_activities.onRefreshComplete();
			L.i("PullUp", "PullUp");
		}
	}

	@Override
	public void onFailed(int reqcode, RespBase result) {
		// List failure: shows the server description; on a first load with no adapter yet, an
		// adapter whose convert binds nothing is installed over mDatas so the list view has one.
		if (reqcode == QUERY_ACTIVITY_LIST) {
			T.simpleShow(getActivity(), result.getDescription().toString());
			L.i("TeamFragResultdata", result.getResultData().toString());
			if (!isPullUp && mAdapter == null) {
				mAdapter = new QuickAdapter<FindActivityListBean>(getActivity(), R.layout.find_item_acitivities,
						mDatas) {
					@Override
					protected void convert(final BaseAdapterHelper helper, final FindActivityListBean item) {

					}

				};
				lv_activities.setAdapter(mAdapter);
				stopPulltoRefresh(true);
				mAdapter.notifyDataSetChanged();
			}
			// Clears any remaining gesture flag without advancing page_count, so a failed pull-up
			// asks for the same page next time.
			stopPulltoRefresh(false);
		}
		// Only the list, admission and join requests report failures; detail-URL and corps-member
		// failures reach no branch here.
		if (reqcode == QUERY_GET_TICKETS) {
			T.simpleShow(getActivity(), result.getDescription().toString());

		}
		if (reqcode == QUERY_JOIN_HEARTHSTONE) {
			T.simpleShow(getActivity(), result.getDescription().toString());

		}
	}

	/**
	 * Without a network the pending pull gesture is closed without a page change; otherwise it
	 * posts cust_id, order, page and size, with page and size sent as strings.
	 */
	private void query_activity_list(String page, String size) {
		if (NetUtil.getNetworkState(getActivity()) == NetUtil.NETWORK_NONE) {
			T.simpleShow(getActivity(), "无网络连接");
			stopPulltoRefresh(false);
		} else {
			Map<String, Object> params = BeanHelper.getReq(getActivity(), "cust_id", cust_id,"order",ORDER_NEARBY, "page", page, "size", size);
			mV.httpPost(QUERY_ACTIVITY_LIST, Constant.web.getActivityList
					, params, RespBase.class, this, true);
		}
	}

	private void query_activity_url(String activity_id) {
		if (NetUtil.getNetworkState(getActivity()) == NetUtil.NETWORK_NONE) {
			T.simpleShow(getActivity(), "无网络连接");
		} else {
			Map<String, Object> params = BeanHelper.getReq(getActivity(), "activity_id", activity_id);
			mV.httpPost(QUERY_ACTIVITY_URL, Constant.web.getActivityUrl, params, RespBase.class, this, true);
		}
	}

	/**
	 * Fetches one page of up to 100 members; the game type picks the request code so the reply can
	 * be matched to corpsId1 or corpsId2, and any other game type sends nothing.
	 */
	private void query_corpsplayer_info(String cust_id, String corps_id, String game_type) {
		if (NetUtil.getNetworkState(getActivity()) == NetUtil.NETWORK_NONE) {
			T.simpleShow(getActivity(), "无网络连接");
		} else {
			Map<String, Object> params = BeanHelper.getReq(getActivity(), "cust_id", cust_id, "corps_id", corps_id,
					"page", "1", "size", "100");
			if (game_type.equals("10")) {
				mV.httpPost(QUERY_CORPSPLAYER_INFO1, Constant.web.getCorpsPlayerInfo,
						params, RespBase.class, this, true);
			}
			if (game_type.equals("20")) {
				mV.httpPost(QUERY_CORPSPLAYER_INFO2, Constant.web.getCorpsPlayerInfo,
						params, RespBase.class, this, true);
			}
		}
	}

	/**
	 * Sends cust_id and activity_id; success posts the refresh event and failure shows the server
	 * description.
	 */
	private void query_get_tickets(String activity_id) {
		if (NetUtil.getNetworkState(getActivity()) == NetUtil.NETWORK_NONE) {
			T.simpleShow(getActivity(), "无网络连接");
		} else {
			Map<String, Object> params = BeanHelper.getReq(getActivity(), "cust_id", cust_id, "activity_id",
					activity_id);
			mV.httpPost(QUERY_GET_TICKETS, Constant.web.getTickets, params,
					RespBase.class, this, true);
		}
	}

	private void query_join_hearthstone(String activity_id) {
		if (NetUtil.getNetworkState(getActivity()) == NetUtil.NETWORK_NONE) {
			T.simpleShow(getActivity(), "无网络连接");
		} else {
			Map<String, Object> params = BeanHelper.getReq(getActivity(), "cust_id", cust_id, "activity_id",
					activity_id);
			mV.httpPost(QUERY_JOIN_HEARTHSTONE, Constant.web.joinHearthStoneMatch,
					params, RespBase.class, this, true);
		}
	}

	/**
	 * A stored empty value leaves the field as it was, which is initially empty.
	 */
	void getCorpsInfo() {
		if (!StringUtil.isEmpty(SPUtil.get(getActivity(), "corps_id1", ""))) {
			corpsId1 = SPUtil.get(getActivity(), "corps_id1", "");
		}
		if (!StringUtil.isEmpty(SPUtil.get(getActivity(), "corps_id2", ""))) {
			corpsId2 = SPUtil.get(getActivity(), "corps_id2", "");
		}
	}
	/**
	 * Called through EventBus for NotifyEvent posts; refreshActivityList reloads page 1 and
	 * replaces the rows, because isPullUp is false.
	 */
	public void onEvent(NotifyEvent event) {
		if (event.getMsg().equals("refreshActivityList")) {
			page_count = 1;
			query_activity_list(page_count+"",page_size);
		}
	}
	/**
	 * Registering here and unregistering in onDetach limits event delivery to the attached period.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		EventBus.getDefault().register(this);
	}

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }
}
