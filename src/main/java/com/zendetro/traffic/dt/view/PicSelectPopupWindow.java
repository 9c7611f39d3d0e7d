package com.zendetro.traffic.dt.view;

import android.content.Context;

import com.zendetro.traffic.dt.ComplaintAddActivity;
import com.zendetro.traffic.dt.datas.Constants;

import java.io.File;
import java.util.List;

/**
 * 投诉图片来源选择（相册 / 拍摄），选择交给 ComplaintAddActivity.updateView
 */
public class PicSelectPopupWindow extends ItemsPopupWindow {

	public PicSelectPopupWindow(Context context, List<String> items, String selected) {
		super(context, items, selected);
	}

	@Override
	void onChoose(String item) {
		((ComplaintAddActivity) context).updateView(item);
	}

	/**
	 * The camera's output file. Every call returns the same file and leaves its content alone, so
	 * the photo can be read back after the camera has written it.
	 */
	public static File createHeadTempFile() {
		File dir = new File(Constants.SDPATH);
		dir.mkdirs();
		return new File(dir, "head_temp.jpg");
	}
}
