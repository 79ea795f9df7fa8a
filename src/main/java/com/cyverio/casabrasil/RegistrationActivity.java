/*
 * Runs one screen that either registers a new account or, when the intent extra "isupdate" is
 * true, edits the stored profile. onCreate wires the navigation bar and colours, and each onResume
 * calls executeFeature, which loads form settings on an AsyncTask worker and then shows the fields
 * those settings enable. In register mode the settings come from the setup call plus one combined
 * request for interests and account details; in update mode they come from the cached config and
 * the device profile. A submit goes through registerOrUpdate for validation, then
 * postRegisterUpdate and createJsonPostPackage, which leave the server reply in mSuccess for
 * onPostExecute. regCalendar and dateSet are shared by the loader, the date picker and submission,
 * and mUserInterests by the loader, the interests dialog, its label and submission.
 */
package com.cyverio.casabrasil;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.gesture.GestureOverlayView;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegistrationActivity extends FragmentActivity {

	/**
	 * Filled only in update mode, from the RegistrationDetails section of the device profile
	 * reply.
	 */
	Profile mProfile;

	/**
	 * Controls which optional fields are shown and required, and the minimum age; set by
	 * executeFeature before setupRegistration runs.
	 */
	AppSetupConfig mAppSetupConfig;
	StyleSheet mStyleSheet;

	/**
	 * The three dialog fragments are created once in onCreate and reused; the show methods check
	 * isVisible before calling show.
	 */
	DialogFragment mDatePicker;
	GenderDialogFragment mGenderDialog;
	UserInterestsDialogFragment mUserInterestsDialogFragment;
	
	/**
	 * Non-null only when the combined request parsed fully; setupRegistration uses it as a gate
	 * for showing the interests field.
	 */
	JSONObject mRegisteredUserInterests;
	JSONObject mDeviceAccountDetails;
	/**
	 * Reply to the last register or update call; null is read as failure by postRegisterUpdate's
	 * onPostExecute.
	 */
	JSONObject mSuccess;

	/**
	 * Same order as the server's options array, so the dialog's item index maps straight onto this
	 * list.
	 */
	ArrayList<UserInterest> mUserInterests;
	String mUserInterestsTitleLabel;
	boolean mUserInterestsEnabled;

	/**
	 * Date of birth being edited; it starts at the min-age default, is replaced by a stored DOB in
	 * update mode, and then by the picker.
	 */
	Calendar regCalendar;
	boolean mIsUpdate = false;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, as Android accepts window features only before content
		// is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.register_layout);

		// Read before setupNavBar and themeFeature, because both branch on the mode.
		mIsUpdate = getIntent().getBooleanExtra("isupdate", false);
		
		mDatePicker = new DatePickerFragment();
		mGenderDialog = new GenderDialogFragment();
		mUserInterestsDialogFragment = new UserInterestsDialogFragment();

		regCalendar = Calendar.getInstance();

		mUserInterestsEnabled = false;
		mUserInterestsTitleLabel = "";

		// setup Nav Bar
		setupNavBar();

		themeFeature();
	}

	@Override
	protected void onResume() {
		// Cleared so a reply from an earlier submission is not read as the result of the next one.
		mSuccess = null;
		super.onResume();
		// The form is reloaded on every resume, including the return from the login screen.
		executeFeature();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// check for login response
		if (requestCode == 1) {
			// Request code 1 is the login screen started by the right nav button; a successful
			// login closes this screen too.
			if ((resultCode == RESULT_OK)) {
				finish();
			} 
		}
	}

	
	public void executeFeature() {
		// Hidden again by onPostExecute, or earlier by showErrorDialog.
		ShowLoadingBar("Loading...", null);

		new AsyncTask<Object, Void, Void>() {
			protected Void doInBackground(Object... params) {
				// This body runs off the UI thread, so every view change below is posted with
				// runOnUiThread.
				Thread thread = new Thread() {

					public void run() {
						JSONObject appSetupConfig = null;

						if (Utils.hasConnectivity(RegistrationActivity.this)) {
							// get app setup config
							//
							if (!mIsUpdate) {

								// A null result is checked only after the interests request, which
								// runs either way.
								appSetupConfig = GorillaServices.sGetAppSetupConfig();

								// The two request objects carry the same device and instance ids.
								JSONObject oGRUI = new JSONObject();
								JSONObject oGADI = new JSONObject();

								try {
									oGRUI.put("DeviceId", AppProperties.APP_SETUP_CONFIG.getDeviceId());
									oGRUI.put("AppInstanceID", AppProperties.APPLICATION_INSTANCE_ID);

									oGADI.put("DeviceId", AppProperties.APP_SETUP_CONFIG.getDeviceId());
									oGADI.put("AppInstanceID", AppProperties.APPLICATION_INSTANCE_ID);
									oGADI.put("AccountDetailsHash","");

									// One combined call serves both requests; the reply is read
									// for its GetRegisteredUserInterestsOut and
									// GetDeviceAccountDetailsOut sections.
									JSONObject oOmni = GorillaServices.sProcessOmniMessage(null,oGRUI,null,null,null,null,oGADI);

									// A failed call returns null, which is read as a reply without
									// its sections.
									if (oOmni == null)
										oOmni = new JSONObject();

									// getJSONObject throws when a section is missing, and the
									// catch below then sets mRegisteredUserInterests to null,
									// hiding the interests field even if this line had succeeded.
									mRegisteredUserInterests = oOmni.getJSONObject("GetRegisteredUserInterestsOut");
									mDeviceAccountDetails = oOmni.getJSONObject("GetDeviceAccountDetailsOut").getJSONObject("DeviceAccountDetails");
									mUserInterestsTitleLabel = mDeviceAccountDetails.getString("UserInterestsTitleLabel");
									mUserInterestsEnabled = mDeviceAccountDetails.getBoolean("UserInterestsEnabled");

									// A fresh list on every load, so interests from an earlier
									// resume are not carried over.
									mUserInterests = new ArrayList<UserInterest>();

									// A failure in here keeps the interests parsed so far and
									// leaves mRegisteredUserInterests set, so the field can still
									// show a partial list.
									try {
										JSONArray interestOptions = mRegisteredUserInterests.getJSONArray("AreasOfInterestOptions");
										JSONArray interestSelections = mRegisteredUserInterests.getJSONArray("AreasOfInterestSelections");

										// Options and selections are paired by index: option i
										// takes its Selected flag from selection i.
										for (int i = 0; i < interestOptions.length(); i++) {
											UserInterest ui = new UserInterest();

											ui.Id =  ((JSONObject)interestOptions.get(i)).getString("Id"); 
											ui.Name =  ((JSONObject)interestOptions.get(i)).getString("Name"); 
											ui.Active =  ((JSONObject)interestSelections.get(i)).getBoolean("Selected");

											mUserInterests.add(ui);
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}

								} catch (JSONException e1) {
									mRegisteredUserInterests = null;
								}

								//
								// check if we have an Exception (or null return value)
								//
								if (appSetupConfig == null)
									showErrorDialog();
								else {

									//
									// populate app setup config
									//
									try {
										// If parsing throws, mAppSetupConfig keeps its earlier
										// value; on the first load that is null, so the form is
										// not set up below.
										mAppSetupConfig = new AppSetupConfig(appSetupConfig);
									} catch (JSONException e) {
										showErrorDialog();
									}
									// The date of birth defaults to the minimum age. With
									// getMinAge() of 18 and a current year Y, the calendar becomes
									// year Y − 18 with today's month and day. That same value is
									// sent if the DOB field is hidden. A date already picked is
									// kept when the form is loaded again on resume.
									if (mAppSetupConfig != null) {

										// default the date of birth to the minimum age
										if (!dateSet) {
											Calendar today = Calendar.getInstance();
											regCalendar.set(today.get(Calendar.YEAR) - mAppSetupConfig.getMinAge(), today.get(Calendar.MONTH),
													today.get(Calendar.DAY_OF_MONTH));
										}

										// show registration form
										//
										setupRegistration();
									}
								}

							} else {
								// using the cached setup config
								mAppSetupConfig = AppProperties.APP_SETUP_CONFIG; 

								// mAppSetupConfig refers to the global
								// AppProperties.APP_SETUP_CONFIG object, so the
								// setRegistrationFormOptions call below changes that shared object
								// as well.
								try {
									// get profile details
									JSONObject prof = GorillaServices.sGetDeviceProfile();

									// A failed call returns null, which is read as a reply without
									// its sections and ends in the error dialog.
									if (prof == null)
										prof = new JSONObject();
									
									// in update mode replace the app setup config regcfgform options with the return values from GetDeviceProfile
									mAppSetupConfig.setRegistrationFormOptions(new RegistrationFormOptions(prof.getJSONObject("RegistrationFormOptions")));
									// in update mode replace the registration details values from GetDeviceProfile
									mProfile = new Profile(prof.getJSONObject("RegistrationDetails"));
									
									if (mAppSetupConfig == null || mProfile == null) {
										//error
										showErrorDialog();
									} else {

										// With a stored DOB the date counts as set, so the update
										// passes the date-of-birth check without opening the
										// picker.
										if (mProfile.getDOB() != null) {
											// set the calendar to the stored date of birth
											Calendar cal = Utils.customDateTimeToDateTime(mProfile.getDOB());

											// Only year, month and day are copied; the calendar's
											// time of day stays as it was.
											regCalendar.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));

											// Formats for display, for example 5 March 1990
											// becomes "05-03-1990".
											final SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
											// The field is written on the UI thread, as views must be.
											runOnUiThread(new Runnable() {
												public void run() {
													((EditText)findViewById(R.id.dob_field)).setText(df.format(regCalendar.getTime()));
												}
											});

											dateSet = true;
										}

										// Both calls post to the UI thread in this order, so
										// populateUpdateFields runs second and can hide the
										// password and referrer fields that setupRegistration
										// makes visible.
										setupRegistration();
										populateUpdateFields();
									}
								} catch (JSONException e) {
									// error
									showErrorDialog();
								}
							}

						} else {
							// no connection - show error
							runOnUiThread(new Runnable() {

								// Try Again calls executeFeature again, which shows the loading
								// bar and repeats the connectivity check.
								@Override
								public void run() {
									AlertDialog.Builder builder = new AlertDialog.Builder(RegistrationActivity.this);
									builder.setTitle("No Connection");
									builder.setMessage("You need a 3G or Wifi connection to use this app. Please connect to the internet and press try again.");
									builder.setCancelable(true);
									builder.setPositiveButton("Try Again",
											new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int id) {
											dialog.dismiss();
											executeFeature();
										}
									});

									builder.show();
								}
							});


						}

					}

				};
				thread.run();
				return null;
			}

			protected void onPostExecute(Void result) {
				HideLoadingBar();
			}
		}.execute();
	}

