/*
 * Sends raw bytes to a URL as one HTTP POST and returns the reply body decoded as UTF-8; any
 * status other than 200 becomes an exception.
 */
package com.zendetro.traffic.dt.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 图片上传
 */
public class TT {

	/**
	 * POSTs the picture's bytes to url and returns the reply text.
	 */
	public static String uploadimg(byte[] data, String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/octet-stream");
			// The body length is known up front, so fixed-length streaming sends it with a
			// Content-Length header and without buffering the whole request again.
			conn.setFixedLengthStreamingMode(data.length);
			OutputStream out = conn.getOutputStream();
			out.write(data);
			out.close();
			// Reading the status waits for the reply headers; a non-200 status throws before the
			// body is read, with the code in the message.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new Exception("上传失败 HTTP " + conn.getResponseCode());
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			for (int n; (n = in.read(buf)) != -1;) {
				reply.write(buf, 0, n);
			}
			in.close();
			return reply.toString("UTF-8");
		} finally {
			// Runs on every path, including the thrown ones, so the connection is released even
			// when the upload fails.
			conn.disconnect();
		}
	}
}
