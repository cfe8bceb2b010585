// Stand-in for the crash backlog server (backlog.example): not the maker's server; it keeps each
// report posted to /mobile/backlog/index.php in memory so a run can read it back.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BacklogServer implements HttpHandler {

	private static final List<Map<String, String>> REPORTS = new ArrayList<Map<String, String>>();

	/**
	 * The reports received so far, oldest first, each a map of its form fields.
	 */
	public static synchronized List<Map<String, String>> reports() {
		return new ArrayList<Map<String, String>>(REPORTS);
	}

	private static synchronized void add(Map<String, String> report) {
		REPORTS.add(report);
	}

	public void handle(HttpExchange exchange) throws IOException {
		int status = 404;
		if ("POST".equals(exchange.getRequestMethod()) && "/mobile/backlog/index.php".equals(exchange.getRequestURI().getPath())) {
			Map<String, String> report = new LinkedHashMap<String, String>();
			for (String pair : read(exchange.getRequestBody()).split("&")) {
				if (pair.length() > 0) {
					int eq = pair.indexOf('=');
					String name = eq < 0 ? pair : pair.substring(0, eq);
					String value = eq < 0 ? "" : pair.substring(eq + 1);
					report.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
				}
			}
			add(report);
			status = 200;
		}
		exchange.sendResponseHeaders(status, -1);
		exchange.close();
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		return out.toString("UTF-8");
	}
}
