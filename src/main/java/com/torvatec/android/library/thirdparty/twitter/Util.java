/*
 * Splits the query of an OAuth callback URL into a Bundle of decoded strings.
 */
package com.torvatec.android.library.thirdparty.twitter;

import android.os.Bundle;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class Util {

	/**
	 * Reads the query of a URL that starts with callbackUrl, e.g. "oauth://twitter-callback?oauth_token=a&oauth_verifier=b"
	 * gives {oauth_token=a, oauth_verifier=b}. Values are URL-decoded.
	 */
	public static Bundle parseUrl(String url, String callbackUrl) {
		Bundle params = new Bundle();
		// The prefix is cut by length without checking that it matches; a url shorter than
		// callbackUrl throws StringIndexOutOfBoundsException.
		String query = url.substring(callbackUrl.length());
		int start = query.indexOf('?');
		if (start < 0) {
			return params;
		}
		for (String pair : query.substring(start + 1).split("&")) {
			// A limit of 2 keeps any '=' inside the value: "a=b=c" gives a → "b=c", and "flag"
			// gives flag → "". A repeated key keeps its last value.
			String[] v = pair.split("=", 2);
			try {
				params.putString(URLDecoder.decode(v[0], "UTF-8"), v.length > 1 ? URLDecoder.decode(v[1], "UTF-8") : "");
			} catch (UnsupportedEncodingException e) {
				// UTF-8 is always supported
			}
		}
		return params;
	}
}
