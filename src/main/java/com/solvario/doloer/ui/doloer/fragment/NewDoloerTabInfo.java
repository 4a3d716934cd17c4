/*
 * Fragment that shows four category tabs over a news/activity list, plus an auto-rotating image
 * banner. Setup sends a first list request and a banner request. List responses come back through
 * onSuccess/onFailed, told apart only by request code, and each one rebuilds the list adapter over
 * the shared mDatas. For category "00", a row tap may send a second request (QUERY_INFO_URL) to
 * fetch a detail URL before InfoDetailActivity opens. The banner callback builds the pages, dots
 * and ViewPager, then starts a scheduler whose ScrollTask advances pages through a Handler;
 * onDestroyView stops that scheduler.
 */
package com.solvario.doloer.ui.doloer.fragment;

import com.solvario.doloer.base.Constant;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.core.util.network.VolleyJsonCallback;
import com.core.view.NoScrollListView;
import com.solvario.doloer.R;
import com.solvario.doloer.base.BaseCompatFragment;
import com.solvario.doloer.base.BeanHelper;
import com.solvario.doloer.bean.BannerInfo;
import com.solvario.doloer.bean.DoloerRespInfoList;
import com.solvario.doloer.bean.DoloerRespInfoUrl;
import com.solvario.doloer.bean.FindActivityListBean;
import com.solvario.doloer.config.AppConfig;
import com.solvario.doloer.ui.doloer.InfoDetailActivity;
import com.solvario.doloer.ui.me.AddRoleActivity;
import com.solvario.doloer.utils.DialogHelper;
import com.solvario.doloer.view.commonadapter.BaseAdapterHelper;
import com.solvario.doloer.view.commonadapter.QuickAdapter;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements GsonCallback so that mV can deliver every typed response here, with the integer
 * request code given when the request was sent as the only way to tell responses apart.
 */
@SuppressLint("ValidFragment")
public class NewDoloerTabInfo extends BaseCompatFragment implements GsonCallback<RespBase>, OnClickListener {

    /**
     * Assigned in beforeInitView; every query method calls through it, so no request may be sent
     * before that assignment.
     */
    VolleyHelper mV;

    NoScrollListView lv_info;

    /**
     * Sent as a string query parameter together with page_count.
     */
    String page_size = "20";

    /**
     * Starts at 1 and is only read in this class, so each list query asks for page 1 with size
     * "20".
     */
    int page_count = 1;
    String mInfoId;

    // 发送请求的标识
    int QUERY_INFO_LIST = 0x100;
    int QUERY_INFO_URL = 0x101;
    int QUERY_BANNER_LIST = 0x111;

    /**
     * The codes only need to differ from one another, because onSuccess compares reqcode against
     * each in turn; category "00" replies arrive under this code rather than QUERY_INFO_LIST.
     */
    int QUERY_INFO_MATCH = 0x11;
    private QuickAdapter<DoloerRespInfoList> mAdapter;
    private String activity_id, activity_type, game_type;

    /**
     * Single backing list shared by every adapter this class creates; each list response clears
     * and refills it in place rather than replacing it.
     */
    private List<DoloerRespInfoList> mDatas = new ArrayList<DoloerRespInfoList>();
    private List<FindActivityListBean> fDatas = new ArrayList<FindActivityListBean>();
    /**
     * Banner entries from the latest banner response, cleared before each refill.
     */
    private List<BannerInfo> bDatas = new ArrayList<BannerInfo>();
    private boolean isVisible = false;

    private boolean isPullDown = false;
    /**
     * onFailed swaps in its placeholder adapter only while this is false.
     */
    private boolean isPullUp = false;

    public static NewDoloerTabInfo getInstance() {
        return new NewDoloerTabInfo();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container; the fragment framework attaches the
        // returned view itself.
        return inflater.inflate(R.layout.new_doloer_fragment_tab_info, null);
    }

