// Stand-in for the SDK's PushService (missing). For com.cynomex.push.action.TEST_PUSH it posts one
// plain notification built on the SDK layout prome_layout; it fetches no pushes from a server.
package com.cynomex.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.widget.RemoteViews;

import com.cynomex.CynoMexLib.R;

public class PushService extends Service {
	static final int NOTICE_ID = 1;
	private static final String CHANNEL = "cynomex_push";

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null && "com.cynomex.push.action.TEST_PUSH".equals(intent.getAction()))
			postTestNotice();
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	private void postTestNotice() {
		NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		RemoteViews view = new RemoteViews(getPackageName(), R.layout.prome_layout);
		view.setImageViewResource(R.id.ProMe_NotificationIcon, R.drawable.al_icon);
		view.setTextViewText(R.id.ProMe_NotificationText, "測試推播");
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= 26) {
			nm.createNotificationChannel(new NotificationChannel(CHANNEL, "CynoMex", NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(this, CHANNEL);
		} else {
			builder = new Notification.Builder(this);
		}
		builder.setSmallIcon(R.drawable.al_icon).setContent(view).setAutoCancel(true);
		nm.notify(NOTICE_ID, builder.build());
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
