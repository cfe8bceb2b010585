/*
 * Sends one form-encoded POST per call and turns every failure, whether I/O or a non-200 status,
 * into a single checked CallException. post builds the body from name/value pairs, writes it,
 * checks the status, then reads the whole reply as UTF-8 text. The connection is released in
 * finally on every exit.
 */
package com.torvatec.android.library.distant;

import com.torvatec.android.library.Constant;
import com.torvatec.android.library.util.Utils;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Posts a call to the Melora web services and returns the reply body.
 */
public class WebServiceCaller {

	/**
	 * Thrown when the call fails: no connection, or an HTTP status other than 200.
	 */
	public static class CallException extends Exception {
		private static final long serialVersionUID = 1L;

		public CallException(String message, Throwable cause) {
			super(message, cause);
		}
	}

	private WebServiceCaller() {

	}

	/**
	 * Posts the parameters as url-encoded form fields to Constant.MELORA_URL + method.
	 * 
	 * @param method the web service path, e.g. "account/login"
	 * @param params field names and values, in pairs
	 * @return the reply body as text
	 */
	public static String post(String method, String... params) throws CallException {
		StringBuilder form = new StringBuilder();
		HttpURLConnection connection = null;
		try {
			// Steps over params two at a time, so they must come in pairs; an odd count makes
			// params[i + 1] read past the end. Example: ("username","a b","password","x&y") gives
			// username=a+b&password=x%26y.
			for (int i = 0; i < params.length; i += 2) {
				if (i > 0) {
					form.append('&');
				}
				form.append(URLEncoder.encode(params[i], "UTF-8")).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
			}
			byte[] body = form.toString().getBytes("UTF-8");

			// Constant.MELORA_URL and method are joined with no separator added, so one of them
			// has to carry the slash.
			connection = (HttpURLConnection) new URL(Constant.MELORA_URL + method).openConnection();
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			// The body is written and the stream closed before the status is read, so the request
			// is complete when getResponseCode waits for the reply.
			OutputStream out = connection.getOutputStream();
			out.write(body);
			out.close();

			int status = connection.getResponseCode();
			if (status != HttpURLConnection.HTTP_OK) {
				// CallException is not an IOException, so this passes the catch below unchanged
				// while finally still disconnects.
				throw new CallException("HTTP " + status + " on " + method, null);
			}

			return new String(Utils.readStream(connection.getInputStream()), "UTF-8");
		} catch (IOException e) {
			// Any IOException, including a malformed URL, an unsupported encoding or a failed
			// read, is wrapped with the method name and its cause.
			throw new CallException("Call to " + method + " failed", e);
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
