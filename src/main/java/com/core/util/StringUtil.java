package com.core.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class StringUtil {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /**
     * 0 when s is null or not a whole number.
     */
    public static int toInt(String s) {
        return toInt(s, 0);
    }

    public static int toInt(String s, int defaultValue) {
        if (s == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * Lower-case hex MD5 of the UTF-8 bytes of s.
     */
    public static String md5(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * a followed by b; a null part counts as "".
     */
    public static String jointString(String a, String b) {
        return (a == null ? "" : a) + (b == null ? "" : b);
    }

    /**
     * Upper-case MD5 of the parts joined in order by jointString (no separator, null as "").
     * The backend computes valid_code and the SMS code hash with the same rule.
     */
    public static String jointMD5ToUpperCase(String... parts) {
        String joined = "";
        for (String part : parts) {
            joined = jointString(joined, part);
        }
        return md5(joined).toUpperCase(Locale.US);
    }

    public static String[] splitString(String s) {
        return s.split(",");
    }

    /**
     * True for a non-empty string of digits only.
     */
    public static boolean isNumber(String s) {
        return s != null && s.matches("[0-9]+");
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * The app's versionName, or "" if the package cannot be read.
     */
    public static String getAppVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * The current time in the given SimpleDateFormat pattern.
     */
    public static String getDataTime(String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date());
    }
}
