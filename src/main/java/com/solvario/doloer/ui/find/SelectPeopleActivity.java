/*
 * Lets the user pick two filter values, one from rg_sex and one from rg_gametype, for a
 * nearby-people search and hands them back over EventBus. afterInitView splits the "selectParams"
 * intent extra and checks the matching radio buttons. When ll_select is tapped, checkSex and
 * checkGameType turn the checked positions back into codes in mSex and mGameType. Those codes are
 * posted as one comma-joined NearbyEvent before the screen closes. The top bar background follows
 * the stored "game_type" value and any later NotifyEvent.
 */
package com.solvario.doloer.ui.find;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.core.util.SPUtil;
import com.core.util.StringUtil;
import com.core.util.network.GsonCallback;
import com.core.util.network.RespBase;
import com.solvario.doloer.R;
import com.solvario.doloer.base.BaseCompatActivity;
import com.solvario.doloer.event.NearbyEvent;
import com.solvario.doloer.event.NotifyEvent;

import de.greenrobot.event.EventBus;

public class SelectPeopleActivity extends BaseCompatActivity
        implements
        GsonCallback<RespBase>,
        View.OnClickListener {

    LinearLayout ll_back;
    RadioGroup rg_sex, rg_gametype;
    LinearLayout ll_select;
    /**
     * Codes read back from the checked radio buttons; both stay null until checkSex and
     * checkGameType run, which happens only on the select tap.
     */
    String mSex, mGameType;
    RelativeLayout rl_topbar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentLayout() {
        setContentView(R.layout.find_activity_select_people);
    }

    @Override
    public void beforeInitView() {
    }

    @Override
    public void initView() {
        ll_back = findView(this, R.id.select_peoplenearby_ll_back);
        ll_select = findView(this, R.id.select_peoplenearby_ll_select);
        rg_sex = findView(this, R.id.select_peoplenearby_rg_sex);
        rg_gametype = findView(this, R.id.select_peoplenearby_rg_gametype);
        rl_topbar = findView(this, R.id.rl_topbar);
    }

    /**
     * Expects "selectParams" to split into at least two entries, the sex code first and the game
     * code second; a code other than "10", "20" or "00" leaves that group unchecked. The game
     * group's first two positions are in the opposite order to the sex group, so "20" checks
     * position 0 there, matching checkGameType.
     */
    @Override
    public void afterInitView(Bundle savedInstanceState) {
        //修改顶栏的主题
        changeTheme(SPUtil.get(this, "game_type", "20"));
        // 获取上一界面传递进来的数据
        String[] selectParams = StringUtil.splitString(getIntent().getStringExtra("selectParams"));
        //关于性别的选择
        if (selectParams[0].equalsIgnoreCase("10")) {
            RadioButton radiobutton = (RadioButton) rg_sex.getChildAt(0);
            radiobutton.setChecked(true);
        } else if (selectParams[0].equalsIgnoreCase("20")) {
            RadioButton radiobutton = (RadioButton) rg_sex.getChildAt(1);
            radiobutton.setChecked(true);
        } else if (selectParams[0].equalsIgnoreCase("00")) {
            RadioButton radiobutton = (RadioButton) rg_sex.getChildAt(2);
            radiobutton.setChecked(true);
        }

        //关于游戏的选择
        if (selectParams[1].equalsIgnoreCase("20")) {
            RadioButton radiobutton = (RadioButton) rg_gametype.getChildAt(0);
            radiobutton.setChecked(true);
        } else if (selectParams[1].equalsIgnoreCase("10")) {
            RadioButton radiobutton = (RadioButton) rg_gametype.getChildAt(1);
            radiobutton.setChecked(true);
        } else if (selectParams[1].equalsIgnoreCase("00")) {
            RadioButton radiobutton = (RadioButton) rg_gametype.getChildAt(2);
            radiobutton.setChecked(true);
        }
    }

    @Override
    public void bindListener() {
        ll_select.setOnClickListener(this);
        ll_back.setOnClickListener(this);
    }

    @Override
    public void onDestroyOpt() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.select_peoplenearby_ll_back:
                finish();
                break;
            case R.id.select_peoplenearby_ll_select:
                // Both groups must be read before the event text is built; with sex at position 2
                // and game at position 1 the posted text is "00,10".
                checkSex();
                checkGameType();
                //发布数据
                EventBus.getDefault().post(new NearbyEvent(mSex + "," + mGameType));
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

    //选中性别
    private void checkSex() {
        // Maps the checked position to a code: 0 to "10", 1 to "20", 2 to "00". Children past
        // position 2 set nothing, and with nothing checked mSex keeps its previous value; every
        // child is cast to RadioButton, so the group must hold only those.
        int len = rg_sex.getChildCount();
        for (int i = 0; i < len; i++) {
            RadioButton radiobutton = (RadioButton) rg_sex.getChildAt(i);
            if (radiobutton.isChecked()) {
                switch (i) {
                    case 0:
                        mSex = "10";
                        break;
                    case 1:
                        mSex = "20";
                        break;
                    case 2:
                        mSex = "00";
                        break;
                    default:
                        break;
                }
            }
        }
    }

    //选中游戏
    private void checkGameType() {
        // Same scan as checkSex, but positions 0 and 1 map to "20" and "10", the reverse of the
        // sex group, so position 2 ("00") is the only one whose code matches.
        int len = rg_gametype.getChildCount();
        for (int i = 0; i < len; i++) {
            RadioButton radiobutton = (RadioButton) rg_gametype.getChildAt(i);
            if (radiobutton.isChecked()) {
                switch (i) {
                    case 0:
                        mGameType = "20";
                        break;
                    case 1:
                        mGameType = "10";
                        break;
                    case 2:
                        mGameType = "00";
                        break;
                    default:
                        break;
                }
            }
        }
    }

    //切换游戏主题的EventBus事件
    @Override
    public void onEventMainThread(NotifyEvent event) {
        // Only "10" and "20" switch the bar and any other message is ignored; the two separate ifs
        // act like an else-if because one message cannot equal both.
        if (event.getMsg().equals("10")) {
            //修改顶栏为dota背景
            changeTheme("10");
        }
        if (event.getMsg().equals("20")) {
            //修改顶栏为lol背景
            changeTheme("20");
        }
    }

    //修改顶栏的背景
    void changeTheme(String game_type) {
        // A game_type other than "10" or "20" leaves the current background as it is. With nothing
        // stored, the "20" default read in afterInitView selects the second drawable.
        if (game_type.equals("10")) {
            rl_topbar.setBackgroundResource(R.drawable.main_bg_topbar_dota);
        }

        if (game_type.equals("20")) {
            rl_topbar.setBackgroundResource(R.drawable.main_bg_topbar_lol);
        }
    }

}
