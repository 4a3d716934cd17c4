package com.solvario.doloer.ui.msg;

import com.solvario.doloer.base.Constant;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.core.util.JsonUtil;
import com.core.util.NetUtil;
import com.core.util.SPUtil;
import com.core.util.StringUtil;
import com.core.util.T;
import com.core.util.network.GsonCallback;
import com.core.util.network.RespBase;
import com.core.util.network.VolleyHelper;
import com.solvario.doloer.PhotoActivity;
import com.solvario.doloer.R;
import com.solvario.doloer.base.BeanHelper;
import com.solvario.doloer.bean.MainRespUserInfo;
import com.solvario.doloer.event.NotifyEvent;
import com.solvario.doloer.ormlite.db.AssInfoDao;
import com.solvario.doloer.ormlite.db.CorpsInfoDao;
import com.solvario.doloer.ui.add.RoomDetailActivity;
import com.solvario.doloer.ui.ass.ManageAssListActivity;
import com.solvario.doloer.ui.corps.ManageCorpsListActivity;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.event.EventBus;

import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.message.LocationMessage;
import io.rong.message.RichContentMessage;

import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * ConversationActivity作为会话的外层容器，承载融云IMKit的ConversationFragment。
 */
public class ConversationActivity extends FragmentActivity implements GsonCallback<RespBase>
        , RongIM.ConversationBehaviorListener{

    /**
     * Top-bar detail icon; setActionBarTitle gives it the same drawable for GROUP and PRIVATE
     * chats.
     */
    ImageView iv_detail;
    LinearLayout ll_detail;

    /**
     * Parsed from the Intent data URI in getIntentData; later read by the detail click handler.
     */
    private Conversation.ConversationType mConversationType;
    private String mTargetId;
    private String mTargetIds;

    /**
     * Request code passed to httpPost so onSuccess can tell this response apart.
     */
    private final int QUERY_USER_INFO = 0x100;
    /**
     * The ids and names below start empty and are filled by query_user_info (offline) or
     * onSuccess; slot 1 holds the team with game_type "10", slot 2 the team with game_type "20".
     */
    String corps_id1 = "";
    String corps_id2 = "";
    String ass_id = "";
    String ass_nm = "";
    String corps_nm1 = "";
    String corps_nm2 = "";

    /**
     * Current user's id from SharedPreferences; the default empty string stops the user-info
     * request from being sent.
     */
    private String cust_id;
    LinearLayout ll_back;
    TextView tv_label;


    VolleyHelper mV;

    RelativeLayout rl_topbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.conversation);
        mV=VolleyHelper.getInstance(this);
        cust_id = SPUtil.get(this, "cust_id", "");

        EventBus.getDefault().register(this);
        getData();

        rl_topbar = (RelativeLayout) findViewById(R.id.rl_topbar);
        // Uses the saved game type, falling back to "20" when none has been stored.
        changeTheme(SPUtil.get(this, "game_type", "20"));
        getIntentData(getIntent());
        RongIM.setConversationBehaviorListener(this);
    }

    /**
     * Expects a URI whose last path segment names the conversation type and whose query carries
     * targetId. Upper-casing with Locale.ROOT turns e.g. "group" into GROUP regardless of device
     * locale. valueOf throws IllegalArgumentException for a name that is not an enum constant.
     */
    private void getIntentData(Intent intent) {
        mTargetId = intent.getData().getQueryParameter("targetId");
        mTargetIds = intent.getData().getQueryParameter("targetIds");
        mConversationType = Conversation.ConversationType.valueOf(intent.getData()
                .getLastPathSegment().toUpperCase(Locale.ROOT));

        Log.d("mTargetId", mTargetId);

        //设置标题
        setActionBarTitle(mConversationType, mTargetId);

        enterFragment(mConversationType, mTargetId);
    }


    private void enterFragment(Conversation.ConversationType mConversationType, String mTargetId) {

        ConversationFragment fragment = (ConversationFragment) getSupportFragmentManager().findFragmentById(R.id.conversation);

        Uri uri = Uri.parse("rong://" + getApplicationInfo().packageName).buildUpon()
                .appendPath("conversation").appendPath(mConversationType.getName().toLowerCase())
                .appendQueryParameter("targetId", mTargetId).build();

        fragment.setUri(uri);
    }

    /**
     * Looks up the top-bar views and wires back and detail clicks; the icon and handler branch on
     * the mConversationType field.
     */
    private void setActionBarTitle(Conversation.ConversationType conversationType, final String targetId) {

        tv_label = (TextView) findViewById(R.id.conversation_tv_label);
        ll_back = (LinearLayout) findViewById(R.id.conversation_ll_back);
        ll_detail = (LinearLayout) findViewById(R.id.conversation_ll_detail);
        iv_detail = (ImageView) findViewById(R.id.conversation_iv_detail);

        if (mConversationType.equals(Conversation.ConversationType.GROUP))
            iv_detail.setImageResource(R.drawable.room_ic_detail);
        else if (mConversationType.equals(Conversation.ConversationType.PRIVATE)) {
            iv_detail.setImageResource(R.drawable.room_ic_detail);
        }

        tv_label.setText("会话列表");
        ll_back.setOnClickListener(new View.OnClickListener() {
                                       @Override
                                       public void onClick(View v) {
                                           finish();
                                       }
                                   }

        );
        // The ids are compared when the user clicks, not when the listener is created, so values
        // set by a later onSuccess are seen. Group targets are checked against team 1, team 2 and
        // then the association; any other group id opens RoomDetailActivity.
        ll_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mConversationType.equals(Conversation.ConversationType.GROUP)) {

                    if (targetId.equals(corps_id1)) {
                        Intent intent = new Intent(ConversationActivity.this, ManageCorpsListActivity.class);
                        intent.putExtra("corps_id", corps_id1);
                        intent.putExtra("corps_nm", corps_nm1);
                        intent.putExtra("corps_identity", "30");
                        startActivity(intent);
                    } else if (targetId.equals(corps_id2)) {
                        Intent intent = new Intent(ConversationActivity.this, ManageCorpsListActivity.class);
                        intent.putExtra("corps_id", corps_id2);
                        intent.putExtra("corps_nm", corps_nm2);
                        intent.putExtra("corps_identity", "30");
                        startActivity(intent);
                    } else if (targetId.equals(ass_id)) {
                        Intent it = new Intent(ConversationActivity.this, ManageAssListActivity.class);
                        it.putExtra("corps_id", ass_id);
                        it.putExtra("corps_nm", ass_nm);
                        it.putExtra("corps_identity", "30");
                        startActivity(it);
                    } else {
                        T.show(ConversationActivity.this, "GROUP", 2000);
                        Intent intent = new Intent(ConversationActivity.this, RoomDetailActivity.class);
                        intent.putExtra("RoomId", targetId);
                        startActivity(intent);
                    }
                } else if (mConversationType.equals(Conversation.ConversationType.PRIVATE)) {
                    T.show(ConversationActivity.this, "PRIVATE", 2000);
                    Intent intent = new Intent(ConversationActivity.this, PersonalDetailActivity.class);
                    intent.putExtra("cust_id", targetId);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Called by EventBus on the main thread; only the messages "10" and "20" change the theme, and
     * any other message is ignored.
     */
    public void onEventMainThread(NotifyEvent event) {
        if (event.getMsg().equals("10")) {
            changeTheme("10");
        }
        if (event.getMsg().equals("20")) {
            changeTheme("20");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * "10" and "20" each select a top-bar background; any other value leaves the current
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

    void getData() {
        query_user_info(cust_id);
    }

    /*查询用户信息*/
    void query_user_info(String cust_id) {
        // With no network, it falls back to the values cached by an earlier onSuccess, with an
        // empty string for each missing key.
        if (NetUtil.getNetworkState(this) == NetUtil.NETWORK_NONE) {
            T.simpleShow(this, "无网络连接");
            corps_id1=SPUtil.get(ConversationActivity.this,"corps_id1","");
            corps_nm1=SPUtil.get(ConversationActivity.this,"corps_nm1","");
            corps_id2=SPUtil.get(ConversationActivity.this,"corps_id2","");
            corps_nm2=SPUtil.get(ConversationActivity.this,"corps_nm2","");
            ass_id=SPUtil.get(ConversationActivity.this,"ass_id","");
            ass_nm=SPUtil.get(ConversationActivity.this,"ass_nm","");
        } else {
            // The request sends cust_id as both the requester and the user to look up. It is only
            // posted when cust_id is non-empty.
            Map<String, Object> params = BeanHelper.getReq(this, "cust_id", cust_id, "see_cust", cust_id);
            if (StringUtil.isEmpty(cust_id)) {
                T.show(ConversationActivity.this, "cust_id为空" + cust_id, 2000);
            } else {
                mV.httpPost(QUERY_USER_INFO, Constant.web.getCustInfo, params, RespBase.class, ConversationActivity.this, true);
            }
        }
    }

    @Override
    public void onSuccess(int reqcode, RespBase result) {
        if (reqcode == QUERY_USER_INFO) {
            final List<MainRespUserInfo> list = JsonUtil.jsonToList(result.getResultData().toString(), new TypeToken<List<MainRespUserInfo>>() {
            }.getType());
            //保存查询到的user_info到本地
            if (!list.get(0).getAsslist().isEmpty()) {
                SPUtil.put(ConversationActivity.this, "ass_id", list.get(0).getAsslist().get(0).corps_id);
                SPUtil.put(ConversationActivity.this, "ass_nm", list.get(0).getAsslist().get(0).corps_nm);
                SPUtil.put(ConversationActivity.this, "ass_icon", list.get(0).getAsslist().get(0).corps_icon);
                ass_id = list.get(0).getAsslist().get(0).corps_id;
                ass_nm = list.get(0).getAsslist().get(0).corps_nm;
            } else {
                SPUtil.remove(ConversationActivity.this, "ass_id");
                SPUtil.remove(ConversationActivity.this, "ass_nm");
                SPUtil.remove(ConversationActivity.this, "ass_icon");
            }

            // Every team is checked against both game types, so a later entry of the same type
            // overwrites an earlier one. For example [10:A, 20:B, 10:C] leaves corps_id1 = C and
            // corps_id2 = B; other game types are skipped.
            if (!list.get(0).getCorpslist().isEmpty()) {
                int length = list.get(0).getCorpslist().size();

                for (int i = 0; i < length; i++) {
                    if (list.get(0).getCorpslist().get(i).game_type.equals("10")) {
                        SPUtil.put(ConversationActivity.this, "corps_id1", list.get(0).getCorpslist().get(i).corps_id);
                        SPUtil.put(ConversationActivity.this, "corps_nm1", list.get(0).getCorpslist().get(i).corps_nm);
                        SPUtil.put(ConversationActivity.this, "corps_icon1", list.get(0).getCorpslist().get(i).corps_icon);
                        corps_id1 = list.get(0).getCorpslist().get(i).corps_id;
                        corps_nm1 = list.get(0).getCorpslist().get(i).corps_nm;
                    }
                    if (list.get(0).getCorpslist().get(i).game_type.equals("20")) {
                        SPUtil.put(ConversationActivity.this, "corps_id2", list.get(0).getCorpslist().get(i).corps_id);
                        SPUtil.put(ConversationActivity.this, "corps_nm2", list.get(0).getCorpslist().get(i).corps_nm);
                        SPUtil.put(ConversationActivity.this, "corps_icon2", list.get(0).getCorpslist().get(i).corps_icon);
                        corps_id2 = list.get(0).getCorpslist().get(i).corps_id;
                        corps_nm2 = list.get(0).getCorpslist().get(i).corps_nm;
                    }
                }
            } else {
                SPUtil.remove(ConversationActivity.this, "corps_id1");
                SPUtil.remove(ConversationActivity.this, "corps_nm1");
                SPUtil.remove(ConversationActivity.this, "corps_icon1");
                SPUtil.remove(ConversationActivity.this, "corps_id2");
                SPUtil.remove(ConversationActivity.this, "corps_nm2");
                SPUtil.remove(ConversationActivity.this, "corps_icon2");
            }

            // Database writes run off the main thread. Each DAO is cleared first, and the list is
            // inserted only when its part is non-empty, so the stored rows always match the latest
            // response.
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {

                    //保存到数据库
                    if (!list.get(0).getAsslist().isEmpty()) {
                        AssInfoDao assInfoDao = new AssInfoDao(ConversationActivity.this);
                        assInfoDao.delete();
                        assInfoDao.insert(list);
                    } else {
                        AssInfoDao assInfoDao = new AssInfoDao(ConversationActivity.this);
                        assInfoDao.delete();
                    }

                    if (!list.get(0).getCorpslist().isEmpty()) {
                        CorpsInfoDao corpsInfoDao = new CorpsInfoDao(ConversationActivity.this);
                        corpsInfoDao.delete();
                        corpsInfoDao.insert(list);
                    } else {
                        CorpsInfoDao corpsInfoDao = new CorpsInfoDao(ConversationActivity.this);
                        corpsInfoDao.delete();
                    }
                }
            });

            thread.start();
        }
    }

    @Override
    public void onFailed(int reqcode, RespBase result) {
    }

    @Override
    public boolean onMessageClick(Context context, View view, Message message) {
        if (!(message.getContent() instanceof LocationMessage)) {

            if (message.getContent() instanceof RichContentMessage) {

                RichContentMessage mRichContentMessage = (RichContentMessage) message.getContent();
                Log.d("Begavior", "extra:" + mRichContentMessage.getExtra());

            } else if(message.getContent() instanceof ImageMessage){ //预览图

                ImageMessage imageMessage = (ImageMessage) message.getContent();
                Intent intent = new Intent(context, PhotoActivity.class);

                intent.putExtra("photo",imageMessage.getLocalUri()==null? imageMessage.getRemoteUri():imageMessage.getLocalUri());
                if (imageMessage.getThumUri()!=null)
                    intent.putExtra("thumbnail",imageMessage.getThumUri());

                context.startActivity(intent);
                T.show(context,"imageMessage",2000);
            }
        }
        return false;
    }

    @Override
    public boolean onMessageLinkClick(Context context, String s) {
        return false;
    }

    @Override
    public boolean onMessageLongClick(Context context, View view, Message message) {
        return false;
    }

    @Override
    public boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo) {
        Intent in = new Intent(context, PersonalDetailActivity.class);
        in.putExtra("cust_id", userInfo.getUserId());
        context.startActivity(in);
        T.show(context, "user-icon", 2000);
        return false;
    }

    @Override
    public boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo) {
        return false;
    }



}
