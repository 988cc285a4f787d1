/*
 * Loads bitmaps by name, preferring a file in the assets cache directory and falling back to the
 * APK's bundled assets, and memoizes each result in a static map.
 */
package com.galrevo.framework.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class ResourceUtil {

	private static Map<String, Bitmap> bitmapCache = new HashMap<String, Bitmap>();

	/**
	 * 取得資源目錄中的 bitmap
	 * 
	 * @param resourceName
	 *            檔案名稱
	 * @return Bitmap
	 */
	public static Bitmap loadBitmap(Context context, String resourceName) {
		if (TextUtils.isEmpty(resourceName)) {
			return null;
		}
		Bitmap b = bitmapCache.get(resourceName);
		File f = new File(PathUtil.getAssetsPath(), resourceName);
		
		// Decodes only for a name never seen, or one cached as null whose file now exists; a
		// cached null without that file returns null without retrying the bundled assets.
		if (b == null && (!bitmapCache.containsKey(resourceName) || (f != null && f.exists() && f.isFile()))) {
			InputStream is = null;
			if (!TextUtils.isEmpty(resourceName)) {
				try {
					if (f != null && f.exists() && f.isFile()) {
						is = new FileInputStream(f);
					} else {
						// Thrown only to reach the catch below, which opens the same name from the
						// bundled assets.
						throw new FileNotFoundException();
					}
				} catch (IOException e) {
					try {
						is = context.getAssets().open(resourceName);
					} catch (IOException e1) {
					}
				}
			}
			if (is != null) {
				b = BitmapFactory.decodeStream(is);
				try {
					is.close();
				} catch (IOException e) {
				}
			}
			// Null is stored too when nothing could be read or decoded, which the check above
			// relies on.
			bitmapCache.put(resourceName, b);
		}
		return b;
	}
	
    public static ColorStateList getColor(Context context, int resourceId){
        return context.getResources().getColorStateList(resourceId);
    }
}
