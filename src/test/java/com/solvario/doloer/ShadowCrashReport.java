package com.solvario.doloer;

import android.content.Context;

import com.tencent.bugly.crashreport.CrashReport;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the crash-report service's start (named in robolectric.properties): its servers can't be
 * reached from here, so the app's CrashReport.initCrashReport call reports nothing instead of sending.
 */
@Implements(CrashReport.class)
public class ShadowCrashReport {

    @Implementation
    protected static void initCrashReport(Context context, String appId, boolean isDebug) {
    }
}
