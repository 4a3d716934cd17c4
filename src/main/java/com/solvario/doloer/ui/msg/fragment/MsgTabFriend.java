/*
 * Shows the user's friend list with five fixed rows above it, and lets the user search it, jump to
 * a letter, and remove a friend. Loading is a chain of requests: the user's own profile is fetched
 * first, and its reply is saved to preferences and local tables before the friend list is
 * requested. The friend-list reply builds the rows and requests the user's role in each stored
 * corps, and those replies set identity values on the adapter. EventBus messages received while
 * attached switch the top-bar theme, reload the data or redraw the list. Every request reports
 * back through onSuccess or onFailed, which branch on the request code.
 */
package com.solvario.doloer.ui.msg.fragment;

import com.solvario.doloer.bean.LoginRespSchoolInfo;
import com.solvario.doloer.ormlite.db.CorpsInfoDao;
import com.solvario.doloer.ormlite.db.SchoolInfoDao;
import com.solvario.doloer.base.Constant;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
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
import com.solvario.doloer.bean.CorpsRespCorpsPlayerDetail;
import com.solvario.doloer.bean.MainRespUserInfo;
import com.solvario.doloer.bean.MsgRespFriendList;
import com.solvario.doloer.event.NotifyEvent;
import com.solvario.doloer.view.sortlistview.CharacterParser;
import com.solvario.doloer.view.sortlistview.ContactsSortAdapter;
import com.solvario.doloer.view.sortlistview.PinyinComparator;
import com.solvario.doloer.view.sortlistview.SideBar;
import com.solvario.doloer.view.sortlistview.SortFriendListBean;
import com.solvario.doloer.view.sortlistview.SortToken;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.event.EventBus;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * A single instance is both the network callback and the EventBus subscriber, so every reply and
 * every event comes back to the fields below.
 */