/**
 * Hides the loading bar itself because it is called from paths where onPostExecute does not hide
 * it, such as a failed submission. Its only button closes the dialog; there is no retry.
 */
private void showErrorDialog() {
	runOnUiThread(new Runnable() {

		@Override
		public void run() {

			HideLoadingBar();

			AlertDialog.Builder builder = new AlertDialog.Builder(
					RegistrationActivity.this);
			builder.setTitle("Error");
			builder.setMessage("There has a been a problem connecting to the server, please try again later.");
			builder.setCancelable(true);
			builder.setPositiveButton("Close",
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.dismiss();
				}
			});

			builder.show();
		}
	});
}

/**
 * Fills the form from mProfile once setupRegistration has set visibility; null profile values are
 * skipped so the field keeps its hint.
 */
private void populateUpdateFields() {
	// Get the fields we need
	runOnUiThread(new Runnable() {

		@Override
		public void run() {

			((EditText)findViewById(R.id.username_field)).setText(mProfile.getUsername());

			// The username stays visible but cannot be changed.
			if (mIsUpdate)
			{
				((TextView)findViewById(R.id.un_label)).setVisibility(View.VISIBLE);
				((TextView)findViewById(R.id.username_field)).setEnabled(false);
			}

			((EditText)findViewById(R.id.password_field)).setVisibility(View.GONE);

			((FrameLayout)findViewById(R.id.referrer_container)).setVisibility(View.GONE);

			if (mProfile.getName() != null) ((EditText)findViewById(R.id.fullname_field)).setText(mProfile.getName());
			if (mProfile.getMobileNumber() != null) ((EditText)findViewById(R.id.mobile_field)).setText(mProfile.getMobileNumber());
			if (mProfile.getStreetAddress() != null) ((EditText)findViewById(R.id.street_field)).setText(mProfile.getStreetAddress());
			if (mProfile.getPostcode() != null) ((EditText)findViewById(R.id.postcode_field)).setText(mProfile.getPostcode());
			if (mProfile.getGender() != null) ((EditText)findViewById(R.id.gender_field)).setText(mProfile.getGender());
		}
	});
}



