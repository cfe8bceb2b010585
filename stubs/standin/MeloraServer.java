// Stand-in for the maker's Melora web API (Constant.MELORA_URL): not the real service; written
// from the calls of distant.MeloraApi, it keeps the accounts in memory while the process runs.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class MeloraServer implements HttpHandler {

	private static class Account {
		String username, password, email;
		String facebookId, facebookName;
		String twitterId, twitterUsername, twitterName;
	}

	private final Map<String, Account> accounts = new HashMap<String, Account>();

	public synchronized void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		JSONObject reply;
		try {
			Map<String, String> form = readForm(exchange.getRequestBody());
			if (!"POST".equals(exchange.getRequestMethod())) {
				reply = null;
			} else if (path.equals("/account/create")) {
				reply = create(form.get("username"), form.get("password"), form.get("email"));
			} else if (path.equals("/account/login")) {
				reply = login(form.get("username"), form.get("password"));
			} else if (path.equals("/account/username")) {
				reply = rename(form.get("username"), form.get("new_username"));
			} else if (path.equals("/account/profile")) {
				reply = profile(form.get("username"));
			} else if (path.equals("/facebook/login")) {
				reply = socialLogin(true, form.get("username"), form.get("facebook_id"), form.get("facebook_name"), null);
			} else if (path.equals("/twitter/login")) {
				reply = socialLogin(false, form.get("username"), form.get("twitter_id"), form.get("twitter_name"), form.get("twitter_username"));
			} else {
				reply = null;
			}
		} catch (JSONException e) {
			throw new IOException(e);
		}

		if (reply == null) {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		byte[] body = reply.toString().getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private JSONObject create(String username, String password, String email) throws JSONException {
		if (username == null || username.length() == 0) {
			return error(400, "A username is required");
		}
		if (accounts.containsKey(username)) {
			return error(409, "The username " + username + " is already taken");
		}
		Account account = new Account();
		account.username = username;
		account.password = password;
		account.email = email;
		accounts.put(username, account);
		return success(account);
	}

	private JSONObject login(String username, String password) throws JSONException {
		Account account = accounts.get(username);
		if (account == null || account.password == null || !account.password.equals(password)) {
			return error(401, "Wrong username or password");
		}
		return success(account);
	}

	private JSONObject rename(String username, String newUsername) throws JSONException {
		Account account = accounts.get(username);
		if (account == null) {
			return error(404, "No account named " + username);
		}
		if (newUsername == null || newUsername.length() == 0) {
			return error(400, "A username is required");
		}
		if (accounts.containsKey(newUsername)) {
			return error(409, "The username " + newUsername + " is already taken");
		}
		accounts.remove(username);
		account.username = newUsername;
		accounts.put(newUsername, account);
		return success(account);
	}

	private JSONObject profile(String username) throws JSONException {
		Account account = accounts.get(username);
		if (account == null) {
			return error(404, "No account named " + username);
		}
		JSONObject reply = success(account);
		if (account.facebookId != null) {
			reply.put("facebook_id", account.facebookId);
			reply.put("facebook_name", account.facebookName);
		}
		if (account.twitterId != null) {
			reply.put("twitter_id", account.twitterId);
			reply.put("twitter_username", account.twitterUsername);
			reply.put("twitter_name", account.twitterName);
		}
		return reply;
	}

	/**
	 * The account of the given username gets the social id; without one, the account already
	 * linked to that id, or a new one named fb<id> / tw<id>.
	 */
	private JSONObject socialLogin(boolean facebook, String username, String id, String name, String screenName) throws JSONException {
		if (id == null || id.length() == 0) {
			return error(400, "A " + (facebook ? "Facebook" : "Twitter") + " id is required");
		}
		Account account = username == null ? null : accounts.get(username);
		for (Account other : accounts.values()) {
			if (id.equals(facebook ? other.facebookId : other.twitterId)) {
				if (account == null) {
					account = other;
				} else if (other != account) {
					// The id moves to the account given
					unlink(other, facebook);
				}
			}
		}
		if (account == null) {
			String newName = (facebook ? "fb" : "tw") + id;
			account = accounts.get(newName);
			if (account == null) {
				account = new Account();
				account.username = newName;
				accounts.put(newName, account);
			}
		}
		if (facebook) {
			account.facebookId = id;
			account.facebookName = name;
		} else {
			account.twitterId = id;
			account.twitterName = name;
			account.twitterUsername = screenName;
		}
		return success(account);
	}

	private static void unlink(Account account, boolean facebook) {
		if (facebook) {
			account.facebookId = null;
			account.facebookName = null;
		} else {
			account.twitterId = null;
			account.twitterName = null;
			account.twitterUsername = null;
		}
	}

	private static JSONObject success(Account account) throws JSONException {
		JSONObject reply = new JSONObject();
		reply.put("code", 200);
		reply.put("message", "success");
		reply.put("username", account.username);
		return reply;
	}

	private static JSONObject error(int code, String text) throws JSONException {
		JSONObject reply = new JSONObject();
		reply.put("code", code);
		reply.put("error", text);
		return reply;
	}

	private static Map<String, String> readForm(InputStream in) throws IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int read;
		while ((read = in.read(buffer)) != -1) {
			body.write(buffer, 0, read);
		}
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : body.toString("UTF-8").split("&")) {
			int equals = pair.indexOf('=');
			if (equals > 0) {
				form.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
			}
		}
		return form;
	}
}
