// Stand-in for the SDK's KeySavedCallback (missing): once enablePush has saved the key, it has the
// key checked (KeyCheck runs KeyCheckThread). A valid key (0) starts the push service; any other
// result clears the saved key, and no service starts.
package com.cynomex;

import android.content.Context;
import android.content.Intent;

import com.cynomex.keyverify.KeyCheck;
import com.cynomex.keyverify.KeyCheckListener;
import com.cynomex.push.PushService;
import com.cynomex.util.AdUtils;

public class KeySavedCallback implements Runnable, KeyCheckListener {
	private final Context context;
	private final String key;

	public KeySavedCallback(Context context, String key) {
		this.context = context;
		this.key = key;
	}

	@Override
	public void run() {
		KeyCheck.start(context, key, this);
	}

	@Override
	public void onResult(int errorCode) {
		if (errorCode == 0)
			context.startService(new Intent(context, PushService.class));
		else
			AdUtils.saveKey(context, null);
	}
}
