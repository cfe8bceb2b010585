// Stand-in for the parts of Twitter's OAuth and REST API that twitter4j 3.0.3 calls (host
// api.twitter.example): not the real service; it keeps tokens, users and statuses in memory while
// the process runs and does not check OAuth signatures.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class TwitterServer implements HttpHandler {

	private static final String BASE = "http://api.twitter.example";
	private static final Pattern IMAGE = Pattern.compile("/images/(\\d+)\\.png");

	private static class User {
		long id;
		String screenName, name;
		final List<JSONObject> statuses = new ArrayList<JSONObject>();
	}

	private static class RequestToken {
		String key, secret, callback, verifier;
	}

	private final Map<String, RequestToken> requestTokens = new HashMap<String, RequestToken>();
	private final Map<String, User> accessTokens = new HashMap<String, User>();
	private final Map<Long, User> users = new HashMap<Long, User>();
	private long nextId = 1000;
	private long nextStatusId = 1;

	public synchronized void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> params = readForm(exchange.getRequestURI().getRawQuery());
		params.putAll(readForm(new String(readAll(exchange.getRequestBody()), "UTF-8")));
		params.putAll(readOAuthHeader(exchange.getRequestHeaders().getFirst("Authorization")));
		User user = accessTokens.get(params.get("oauth_token"));
		Matcher image = IMAGE.matcher(path);
		try {
			if (path.equals("/oauth/request_token")) {
				requestToken(exchange, params);
			} else if (path.equals("/oauth/authorize")) {
				authorize(exchange, requestTokens.get(params.get("oauth_token")));
			} else if (path.equals("/oauth/access_token")) {
				accessToken(exchange, params);
			} else if (image.matches() && users.containsKey(Long.valueOf(image.group(1)))) {
				send(exchange, 200, "image/png", picture(Long.parseLong(image.group(1))));
			} else if (user == null) {
				send(exchange, 401, "application/json", "{\"errors\":[{\"message\":\"Invalid or expired token\",\"code\":89}]}".getBytes("UTF-8"));
			} else if (path.equals("/1.1/account/verify_credentials.json")) {
				sendJson(exchange, toJson(user));
			} else if (path.equals("/1.1/statuses/update.json") && params.containsKey("status")) {
				JSONObject status = new JSONObject();
				// Status ids count up from 1, far below the ids Twitter hands out.
				status.put("id", nextStatusId++);
				status.put("text", params.get("status"));
				status.put("created_at", twitterDate(new Date()));
				user.statuses.add(status);
				sendJson(exchange, new JSONObject(status.toString()).put("user", toJson(user)));
			} else {
				// An empty 404, where Twitter answers unknown paths with a JSON error body.
				send(exchange, 404, "text/plain", new byte[0]);
			}
		} catch (JSONException e) {
			throw new IOException(e);
		}
	}

	private void requestToken(HttpExchange exchange, Map<String, String> params) throws IOException {
		// Any non-empty consumer key is accepted; Twitter refuses keys it does not know.
		if (params.get("oauth_consumer_key") == null || params.get("oauth_consumer_key").length() == 0) {
			send(exchange, 401, "text/plain", "Missing consumer key".getBytes("UTF-8"));
			return;
		}
		RequestToken token = new RequestToken();
		token.secret = UUID.randomUUID().toString();
		token.callback = params.get("oauth_callback");
		token.key = UUID.randomUUID().toString();
		requestTokens.put(token.key, token);
		sendText(exchange, "oauth_token=" + token.key + "&oauth_token_secret=" + token.secret + "&oauth_callback_confirmed=true");
	}

	/**
	 * The page approves at once: a redirect to the callback with a fresh verifier.
	 */
	private void authorize(HttpExchange exchange, RequestToken token) throws IOException {
		if (token == null) {
			send(exchange, 401, "text/plain", "Unknown request token".getBytes("UTF-8"));
			return;
		}
		token.verifier = UUID.randomUUID().toString();
		String callback = token.callback + (token.callback.contains("?") ? "&" : "?") + "oauth_token=" + token.key + "&oauth_verifier=" + token.verifier;
		exchange.getResponseHeaders().set("Location", callback);
		exchange.sendResponseHeaders(302, -1);
		exchange.close();
	}

	private void accessToken(HttpExchange exchange, Map<String, String> params) throws IOException {
		RequestToken token = requestTokens.get(params.get("oauth_token"));
		if (token == null || token.verifier == null || !token.verifier.equals(params.get("oauth_verifier"))) {
			send(exchange, 401, "text/plain", "Invalid verifier".getBytes("UTF-8"));
			return;
		}
		requestTokens.remove(params.get("oauth_token"));
		// Every exchange makes a new user, where Twitter's access token belongs to the account
		// that approved the request token.
		User user = new User();
		user.id = nextId++;
		user.screenName = "user" + user.id;
		user.name = "User " + user.id;
		users.put(user.id, user);
		String key = user.id + "-" + UUID.randomUUID();
		accessTokens.put(key, user);
		sendText(exchange, "oauth_token=" + key + "&oauth_token_secret=" + UUID.randomUUID() + "&user_id=" + user.id + "&screen_name=" + user.screenName);
	}

	private static JSONObject toJson(User user) throws JSONException {
		JSONObject json = new JSONObject();
		json.put("id", user.id);
		json.put("id_str", Long.toString(user.id));
		json.put("screen_name", user.screenName);
		json.put("name", user.name);
		json.put("profile_image_url", BASE + "/images/" + user.id + ".png");
		json.put("statuses_count", user.statuses.size());
		if (!user.statuses.isEmpty()) {
			json.put("status", user.statuses.get(user.statuses.size() - 1));
		}
		return json;
	}

	private static String twitterDate(Date date) {
		SimpleDateFormat format = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.ENGLISH);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format.format(date);
	}

	/**
	 * A 48x48 square whose colour follows the user id.
	 */
	private static byte[] picture(long id) throws IOException {
		BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
		Color color = new Color((int) (id * 2654435761L) & 0xFFFFFF);
		for (int x = 0; x < 48; x++) {
			for (int y = 0; y < 48; y++) {
				image.setRGB(x, y, (x < 8 || y < 8 || x >= 40 || y >= 40) ? Color.WHITE.getRGB() : color.getRGB());
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	private static Map<String, String> readOAuthHeader(String header) throws IOException {
		Map<String, String> params = new HashMap<String, String>();
		if (header == null || !header.startsWith("OAuth ")) {
			return params;
		}
		for (String pair : header.substring(6).split(",")) {
			String[] kv = pair.trim().split("=", 2);
			if (kv.length == 2) {
				params.put(kv[0], URLDecoder.decode(kv[1].replace("\"", ""), "UTF-8"));
			}
		}
		return params;
	}

	private static Map<String, String> readForm(String form) throws IOException {
		Map<String, String> params = new HashMap<String, String>();
		if (form == null || form.length() == 0) {
			return params;
		}
		for (String pair : form.split("&")) {
			String[] kv = pair.split("=", 2);
			params.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
		}
		return params;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	private static void sendText(HttpExchange exchange, String text) throws IOException {
		send(exchange, 200, "text/plain", text.getBytes("UTF-8"));
	}

	private static void sendJson(HttpExchange exchange, JSONObject json) throws IOException {
		send(exchange, 200, "application/json;charset=utf-8", json.toString().getBytes("UTF-8"));
	}

	private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
