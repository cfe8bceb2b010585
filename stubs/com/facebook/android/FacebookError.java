// Stand-in for the Facebook SDK's FacebookError: not the real SDK; an error the stand-in graph answers.
package com.facebook.android;

public class FacebookError extends RuntimeException {

	/**
	 * Only a message; no error type or code, unlike the SDK's.
	 */
	public FacebookError(String message) {
		super(message);
	}
}
