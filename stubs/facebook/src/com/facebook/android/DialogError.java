// Stand-in for the old Facebook Android SDK (com.facebook.android): a dialog that failed to load.
// The stand-in's dialogs load nothing, so it is only a type for DialogListener.onError.
package com.facebook.android;

public class DialogError extends Throwable {

	public DialogError(String message) {
		super(message);
	}
}
