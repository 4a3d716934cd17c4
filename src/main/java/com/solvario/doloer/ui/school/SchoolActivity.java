/*
 * Shows the user's school page from one detail request, using the stored customer and school ids.
 * The header, up to two featured club tiles and a horizontal strip of club icons are all filled
 * from the first record of the response. query_school_detail sends the request with this activity
 * as the callback, so the result arrives in onSuccess or onFailed under QUERY_SCHOOL_DETAIL.
 * onSuccess sets assId1 and assId2, and onClick later reads assId1 to choose which screen the
 * first tile opens. Incoming NotifyEvent messages can swap the top bar background.
 */
package com.solvario.doloer.ui.school;

import com.solvario.doloer.base.Constant;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.core.view.HorizontalListView;
import com.core.view.RoundImageView;
import com.solvario.doloer.R;
import com.solvario.doloer.base.BaseCompatActivity;
import com.solvario.doloer.base.BeanHelper;
import com.solvario.doloer.bean.SchoolLvCorpsList;
import com.solvario.doloer.bean.SchoolRespSchoolDetail;
import com.solvario.doloer.config.AppConfig;
import com.solvario.doloer.event.NotifyEvent;
import com.solvario.doloer.ui.ass.AssActivity;
import com.solvario.doloer.ui.ass.NoAssActivity;
import com.solvario.doloer.ui.me.AddRoleActivity;
import com.solvario.doloer.utils.DialogHelper;
import com.solvario.doloer.view.commonadapter.BaseAdapterHelper;
import com.solvario.doloer.view.commonadapter.QuickAdapter;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.L;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SchoolActivity extends BaseCompatActivity implements GsonCallback<RespBase>,
		OnClickListener {
	LinearLayout ll_back;
	RoundImageView riv_school_icon, riv_corps_pic1, riv_corps_pic2;
	RelativeLayout rl_topbar,rl_ass1, rl_ass2,
	rl_mycorps;
	TextView school_nm, school_num, corps_num,tv_corps_nm1,tv_corps_nm2;
	HorizontalListView mHorizontalListView;
	/**
	 * assId1 and assId2 start empty and stay empty until a detail response lists clubs; onClick
	 * treats an empty assId1 as meaning there is no club to open.
	 */
	String cust_id, school_id, assId1 = "", assId2 = "";
	/**
	 * Backing list for the horizontal strip; onSuccess replaces this reference with the response's
	 * corps list instead of copying items into it.
	 */
	private List<SchoolLvCorpsList> mDatas = new ArrayList<SchoolLvCorpsList>();
	private QuickAdapter<SchoolLvCorpsList> mAdapter;

	// 网络请求
	VolleyHelper mV;

	/**
	 * Request code given to httpPost and matched in onSuccess and onFailed to route this response.
	 */
	static final int QUERY_SCHOOL_DETAIL = 0x100;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void setContentLayout() {
		setContentView(R.layout.school_activity_school);
	}

	@Override
	public void beforeInitView() {
		// Both ids fall back to "1" when nothing is stored under their keys.
		cust_id = SPUtil.get(this, "cust_id", "1");
		school_id = SPUtil.get(this, "school_id", "1");
		mV = VolleyHelper.getInstance(this);
		// onSuccess writes to views that initView looks up, so those views must be found before a
		// response is delivered.
		query_school_detail();
	}

	@Override
	public void initView() {
		ll_back = findView(this, R.id.ll_back);
		rl_topbar = findView(this, R.id.rl_topbar);
		riv_school_icon = findView(this, R.id.school_icon);
		riv_corps_pic1 = findView(this, R.id.riv_corps_pic1);
		riv_corps_pic2 = findView(this, R.id.riv_corps_pic2);
		rl_ass1 = findView(this, R.id.rl_ass1);
		rl_ass2 = findView(this, R.id.rl_ass2);
		rl_mycorps = findView(this, R.id.rl_mycorps);
		school_nm = findView(this, R.id.school_nm);
		school_num = findView(this, R.id.school_num);
		corps_num = findView(this, R.id.corps_num);
		tv_corps_nm1=findView(this, R.id.tv_corps_nm1);
		tv_corps_nm2=findView(this, R.id.tv_corps_nm2);
		mHorizontalListView = findView(this,
				R.id.horizontalLv_corpslist);

	}

	@Override
	public void afterInitView(Bundle savedInstanceState) {
	}

	@Override
	public void bindListener() {
		ll_back.setOnClickListener(this);
		rl_ass1.setOnClickListener(this);
		// Only the back button, the first club tile and the my-clubs row get a click listener
		// here.
		rl_mycorps.setOnClickListener(this);
	}

	@Override
	public void onDestroyOpt() {
	}

	@Override
	public void onEventMainThread(NotifyEvent event) {
		// Only the messages "10" and "20" change the theme; any other message leaves the page as
		// it is.
		if (event.getMsg().equals("10")) {
			changeTheme("10");
		}
		if (event.getMsg().equals("20")) {
			changeTheme("20");
		}
	}

	/**
	 * A game_type other than "10" or "20" leaves the top bar background unchanged.
	 */
	void changeTheme(String game_type) {
		if (game_type.equals("10")) {
			rl_topbar.setBackgroundResource(R.drawable.main_bg_topbar_dota);
		}
		if (game_type.equals("20")) {
			rl_topbar.setBackgroundResource(R.drawable.main_bg_topbar_lol);
		}
	}

	// 学校首页
	private void query_school_detail() {
		// With no network, a toast is shown and no request is sent, so the views keep their layout
		// defaults.
		if (NetUtil.getNetworkState(this) == NetUtil.NETWORK_NONE) {
			T.simpleShow(this, "无网络连接");
		} else {
			// The array is read as key, value pairs, here cust_id and school_id.
			Map<String, Object> params = BeanHelper.getReq(this,
					new String[] { "cust_id", cust_id, "school_id", school_id });
			L.i("schoolPrams", params.toString());
			T.show(this, params.toString(), 2000);
			// The reply comes back to this activity's onSuccess or onFailed tagged with
			// QUERY_SCHOOL_DETAIL.
			mV.httpPost(QUERY_SCHOOL_DETAIL,
					Constant.web.getSchoolDetail,
					params, RespBase.class, this, true);
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.rl_ass1:
		    T.show(this, assId1, 2000);
			// When ass_id equals its default "11" (either nothing is stored or "11" is stored),
			// the first branch runs. Any other stored value always opens AssActivity with is_yn
			// "Y".
			if (SPUtil.get(this, "ass_id", "11").equals("11")) {
			    // If the tile's label still reads 本校社团, NoAssActivity opens only when assId1 is
			    // empty, and a non-empty id opens nothing. Any other label opens AssActivity with
			    // is_yn "N".
			    if(tv_corps_nm1.getText().toString().equals("本校社团")){
			    	if(assId1.equals("")){
			    		intent = new Intent(this, NoAssActivity.class);
						startActivity(intent);
			    	}
			    }else{
			    	intent = new Intent(this, AssActivity.class);
					intent.putExtra("corps_id", assId1);
					intent.putExtra("is_yn", "N");
					startActivity(intent);
			    }
			} else {
				intent = new Intent(this, AssActivity.class);
				intent.putExtra("corps_id", assId1);
				intent.putExtra("is_yn", "Y");
				startActivity(intent);
			}
			break;
		case R.id.rl_mycorps:
			// A user with no stored part_id is asked to bind a game role first. The positive
			// button opens AddRoleActivity and the negative button only closes the dialog.
			if (StringUtil.isEmpty(SPUtil.get(this, "part_id", ""))) {
				DialogHelper.showDialog(
						this,
						"提醒",
						"请至少绑定一个游戏角色\n这样才能体验本功能", "我再看看",
						"快去绑定", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								startActivity(new Intent(
										SchoolActivity.this,
										AddRoleActivity.class));
								dialog.dismiss();
							}
						}, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
			} else {
				startActivity(new Intent(this, SchoolCorpsListActivity.class));
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onSuccess(int reqcode, RespBase result) {
		switch (reqcode) {
		case QUERY_SCHOOL_DETAIL:
			List<SchoolRespSchoolDetail> schoolDetailList = JsonUtil.jsonToList(
					result.getResultData().toString(),
					new TypeToken<List<SchoolRespSchoolDetail>>() {
					}.getType());
			// Only index 0 of the response is read, so the response must hold at least one record.
			school_nm.setText(schoolDetailList.get(0).getSchool_nm());
			school_num.setText(schoolDetailList.get(0).getCust_count() + "人");
			ImageLoader.getInstance().displayImage(
					schoolDetailList.get(0).getSchool_icon(), riv_school_icon,
					AppConfig.DEFAULT_IMG_OPTIONS_PERSON);
			// getCorps_count is shown as given here; the same value is parsed with
			// StringUtil.toInt further down to decide whether the strip is rebuilt.
			corps_num.setText(schoolDetailList.get(0).getCorps_count());
			L.i("schoolResp", schoolDetailList.get(0).getSchool_nm()+"||"+schoolDetailList.get(0).getCust_count());
			T.show(this, result.getResultData().toString()+"||"+schoolDetailList.get(0).getSchool_nm()+"||"+schoolDetailList.get(0).getCust_count(), 2000);
			// 显示社团轮播
			if (!schoolDetailList.get(0).getAsslist().isEmpty()) {
				if (schoolDetailList.get(0).getAsslist().size() == 1) {
					ImageLoader.getInstance().displayImage(
							schoolDetailList.get(0).getAsslist().get(0)
									.getCorps_icon(), riv_corps_pic1,
							AppConfig.DEFAULT_IMG_OPTIONS_PERSON);
					tv_corps_nm1.setText(schoolDetailList.get(0).getAsslist().get(0).getCorps_nm());
					rl_ass2.setVisibility(View.GONE);
					assId1 = schoolDetailList.get(0).getAsslist().get(0)
							.getCorps_id();
				} else if (schoolDetailList.get(0).getAsslist().size() == 2) {
					ImageLoader.getInstance().displayImage(
							schoolDetailList.get(0).getAsslist().get(0)
									.getCorps_icon(), riv_corps_pic1,
							AppConfig.DEFAULT_IMG_OPTIONS_PERSON);
					ImageLoader.getInstance().displayImage(
							schoolDetailList.get(0).getAsslist().get(1)
									.getCorps_icon(), riv_corps_pic2,
							AppConfig.DEFAULT_IMG_OPTIONS_PERSON);
					tv_corps_nm1.setText(schoolDetailList.get(0).getAsslist().get(0).getCorps_nm());
					tv_corps_nm2.setText(schoolDetailList.get(0).getAsslist().get(1).getCorps_nm());
					rl_ass2.setVisibility(View.VISIBLE);
					assId1 = schoolDetailList.get(0).getAsslist().get(0)
							.getCorps_id();
					assId2 = schoolDetailList.get(0).getAsslist().get(1)
							.getCorps_id();
				}
			}

			// 显示本校社团列表
			if (mDatas != null) {
				mDatas.clear();
			}
			// The strip is rebuilt only when the count parses to a positive number. For a count of
			// 0, the cleared list remains and the previous adapter stays set.
			if (StringUtil.toInt(schoolDetailList.get(0).getCorps_count()) > 0) {
				mDatas = schoolDetailList.get(0).getCorpslist();
				// Each strip cell shows only the club icon, loaded from its URL with the list
				// image options.
				mAdapter = new QuickAdapter<SchoolLvCorpsList>(this,
						R.layout.school_item_corpslist, mDatas) {
					@Override
					protected void convert(BaseAdapterHelper helper,
							SchoolLvCorpsList item) {
						helper.setImageUrl(R.id.riv_corps_icon,
								item.getCorps_icon(),
								AppConfig.DEFAULT_IMG_INFO_LIST);
					}
				};
				mHorizontalListView.setAdapter(mAdapter);
			}
			break;
		}
	}

	@Override
	public void onFailed(int reqcode, RespBase result) {
		switch (reqcode) {
		case QUERY_SCHOOL_DETAIL:
			// The failure toast shows the server's result data as text.
			T.simpleShow(this, result.getResultData().toString());
			break;
		}
	}
}