/**
 * Runs on the UI thread after the config has loaded. Each optional field is shown or set to GONE
 * from RegistrationFormOptions, and in update mode its caption label is shown too. Gender, date of
 * birth and interests act as pickers: touching them sets the soft input to hidden and opens a
 * dialog, and a focus gain opens it as well.
 */
private void setupRegistration() {
	// Get the fields we need
	runOnUiThread(new Runnable() {

		@Override
		public void run() {

			// Resets any always-hidden mode left by a picker touch on an earlier load.
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED);

			LinearLayout regContainer = (LinearLayout) findViewById(R.id.reg_container);

			((EditText)findViewById(R.id.username_field)).setVisibility(View.VISIBLE);
			((EditText)findViewById(R.id.password_field)).setVisibility(View.VISIBLE);

			// Every optional field below follows this pattern, and registerOrUpdate reads the same
			// flags to decide which fields are required.
			if (mAppSetupConfig.getRegistrationFormOptions().getFullName()) {
				((EditText)findViewById(R.id.fullname_field)).setVisibility(View.VISIBLE);
				if (mIsUpdate)
					((TextView)findViewById(R.id.fn_label)).setVisibility(View.VISIBLE);
			} else
				((EditText)findViewById(R.id.fullname_field)).setVisibility(View.GONE);

			if (mAppSetupConfig.getRegistrationFormOptions().getMobileNumber()) {
				((EditText)findViewById(R.id.mobile_field)).setVisibility(View.VISIBLE);
				if (mIsUpdate)
					((TextView)findViewById(R.id.mo_label)).setVisibility(View.VISIBLE);
			} else
				((EditText)findViewById(R.id.mobile_field)).setVisibility(View.GONE);

			if (mAppSetupConfig.getRegistrationFormOptions().getStreetAddress()) {
				((EditText)findViewById(R.id.street_field)).setVisibility(View.VISIBLE);
				if (mIsUpdate)
					((TextView)findViewById(R.id.st_label)).setVisibility(View.VISIBLE);
			} else
				((EditText)findViewById(R.id.street_field)).setVisibility(View.GONE);

			if (mAppSetupConfig.getRegistrationFormOptions().getPostcode()) {
				((EditText)findViewById(R.id.postcode_field)).setVisibility(View.VISIBLE);
				if (mIsUpdate)
					((TextView)findViewById(R.id.pc_label)).setVisibility(View.VISIBLE);
			} else
				((EditText)findViewById(R.id.postcode_field)).setVisibility(View.GONE);

			if (mAppSetupConfig.getRegistrationFormOptions().getGender()) {
				((EditText)findViewById(R.id.gender_field)).setVisibility(View.VISIBLE);
				if (mIsUpdate)
					((TextView)findViewById(R.id.ge_label)).setVisibility(View.VISIBLE);

				((EditText)findViewById(R.id.gender_field)).setOnTouchListener(new OnTouchListener() {

					// Returning false leaves the touch to the EditText as well, so it can still
					// take focus.
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
						showGenderDialog();
						return false;
					}
				});

				((EditText)findViewById(R.id.gender_field)).setOnFocusChangeListener(new OnFocusChangeListener() {

					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (hasFocus)
						{
							getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED);
							showGenderDialog();
						}

					}
				});
			} else
				((EditText)findViewById(R.id.gender_field)).setVisibility(View.GONE);

			if (mAppSetupConfig.getRegistrationFormOptions().getDOB()) {
				((EditText)findViewById(R.id.dob_field)).setVisibility(View.VISIBLE);
				if (mIsUpdate)
					((TextView)findViewById(R.id.dob_label)).setVisibility(View.VISIBLE);

				((EditText)findViewById(R.id.dob_field)).setOnTouchListener(new OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
						showDatePickerDialog();
						return false;
					}
				});

				((EditText)findViewById(R.id.dob_field)).setOnFocusChangeListener(new OnFocusChangeListener() {

					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (hasFocus)
						{
							getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED);
							showDatePickerDialog();
						}

					}
				});
			} else
				((EditText)findViewById(R.id.dob_field)).setVisibility(View.GONE);

			// referrer container
			((FrameLayout)findViewById(R.id.referrer_container)).setVisibility(View.VISIBLE);

			// tooltip for referral code
			((ImageButton)findViewById(R.id.referrer_btn)).setOnClickListener(referrerToolTipButtonListener);
			
			// Interests appear only when registering, when the account details enable them and the
			// combined reply was parsed.
			if (mRegisteredUserInterests != null && mUserInterestsEnabled && !mIsUpdate) {
				
				((FrameLayout)findViewById(R.id.userinterests_container)).setVisibility(View.VISIBLE);
				if (mIsUpdate)
					((TextView)findViewById(R.id.ui_label)).setVisibility(View.VISIBLE);

				((EditText)findViewById(R.id.userinterests_field)).setOnTouchListener(new OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
						showUserInterestDialog();
						return false;
					}
				});

				((EditText)findViewById(R.id.userinterests_field)).setOnFocusChangeListener(new OnFocusChangeListener() {

					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (hasFocus)
						{
							getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED);
							showUserInterestDialog();
						}

					}
				});

				((ImageButton)findViewById(R.id.userinterests_btn)).setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED);
						showUserInterestDialog();
					}
				});

				// Shows the count of interests the server already marks as selected, before the
				// dialog is opened.
				setUserInterestLabel();

			} else {
				((FrameLayout)findViewById(R.id.userinterests_container)).setVisibility(View.GONE);
			}
			// The whole form is revealed only after every field has been configured.
			regContainer.setVisibility(View.VISIBLE);

		}
	});
}

