package com.zendetro.traffic.dt.util;

import android.util.Log;

import com.zendetro.traffic.dt.datas.Constants;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Default handler for uncaught exceptions: writes the crash to a log file under Constants.SDPATH,
 * then hands it on to the handler that was in place before, so the crash is never swallowed.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static CrashHandler instance;

	private Thread.UncaughtExceptionHandler previous;

	private CrashHandler() {
	}

	/**
	 * Callers install the result with Thread.setDefaultUncaughtExceptionHandler, so the handler in
	 * place at this call is the one to hand crashes on to.
	 */
	public static synchronized CrashHandler getInstance() {
		if (instance == null) {
			instance = new CrashHandler();
		}
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		if (current != instance) {
			instance.previous = current;
		}
		return instance;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.e(getClass().getName(), "未捕获的异常，线程 " + thread.getName(), ex);
		try {
			File dir = new File(Constants.SDPATH);
			dir.mkdirs();
			String time = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());
			PrintWriter out = new PrintWriter(new FileWriter(new File(dir, "crash-" + time + ".log"), true));
			out.println(time + " " + thread.getName());
			ex.printStackTrace(out);
			out.close();
		} catch (Exception e) {
			Log.e(getClass().getName(), "写崩溃日志失败", e);
		}
		if (previous != null) {
			previous.uncaughtException(thread, ex);
		}
	}
}