    @Override
    public void beforeInitView() {
        this.mV = VolleyHelper.getInstance(getActivity());
        // Type "00" is routed by query_info_list to the match endpoint, so the first list shown is
        // built by the QUERY_INFO_MATCH branch of onSuccess.
        query_info_list("00", page_count + "", page_size);// 发送赛事资讯信息列表查询请求
        query_banner_list();// 发送banner信息列表查询请求
    }

    // ------------------------------------------资讯模块---------------
    private int[] infoType = {R.id.menu_title_1, R.id.menu_title_2, R.id.menu_title_3, R.id.menu_title_4};// 四个类型的标题
    /**
     * Parallel to infoType: index i in both arrays belongs to the same tab, and onClick relies on
     * this to recolour a title and its underline together.
     */
    private int[] infoSubscript = {R.id.menu_1, R.id.menu_2, R.id.menu_3, R.id.menu_4};// 四个类型下标
    private TextView[] tv_menu = new TextView[4];// 四个标题数组
    private View[] v_menu = new View[4];// 四个下标数组

    @Override
    public void initView() {
        this.lv_info = findView(R.id.doloer_info_lv_info);// 资讯信息展示ListView

        // Each title gets this fragment as its click listener; onClick identifies the tab by
        // comparing view ids against infoType.
        for (int i = 0; i < tv_menu.length; i++) {
            tv_menu[i] = findView(infoType[i]);
            tv_menu[i].setOnClickListener(this);
        }

        for (int i = 0; i < v_menu.length; i++) {
            v_menu[i] = findView(infoSubscript[i]);
        }
    }

    @Override
    public void afterInitView() {

    }

    @Override
    public void bindListener() {
    }

