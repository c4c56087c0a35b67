// Stand-in for the SDK's PushReceive (missing): hands the broadcasts it is declared for (boot
// completed) to the push service.
package com.cynomex.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PushReceive extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		context.startService(new Intent(context, PushService.class));
	}
}
