/*
 * Thin wrapper over android.util.Log; String.valueOf turns a null message into "null" before
 * logging.
 */
package com.zaldania.log;

/**
 * 日志工具
 */
public class Log {

    private static final String TAG = "zaldania";

    public static void d(String msg) {
        android.util.Log.d(TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, String.valueOf(msg));
    }
}
