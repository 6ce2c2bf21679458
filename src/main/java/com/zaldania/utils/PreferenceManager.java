/*
 * Wraps one private SharedPreferences file named zaldania, reached through the application
 * context, so any class can read and write settings without a Context. Values are stored as
 * booleans or strings and always read back as strings, which getBoolean compares against "true".
 */
package com.zaldania.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.zaldania.application.ProjectApp;

/**
 * 本地保存的键值（登录信息、设置、缓存的名字和头像）
 */
public class PreferenceManager {

    private static final String NAME = "zaldania";

    private static SharedPreferences getPreferences() {
        return ProjectApp.getApp().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String getValueByKey(String key) {
        // Reads through getAll() so any stored type comes back through toString: a saved Boolean
        // true returns "true", and a missing key returns null.
        Object value = getPreferences().getAll().get(key);
        return value == null ? null : value.toString();
    }

    public static boolean getBoolean(String key) {
        // Also true for a string saved as "true"; any other value or a missing key gives false.
        return "true".equals(getValueByKey(key));
    }

    // 没有键时不保存
    public static void save(String key, Object value) {
        if (key == null) {
            return;
        }
        SharedPreferences.Editor editor = getPreferences().edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            // Numbers and other objects are stored as their toString text; a null value goes to
            // putString as null, which SharedPreferences treats as removing the key.
            editor.putString(key, value == null ? null : value.toString());
        }
        // apply() writes to disk in the background, while the new value is visible to later reads
        // at once.
        editor.apply();
    }
}
