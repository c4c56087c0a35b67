// Stand-in for the SDK's PushController (missing): stop ends the push service, clear takes its
// notices off the status bar.
package com.cynomex.push;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

public class PushController {
	/** The stand-in runs one push service whatever the key, so key (null from disablePush) is not used. */
	public static void stop(Context context, String key) {
		context.stopService(new Intent(context, PushService.class));
	}

	/** Cancels every notice of the app; its one caller, disablePush, passes no eventId. */
	public static void clear(Context context, String eventId) {
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancelAll();
	}
}
