/*
 * Maps named cache folders to directories under osg/<APP_FORDER_NAME>/ on external storage when
 * mounted, or in the app's internal files directory otherwise, creating them on demand.
 */
package com.galrevo.framework.util;

import android.content.Context;
import android.widget.Toast;

import com.galrevo.duobao.MyApplication;
import com.galrevo.framework.Constants;

import java.io.File;

public class PathUtil {

	/**
	 * 头像目录
	 * @return
	 */
	public static File getAvatarPath() {
		return getPath("avatar");
	}
	
	/**
	 * 用户缓存目录
	 * @return
	 */
	public static File getUserCachePath() {
		return getPath("user");
	}
	
	/**
	 * 公用缓存目录
	 * @return
	 */
	public static File getAssetsPath() {
		return getPath("assets");
	}
	
	/**
	 * 臨時目錄
	 * @return
	 */
	public static File getTempPath() {
		return getPath("temp");
	}
	
	/**
	 * 应用软件升级目录
	 * @return
	 */
	public static File getUpdatePath() {
		return getPath("update");
	}
	
	
	private static File getPath(String dir) {
		File root = null;
		Context context = MyApplication.getInstance() ;
		if (SDCardUtil.checkSDCardState()) {
			root = SDCardUtil.getCardFile();
		} else if (context != null) { 
			root = context.getFilesDir();
		}

		// With no root, or one that is not writable, a toast is shown and "." is returned instead
		// of a subfolder, so callers then build their file paths relative to ".".
		if (root != null && root.canWrite()) {
		} else {
			Toast.makeText(MyApplication.getInstance(), "没有可用的存储设备，请确认是否插入U盘或SD卡!",
					Toast.LENGTH_LONG).show();
			return new File(".");
		}
		File result = new File(root, "osg/" + Constants.APP_FORDER_NAME + "/" + dir);
		if (!result.exists()) {
			result.mkdirs();
		}
		return result;
	}
}
