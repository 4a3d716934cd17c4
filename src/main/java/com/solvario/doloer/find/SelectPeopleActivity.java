/*
 * Lets the user choose sex and game-type filters for the nearby-user list. afterInitView splits
 * the "selectParams" extra ("sex,gameType") and checks the matching radio button in each group. On
 * confirm, checkSex and checkGameType turn the checked child index back into a code. The pair is
 * then posted as a NearbyEvent and the screen closes. In both groups index 0 maps to "10", index 1
 * to "20" and index 2 to "00", so the button order in the layout must follow that order. The
 * GsonCallback methods are empty, since this screen sends no requests.
 */
package com.solvario.doloer.find;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.core.util.StringUtil;
import com.core.util.network.GsonCallback;
import com.core.util.network.RespBase;
import com.solvario.doloer.R;
import com.solvario.doloer.base.BaseCompatActivity;
import com.solvario.doloer.event.NearbyEvent;

import de.greenrobot.event.EventBus;

/**
 * ClassName: SelectPeopleActivity
 * description： 周边用户筛选
 */
public class SelectPeopleActivity extends BaseCompatActivity
implements GsonCallback<RespBase>, OnClickListener {

	LinearLayout ll_back,ll_select;
	RadioGroup rg_sex,rg_gametype;
	/**
	 * Start as null and are set only by checkSex and checkGameType; if a group has nothing
	 * checked, its part of the posted message reads "null".
	 */
	String mSex,mGameType;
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
		ll_back = findView(SelectPeopleActivity.this, R.id.select_peoplenearby_ll_back);
		ll_select = findView(SelectPeopleActivity.this, R.id.select_peoplenearby_ll_select);
		rg_sex= findView(SelectPeopleActivity.this, R.id.select_peoplenearby_rg_sex);
		rg_gametype= findView(SelectPeopleActivity.this, R.id.select_peoplenearby_rg_gametype);
		
	}

	@Override
	public void afterInitView(Bundle savedInstanceState) {
		// Expects at least two comma-separated parts; a code other than "10", "20" or "00" leaves
		// that group as the layout defines it.
		String [] selectParams = StringUtil.splitString(getIntent().getStringExtra("selectParams"));
		if(selectParams[0].equalsIgnoreCase("10")){
			RadioButton radiobutton = (RadioButton)rg_sex.getChildAt(0);
			radiobutton.setChecked(true);
		}else if(selectParams[0].equalsIgnoreCase("20")){
			RadioButton radiobutton = (RadioButton)rg_sex.getChildAt(1);
			radiobutton.setChecked(true);
		}else if(selectParams[0].equalsIgnoreCase("00")){
			RadioButton radiobutton = (RadioButton)rg_sex.getChildAt(2);
			radiobutton.setChecked(true);
		}
		if(selectParams[1].equalsIgnoreCase("10")){
			RadioButton radiobutton = (RadioButton)rg_gametype.getChildAt(0);
			radiobutton.setChecked(true);
		}else if(selectParams[1].equalsIgnoreCase("20")){
			RadioButton radiobutton = (RadioButton)rg_gametype.getChildAt(1);
			radiobutton.setChecked(true);
		}else if(selectParams[1].equalsIgnoreCase("00")){
			RadioButton radiobutton = (RadioButton)rg_gametype.getChildAt(2);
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
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.select_peoplenearby_ll_back:
			this.finish();
			break;
		case R.id.select_peoplenearby_ll_select:
			// Both codes must be read from the radio groups before posting, because the event
			// carries them as a single string.
			checkSex();
			checkGameType();
			// For example, the second sex button and the first game button post "20,10".
			EventBus.getDefault().post(new NearbyEvent(mSex+","+ mGameType)); 
			this.finish();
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

	/**
	 * Every child of rg_sex must be a RadioButton, or the cast throws ClassCastException; the
	 * checked child's index picks the code.
	 */
	private void checkSex() {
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
	/**
	 * Same index-to-code mapping as checkSex, applied to the game-type group.
	 */
	private void checkGameType() {
		int len = rg_gametype.getChildCount();
		for (int i = 0; i < len; i++) {
			RadioButton radiobutton = (RadioButton) rg_gametype.getChildAt(i);
			if (radiobutton.isChecked()) {
				switch (i) {
				case 0:
					mGameType = "10";
					break;
				case 1:
					mGameType = "20";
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

}
