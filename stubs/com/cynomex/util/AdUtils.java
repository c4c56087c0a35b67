// Stand-in for the SDK's helper class (missing).
// The ad server's address is the system property "cynomex.server" (default
// http://127.0.0.1:8080/), read again each time an ad is built.
package com.cynomex.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.provider.Settings;

import com.cynomex.CynoMexTargeting;
import com.cynomex.KeySavedCallback;
import com.cynomex.request.AdRequest;

import java.io.IOException;
import java.io.InputStream;

public class AdUtils {
	/** The setting that holds the ad server's address, and its default. */
	public static final String SERVER_PROPERTY = "cynomex.server";
	public static final String DEFAULT_SERVER = "http://127.0.0.1:8080/";

	public static String adServerUrl = server();
	/** A navigation whose URL holds this is a click on the ad. */
	public static String clickMarker = "/click";

	private static final String PREFS = "cynomex";

	public static String server() {
		return System.getProperty(SERVER_PROPERTY, DEFAULT_SERVER);
	}

	public static void init(Activity activity) {
		adServerUrl = server();
	}

	/** Loads the named image from the classpath next to this class; null if it is absent. */
	public static Drawable loadDrawable(String fileName) {
		InputStream in = AdUtils.class.getResourceAsStream(fileName);
		if (in == null)
			return null;
		try {
			return Drawable.createFromStream(in, fileName);
		} finally {
			try {
				in.close();
			} catch (IOException e) {
			}
		}
	}

	public static int dpToPx(int dp, float density) {
		return (int) (dp * density + 0.5f);
	}

	public static String getAdType(int type) {
		return String.valueOf(type);
	}

	public static void fillRequest(Activity activity, AdRequest request, String key, String adType,
			String className, CynoMexTargeting targeting) {
		request.addParam("key", key);
		request.addParam("type", adType);
		request.addParam("activity", className);
		request.addParam("device_id", getDeviceId(activity));
	}

	public static void saveIntent(Context context, Intent intent) {
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
		if (intent == null)
			editor.remove("intent");
		else
			editor.putString("intent", intent.toUri(0));
		editor.commit();
	}

	/** CynoMexTargeting carries no values in the present code, so there is nothing to keep. */
	public static void saveTargeting(Context context, CynoMexTargeting targeting) {
	}

	/** Keeps the push key; null removes it. */
	public static void saveKey(Context context, String key) {
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
		if (key == null)
			editor.remove("key");
		else
			editor.putString("key", key);
		editor.commit();
	}

	/** The saved push key, or null while none is saved. */
	public static String getKey(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("key", null);
	}

	public static void saveKeyWithCallback(Context context, String key, KeySavedCallback callback) {
		saveKey(context, key);
		callback.run();
	}

	public static String getDeviceId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
}