/**
 * Counts the active interests into the field text, for example a label L with 2 of 3 interests
 * active gives "L (2 Selected)".
 */
private void setUserInterestLabel() {
	int count = 0;
	
	for (UserInterest ui : mUserInterests)
		if (ui.Active)
			count++;
	
	((EditText)findViewById(R.id.userinterests_field)).setText(mUserInterestsTitleLabel + " (" + count + " Selected)");
}

/**
 * The tag names the fragment in the support fragment manager.
 */
private void showUserInterestDialog() {
	// Create an instance of the dialog fragment and show it
	if (!mUserInterestsDialogFragment.isVisible())
		mUserInterestsDialogFragment.show(getSupportFragmentManager(),"userinterestDialog");
}
private void showGenderDialog() {
	// Create an instance of the dialog fragment and show it
	if (!mGenderDialog.isVisible())
		mGenderDialog.show(getSupportFragmentManager(),"genderDialog");
}

public void showDatePickerDialog() {
	// Create an instance of the dialog fragment and show it
	if (!mDatePicker.isVisible())
		mDatePicker.show(getSupportFragmentManager(),"datePicker");
}

/**
 * Shows the loading bar, sends the form on an AsyncTask worker through createJsonPostPackage, and
 * then handles the reply in mSuccess on the UI thread.
 */
public void postRegisterUpdate() {

	ShowLoadingBar("Registering...", null);

	new AsyncTask<Object, Void, Void>() {

		protected Void doInBackground(Object... params) {

			Thread thread = new Thread() {
				public void run() {

					try {

						// register or update
						createJsonPostPackage();
					} catch (Exception e) {
						// Any failure while reading the fields or calling the server, not just
						// JSON errors, is cleared here so onPostExecute shows the one generic
						// error dialog.
						mSuccess = null;
					}
				}
			};

			// As in executeFeature, run() executes synchronously here. mSuccess is therefore
			// already written, or cleared, by the time onPostExecute reads it.
			thread.run();
			return null;
		}

		protected void onPostExecute(Void result) {

			// The loading bar is left for showErrorDialog to hide.
			if (mSuccess == null)
			{
				// no response from the server
				showErrorDialog();
			}
			else
			{
				HideLoadingBar();

				if (!mIsUpdate)
				{
					// Defaults hold when keys are missing; if RegistrationSuccess is true but
					// RefererCode is absent, the code stored below is "".
					boolean registrationSuccess=false;
					String referrerCode="";
					
					try {
						registrationSuccess = mSuccess.getBoolean("RegistrationSuccess");
						referrerCode = mSuccess.getString("RefererCode");
					} catch (JSONException e) {
					}

					if (registrationSuccess) {
						// store the referrer code and close
						SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(RegistrationActivity.this);
						
						// The code is kept both in memory and in default SharedPreferences under
						// "referrerCode"; commit writes before finish closes the screen.
						AppProperties.REFERRER_CODE = referrerCode; 
						sharedPreferences.edit().putString("referrerCode", AppProperties.REFERRER_CODE).commit();
						
						finish();
					}
					else
					{
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								// With no ValidationFailMessage in the reply, no dialog is shown.
								try {
									Utils.showAlertDialog("Registration Error", 
											mSuccess.getString("ValidationFailMessage"), "Ok", RegistrationActivity.this);
								} catch (JSONException e) {
								}
								
							}
						});
					}
				}
				else
				{
					// A successful update shows a toast and leaves the screen open.
					boolean updateSuccess = false;
					try {
						updateSuccess = mSuccess.getBoolean("UpdateProfileSuccess");
					} catch (JSONException e) {
					}

					if (updateSuccess)
					{
						Toast.makeText(RegistrationActivity.this, "Your profile was successfully updated", Toast.LENGTH_LONG).show();
					}
					else
					{
						try {
							Utils.showAlertDialog("Update Failed", 
									mSuccess.getString("ValidationFailMessage"), "Ok", RegistrationActivity.this);
						} catch (JSONException e) {
						}
					}
				}
			}
		}
	}.execute();

}

/**
 * Reads every field, hidden ones included, and sends a register or update call whose reply becomes
 * mSuccess. A JSONException here propagates to postRegisterUpdate's catch.
 */
private void createJsonPostPackage() throws JSONException {
	String username =  ((EditText)findViewById(R.id.username_field)).getText().toString();
	String pw =  ((EditText)findViewById(R.id.password_field)).getText().toString();
	String fullname =  ((EditText)findViewById(R.id.fullname_field)).getText().toString();
	String mobile =  ((EditText)findViewById(R.id.mobile_field)).getText().toString();
	String street =  ((EditText)findViewById(R.id.street_field)).getText().toString();
	String postcode =  ((EditText)findViewById(R.id.postcode_field)).getText().toString();
	String gender =  ((EditText)findViewById(R.id.gender_field)).getText().toString();
	String ref = ((EditText)findViewById(R.id.referrer_field)).getText().toString();

	// The date is sent as parts with Month made 1-based: a Calendar MONTH of 2, March, is sent as
	// 3. Hour and Minute are always 0.
	JSONObject cdt = new JSONObject();

	try {
		cdt.put("Year", regCalendar.get(Calendar.YEAR));
		cdt.put("Month", regCalendar.get(Calendar.MONTH) + 1);
		cdt.put("Day", regCalendar.get(Calendar.DAY_OF_MONTH));
		cdt.put("Hour", 0);
		cdt.put("Minute", 0);
	} catch (JSONException e) {}

	
	if (!mIsUpdate) {
		boolean interestsSaved = true;
		
		// Interests are saved before registering; if saving fails, the register call is not made
		// and mSuccess keeps its earlier value.
		if (mUserInterestsEnabled) {
			JSONArray selections = new JSONArray();
			for (UserInterest ui : mUserInterests) {
				JSONObject o = new JSONObject();
				o.putOpt("Id", ui.Id);
				o.putOpt("Selected", ui.Active);
				selections.put(o);
			}
			
			// The selections hold every interest with its flag, not just the selected ones.
			interestsSaved = GorillaServices.sSetUserInterests(selections);
		}
		
		if (interestsSaved)
			mSuccess = GorillaServices.sRegisterUser(this, username, street, postcode, gender, fullname, mobile, ref, cdt, pw);
		else
			Utils.showAlertDialog("Registration Error", "Could not set User Interests", "Ok", this);
	} else
		mSuccess = GorillaServices.sUpdateProfile(this, username, street, postcode, gender, fullname, mobile, cdt);
	
}

