/*
 * Downloads a file from a URL into a fixed folder under the external storage root, then opens it
 * with whichever installed app handles its MIME type. getFile maps a name to its local path and
 * every other method goes through it, so a file saved under one name is checked, opened and
 * cleaned up under that same name. FinalHttp runs the transfer and reports progress, success and
 * failure through callbacks that show toasts, log the percentage, open the finished file or delete
 * a partial one.
 */
package com.zaldania.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.zaldania.log.Log;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import java.io.File;

/**
 * 文件下载、打开工具（文件存放在 SD 卡 zaldania 目录下）
 */
public class DownloadUtil {

    private static final String DIR_NAME = "/zaldania/";

    /**
     * 本地文件（fileName 可带开头的 "/"）
     */
    private static File getFile(String fileName) {
        String name = fileName;
        // Strips every leading slash so "//a.pdf" and "a.pdf" both resolve to the same file in the
        // zaldania folder instead of producing doubled separators.
        while (name.startsWith("/")) {
            name = name.substring(1);
        }
        return new File(CommonUtils.getSDPath() + DIR_NAME + name);
    }

    /**
     * 文件是否已下载
     */
    public static boolean isFileExist(String fileName) {
        if (StringUtil.isEmpty(fileName)) {
            return false;
        }
        File file = getFile(fileName);
        // A zero-length file or a directory of that name counts as not downloaded.
        return file.exists() && file.isFile() && file.length() > 0;
    }

    /**
     * 用系统应用打开已下载的文件
     */
    public static void openFile(Context context, String fileName) {
        File file = getFile(fileName);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The type comes from the file's extension so the system can pick a matching viewer.
        intent.setDataAndType(Uri.fromFile(file), getMimeType(file.getName()));
        if (!(context instanceof Activity)) {
            // Starting an activity from a non-activity context requires FLAG_ACTIVITY_NEW_TASK,
            // otherwise Android throws.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // When no installed app handles this type, a toast is shown instead of letting the
            // exception escape.
            CommonUtils.showToast("没有可以打开该文件的应用");
        }
    }

    private static String getMimeType(String name) {
        String type = null;
        int dot = name.lastIndexOf('.');
        if (dot >= 0 && dot < name.length() - 1) {
            String extension = name.substring(dot + 1).toLowerCase();
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        return type == null ? "*/*" : type;
    }

    /**
     * 下载文件，成功后打开
     */
    public static void download(final Context context, String url, final String fileName) {
        File file = getFile(fileName);
        File dir = file.getParentFile();
        // Creates the folder and any missing parents before the download writes into it.
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        FinalHttp finalHttp = new FinalHttp();
        finalHttp.download(url, file.getAbsolutePath(), new AjaxCallBack<File>() {
            @Override
            public void onStart() {
                super.onStart();
                CommonUtils.showToast("文件下载中……");
            }

            @Override
            public void onLoading(long count, long current) {
                super.onLoading(count, current);
                // Skips logging when the total size is unknown or zero, avoiding division by zero;
                // count 2000 and current 500 log 25%.
                if (count > 0) {
                    Log.d("已下载" + (current * 100 / count) + "%");
                }
            }

            @Override
            public void onSuccess(File f) {
                super.onSuccess(f);
                CommonUtils.showToast("下载完成");
                // Opens by the same fileName, which getFile resolves to the path just written.
                openFile(context, fileName);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                CommonUtils.showToast("下载失败");
                // 删除未下载完整的文件
                File part = getFile(fileName);
                if (part.exists()) {
                    part.delete();
                }
            }
        });
    }
}
