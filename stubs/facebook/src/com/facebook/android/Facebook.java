// Stand-in for the old Facebook Android SDK (com.facebook.android): sign-in and the feed dialog.
// No Facebook service exists here: authorize signs in at once with a new access token, and the
// "feed" dialog posts at once, answering with a new post id.
package com.facebook.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class Facebook {

	private final String mAppId;
	private String mAccessToken;
	private final List<Bundle> mWall = new ArrayList<Bundle>();

	public Facebook(String appId) {
		mAppId = appId;
	}

	/**
	 * Signs in and calls listener.onComplete with the "access_token".
	 */
	public void authorize(Activity activity, DialogListener listener) {
		mAccessToken = UUID.randomUUID().toString();
		Bundle values = new Bundle();
		values.putString("access_token", mAccessToken);
		listener.onComplete(values);
	}

	/**
	 * authorize starts no activity, so no result is ever waited for here.
	 */
	public void authorizeCallback(int requestCode, int resultCode, Intent data) {
	}

	/**
	 * "feed" posts params on the signed-in user's wall and completes with its "post_id"
	 * (<app id>_<n>); without a sign-in it fails with a FacebookError.
	 */
	public void dialog(Context context, String action, Bundle parameters, DialogListener listener) {
		if (mAccessToken == null) {
			listener.onFacebookError(new FacebookError("Not signed in"));
			return;
		}
		Bundle values = new Bundle();
		if ("feed".equals(action)) {
			mWall.add(parameters);
			values.putString("post_id", mAppId + "_" + mWall.size());
		}
		listener.onComplete(values);
	}

	/**
	 * The posts made on the user's wall (their feed parameters), oldest first, for a look from
	 * outside.
	 */
	public List<Bundle> getWall() {
		return mWall;
	}

	public static interface DialogListener {

		public void onComplete(Bundle values);

		public void onFacebookError(FacebookError e);

		public void onError(DialogError e);

		public void onCancel();
	}
}
