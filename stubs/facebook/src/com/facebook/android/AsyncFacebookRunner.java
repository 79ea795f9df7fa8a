// Stand-in for the old Facebook Android SDK (com.facebook.android): runs Graph API requests for a
// Facebook session in the background. The app makes one and sends no request through it.
package com.facebook.android;

public class AsyncFacebookRunner {

	private final Facebook mFacebook;

	public AsyncFacebookRunner(Facebook facebook) {
		mFacebook = facebook;
	}
}
