/*
 * Reports whether the device is connected and how, and offers a dialog that leads to the system
 * wireless settings. getNetworkState classifies the active network through ConnectivityManager,
 * and isNetworkConnected builds on it. The dialog is separate from both.
 */
package com.core.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

public class NetUtil {

    public static final int NETWORK_NONE = 0;
    public static final int NETWORK_WIFI = 1;
    public static final int NETWORK_MOBILE = 2;

    /**
     * 0 = no connected network, 1 = Wi-Fi, 2 = any other connected network.
     */
    public static int getNetworkState(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service is handled the same as having no active network, so the
        // result is NETWORK_NONE rather than a crash.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        // Any connected type other than Wi-Fi is reported as NETWORK_MOBILE.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NETWORK_WIFI : NETWORK_MOBILE;
    }

    public static boolean isNetworkConnected(Context context) {
        return getNetworkState(context) != NETWORK_NONE;
    }

    /**
     * Asks the user to open the system network settings. context must be an Activity.
     */
    public static void netWorkSettingAlert(final Context context) {
        // The builder shows the dialog at once; Cancel has no listener, so it only dismisses the
        // dialog.
        new AlertDialog.Builder(context)
                .setTitle("网络设置提示")
                .setMessage("网络连接不可用，是否进行设置？")
                .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        context.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
