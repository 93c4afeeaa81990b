/*
 * Thin wrappers over android.util.Log that write debug, error and info messages, with or without a
 * throwable, only while DLog.isDebug() returns true; when it returns false, every call does
 * nothing.
 */
package mvc.volley.com.volleymvclib.com.common.log;

import android.util.Log;

public class AndroidLog {

	public static void d(String tag, String msg) {
		if (DLog.isDebug()) {
			Log.d(tag, msg);
		}
	}

	public static void d(String tag, String msg, Throwable t) {
		if (DLog.isDebug()) {
			Log.d(tag, msg, t);
		}
	}

	public static void e(String tag, String msg) {
		if (DLog.isDebug()) {
			Log.e(tag, msg);
		}
	}

	public static void e(String tag, String msg, Throwable t) {
		if (DLog.isDebug()) {
			Log.e(tag, msg, t);
		}
	}

	public static void i(String tag, String msg) {
		if (DLog.isDebug()) {
			Log.i(tag, msg);
		}
	}

	public static void i(String tag, String msg, Throwable t) {
		if (DLog.isDebug()) {
			Log.i(tag, msg, t);
		}
	}

}
