/*
 * Shows the player's current game role in a header, tints the top bars by game type, and hosts a
 * tabbed ViewPager whose pages come from DoloerTabAdapter. The current role lives in SPUtil
 * preferences under "part_id", "game_type", "part_nm" and "server_nm", and that is the state
 * shared by the clicks, the network reply and the EventBus handler. Picking a role runs
 * query_role_list, then the reply in onSuccess, then either a wheel dialog or automatic adoption
 * of the first role. It then writes the preferences and posts NotifyEvent messages that re-theme
 * this and other subscribed fragments.
 */
package com.solvario.doloer.ui.main.fragment;

import com.solvario.doloer.base.Constant;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import com.solvario.doloer.adapter.DoloerTabAdapter;
import com.solvario.doloer.base.BaseCompatFragment;
import com.solvario.doloer.base.BeanHelper;
import com.solvario.doloer.bean.MeRespRoleList;
import com.solvario.doloer.event.NotifyEvent;
import com.solvario.doloer.ui.me.AddRoleActivity;
import com.solvario.doloer.ui.me.ManageRoleActivity;
import com.solvario.doloer.utils.DialogHelper;
import com.google.gson.reflect.TypeToken;
import com.viewpagerindicator.TabPageIndicator;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.Map;

import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

@SuppressLint("NewApi")
public class MainTabDoloer extends BaseCompatFragment implements
		GsonCallback<RespBase>,OnClickListener{

	VolleyHelper mV;
	/**
	 * Request code passed to httpPost and checked in onSuccess, so only replies to the role-list
	 * request are handled here.
	 */
	static  final int QUERY_ROLE_LIST = 16;
	
	private ViewPager mViewPager;
	private FragmentPagerAdapter mAdapter;
	private TabPageIndicator mIndicator;
	private ViewPager.OnPageChangeListener mListener;
	
	TextView tv_title,tv_rolename,tv_roleserver;
	ImageView iv_role;
	RelativeLayout rl_selectrole,rl_norole,maintab_doloer_topbar;
	
	RelativeLayout dialog_rl_part;
	WheelView wv_partName;
	private boolean scrolling = false;
	
	static String cust_id;
	/**
	 * Offscreen page count for the ViewPager: 2 when a role is stored, 0 when none is.
	 */
	private int page_limit = 2;
	/** Set when a role refresh finds no current role: the role list reply then makes the first role current. */
	private boolean adoptFirstRole = false;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.doloer_fragment_main_tab,
				container, false);
	}

	@Override
	public void beforeInitView() {
		mV = VolleyHelper.getInstance(getActivity());
	
	}

	@Override
	public void initView() {
		mIndicator = findView(R.id.id_indicator);
		mViewPager = findView(R.id.id_pager);
		
		rl_selectrole = findView(R.id.maintab_doloer_rl_selectrole);
		rl_norole = findView(R.id.maintab_doloer_rl_norole);
		maintab_doloer_topbar = findView(R.id.maintab_doloer_topbar);
		
		iv_role = findView(R.id.iv_role);
		tv_rolename = findView(R.id.tv_rolename);
		tv_roleserver = findView(R.id.tv_roleserver);
	
		tv_title = findView(R.id.tv_title);
	}

	@Override
	public void afterInitView() {
	
		// The default "20" means a user with no stored game type gets the second theme and the
		// matching role icon.
		changeTheme(SPUtil.get(getActivity(), "game_type","20"));
		changeRole(SPUtil.get(getActivity(), "game_type","20"), SPUtil.get(getActivity(), "part_nm",""),
				SPUtil.get(getActivity(), "server_nm",""));
	
		// Exactly one of the two header layouts is visible: the role header when a part_id is
		// stored, the "no role" prompt otherwise.
		if (StringUtil.isEmpty(SPUtil.get(getActivity(), "part_id",""))) {
			rl_selectrole.setVisibility(View.INVISIBLE);
			rl_norole.setVisibility(View.VISIBLE);
		} else {
			rl_norole.setVisibility(View.INVISIBLE);
			rl_selectrole.setVisibility(View.VISIBLE);
		}
		
		if (StringUtil.isEmpty(SPUtil.get(getActivity(), "part_id",""))) {
			page_limit = 0 ;
		} else {
			page_limit = 2 ;
		}
		
		mAdapter = new DoloerTabAdapter(getChildFragmentManager());
	
		mViewPager.setAdapter(mAdapter);
		
		// ViewPager raises a limit below 1 to 1, so with no role it still keeps one neighbouring
		// page alive.
		mViewPager.setOffscreenPageLimit(page_limit);
		
		// The indicator needs the pager's adapter, so it is bound after setAdapter and starts on
		// the first tab.
		mIndicator.setViewPager(mViewPager, 0);
	}

	@Override
	public void bindListener() {
		rl_selectrole.setOnClickListener(this);
		rl_norole.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.maintab_doloer_rl_selectrole:
			// The part_id is re-checked on click because the role may have been removed since the
			// header was drawn; only with a role does it fetch the list.
			if (StringUtil.isEmpty(SPUtil.get(getActivity(), "part_id",""))) {
				rl_selectrole.setVisibility(View.INVISIBLE);
				rl_norole.setVisibility(View.VISIBLE);
			} else {
				rl_norole.setVisibility(View.INVISIBLE);
				rl_selectrole.setVisibility(View.VISIBLE);
				query_role_list();
			}

			// This toast is shown in both branches, including when no request is made.
			T.show(getActivity(), "选个角色吧", 2000);
			
			break;

		case R.id.maintab_doloer_rl_norole:
			if (StringUtil.isEmpty(SPUtil.get(getActivity(), "part_id",""))) {
				rl_selectrole.setVisibility(View.INVISIBLE);
				rl_norole.setVisibility(View.VISIBLE);
			} else {
				rl_norole.setVisibility(View.INVISIBLE);
				rl_selectrole.setVisibility(View.VISIBLE);
			}
			T.show(getActivity(), "请添加角色!", 2000);
			// The first listener opens AddRoleActivity to bind a role; the second only closes the
			// dialog.
			DialogHelper.showDialog(getActivity(), "提醒",
					"请至少绑定一个游戏角色\n这样才能体验本功能", "我再看看", "快去绑定", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							startActivity(new Intent(getActivity(), AddRoleActivity.class));
							dialog.dismiss();
						}
					}, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			break;
		
		}
	}
	
	// 获取角色列表
	private void query_role_list() {
		
		// Without a connection nothing is sent, so neither onSuccess nor onFailed runs and
		// adoptFirstRole stays as it was.
		if (!NetUtil.isNetworkConnected(getActivity())) {
			T.simpleShow(getActivity(), "无网络连接");
		} else {
			// An unset cust_id falls back to "11", so the empty branch below runs only when an
			// empty string was stored.
			cust_id = SPUtil.get(getActivity(), "cust_id","11");

			Map<String, Object> params = BeanHelper.getReq(getActivity(),
					"cust_id", cust_id);
			if (StringUtil.isEmpty(cust_id)) {
				T.show(getActivity(), "cust_id为空"+cust_id, 2000);

			} else {
				// The reply comes back through this fragment's onSuccess or onFailed with
				// QUERY_ROLE_LIST as the request code.
				mV.httpPost(QUERY_ROLE_LIST, Constant.web.getRoleList, params,
						RespBase.class, this, true);
			}
		}
	}
	
	@Override
	public void onSuccess(int reqcode, RespBase result) {
		if (reqcode == QUERY_ROLE_LIST) {
		T.show(getActivity(), result.getDescription().toString(), 2000);
		L.i("QUERY_ROLE_LIST",result.getResultData().toString());
		// The resultData payload is turned into a string and parsed as a JSON array of roles.
		List<MeRespRoleList> list = JsonUtil.jsonToList(result.getResultData().toString(),
				new TypeToken<List<MeRespRoleList>>() {
				}.getType());
		// The flag is one-shot: it is cleared before anything else, so a later manual query opens
		// the dialog instead of adopting again.
		if (adoptFirstRole) {
			adoptFirstRole = false;
			if (list.isEmpty()) {
				return;
			}
			// The first role in the list becomes current; its server name is written both as
			// "server_nm" and "game_server".
			SPUtil.put(getActivity(), "part_id", list.get(0).part_id);
			SPUtil.put(getActivity(), "game_type", list.get(0).part_game);
			SPUtil.put(getActivity(), "part_nm", list.get(0).part_nick_nm);
			SPUtil.put(getActivity(), "server_nm", list.get(0).part_server_nm);
			SPUtil.put(getActivity(), "game_server", list.get(0).part_server_nm);
			// "refreshRole" comes back into onEvent here; part_id is now stored, so it redraws the
			// header instead of querying again, and the second post sends the game type so the
			// subscribers' theme handlers re-tint.
			EventBus.getDefault().post(new NotifyEvent("refreshRole"));
			EventBus.getDefault().post(new NotifyEvent(list.get(0).part_game));
			return;
		}
		partDetailDialog(list);
		}
	}

	@Override
	public void onFailed(int reqcode, RespBase result) {
		// Clearing the flag on failure stops a later user-started query from being handled as an
		// automatic adoption.
		adoptFirstRole = false;
	}
	
	
	// 选择角色
		private void partDetailDialog(final List<MeRespRoleList> list) {
			// Role picker: a wheel over the fetched roles, where "complete" saves the role shown
			// and "manage" opens ManageRoleActivity.
			dialog_rl_part = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.doloer_dialog_part_wheelview, null);
			final Dialog dialog = new AlertDialog.Builder(getActivity()).create();
			dialog.setCanceledOnTouchOutside(true);
			dialog.show();
			dialog.getWindow().setContentView(dialog_rl_part);
			// Clearing these window flags lets the custom content take focus and use the input
			// method.
			dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		
			TextView tv_manageRole = (TextView)  dialog_rl_part.findViewById(R.id.tv_manageRole);
			TextView tv_complete = (TextView)  dialog_rl_part.findViewById(R.id.tv_complete);
			// Both arrays line up with list by index, so the wheel position returned by
			// getCurrentItem indexes list directly.
			String strPartNames[] = new String[list.size()];
			int gameIconId[] = new int[list.size()];
			
			for (int i = 0, length = list.size(); i < length; i++) {
				strPartNames[i] = list.get(i).part_nick_nm + "  "
						+ list.get(i).part_server_nm;
				// Game "10" gets the first game's icon and any other value the second; e.g. roles
				// [A on S1, game "10"] and [B on S2, game "20"] give labels "A  S1", "B  S2" with
				// icons dota, lol.
				if (list.get(i).part_game.equals("10")) {
					gameIconId[i]=R.drawable.login_icon_dota;
				}else {
					gameIconId[i]=R.drawable.login_icon_lol;
					}
			}
		
			wv_partName = (WheelView) dialog_rl_part.findViewById(R.id.wv_partname);
			wv_partName.setVisibleItems(5);
			wv_partName.setViewAdapter(new NameAdapter(getActivity(), strPartNames, gameIconId));
			wv_partName.addScrollingListener(new OnWheelScrollListener() {
				public void onScrollingStarted(WheelView wheel) {
					scrolling = true;
				}

				public void onScrollingFinished(WheelView wheel) {
					scrolling = false;
					T.show(getActivity(), list.get(wv_partName.getCurrentItem()).part_game+"", 2000);
				}
			});
			
			tv_manageRole.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					dialog.dismiss();
					startActivity(new Intent(getActivity(), ManageRoleActivity.class));
				}
			});
			tv_complete.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// With an empty list the wheel has no items and getCurrentItem has no matching
					// entry, so the dialog just closes.
					if (list.isEmpty()) {// 没有可选的角色
						dialog.dismiss();
						return;
					}
					// The role under the wheel is saved to the same preference keys afterInitView
					// and onEvent read, then the header is redrawn right away.
					SPUtil.put(getActivity(), "part_id", list.get(wv_partName.getCurrentItem()).part_id);
					SPUtil.put(getActivity(), "game_type", list.get(wv_partName.getCurrentItem()).part_game);
					SPUtil.put(getActivity(), "part_nm", list.get(wv_partName.getCurrentItem()).part_nick_nm);
					SPUtil.put(getActivity(), "server_nm", list.get(wv_partName.getCurrentItem()).part_server_nm);
					SPUtil.put(getActivity(), "game_type", list.get(wv_partName.getCurrentItem()).part_game);
					SPUtil.put(getActivity(), "game_server", list.get(wv_partName.getCurrentItem()).part_server_nm);
					changeRole(list.get(wv_partName.getCurrentItem()).part_game,list.get(wv_partName.getCurrentItem()).part_nick_nm,
							list.get(wv_partName.getCurrentItem()).part_server_nm);
					
					// Posting the game type re-themes this fragment and other subscribed fragments
					// to the chosen game.
					EventBus.getDefault().post(new NotifyEvent(list.get(wv_partName.getCurrentItem()).part_game));
					dialog.dismiss();
				}
			});
		}
		
		/**
		 * Wheel adapter: labels come from partNames through the R.id.part_name text view, icons
		 * from gameIcons at the same index.
		 */
		private class NameAdapter extends AbstractWheelTextAdapter {
			private String[] partNames;
			private int[] gameIcons;

			protected NameAdapter(Context context, String[] partNames, int[] gameIcons) {
				super(context, R.layout.doloer_item_partinfo, NO_RESOURCE);
				this.partNames = partNames;
				this.gameIcons = gameIcons;
				setItemTextResource(R.id.part_name);
			}

			@Override
			public View getItem(int index, View cachedView, ViewGroup parent) {
				// The base class fills the label text; only the game icon is set here.
				View view = super.getItem(index, cachedView, parent);
				ImageView iv_gameIcon = (ImageView) view.findViewById(R.id.dialog_game_icon);
				iv_gameIcon.setImageResource(gameIcons[index]);
				return view;
			}

			@Override
			public int getItemsCount() {
				// The item count comes from the labels array, which has one entry per role, like
				// gameIcons.
				return partNames.length;
			}

			@Override
			protected CharSequence getItemText(int index) {
				return partNames[index];
			}
		}

	public void onEvent(NotifyEvent event) {
		// Handles game-type messages ("10", "20") and the two role-refresh messages; other
		// messages, such as the unread-count ones, do nothing here.
		if (event.getMsg().equals("10")) {
            changeTheme(event.getMsg());
        }
        if (event.getMsg().equals("20")) {
            changeTheme(event.getMsg());
        }
        // AddRoleActivity and EditRoleActivity post refresh_role_list after binding or removing a role
        if (event.getMsg().equals("refreshRole") || event.getMsg().equals(Constant.intent_msg.refreshRoleList)) {
        	// With no current role, this asks the server for the list and lets onSuccess adopt the
        	// first one; the header drawn below still shows the old preferences until that reply
        	// posts "refreshRole" again.
        	if (StringUtil.isEmpty(SPUtil.get(getActivity(), "part_id",""))) {
        		adoptFirstRole = true;
        		query_role_list();
        	}
        	// The header, theme and header layout are all redrawn from preferences, so they match
        	// whatever a role change wrote.
        	changeRole(
        			SPUtil.get(getActivity(), "game_type","20"), SPUtil.get(getActivity(), "part_nm",""),
    				SPUtil.get(getActivity(), "server_nm",""));
        	changeTheme(SPUtil.get(getActivity(), "game_type","20"));
        	
        	if (StringUtil.isEmpty(SPUtil.get(getActivity(), "part_id",""))) {
    			rl_selectrole.setVisibility(View.INVISIBLE);
    			rl_norole.setVisibility(View.VISIBLE);
    		} else {
    			rl_norole.setVisibility(View.INVISIBLE);
    			rl_selectrole.setVisibility(View.VISIBLE);
    		}
        }
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Registered while attached and unregistered on detach, so onEvent only runs while the
		// fragment is attached.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		EventBus.getDefault().unregister(this);
	}
	
	
	/**
	 * Only "10" and "20" change the backgrounds; any other value leaves the current theme in
	 * place.
	 */
	void changeTheme(String game_type){
		if (game_type.equals("10")) {
			maintab_doloer_topbar.setBackgroundResource(R.drawable.main_bg_topbar_dota);
			mIndicator.setBackgroundResource(R.drawable.main_bg_midbar_dota);
		}
		if (game_type.equals("20")) {
			maintab_doloer_topbar.setBackgroundResource(R.drawable.main_bg_topbar_lol);
			mIndicator.setBackgroundResource(R.drawable.main_bg_midbar_lol);
		}
	}
	
	/**
	 * Unlike changeTheme, any game type other than "10" gets the second game's icon.
	 */
	void changeRole(String game_type,String part_nm,String server_nm){
		iv_role.setImageResource(game_type.equals("10")?R
				.drawable.doloer_ic_topbar_dota:R.drawable.doloer_ic_topbar_lol);
		tv_rolename.setText(part_nm);
		tv_roleserver.setText(server_nm);
	}
	
	/**
	 * Posts an unread-count refresh on EventBus for other subscribers to handle; onEvent in this
	 * class does nothing with it.
	 */
	public static void refreshUnreadNum(){//这种方法向外直接提供功能
	      EventBus.getDefault().post(new NotifyEvent("refreshUnreadNum")); 
	}
	
	/**
	 * Same pattern as refreshUnreadNum, with the friend-message count message.
	 */
	public static void refreshUnreadFriMsgNum(){//这种方法向外直接提供功能
	      EventBus.getDefault().post(new NotifyEvent("refreshUnreadFriMsgNum")); 
	}
}
