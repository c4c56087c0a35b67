// Stand-in for the SDK's Logger (missing): error logs the message and the exception.
package com.cynomex.keyverify;

import android.util.Log;

public class Logger {
	public static void error(String message, Throwable e) {
		Log.e("CynoMex SDK", message, e);
	}
}
