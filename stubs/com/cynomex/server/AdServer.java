// Stand-in for the CynoMex ad server (not rebuilt): a plain HTTP server on a free loopback port
// of this machine, for tests and local runs. Point the SDK at it with
//   System.setProperty(AdUtils.SERVER_PROPERTY, server.url());
// It answers /key?key=... with 0 only for keys a caller accepted (acceptKey), 1 for any other
// key; any other path gets the ad page (adBody) with the status adStatus (200 unless set).
// It records each request's path and query.
package com.cynomex.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class AdServer {
	public volatile int adStatus = 200;
	public volatile String adBody = "<html><body>CynoMex stand-in ad</body></html>";
	public final List<String> requests = new CopyOnWriteArrayList<String>();
	private final Set<String> validKeys = ConcurrentHashMap.newKeySet();
	private final HttpServer server;

	public AdServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				String path = exchange.getRequestURI().getPath();
				String query = exchange.getRequestURI().getRawQuery();
				requests.add(query == null ? path : path + "?" + query);
				if (path.equals("/key")) {
					String key = exchange.getRequestURI().getQuery();
					answer(exchange, 200, key != null && validKeys.contains(key.substring(key.indexOf('=') + 1)) ? "0" : "1");
				} else {
					answer(exchange, adStatus, adBody);
				}
			}
		});
		server.start();
	}

	private static void answer(HttpExchange exchange, int status, String body) throws IOException {
		byte[] bytes = body.getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	public void acceptKey(String key) {
		validKeys.add(key);
	}

	public String url() {
		return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort() + "/";
	}

	public void stop() {
		server.stop(0);
	}
}
