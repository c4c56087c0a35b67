// Stand-in for the SDK's KeyChecker (missing), a licence-style check of the push key: it asks the
// ad server set in AdUtils (GET <server>key?key=...). The answer is the server's code (0 valid,
// another code refused); an answer other than 200 is that status; an unreachable server is -999.
package com.cynomex;

import android.content.Context;

import com.cynomex.request.AdRequest;
import com.cynomex.util.AdUtils;

public class KeyChecker {
	public static int checkKey(Context context, String key) {
		AdRequest query = new AdRequest(context);
		query.addParam("key", key);
		AdRequest request = new AdRequest(context, AdUtils.server() + "key?" + query.toQueryString());
		request.run();
		if (request.getStatusCode() == -1)
			return -999;
		if (request.getStatusCode() != 200)
			return request.getStatusCode();
		try {
			return Integer.parseInt(request.getBody().trim());
		} catch (NumberFormatException e) {
			return -1;
		}
	}
}
