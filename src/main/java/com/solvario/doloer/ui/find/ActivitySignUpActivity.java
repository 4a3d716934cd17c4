/*
 * Shows a prefilled sign-up notice for an activity together with the current user's team and
 * school, then opens that team's group chat and sends the notice as a text message. beforeInitView
 * reads the activity details from the intent extras and calls getData, which fills the team and
 * school fields from the local database and preferences. afterInitView writes those fields into
 * the views that initView looked up, so it depends on getData having run first. NotifyEvent
 * messages "10" and "20" repaint the top bar through changeTheme.
 */
package com.solvario.doloer.ui.find;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.core.util.SPUtil;
import com.core.util.StringUtil;
import com.core.util.network.GsonCallback;
import com.core.util.network.RespBase;
import com.core.util.network.VolleyHelper;
import com.core.view.RoundImageView;
import com.solvario.doloer.R;
import com.solvario.doloer.base.BaseCompatActivity;
import com.solvario.doloer.config.AppConfig;
import com.solvario.doloer.event.NotifyEvent;
import com.solvario.doloer.ormlite.bean.CorpsInfo;
import com.solvario.doloer.ormlite.bean.SchoolInfo;
import com.solvario.doloer.ormlite.db.CorpsInfoDao;
import com.solvario.doloer.ormlite.db.SchoolInfoDao;
import com.nostra13.universalimageloader.core.ImageLoader;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;

import java.util.List;

/**
 * 活动报名窗口
 */
public class ActivitySignUpActivity extends BaseCompatActivity implements GsonCallback<RespBase>, View.OnClickListener {

