/*
 * Public-field holder for a bucket name, its ImageItem list and a count that starts at zero.
 */
package com.zendetro.traffic.dt.util;

import java.util.List;

public class ImageBucket {
	public int count = 0;
	public String bucketName;
	public List<ImageItem> imageList;
}
