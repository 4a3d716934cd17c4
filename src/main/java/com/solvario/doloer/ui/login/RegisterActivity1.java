/*
 * Runs the first registration step. Each edit in the school box clears the current choice and
 * posts a keyword search, and the results fill a list whose rows set the chosen school id when
 * tapped. The next button checks the school text, the chosen id, the mobile number and a 6 to 16
 * character password, in that order. If all pass, it writes them to shared preferences and opens
 * RegisterActivity3. Replies arrive through onSuccess and onFailed, keyed by request code. The
 * schoolId field is the state that links the text watcher, the list rows and the next-button
 * check.
 */
package com.solvario.doloer.ui.login;

import com.solvario.doloer.base.Constant;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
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
import com.core.util.ValidatorUtil;
import com.core.util.network.GsonCallback;
import com.core.util.network.RespBase;
import com.core.util.network.VolleyHelper;
import com.solvario.doloer.BuildConfig;
import com.solvario.doloer.R;
import com.solvario.doloer.base.BaseCompatActivity;
import com.solvario.doloer.base.BeanHelper;
import com.solvario.doloer.bean.LoginRespSchoolInfo;
import com.solvario.doloer.ui.me.EditFeedbackActivity;
import com.solvario.doloer.view.ClearEditText;
import com.solvario.doloer.view.commonadapter.BaseAdapterHelper;
import com.solvario.doloer.view.commonadapter.QuickAdapter;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 注册页面1
 */
public class RegisterActivity1 extends BaseCompatActivity implements GsonCallback<RespBase>, View.OnClickListener {

    private ClearEditText register_cet_psw;//密码
    private ClearEditText cet_school;//学校名

    private TextView tv_next;//下一步
    VolleyHelper mV;
    /**
     * Request codes passed to httpPost and matched in onSuccess and onFailed, so each value must
     * stay distinct from the others.
     */
    static final int QUERY_GAME_INFO = 256;
    static final int QUERY_ROLE_UNIQUE = 260;
    static final int QUERY_UPLOAD_PORTRAIT = 259;
    static final int QUERY_BIG_UPLOAD_PORTRAIT = 261;
    static final int QUERY_SEARCH_SCHOOL = 262;

    private final int START_LOCATION = 0;
    private boolean scrolling = false;
    private String mResultCode = null;

    List<?> schoolNameList = new ArrayList<String>();
    List<?> schoolIdList = new ArrayList<String>();

    /**
     * Trimmed text last typed in the school box; used both as the search keywords and as the
     * substring highlighted in each result row.
     */
    private String schoolName = "";
    /**
     * Empty until a result row is tapped and reset to empty on every edit, so the next button
     * refuses edited text until a row is picked again.
     */
    private String schoolId = "";
    private ImageView register_back;
    Context mContext = this;
    /**
     * Backing list for the school list view; the text watcher clears it before each search and
     * onSuccess appends the reply to it.
     */
    private List<LoginRespSchoolInfo> mData = new ArrayList<LoginRespSchoolInfo>();
    private QuickAdapter<LoginRespSchoolInfo> mAdapter;
    private ListView lv_school;
    private ClearEditText cet_phonenum;//电话
    private Bitmap bitmapBig = null;
    private String mAvatorUrl = "";
    private String mAvatorUrlBig = "";
    private ImageView register_invite_icon;
    private LinearLayout ll_register_invite_code;
    private LinearLayout ll_register_invite;
    /**
     * Whether the invite-code row is expanded; the invite header flips it and swaps the arrow icon
     * to match.
     */
    private boolean inviteCode = false;
    private ClearEditText cet_register_code;
    private TextView tv_prompt;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentLayout() {
        // Starts with the keyboard hidden and resizes the layout when the keyboard opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setContentView(R.layout.new_login_activity_register1);
    }

    @Override
    public void beforeInitView() {
        // Must be assigned before any query, since both query methods post through mV; the offline
        // toast returns only after the assignment.
        mV = VolleyHelper.getInstance(this);
        if (NetUtil.getNetworkState(this) == NetUtil.NETWORK_NONE) {
            T.simpleShow(this, "无网络连接");
            return;
        }
    }

    /**
     * Posts the typed text as key_words; the reply comes back under QUERY_SEARCH_SCHOOL, and debug
     * builds also toast the request parameters.
     */
    private void query_register_school(String school_name) {
        if (NetUtil.getNetworkState(this) == NetUtil.NETWORK_NONE) {
            T.simpleShow(this, "无网络连接");
            return;
        }
        Map<String, Object> params = BeanHelper.getReq(this, "key_words", school_name);
        L.i("menulistlPrams", params.toString());
        if (BuildConfig.DEBUG)
            T.show(this, params.toString(), 2000);
        mV.httpPost(QUERY_SEARCH_SCHOOL, Constant.web.registerSchool, params, RespBase.class, this, false);
    }

