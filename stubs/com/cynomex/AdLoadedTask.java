// Stand-in for the SDK's AdLoadedTask (missing): tells the ad server that an ad has loaded
// (GET <server>loaded?id=...), unless that was already reported.
package com.cynomex;

import android.content.Context;

import com.cynomex.request.AdRequest;
import com.cynomex.util.AdUtils;

class AdLoadedTask implements Runnable {
	private final Context context;
	private final String adId;
	private final boolean loadedFlag;

	AdLoadedTask(Context context, String adId, boolean loadedFlag) {
		this.context = context;
		this.adId = adId;
		this.loadedFlag = loadedFlag;
	}

	@Override
	public void run() {
		if (loadedFlag)
			return;
		AdRequest query = new AdRequest(context);
		query.addParam("id", adId);
		new AdRequest(context, AdUtils.server() + "loaded?" + query.toQueryString()).run();
	}
}
