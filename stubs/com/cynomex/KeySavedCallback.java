// Stand-in for the SDK's KeySavedCallback (missing): once enablePush has saved the key, it starts
// the push service.
package com.cynomex;

import android.content.Context;
import android.content.Intent;

import com.cynomex.push.PushService;

public class KeySavedCallback implements Runnable {
	private final Context context;

	public KeySavedCallback(Context context, String key) {
		this.context = context;
	}

	@Override
	public void run() {
		context.startService(new Intent(context, PushService.class));
	}
}