    @Override
    public void initView() {
        register_invite_icon = findView(this, R.id.register_invite_icon);
        ll_register_invite = findView(this, R.id.register_invite);
        ll_register_invite_code = findView(this, R.id.register_invite_code);
        cet_phonenum = findView(this, R.id.register_cet_phonenum);
        register_cet_psw = findView(this, R.id.register_cet_psw);
        tv_next = findView(this, R.id.tv_next);
        cet_school = findView(this, R.id.rigister_cet_school);
        cet_register_code = findView(this, R.id.recom_code);
        lv_school = findView(this, R.id.school_listview);
        register_back = findView(this, R.id.register_back);
        tv_prompt = findView(this, R.id.tv_prompt);
        // The hint is visible from the start, and tapping it opens EditFeedbackActivity through
        // onClick.
        tv_prompt.setVisibility(View.VISIBLE);
        tv_prompt.setText(Html.fromHtml("若没有请填<u><font color= '#2ad273'>其他</font></u>或点此<u><font color= '#2ad273'>反馈</font></u>"));
    }

    @Override
    public void afterInitView(Bundle savedInstanceState) {

    }

    @Override
    public void bindListener() {
        tv_next.setOnClickListener(this);
        // The watcher drives the whole search; without it the list never fills and schoolId can
        // never be set.
        cet_school.addTextChangedListener(textWatcher);
        register_back.setOnClickListener(this);
        tv_prompt.setOnClickListener(this);
        ll_register_invite.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_next:
                // Checks run in order and stop at the first failure; for example, a chosen school,
                // a valid number and a 5-character password shows only the length message.
                if (cet_school.getText().toString().isEmpty()) {
                    T.simpleShow(this, "请输入学校");
                } else if (schoolId.isEmpty()) {
                    T.simpleShow(this, "请选择学校");
                } else if (!ValidatorUtil.isMobileNum(cet_phonenum.getText().toString())) {
                    T.simpleShow(this, "请输入正确的手机号码");
                } else if (register_cet_psw.getText().length() < 6
                        || register_cet_psw.getText().length() > 16) {
                    T.simpleShow(this, "密码长度在6-16之间");
                } else {
                    SPUtil.put(mContext, "phone_number", cet_phonenum.getText().toString());
                    SPUtil.put(mContext, "school_id", schoolId);
                    // Stores the password as returned by StringUtil.md5, not as typed.
                    SPUtil.put(mContext, "password", StringUtil.md5(register_cet_psw.getText().toString()));
                    // The player name and nickname keys both take the school box text;
                    // RegisterActivity2 reads nick_nm back for display.
                    SPUtil.put(mContext, "player_name", cet_school.getText().toString());
                    SPUtil.put(mContext, "nick_nm", cet_school.getText().toString());
                    SPUtil.put(mContext, "recom_code", cet_register_code.getText().toString());
                    startActivity(new Intent(this, RegisterActivity3.class));
                }
                break;
            case R.id.register_back:
                finish();
                break;
            case R.id.register_invite:
                // Toggles between collapsed and expanded states, swapping the icon and showing or
                // hiding the code row together.
                if (inviteCode) {
                    inviteCode = false;
                    register_invite_icon.setImageResource(R.drawable.register_up);
                    ll_register_invite_code.setVisibility(View.GONE);
                } else {
                    inviteCode = true;
                    register_invite_icon.setImageResource(R.drawable.register_down);
                    ll_register_invite_code.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.tv_prompt:
                Intent intent = new Intent(this, EditFeedbackActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onSuccess(int reqcode, RespBase result) {
        if (reqcode == QUERY_SEARCH_SCHOOL) {
            // The hint is hidden while results are shown and comes back below only when the reply
            // is empty.
            tv_prompt.setVisibility(View.GONE);
            T.show(this, result.getDescription().toString(), 2000);
            L.i("resultdata", result.getResultData().toString());
            // resultData is converted to a string and parsed as a JSON array of
            // LoginRespSchoolInfo.
            List<LoginRespSchoolInfo> list = JsonUtil.jsonToList(result.getResultData().toString(),
                    new TypeToken<List<LoginRespSchoolInfo>>() {
                    }.getType());
            // Appends to mData, which the watcher cleared before sending this search.
            for (LoginRespSchoolInfo school : list) {
                mData.add(school);
            }
            if (mData.size() != 0) {
            } else {
                tv_prompt.setVisibility(View.VISIBLE);
                tv_prompt.setText(Html.fromHtml("若没有请填<u><font color= '#2ad273'>其他</font></u>或点此<u><font color= '#2ad273'>反馈</font></u>"));
            }
            // A fresh adapter with a real convert replaces the empty placeholder that the watcher
            // installed.
            mAdapter = new QuickAdapter<LoginRespSchoolInfo>(this, R.layout.register_item, mData) {
                @Override
                protected void convert(BaseAdapterHelper helper, final LoginRespSchoolInfo item) {
                    helper.setViewVisibility(R.id.register_school, true);
                    // Wraps the typed text in a green font tag inside the school name; for
                    // example, typing "Tech" turns "City Tech College" into "City <font
                    // ...>Tech</font> College" before Html.fromHtml renders it.
                    String name = item.getSchool_nm().replace(schoolName, "<font color= \"#2ad273\">" + schoolName + "</font>");
                    helper.setTextSpanned(R.id.register_school, Html.fromHtml(name));
                    helper.setOnClickListener(R.id.register_school, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            // setText fires the text watcher synchronously, which clears schoolId
                            // and starts a new search, so assigning schoolId after it is what
                            // keeps the selection.
                            cet_school.setText(item.getSchool_nm());
                            schoolId = item.getSchool_id();
                            // Empties and hides the list once a school is chosen.
                            mData.clear();
                            mAdapter.notifyDataSetChanged();
                            lv_school.setVisibility(View.GONE);
                        }
                    });
                }
            };
            lv_school.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
        }

        // Saves the avatar URLs, the school id and the school box text as names, then moves on to
        // RegisterActivity2.
        if (reqcode == QUERY_ROLE_UNIQUE) {
            SPUtil.put(mContext, "cust_icon", mAvatorUrl);
            SPUtil.put(mContext, "big_cust_icon", mAvatorUrlBig);
            SPUtil.put(mContext, "school_id", schoolId);
            SPUtil.put(mContext, "player_name", cet_school.getText().toString());
            SPUtil.put(mContext, "nick_nm", cet_school.getText().toString());
            startActivity(new Intent(this, RegisterActivity2.class));
        }
    }

    @Override
    public void onFailed(int reqcode, RespBase result) {

        if (reqcode == QUERY_UPLOAD_PORTRAIT) {
            T.simpleShow(mContext, result.getDescription().toString());
            L.i("resultdata", result.getResultData().toString());

        }
        // A failed search shows the hint again with slightly different wording from the
        // empty-result case.
        if (reqcode == QUERY_SEARCH_SCHOOL) {
            tv_prompt.setVisibility(View.VISIBLE);
            tv_prompt.setText(Html.fromHtml("若没有请填写其他或？<u><font color= '#2ad273'>点此反馈</font></u>"));
        }
        if (reqcode == QUERY_ROLE_UNIQUE) {
            T.simpleShow(mContext, result.getDescription().toString());
        }
    }

    /**
     * Posts game type, server and player name to the role-uniqueness check; on success, onSuccess
     * stores the profile fields and opens RegisterActivity2, and on failure, onFailed toasts the
     * server description.
     */
    void query_part_unique(String game_type, String game_server, String player_name) {
        if (NetUtil.getNetworkState(this) == NetUtil.NETWORK_NONE) {
            T.simpleShow(this, "无网络连接");
            return;
        }
        Map<String, Object> params = BeanHelper.getReq(this, "game_type", game_type, "game_server", game_server,
                "player_name", player_name);
        if (BuildConfig.DEBUG)
            T.show(this, params.toString(), 2000);
        mV.httpPost(QUERY_ROLE_UNIQUE, Constant.web.checkRoleUnique, params, RespBase.class, this, true);
    }

    private static final int REQUEST_CODE_OPEN_CAMERA = 100;
    private static final int REQUEST_CODE_PHOTO_CROP = 101;
    private static final int REQUEST_CODE_SELECT_PHOTO = 102;
    private String tempfilename, tempfilenameBig;

    private Uri imageUri;

    /**
     * 自动补全校名
     */
    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // Each keystroke resets the text, the selection and the list before searching, so any
            // previous choice is dropped.
            schoolName = cet_school.getText().toString().trim();
            schoolId = "";
            mData.clear();
            // The placeholder adapter's convert does nothing, so the list stays blank until the
            // search reply installs a real adapter.
            mAdapter = new QuickAdapter<LoginRespSchoolInfo>(RegisterActivity1.this, R.layout.register_item, mData) {
                @Override
                protected void convert(BaseAdapterHelper helper, LoginRespSchoolInfo item) {
                }
            };
            lv_school.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
            // Empty text hides the list and sends no request; any other text shows the list and
            // queries.
            if (!"".equals(schoolName)) {
                lv_school.setVisibility(View.VISIBLE);
                query_register_school(schoolName);
            } else {
                lv_school.setVisibility(View.GONE);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    Handler hand = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    /**
     * Accepts the selection only when StringUtil.isNumber approves schoolId; otherwise it shows a
     * prompt and returns false.
     */
    boolean checkData() {
        if (!StringUtil.isNumber(schoolId)) {
            T.simpleShow(this, "请选择学校!");
            return false;
        } else {
            return true;
        }


    }

    @Override
    public void onDestroyOpt() {

    }
}
