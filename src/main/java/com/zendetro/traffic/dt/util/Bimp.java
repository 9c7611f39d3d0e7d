/*
 * Holds the album pictures picked so far in one static list shared by every caller.
 */
package com.zendetro.traffic.dt.util;

import java.util.ArrayList;

/**
 * 相册中已选的图片
 */
public class Bimp {
	public static ArrayList<ImageItem> tempSelectBitmap = new ArrayList<ImageItem>();
}