/**
 * Shows the overlay, spinner and given label on the UI thread, so it can be called from any
 * thread.
 */
private void ShowLoadingBar(final String label, AsyncTask task) {

	runOnUiThread(new Runnable() {

		@Override
		public void run() {

			// The gesture overlay is made visible with gesture drawing turned off.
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

/**
 * Hides the overlay, spinner and cover; the label text is left as it was.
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

/**
 * Colours come from the global stylesheet. One GradientDrawable instance is shared by all text
 * boxes, so any change to gd would show on every box.
 */
private void themeFeature() {

	// Common gradient for all of the text boxes
	GradientDrawable gd = new GradientDrawable();
	gd.setCornerRadius(4.0F);
	gd.setStroke(1, Utils.hexToColor(AppProperties.GLOBAL_STYLESHEET.getTextBoxBorderColour(), "FF"));
	gd.setColor(Utils.hexToColor(AppProperties.GLOBAL_STYLESHEET.getTextBoxBackgroundColour(), "FF"));

	((RelativeLayout)findViewById(R.id.background)).setBackgroundColor(Utils.hexToColor(AppProperties.GLOBAL_STYLESHEET.getMainBackgroundColour(), "FF"));
	((TextView)findViewById(R.id.reg_title_label)).setTextColor(Utils.hexToColor(AppProperties.GLOBAL_STYLESHEET.getDescriptionTextColour(), "FF"));

	((EditText)findViewById(R.id.username_field)).setBackgroundDrawable(gd);
	((EditText)findViewById(R.id.password_field)).setBackgroundDrawable(gd);
	((EditText)findViewById(R.id.fullname_field)).setBackgroundDrawable(gd);
	((EditText)findViewById(R.id.mobile_field)).setBackgroundDrawable(gd);
	((EditText)findViewById(R.id.street_field)).setBackgroundDrawable(gd);
	((EditText)findViewById(R.id.postcode_field)).setBackgroundDrawable(gd);
	((EditText)findViewById(R.id.gender_field)).setBackgroundDrawable(gd);
	((EditText)findViewById(R.id.dob_field)).setBackgroundDrawable(gd);
	((EditText)findViewById(R.id.referrer_field)).setBackgroundDrawable(gd);
	((EditText)findViewById(R.id.userinterests_field)).setBackgroundDrawable(gd);

	((EditText)findViewById(R.id.username_field)).setHintTextColor(Utils.hexToColor(AppProperties.GLOBAL_STYLESHEET.getTextBoxTextColour(), "FF"));
	((EditText)findViewById(R.id.password_field)).setHintTextColor(Utils.hexToColor(AppProperties.GLOBAL_STYLESHEET.getTextBoxTextColour(), "FF"));
	((EditText)findViewById(R.id.fullname_field)).setHintTextColor(Utils.hexToColor(AppProperties.GLOBAL_STYLESHEET.getTextBoxTextColour(), "FF"));
	((EditText)findViewById(R.id.mobile_field)).setHintTextColor(Utils.hexToColor(AppProperties.GLOBAL_STYLESHEET.getTextBoxTextColour(), "FF"));
	((EditText)findViewById(R.id.street_field)).setHintTextColor(Utils.hexToColor(AppProperties.GLOBAL_STYLESHEET.getTextBoxTextColour(), "FF"));
	((EditText)findViewById(R.id.postcode_field)).setHintTextColor(Utils.hexToColor(AppProperties.GLOBAL_STYLESHEET.getTextBoxTextColour(), "FF"));
	((EditText)findViewById(R.id.gender_field)).setHintTextColor(Utils.hexToColor(AppProperties.GLOBAL_STYLESHEET.getTextBoxTextColour(), "FF"));
	((EditText)findViewById(R.id.dob_field)).setHintTextColor(Utils.hexToColor(AppProperties.GLOBAL_STYLESHEET.getTextBoxTextColour(), "FF"));
	((EditText)findViewById(R.id.referrer_field)).setHintTextColor(Utils.hexToColor(AppProperties.GLOBAL_STYLESHEET.getTextBoxTextColour(), "FF"));
	((EditText)findViewById(R.id.userinterests_field)).setHintTextColor(Utils.hexToColor(AppProperties.GLOBAL_STYLESHEET.getTextBoxTextColour(), "FF"));

	((EditText)findViewById(R.id.username_field)).setTextColor(Utils.hexToColor(AppProperties.GLOBAL_STYLESHEET.getTextBoxTextColour(), "FF"));
	((EditText)findViewById(R.id.password_field)).setTextColor(Utils.hexToColor(AppProperties.GLOBAL_STYLESHEET.getTextBoxTextColour(), "FF"));
	((EditText)findViewById(R.id.fullname_field)).setTextColor(Utils.hexToColor(AppProperties.GLOBAL_STYLESHEET.getTextBoxTextColour(), "FF"));
	((EditText)findViewById(R.id.mobile_field)).setTextColor(Utils.hexToColor(AppProperties.GLOBAL_STYLESHEET.getTextBoxTextColour(), "FF"));
	((EditText)findViewById(R.id.street_field)).setTextColor(Utils.hexToColor(AppProperties.GLOBAL_STYLESHEET.getTextBoxTextColour(), "FF"));
	((EditText)findViewById(R.id.postcode_field)).setTextColor(Utils.hexToColor(AppProperties.GLOBAL_STYLESHEET.getTextBoxTextColour(), "FF"));
	((EditText)findViewById(R.id.gender_field)).setTextColor(Utils.hexToColor(AppProperties.GLOBAL_STYLESHEET.getTextBoxTextColour(), "FF"));
	((EditText)findViewById(R.id.dob_field)).setTextColor(Utils.hexToColor(AppProperties.GLOBAL_STYLESHEET.getTextBoxTextColour(), "FF"));
	((EditText)findViewById(R.id.referrer_field)).setTextColor(Utils.hexToColor(AppProperties.GLOBAL_STYLESHEET.getTextBoxTextColour(), "FF"));
	((EditText)findViewById(R.id.userinterests_field)).setTextColor(Utils.hexToColor(AppProperties.GLOBAL_STYLESHEET.getTextBoxTextColour(), "FF"));	
	
	((TextView)findViewById(R.id.un_label)).setTextColor(Utils.hexToColor(AppProperties.GLOBAL_STYLESHEET.getDescriptionTextColour(), "FF"));
	((TextView)findViewById(R.id.fn_label)).setTextColor(Utils.hexToColor(AppProperties.GLOBAL_STYLESHEET.getDescriptionTextColour(), "FF"));
	((TextView)findViewById(R.id.mo_label)).setTextColor(Utils.hexToColor(AppProperties.GLOBAL_STYLESHEET.getDescriptionTextColour(), "FF"));
	((TextView)findViewById(R.id.st_label)).setTextColor(Utils.hexToColor(AppProperties.GLOBAL_STYLESHEET.getDescriptionTextColour(), "FF"));
	((TextView)findViewById(R.id.pc_label)).setTextColor(Utils.hexToColor(AppProperties.GLOBAL_STYLESHEET.getDescriptionTextColour(), "FF"));
	((TextView)findViewById(R.id.dob_label)).setTextColor(Utils.hexToColor(AppProperties.GLOBAL_STYLESHEET.getDescriptionTextColour(), "FF"));
	((TextView)findViewById(R.id.ge_label)).setTextColor(Utils.hexToColor(AppProperties.GLOBAL_STYLESHEET.getDescriptionTextColour(), "FF"));

	// Update mode hides the registration title.
	if (mIsUpdate)
		((TextView)findViewById(R.id.reg_title_label)).setVisibility(View.GONE);
}

/**
 * Runs in onCreate, before any config has loaded, so the buttons read the global AppProperties
 * config rather than mAppSetupConfig.
 */
public void setupNavBar()
{
	// styling the top bar
	((RelativeLayout) findViewById(R.id.topbar_background)).setBackgroundDrawable(getResources().getDrawable(R.drawable.nav_bar));

	// set the logo
	ImageView iv =(ImageView)findViewById(R.id.nav_bar_logo);
	iv.setImageDrawable(getResources().getDrawable(R.drawable.topbar_logo));

	// set up buttons
	setupNavButtons();
}

/**
 * set up navbar buttons 
 */
public void setupNavButtons() {

	Button navLeftButton = (Button) findViewById(R.id.nav_btn_left);
	navLeftButton.setTextColor(Utils.hexToColor(AppProperties.AUX_STYLESHEET.getTopBarButtonTextColour(), "FF"));

	// Register mode offers Skip only for reg config type 2, plus Login and the register button.
	// Update mode offers Back and Update, and hides the register button.
	if (!mIsUpdate)
	{
		// check if left button should be displayed
		if (AppProperties.APP_SETUP_CONFIG.getRegConfigType() == 2) {	
			// left button is a skip
			navLeftButton.setText("Skip");
			navLeftButton.setVisibility(View.VISIBLE);
			navLeftButton.setOnClickListener(navLeftButtonButtonListener);
		}
		else {
			// there is no left button
			navLeftButton.setVisibility(View.GONE);
		}

		// right button logic
		Button navRightButton = (Button) findViewById(R.id.nav_btn_right);
		navRightButton.setTextColor(Utils.hexToColor(AppProperties.AUX_STYLESHEET.getTopBarButtonTextColour(), "FF"));

		// right button is a login
		navRightButton.setText("Login");
		navRightButton.setOnClickListener(navRightButtonButtonListener);
		navRightButton.setVisibility(View.VISIBLE);

		Button regButton = (Button) findViewById(R.id.register_btn);
		regButton.setTextColor(Utils.hexToColor(AppProperties.AUX_STYLESHEET.getTopBarButtonTextColour(), "FF"));
		regButton.setOnClickListener(regButtonButtonListener);
	} else {
		// left button is a back
		navLeftButton.setText("Back");
		navLeftButton.setVisibility(View.VISIBLE);
		navLeftButton.setOnClickListener(navLeftUpdateButtonListener);

		// right button is an update
		Button navRightButton = (Button) findViewById(R.id.nav_btn_right);
		navRightButton.setTextColor(Utils.hexToColor(AppProperties.AUX_STYLESHEET.getTopBarButtonTextColour(), "FF"));
		navRightButton.setText("Update");
		navRightButton.setOnClickListener(navRightUpdateButtonListener);
		navRightButton.setVisibility(View.VISIBLE);

		Button regButton = (Button) findViewById(R.id.register_btn);
		regButton.setTextColor(Utils.hexToColor(AppProperties.AUX_STYLESHEET.getTopBarButtonTextColour(), "FF"));
		
		regButton.setVisibility(View.GONE);
	}
}

/* BUTTON LISTENERS */
private OnClickListener navRightButtonButtonListener = new OnClickListener() {
	@Override
	public void onClick(View v) {
		//not registered or skipped registration, go to login
		Intent intent = new Intent(RegistrationActivity.this,LoginActivity.class) ;
		RegistrationActivity.this.startActivityForResult(intent, 1);
	}
};

/**
 * The Update nav button goes through the same validation as the register button.
 */
private OnClickListener navRightUpdateButtonListener = new OnClickListener() {
	@Override
	public void onClick(View v) {	
		registerOrUpdate();
	}
	
};

private OnClickListener navLeftUpdateButtonListener = new OnClickListener() {
	@Override
	public void onClick(View v) {	
		finish();
	}
};

/**
 * Registered only for the Skip button, which setupNavButtons adds for reg config type 2.
 */
private OnClickListener navLeftButtonButtonListener = new OnClickListener() {
	@Override
	public void onClick(View v) {	
		// skip registration; for reg config type 3 the main screen is closed as well
		if (mAppSetupConfig.getRegConfigType() == 3) {
			// Closes the main screen held in AppProperties.CONTEXT_MAIN as well as this one.
			AppProperties.CONTEXT_MAIN.finish();
			finish();
		}
		finish();
	}

};

private OnClickListener regButtonButtonListener = new OnClickListener() {
	@Override
	public void onClick(View v) {	
		registerOrUpdate();
	}
	
};

/**
 * Acts like a tap on the left nav button: Skip, Back, or nothing when no listener is attached.
 */
public void goBack()
{
	Button navLeftButton = (Button) findViewById(R.id.nav_btn_left);
	navLeftButton.performClick();
}

@Override
public boolean onKeyDown(int keyCode, KeyEvent event)
{
	// Back clicks the left navigation button; other keys, such as the volume keys, keep their own
	// use. When no listener was attached to it, the click does nothing.
	if (keyCode == KeyEvent.KEYCODE_BACK) {
		Button navLeftButton = (Button) findViewById(R.id.nav_btn_left);
		navLeftButton.performClick();
	}

	return false;
}

/**
 * Shows a fixed explanation of the referral code field.
 */
private OnClickListener referrerToolTipButtonListener = new OnClickListener() {
	@Override
	public void onClick(View v) {
		
		Utils.showAlertDialog("Referrer Code", "If you have had this app referred to you by another user, enter their Referrer Code here. If not, leave this field blank.", "Ok", RegistrationActivity.this);
	}
};

/**
 * Set once a date comes from the picker or the stored profile; when the DOB field is shown,
 * registerOrUpdate refuses to submit while it is false.
 */
boolean dateSet = false;

public final Pattern EMAIL_ADDRESS_PATTERN = Pattern.compile(
        "[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}" +
                "\\@" +
                "[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}" +
                "(" +
                "\\." +
                "[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25}" +
                ")+"
);

/**
 * Checks connectivity, then validates on the UI thread. The first failing check shows one alert
 * and stops; only when all pass is postRegisterUpdate called.
 */
private void registerOrUpdate()
{
	// check connection
	if (Utils.hasConnectivity(this)) {
		// check username and password
		runOnUiThread(new Runnable() {

			@Override
			public void run() {

				String username =  ((EditText)findViewById(R.id.username_field)).getText().toString();
				String pw =  ((EditText)findViewById(R.id.password_field)).getText().toString();
				String fullname =  ((EditText)findViewById(R.id.fullname_field)).getText().toString();
				String mobile =  ((EditText)findViewById(R.id.mobile_field)).getText().toString();
				String street =  ((EditText)findViewById(R.id.street_field)).getText().toString();
				String postcode =  ((EditText)findViewById(R.id.postcode_field)).getText().toString();
				String gender =  ((EditText)findViewById(R.id.gender_field)).getText().toString();
				String ref = ((EditText)findViewById(R.id.referrer_field)).getText().toString();
				
				RegistrationFormOptions regOps = mAppSetupConfig.getRegistrationFormOptions();
				
				if (!mIsUpdate) {
					// Email and password are checked only when registering, since in update mode
					// the username is fixed and the password field is hidden.
					if (!(username.length() >= 1 && EMAIL_ADDRESS_PATTERN.matcher(username).matches())) {
						Utils.showAlertDialog("Email not valid", "Please add a valid email address.", "Ok", RegistrationActivity.this);	
						return;
					}
					
					if (!(pw.length() >= 6)) {
						Utils.showAlertDialog("Password not valid", "Please enter a password with a minimum of 6 characters", "Ok", RegistrationActivity.this);	
						return;
					}
				}
				
				// Only fields enabled in RegistrationFormOptions are required, and a required
				// field must hold at least one character.
				if (regOps.getFullName() && !(fullname.length() >= 1))
				{
					Utils.showAlertDialog("Name not valid", "Please add a name.", "Ok", RegistrationActivity.this);	
				}
				else if (regOps.getMobileNumber() && !(mobile.length() >= 1))
				{
					Utils.showAlertDialog("Mobile not valid", "Please add a mobile number.", "Ok", RegistrationActivity.this);	
				}
				else if (regOps.getStreetAddress() && !(street.length() >= 1))
				{
					Utils.showAlertDialog("Street not valid", "Please add a street adress.", "Ok", RegistrationActivity.this);	
				}
				else if (regOps.getPostcode() && !(postcode.length() >= 1))
				{
					Utils.showAlertDialog("Postcode not valid", "Please add a postcode.", "Ok", RegistrationActivity.this);	
				}
				else if (regOps.getGender() && !(gender.length() >= 1))
				{
					Utils.showAlertDialog("Gender not valid", "Please select your gender.", "Ok", RegistrationActivity.this);	
				}
				else if (dateSet == false && regOps.getDOB())
				{
					Utils.showAlertDialog("Date of birth not valid", "Please select your date of birth.", "Ok", RegistrationActivity.this);	
				}
				else
				{
					// check the minimum age
					if (regOps.getDOB() && mAppSetupConfig.getMinAge() > 0) {
						Calendar min = Calendar.getInstance();
						min.set(Calendar.YEAR, min.get(Calendar.YEAR) - mAppSetupConfig.getMinAge());
						if (!regCalendar.before(min)) {
						Utils.showAlertDialog("Minimum Age Required", "You must be at least " + mAppSetupConfig.getMinAge() + " to use this app.", "Ok", RegistrationActivity.this);	
						return;
						}
					}
					postRegisterUpdate();
				}
			}
		});
	}
	else
	{
		// With no connection, the generic server error dialog is shown.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				showErrorDialog();
			}
		});
	}	
}

/**
 * As an inner class it calls the activity's findViewById, so the choice is written straight into
 * the gender field; AlertDialog buttons also close the dialog.
 */
public class GenderDialogFragment extends DialogFragment {
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Use the Builder class for convenient dialog construction
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		builder.setMessage("Select your Gender")
		.setPositiveButton("Male", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				((EditText)findViewById(R.id.gender_field)).setText("Male");
			}
		})
		.setNegativeButton("Female", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				((EditText)findViewById(R.id.gender_field)).setText("Female");
			}
		});

		// Create the AlertDialog object and return it
		return builder.create();
	}
}

