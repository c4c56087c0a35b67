// Stand-in for the SDK's ad request (missing). It collects query parameters and, given a URL,
// does a plain HTTP GET and keeps the status and the body.
package com.cynomex.request;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class AdRequest {
	private final String url;
	private final StringBuilder query = new StringBuilder();
	private int statusCode = -1;
	private String body;

	public AdRequest(Context context) {
		this(context, null);
	}

	public AdRequest(Context context, String url) {
		this.url = url;
	}

	public void addParam(String name, String value) {
		try {
			if (query.length() > 0)
				query.append('&');
			query.append(URLEncoder.encode(name, "UTF-8")).append('=')
					.append(URLEncoder.encode(value == null ? "" : value, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	public String toQueryString() {
		return query.toString();
	}

	/** Blocking GET of the URL; an unreachable server leaves the status at -1 and no body. */
	public void run() {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			statusCode = conn.getResponseCode();
			InputStream in = statusCode < 400 ? conn.getInputStream() : conn.getErrorStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			if (in != null) {
				byte[] buf = new byte[4096];
				for (int n; (n = in.read(buf)) > 0;)
					out.write(buf, 0, n);
				in.close();
			}
			body = out.toString("UTF-8");
		} catch (IOException e) {
			Log.e("CynoMex SDK", "request failed: " + url, e);
			statusCode = -1;
			body = null;
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}

	public int getStatusCode() {
		return statusCode;
	}

	public String getBody() {
		return body;
	}
}
