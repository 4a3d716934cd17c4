/*
 * Checks under Robolectric the core helpers that screens rely on: SPUtil storage, StringUtil
 * parsing and hashing, QuickAdapter over a live list, BeanHelper signing, VolleyHelper failure
 * handling with its progress dialogs, and shared request queues with a bounded image disk cache.
 * Every test uses the application context. The network test posts to a loopback port and expects
 * each request to fail.
 */
package com.core.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.widget.TextView;

import com.core.util.network.GsonCallback;
import com.core.util.network.RespBase;
import com.core.util.network.VolleyHelper;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.solvario.doloer.TestSupport;
import com.solvario.doloer.base.BeanHelper;
import com.solvario.doloer.view.commonadapter.BaseAdapterHelper;
import com.solvario.doloer.view.commonadapter.QuickAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void spUtilKeepsTheTypeOfAValue() {
        SPUtil.put(ctx, "isFirstRun", false);
        // The stored type follows the value: false stored as a boolean reads back as false even
        // though the default passed here is true.
        boolean stored = SPUtil.get(ctx, "isFirstRun", true);
        assertFalse(stored);
        // A key never written yields the default.
        assertEquals(Boolean.TRUE, SPUtil.get(ctx, "isFirstLogin", true));
        SPUtil.put(ctx, "cust_id", "42");
        assertEquals("42", SPUtil.get(ctx, "cust_id", ""));
        SPUtil.remove(ctx, "cust_id");
        assertEquals("none", SPUtil.get(ctx, "cust_id", "none"));
    }

    @Test
    public void toIntGivesTheDefaultForNullOrGarbage() {
        // Null, non-numeric and empty text all give 0, unless a second argument sets another
        // default, as 4 does below.
        assertEquals(0, StringUtil.toInt(null));
        assertEquals(0, StringUtil.toInt("abc"));
        assertEquals(0, StringUtil.toInt(""));
        assertEquals(12, StringUtil.toInt("12"));
        assertEquals(4, StringUtil.toInt("x", 4));
    }

    @Test
    public void jointMd5HashesThePartsInOrder() {
        // md5("123456")
        assertEquals("E10ADC3949BA59ABBE56E057F20F883E", StringUtil.jointMD5ToUpperCase("123", "456"));
        // The parts are joined before hashing, so their order changes the result, and a null part
        // is skipped: "a", null, "b" hashes like "ab".
        assertNotEquals(StringUtil.jointMD5ToUpperCase("123", "456"), StringUtil.jointMD5ToUpperCase("456", "123"));
        assertEquals(StringUtil.md5("ab").toUpperCase(), StringUtil.jointMD5ToUpperCase("a", null, "b"));
        // md5 itself returns lowercase hex; only the joint form is upper-cased.
        assertEquals("e10adc3949ba59abbe56e057f20f883e", StringUtil.md5("123456"));
    }

    @Test
    public void quickAdapterShowsTheCallersList() {
        List<String> data = new ArrayList<String>();
        // The adapter is built over the still empty list; rows added afterwards are counted
        // because it keeps that list itself.
        QuickAdapter<String> adapter = new QuickAdapter<String>(ctx, android.R.layout.simple_list_item_1, data) {
            @Override
            protected void convert(BaseAdapterHelper helper, String item) {
                helper.setText(android.R.id.text1, item + "@" + helper.getPosition());
            }
        };
        data.add("a");
        data.add("b");
        assertEquals(2, adapter.getCount());
        assertEquals("b", adapter.getItem(1));
        // simple_list_item_1's root is the text1 TextView, so the returned row is that view; a
        // null convertView forces a fresh inflate.
        TextView row = (TextView) adapter.getView(1, null, null);
        assertEquals("b@1", row.getText().toString());
        // a recycled row shows the new position
        assertEquals("a@0", ((TextView) adapter.getView(0, row, null)).getText().toString());
        data.clear();
        assertEquals(0, adapter.getCount());
    }

    @Test
    public void theListHelperSignsTheValueAfterTheList() {
        List<String> ids = Arrays.asList("7", "8");
        // The two requests differ only in the value after the list, so differing valid_code values
        // show that value is part of what is signed.
        assertNotEquals(BeanHelper.getReq(ctx, 2, "ids", ids, "a", "1", "b", "2").get("valid_code"),
                BeanHelper.getReq(ctx, 2, "ids", ids, "a", "1", "b", "3").get("valid_code"));
    }

    @Test
    public void failedRequestsReachTheCallerAndCloseTheDialog() throws Exception {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        final List<Object> failed = new ArrayList<Object>();
        VolleyHelper.getInstance(screen).httpPost(1, "http://127.0.0.1:1/services/x", new Object(), RespBase.class,
                new GsonCallback<RespBase>() {
                    public void onSuccess(int requestCode, RespBase data) {}
                    public void onFailed(int requestCode, RespBase data) {
                        failed.add(data.isSuccess() + data.getDescription() + data.getResultData());
                    }
                }, true);
        TestSupport.await(() -> failed.size() == 1);
        // The failure result reads as isSuccess false, then a fixed description, then an empty
        // resultData list.
        assertEquals("false网络连接失败[]", failed.get(0));
        // The progress dialog opened for the request is closed by the time the failure is
        // delivered.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        VolleyHelper.getInstance(screen).uploadFile(2, "http://127.0.0.1:1/services/up", String.class,
                File.createTempFile("pic", ".png"), new GsonCallback<String>() {
                    public void onSuccess(int requestCode, String data) {}
                    public void onFailed(int requestCode, String data) {
                        failed.add(data);
                    }
                }, true);
        ProgressDialog upload = (ProgressDialog) ShadowDialog.getLatestDialog();
        // The upload dialog shows at once, before any looper idling, and must be closed once the
        // failure arrives.
        assertTrue(upload.isShowing());
        TestSupport.await(() -> failed.size() == 2);
        assertFalse(upload.isShowing());
    }

    @Test
    public void helpersShareTheirQueuesAndImagesHaveABoundedCache() {
        VolleyHelper.getInstance(ctx);
        // Counted after a first call, so threads started on first use are excluded; five more
        // calls must not each start new threads.
        int threads = Thread.activeCount();
        for (int i = 0; i < 5; i++) VolleyHelper.getInstance(ctx);
        assertTrue(Thread.activeCount() < threads + 5);
        // An LruDiskCache keeps the image disk cache bounded in size.
        assertTrue(ImageLoader.getInstance().getDiskCache() instanceof LruDiskCache);
    }
}
