/*
 * Throttles clicks: isFastClick reports true for any call within 300 ms of the last accepted
 * click.
 */
package com.core.util;

public class Utils {

    public static final int MIN_CLICK_DELAY_TIME=300;
    private static long lastClickTime =0;
    /**
     * 是否快速点击
     */
    public static synchronized boolean isFastClick() {//防止多次短时间快速点击
        long curClickTime = System.currentTimeMillis();
        // Rejected calls keep lastClickTime, e.g. accepted at 1000, 1200 gives true, 1400 gives
        // false.
        if ((curClickTime-lastClickTime )< MIN_CLICK_DELAY_TIME){
            return true;
        }
        lastClickTime  = curClickTime;
        return false;
    }
}
