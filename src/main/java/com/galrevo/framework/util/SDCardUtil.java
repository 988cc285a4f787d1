package com.galrevo.framework.util;

import android.os.Environment;

import java.io.File;

public class SDCardUtil {

	/**
	 * SDCard狀態
	 * 
	 * @return boolean
	 */
	public static boolean checkSDCardState() {
		// True only when external storage is mounted; a read-only mount returns false.
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	/**
	 * SDCard File
	 * 
	 * @return
	 */
	public static File getCardFile() {
		// Callers check checkSDCardState() first, since this directory is returned even when
		// storage is unmounted.
		return Environment.getExternalStorageDirectory();
	}

	/**
	 * SDCard Path
	 * 
	 * @return SDCard Path
	 */
	public static String getCardPath() {
		return Environment.getExternalStorageDirectory().getPath();
	}
}
