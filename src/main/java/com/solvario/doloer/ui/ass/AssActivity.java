/*
 * Shows one association's detail screen and runs the member actions on it. beforeInitView reads
 * the association id and the joined flag from the launching intent and posts a detail request.
 * onSuccess then fills the header, announcement and member strip. It also derives a role code, and
 * that code decides which clicks work and which popup actions appear. Exit and dissolve requests
 * come back through the same onSuccess/onFailed pair, told apart by request code. Bus events
 * re-theme the top bar, re-query the details or replace the announcement text.
 */
package com.solvario.doloer.ui.ass;

import com.solvario.doloer.base.Constant;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.core.util.JsonUtil;
import com.core.util.NetUtil;
import com.core.util.SPUtil;
import com.core.util.T;
import com.core.util.network.GsonCallback;
import com.core.util.network.RespBase;
import com.core.util.network.VolleyHelper;
import com.core.view.HorizontalListView;
import com.core.view.RoundImageView;
import com.solvario.doloer.BuildConfig;
import com.solvario.doloer.R;
import com.solvario.doloer.base.BaseCompatActivity;
import com.solvario.doloer.base.BeanHelper;
import com.solvario.doloer.bean.CorpsRespCorpsDetail;
import com.solvario.doloer.bean.player;
import com.solvario.doloer.config.AppConfig;
import com.solvario.doloer.event.CorpsSignmentEvent;
import com.solvario.doloer.event.NotifyEvent;
import com.solvario.doloer.ui.corps.CorpsAdministrationActivity;
import com.solvario.doloer.ui.corps.EditCorpsSignmentActivity;
import com.solvario.doloer.utils.DialogHelper;
import com.solvario.doloer.view.commonadapter.BaseAdapterHelper;
import com.solvario.doloer.view.commonadapter.QuickAdapter;
import com.solvario.doloer.view.popupwindow.AssMorePopupwindow;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.L;

import de.greenrobot.event.EventBus;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

//社团模式主页
public class AssActivity extends BaseCompatActivity implements GsonCallback<RespBase>, View.OnClickListener {

	LinearLayout ll_back, ll_more;
	RelativeLayout rl_topbar, rl_announcement, rl_corpsmem ,rl_isMsg,rl_clearMsg;
	RoundImageView corps_icon;
	TextView tv_corps_nm, corpsmem_num, captain_nickname, tv_announcement;
	HorizontalListView mHorizontalListView;
	/**
	 * Backing list for the member strip; onSuccess swaps it for the reply's player list on every
	 * detail reply.
	 */
	private List<player> mDatas = new ArrayList<player>();
	private QuickAdapter<player> mAdapter;
	
	
	VolleyHelper volleyHelper;
	/**
	 * corps_identity holds the role derived in onSuccess: "10" captain, "20" admin, "30" member,
	 * "40" not joined. It stays null until the first detail reply arrives, and onClick relies on
	 * that.
	 */
	String cust_id, game_type, corps_id, corps_identity, corps_nm;
	/**
	 * Joined flag from the intent; only the exact value "N" hides the member-only controls in
	 * afterInitView.
	 */
	String is_yn;
	Button btn_startConversation;
	/**
	 * Request codes passed to httpPost and handed back to onSuccess/onFailed, so each reply
	 * reaches its own branch.
	 */
	static final int QUERY_CORPS_DETAIL = 0x100, QUERY_EXIT_CORPS = 0X101, QUERY_DIS_CORPS = 0X102;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void setContentLayout() {
		setContentView(R.layout.ass_activity_ass);
	}

	@Override
	public void beforeInitView() {
		// Falls back to "1" and "10" when nothing is stored; game_type later picks the top bar
		// theme.
		cust_id = SPUtil.get(AssActivity.this, "cust_id", "1");
		game_type = SPUtil.get(AssActivity.this, "game_type", "10");
		volleyHelper = VolleyHelper.getInstance(this);

		// The launching intent must carry extras, since getExtras() returns null without them and
		// this line would throw.
		corps_id = getIntent().getExtras().getString("corps_id");
		is_yn = getIntent().getExtras().getString("is_yn");// 用以判断是否已经加入社团
		if (BuildConfig.DEBUG)
			T.show(AssActivity.this, corps_id, 2000);
		// Sent before any view is bound; the reply is handled in onSuccess under
		// QUERY_CORPS_DETAIL.
		query_corps_detail(corps_id);//社团详细信息
	}

