/*
 * Saves bitmaps as JPEG files in the Constants.SDPATH folder.
 */
package com.zendetro.traffic.dt.util;

import android.graphics.Bitmap;
import android.util.Log;

import com.zendetro.traffic.dt.datas.Constants;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 文件工具类
 */
public class FileUtils {

	/**
	 * 把图片以 JPEG 存到 Constants.SDPATH/picName.JPEG；图片为空时什么都不做
	 */
	public static void saveBitmap(Bitmap bm, String picName) {
		if (bm == null) {
			return;
		}
		try {
			File dir = new File(Constants.SDPATH);
			// Creates the folder and any missing parents, and changes nothing if it already
			// exists.
			dir.mkdirs();
			FileOutputStream out = new FileOutputStream(new File(dir, picName + ".JPEG"));
			// Writes at quality 90 of 100. Any failure is only logged, so callers are not told.
			bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
		} catch (Exception e) {
			Log.i(FileUtils.class.getName(), "保存图片失败: " + e);
		}
	}
}
