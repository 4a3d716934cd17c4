package com.core.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * All app settings in one SharedPreferences file. A value keeps its type: it is stored and read
 * as String, Boolean, Integer, Long or Float, chosen by the value (put) or the default (get).
 */
public class SPUtil {

    private static final String FILE_NAME = "doloer_prefs";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * A null value removes the key. Types other than the five above are stored as their toString().
     */
    public static void put(Context context, String key, Object object) {
        SharedPreferences.Editor editor = prefs(context).edit();
        if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object == null) {
            editor.remove(key);
        } else {
            editor.putString(key, object.toString());
        }
        editor.apply();
    }

    /**
     * Returns the stored value, or defaultObject when the key is absent. The type read is the
     * default's type; a null default reads a String.
     */
    @SuppressWarnings("unchecked")
    public static <T> T get(Context context, String key, T defaultObject) {
        SharedPreferences sp = prefs(context);
        Object value;
        if (defaultObject instanceof Boolean) {
            value = sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Integer) {
            value = sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Long) {
            value = sp.getLong(key, (Long) defaultObject);
        } else if (defaultObject instanceof Float) {
            value = sp.getFloat(key, (Float) defaultObject);
        } else {
            value = sp.getString(key, defaultObject == null ? null : defaultObject.toString());
        }
        return (T) value;
    }

    public static void remove(Context context, String key) {
        prefs(context).edit().remove(key).apply();
    }
}