/**
 * Builds names and checked states from mUserInterests each time the dialog is created. Each tick
 * writes straight into the list, so changes are kept even without Done, but only Done refreshes
 * the field's count.
 */
public class UserInterestsDialogFragment extends DialogFragment {
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
	
		String[] names = new String[mUserInterests.size()];
		boolean[] selected = new boolean[mUserInterests.size()];
		
		for (int i = 0; i < mUserInterests.size(); i++) {
			names[i] = mUserInterests.get(i).getName();
			selected[i] = mUserInterests.get(i).isActive();
		}
		
		AlertDialog.Builder builder = new AlertDialog.Builder(RegistrationActivity.this);
		builder.setTitle(mUserInterestsTitleLabel)
		
		.setMultiChoiceItems(names, selected, new DialogInterface.OnMultiChoiceClickListener(){

			@Override
			public void onClick(DialogInterface dialog, int which, boolean isChecked) {
				mUserInterests.get(which).setActive(isChecked);
			}
			
		})
				
		.setPositiveButton("Done", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				setUserInterestLabel();
				dialog.dismiss();
			}
		});
		
		// Create the AlertDialog object and return it
		return builder.create();
	}
}

public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		// Opens at regCalendar's date, which is the min-age default, the stored DOB or the last
		// pick.
		return new DatePickerDialog(getActivity(), this, regCalendar.get(Calendar.YEAR), regCalendar.get(Calendar.MONTH), regCalendar.get(Calendar.DAY_OF_MONTH));
	}

	@Override
	public void onDateSet(DatePicker view, int year, int month, int day) {
		// Android's picker month is zero-based like Calendar's, so the values are stored without
		// conversion.
		dateSet = true;
		regCalendar.set(year, month, day);
		SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
		((EditText)findViewById(R.id.dob_field)).setText(df.format(regCalendar.getTime()));
	}
}

