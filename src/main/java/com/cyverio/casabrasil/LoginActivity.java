/*
 * Shows a login form themed from the global and auxiliary stylesheets, checks that both fields are
 * filled, and sends the credentials off the main thread through GorillaServices.sDeviceLogin. The
 * JSON reply is held in mSuccess, which the background work writes and onPostExecute reads; null
 * there means no usable reply and brings up the connection error dialog. On a true LoginSuccess
 * the setup config is fetched and saved to default shared preferences, and the activity finishes
 * with RESULT_OK only if that fetch succeeds; otherwise the server's ValidationFailMessage is
 * shown. A loading overlay covers the form while work is pending and is hidden before each outcome
 * appears.
 */
package com.cyverio.casabrasil;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.gesture.GestureOverlayView;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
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

public class LoginActivity extends FragmentActivity {
	StyleSheet mStyleSheet;
	AppSetupConfig mAppSetupConfig;
	/**
	 * Last login reply from the server, written on the worker thread and read in onPostExecute;
	 * reset in onResume so a reply from an earlier attempt is not taken for the current one.
	 */
	JSONObject mSuccess;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Every later setup step finds views by id, so the layout has to be set before them.
		setContentView(R.layout.login_layout);
		
		setupNavBar();
		themeFeature();
		setupLogin();
	}

	@Override
	protected void onResume() {
		mSuccess = null;
		super.onResume();
	}
	
	/**
	 * Posted to the UI thread because it is called from the config-fetch thread as well as from UI
	 * callbacks; it hides the overlay first so the dialog is not left sitting over a covered form.
	 */
	private void showErrorDialog(){
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				
				HideLoadingBar();
				
				AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
				
				builder.setTitle("Error");
				builder.setMessage("There has a been a problem connecting to the server, please try again later.");
		 
				// Lets the dialog also be dismissed with the back key, not just the Close button.
				builder.setCancelable(true);
		 
		        		builder.setPositiveButton("Close", new DialogInterface.OnClickListener() {
		            		
		            @Override
		            public void onClick(DialogInterface dialog, int which) {
		                dialog.dismiss();
		            }
		        });
				builder.show();
			}
		});
	}
	
	/**
	 * Runs on its own thread in postLogin and returns true only when a config object came back and
	 * was parsed; a null reply, or a JSONException from building AppSetupConfig or reading its
	 * referrer code, gives false and leaves the stored values as they were.
	 */
	private boolean getAppSetupConfig() {
		
		try {
			
			JSONObject appSetupConfig = GorillaServices.sGetAppSetupConfig();
			
			if(appSetupConfig != null) {
				// The parsed config replaces the process-wide AppProperties value, and its raw
				// JSON text is also kept in default shared preferences under "appSetupConfig".
				AppProperties.APP_SETUP_CONFIG = new AppSetupConfig(appSetupConfig);
				
				SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
				// commit() writes synchronously, which is acceptable here because this method runs
				// off the UI thread.
				sharedPreferences.edit().putString("appSetupConfig", appSetupConfig.toString()).commit();
				
				// An empty referrer code leaves AppProperties.REFERRER_CODE and the stored
				// "referrerCode" unchanged.
				if (!"".equals(AppProperties.APP_SETUP_CONFIG.getReferrerCode())) {
					AppProperties.REFERRER_CODE = AppProperties.APP_SETUP_CONFIG.getReferrerCode();

					PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit()
						.putString("referrerCode", AppProperties.REFERRER_CODE)
						.commit();
				}
				
				return true;
			}
			
		} catch (JSONException e) {

		}
		
		return false;
	}
	
	private void setupLogin() {
		
	        runOnUiThread(new Runnable() {
			@Override
			public void run() {
				
				// SOFT_INPUT_STATE_UNSPECIFIED leaves it to the system whether the keyboard opens
				// when the fields appear.
				LoginActivity.this.getWindow().setSoftInputMode(
					    WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED);
				
				LinearLayout regContainer = (LinearLayout) findViewById(R.id.reg_container);
				
				EditText username = (EditText) findViewById(R.id.username_field);
				username.setVisibility(View.VISIBLE);
				EditText password = (EditText) findViewById(R.id.password_field);
				password.setVisibility(View.VISIBLE);
				regContainer.setVisibility(View.VISIBLE);
		    	}
		});
	
	}
	
	/**
	 * Shows the overlay, performs the login call in doInBackground, then handles the reply in
	 * onPostExecute on the UI thread.
	 */
	public void postLogin(){
		
		ShowLoadingBar("Attempting Login...", null);
		
		AsyncTask task = new AsyncTask<Object, Void, Void>() {
			

			@Override
			protected Void doInBackground(Object... arg0) {
			   // The thread's run() is called directly rather than start(), so the login call
			   // executes on the AsyncTask worker thread and doInBackground returns only after
			   // mSuccess has been set.
			   new Thread() {
			        public void run() {				     

					try {
						
						createJsonPostPackage();
					
					} catch (Exception e) {
						
						// Cleared so onPostExecute shows the one error dialog.
						mSuccess = null;
						
					}
				}
			}.run();

			return null;

		}
			@Override
			protected void onPostExecute(Void result) {
				
				// mSuccess is null when sDeviceLogin returns null or anything in
				// createJsonPostPackage throws.
				if(mSuccess == null){
					
					// No response from the server
					showErrorDialog();
				}
				else{
					// A missing or non-boolean LoginSuccess key leaves this false, so the reply is
					// treated as a failed login.
					boolean loginSuccess = false;
					
					try {
						loginSuccess = mSuccess.getBoolean("LoginSuccess");
						
					} catch (JSONException e) {  }
					
					// Hidden here for both the success and failure branches; the null branch above
					// relies on showErrorDialog to hide it instead.
					HideLoadingBar();
					if(loginSuccess){
						
						// The bar is shown again because the setup config is fetched next, on its
						// own thread, before the activity finishes.
						ShowLoadingBar("Downloading...", null);
						Utils.clearAppCache(LoginActivity.this);
						
						// The config fetch uses start(), so onPostExecute returns at once; the
						// activity finishes only when getAppSetupConfig returns true, otherwise
						// the error dialog appears and the screen stays open.
						new Thread() {
							public void run() {
								if(getAppSetupConfig()) {
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											Toast.makeText(LoginActivity.this, "You have successfully logged into this device", Toast.LENGTH_SHORT).show();
											
											Intent returnIntent = new Intent();
											// Reports success to whichever activity started this
											// one for a result.
											setResult(RESULT_OK,returnIntent);   
											LoginActivity.this.finish();
										}
									});
								}
								else {
									showErrorDialog();
								}
							}
						}.start();
					}
					else {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								try {
									// If ValidationFailMessage is missing, the JSONException is
									// swallowed and no alert appears; the overlay is already
									// hidden at this point.
									Utils.showAlertDialog("Login Failed", mSuccess.getString("ValidationFailMessage"), "Ok", LoginActivity.this);
								} catch (JSONException e) { }
							}
						});
						
				}
			 }
		  }	
	    };task.execute();
	    
	}  
	  
	
	/**
	 * getCurrentFocus() is null when no view has focus. The resulting exception ends the attempt,
	 * postLogin's catch clears mSuccess, and onPostExecute shows the error dialog.
	 */
	private void createJsonPostPackage() {
		
		InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		
		// Both values are read from the views again here on the worker thread, after the click
		// handler has checked that neither is empty.
		String username = ((EditText) findViewById(R.id.username_field)).getText().toString();
		String pw = ((EditText) findViewById(R.id.password_field)).getText().toString();
		
		// Try to login
		mSuccess = GorillaServices.sDeviceLogin(this, username, pw);

	}
	
	/**
	 * Shows the full-screen gesture overlay, spinner and cover with the given label over the form;
	 * the task argument is not read.
	 */
	private void ShowLoadingBar(final String label, final AsyncTask task){
	
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				
				GestureOverlayView coverAll = (GestureOverlayView) findViewById(R.id.cover_all);
		    	coverAll.setVisibility(View.VISIBLE);
		    	// Stops touch strokes from being drawn on the overlay while it covers the screen.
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
	
	/**
	 * Leaves the label text as it is; the next ShowLoadingBar overwrites it.
	 */
	public void HideLoadingBar() {
		runOnUiThread(new Runnable() {
			@Override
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
		// One GradientDrawable instance backs both text fields, so any later change to it affects
		// both; the radius and stroke width are in pixels.
		GradientDrawable boxDrawable = new GradientDrawable();
		boxDrawable.setCornerRadius(4);
		// Colours come from AppProperties.GLOBAL_STYLESHEET as hex strings converted by
		// Utils.hexToColor, whereas the nav buttons use AUX_STYLESHEET.
		boxDrawable.setStroke(1, Utils.hexToColor(AppProperties.GLOBAL_STYLESHEET.getTextBoxBorderColour(), "FF"));
		boxDrawable.setColor(Utils.hexToColor(AppProperties.GLOBAL_STYLESHEET.getTextBoxBackgroundColour(), "FF"));
		
		((RelativeLayout) findViewById(R.id.background)).setBackgroundColor(Utils.hexToColor(AppProperties.GLOBAL_STYLESHEET.getMainBackgroundColour(), "FF"));
		((TextView) findViewById(R.id.reg_title_label)).setTextColor(Utils.hexToColor(AppProperties.GLOBAL_STYLESHEET.getDescriptionTextColour(), "FF"));
		
		((EditText) findViewById(R.id.username_field)).setBackgroundDrawable(boxDrawable);
		((EditText) findViewById(R.id.password_field)).setBackgroundDrawable(boxDrawable);
		
		((EditText) findViewById(R.id.username_field)).setHintTextColor(Utils.hexToColor(AppProperties.GLOBAL_STYLESHEET.getTextBoxTextColour(), "FF"));
		((EditText) findViewById(R.id.password_field)).setHintTextColor(Utils.hexToColor(AppProperties.GLOBAL_STYLESHEET.getTextBoxTextColour(), "FF"));

		((EditText) findViewById(R.id.username_field)).setTextColor(Utils.hexToColor(AppProperties.GLOBAL_STYLESHEET.getTextBoxTextColour(), "FF"));
		((EditText) findViewById(R.id.password_field)).setTextColor(Utils.hexToColor(AppProperties.GLOBAL_STYLESHEET.getTextBoxTextColour(), "FF"));
		
	}
	
	public void setupNavBar() {
	
		((RelativeLayout)findViewById(R.id.topbar_background)).setBackgroundDrawable(this.getResources().getDrawable(R.drawable.nav_bar));
		ImageView logoView = (ImageView) findViewById(R.id.nav_bar_logo);
		logoView.setImageDrawable(getResources().getDrawable(R.drawable.topbar_logo));
		setupNavButtons();
	}
	
	/**
	 * Wires the left button to finish the activity, the right to open the reminder screen, and the
	 * login button to validation and postLogin.
	 */
	public void setupNavButtons() {

		Button navLeftButton = (Button) findViewById(R.id.nav_btn_left);
		navLeftButton.setTextColor(Utils.hexToColor(AppProperties.AUX_STYLESHEET.getTopBarButtonTextColour(), "FF"));
		navLeftButton.setText("Back");
		
		navLeftButton.setVisibility(View.VISIBLE);
		navLeftButton.setOnClickListener(navLeftButtonButtonListener);

		Button navRightButton = (Button) findViewById(R.id.nav_btn_right);
		navRightButton.setTextColor(Utils.hexToColor(AppProperties.AUX_STYLESHEET.getTopBarButtonTextColour(), "FF"));
		navRightButton.setText("Reminder");
		navRightButton.setOnClickListener(navRightButtonButtonListener);
		
		navRightButton.setVisibility(View.VISIBLE);
		
		Button loginButton = (Button) findViewById(R.id.login_btn);
		loginButton.setTextColor(Utils.hexToColor(AppProperties.AUX_STYLESHEET.getTopBarButtonTextColour(), "FF"));
		loginButton.setOnClickListener(loginButtonButtonListener);
		
	
	}
		
		/**
		 * Has the same effect as the back key: it clicks the left nav button, whose listener
		 * finishes the activity.
		 */
		public void goBack() {
			Button navLeftButton = (Button) findViewById(R.id.nav_btn_left);
			navLeftButton.performClick();
		}
		
	    /**
	     * Back clicks the left nav button, which finishes the activity. Other keys, such as the
	     * volume keys, keep their own use.
	     */
	    @Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
	    	
	    	if (keyCode == KeyEvent.KEYCODE_BACK) {
	    		Button navLeftButton = (Button) findViewById(R.id.nav_btn_left);
	    		navLeftButton.performClick();
	    	}
	    	
	        return false;
	    }
	    
	    /**
	     * Left empty so the framework's default back handling does nothing; the back key is routed
	     * through onKeyDown to the left nav button instead.
	     */
	    @Override
		public void onBackPressed(){ }
	
		/**
		 * Opens ReminderActivity without finishing this screen, so returning from it lands back on
		 * the login form.
		 */
		private View.OnClickListener navRightButtonButtonListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoginActivity.this, ReminderActivity.class);
				LoginActivity.this.startActivity(intent);
				
			}
		};
		
		private View.OnClickListener navLeftButtonButtonListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
					LoginActivity.this.finish();
				
			}
		};
		
		/**
		 * With no connectivity the same server error dialog is shown and no login is attempted.
		 */
		private View.OnClickListener loginButtonButtonListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if (Utils.hasConnectivity(LoginActivity.this)) {
				
					// onClick already runs on the UI thread, so runOnUiThread executes this
					// immediately.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							
							String username = ((EditText) findViewById(R.id.username_field)).getText().toString();
							String pw = ((EditText) findViewById(R.id.password_field)).getText().toString();
							
							// Only an empty value is rejected; whitespace-only input passes and is
							// sent.
							if(username.length() < 1)
							{
								Utils.showAlertDialog("Email not valid", "Please add a valid email address.", "Ok", LoginActivity.this);
							}
							else if (pw.length() < 1)
							{
								Utils.showAlertDialog("Password not valid", "Please enter a password with a minimum of 6 characters", "Ok", LoginActivity.this);
							}
							else {
								postLogin();
							}
					
						}
							
					});
						
				} else {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {		
							showErrorDialog();
						}
					});
					
				}
			}
		};
}
