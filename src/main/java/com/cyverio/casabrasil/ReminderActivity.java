/*
 * Shows a password-reset screen built on the login layout and sends the entered username to the
 * server off the UI thread. onCreate styles the nav bar and the form, and the reset button's
 * listener checks connectivity and a non-empty username before calling postReset. postReset covers
 * the screen with a loading overlay and runs the server request in an AsyncTask. The JSON reply is
 * stored in mSuccess, which onPostExecute reads to choose a success toast or one of two alert
 * dialogs. The Back nav button, also reached through the back key, finishes the activity.
 */
package com.cyverio.casabrasil;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.gesture.GestureOverlayView;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

public class ReminderActivity extends FragmentActivity {

	AppSetupConfig mAppSetupConfig;
	/**
	 * Reply from the reset request; it is written on the AsyncTask's worker thread and read in
	 * onPostExecute on the UI thread, where null means no usable reply and brings up the
	 * connection-failure dialog.
	 */
	JSONObject mSuccess;
	StyleSheet mStyleSheet;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must run before setContentView, so it comes first; the three setup calls below look
		// up views by id and so need the layout inflated.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.login_layout);
		setupNavBar();
		themeFeature();
		setupReminder();
	}

	@Override
	protected void onResume() {
		// Clears any reply left from an earlier reset before the screen is used again.
		mSuccess = null;
		super.onResume();
	}

	private void showErrorDialog() {
		// Hides the loading overlay before showing the dialog; the reset listener reaches this
		// when Utils.hasConnectivity reports no connection.
		runOnUiThread(new Runnable() {
			public void run() {
				HideLoadingBar();
				AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(
						ReminderActivity.this);
				dialogBuilder.setTitle("Error");
				dialogBuilder
						.setMessage("There has a been a problem connecting to the server, please try again later.");
				dialogBuilder.setCancelable(true);
				dialogBuilder.setPositiveButton("Close",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				dialogBuilder.show();
			}
		});
	}

	private void setupReminder() {
		runOnUiThread(new Runnable() {
			public void run() {
				getWindow().setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED);

				LinearLayout regContainer = (LinearLayout) findViewById(R.id.reg_container);

				// The username field and its container are made visible here; themeFeature has
				// already hidden the password field of the shared login layout.
				EditText username_field = (EditText) findViewById(R.id.username_field);
				username_field.setVisibility(View.VISIBLE);

				regContainer.setVisibility(View.VISIBLE);
			}
		});
	}

	// handle the reset button in the layout
	private OnClickListener resetButtonButtonListener = new OnClickListener() {
		public void onClick(View v) {
			if (Utils.hasConnectivity(ReminderActivity.this)) {
				runOnUiThread(new Runnable() {
					public void run() {
						EditText username_field = (EditText) findViewById(R.id.username_field);
						String username_string = username_field.getText()
								.toString();

						// Only an empty field is rejected; any non-empty text, whether or not it
						// looks like an email address, goes on to postReset.
						if (username_string.length() < 1) {
							Utils.showAlertDialog("Email not valid",
									"Please add a valid email address.", "Ok",
									ReminderActivity.this);
						} else {
							postReset();
						}
					}
				});
			} else {
				runOnUiThread(new Runnable() {
					public void run() {
						showErrorDialog();
					}
				});
			}
		}
	};

	/**
	 * The loading bar is shown before the task starts; onPostExecute hides it, whether or not a
	 * reply arrived.
	 */
	public void postReset() {
		ShowLoadingBar("Attempting Reset...", null);
		new AsyncTask<Object, Void, Void>() {
			protected Void doInBackground(Object... parameters) {
				Thread background = new Thread() {
					public void run() {
						try {
							createJsonPostPackage();
						} catch (Exception e) {
							// Cleared so onPostExecute shows the one error dialog.
							mSuccess = null;
						}
					}
				};

				// Calling run() rather than start() runs the request on the AsyncTask's own worker
				// thread, so mSuccess is set before doInBackground returns and onPostExecute reads
				// the result of this request.
				background.run();
				return null;
			}

			protected void onPostExecute(Void params) {
				if (mSuccess == null) {
					HideLoadingBar();
					Utils.showAlertDialog("Password Reset Failed",
							"Problem connecting to the sever. Please try again later",
							"Ok", ReminderActivity.this);
				} else {
					boolean usernameFoundSuccess = false;
					try {
						// getBoolean throws JSONException when the key is missing or cannot be
						// read as a boolean, so the flag stays false; a reply of {"UsernameFound":
						// true} gives the toast, while {} gives the not-found dialog.
						usernameFoundSuccess = mSuccess
								.getBoolean("UsernameFound");
					} catch (JSONException e) {
					}
					HideLoadingBar();
					if (usernameFoundSuccess) {
						runOnUiThread(new Runnable() {
							public void run() {
								Toast.makeText(
										ReminderActivity.this,
										"Your password reset has been emailed to you. Thank you",
										Toast.LENGTH_LONG).show();
							}
						});
					} else {
						runOnUiThread(new Runnable() {
							public void run() {
								Utils.showAlertDialog(
										"Reset Failed",
										"Username was not found, please enter an existing username to continue",
										"Ok", ReminderActivity.this);
							}
						});
					}
				}
			}

		}.execute();
	}

	private void createJsonPostPackage() {
		// If no view has focus, getCurrentFocus returns null and this line throws; the catch in
		// postReset then leaves mSuccess null and the failure dialog appears.
		InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.hideSoftInputFromWindow(getCurrentFocus()
				.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

		EditText username_field = (EditText) findViewById(R.id.username_field);
		String username_string = username_field.getText().toString();

		// The return value goes straight into mSuccess, so a null return is handled the same way
		// as a thrown exception.
		mSuccess = GorillaServices.sProcessResetPassword(
				ReminderActivity.this, username_string);
	}

	// show loading animation
	private void ShowLoadingBar(final String label, AsyncTask lastTaskObject) {
		runOnUiThread(new Runnable() {
			public void run() {
				// The cover_all overlay is shown with gesture drawing turned off, then the
				// progress bar, the cover and the label; HideLoadingBar hides the same three views
				// but leaves the label text in place.
				GestureOverlayView coverAll = (GestureOverlayView) findViewById(R.id.cover_all);
				coverAll.setVisibility(View.VISIBLE);
				coverAll.setGestureVisible(false);

				ProgressBar progressBar = (ProgressBar) findViewById(R.id.progress_bar);
				progressBar.setVisibility(View.VISIBLE);

				RelativeLayout cover = (RelativeLayout) findViewById(R.id.cover);
				cover.setVisibility(View.VISIBLE);

				TextView loadingLabel_TextView = (TextView) findViewById(R.id.progress_label);
				loadingLabel_TextView.setText(label);
			}
		});
	}

	// hide loading animation
	public void HideLoadingBar() {
		runOnUiThread(new Runnable() {
			public void run() {
				GestureOverlayView coverAll = (GestureOverlayView) findViewById(R.id.cover_all);
				coverAll.setVisibility(View.GONE);

				ProgressBar progressBar = (ProgressBar) findViewById(R.id.progress_bar);
				progressBar.setVisibility(View.GONE);

				RelativeLayout cover = (RelativeLayout) findViewById(R.id.cover);
				cover.setVisibility(View.GONE);
			}
		});
	}

	private void themeFeature() {
		GradientDrawable gd = new GradientDrawable();
		// One drawable gives the username field a 4-pixel corner radius and a 1-pixel border;
		// every colour in this method is read from the global stylesheet and passed through
		// Utils.hexToColor with "FF".
		gd.setCornerRadius(4);
		gd.setStroke(1, Utils.hexToColor(
				AppProperties.GLOBAL_STYLESHEET.getTextBoxBorderColour(), "FF"));
		gd.setColor(Utils.hexToColor(
				AppProperties.GLOBAL_STYLESHEET.getTextBoxBackgroundColour(),
				"FF"));

		RelativeLayout activity_background = (RelativeLayout) findViewById(R.id.background);
		activity_background.setBackgroundColor(Utils.hexToColor(
				AppProperties.GLOBAL_STYLESHEET.getMainBackgroundColour(),
				"FF"));

		TextView reg_title_label = (TextView) findViewById(R.id.reg_title_label);
		reg_title_label.setTextColor(Utils.hexToColor(
				AppProperties.GLOBAL_STYLESHEET.getDescriptionTextColour(),
				"FF"));

		((TextView) findViewById(R.id.reg_title_label))
				.setText("Enter your username to reset your password");
		((EditText) findViewById(R.id.username_field))
				.setBackgroundDrawable(gd);
		((EditText) findViewById(R.id.username_field))
				.setHintTextColor(Utils.hexToColor(AppProperties.GLOBAL_STYLESHEET.getTextBoxTextColour(),
						"FF"));
		((EditText) findViewById(R.id.username_field))
				.setTextColor(Utils.hexToColor(AppProperties.GLOBAL_STYLESHEET.getTextBoxTextColour(),
						"FF"));
		((EditText) findViewById(R.id.password_field))
				.setVisibility(View.GONE);
	}

	// handle the top nav bar
	public void setupNavBar() {
		RelativeLayout topBar = (RelativeLayout) findViewById(R.id.topbar_background);
		topBar.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.nav_bar));
		ImageView logo = (ImageView) findViewById(R.id.nav_bar_logo);
		logo.setImageDrawable(getResources()
				.getDrawable(R.drawable.topbar_logo));

		setupNavButtons();
	}

	// handle the nav bar buttons
	public void setupNavButtons() {
		Button navLeftButton = (Button) findViewById(R.id.nav_btn_left);
		// Button text colours come from the auxiliary stylesheet, unlike the form colours in
		// themeFeature, which come from the global one.
		navLeftButton.setTextColor(Utils.hexToColor(
				AppProperties.AUX_STYLESHEET.getTopBarButtonTextColour(),
				"FF"));
		navLeftButton.setText("Back");
		navLeftButton.setVisibility(View.VISIBLE);
		navLeftButton.setOnClickListener(navLeftButtonButtonListener);

		Button navRightButton = (Button) findViewById(R.id.nav_btn_right);
		navRightButton.setTextColor(Utils.hexToColor(
				AppProperties.AUX_STYLESHEET.getTopBarButtonTextColour(),
				"FF"));
		navRightButton.setVisibility(View.GONE);

		// The layout's login button is relabelled and rewired so that it starts a reset instead.
		Button resetButton = (Button) findViewById(R.id.login_btn);
		resetButton.setTextColor(Utils.hexToColor(
				AppProperties.AUX_STYLESHEET.getTopBarButtonTextColour(),
				"FF"));
		resetButton.setText("Reset Password");
		resetButton.setOnClickListener(resetButtonButtonListener);
	}

	private OnClickListener navLeftButtonButtonListener = new OnClickListener() {
		public void onClick(View v) {
			finish();
		}
	};

	public void goBack() {
		// Goes through the Back button's click listener, so leaving runs the same finish() path as
		// tapping Back.
		Button navLeftButton = (Button) findViewById(R.id.nav_btn_left);
		navLeftButton.performClick();
	}

	/**
	 * Back clicks the Back nav button, which finishes the activity. Other keys, such as the volume
	 * keys, keep their own use.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Button navLeftButton = (Button) findViewById(R.id.nav_btn_left);
			navLeftButton.performClick();
		}
		// Returns false whether or not the key was Back, so the event is reported as unhandled.
		return false;
	}

	@Override
	public void onBackPressed() {
		// The body is empty, so the framework's default back handling, which would finish the
		// activity, does not run; leaving goes through the nav Back button instead.
		return;
	}
}
