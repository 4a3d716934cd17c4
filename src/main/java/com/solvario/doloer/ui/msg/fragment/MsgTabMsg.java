/*
 * Shows the chat tab by placing a custom adapter and a conversation-list URI on the Rong IM
 * conversation list fragment, with one system-message conversation pinned on top that opens
 * SystemMessageActivity when clicked. After the view is set up, it posts HTTP requests for the
 * current customer's friends, rooms and corps members. onSuccess branches on the request code,
 * collecting people into users and rooms into groups, then installs user and group info providers
 * that search those lists and then the per-id maps. Incoming private or group messages trigger
 * single-id lookups that fill those maps, and an EventBus event redraws the adapter. onResume
 * compares conversation targets with those already seen and reattaches the list when a new one
 * appears.
 */
package com.solvario.doloer.ui.msg.fragment;

import com.solvario.doloer.base.Constant;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.core.util.JsonUtil;
import com.core.util.L;
import com.core.util.NetUtil;
import com.core.util.SPUtil;
import com.core.util.StringUtil;
import com.core.util.network.GsonCallback;
import com.core.util.network.RespBase;
import com.core.util.network.VolleyHelper;
import com.solvario.doloer.R;
import com.solvario.doloer.base.BaseCompatFragment;
import com.solvario.doloer.base.BeanHelper;
import com.solvario.doloer.bean.AddRespRoomList;
import com.solvario.doloer.bean.AddRespRoomMemList;
import com.solvario.doloer.bean.CorpsLvMember;
import com.solvario.doloer.bean.CorpsRespCorpsPlayerDetail;
import com.solvario.doloer.bean.MsgRespFewCustInfo;
import com.solvario.doloer.bean.MsgRespFewRoomInfo;
import com.solvario.doloer.bean.MsgRespFriendList;
import com.solvario.doloer.bean.RCUserInfoBean;
import com.solvario.doloer.event.NotifyEvent;
import com.solvario.doloer.ui.msg.SystemMessageActivity;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.event.EventBus;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.adapter.ConversationListAdapter;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("NewApi")
public class MsgTabMsg extends BaseCompatFragment implements GsonCallback<RespBase>, View.OnClickListener
{
	public static final String TAG = "MsgTabMsg";
	/**
	 * Created in beforeInitView. Every query_* method posts through it with this fragment as the
	 * callback, so each response returns to onSuccess or onFailed carrying the request code it was
	 * sent with.
	 */
	VolleyHelper mV;
	/**
	 * Request codes that the query_* methods send and that onSuccess compares against to pick the
	 * parsing branch.
	 */
	static final int QUERY_CORPSPLAYER_INFO = 256;  // 根据角色ID和公会ID查询公会成员信息
	static final int QUERY_FRIEND_LIST = 257;  // 根据玩家ID查询该角色的好友列表
	static final int QUERY_USER_INFO = 258;  // 根据玩家ID查询用户信息
	static final int QUERY_ROOM_LIST = 259;  // 根据玩家ID查询其房间列表
	static final int QUERY_ROOM_INFO = 260;  // 根据房间ID查询房间成员信息
	static final int QUERY_BY_ROOMID = 261;  // 融云RongIMClient，查询聊天室信息
	static final int QUERY_BY_CUSTID = 262;  // 融云RongIMClient，查询用户信息
	
