/*
 * Resolves the image cache folder "imagescache" under the SD cache root from CommonUtils, or under
 * the app's internal cache directory when that root is null.
 */
package com.zaldania.utils;

import android.content.Context;

import com.zaldania.log.Log;

import java.io.File;

/**
 * 图片加载工具类
 *
 *
 */
public class ImageViewLoadUtil {

	/**
	 * Get cache dir
	 *
	 * @param context
	 * @return
	 */
	public static File getDiskCacheDir(Context context) {
		// Only builds the File object; the directory is not created here.
		return new File(getImageCacheDir(context));
	}

	public static String getImageCacheDir(Context context) {
		String image_cache_dir = "imagescache";// 图片缓存文件夹名称
		String sd_path = CommonUtils.getSdCacheRootPath(context);
		if (sd_path == null) {
			Log.d("sdPath is null");
			// A slash is appended so the folder name joins as a path segment; a non-null SD path
			// is used as returned, so it must already end with a separator.
			sd_path = context.getCacheDir().getPath() + "/";
		}
		return sd_path + image_cache_dir;
	}
}
