/*
 * Runs the second registration step. It fetches the full school list on start, fills a wheel
 * picker with the names and keeps a parallel array of ids, so a wheel position maps to an id.
 * Scrolling the wheel updates the chosen id, and the same reply is written to the local school
 * table on a background thread. The next button reads the checked sex button, saves the school id
 * and sex to shared preferences and opens RegisterActivity3. The nickname and avatar shown here
 * come from preferences written by RegisterActivity1.
 */
package com.solvario.doloer.ui.login;

import com.solvario.doloer.base.Constant;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.core.util.JsonUtil;
import com.core.util.L;
import com.core.util.NetUtil;
import com.core.util.SPUtil;
import com.core.util.T;
import com.core.util.network.GsonCallback;
import com.core.util.network.RespBase;
import com.core.util.network.VolleyHelper;
import com.core.view.RoundImageView;
import com.solvario.doloer.BuildConfig;
import com.solvario.doloer.R;
import com.solvario.doloer.base.BaseCompatActivity;
import com.solvario.doloer.base.BeanHelper;
import com.solvario.doloer.bean.LoginRespSchoolInfo;
import com.solvario.doloer.config.AppConfig;
import com.solvario.doloer.ormlite.db.SchoolInfoDao;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

/**
 * 注册页面2
 */
public class RegisterActivity2 extends BaseCompatActivity implements GsonCallback<RespBase>, View.OnClickListener {
    private TextView tv_next;//下一步
    VolleyHelper mV;
    int START_LOCATION = 0;
    private RadioGroup mRadioSex;

    final int QUERY_SCHOOL_INFO = 256;

    /**
     * Parallel lists: index i in both refers to the same school, which is what lets a wheel
     * position be turned into an id.
     */
    List<String> schoolNameList = new ArrayList<String>();
    List<String> schoolIdList = new ArrayList<String>();
    Context mContext = this;

    RoundImageView rigister2_riv_portrait;

    private TextView register2_tv_nickname;
    private TextView tv_nickname;
    private String mSex;
    private String mEventMsg;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentLayout() {
        setContentView(R.layout.login_activity_register2);
    }

    private WheelView wv_schoolName;

    @Override
    public void beforeInitView() {
        // Assigned before the school request, because the request posts through mV.
        mV = VolleyHelper.getInstance(this);
        if (NetUtil.getNetworkState(this) == NetUtil.NETWORK_NONE) {
            T.simpleShow(this, "无网络连接");
        } else {
            // Sends only the base request fields, with no filter, so the reply is the whole school
            // list.
            Map<String, Object> params = BeanHelper.getReq(this);
            mV.httpPost(QUERY_SCHOOL_INFO, Constant.web.getSchoolInfo, params, RespBase.class, this, false);
        }
    }

    @Override
    public void initView() {//初始化控件
        tv_next = findView(this, R.id.tv_next);
        wv_schoolName = findView(this, R.id.rigister2_wv_schoolname);
        // Shows five rows of the wheel at once.
        wv_schoolName.setVisibleItems(5);
        mRadioSex = findView(this, R.id.register2_radiosex);
        tv_nickname = findView(this, R.id.register2_tv_nickname);
        rigister2_riv_portrait = findView(this, R.id.rigister2_riv_portrait);
        register2_tv_nickname = findView(this, R.id.register2_tv_nickname);
    }

    @Override
    public void afterInitView(Bundle savedInstanceState) {
        setTitle("来注册吧");
        // Reads back the nickname that RegisterActivity1 stored under nick_nm, with an empty
        // default.
        register2_tv_nickname.setText(SPUtil.get(this, "nick_nm", ""));
        ImageLoader.getInstance().displayImage(SPUtil.get(this, "cust_icon", ""), rigister2_riv_portrait, AppConfig.DEFAULT_IMG_OPTIONS_PERSON);
    }