    private ViewPager viewPager;
    private LinearLayout llPointGroup;
    private ScheduledExecutorService scheduledExecutorService;
    @SuppressWarnings("deprecation")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            // Applies the index that ScrollTask or MyPageChangeListener last wrote.
            viewPager.setCurrentItem(currentItem);
        }

    };

    /**
     * Runs on the scheduler thread every 3 seconds and advances the index modulo the page count;
     * with 4 banners, index 3 wraps to 0. It then posts an empty message so the handler applies
     * the new index.
     */
    private class ScrollTask implements Runnable {
        @Override
        public void run() {
            synchronized (viewPager) {
                try {
                    currentItem = (currentItem + 1) % imageViews.size();
                    handler.obtainMessage().sendToTarget();
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Keeps the dot indicators and currentItem in step with the shown page. Example: a swipe from
     * page 0 to page 2 enables dot 2, disables dot 0 and sets currentItem to 2, so the next
     * automatic step goes to page 3.
     */
    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * Starts at 0 to match the ViewPager's initial page.
         */
        private int oldPosition = 0;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            currentItem = position;
            llPointGroup.getChildAt(position).setEnabled(true);
            llPointGroup.getChildAt(oldPosition).setEnabled(false);
            oldPosition = position;
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    /**
     * Pages are the prebuilt ImageViews in imageViews. instantiateItem adds the view and returns
     * that same view as the page key, which is why isViewFromObject compares by identity and
     * destroyItem removes the object it is given.
     */
    private class MyAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return imageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(imageViews.get(position));

            imageViews.get(position).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            return imageViews.get(position);
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(View container) {
        }

        @Override
        public void finishUpdate(View container) {
        }
    }

    /**
     * Replaced by a new list on each banner response; MyAdapter and ScrollTask read this field at
     * call time, so they see the latest list.
     */
    private List<ImageView> imageViews = new ArrayList<ImageView>();

    /**
     * Written from the scheduler thread by ScrollTask and from the main thread by
     * MyPageChangeListener, and read by the handler.
     */
    private int currentItem = 0;

    /**
     * Resets all four tabs to the inactive colours, then highlights the tapped one and queries its
     * type. Tab i maps to type "00", "10", "20" or "30"; for example, tapping menu_title_3 (i = 2)
     * sends "20".
     */
    @Override
    public void onClick(View view) {
        for (int i = 0; i < tv_menu.length; i++) {
            tv_menu[i].setTextColor(Color.parseColor("#c2c2c2"));
            v_menu[i].setBackgroundColor(Color.parseColor("#ffffff"));

            if (view.getId() == infoType[i]) {
                tv_menu[i].setTextColor(Color.parseColor("#2ad273"));
                v_menu[i].setBackgroundColor(Color.parseColor("#2ad273"));

                switch (i) {
                    case 0:
                        query_info_list("00", page_count + "", page_size);// 发送赛事资讯信息列表查询请求
                        break;
                    case 1:
                        query_info_list("10", page_count + "", page_size);// 发送赛事资讯信息列表查询请求
                        break;
                    case 2:
                        query_info_list("20", page_count + "", page_size);// 发送赛事资讯信息列表查询请求
                        break;
                    case 3:
                        query_info_list("30", page_count + "", page_size);// 发送赛事资讯信息列表查询请求
                        break;
                }
            }
        }
    }

    // 资讯查询的基本信息

    @Override
    public void onSuccess(int reqcode, RespBase result) {
        if (reqcode == QUERY_INFO_MATCH) { // 返回资讯信息列表结果正确
            if (!mDatas.isEmpty()) {
                mDatas.clear();
            }
            // The result data is turned back into a string and parsed into a typed list through
            // Gson's TypeToken.
            List<DoloerRespInfoList> list = JsonUtil.jsonToList(result.getResultData().toString(),
                    new TypeToken<List<DoloerRespInfoList>>() {
                    }.getType());
            for (DoloerRespInfoList info : list) {
                mDatas.add(info);
            }
            // A new adapter is built for every response and binds each row's activity picture and
            // name.
            mAdapter = new QuickAdapter<DoloerRespInfoList>(getActivity(), R.layout.new_doloer_item_info, mDatas) {
                @Override
                protected void convert(BaseAdapterHelper helper, final DoloerRespInfoList item) {
                    helper.setImageUrl(R.id.doloer_info_iv_pic, item.getActivity_index_pic(),
                            AppConfig.DEFAULT_IMG_INFO_LIST);
                    helper.setText(R.id.doloer_info_tv_infonm, item.getActivity_nm());
                    helper.setOnClickListener(R.id.doloer_info_rl_item, new OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            // Types "10" and "30" fetch the detail URL at once. Type "20" fetches
                            // it directly when game_type is "30"; otherwise it needs a non-empty
                            // "part_id" stored through SPUtil, and if that is missing a dialog is
                            // shown instead. Any other type does nothing on tap.
                            if ("10".equals(item.getActivity_type()) || "30".equals(item.getActivity_type())) {
                                query_info_url(item.getActivity_id());
                            } else if ("20".equals(item.getActivity_type())) {
                                if ("30".equals(item.getGame_type())) {
                                    query_info_url(item.getActivity_id());
                                } else {
                                    // 获取一个角色的信息，有角色则可，没角色则不可
                                    if (!StringUtil.isEmpty(SPUtil.get(getActivity(), "part_id", ""))) {
                                        query_info_url(item.getActivity_id());
                                    } else {
                                        // The first listener opens AddRoleActivity and then
                                        // dismisses; the second only dismisses.
                                        DialogHelper.showDialog(getActivity(), "提醒",
                                                "请至少绑定一个游戏角色\n这样才能体验本功能", "我再看看", "快去绑定",
                                                new DialogInterface.OnClickListener() { // 进入绑定新角色
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        startActivity(new Intent(getActivity(), AddRoleActivity.class));
                                                        dialog.dismiss();
                                                    }
                                                }, new DialogInterface.OnClickListener() { // 不绑定新角色
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.dismiss();
                                                    }
                                                }); // 活动绑定角色验证
                                    }
                                }

                            }
                        }
                    });
                }
            };
            lv_info.setAdapter(mAdapter);
        }

        // Replies for categories "10" to "30". The rows show info picture, name and source, and a
        // tap opens InfoDetailActivity directly with the row's own URL; rows with an empty URL
        // ignore taps.
        if (reqcode == QUERY_INFO_LIST) { // 返回资讯信息列表结果正确
            if (!mDatas.isEmpty()) {
                mDatas.clear();
            }
            List<DoloerRespInfoList> list = JsonUtil.jsonToList(result.getResultData().toString(),
                    new TypeToken<List<DoloerRespInfoList>>() {
                    }.getType());
            for (DoloerRespInfoList info : list) {
                mDatas.add(info);
            }
            mAdapter = new QuickAdapter<DoloerRespInfoList>(getActivity(), R.layout.new_doloer_item_info, mDatas) {
                @Override
                protected void convert(BaseAdapterHelper helper, final DoloerRespInfoList item) {
                    System.out.println("----------" + item.getInfo_index_pic());
                    helper.setImageUrl(R.id.doloer_info_iv_pic, item.getInfo_index_pic(),
                            AppConfig.DEFAULT_IMG_INFO_LIST);
                    helper.setText(R.id.doloer_info_tv_infonm, item.getInfo_nm());
                    helper.setText(R.id.doloer_info_tv_infosource, item.getInfo_source());
                    helper.setOnClickListener(R.id.doloer_info_rl_item, new OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(getActivity(), InfoDetailActivity.class);
                            if (!StringUtil.isEmpty(item.getUrl())) {
                                intent.putExtra("Url", item.getUrl());
                                startActivity(intent);
                            }
                        }
                    });
                }
            };
            lv_info.setAdapter(mAdapter);
        }

        // The reply is parsed as a list and only its first element's URL is used; the detail
        // screen opens only when that URL is non-empty.
        if (reqcode == QUERY_INFO_URL) { // 返回资讯信息url结果正确
            List<DoloerRespInfoUrl> list = JsonUtil.jsonToList(result.getResultData().toString(),
                    new TypeToken<List<DoloerRespInfoUrl>>() {
                    }.getType());
            Intent intent = new Intent(getActivity(), InfoDetailActivity.class);
            if (!StringUtil.isEmpty(list.get(0).getUrl())) {
                intent.putExtra("Url", list.get(0).getUrl());
                startActivity(intent);
            }

        }
    }

    @Override
    public void onFailed(int reqcode, RespBase result) {
        if (reqcode == QUERY_INFO_LIST) { // 资讯信息列表查询失败
            T.simpleShow(getActivity(), result.getDescription().toString());
            L.i("TeamFragResultdata", result.getResultData().toString());
            if (!isPullUp) {
                mAdapter = new QuickAdapter<DoloerRespInfoList>(getActivity(), R.layout.doloer_item_info, mDatas) {
                    @Override
                    protected void convert(BaseAdapterHelper helper, DoloerRespInfoList item) {

                    }
                };
                lv_info.setAdapter(mAdapter);
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    // ----------------------赛事资讯模块-------------开始
    // 发送信息资讯信息列表查询请求
    private void query_info_list(String type, String page, String size) {
        // When offline, only a toast is shown and the current list stays as it is.
        if (!NetUtil.isNetworkConnected(getActivity())) {
            T.simpleShow(getActivity(), "无网络连接");
        } else {
            // "00" goes to the match endpoint with only page and size; any other type goes to the
            // info endpoint with the type first, for example {"20", "1", "20"}.
            if ("00".equals(type)) {
                mV.httpGet(
                        QUERY_INFO_MATCH,
                        Constant.web._getDoloerMatch,
                        RespBase.class, this, new String[]{page, size});
            } else {
                mV.httpGet(
                        QUERY_INFO_LIST,
                        Constant.web._getDoloerInfo,
                        RespBase.class, this, new String[]{type, page, size});
            }
        }
    }

    // 发送信息轮播列表查询请求
    private void query_banner_list() {
        // Uses a raw JSONObject callback with request code 0 rather than the GsonCallback path, so
        // banner replies never reach onSuccess.
        if (!NetUtil.isNetworkConnected(getActivity())) {
            T.simpleShow(getActivity(), "无网络连接");
        } else {
            mV.getJSONObject4Get(0, Constant.web.homeBanner,
                    new VolleyJsonCallback() {

                        @Override
                        public void onSuccess(JSONObject result) {
                            // The reply can arrive after the view has been destroyed; returning
                            // here matters because later lines call getView().findViewById.
                            if (getView() == null) {// 页面已销毁
                                return;
                            }
                            String data = "";
                            try {
                                // On a JSONException the stack trace is printed and parsing
                                // carries on with the empty string.
                                data = result.getString("resultData");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            List<BannerInfo> list = JsonUtil.jsonToList(data, new TypeToken<List<BannerInfo>>() {
                            }.getType());

                            bDatas.clear();
                            for (BannerInfo banner : list) {
                                bDatas.add(banner);
                            }

                            // A new list is built so the adapter created below sees only these
                            // pages. Images load asynchronously and each one becomes the page
                            // background once its bitmap arrives; an empty index_pic leaves that
                            // page blank.
                            imageViews = new ArrayList<ImageView>();
                            for (int i = 0; i < bDatas.size(); i++) {
                                ImageView imageView = new ImageView(getActivity());
                                final ImageView finImageView = imageView;
                                if (!bDatas.get(i).getIndex_pic().equals("")) {
                                    ImageLoader.getInstance().loadImage(bDatas.get(i).getIndex_pic(),
                                            new SimpleImageLoadingListener() {
                                                @Override
                                                public void onLoadingComplete(String imageUri, View view,
                                                                              Bitmap loadedImage) {
                                                    if (loadedImage != null) {
                                                        BitmapDrawable bd = new BitmapDrawable(loadedImage);
                                                        finImageView.setBackgroundDrawable(bd);
                                                    }
                                                }
                                            });
                                }
                                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                imageViews.add(imageView);
                            }
                            // Adds one dot per page, 10×10 pixels with 10-pixel margins, each
                            // starting disabled; MyPageChangeListener enables the dot of the
                            // selected page.
                            llPointGroup = (LinearLayout) getView().findViewById(R.id.ll_point_group);
                            for (int i = 0; i < imageViews.size(); i++) {
                                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(10, 10);

                                View dot = new View(getActivity());
                                dot.setBackgroundResource(R.drawable.point_background);

                                params.setMargins(10, 10, 10, 10);
                                dot.setLayoutParams(params);

                                dot.setEnabled(false);
                                llPointGroup.addView(dot);
                            }
                            viewPager = (ViewPager) getView().findViewById(R.id.vp);
                            viewPager.setAdapter(new MyAdapter());
                            viewPager.setOnPageChangeListener(new MyPageChangeListener());

                            // Single-thread scheduler: the first ScrollTask run comes after 1
                            // second, then one run every 3 seconds.
                            scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
                            // 每3秒钟切换一次图片显示
                            scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, 3, TimeUnit.SECONDS);
                        }
                    });
        }
    }

    // 发送信息资讯信息url查询请求
    private void query_info_url(String info_id) {
        // The parameters are built by BeanHelper.getReq with info_id, and the reply arrives in
        // onSuccess as QUERY_INFO_URL.
        if (!NetUtil.isNetworkConnected(getActivity())) {
            T.simpleShow(getActivity(), "无网络连接");
        } else {
            // 请求参数
            Map<String, Object> params = BeanHelper.getReq(getActivity(), "info_id", info_id);
            mV.httpPost(QUERY_INFO_URL, Constant.web.getInfoUrl, params,
                    RespBase.class, this, true);
        }
    }

    @Override
    public void startActivity(Intent intent) {
        // Delegates unchanged to the fragment's own startActivity.
        super.startActivity(intent);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The scheduler stays null if no banner reply arrived; shutdown stops further ScrollTask
        // runs, so no more page changes are posted once the view is gone.
        if (scheduledExecutorService != null) {// 停止轮播
            scheduledExecutorService.shutdown();
        }
    }
    // ----------------------赛事资讯模块-------------结束

}
