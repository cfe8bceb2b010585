// Stand-in for the Facebook SDK's DialogError: not the real SDK; the error type a dialog listener takes.
package com.facebook.android;

/**
 * No message, error code or URL, unlike the SDK's DialogError.
 */
public class DialogError extends Exception {
}