    @Override
    public void bindListener() {
        tv_next.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_next:
                // mSchoolId starts empty, so next is refused until a school reply has selected an
                // id.
                if (!mSchoolId.equals("")) {
                    // Must run before saving; if no button is checked, mSex keeps its previous
                    // value, which is null at first.
                    checkSex();
                    SPUtil.put(mContext, "school_id", mSchoolId);
                    SPUtil.put(mContext, "cust_sex", mSex);
                    startActivity(new Intent(this, RegisterActivity3.class));
                } else {
                    T.simpleShow(this, "请选择相应的学校!");
                }

                break;
        }
    }

    @Override
    public void onSuccess(int reqcode, RespBase result) {
        if (reqcode == QUERY_SCHOOL_INFO) {
            T.show(this, result.getDescription().toString(), 2000);
            L.i("resultdata", result.getResultData().toString());
            final List<LoginRespSchoolInfo> list = JsonUtil.jsonToList(result.getResultData().toString(),
                    new TypeToken<List<LoginRespSchoolInfo>>() {
                    }.getType());
            // Copies the names and ids in the same order so the two arrays stay aligned.
            for (int i = 0; i < list.size(); i++) {
                schoolNameList.add(list.get(i).school_nm);
                schoolIdList.add(list.get(i).school_id);
            }
            final String[] schoolName = schoolNameList.toArray(new String[schoolNameList.size()]);
            final String[] schoolId = schoolIdList.toArray(new String[schoolIdList.size()]);
            wv_schoolName.setCurrentItem(START_LOCATION);
            updateSchoolNames(wv_schoolName, schoolName);
            // an empty result leaves no school selected
            if (schoolId.length > 0) {
                // Takes the id at the start position, 0, so the first school counts as chosen
                // without any scrolling.
                mSchoolId = schoolId[wv_schoolName.getCurrentItem()];
            }
            wv_schoolName.addScrollingListener(new OnWheelScrollListener() {
                @Override
                public void onScrollingStarted(WheelView wheel) {
                    scrolling = true;
                }

                @Override
                public void onScrollingFinished(WheelView wheel) {
                    scrolling = false;
                    if (BuildConfig.DEBUG)
                        T.show(mContext, schoolId[wv_schoolName.getCurrentItem()], 2000);
                    // Indexes the id array captured from this reply, which lines up with the names
                    // in the wheel adapter.
                    mSchoolId = schoolId[wv_schoolName.getCurrentItem()];
                }
            });
            // Replaces the cached school table off the main thread, deleting first and then
            // inserting this reply's list.
            Thread thread = new Thread(new Runnable() {
                public void run() {
                    SchoolInfoDao schoolInfoDao = new SchoolInfoDao(RegisterActivity2.this);
                    schoolInfoDao.delete();
                    schoolInfoDao.insert(list);
                }
            });
            thread.start();
        }
    }


    private boolean scrolling = false;

    /**
     * Installs the names with 18 size text and moves the wheel back to START_LOCATION.
     */
    private void updateSchoolNames(WheelView wv_school, final String[] schoolName) {
        ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(this, schoolName);
        adapter.setTextSize(18);
        wv_school.setViewAdapter(adapter);
        wv_school.setCurrentItem(START_LOCATION);
    }

    @Override
    public void onFailed(int reqcode, RespBase result) {
        if (reqcode == QUERY_SCHOOL_INFO) {
            T.simpleShow(this, result.getDescription().toString());
        }
    }

    /**
     * The first child maps to "10" and any other checked child to "20"; for example, a checked
     * second button gives "20".
     */
    private void checkSex() {
        int len = mRadioSex.getChildCount();
        RadioButton radiobutton;
        for (int i = 0; i < len; i++) {
            radiobutton = (RadioButton) mRadioSex.getChildAt(i);
            if (radiobutton.isChecked()) {
                mSex = i == 0 ? "10" : "20";
            }
        }
    }

    private String mSchoolName;
    /**
     * Starts empty, which the next button treats as no school chosen.
     */
    private String mSchoolId = "";

    @Override
    public void onDestroyOpt() {

    }
}