	/**
	 * Filled by getData: the 1 pair comes from the team whose game type is "10", and the 2 pair
	 * from a team with any other game type.
	 */
	String corpsNm1;
	String corpsIcon1;
	String corpsNm2;
	String corpsIcon2;
	/**
	 * Stays null when neither the school table nor the "school_nm" preference has a name, and the
	 * team label then shows "(null)".
	 */
	String school_nm;
	String corps_id;
	String game_type;
	String activity_time,activity_nm;
	LinearLayout ll_back;
	RoundImageView riv_corps_pic;
	TextView tv_corps_nm;
	TextView tv_activity_time;
	TextView tv_activity_nm;
	TextView tv_msg_content;
	RelativeLayout rl_topbar;
	VolleyHelper mV;
	Button btn_startConversation;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_activity_sign_up);
	}

	@Override
	public void beforeInitView() {
		mV = VolleyHelper.getInstance(this);
		corps_id = getIntent().getExtras().getString("corps_id");
		game_type = getIntent().getExtras().getString("game_type");
		activity_time = getIntent().getExtras().getString("activity_time");
		activity_nm = getIntent().getExtras().getString("activity_nm");
		// getData runs here so that the team and school fields are set before afterInitView reads
		// them.
		getData();
	}

	@Override
	public void initView() {
		ll_back = findView(this,R.id.ll_back);
		rl_topbar = findView(this,R.id.rl_topbar);
		riv_corps_pic = findView(this,R.id.riv_corps_pic);
		tv_activity_nm = findView(this,R.id.tv_activity_nm);
		tv_activity_time = findView(this,R.id.tv_activity_time);
		tv_msg_content = findView(this,R.id.tv_msg_content);
		tv_corps_nm = findView(this,R.id.tv_corps_nm);
		btn_startConversation = findView(this,R.id.btn_startConversation);
	}

	@Override
	public void afterInitView(Bundle savedInstanceState) {
		// The theme follows the stored "game_type" preference (default "20"), not the game_type
		// extra that selects the team.
		changeTheme(SPUtil.get(this, "game_type", "20"));
		tv_activity_nm.setText(activity_nm);
		tv_activity_time.setText(activity_time);
		// The same text is sent to the group chat when the button is pressed.
		tv_msg_content.setText("我为我们战队报名参加了" + activity_nm + ",队长快帮大家报名吧！");
		// A game_type of "10" picks the 1 pair and any other value picks the 2 pair; for example,
		// "20" with school "North" gives corpsNm2 + "(North)".
		tv_corps_nm.setText((game_type.equals("10") ? corpsNm1 : corpsNm2) + "(" + school_nm + ")");
		// The icon is loaded only when the chosen team's icon is non-empty; otherwise the view
		// keeps its layout image.
		if (!StringUtil
				.isEmpty(game_type.equals("10") ? corpsIcon1 : corpsIcon2))
			ImageLoader
					.getInstance()
					.displayImage(game_type.equals("10") ? corpsIcon1 : corpsIcon2, riv_corps_pic,
							AppConfig.DEFAULT_IMG_OPTIONS_PERSON);
	}

	@Override
	public void bindListener() {
		ll_back.setOnClickListener(this);
		btn_startConversation.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back://返回
			finish();
			break;
		case R.id.btn_startConversation://发起聊天
			// Opens the group chat whose id is corps_id, then sends the current text of
			// tv_msg_content to that same group.
			RongIM.getInstance().startGroupChat(this, corps_id, "");
			RongIM.getInstance().getRongIMClient().sendMessage(
			Conversation.ConversationType.GROUP, corps_id,
			TextMessage.obtain(tv_msg_content.getText().toString()), "", "",
			new RongIMClient.SendMessageCallback() {
				// Both callbacks are empty, so the result of the send has no effect on this
				// screen.
				@Override
				public void onError(Integer messageId,
						RongIMClient.ErrorCode e) {
					
				}
				@Override
				public void onSuccess(Integer integer) {
					
				}
			});
			// Closes the screen right after the send is issued, without waiting for a callback.
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onSuccess(int reqcode, RespBase result) {
		
	}

	@Override
	public void onFailed(int reqcode, RespBase result) {
		
	}

	@Override
	public void onDestroyOpt() {

	}

	@Override
	public void onEventMainThread(NotifyEvent event) {
		// Only the messages "10" and "20" change the theme; any other message is ignored.
		if (event.getMsg().equals("10")) {
			changeTheme("10");
		}
		if (event.getMsg().equals("20")) {
			changeTheme("20");
		}
	}

	/**
	 * "10" sets the dota top-bar drawable and "20" sets the lol one; any other value leaves the
	 * background unchanged.
	 */
	void changeTheme(String game_type) {
		if (game_type.equals("10")) {
			rl_topbar.setBackgroundResource(R.drawable.main_bg_topbar_dota);
		}
		if (game_type.equals("20")) {
			rl_topbar.setBackgroundResource(R.drawable.main_bg_topbar_lol);
		}
	}
	
	void getData(){
		CorpsInfoDao corpsDao = new CorpsInfoDao(this);
		// Teams are looked up by the stored cust_id (default "1"), and schools by the stored
		// school_id (default "1000").
		List<CorpsInfo> corpslist=corpsDao.queryByCustId(SPUtil.get(this, "cust_id", "1"));
		SchoolInfoDao schoolDao=new SchoolInfoDao(this);
		List<SchoolInfo>schoollist=schoolDao.queryBySchoolId(SPUtil.get(this, "school_id", "1000"));
		if (!corpslist.isEmpty()) {
			int length = corpslist.size();
			// Later teams overwrite earlier ones of the same kind; for example, [A "10", B "20", C
			// "20"] leaves corpsNm1 = A and corpsNm2 = C.
			for(int i=0;i<length;i++){
				if(corpslist.get(i).getGame_type().equals("10")){
					corpsNm1=corpslist.get(i).getCorps_nm();
					corpsIcon1=corpslist.get(i).getCorps_icon();
				}else{
					corpsNm2=corpslist.get(i).getCorps_nm();
					corpsIcon2=corpslist.get(i).getCorps_icon();
				}
			}
		}
		// Takes the first matching school record, or falls back to the "school_nm" preference when
		// it is non-empty.
		if(!schoollist.isEmpty()){
			school_nm=schoollist.get(0).getSchool_nm();
		}else if(!StringUtil.isEmpty(SPUtil.get(this, "school_nm", ""))){
			school_nm=SPUtil.get(this, "school_nm", "");
		}
	}
}