/**
 * One interest option: the server Id sent back on save, the display Name, and whether it is
 * selected. The outer class also reads and writes these fields directly.
 */
public class UserInterest
{
	private String Id;
	private String Name;
	private boolean Active;
	
	public String getId() {
		return Id;
	}

	public void setId(String id) {
		Id = id;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public boolean isActive() {
		return Active;
	}

	public void setActive(boolean active) {
		Active = active;
	}
	
}

/**
 * Holds the RegistrationDetails section of the device profile reply that populateUpdateFields
 * shows in the form.
 */
public class Profile
{
	private String UsernameEmail;
	private CustomDateTime DOB;
	private String Gender;
	private String MobileNumber;
	private String Name;
	private String Password;
	private String Postcode;
	private String ReferredFromCode;
	private String StreetAddress;

	public Profile( JSONObject obj )
	{
		try {
			this.UsernameEmail = obj.getString("UsernameEmail");
			// A missing or null DOB stays null. Any other missing or mistyped key throws into the
			// empty catch below. Every field after it, including that one, then stays null, and
			// populateUpdateFields skips null values.
			this.DOB = obj.optJSONObject("DOB") == null ? null : new CustomDateTime(obj.getJSONObject("DOB"));
			this.Gender = obj.getString("Gender");
			this.MobileNumber = obj.getString("MobileNumber");
			this.Name = obj.getString("Name");
			this.Password = obj.getString("Password");
			this.Postcode = obj.getString("Postcode");
			this.ReferredFromCode = obj.getString("ReferredFromCode");
			this.StreetAddress = obj.getString("StreetAddress");
			this.UsernameEmail = obj.getString("UsernameEmail");

		} catch (JSONException e) {
		}
	}
	

