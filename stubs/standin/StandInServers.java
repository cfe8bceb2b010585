// Stand-in servers for the hosts the code calls (stubs/hosts maps them to 127.0.0.1): one JDK
// HttpServer on port 80 that hands each request to the stand-in of its Host header.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public final class StandInServers {

	private static HttpServer server;

	private StandInServers() {
	}

	/**
	 * Starts the servers once; later calls do nothing.
	 */
	public static synchronized void start() throws IOException {
		if (server != null) {
			return;
		}
		final Map<String, HttpHandler> hosts = new HashMap<String, HttpHandler>();
		hosts.put("api.example", new MeloraServer());
		hosts.put("backlog.example", new BacklogServer());
		hosts.put("api.twitter.example", new TwitterServer());
		hosts.put("graph.facebook.example", new FacebookPictureServer());

		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 80), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				String host = String.valueOf(exchange.getRequestHeaders().getFirst("Host")).split(":")[0];
				HttpHandler handler = hosts.get(host);
				if (handler == null) {
					exchange.sendResponseHeaders(404, -1);
					exchange.close();
				} else {
					handler.handle(exchange);
				}
			}
		});
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
	}
}
