/*
 * Collects free-text feedback and posts it together with the stored customer id. A text watcher
 * keeps a length counter in step with the input, and the complete button validates and then
 * submits. Either server reply shows a toast and closes the screen. The top bar follows the stored
 * game type and any later game-switch events.
 */
package com.solvario.doloer.ui.me;

import com.solvario.doloer.base.Constant;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.core.util.NetUtil;
import com.core.util.SPUtil;
import com.core.util.StringUtil;
import com.core.util.T;
import com.core.util.network.GsonCallback;
import com.core.util.network.RespBase;
import com.core.util.network.VolleyHelper;
import com.solvario.doloer.R;
import com.solvario.doloer.base.BaseCompatActivity;
import com.solvario.doloer.base.BeanHelper;
import com.solvario.doloer.event.NotifyEvent;

import java.util.Map;

public class EditFeedbackActivity extends BaseCompatActivity implements GsonCallback<RespBase>, View.OnClickListener {

    LinearLayout ll_back;
    LinearLayout ll_complete;
    TextView tv_wordsnum;
    EditText et_feedback;
    VolleyHelper mV;

    static final int QUERY_SUBMIT_FEEDBACK = 0x100;
    RelativeLayout rl_topbar;
    /**
     * Used here only to build the counter text.
     */
    int MAX_LENGTH = 50;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentLayout() {
        setContentView(R.layout.me_activity_edit_feedback);
    }

    @Override
    public void beforeInitView() {
        mV = VolleyHelper.getInstance(this);
    }

    @Override
    public void initView() {
        ll_back = findView(this, R.id.ll_back);
        ll_complete = findView(this, R.id.ll_complete);
        tv_wordsnum = findView(this, R.id.tv_wordsnum);
        et_feedback = findView(this, R.id.et_feedback);
        rl_topbar = findView(this, R.id.rl_topbar);
    }

    @Override
    public void afterInitView(Bundle savedInstanceState) {
        changeTheme(SPUtil.get(this, "game_type", "20"));
    }

    @Override
    public void bindListener() {
        ll_back.setOnClickListener(this);
        ll_complete.setOnClickListener(this);
        et_feedback.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The length is read from the field after each change; for example, typing "hello"
                // shows "5/50".
                String input = et_feedback.getText().toString();
                tv_wordsnum.setText("" + input.length() + "/" + MAX_LENGTH);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.ll_complete:
                // Nothing is sent when checkData fails, so the screen stays open with the text
                // intact.
                if (checkData()) {
                    querySubmitFeedback(et_feedback.getText().toString());
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onSuccess(int reqcode, RespBase result) {
        // Success closes the screen right after the toast.
        if (reqcode == QUERY_SUBMIT_FEEDBACK) {
            T.simpleShow(this, "提交成功");
            finish();
        }
    }

    @Override
    public void onFailed(int reqcode, RespBase result) {
        // Failure also closes the screen after its toast, so the typed text is discarded rather
        // than kept for a retry.
        if (reqcode == QUERY_SUBMIT_FEEDBACK) {
            T.simpleShow(this, "提交失败");
            finish();
        }
    }

    void querySubmitFeedback(String feed_content) {
        // The network check comes first, so a tap while offline only shows a message and sends
        // nothing.
        if (NetUtil.getNetworkState(this) == NetUtil.NETWORK_NONE) {
            T.simpleShow(this, "无网络连接");
        } else {

            // The customer id is read with "11" as the default, and the request is posted only if
            // the stored value is non-empty.
            String cust_id = SPUtil.get(this, "cust_id", "11");

            Map<String, Object> param = BeanHelper.getReq(this, "cust_id", cust_id, "feed_content", feed_content);

            if (StringUtil.isEmpty(cust_id)) {
                T.show(this, "cust_id为空" + cust_id, 2000);
            } else {
                mV.httpPost(QUERY_SUBMIT_FEEDBACK, Constant.web.getFeedBack, param, RespBase.class, this, true);
            }
        }
    }

    private boolean checkData() {
        boolean flag = true;
        // Only zero-length text is rejected; a single space counts as content and is submitted.
        if (et_feedback.getText().toString().length() <= 0) {
            T.simpleShow(this, "请输入反馈内容");
            flag = false;
        }
        return flag;
    }

    @Override
    public void onEventMainThread(NotifyEvent event) {
        // Only the messages "10" and "20" re-theme the top bar; all others are ignored.
        if (event.getMsg().equals("10")) {
            //切换到dota
            changeTheme("10");
        }

        if (event.getMsg().equals("20")) {
            //切换到lol
            changeTheme("20");
        }
    }

    /**
     * Any other value leaves the top bar background as it is.
     */
    void changeTheme(String game_type) {
        if (game_type.equals("10")) {
            rl_topbar.setBackgroundResource(R.drawable.main_bg_topbar_dota);
        }
        if (game_type.equals("20")) {
            rl_topbar.setBackgroundResource(R.drawable.main_bg_topbar_lol);
        }
    }

    @Override
    public void onDestroyOpt() {

    }
}
