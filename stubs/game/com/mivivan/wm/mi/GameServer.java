// Stand-in for the game's server, which is not rebuilt here: a small HTTP server on this machine
// that checks a login (uid and session both given), takes the IMEI report and prints each request.
package com.mivivan.wm.mi;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.util.List;
import java.util.Vector;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class GameServer {

	public static final List<String> requests = new Vector<String>();

	public static HttpServer start(int port) throws IOException
	{
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", new HttpHandler() {

			@Override
			public void handle(HttpExchange exchange) throws IOException {
				URI uri = exchange.getRequestURI();
				String path = uri.getPath();
				String query = "&" + uri.getQuery() + "&";
				System.out.println("server: GET " + uri);
				requests.add(uri.toString());
				boolean check = path.equals("/check_uid") || path.equals("/") && query.contains("&operation=CHECK_UID&");
				boolean ok = path.equals("/imei") || check && query.matches("(?=.*&uid=[^&]).*&session=[^&].*");
				byte[] body = ("{\"status\":" + (ok ? 1 : 0) + "}").getBytes();
				exchange.sendResponseHeaders(200, body.length);
				exchange.getResponseBody().write(body);
				exchange.close();
			}
		});
		server.start();
		return server;
	}
}
