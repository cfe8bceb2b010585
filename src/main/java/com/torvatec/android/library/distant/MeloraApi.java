/*
 * Wraps each service call as a method that passes one endpoint path and its name/value field pairs
 * to WebServiceCaller.post, then returns the reply text without parsing it. Callers such as the
 * login and account tasks read the JSON code and text themselves. One lazily made instance is
 * shared through getInstance. A network failure or a non-200 HTTP status arrives as
 * WebServiceCaller.CallException, never as a null reply.
 */
package com.torvatec.android.library.distant;

import android.content.Context;

/**
 * The Melora API calls. Each returns the JSON reply:
 * {"code":200,"message":"success","username":...} or {"code":<error>,"error":...}.
 */
public class MeloraApi {

	/**
	 * Made on the first getInstance call and then reused for every later call.
	 */
	private static MeloraApi instance;

	private MeloraApi() {

	}

	/**
	 * Synchronized so that two threads arriving first at the same moment cannot both see null and
	 * make two instances.
	 */
	public static synchronized MeloraApi getInstance() {
		if (instance == null) {
			instance = new MeloraApi();
		}
		return instance;
	}

	public String CreateNelphAccount(Context context, String username, String password, String email) throws WebServiceCaller.CallException {
		// The form fields go out in argument order, so the body reads username, then password,
		// then email.
		return WebServiceCaller.post("account/create", "username", username, "password", password, "email", email);
	}

	public String NelphAccountLogIn(Context context, String username, String password) throws WebServiceCaller.CallException {
		return WebServiceCaller.post("account/login", "username", username, "password", password);
	}

	public String NelphChangeUsername(Context context, String username, String newUsername) throws WebServiceCaller.CallException {
		return WebServiceCaller.post("account/username", "username", username, "new_username", newUsername);
	}

	/**
	 * The reply also holds the linked accounts: facebook_id, facebook_name, twitter_id,
	 * twitter_username and twitter_name, each present only when linked.
	 */
	public String NelphGetProfil(Context context, String username) throws WebServiceCaller.CallException {
		// Only the username is sent; the linked-account fields come back in the same JSON reply.
		return WebServiceCaller.post("account/profile", "username", username);
	}

	/**
	 * Logs in with the Facebook id; an empty username finds or makes the account of that id.
	 */
	public String NelphFacebookLogin(Context context, String username, String facebookID, String facebookName) throws WebServiceCaller.CallException {
		// The username passed here may be replaced by the one the server returns, which is what
		// NelphFacebookLoginTask saves.
		return WebServiceCaller.post("facebook/login", "username", username, "facebook_id", facebookID, "facebook_name", facebookName);
	}

	/**
	 * Logs in with the Twitter id; an empty username finds or makes the account of that id.
	 */
	public String NelphTwitterLogin(Context context, String username, String twitterID, String twitterUsername, String twitterName) throws WebServiceCaller.CallException {
		return WebServiceCaller.post("twitter/login", "username", username, "twitter_id", twitterID, "twitter_username", twitterUsername, "twitter_name", twitterName);
	}
}
