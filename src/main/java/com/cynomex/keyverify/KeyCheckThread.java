/*
 * Runs a key check off the caller's thread, repeating KeyChecker.checkKey while it returns -999,
 * then logs whether the result is 0 and passes the final code to the listener on this thread.
 */
package com.cynomex.keyverify;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;
import com.cynomex.KeyChecker;

class KeyCheckThread extends Thread {
	private final KeyCheckListener listener;
	private final Context context;
	private final String key;

	KeyCheckThread(Context context, String key, KeyCheckListener listener) {
		this.context = context;
		this.key = key;
		this.listener = listener;
	};

	int retryDelay = 5000; // 5 sec

	@Override
	public void run() {
		int ret;
		// -999 means the check could not be completed; retry with a doubling delay
		while ((ret = KeyChecker.checkKey(context, key)) == -999) {
			// Doubling happens before sleeping, so the waits are 10 s, then 20 s, then 40 s.
			retryDelay *= 2;
			SystemClock.sleep(retryDelay);
		}
		if (ret == 0) {
			Log.d("CynoMex SDK", "key is vaild.");
		} else {
			Log.e("CynoMex SDK", "key is invaild.");
		}
		
		listener.onResult(ret);
	}
}
