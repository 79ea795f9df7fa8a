/*
 * Shows the account screen: on each resume it fetches the device's account details and registered
 * interests in one combined service call on a background thread, then fills two table views on the
 * UI thread with share-reward progress and account options. The parsed reply is kept in fields
 * that setupAccount and the click listeners read later, so a load must finish before those rows
 * are tapped. Option rows open registration, login, profile, about or support-log screens, and the
 * interests row opens a multi-choice dialog that saves selections back through the service. A
 * loading overlay covers the screen during loads and saves, and Back closes the activity through
 * the nav button's finish().
 */
package com.cyverio.casabrasil;

import static com.cyverio.casabrasil.AppProperties.APPLICATION_INSTANCE_ID;
import static com.cyverio.casabrasil.AppProperties.APP_SETUP_CONFIG;
import static com.cyverio.casabrasil.AppProperties.AUX_STYLESHEET;
import static com.cyverio.casabrasil.AppProperties.CONTEXT_MAIN;
import static com.cyverio.casabrasil.AppProperties.GLOBAL_STYLESHEET;
import static com.cyverio.casabrasil.AppProperties.REFERRER_CODE;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.gesture.GestureOverlayView;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.text.ClipboardManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class AccountActivity extends FragmentActivity {

	Context mCxt;
	Activity mMainActivity;
	StyleSheet mStyleSheet;

	/**
	 * Defaults to 1, which shows none of the Register, Profile or Login rows; only 2 or 3 enable
	 * them in setupAccount. The reply may override it, and the value is kept across loads when the
	 * key is absent.
	 */
	int mRegConfigType = 1;
	boolean mIsDeviceRegistered = false;
	/**
	 * An empty text hides the About row; otherwise it is passed as HTML to the web view screen.
	 */
	String mAboutThisAppText = "";

	UITableView mSmartShareView;
	UITableView mOptionsView;

	/**
	 * Rebuilt on every load and changed in place by the interests dialog's checkboxes before being
	 * sent on Done.
	 */
	ArrayList<UserInterest> mUserInterests;
	/**
	 * Created anew only on loads made while connected, so the interests row must not be tapped
	 * before such a load.
	 */
	UserInterestsDialogFragment mUserInterestsDialogFragment;
	// Empty until a reply holds the interests, so a reply without them gives an empty list.
	JSONObject mRegisteredUserInterests = new JSONObject();
	String mUserInterestsTitleLabel;
	boolean mUserInterestsEnabled;

	/**
	 * The DeviceAccountDetails object from the last reply that parsed; it stays null until one
	 * does, and setupAccount runs only when it is set.
	 */
	JSONObject mAccountJson;
	JSONObject mSmartShare;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// Only the static chrome is set up here; data loading is left to onResume so the screen
		// refreshes each time it returns to the foreground, such as after Register or Login.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_layout);

		mMainActivity = Utils.getMainActivity(CONTEXT_MAIN);
		mCxt = this;

		setupNavBar();
		themeFeature();
	}

	@Override
	protected void onResume() {
		super.onResume();

		executeFeature();
	}

	/**
	 * Shows the overlay, does the network work inside an AsyncTask's background method, and lets
	 * onPostExecute hide the overlay once that work has returned. Views are built later through
	 * setupAccount, which posts to the UI thread.
	 */
	public void executeFeature() {
		
		ShowLoadingBar("Loading...", null);
		
		AsyncTask<Object, Void, Void> task = new AsyncTask<Object, Void, Void>() {

			@Override
			protected Void doInBackground(Object... arg0) {
				
				// run() is called directly below rather than start(), so this body runs on the
				// AsyncTask worker thread and finishes before onPostExecute.
				Thread thr = new Thread() {

					@Override
					public void run() {

						if (Utils.hasConnectivity(mMainActivity)) {
							
							// Get Interests info
							mUserInterestsDialogFragment = new UserInterestsDialogFragment();
							
							JSONObject oGRUI = new JSONObject();
							JSONObject oGADI = new JSONObject();
							try {
								oGRUI.put("DeviceId", APP_SETUP_CONFIG.getDeviceId());
								oGRUI.put("AppInstanceID", APPLICATION_INSTANCE_ID);

								oGADI.put("DeviceId", APP_SETUP_CONFIG.getDeviceId());
								oGADI.put("AppInstanceID", APPLICATION_INSTANCE_ID);
								oGADI.put("AccountDetailsHash", "");
								
								// Both request objects go out in one call; the reply carries one
								// section per request, read under the keys below.
								JSONObject oOmni = GorillaServices.sProcessOmniMessage(null, oGRUI, null, null, null, null, oGADI);

								// A failed call returns null, which is read as a reply without its
								// sections.
								if (oOmni == null)
									oOmni = new JSONObject();
								
								// getJSONObject throws when a section is missing, which skips the
								// remaining reads; mAccountJson then keeps its earlier value.
								mRegisteredUserInterests = oOmni.getJSONObject("GetRegisteredUserInterestsOut");

								mAccountJson = oOmni.getJSONObject("GetDeviceAccountDetailsOut").getJSONObject("DeviceAccountDetails");
								
								// A missing label or flag also throws, leaving
								// mUserInterestsEnabled at its previous value.
								mUserInterestsTitleLabel = mAccountJson.getString("UserInterestsTitleLabel");
								mUserInterestsEnabled = mAccountJson.getBoolean("UserInterestsEnabled");
								

							} catch (JSONException e1) {
								e1.printStackTrace();
							}

							mUserInterests = new ArrayList<UserInterest>();

							try {

								// Selections are paired with options by position. For options
								// [{Id:"a",Name:"News"},{Id:"b",Name:"Sport"}] and selections
								// [{Selected:true},{Selected:false}], the list becomes News active
								// and Sport inactive. A missing array or a shorter selections
								// array throws, and the list keeps only the items added so far.
								JSONArray interestOptions = mRegisteredUserInterests
										.getJSONArray("AreasOfInterestOptions");

								JSONArray interestSelections = mRegisteredUserInterests
										.getJSONArray("AreasOfInterestSelections");

								for (int i = 0; i < interestOptions.length(); i++) {
									UserInterest ui = new UserInterest();
									ui.Id = ((JSONObject) interestOptions.get(i))
											.getString("Id");
									ui.Name = ((JSONObject) interestOptions.get(i))
											.getString("Name");
									ui.Active = ((JSONObject) interestSelections.get(i))
											.getBoolean("Selected");
									mUserInterests.add(ui);
								}

							} catch (JSONException e) {
								e.printStackTrace();

							}

							// End Interests Info

							// Setup the views if data exists
							if (mAccountJson != null) {
								try {

									// A missing share section reads as one with no share rewards enabled.
									mSmartShare = mAccountJson.has("SmartShare") ? mAccountJson.getJSONObject("SmartShare") : new JSONObject();
									
									// Get Registration Type Config
									mIsDeviceRegistered = mAccountJson.optBoolean("IsDeviceRegistered", mIsDeviceRegistered);
									mRegConfigType = mAccountJson.optInt("RegConfigType", mRegConfigType);
									mAboutThisAppText = mAccountJson.optString("AboutThisAppText", mAboutThisAppText);

									setupAccount();

								} catch (JSONException e) {
								}
							}

						} else {
							// The dialog is shown on the UI thread; onPostExecute still hides the
							// overlay, and Try Again starts a whole new load.
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									AlertDialog.Builder builder = new AlertDialog.Builder(
											mMainActivity);

									builder.setTitle("No Connection");

									builder.setMessage("You need a 3G or Wifi connection to use this app. Please connect to the internet and press try again.");

									builder.setCancelable(true);

									builder.setPositiveButton("Try Again",
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int which) {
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

				thr.run();

				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				HideLoadingBar();
			}

		};

		task.execute();

	}

	// ****** Private Methods ****** //

	private void setupAccount() throws JSONException {

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {

					// Setup Smart Share
					mSmartShareView = (UITableView) findViewById(R.id.smartshare_tableview);
					mSmartShareView.clear();

					SmartShareClickListener smartShareClickListener = new SmartShareClickListener();

					mSmartShareView.setClickListener(smartShareClickListener);
					boolean showSmartShare = false;

					boolean appShareRewardsEnabled = mSmartShare
							.optBoolean("AppShareRewardsEnabled");

					// For AppSharesAccrued 3 and AppSharesTarget 10 the row reads "App Share:
					// 3/10". A missing count throws, skipping the rest of the setup but not the
					// container shown at the end.
					if (appShareRewardsEnabled) {
						int appSharesTarget = mSmartShare
								.getInt("AppSharesTarget");
						int appSharesAccrued = mSmartShare
								.getInt("AppSharesAccrued");

						mSmartShareView.addBasicItem("App Share: "
								+ appSharesAccrued + "/" + appSharesTarget);
						showSmartShare = true;
					}

					boolean socialShareRewardsEnabled = mSmartShare
							.optBoolean("SocialShareRewardsEnabled");

					if (socialShareRewardsEnabled) {
						int socialSharesTarget = mSmartShare
								.getInt("SocialSharesTarget");
						int socialSharesAccrued = mSmartShare
								.getInt("SocialSharesAccrued");

						mSmartShareView.addBasicItem("Social Share: "
								+ socialSharesAccrued + "/"
								+ socialSharesTarget);
						showSmartShare = true;
					}

					// The referrer row needs a registered device, a non-empty code and app share
					// rewards all at once.
					if (mIsDeviceRegistered
							&& REFERRER_CODE.length() > 0
							&& appShareRewardsEnabled) {
						mSmartShareView.addBasicItem("Referrer Code: "
								+ REFERRER_CODE);
						showSmartShare = true;
					}

					if (showSmartShare) {
						mSmartShareView.commit();
						mSmartShareView.setVisibility(View.VISIBLE);
						((TextView) findViewById(R.id.smart_share_textview))
								.setVisibility(View.VISIBLE);
					} else {
						mSmartShareView.setVisibility(View.GONE);
						((TextView) findViewById(R.id.smart_share_textview))
								.setVisibility(View.GONE);
					}

					// Setup Options

					mOptionsView = (UITableView) findViewById(R.id.options_tableview);
					mOptionsView.clear();

					OptionsClickListener optionsClickListener = new OptionsClickListener();

					mOptionsView.setClickListener(optionsClickListener);

					// Register button will show if config .regConType is 2 or 3.
					if (((mRegConfigType == 2) || (mRegConfigType == 3))
							&& mIsDeviceRegistered == false) {
						mOptionsView.addBasicItem("Register");
					}

					// Profile Button will show if device is registered and
					// .regConType is 2 or 3.
					if (mIsDeviceRegistered
							&& ((mRegConfigType == 2) || (mRegConfigType == 3))) {
						mOptionsView.addBasicItem("Profile");
					}// Login Button will show for .regConType 2 or 3.
					if ((mRegConfigType == 2) || (mRegConfigType == 3)) {
						mOptionsView.addBasicItem("Login");
					}

					if (mUserInterestsEnabled) {
						// This row's text is the label itself, which OptionsClickListener compares
						// by equality to open the dialog.
						mOptionsView.addBasicItem(mUserInterestsTitleLabel);
					}

					if (mAboutThisAppText.length() > 0) {
						mOptionsView.addBasicItem("About this app");
					}

					mOptionsView.addBasicItem("Send Support Log");
					boolean showOptions = true;

					if (showOptions) {
						mOptionsView.commit();
						mOptionsView.setVisibility(View.VISIBLE);
						((TextView) findViewById(R.id.options_textview))
								.setVisibility(View.VISIBLE);
					} else {
						mOptionsView.setVisibility(View.GONE);
						((TextView) findViewById(R.id.options_textview))
								.setVisibility(View.GONE);
					}

					// Set to no details if nothing to show
					if (showOptions == false && showSmartShare == false) {

						((TextView) findViewById(R.id.no_details_textview))
								.setVisibility(View.VISIBLE);

					}

				} catch (JSONException e) {
				}

				// Show the container
				((LinearLayout) findViewById(R.id.account_container))
						.setVisibility(View.VISIBLE);

			}
		});

	}

	/**
	 * Makes the full-screen gesture overlay, spinner, cover and label visible, with gesture
	 * strokes not drawn. It posts to the UI thread, so callers on any thread may use it.
	 */
	private void ShowLoadingBar(final String label, final AsyncTask currentTask) {

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				GestureOverlayView coverAll = (GestureOverlayView) findViewById(R.id.cover_all);
				coverAll.setVisibility(View.VISIBLE);
				coverAll.setGestureVisible(false);

				final ProgressBar progressBar = (ProgressBar) findViewById(R.id.progress_bar);
				progressBar.setVisibility(View.VISIBLE);

				final RelativeLayout cover = (RelativeLayout) findViewById(R.id.cover);
				cover.setVisibility(View.VISIBLE);

				TextView loadingLabel_TextView = (TextView) findViewById(R.id.progress_label);
				loadingLabel_TextView.setText(label);

			}
		});
	}

	/**
	 * Hides the same three views ShowLoadingBar shows; the label text is left as is.
	 */
	public void HideLoadingBar() {

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				GestureOverlayView coverAll = (GestureOverlayView) findViewById(R.id.cover_all);
				coverAll.setVisibility(View.GONE);

				final ProgressBar progressBar = (ProgressBar) findViewById(R.id.progress_bar);
				progressBar.setVisibility(View.GONE);

				final RelativeLayout cover = (RelativeLayout) findViewById(R.id.cover);
				cover.setVisibility(View.GONE);

			}
		});
	}

	private void showUserInterestDialog() {
    	
		// The check keeps a second tap from showing the fragment again while it is already on
		// screen.
		if (!mUserInterestsDialogFragment.isVisible()) {
			mUserInterestsDialogFragment.show(getSupportFragmentManager(),
					"userinterestDialog");
		}

	}

	/**
	 * Colours come from the global style sheet and are converted through Utils.hexToColor with
	 * "FF" as its second argument.
	 */
	private void themeFeature() {
		((RelativeLayout) findViewById(R.id.background))
				.setBackgroundColor(Utils.hexToColor(
						GLOBAL_STYLESHEET.getMainBackgroundColour(), "FF"));

		((TextView) findViewById(R.id.smart_share_textview))
				.setTextColor(Utils.hexToColor(GLOBAL_STYLESHEET
						.getTitleTextColour(), "FF"));

		((TextView) findViewById(R.id.options_textview))
				.setTextColor(Utils.hexToColor(GLOBAL_STYLESHEET
						.getTitleTextColour(), "FF"));

	}

	// ******* Standard Nav Button Calls *******

	// Sets up the navigation bar background and logo.
	public void setupNavBar() {

		RelativeLayout navBar = (RelativeLayout) findViewById(R.id.topbar_background);
		navBar.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.nav_bar));

		// Replaces the placeholder logo with the local file.
		ImageView iv = (ImageView) findViewById(R.id.nav_bar_logo);
		iv.setImageDrawable(getResources().getDrawable(R.drawable.topbar_logo));

		setupNavButtons();
	}

	// Styles the left nav button as a back button and hides the right one.
	public void setupNavButtons() {

		Button navLeftButton = (Button) findViewById(R.id.nav_btn_left);

		navLeftButton
				.setTextColor(Utils.hexToColor(AUX_STYLESHEET
						.getTopBarButtonTextColour(), "FF"));
		navLeftButton.setText("Back");
		navLeftButton.setVisibility(View.VISIBLE);

		// Set button action to closure in associated method
		navLeftButton.setOnClickListener(this.navLeftButtonButtonListener);

		Button navRightButton = (Button) findViewById(R.id.nav_btn_right);
		navRightButton.setVisibility(View.GONE);
	}

	/**
	 * Goes through the nav button's click, so it ends in the same finish() as a tap.
	 */
	public void goBack() {
		Button navLeftButton = (Button) findViewById(R.id.nav_btn_left);
		navLeftButton.performClick();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Only Back clicks the Back button and finishes the activity; other keys, such as the
		// volume keys, keep their own use. The system Back is routed through here because
		// onBackPressed is left empty.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Button navLeftButton = (Button) findViewById(R.id.nav_btn_left);
			navLeftButton.performClick();
		}
		// false leaves every key event unconsumed, so Back then reaches the empty onBackPressed.
		return false;
	}

	@Override
	public void onBackPressed() {
		// Do nothing.
	}

	/**
	 * Closing goes through finish(), which both the Back button and the Back key reach.
	 */
	private View.OnClickListener navLeftButtonButtonListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};

	// ****** Private Classes ****** //

	@SuppressLint("ValidFragment")
	public class UserInterestsDialogFragment extends DialogFragment {
    	
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// The arrays are built from mUserInterests when the dialog is created, so each showing
			// reflects the current in-memory choices.
			String[] names = new String[mUserInterests.size()];
			boolean[] selected = new boolean[mUserInterests.size()];

			for (int i = 0; i < mUserInterests.size(); i++) {
				names[i] = mUserInterests.get(i).getName();
				selected[i] = mUserInterests.get(i).isActive();
			}

			AlertDialog.Builder builder = new AlertDialog.Builder(
					AccountActivity.this);

			// Set the dialog title
			builder.setTitle(mUserInterestsTitleLabel)
					// Specify the list array, the items to be selected by
					// default,
					// and the listener through which to receive callbacks when
					// items are selected
					.setMultiChoiceItems(names, selected,
							new DialogInterface.OnMultiChoiceClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which, boolean isChecked) {
									// Toggles change the in-memory list at once; they are only
									// sent to the service when Done is pressed.
									mUserInterests.get(which).setActive(
											isChecked);
								}
							})

					// Set the action buttons
					.setPositiveButton("Done",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {

									// This runs on the UI thread, so the loading bar shows at once.
									// The save call runs on its own thread, and the bar is hidden
									// again once it returns.
									ShowLoadingBar("Saving", null);

									dialog.dismiss();

									// Builds one {Id, Selected} object per interest in list order;
									// putOpt skips a key whose value is null.
									final JSONArray selections = new JSONArray();

									for (UserInterest ui : mUserInterests) {
										JSONObject o = new JSONObject();
										try {
											o.putOpt("Id", ui.Id);
											o.putOpt("Selected", ui.Active);
											selections.put(o);

										} catch (JSONException e) {
											e.printStackTrace();
										}
									}

									new Thread() {

										@Override
										public void run() {
											// The service call runs off the UI thread; the result
											// toast or alert, and hiding the overlay, are posted
											// back to it.
											final boolean saved = GorillaServices.sSetUserInterests(selections);
											runOnUiThread(new Runnable() {
												@Override
												public void run() {
													if (saved) {
														Toast.makeText(
																AccountActivity.this,
																mUserInterestsTitleLabel
																		+ ": Updated Successfully",
																Toast.LENGTH_SHORT).show();
													} else {
														Utils.showAlertDialog(
																mUserInterestsTitleLabel
																		+ ": Error",
																"Could not save selection",
																"Ok", AccountActivity.this);
													}

													HideLoadingBar();
												}
											});
										}
									}.start();
								}
							});

			return builder.create();
		}
	}

	/**
	 * The outer activity reads and writes these fields directly, as well as through the accessors.
	 */
	public class UserInterest {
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
	 * Rows are told apart by substring of their text, matching the labels built in setupAccount. A
	 * missing tooltip throws JSONException, which is caught, so that tap shows nothing.
	 */
	private class SmartShareClickListener implements
			UITableView.ClickListener {

		@Override
		public void onClick(TextView view, int index) {

			try {
				if (view.getText().toString().contains("App Share")) {
					String appShareToolTip = mSmartShare
							.getString("AppShareToolTip");
					Utils.showAlertDialog("App Share", appShareToolTip, "Ok",
							AccountActivity.this);

				} else if (view.getText().toString().contains("Social Share")) {
					String socialShareToolTip = mSmartShare
							.getString("SocialShareToolTip");
					Utils.showAlertDialog("Social Share", socialShareToolTip,
							"Ok", AccountActivity.this);

				} else if (view.getText().toString().contains("Referrer")) {
					// Copies the code through the text-only clipboard service; the toast uses the
					// main context rather than this activity.
					ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
					clipboard.setText(REFERRER_CODE);
			        Toast.makeText(CONTEXT_MAIN, "You referrer code has been copied to your clipboard.", Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
			}
		}

	}
	
	private class OptionsClickListener implements UITableView.ClickListener {

		@Override
		public void onClick(TextView view, int index) {

			// Rows are matched by substring, and the first matching branch wins; the user
			// interests row is matched by its whole label, which may be empty. That label is
			// checked after About, Register and Login, so a label containing one of those words
			// opens that screen instead. Renaming a row in setupAccount must be mirrored here.
			if (view.getText().toString().contains("About this app")) {

				Intent intent = new Intent(AccountActivity.this,
						WebsiteActivity.class);
				intent.putExtra("isownactivity", true);
				intent.putExtra("html", mAboutThisAppText);
				startActivity(intent);

			} else if (view.getText().toString().contains("Register")) {

				Intent intent = new Intent(AccountActivity.this,
						RegistrationActivity.class);
				startActivity(intent);

			} else if (view.getText().toString().contains("Login")) {
				Intent intent = new Intent(AccountActivity.this,
						LoginActivity.class);
				startActivity(intent);

			} else if (view.getText().toString().equals(mUserInterestsTitleLabel)) {
				getWindow().setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
				showUserInterestDialog();


			} else if (view.getText().toString().contains("Profile")) {
				
				Intent intent = new Intent(AccountActivity.this,
						RegistrationActivity.class);
				intent.putExtra("isupdate", true);
				startActivity(intent);

			}else if (view.getText().toString().contains("Send Support Log")) {
				
				// Asks for confirmation first; the log of device data is sent on a background
				// thread only after Send Log is pressed.
				AlertDialog.Builder builder = new AlertDialog.Builder(
						AccountActivity.this);
				builder.setTitle("Send Support Log");
				
				builder.setMessage("Sending a Support Log will notify the app developers of your current app settings. This helps the team improve the product and can be used to help diagnose any issues you may be having.");
				
				builder.setPositiveButton("Send Log",
						new DialogInterface.OnClickListener() {
		                    @Override
		                    public void onClick(DialogInterface dialogInterface, int i) {
		                    	new Thread() {

		    						@Override
		    						public void run() {
		    							boolean result = GorillaServices.sSendEmail("devicelogs@mail.example", "App Device Log", Utils.getDeviceData(AccountActivity.this));
		    							// Only success is reported, by a toast posted to the UI
		    							// thread; a failed send shows nothing.
		    							if(result)
		    							{
		    								runOnUiThread(new Runnable() {
		    									@Override
		    									public void run() {
		    										 Toast.makeText(AccountActivity.this, "Your support log has been sent.", Toast.LENGTH_SHORT).show();
		    									}
		    								});
		    							}
		    							

		    						}
		    					}.start();
		                    }
		                });
				
				// A null listener lets Cancel just close the dialog.
				builder.setNegativeButton("Cancel", null);
				builder.create().show();
			}

		}
	}

}
