/*
 * Checks a server for a newer app version, downloads the package to external storage and opens the
 * installer. checkUpdate and downloadPackage each do their network work on a new thread and report
 * through the UpdateCallback by posting to a main-looper Handler. Both use the private open and
 * read helpers, which turn any non-200 status into an exception. update needs the file that a
 * successful download leaves behind. The downloading flag, guarded by this object's monitor, lets
 * only one download run at a time.
 */
package com.zendetro.traffic.dt.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.zendetro.traffic.dt.datas.Constants;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * App update: reads the version info at Constants.UPDATE_CHECKURL, a JSON object
 * {"verCode":2,"verName":"1.1","updateInfo":"..."}, downloads the package and hands it to the
 * installer. Every callback runs on the UI thread.
 */
public class UpdateManager {

	/**
	 * Its methods are called from posted runnables, so implementations can touch views directly;
	 * downloadProgressChanged receives a whole percent.
	 */
	public interface UpdateCallback {
		void downloadProgressChanged(int progress);

		void downloadCompleted(Boolean success, CharSequence errorMsg);

		void downloadCanceled();

		void checkUpdateCompleted(Boolean hasUpdate, CharSequence newVersion, CharSequence updateInfo);

		void checkUpdateError();
	}

	private Context mContext;
	private UpdateCallback callback;
	/**
	 * Bound to the main looper whichever thread builds the manager, so posts from the worker
	 * threads land on the UI thread.
	 */
	private Handler uiHandler = new Handler(Looper.getMainLooper());
	/**
	 * Set only inside the synchronized downloadPackage and cleared under the same monitor by the
	 * worker, so a second call during a download returns at once.
	 */
	private boolean downloading = false;

	public UpdateManager(Context context, UpdateCallback callback) {
		this.mContext = context;
		this.callback = callback;
	}

	/** 检查服务器上的版本，与已安装的 versionCode 比较 */
	public void checkUpdate() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					JSONObject info = new JSONObject(read(Constants.UPDATE_CHECKURL));
					// Only a server verCode strictly greater than the installed versionCode counts
					// as an update, so equal codes give hasUpdate false.
					int installed = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
					// getInt throws when verCode is missing or not a number, which reaches the
					// catch and reports checkUpdateError; verName and updateInfo use optString and
					// fall back to empty text.
					final boolean hasUpdate = info.getInt("verCode") > installed;
					final String version = info.optString("verName");
					final String updateInfo = info.optString("updateInfo");
					uiHandler.post(new Runnable() {
						@Override
						public void run() {
							callback.checkUpdateCompleted(hasUpdate, version, updateInfo);
						}
					});
				} catch (Exception e) {
					Log.i(getClass().getName(), "检查更新失败: " + e);
					uiHandler.post(new Runnable() {
						@Override
						public void run() {
							callback.checkUpdateError();
						}
					});
				}
			}
		}).start();
	}

	/** 下载安装包到 Constants.SDPATH/UPDATE_SAVENAME，按百分比报告进度；下载中再次调用不重复下载 */
	public synchronized void downloadPackage() {
		if (downloading) {
			return;
		}
		downloading = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean ok = false;
				String error = "";
				try {
					HttpURLConnection conn = open(Constants.UPDATE_DOWNURL);
					// getContentLength gives -1 when the server sends no length, and the percent
					// below then stays 0 for the whole download.
					int length = conn.getContentLength();
					File dir = new File(Constants.SDPATH);
					dir.mkdirs();
					InputStream in = conn.getInputStream();
					OutputStream out = new FileOutputStream(new File(dir, Constants.UPDATE_SAVENAME));
					try {
						byte[] buf = new byte[8192];
						long done = 0;
						int last = -1;
						for (int n; (n = in.read(buf)) != -1;) {
							out.write(buf, 0, n);
							done += n;
							// For example, length 2,000,000 and done 1,000,000 give 50; done is a
							// long, so done * 100 cannot overflow for files above about 21 MB, as
							// an int would.
							final int percent = length > 0 ? (int) (done * 100 / length) : 0;
							// Posts only when the whole percent changes, so a large file gives
							// about a hundred UI posts rather than one per 8 KB read.
							if (percent != last) {
								last = percent;
								uiHandler.post(new Runnable() {
									@Override
									public void run() {
										callback.downloadProgressChanged(percent);
									}
								});
							}
						}
					} finally {
						// Closing in finally releases the file and the connection even when a read
						// or write throws; ok is set only after this block completes.
						out.close();
						in.close();
						conn.disconnect();
					}
					ok = true;
				} catch (Exception e) {
					Log.i(getClass().getName(), "下载更新失败: " + e);
					// String.valueOf turns a null exception message into the text "null" rather
					// than passing null to downloadCompleted.
					error = String.valueOf(e.getMessage());
				}
				// Cleared before the completion callback is posted, so a callback that calls
				// downloadPackage again starts a new download.
				synchronized (UpdateManager.this) {
					downloading = false;
				}
				final boolean success = ok;
				final String errorMsg = error;
				uiHandler.post(new Runnable() {
					@Override
					public void run() {
						callback.downloadCompleted(success, errorMsg);
					}
				});
			}
		}).start();
	}

	/** 打开系统安装界面安装下载好的包 */
	public void update() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// Points the installer at the same SDPATH/UPDATE_SAVENAME file that downloadPackage
		// writes; NEW_TASK is needed because mContext need not be an Activity.
		intent.setDataAndType(Uri.fromFile(new File(Constants.SDPATH, Constants.UPDATE_SAVENAME)),
				"application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}

	private static HttpURLConnection open(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		// getResponseCode sends the GET and waits for the headers; on failure the connection is
		// closed before throwing, and on success the caller owns it and must disconnect it.
		int code = conn.getResponseCode();
		if (code != HttpURLConnection.HTTP_OK) {
			conn.disconnect();
			throw new Exception("HTTP " + code + " " + url);
		}
		return conn;
	}

	private static String read(String url) throws Exception {
		HttpURLConnection conn = open(url);
		try {
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) != -1;) {
				out.write(buf, 0, n);
			}
			in.close();
			// Decodes as UTF-8 whatever charset the server names.
			return out.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}