	public String getUsername() {
		return UsernameEmail;
	}


	public void setUsername(String username) {
		this.UsernameEmail = username;
	}


	public CustomDateTime getDOB() {
		return DOB;
	}


	public void setDOB(CustomDateTime dOB) {
		DOB = dOB;
	}


	public String getGender() {
		return Gender;
	}


	public void setGender(String gender) {
		Gender = gender;
	}


	public String getMobileNumber() {
		return MobileNumber;
	}


	public void setMobileNumber(String mobileNumber) {
		MobileNumber = mobileNumber;
	}


	public String getName() {
		return Name;
	}


	public void setName(String name) {
		Name = name;
	}


	public String getPassword() {
		return Password;
	}


	public void setPassword(String password) {
		Password = password;
	}


	public String getPostcode() {
		return Postcode;
	}


	public void setPostcode(String postcode) {
		Postcode = postcode;
	}


	public String getReferredFromCode() {
		return ReferredFromCode;
	}


	public void setReferredFromCode(String referredFromCode) {
		ReferredFromCode = referredFromCode;
	}


	public String getStreetAddress() {
		return StreetAddress;
	}


	public void setStreetAddress(String streetAddress) {
		StreetAddress = streetAddress;
	}
	

}

/**
 * The empty body stops the default back handling from closing the screen; back is handled in
 * onKeyDown instead.
 */
@Override
public void onBackPressed() {
}

}
