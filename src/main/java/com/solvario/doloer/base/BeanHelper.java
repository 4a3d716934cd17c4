/*
 * Builds request parameter maps from the caller's key/value pairs plus platform, OS version, app
 * version and uuid read through SPUtil. It also adds a valid_code computed from the values in
 * argument order followed by those same fields.
 */
package com.solvario.doloer.base;

import android.content.Context;

import com.core.util.SPUtil;
import com.core.util.StringUtil;
import com.core.util.T;
import com.solvario.doloer.BuildConfig;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BeanHelper {
    /**
     * 通用公共数据组建
     * @param paramKeyValues
     */
    public static Map<String, Object> getReq(Context context, String... paramKeyValues){
        Map<String, Object> param = new HashMap<String, Object>();
        String              validParam        = "";
        // paramKeyValues alternates key and value; an odd length throws
        // ArrayIndexOutOfBoundsException at paramKeyValues[i + 1]. Only the values feed
        // validParam, not the keys, so their order changes valid_code.
        for (int i = 0; i < paramKeyValues.length; i += 2)
        {
            param.put(paramKeyValues[i], paramKeyValues[i + 1]);
            validParam = StringUtil.jointString(validParam, paramKeyValues[i + 1]);
        }
        param.put("app_platform", Constant.app_platform.ANDROID);
        param.put("appos_version", SPUtil.get(context, "appos_version", "null"));
        param.put("app_version", SPUtil.get(context, "app_version", "null"));
        param.put("uuid", SPUtil.get(context, "uuid", "null"));
        // Each stored field is read with "null" as the default passed to SPUtil.get, and the fixed
        // trailing string is the last part joined into the code.
        param.put("valid_code", StringUtil.jointMD5ToUpperCase(validParam, Constant.app_platform.ANDROID, SPUtil.get(context, "appos_version", "null"), SPUtil.get(context, "app_version", "null"), SPUtil.get(context, "uuid", "null"), "YOUR_VALID_CODE_SALT"));
        return param;
    }

    /**
     * 通用list 组件
     * @param paramKeyValues
     */
    public static Map<String, Object> getReq(Context context, int LastListPositon,String listKey,List<String> list, String... paramKeyValues){
        Map<String, Object> param = new HashMap<String, Object>();
        String              validParam        = "";
        for (int i = 0; i < paramKeyValues.length; i += 2)
        {
            // LastListPositon is 1-based among the pairs. With pairs a=1, b=2 and LastListPositon
            // 2, i reaches 2 == (2-1)*2, so validParam joins "1", then the list's toString text,
            // then "2".
            if(i == (LastListPositon - 1) * 2){
                param.put(listKey, list);
                validParam = StringUtil.jointString(validParam, ""+list);
                param.put(paramKeyValues[i], paramKeyValues[i + 1]);
                validParam = StringUtil.jointString(validParam, paramKeyValues[i + 1]);
                if (BuildConfig.DEBUG)
                    T.show(context,"i-y "+i+"||"+validParam,2000);
            }else{
                param.put(paramKeyValues[i], paramKeyValues[i + 1]);
                validParam = StringUtil.jointString(validParam, paramKeyValues[i + 1]);
                if (BuildConfig.DEBUG)
                    T.show(context,"i-n "+i+"||"+validParam,2000);
            }

        }
        if (BuildConfig.DEBUG)
            T.show(context,"LENGTH " +paramKeyValues.length+"||",2000);
        // Lets the list come after all pairs: with two pairs and LastListPositon 3, length 4 ==
        // (3-1)*2, so the list is joined last. A position that matches neither case leaves listKey
        // out of the map.
        if(paramKeyValues.length == (LastListPositon - 1) * 2){
            param.put(listKey, list);
            validParam = StringUtil.jointString(validParam, ""+list);
        }
        param.put("app_platform", Constant.app_platform.ANDROID);
        param.put("appos_version", SPUtil.get(context, "appos_version", "null"));
        param.put("app_version", SPUtil.get(context, "app_version", "null"));
        param.put("uuid", SPUtil.get(context, "uuid", "null"));
        param.put("valid_code", StringUtil.jointMD5ToUpperCase(validParam, Constant.app_platform.ANDROID, SPUtil.get(context, "appos_version", "null"), SPUtil.get(context, "app_version", "null"), SPUtil.get(context, "uuid", "null"), "YOUR_VALID_CODE_SALT"));
        return param;
    }
}
