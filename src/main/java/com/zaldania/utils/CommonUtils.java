/*
 * Static helpers shared across the app: short toasts, regex checks on user input, the installed
 * version code and storage paths. Toasts take their context from ProjectApp.getApp(), so callers
 * need not pass one. Every validator returns false for null rather than throwing.
 */
package com.zaldania.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.widget.Toast;

import com.zaldania.application.ProjectApp;

import java.io.File;

/**
 * 常用工具：提示、输入校验、版本号和存储路径
 */
public class CommonUtils {

    public static void showToast(String msg) {
        Toast.makeText(ProjectApp.getApp(), msg, Toast.LENGTH_SHORT).show();
    }

    public static boolean isPhoneNumber(String phone) {
        // The whole string must be 11 digits: 1, then 3 to 9, then nine more; "13812345678"
        // passes, while "12812345678" and any 12-digit string fail.
        return phone != null && phone.matches("^1[3-9]\\d{9}$");
    }

    public static boolean isEmail(String email) {
        return email != null && email.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    }

    // 姓名最长为4个中文或20个英文字符
    public static boolean isNameVolid(String name) {
        // Scripts cannot be mixed: two Chinese characters or "Abc Def" pass, but Chinese mixed
        // with Latin letters fails both patterns, and spaces count toward the 20.
        return name != null && (name.matches("^[\\u4e00-\\u9fa5]{1,4}$") || name.matches("^[A-Za-z ]{1,20}$"));
    }

    // 标签最长为8个中文字符
    public static boolean isTagVolid(String tag) {
        return tag != null && tag.matches("^[\\u4e00-\\u9fa5]{1,8}$");
    }

    // 地址只能为中文字符
    public static boolean isAddressVolid(String address) {
        // The * quantifier lets an empty string pass, while any space, digit or Latin letter
        // fails.
        return address != null && address.matches("^[\\u4e00-\\u9fa5]*$");
    }

    // 名称最多20个中文英文数字字符
    public static boolean isClazzNameVolid(String name) {
        return name != null && name.matches("^[\\u4e00-\\u9fa5A-Za-z0-9]{1,20}$");
    }

    public static int getVersionCode(Context context) {
        try {
            // Reads this app's own package with no extra flags.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // Returns 0 when the package manager cannot find this app's own package.
            return 0;
        }
    }

    public static String getSDPath() {
        return Environment.getExternalStorageDirectory().getPath();
    }

    // 外部缓存目录，以 "/" 结尾；没有时返回 null
    public static String getSdCacheRootPath(Context context) {
        File dir = context.getExternalCacheDir();
        // Appends the separator so callers can concatenate a file name directly.
        return dir == null ? null : dir.getPath() + "/";
    }
}