@SuppressLint("NewApi")
public class MsgTabFriend extends BaseCompatFragment implements
		GsonCallback<RespBase>, View.OnClickListener {

	/**
	 * Request codes passed to httpPost and compared in onSuccess and onFailed; the two corps codes
	 * tell apart which of the two corps slots a player reply belongs to.
	 */
	final int QUERY_FRIEND_LIST = 0x100;
    final int QUERY_CORPSPLAYER_INFO1 = 0x102;
    final int QUERY_CORPSPLAYER_INFO2 = 0x103;
    final int QUERY_USER_INFO=0x104;
    final int QUERY_FRIEND_OPTION=0x105;
	/**
	 * Views, looked up in initView.
	 */
	ListView mListView;
    FrameLayout layoutContainer;
	ImageView ivClearText;
	EditText etSearch;
    SwipeRefreshLayout  swipeRefreshLayout;
	/**
	 * Shared Volley helper; every request in this class is sent through it with this fragment as
	 * callback.
	 */
	VolleyHelper mV;
	/** 好友列表的集合 */
	private List<SortFriendListBean> mAllContactsList;
    /**
     * Number of fixed rows at the head of mAllContactsList, which search keeps and skips. It
     * starts at 4 and is set to 5 while the first friend-list reply is handled, which matches the
     * five fixed rows added there; before any reply the list is empty and the Math.min in search
     * keeps subList in range.
     */
    int FirstItemsLength=4;
    /**
     * Set by a long-press and read by the friend-option reply, so they hold the last pressed
     * friend until the next press.
     */
    String temp_fri_id, temp_cust_id;
	private SideBar sideBar;
	private TextView dialog;
	/** 汉字转换成拼音的类 */
	private CharacterParser characterParser;
	private PinyinComparator pinyinComparator;
	private ContactsSortAdapter adapter;
    /**
     * Own customer id, read from preferences, plus the user's role in corps slots 1 and 2 ("10",
     * "20", "30" or empty), filled in by the corps player replies.
     */
    String cust_id,corps_identity1="",corps_identity2="";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is only inflated here; lookups happen later in initView through findView.
		return inflater.inflate(R.layout.msg_fragment_friend,
				container, false);
	}

	@Override
	public void beforeInitView() {
        // Falls back to "11" when no id has been stored; the request chain starts here with the
        // user's own profile.
        cust_id = SPUtil.get(getActivity(), "cust_id", "11");
		mV = VolleyHelper.getInstance(getActivity());
        query_user_info(cust_id);
	}

	private void query_friend_list() {
		// A state of 0 is treated as offline: only a toast is shown and nothing is sent.
		int code = NetUtil.getNetworkState(getActivity());
		if (code==0) {
			T.simpleShow(getActivity(), "无网络连接");
		} else {
			// 网络数据
			Map<String, Object> params = BeanHelper.getReq(getActivity(),
					"cust_id", cust_id);
			L.i("querylist_params", params.toString());
            // The params are built before this check, but nothing is posted for an empty id.
            if(StringUtil.isEmpty(cust_id)){
                T.show(getActivity(),"cust_id为空"+cust_id,2000);
            }else{
                mV.httpPost(QUERY_FRIEND_LIST, Constant.web.getFriendList,
                        params, RespBase.class, MsgTabFriend.this, true);
            }
		}
	}

	@Override
	public void initView() {
		sideBar = findView(R.id.sidrbar);
		dialog = findView(R.id.dialog);
		sideBar.setTextView(dialog);
        ivClearText=findView(R.id.ivClearText);
		etSearch=findView(R.id.et_search);
		mListView = findView(R.id.lv_contacts);
		characterParser = CharacterParser.getInstance();
		mAllContactsList = new ArrayList<SortFriendListBean>();
		pinyinComparator = new PinyinComparator();
		// The list is still empty here; the real sort happens when a friend-list reply arrives.
		Collections.sort(mAllContactsList, pinyinComparator);
		// The identities are empty at this point; the corps replies later set them straight on the
		// adapter's fields.
		adapter = new ContactsSortAdapter(getActivity(), mAllContactsList,corps_identity1,corps_identity2);
		mListView.setAdapter(adapter);
        layoutContainer=findView(R.id.layoutContainer);
        swipeRefreshLayout=findView(R.id.swipe_container);
	}

	@Override
	public void afterInitView() {
       // Uses the stored game type, defaulting to "20", so the LOL background is shown until a
       // profile says otherwise.
       changeTheme(SPUtil.get(getActivity(), "game_type", "20"));

        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //进行刷新的操作
                query_user_info(cust_id);
                // The spinner is stopped after a fixed 3000 ms, whether or not the replies have
                // come back by then.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //刷新完毕时，把这个对象设为false，不然进度条会一直转
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }, 3000);
            }
        });
	}

	@Override
	public void bindListener() {
		ivClearText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				etSearch.setText("");
			}
		});
		etSearch.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			@Override
			public void afterTextChanged(Editable editable) {
				// The clear icon is shown only while there is text; an empty box shows the full
				// list again.
				String content=etSearch.getText().toString();
				if("".equals(content)){
					ivClearText.setVisibility(View.INVISIBLE);
				}else{
					ivClearText.setVisibility(View.VISIBLE);
				}
				if (content.length() > 0) {
					List<SortFriendListBean> filterList= search(content);
					adapter.updateListView(filterList);
				}else{
					adapter.updateListView(mAllContactsList);
				}
				// Jumps to the top after each change so the filtered rows are not scrolled out of
				// view.
				mListView.setSelection(0);
			}
		});

		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // -1 means the adapter has no row for that letter, and the list then stays where
                // it is.
                int position = adapter.getPositionForSection((s.charAt(0)));
                if (position != -1) {
                    mListView.setSelection(position);
                }

            }
        });

		// 设置单个Item的点击事件
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// A tap only toggles the row's checked state in the adapter; it does not open
				// anything.
				adapter.toggleChecked(position);
			}
		});
		// 长按删除
		adapter.setonClick(new ContactsSortAdapter.LongClickCallBack() {
			@Override
			public void onClickButton(String fri_id,String fri_type) {
				// The loop keeps the cust_id of the last contact with this fri_id; if none
				// matches, temp_cust_id keeps its old value. The onSuccess handler for the option
				// request removes the conversation under this id.
				temp_fri_id=fri_id;
				for (SortFriendListBean contact : mAllContactsList) {
					if (fri_id.equals(contact.fri_id)) temp_cust_id = contact.cust_id; // private chats are keyed by cust_id
				}
               query_friend_option(fri_id,fri_type);
			}
		});
        // 取消显示小点点
		adapter.setonClick(new ContactsSortAdapter.ClickCallBack() {
			@Override
			public void onClickButton() {
				// Redraws the rows so the adapter can hide the unread marker.
				adapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void onClick(View v) {
	}

    /**
     * Stores the user's own custinfo reply: profile, first role, association, corps and the local tables.
     * MainActivity loads the profile through it at start too.
     */
    public static void saveUserInfo(Context context, List<MainRespUserInfo> userinfo_bean) {
            // Reads only the first element of the reply, so the list must not be empty. The
            // cust_id in preferences is overwritten with the value the server returned.
            SPUtil.put(context,"cust_id",userinfo_bean.get(0).cust_id);
            // fri_id is kept from the previous save when the reply has none.
            if (!StringUtil.isEmpty(userinfo_bean.get(0).fri_id)){
                SPUtil.put(context, "fri_id", userinfo_bean.get(0).fri_id);
            }
            SPUtil.put(context,"cust_icon",userinfo_bean.get(0).cust_icon);
            SPUtil.put(context,"nick_nm",userinfo_bean.get(0).nick_nm);
            SPUtil.put(context,"cust_sex",userinfo_bean.get(0).cust_sex);
            SPUtil.put(context,"signature",userinfo_bean.get(0).signature);
            SPUtil.put(context,"ticket_num",userinfo_bean.get(0).ticket_num);
            SPUtil.put(context,"school_id",userinfo_bean.get(0).school_id);
            SPUtil.put(context,"school_nm",userinfo_bean.get(0).school_nm);
            // With no roles, the role and game keys are removed, so the theme and server values
            // from an earlier account do not carry over; otherwise only the first role is stored.
            if (userinfo_bean.get(0).getList().isEmpty()) {
                SPUtil.remove(context, "part_id");
                SPUtil.remove(context, "part_nm");
                SPUtil.remove(context, "server_id");
                SPUtil.remove(context, "server_nm");
                SPUtil.remove(context, "game_type");
                SPUtil.remove(context, "game_server");
            }else{
                SPUtil.put(context,"part_id",userinfo_bean.get(0).getList().get(0).part_id);
                SPUtil.put(context, "part_nm", userinfo_bean.get(0).getList().get(0).part_nick_nm);
                SPUtil.put(context,"server_id",userinfo_bean.get(0).getList().get(0).part_server_id);
                SPUtil.put(context,"server_nm",userinfo_bean.get(0).getList().get(0).part_server_nm);
                SPUtil.put(context,"game_type",userinfo_bean.get(0).getList().get(0).part_game);
                SPUtil.put(context,"game_server",userinfo_bean.get(0).getList().get(0).part_server_nm);
            }


            // Only the first association is stored; an empty list clears the three keys.
            if(!userinfo_bean.get(0).getAsslist().isEmpty()){
                //assclist
                SPUtil.put(context,"ass_id",userinfo_bean.get(0).getAsslist().get(0).corps_id);
                SPUtil.put(context,"ass_nm",userinfo_bean.get(0).getAsslist().get(0).corps_nm);
                SPUtil.put(context,"ass_icon",userinfo_bean.get(0).getAsslist().get(0).corps_icon);
            }else {
                SPUtil.remove(context,"ass_id");
                SPUtil.remove(context,"ass_nm");
                SPUtil.remove(context,"ass_icon");
            }
            // Each corps goes into a slot by game type: "10" fills slot 1 and "20" fills slot 2,
            // and a later entry of the same type overwrites an earlier one. Entries of other types
            // are skipped. When the list is not empty, a slot with no matching entry keeps its old
            // keys.
            if(!userinfo_bean.get(0).getCorpslist().isEmpty()){
                int length=userinfo_bean.get(0).getCorpslist().size();

                for(int i=0;i<length;i++){
                    if(userinfo_bean.get(0).getCorpslist().get(i).game_type.equals("10")){
                        SPUtil.put(context,"corps_id1",userinfo_bean.get(0).getCorpslist().get(i).corps_id);
                        SPUtil.put(context,"corps_nm1",userinfo_bean.get(0).getCorpslist().get(i).corps_nm);
                        SPUtil.put(context,"corps_icon1",userinfo_bean.get(0).getCorpslist().get(i).corps_icon);
                    }
                    if(userinfo_bean.get(0).getCorpslist().get(i).game_type.equals("20")){
                        SPUtil.put(context,"corps_id2",userinfo_bean.get(0).getCorpslist().get(i).corps_id);
                        SPUtil.put(context,"corps_nm2",userinfo_bean.get(0).getCorpslist().get(i).corps_nm);
                        SPUtil.put(context,"corps_icon2",userinfo_bean.get(0).getCorpslist().get(i).corps_icon);
                    }
                }
            }else {
                SPUtil.remove(context,"corps_id1");
                SPUtil.remove(context,"corps_nm1");
                SPUtil.remove(context,"corps_icon1");
                SPUtil.remove(context,"corps_id2");
                SPUtil.remove(context,"corps_nm2");
                SPUtil.remove(context,"corps_icon2");
            }
            // the user's corps and school, for the screens that read them from the local tables
            CorpsInfoDao corpsInfoDao = new CorpsInfoDao(context);
            corpsInfoDao.delete();
            corpsInfoDao.insert(userinfo_bean);
            SchoolInfoDao schoolInfoDao = new SchoolInfoDao(context);
            schoolInfoDao.delete();
            // The school table gets a single row built from the profile's school fields.
            LoginRespSchoolInfo school = new LoginRespSchoolInfo();
            school.school_id = userinfo_bean.get(0).school_id;
            school.school_nm = userinfo_bean.get(0).school_nm;
            schoolInfoDao.insert(Collections.singletonList(school));
    }

	@Override
	public void onSuccess(int reqcode, RespBase result) {
        // Friend-option reply: after the toast, the private conversation keyed by the stored
        // cust_id is dropped from the IM client, and the posted event makes this fragment's own
        // onEvent request the friend list again.
        if (reqcode == QUERY_FRIEND_OPTION) {
            com.core.util.T.simpleShow(getActivity(),result.getDescription().toString());
            RongIMClient.getInstance().removeConversation(Conversation.ConversationType.PRIVATE,temp_cust_id,
                    new RongIMClient.ResultCallback<Boolean>() {
                        @Override
                        public void onSuccess(Boolean bool) {}

                        @Override
                        public void onError(RongIMClient.ErrorCode coreErrorCode) {}
                    });

            EventBus.getDefault().post(new NotifyEvent("refreshFriengList"));
        }

        // Profile reply: the JSON result is parsed into a list, and its first element is assumed
        // to exist. After saveUserInfo has updated the stored corps ids, the friend list is
        // requested.
        if (reqcode == QUERY_USER_INFO) {
          String userinfo_resultdata;
            com.core.util.T.simpleShow(getActivity(),result.getDescription().toString());
             userinfo_resultdata =result.getResultData().toString();
            L.i("resultdata",result.getResultData().toString());
            List<MainRespUserInfo> userinfo_bean = JsonUtil.jsonToList(
                    userinfo_resultdata, new TypeToken<List<MainRespUserInfo>>() {}.getType());
            //cust_id,school_id, cust_icon, nick_nm, signature, ticket_num, school_nm
            if(!userinfo_bean.get(0).getList().isEmpty()){
                L.i("MainRespUserInfo1---part_id",userinfo_bean.get(0).getList().get(0).part_id);
                L.i("MainRespUserInfo2",userinfo_bean.get(0).cust_id+"||"+
                                userinfo_bean.get(0).school_id+"||"+
                                userinfo_bean.get(0).cust_icon+"||"+
                                userinfo_bean.get(0).nick_nm+"||"+
                                userinfo_bean.get(0).cust_sex+"||"+
                                userinfo_bean.get(0).fri_status+"|||"+
                                userinfo_bean.get(0).fri_id

                );
            }
            saveUserInfo(getActivity(), userinfo_bean);
            query_friend_list();
        }

		// Friend-list reply: it builds a new list of friend rows, adds five fixed rows in front of
		// them, and gives the result to the adapter.
		if (reqcode == QUERY_FRIEND_LIST) {
			com.core.util.T.show(getActivity(), result.getDescription().toString(),2000);
			String friendListResultData;
			friendListResultData=result.getResultData().toString();
			L.i("MsgRespFriendList_resultdata",result.getResultData().toString());
			List<MsgRespFriendList> mFriendList = JsonUtil.jsonToList(
					friendListResultData, new TypeToken<List<MsgRespFriendList>>() {}.getType());
			// Logging only, guarded so an empty reply or an empty friend list does not index past
			// the end.
			if(mFriendList.size()>0 && mFriendList.get(0).getFrilist().size()>0) {
				L.i("MsgRespFriendList", mFriendList.get(0).getFrilist().get(0).getNick_nm() + "||"
								+ mFriendList.get(0).getFrilist().get(0).getCust_sex()
				);
			}
			// An empty reply leaves the current rows and adapter as they are.
			if(mFriendList.size()>0){
				mAllContactsList = new ArrayList<SortFriendListBean>();
				  SortFriendListBean sortModel;
					int length;
				if(mFriendList.get(0).getFrilist().size()>0){
					length=mFriendList.get(0).getFrilist().size();
					for(int i=0;i<length;i++){
						// These locals shadow the fields of the same name only inside the loop
						// body.
						String cust_id=mFriendList.get(0).getFrilist().get(i).getCust_id();
						String fri_id=mFriendList.get(0).getFrilist().get(i).getFri_id();
						String cust_icon=mFriendList.get(0).getFrilist().get(i).getCust_icon();
						String nick_nm=mFriendList.get(0).getFrilist().get(i).getNick_nm();
						String cust_sex=mFriendList.get(0).getFrilist().get(i).getCust_sex();
						String game_type="";
						// Derived from the number of game types. With one entry it is that entry's
						// game_type, with two it is "2", and with none it is "0". With three or
						// more it stays "".
						int gameTypeCount=mFriendList.get(0).getFrilist().get(i).getGameType().size();
						if(gameTypeCount==1){
							game_type=mFriendList.get(0).getFrilist().get(i).getGameType().get(0).getGame_type();
						}else if(gameTypeCount==2){
							game_type="2";
						}else if(gameTypeCount==0){
							game_type="0";
						}
						// Rows are sorted by sortLetters and searched by sortLetters, both taken
						// from the nickname.
						sortModel = new SortFriendListBean(nick_nm, cust_icon,nick_nm);
						sortModel.sortLetters = getSortLetter(nick_nm);
						sortModel.sortToken = parseSortKey(nick_nm);
						sortModel.gametype = game_type;
						sortModel.signature = "";
						sortModel.cust_id = cust_id;
						sortModel.fri_id = fri_id;
						mAllContactsList.add(sortModel);
					}

				}
				// 添加前面的置顶项目
				List<SortFriendListBean> mFirstItems = new ArrayList<SortFriendListBean>();
				sortModel = new SortFriendListBean("新的朋友", "https://ss0.bdstatic.com/5aV1bjqh_Q23odCf/static/superman/img/logo/bd_logo1_31bdc765.png", "新的朋友");
				sortModel.sortLetters = getSortLetter("新的朋友");
				sortModel.sortToken = parseSortKey("新的朋友");
				sortModel.gametype = "";
				sortModel.signature= "";
				sortModel.fri_id="";
				mFirstItems.add(sortModel);
				sortModel = new SortFriendListBean("我的房间", "https://ss0.bdstatic.com/5aV1bjqh_Q23odCf/static/superman/img/logo/bd_logo1_31bdc765.png", "我的房间");
				sortModel.sortLetters = getSortLetter("我的房间");
				sortModel.sortToken = parseSortKey("我的房间");
				sortModel.gametype = "";
				sortModel.signature= "";
				sortModel.fri_id="";
				mFirstItems.add(sortModel);

				String temp_ass_id="",temp_ass_nm="",temp_ass_icon="";
				// The association row uses empty name, id and icon when no association is stored.
				if(!StringUtil.isEmpty(SPUtil.get(getActivity(),"ass_id",""))){
					temp_ass_nm = SPUtil.get(getActivity(), "ass_nm", "");
					temp_ass_id = SPUtil.get(getActivity(), "ass_id", "");
					temp_ass_icon = SPUtil.get(getActivity(), "ass_icon", "");
				}
				String temp_corpsicon1="",temp_corpsnm1="",temp_corpsicon2="",temp_corpsnm2="",temp_corpsid1="",temp_corpsid2="";
				// For each stored corps id, a role query is sent whose reply will fill that slot's
				// identity. The cust_id passed here is the field, because the loop's local copy is
				// out of scope.
				if(!StringUtil.isEmpty(SPUtil.get(getActivity(),"corps_id1",""))){
					temp_corpsnm1 = SPUtil.get(getActivity(), "corps_nm1", "");
					temp_corpsid1 = SPUtil.get(getActivity(), "corps_id1", "");
					temp_corpsicon1 = SPUtil.get(getActivity(), "corps_icon1", "");
					query_corpsplayer_info(cust_id,temp_corpsid1,1);
				}
				if(!StringUtil.isEmpty(SPUtil.get(getActivity(),"corps_id2",""))){
					temp_corpsnm2 = SPUtil.get(getActivity(), "corps_nm2", "");
					temp_corpsid2 = SPUtil.get(getActivity(), "corps_id2", "");
					temp_corpsicon2 = SPUtil.get(getActivity(), "corps_icon2", "");
					query_corpsplayer_info(cust_id,temp_corpsid2,2);
				}
				// The corps_id of the association and team rows holds the stored id, or "" when
				// none is stored; the signature carries the corps name.
				sortModel = new SortFriendListBean("社团", temp_ass_icon, "社团");
				sortModel.sortLetters = getSortLetter("社团");
				sortModel.sortToken = parseSortKey("社团");
				sortModel.gametype = "";
				sortModel.signature= temp_ass_nm;
				sortModel.corps_id=temp_ass_id;
				sortModel.fri_id="";
				mFirstItems.add(sortModel);
				sortModel = new SortFriendListBean("DOTA2战队", temp_corpsicon1, "DOTA2战队");
				sortModel.sortLetters = getSortLetter("DOTA2战队");
				sortModel.sortToken = parseSortKey("DOTA2战队");
				sortModel.gametype = "";
				sortModel.signature= temp_corpsnm1;
				sortModel.corps_id=temp_corpsid1;
				sortModel.fri_id="";
				mFirstItems.add(sortModel);
                FirstItemsLength=5;
				sortModel = new SortFriendListBean("LOL战队", temp_corpsicon2, "LOL战队");
				sortModel.sortLetters = getSortLetter("LOL战队");
				sortModel.sortToken = parseSortKey("LOL战队");
				sortModel.gametype = "";
				sortModel.signature= temp_corpsnm2;
				sortModel.corps_id=temp_corpsid2;
				sortModel.fri_id="";
				mFirstItems.add(sortModel);

				// 首先要先排序好mAllContactsList，才能跟 mFirstItems一起addall。否者就是mFirstItems之后出现排列之后的mAllContactsList
				Collections.sort(mAllContactsList, pinyinComparator);
              	// 最终集合
				mFirstItems.addAll(mAllContactsList);
				// From here on the field holds the fixed rows followed by the sorted friends, and
				// both search and the long-press lookup read this list.
				mAllContactsList = mFirstItems;
				for(int i=0;i<mAllContactsList.size();i++){
					L.i("mAllContactsList",mAllContactsList.get(i).name);
				}
				adapter.updateListView(mAllContactsList);
			}
		}

        // Player reply: the role is taken from the first record. A captain flag "Y" gives "10",
        // otherwise an admin flag "Y" gives "20", otherwise the third flag "Y" gives "30"; with
        // none set it is "". For example, a record with is_cap "N" and is_admin "Y" gives "20".
        if (reqcode == QUERY_CORPSPLAYER_INFO1||reqcode == QUERY_CORPSPLAYER_INFO2) {
            List<CorpsRespCorpsPlayerDetail> player_Bean = JsonUtil.jsonToList(result.getResultData().toString(),new TypeToken<List<CorpsRespCorpsPlayerDetail>>(){}.getType());
			String tempIdentity="";
               if(player_Bean.get(0).getIs_cap().equals("Y")){
				   tempIdentity="10";
			} else if(player_Bean.get(0).getIs_admin().equals("Y")){
				    tempIdentity="20";
			    }else if(player_Bean.get(0).getIs_yn().equals("Y")){
				    tempIdentity="30";
			    }
            T.show(getActivity(),"tempIdentity:"+tempIdentity,2000);
            // The request code picks the slot, and the value is written both to this fragment and
            // to the adapter, which reads its own copy when drawing.
            if(reqcode==QUERY_CORPSPLAYER_INFO1){
                corps_identity1=tempIdentity;
                adapter.corps_identity1=tempIdentity;
            }
            if(reqcode==QUERY_CORPSPLAYER_INFO2) {
                corps_identity2=tempIdentity;
                adapter.corps_identity2=tempIdentity;
            }
        }
	}

	@Override
	public void onFailed(int reqcode, RespBase result) {
		// Failures of the profile and corps requests are not reported here.
		if (reqcode == QUERY_FRIEND_LIST) {
			com.core.util.T.simpleShow(getActivity(),result.getDescription().toString());
		}
        if (reqcode == QUERY_FRIEND_OPTION) {
            com.core.util.T.simpleShow(getActivity(),result.getDescription().toString());
            // A failed option request still posts the refresh, so the list is reloaded either way.
            EventBus.getDefault().post(new NotifyEvent("refreshFriengList"));
        }
	}

	/**
	 * 根据name字段，获取首字母 获取排序的字母，sortLetters 不是字母开头的时候为# 是汉字的时候，获取汉字拼音的首字母
	 * 
	 * @param name
	 * @return
	 */
	private String getSortLetter(String name) {
		// Starts as "#", which is kept for a null name or a spelling that does not begin with A to
		// Z. For example, a spelling "zhang" gives "Z".
		String letter = "#";
		if (name != null) {
			// The spelling is assumed to be non-empty, since substring(0, 1) needs at least one
			// character.
			String pinyin = characterParser.getSpelling(name);
			String sortString = pinyin.substring(0, 1).toUpperCase(
					Locale.CHINESE);
			// 正则表达式，判断首字母是否是英文字母
			if (sortString.matches("[A-Z]")) {
				letter = sortString.toUpperCase(Locale.CHINESE);
			}
		}
		return letter;
	}

	private void query_corpsplayer_info(String cust_id,String corps_id,int item) {
		int code = NetUtil.getNetworkState(getActivity());
		if (code==0) {
			T.simpleShow(getActivity(), "无网络连接");
		} else {
			// 网络数据
			Map<String, Object> params = BeanHelper.getReq(getActivity(),
					"cust_id",cust_id,
					"corps_id",corps_id,
					"page","1",
					"size","100"
			);
			// Item 1 uses the slot-1 code and any other value uses the slot-2 code; both go to the
			// same endpoint for page 1, with up to 100 records.
			if(item==1){
				mV.httpPost(QUERY_CORPSPLAYER_INFO1,
						Constant.web.getCorpsPlayerInfo, params,
						RespBase.class, MsgTabFriend.this, true);
			}else{
				mV.httpPost(QUERY_CORPSPLAYER_INFO2,
						Constant.web.getCorpsPlayerInfo, params,
						RespBase.class, MsgTabFriend.this, true);
			}
		}

	}

	/**
	 * 通过输入指定的搜索关键字，过滤查询结果里的List
	 * 此处可扩展为自定义过滤策略
	 * @param keyword
     * @return
     */
	private List<SortFriendListBean> search(String keyword){
		// The fixed rows are copied first, so every result starts with them.
		List<SortFriendListBean> filterList = new ArrayList<SortFriendListBean>();
		// The adapter draws the first rows as the fixed entries, so they stay on top of any result.
		filterList.addAll(mAllContactsList.subList(0, Math.min(FirstItemsLength, mAllContactsList.size())));
		// A keyword that starts with a digit, '/' or '+' has its hyphens and whitespace removed
		// and is then matched as a substring of the name. For example, "1-2 3" becomes "123". This
		// branch scans every row, and the contains check keeps the fixed rows from being added
		// twice.
		if (keyword.matches("^([0-9]|[/+]).*")) { // 正则表达式此处为匹配号码，可根据自定义策略修改
				keyword=keyword.replaceAll("\\-|\\s","");// 去掉空格和"-"
				for (SortFriendListBean contact : mAllContactsList) {
					if (contact.name!=null&&contact.name.contains(keyword)&&!filterList.contains(contact)) {
						filterList.add(contact);
					}
				}
			}else{
				// Any other keyword matches by first letter only: the keyword's spelling is
				// reduced to its first letter in upper case and compared with each friend's
				// sortLetters. A keyword whose spelling starts with "w" therefore returns every
				// friend under W.
				for (int i = FirstItemsLength; i < mAllContactsList.size(); i++) {
					SortFriendListBean contact = mAllContactsList.get(i);
					String pinyin = characterParser.getSpelling(keyword);
					String sortString = pinyin.substring(0, 1).toUpperCase(Locale.CHINESE);
					if (contact.name!=null&&contact.sortLetters.equals(sortString)&&!filterList.contains(contact)) {
						filterList.add(contact);
					}
				}
			}
		return filterList;
	}

	/**
	 * 汉字转换成简拼和全拼
	 * @param name
     * @return
     */
	public SortToken parseSortKey(String name) {
		// For each character, the first letter of its spelling is appended in upper case to
		// simpleSpell, and the whole spelling is appended to wholeSpell. A null or empty name
		// returns the token untouched.
		SortToken token = new SortToken();
		if (name != null && name.length() > 0) {
			int length=name.length();
			String[] ss = new String[length];
			for (int i = 0; i < length;i++) {
				// Each character's spelling is assumed to be non-empty, since substring(0, 1)
				// needs at least one character.
				String pinyin = characterParser.getSpelling(name.substring(i, i + 1));
				if (pinyin.substring(0, 1).matches("[A-Z]")) {
					token.simpleSpell = token.simpleSpell + pinyin.substring(0, 1).toUpperCase(Locale.CHINESE);
				}else{
					token.simpleSpell = token.simpleSpell + pinyin.substring(0, 1).toUpperCase(Locale.CHINESE);
				}
                token.wholeSpell = token.wholeSpell + pinyin;
				L.i("sort",name+"||"+token.simpleSpell+"||"+token.wholeSpell);
			}
		}
		return token;
	}

	/**
	 * 通过EventBus进行对主题的切换和列表的刷新
	 * @param event
     */
    public void onEvent(NotifyEvent event) {
        // "10" and "20" are game types that switch the theme; the other messages reload or redraw,
        // and unknown messages are ignored.
        if (event.getMsg().equals("10")) {
            changeTheme(event.getMsg());
        }
        if(event.getMsg().equals("20")){
            changeTheme(event.getMsg());
        }
		if(event.getMsg().equals("refreshFriengList")){
			query_friend_list();
		}
        if(event.getMsg().equals("refreshCorps")){
            // Restarts the chain at the profile, so the stored corps ids and the fixed rows are
            // refreshed together.
            query_user_info(cust_id);
        }
        if(event.getMsg().equals("refreshUnreadFriMsgNum")){// 更新未读消息数量
            adapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Events are received only between attach and detach; outside that window, posted refresh
        // messages do not reach this fragment.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 主题切换方法
     * @param game_type
     */
    void changeTheme(String game_type){
        // Only "10" and "20" change the background; any other value leaves the current one in
        // place.
        if(game_type.equals("10"))
			layoutContainer.setBackgroundResource(R.drawable.main_bg_topbar_dota);
        if(game_type.equals("20"))
			layoutContainer.setBackgroundResource(R.drawable.main_bg_topbar_lol);
    }
    /**
     * 获取个人信息
     */
    void query_user_info(String cust_id){
         int code=NetUtil.getNetworkState(getActivity());
        if(code==0){
            T.simpleShow(getActivity(), "无网络连接");
        }else {
            // see_cust is the user's own id, so the reply is the user's own profile that
            // saveUserInfo expects.
            Map<String, Object> params = BeanHelper.getReq(getActivity(),
                    "cust_id", cust_id,
                    "see_cust", cust_id);
            if(StringUtil.isEmpty(cust_id)){
                T.show(getActivity(),"cust_id为空"+cust_id,2000);
            }else{
                mV.httpPost(QUERY_USER_INFO, Constant.web.getCustInfo,
                        params, RespBase.class, MsgTabFriend.this, true);
            }
        }
    }

    /**
     * 添加好友
     */

    public void query_friend_option(String fri_id,String fri_type) {
		// Sent on a long-press with the pressed friend's id and type; the reply is handled in
		// onSuccess or onFailed under the option code.
		int code = NetUtil.getNetworkState(getActivity());
		if (code==0) {
			T.simpleShow(getActivity(), "无网络连接");
		} else {
			// 网络数据
			Map<String, Object> params = BeanHelper.getReq(getActivity(),
					"cust_id", cust_id,
					"fri_id", fri_id,
					"fri_type",fri_type
			);
			// An empty fri_id is rejected only after the network check, so offline users see the
			// network toast instead.
			if(StringUtil.isEmpty(fri_id)){
				T.show(getActivity(),"fri_id为空"+fri_id,2000);
			}else{
				mV.httpPost(QUERY_FRIEND_OPTION, Constant.web.friendOption,
						params, RespBase.class, MsgTabFriend.this, true);
			}
		}
	}
}
