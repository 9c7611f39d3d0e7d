package com.zendetro.traffic.dt.util;

/**
 * One picture of a photo album (an ImageBucket). No caller reads its members yet.
 */
public class ImageItem {
}