	/**
	 * Replaced by a new instance each time enterFragment finds a RongContext; onEvent redraws
	 * whichever instance is current.
	 */
	ConversationListAdapterEx mConversationListAdapterEx;
	/**
	 * Both are only appended to, so duplicates are kept; the providers scan them in order and
	 * return the first entry whose id matches.
	 */
	List<RCUserInfoBean> users, groups;
	// Everyone and every group fetched so far, so each provider answers the id asked for.
	final Map<String, UserInfo> userInfos = new HashMap<String, UserInfo>();
	final Map<String, Group> groupInfos = new HashMap<String, Group>();
	/**
	 * Set to 0 when the system conversation is clicked, and passed to setUnReadMessageCount.
	 */
	int unreadNum = 1;
	String cust_id;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		// enterFragment looks up the conversation list child fragment by id, so it runs only after
		// this layout is inflated; afterInitView calls it again.
		View newsLayout = inflater.inflate(R.layout.msg_fragment_msg, container, false);
        enterFragment();
		L.d(TAG, "onCreateView");
		return newsLayout;
	}
	
	@Override
	public void beforeInitView()
	{
		// users starts with the system-message account so that the user provider can return its
		// name and icon before any response arrives.
		mV = VolleyHelper.getInstance(getActivity());
		users = new ArrayList<RCUserInfoBean>();
		users.add(new RCUserInfoBean(Constant.msg_no.SYS_MSG_NO, "系统消息",
                "http://pic.app.example/icon1.png"));
		groups = new ArrayList<RCUserInfoBean>();
	}
	
	@Override
	public void initView()
	{
		
	}
	
	@Override
	public void afterInitView()
	{
		// Pins the system conversation to the top; the outcome is only logged.
		RongIM.getInstance().getRongIMClient().setConversationToTop(
        Conversation.ConversationType.PRIVATE, Constant.msg_no.SYS_MSG_NO, true,
        new RongIMClient.ResultCallback<Boolean>()
		{
			@Override
			public void onError(RongIMClient.ErrorCode errorCode)
			{
				L.d("setConversationToTop", "error: " + errorCode);
			}
			
			@Override
			public void onSuccess(Boolean success)
			{
				L.d("setConversationToTop", "success: " + success);
			}
		});
		
        // Removes the locally stored messages of the system conversation.
        RongIM.getInstance().getRongIMClient().clearMessages(
        Conversation.ConversationType.PRIVATE, Constant.msg_no.SYS_MSG_NO);
        
        enterFragment();
		// Both listeners are set statically on RongIM, so each call replaces the listener set
		// before it.
		RongIM.setConversationListBehaviorListener(new MyConversationListBehaviorListener());
		RongIM.setOnReceiveMessageListener(new MyReceiveMessageListener());
		
		// Sends an empty text message to the system-message target; neither callback acts on the
		// result.
		RongIM.getInstance().getRongIMClient().sendMessage(
		Conversation.ConversationType.PRIVATE, Constant.msg_no.SYS_MSG_NO,
		TextMessage.obtain(""), "", "", new RongIMClient.SendMessageCallback()
		{
			@Override
			public void onError(Integer arg0, RongIMClient.ErrorCode arg1)
			{
				
			}
			
			@Override
			public void onSuccess(Integer arg0)
			{
				
			}
		});
		// Defaults to "" when nothing is stored; with an empty id the friend and room queries show
		// a toast instead of posting.
		cust_id = SPUtil.get(getActivity(), "cust_id", "");
		query_friend_list(cust_id);
		query_room_list(cust_id);
		// Each of the three preference keys that holds a non-empty value sends one corps query
		// with that value as corps_id, so between zero and three requests go out.
		for (String key : new String[] { "corps_id1", "corps_id2", "ass_id" })
			if (!StringUtil.isEmpty(SPUtil.get(getActivity(), key, "")))
				query_corpsplayer_info(cust_id, SPUtil.get(getActivity(), key, ""));
	};
	
	@Override
	public void bindListener()
	{
		
	}
	
	@Override
	public void onClick(View arg0)
	{
	}
	
	@Override
	public void onSuccess(int reqcode, RespBase result)
	{
		// Only the branch whose code matches reqcode runs. The providers are reinstalled after
		// every response, except when the QUERY_BY_CUSTID or QUERY_BY_ROOMID branch returns early
		// on an empty list.
		List<MsgRespFewCustInfo> list;
		List<MsgRespFewRoomInfo> roomList;
		if(reqcode == QUERY_BY_CUSTID)
		{
			L.d(TAG, "PPPPPPPPP");
			list = JsonUtil.
			 jsonToList(result.getResultData().
			 toString(), new TypeToken<List<MsgRespFewCustInfo>>()
			 		{ }.getType());
			if(list.isEmpty()) return; // nobody by that id
			
			// Only the first record is used; it is stored under its cust_id and replaces any
			// earlier entry for the same id.
			userInfos.put(list.get(0).getCust_id(), new UserInfo(list.get(0).getCust_id(),
					list.get(0).getNick_nm(), Uri.parse(
					list.get(0).getCust_icon())));
			L.d(TAG, "QUERY_BY_CUSTID"+
			list.get(0).getCust_id()+
			list.get(0).getNick_nm()+
			list.get(0).getCust_icon());
		}
		if(reqcode == QUERY_BY_ROOMID)
		{
			roomList = JsonUtil.
			jsonToList(result.getResultData().
			toString(), new TypeToken<List<MsgRespFewRoomInfo>>()
			{ }.getType());
			if(roomList.isEmpty()) return; // no room by that id
			
			L.d(TAG, "QUERY_BY_ROOMID:"+
			roomList.get(0).getRoom_id()+
			roomList.get(0).getRoom_nm()+
			roomList.get(0).getRoom_icon());
			
					// Suffix added to the room name: type "40" appends 战队, type "30" appends
					// nothing, and any other type appends 的房间. For example, room "A" with type
					// "10" is stored as "A的房间".
					String room_type = "";
					if(roomList.get(0).getRoom_type().equals("40"))
                    {
						room_type = "战队";
                    } else
                    {
                    	if(!roomList.get(0).getRoom_type().equals("30"))
                    		room_type = "的房间";
                    }
                    groupInfos.put(roomList.get(0).getRoom_id(), new Group(roomList.get(0).getRoom_id(),
                    roomList.get(0).getRoom_nm() + room_type, Uri
                    .parse( roomList.get(0).getRoom_icon())));
		}
		if(reqcode == QUERY_ROOM_INFO)
		{
			// Shows the response description as a toast for 2000 ms.
			com.core.util.T.show(getActivity(), result.getDescription().
			toString(), 2000);
			List<AddRespRoomMemList> room_data = JsonUtil.
			jsonToList(result.getResultData().
			toString(), new TypeToken<List<AddRespRoomMemList>>()
			{ }.getType());
			
			// Reads only the first element of the result and appends each of its players to users.
			for(int i=0, length=room_data.get(0).getPlayerInfo().size(); 
			i < length; i++)
			{
				users.add(new RCUserInfoBean(room_data.get(0).
				getPlayerInfo().get(i).player_cust_id, room_data.get(0).
                getPlayerInfo().get(i).nick_nm, room_data.get(0).
                getPlayerInfo().get(i).player_icon));
			}
		}
		
		if(reqcode == QUERY_CORPSPLAYER_INFO)
		{
			List<CorpsRespCorpsPlayerDetail> players  = 
			JsonUtil.jsonToList(result.getResultData().
			toString(), new TypeToken<List<CorpsRespCorpsPlayerDetail>>()
			{ }.getType());
			
			// Same as the room branch: each member of the first result's list is appended to
			// users. The request asks for page 1 with size 100.
			for (int i=0, 
			length=players.get(0).getList().size(); i<length; i++)
			{
				users.add(new RCUserInfoBean(players.
				get(0).getList().get(i).getCust_id(), players.get(0).
				getList().get(i).getNick_nm(), players.get(0).getList().
				get(i).getCust_icon()));
			}
		}
		
		if(reqcode == QUERY_FRIEND_LIST)
		{
			L.i("MsgRespFriendList_resultdata", 
			result.getResultData().toString());
			
			List<MsgRespFriendList> friendLists  = 
			JsonUtil.jsonToList(result.getResultData().
			toString(), new TypeToken<List<MsgRespFriendList>>(){}.getType());
			
			// Both the outer list and the first entry's friend list must be non-empty before
			// anything is added.
			if(friendLists.size() > 0 && friendLists.get(0).getFrilist().size() > 0)
			{
				for (int i = 0, length = friendLists.get(0).getFrilist().size(); i < length; i++)
				{
					users.add(new RCUserInfoBean(friendLists.get(0).getFrilist().get(i).getCust_id(),
					friendLists.get(0).getFrilist().get(i).getNick_nm(), friendLists.get(0).getFrilist().get(i).getCust_icon()));
				}
			}
		}
		
		if(reqcode == QUERY_ROOM_LIST)
		{
			L.i("QUERY_ROOM_LIST_result", result.getResultData().toString());
			
			List<AddRespRoomList> rooms  = 
			JsonUtil.jsonToList(result.getResultData().
			toString(), new TypeToken<List<AddRespRoomList>>(){}.getType());
			
			if(rooms.size() > 0)
			{
				// Each room is added to groups with the 的房间 suffix, and one QUERY_ROOM_INFO
				// request is sent for it. Three rooms lead to three member requests, whose players
				// later join users.
				for (int i = 0, length = rooms.size(); i < length; i++)
				{
					groups.add(new RCUserInfoBean(
					rooms.get(i).getRoom_id(), rooms.get(i).getRoom_nm() + "的房间",
					rooms.get(i).getRoom_icon()));
					query_room_info(rooms.get(i).getRoom_id());
				}
				
			}
		}
		RongIM.setUserInfoProvider(new RongIM.UserInfoProvider()
		{

			@Override
			public UserInfo getUserInfo(String userId)
			{
				// Lookup order is the users list first, then the userInfos map. When neither holds
				// the id, null is returned.
				for (RCUserInfoBean u : users)
					if (u.userId.equals(userId))
						return new UserInfo(u.userId, u.name, Uri.parse(u.portraitUri));
				return userInfos.get(userId);
			}
		}, true);
		RongIM.setGroupInfoProvider(new RongIM.GroupInfoProvider()
		{
			@Override
			public Group getGroupInfo(String groupId)
			{
				// Same order for groups: the groups list first, then groupInfos, and null when
				// neither has the id.
				for (RCUserInfoBean g : groups)
					if (g.userId.equals(groupId))
						return new Group(g.userId, g.name, Uri.parse(g.portraitUri));
				return groupInfos.get(groupId);
			}
		}, true);
		
	}
	
	@Override
	public void onFailed(int reqCode, RespBase result)
	{
		
	}
	
	// --- 内部类
	public class ConversationListAdapterEx extends ConversationListAdapter
	{
		public ConversationListAdapterEx(Context context)
		{
			super(context);
		}
		
		@Override
		protected View newView(Context context, int position, ViewGroup group)
		{
			return super.newView(context, position, group);
		}
		
		@Override
		protected void bindView(View v, int position, UIConversation data)
		{
			if(data.getConversationTargetId().equals(Constant.msg_no.SYS_MSG_NO))
			{
				// The count comes from the "unreadsysnum" preference, default "0", and is set
				// before super.bindView so that the base binding draws it. It reads 0 after the
				// system conversation has been clicked.
				data.setUnReadMessageCount(StringUtil.
				toInt(SPUtil.get(getActivity(), "unreadsysnum", "0")));
				data.setUnreadType(UIConversation.UnreadRemindType.REMIND_ONLY);
			}
			super.bindView(v, position, data);
		}
	}
	
	private class MyConversationListBehaviorListener implements
	        RongIM.ConversationListBehaviorListener
	{
		@Override
		public boolean onConversationLongClick(Context context, View view,
				UIConversation uiConversation)
		{
			// A long press on the system conversation shows a toast and returns true to consume
			// the event; any other target returns false.
			if(uiConversation.getConversationTargetId().equals(Constant.msg_no.SYS_MSG_NO))
            {
				com.core.util.T.show(context, 
				"9999", 2000);
                return true;
            }
			return false;
		}
		
		@Override
		public boolean onConversationClick(Context context, View view,
				UIConversation uiConversation)
		{
			if(uiConversation.getConversationTargetId().equals(Constant.msg_no.SYS_MSG_NO))
			{
				com.core.util.T.show(context, 
				"9999", 2000);
				// Opens the system messages, stores "0" as the unread count so the next bindView
				// shows none, clears the row's count now, and pins the conversation again.
				Intent intent = new Intent(getActivity(), SystemMessageActivity.class);
				startActivity(intent);
				unreadNum = 0;
				SPUtil.put(getActivity(), "unreadsysnum", "0");
				uiConversation.setUnReadMessageCount(unreadNum);
				RongIM.getInstance().getRongIMClient().setConversationToTop(
				Conversation.ConversationType.PRIVATE, Constant.msg_no.SYS_MSG_NO, true,
                new RongIMClient.ResultCallback<Boolean>()
				{
					@Override
					public void onError(RongIMClient.ErrorCode errorCode)
					{
						L.d("setConversationToTop", "error: " + errorCode);
					}
					
					@Override
					public void onSuccess(Boolean success)
					{
						L.d("setConversationToTop", "success: " + success);
					}
				});
				
				return true;
			}
			else
			{
				// Other targets only get a toast of their id, and the click is left unconsumed by
				// returning false.
				com.core.util.T.show(context, 
				uiConversation.getConversationTargetId() + "||", 2000);
			}
			return false;
		}
	}
	
	private class MyReceiveMessageListener implements RongIMClient.OnReceiveMessageListener
	{
		@Override
		public boolean onReceived(Message message, int i)
		{
			// onEvent in this fragment matches this exact string and redraws the adapter.
			EventBus.getDefault().post(new NotifyEvent("refreshUnreadNum"));
			L.d(TAG, "onReceived:" + "||MsgType:" +
			message.getConversationType() + "||TargetId:"+
			message.getTargetId() + "||MsgContent:" + message.getContent());
			// A private sender is looked up by cust_id into userInfos, and a group by room id into
			// groupInfos; other conversation types get no lookup. Returning false leaves the
			// message unconsumed.
			if(message.getConversationType().equals(Conversation.ConversationType.PRIVATE))
			{
				query_by_custid(message.getTargetId());
				L.d(TAG, "PPP");
			}
			if(message.getConversationType().equals(Conversation.ConversationType.GROUP))
			{
				query_by_roomid(message.getTargetId());
			}
			return false;
		}
	}

	private void enterFragment()
	{
		ConversationListFragment fragment = (ConversationListFragment) getChildFragmentManager()
		.findFragmentById(R.id.conversationlist);
		// With no RongContext instance nothing is attached, and the adapter field keeps its
		// previous value, which is null on the first call.
		if(RongContext.getInstance() != null)
		{
			mConversationListAdapterEx = new ConversationListAdapterEx(
			RongContext.getInstance());
			fragment.setAdapter(mConversationListAdapterEx);
			
			Uri uri = Uri
              .parse("rong://" + getActivity().getApplicationInfo().packageName)
              .buildUpon().appendPath("conversationlist")
              .appendQueryParameter(Conversation.ConversationType.PRIVATE.getName(),
              "false")
              .appendQueryParameter(Conversation.ConversationType.GROUP.getName(),
              "false")
              .appendQueryParameter(Conversation.ConversationType.SYSTEM.getName(),
              "true")
              .build();
			fragment.setUri(uri);
		}
	}
	
	// --- android回调函数
	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		// Paired with unregister in onDetach, so onEvent is delivered only while the fragment is
		// attached.
		EventBus.getDefault().register(this);
		L.d(TAG, "onAttach");
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		L.d(TAG, "onCreate");
	}
	
	public void onEvent(NotifyEvent event) {
		if(event.getMsg().equals("refreshUnreadNum"))
			mConversationListAdapterEx.notifyDataSetChanged();
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		L.d(TAG, "onActivityCreated");
	}
	
	@Override
	public void onStart()
	{
		super.onStart();
		L.d(TAG, "onStart");
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		L.d(TAG, "onResume");
		
		 // On the first resume that finds conversations, every target id plus the system id is
		 // recorded in idList, and a log string is built. On later resumes, a private or group
		 // target that is not yet recorded calls enterFragment. Every target is appended again on
		 // each pass, so idList grows with duplicates. Example: targets a,b give [a,b,SYS]; a
		 // later resume with a,b,c finds c new and reattaches the list, leaving [a,b,SYS,a,b,c].
		 List<Conversation> conversationList = RongIM.getInstance().getRongIMClient().getConversationList();
		 String temp = "";
		 if(conversationList != null && !conversationList.isEmpty())
		 {
			 if(idList.isEmpty())
			 {
			     L.d("MsgTabMsg", "Empty");
			     for (int i = 0, length = conversationList.size(); i < length; i++)
			     {
			    	 temp = temp + "||length:" + length + "||title:" + conversationList.get(i).
			    	 getConversationTitle() +
			    	 "||senderId:" +conversationList.get(i).getSenderUserId() +
			    	 "||TargetId:" + conversationList.get(i).getTargetId()
			    	 + "||latesetMsg:"+
				     conversationList.get(i).getLatestMessage() + "||MsgType:" +
				     conversationList.get(i).getConversationType();
				     idList.add(conversationList.get(i).getTargetId());
			     }
			     idList.add(Constant.msg_no.SYS_MSG_NO);
		     } else
		     {
			     for (int i = 0, length = conversationList.size(); i < length; i++)
			     {
				 if(!idList.contains(conversationList.get(i).getTargetId()))
				 {
					 // 出现新的会话时重新加载会话列表
					 if(conversationList.get(i).getConversationType().equals(Conversation.ConversationType.GROUP))
					 {
						 enterFragment();
					 }
					 else if(conversationList.get(i).getConversationType().equals(Conversation.ConversationType.PRIVATE))
				 	 {
						 enterFragment();
					 }
					 
				 }
				 idList.add(conversationList.get(i).getTargetId());
			    }
		     }
		 }
		L.d("MsgTabMsg", "temp||" + temp);
	}
	
	/**
	 * Target ids already seen by onResume; starts empty, so the first non-empty conversation list
	 * takes the recording branch.
	 */
	List<String> idList = new ArrayList<>();
	@Override
	public void onPause()
	{
		super.onPause();
		L.d(TAG, "onPause");
	}
	
	@Override
	public void onStop()
	{
		super.onStop();
		L.d(TAG, "onStop");
	}
	
	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		L.d(TAG, "onDestroyView");
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		L.d(TAG, "onDestroy");
	}
	
	@Override
	public void onDetach()
	{
		super.onDetach();
		EventBus.getDefault().unregister(this);
		L.d(TAG, "onDetach");
	}

	private void query_corpsplayer_info(String cust_id, String corps_id)
	{
		// A network state of 0 stops the request with a toast. Unlike the other queries, this one
		// posts even when cust_id is empty.
		if(NetUtil.getNetworkState(getActivity()) == 0)
		{
			com.core.util.T.simpleShow(getActivity(), "无网络连接");
			return;
		}
		Map<String, Object> params = BeanHelper.getReq(
		getActivity(), "cust_id", cust_id, "corps_id",
		corps_id, "page", "1", "size", "100");
		mV.httpPost(QUERY_CORPSPLAYER_INFO,
		Constant.web.getCorpsPlayerInfo,
		params, RespBase.class, this, false);
	}

	/**
	 * The other query methods follow the same pattern: check the network, build params with
	 * BeanHelper.getReq, and post only when the id is non-empty, otherwise show a toast that
	 * includes the id.
	 */
	void query_friend_list(String cust_id){
		if(NetUtil.getNetworkState(getActivity()) == 0)
		{
			com.core.util.T.simpleShow(getActivity(), "无网络连接");
			return;
		}
		Map<String, Object> params = BeanHelper.getReq(
		getActivity(), "cust_id", cust_id);
		L.i("querylist_params", params.toString());
		if(!StringUtil.isEmpty(cust_id))
			mV.httpPost(QUERY_FRIEND_LIST,
			Constant.web.getFriendList,
			params, RespBase.class, this, false);
		else
			com.core.util.T.show(getActivity(), "cust_id为空" + cust_id, 2000);
	}

	void query_user_info(String cust_id){
		if(NetUtil.getNetworkState(getActivity()) == 0)
		{
			com.core.util.T.simpleShow(getActivity(), "无网络连接");
			return;
		}
		// Sends the same id as both cust_id and see_cust.
		Map<String, Object> params = BeanHelper.getReq(getActivity(),
		"cust_id", cust_id, "see_cust", cust_id);
		if(!StringUtil.isEmpty(cust_id))
			mV.httpPost(QUERY_USER_INFO,
			Constant.web.getCustInfo,
			params, RespBase.class, this, false);
		else
			com.core.util.T.show(getActivity(), "cust_id为空" + cust_id, 2000);
		
	}

	void query_room_list(String cust_id){
		if(NetUtil.getNetworkState(getActivity()) == 0)
		{
			com.core.util.T.simpleShow(getActivity(), "无网络连接");
			return;
		}
		Map<String, Object> params = BeanHelper.getReq(getActivity(), "cust_id", cust_id);
		if(!StringUtil.isEmpty(cust_id))
			mV.httpPost(QUERY_ROOM_LIST,
			Constant.web.getMyRoomList,
			params, RespBase.class, this, false);
		else
			com.core.util.T.show(getActivity(), "cust_id为空" + cust_id, 2000);
	}

	void query_room_info(String room_id){
		if(NetUtil.getNetworkState(getActivity()) == 0)
		{
			com.core.util.T.simpleShow(getActivity(), "无网络连接");
			return;
		}
		Map<String, Object> params = BeanHelper.getReq(getActivity(), "room_id", room_id);
		if(!StringUtil.isEmpty(room_id))
			mV.httpPost(QUERY_ROOM_INFO,
			Constant.web.getRoomInfo,
			params, RespBase.class, this, false);
		else
			com.core.util.T.show(getActivity(), "room_id为空" + room_id, 2000);
	}

	/**
	 * Its response fills groupInfos through the QUERY_BY_ROOMID branch of onSuccess.
	 */
	void query_by_roomid(String room_id){
		if(NetUtil.getNetworkState(getActivity()) == 0)
		{
			com.core.util.T.simpleShow(getActivity(), "无网络连接");
			return;
		}
		Map<String, Object> params = BeanHelper.getReq(getActivity(), "room_id", room_id);
		if(!StringUtil.isEmpty(room_id))
			mV.httpPost(QUERY_BY_ROOMID,
			Constant.web.getFewRoomInfo,
			params, RespBase.class, this, false);
		else
			com.core.util.T.show(getActivity(), "room_id为空" + room_id, 2000);
	}

	/**
	 * Its response fills userInfos through the QUERY_BY_CUSTID branch of onSuccess.
	 */
	void query_by_custid(String cust_id){
		if(NetUtil.getNetworkState(getActivity()) == 0)
		{
			com.core.util.T.simpleShow(getActivity(), "无网络连接");
			return;
		}
		L.d(TAG, "PPPPPP");
		Map<String, Object> params = BeanHelper.getReq(getActivity(), "cust_id", cust_id);
		if(!StringUtil.isEmpty(cust_id))
			mV.httpPost(QUERY_BY_CUSTID,
			Constant.web.getFewCustInfo,
			params, RespBase.class, this, false);
		else
			com.core.util.T.show(getActivity(), "cust_id为空" + cust_id, 2000);
	}

}
