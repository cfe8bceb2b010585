package com.torvatec.android.library.thirdparty.facebook;

import com.facebook.android.AsyncFacebookRunner;

/**
 * Base of the listeners of the asynchronous Facebook requests.
 */
public abstract class BaseRequestListener implements AsyncFacebookRunner.RequestListener {
}
