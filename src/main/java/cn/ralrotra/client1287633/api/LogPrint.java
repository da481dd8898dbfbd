/*
 * Forwards debug messages to Android's Log under the caller's tag.
 */
package cn.ralrotra.client1287633.api;

import android.util.Log;

public class LogPrint {
	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}
}
