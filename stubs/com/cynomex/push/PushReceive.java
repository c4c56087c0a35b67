// Stand-in for the SDK's PushReceive (missing): hands the broadcasts it is declared for (boot
// completed) to the push service while push is on, that is while a push key is saved.
package com.cynomex.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cynomex.util.AdUtils;

public class PushReceive extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		if (AdUtils.getKey(context) != null)
			context.startService(new Intent(context, PushService.class));
	}
}
