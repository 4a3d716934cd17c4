package com.core.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Toasts. show/showShort carry debug texts and are switched off by isShow;
 * simpleShow is for texts meant for the user and always shows.
 */
public class T {

    public static boolean isShow = true;

    /**
     * duration is Toast.LENGTH_SHORT/LENGTH_LONG or milliseconds; more than 2000 ms means long.
     */
    public static void show(Context context, CharSequence message, int duration) {
        if (isShow) {
            toast(context, message,
                    duration == Toast.LENGTH_LONG || duration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        }
    }

    public static void showShort(Context context, CharSequence message) {
        if (isShow) {
            toast(context, message, Toast.LENGTH_SHORT);
        }
    }

    public static void simpleShow(Context context, CharSequence message) {
        toast(context, message, Toast.LENGTH_SHORT);
    }

    private static void toast(Context context, CharSequence message, int length) {
        // A fragment's getActivity() is null once it is detached, while replies can still arrive.
        if (context != null) {
            Toast.makeText(context, message, length).show();
        }
    }
}
