package com.core.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * A stable id for this device that needs no permission: the upper-case MD5 of ANDROID_ID and the
 * build's board, brand, device, manufacturer, model and product.
 */
public class GetDeviceId {

    private final Context mContext;

    public GetDeviceId(Context context) {
        mContext = context;
    }

    public String getCombinedId() {
        String androidId = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        return StringUtil.jointMD5ToUpperCase(androidId, Build.BOARD, Build.BRAND, Build.DEVICE,
                Build.MANUFACTURER, Build.MODEL, Build.PRODUCT);
    }
}
