// Stand-in for the public starter of the SDK's key check (missing): KeyCheckThread is
// package-private, so callers outside keyverify start it here.
package com.cynomex.keyverify;

import android.content.Context;

public class KeyCheck {
	public static void start(Context context, String key, KeyCheckListener listener) {
		new KeyCheckThread(context, key, listener).start();
	}
}