	@Override
	public void initView() {
		ll_back = findView(this, R.id.ll_back);
		ll_more = findView(this, R.id.ll_more);
		rl_topbar = findView(this, R.id.rl_topbar);
		rl_announcement = findView(this, R.id.rl_announcement);
		rl_corpsmem = findView(this, R.id.rl_corpsmem);
		corps_icon = findView(this, R.id.corps_icon);
		tv_corps_nm = findView(this, R.id.corps_nm);
		captain_nickname = findView(this, R.id.captain_nickname);
		corpsmem_num = findView(this, R.id.corpsmem_num);
		tv_announcement = findView(this, R.id.tv_announcement);
		mHorizontalListView = findView(this, R.id.horizontalLv_corpsmemlist);
		btn_startConversation = findView(this, R.id.btn_startConversation);
		rl_isMsg = findView(this, R.id.rl_isMsg);
		rl_clearMsg = findView(this, R.id.rl_clearMsg);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void afterInitView(Bundle savedInstanceState) {
		changeTheme(game_type);
		// is_yn must not be null here. With "N" the more menu, both chat-record rows and the
		// announcement text are hidden, and the button becomes an apply button.
		if (is_yn.equals("N")) {
			ll_more.setVisibility(View.GONE);
			rl_isMsg.setVisibility(View.GONE);
			rl_clearMsg.setVisibility(View.GONE);
			tv_announcement.setVisibility(View.GONE);
			btn_startConversation.setText("申请加入");
		}
	}

	@Override
	public void bindListener() {
		ll_more.setOnClickListener(this);
		ll_back.setOnClickListener(this);
		btn_startConversation.setOnClickListener(this);
		rl_announcement.setOnClickListener(this);
		rl_corpsmem.setOnClickListener(this);
		rl_clearMsg.setOnClickListener(this);
	}

	@Override
	public void onDestroyOpt() {

	}

	@Override
	public void onClick(View v) {
		// Until corps_identity is set, every view except back is ignored. This also holds when
		// query_corps_detail found no network or the reply list was empty.
		if (corps_identity == null && v.getId() != R.id.ll_back) return; // the detail reply has not arrived yet
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.btn_startConversation:// 加入对话的操作
			// "40" means the reply set none of the captain, admin or member flags. That case opens
			// the application form; every other role opens the group chat keyed by corps_id.
			if (corps_identity.equals("40")) {
				Intent it1 = new Intent(this, AssSubmitRequestActivity.class);// 状态为40
																				// 提交加入申请
				it1.putExtra("corps_nm", corps_nm);
				it1.putExtra("corps_id", corps_id);
				startActivity(it1);
			} else {// 状态非40
				RongIM.getInstance().startGroupChat(AssActivity.this, corps_id, corps_nm);
			}
			break;
		case R.id.rl_clearMsg://清除聊天记录的操作
			// History is cleared only on the confirm button; a failed clear shows nothing, and
			// only success shows a toast.
			DialogHelper.showDialog(AssActivity.this, "提醒", "确定清除聊天记录？", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					RongIMClient.getInstance().clearMessages(Conversation.ConversationType.GROUP, corps_id, new RongIMClient.ResultCallback<Boolean>() {

						@Override
						public void onError(RongIMClient.ErrorCode arg0) {
							
						}

						@Override
						public void onSuccess(Boolean arg0) {
							T.simpleShow(AssActivity.this, "聊天记录清除成功！");
						}
						
					});
					dialog.dismiss();
				}
			}, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			break;
		case R.id.ll_more:// 点击右上角的更多
			// The popup receives the role so it can offer actions to match. Its callback hands
			// back a label string, which the three checks below compare for equality, so at most
			// one of them fires.
			AssMorePopupwindow morePopupwindow = new AssMorePopupwindow(AssActivity.this, corps_identity, game_type);
			morePopupwindow.showPopupWindow(rl_topbar);
			morePopupwindow.setonClick(new AssMorePopupwindow.ICallBack() {

				@Override
				public void onClickButton(String action) {
					T.show(AssActivity.this, action, 2000);
					if (action.equals("退出")) {
						DialogHelper.showDialog(AssActivity.this, "提醒", "确认退出该社团？", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								// The refresh event is posted as soon as the request is sent,
								// before any reply, and onSuccess posts it again when the exit
								// succeeds.
								query_exit_corps(corps_id);//退出社团
								EventBus.getDefault().post(new NotifyEvent("refreshCorps"));//post一个更新数据的事件
								dialog.dismiss();
							}
						}, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
					}
					if (action.equals("审批")) {
						Intent it = new Intent(AssActivity.this, CorpsAdministrationActivity.class);
						it.putExtra("corps_id", corps_id);
						it.putExtra("title", "社团审批");
						startActivity(it);
					}
					if (action.equals("解散")) {
						DialogHelper.showDialog(AssActivity.this, "提醒", "确认解散该社团？", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								query_dis_corps(corps_id);//解散社团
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
			});
			break;
		case R.id.rl_corpsmem:
			// The role goes along with the id and name so the member list can decide what this
			// user may do.
			Intent it = new Intent(AssActivity.this, ManageAssListActivity.class);
			it.putExtra("corps_id", corps_id);//社团id
			it.putExtra("corps_nm", corps_nm);//社团名称
			it.putExtra("corps_identity", corps_identity);//社团身份
			startActivity(it);
			break;
		case R.id.rl_announcement:

			Intent intent = new Intent(AssActivity.this, EditCorpsSignmentActivity.class);
			// The current announcement pre-fills the editor. Edited text comes back as a
			// CorpsSignmentEvent and is applied in onEventMainThread.
			intent.putExtra("signature", tv_announcement.getText().toString());
            intent.putExtra("corps_id", corps_id);
            intent.putExtra("title","编辑社团签名");

			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public void onSuccess(int reqcode, RespBase result) {
		if (reqcode == QUERY_CORPS_DETAIL) {//社团详情的数据处理
			if (BuildConfig.DEBUG)
				T.show(AssActivity.this, result.getResultData().toString(), 2000);
			// resultData is parsed as a JSON array, and only its first element is used.
			List<CorpsRespCorpsDetail> list = JsonUtil.jsonToList(result.getResultData().toString(), new TypeToken<List<CorpsRespCorpsDetail>>() {
			}.getType());
			if (list.isEmpty()) return; // no such association (dissolved or not found): nothing to show
			corps_nm = list.get(0).getCorps_nm();
			tv_corps_nm.setText(corps_nm + "(" + list.get(0).getSchool_nm() + ")");//社团名称
			ImageLoader.getInstance().displayImage(list.get(0).getCorps_icon(), corps_icon, AppConfig.DEFAULT_IMG_OPTIONS_PERSON);//社团logo
			corpsmem_num.setText(list.get(0).getAll_count());//人数
			tv_announcement.setText(list.get(0).getRemark());//社团公告
			//设置社团身份
			if (list.get(0).getIs_cap().equals("Y")) {
				corps_identity = "10";
			} else if (list.get(0).getIs_admin().equals("Y")) {
				corps_identity = "20";
			} else if (list.get(0).getIs_yn().equals("Y")) {
				corps_identity = "30";
			} else {
				corps_identity = "40";
			}
			// Only the captain gets the announcement row that opens the editor; this runs after
			// afterInitView and overrides its visibility.
			if (corps_identity.equals("10")) {//如果是社长
				rl_announcement.setVisibility(View.VISIBLE);//社团公告可以修改
			} else {
				rl_announcement.setVisibility(View.GONE);//其他人不可以修改
			}
			
			// The clear empties the list the previous adapter was built on; a fresh adapter is
			// then created over the new list, so a re-query replaces the strip.
			if(mDatas!=null){
				mDatas.clear();	
				}
			mDatas =list.get(0).getPlayer();
					// 初始化适配器
			mAdapter = new QuickAdapter<player>(this, R.layout.school_item_corpslist, mDatas) {
				@Override
				protected void convert(BaseAdapterHelper helper, player item) {
					helper.setImageUrl(R.id.riv_corps_icon, item.getCust_icon(), AppConfig.DEFAULT_IMG_INFO_LIST);// 图标
				}
			};
			mHorizontalListView.setAdapter(mAdapter);//加载社团队员
		}
		// After a successful exit, the local group conversation is removed, ignoring its result.
		// The stored "ass_id" is dropped, the lists are told to refresh and the screen closes.
		if (reqcode == QUERY_EXIT_CORPS) {//退出社团的数据处理
			if (BuildConfig.DEBUG)
				T.simpleShow(AssActivity.this, result.getResultData().toString());
			//清除历史会话记录
			RongIMClient.getInstance().removeConversation(Conversation.ConversationType.GROUP, corps_id, new RongIMClient.ResultCallback<Boolean>() {

				@Override
				public void onError(RongIMClient.ErrorCode arg0) {
					
				}

				@Override
				public void onSuccess(Boolean arg0) {
					
				}
				});
			SPUtil.remove(AssActivity.this,"ass_id");//删除社团id
			EventBus.getDefault().post(new NotifyEvent("refreshCorps"));//通知社团列表更新数据
			this.finish();//关闭当前activity
		}
		// Dissolving ends the same way as leaving: conversation removal, "ass_id" removal, refresh
		// event and closing the screen.
		if (reqcode == QUERY_DIS_CORPS) {//解散社团的数据处理
			if (BuildConfig.DEBUG)
				T.simpleShow(AssActivity.this, result.getResultData().toString());
			//清除历史会话记录
			RongIMClient.getInstance().removeConversation(Conversation.ConversationType.GROUP, corps_id, new RongIMClient.ResultCallback<Boolean>() {

				@Override
				public void onError(RongIMClient.ErrorCode arg0) {
					
				}

				@Override
				public void onSuccess(Boolean arg0) {
					
				}
			});
			SPUtil.remove(AssActivity.this,"ass_id");//删除社团id
			EventBus.getDefault().post(new NotifyEvent("refreshCorps"));//通知社团列表更新数据
			this.finish();//关闭当前activity
		}
	}

	@Override
	public void onFailed(int reqcode, RespBase result) {
		// Exit and dissolve failures show the server's description and close the screen; a failed
		// detail query matches neither branch and shows nothing.
		if (reqcode == QUERY_EXIT_CORPS) {//退出社团的数据处理
			T.simpleShow(AssActivity.this, result.getDescription().toString());
			this.finish();//关闭当前activity
		}
		if (reqcode == QUERY_DIS_CORPS) {//解散社团的数据处理
			T.simpleShow(AssActivity.this, result.getDescription().toString());
			this.finish();//关闭当前activity
		}
	}

	// event传过来的参数
	@Override
	public void onEventMainThread(NotifyEvent event) {
		// 10是DOTA，20是LOL
		if (event.getMsg().equals("10")) {
			// Theme messages "10" and "20" re-skin the top bar; any other message leaves it alone.
			changeTheme("10");
		}
		if (event.getMsg().equals("20")) {
			changeTheme("20");
		}
		//更新社团详细数据
		if (event.getMsg().equals("refreshAssList")) {
			// Re-querying rebuilds the name, role and member strip from a fresh reply.
			query_corps_detail(corps_id);
		}
	}
    //修改社团签名后的更新数据回调
	public void onEventMainThread(CorpsSignmentEvent event) {
		// Applies the text saved in the signature editor without waiting for a new detail query.
		tv_announcement.setText(event.getMsg());
	}

	
	/**
	 * Only "10" and "20" set a background; any other code keeps the current one.
	 */
	void changeTheme(String game_type) {
		// 10是DOTA，20是LOL
		if (game_type.equals("10")) {
			rl_topbar.setBackgroundResource(R.drawable.main_bg_topbar_dota);
		}
		if (game_type.equals("20")) {
			rl_topbar.setBackgroundResource(R.drawable.main_bg_topbar_lol);
		}
	}

	private void query_corps_detail(String corps_id) {
		// With no network only a toast is shown. On the first query this leaves corps_identity
		// null, so every click except back does nothing.
		if (NetUtil.getNetworkState(this) == NetUtil.NETWORK_NONE) {
			T.simpleShow(this, "无网络连接");
		} else {
			// Both request parameters are built by BeanHelper from name/value pairs; every query
			// in this class sends the same cust_id and corps_id pair.
			Map<String, Object> params = BeanHelper.getReq(this, "cust_id", cust_id, "corps_id", corps_id);
			L.i("corpsPrams", params.toString());
			if (BuildConfig.DEBUG)
				T.show(AssActivity.this, params.toString(), 2000);
			volleyHelper.httpPost(QUERY_CORPS_DETAIL, Constant.web.getCorpsDetail, params, RespBase.class, this, true);
		}
	}

	private void query_exit_corps(String corps_id) {
		if (NetUtil.getNetworkState(this) == NetUtil.NETWORK_NONE) {
			T.simpleShow(this, "无网络连接");
		} else {
			Map<String, Object> params = BeanHelper.getReq(this, "cust_id", cust_id, "corps_id", corps_id);
			L.i("corpsPrams", params.toString());
			if (BuildConfig.DEBUG)
				T.show(AssActivity.this, params.toString(), 2000);
			// Same parameters as the detail query; the reply is routed by QUERY_EXIT_CORPS.
			volleyHelper.httpPost(QUERY_EXIT_CORPS, Constant.web.exitCorps, params, RespBase.class, this, true);
		}
	}

	private void query_dis_corps(String corps_id) {
		if (NetUtil.getNetworkState(this) == NetUtil.NETWORK_NONE) {
			T.simpleShow(this, "无网络连接");
		} else {
			Map<String, Object> params = BeanHelper.getReq(this, "cust_id", cust_id, "corps_id", corps_id);
			L.i("corpsPrams", params.toString());
			if (BuildConfig.DEBUG)
				T.show(AssActivity.this, params.toString(), 2000);
			// Same parameters again; the reply is routed by QUERY_DIS_CORPS to the dissolve
			// branches.
			volleyHelper.httpPost(QUERY_DIS_CORPS, Constant.web.disCorps, params, RespBase.class, this, true);
		}
	}
}
