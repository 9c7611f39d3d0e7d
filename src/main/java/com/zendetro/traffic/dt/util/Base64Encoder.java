package com.zendetro.traffic.dt.util;

import android.util.Base64;

/**
 * Base64 text of picture bytes for upload: the standard alphabet with padding, on one line.
 */
public class Base64Encoder {

	public String encode(byte[] data) {
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}
}
