/*
 * A feedback screen that styles its three text fields from the global stylesheet, checks the name
 * and message when the nav bar's Send button is pressed, and posts them through GorillaServices.
 * onCreate builds the nav bar and applies the theme. Send checks connectivity and validates the
 * fields, then postFeedback shows a loading cover and runs createJsonPostPackage on an AsyncTask
 * worker. onPostExecute reads the mSuccess flag, clears the fields on success and shows an alert
 * either way. mSuccess is the only state shared between the worker and the result handler, and it
 * is reset to false on resume and after each result.
 */
package com.cyverio.casabrasil;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.gesture.GestureOverlayView;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.regex.Pattern;

public class FeedbackActivity extends Activity {

	/**
	 * Activity returned by Utils.getMainActivity; used as the context for the connectivity check
	 * and every alert this screen shows.
	 */
	Activity mMainActivity;
	StyleSheet mStyleSheet;
	/**
	 * Written by createJsonPostPackage on the worker thread and read in onPostExecute, so it
	 * carries one send's outcome across threads.
	 */
	boolean mSuccess;
	
	public final Pattern EMAIL_ADDRESS_PATTERN = Pattern.compile(
			"[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}" +
			"\\@" +
			"[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}" +
			"(" +
			"\\." +
			"[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25}" +
			")+"
			);
	
	
    public void onCreate(Bundle savedInstanceState) {
        
        super.onCreate(savedInstanceState);
        // The no-title feature must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.feedback);
        
        // Resolved here so that later clicks have a context for their dialogs.
        mMainActivity = Utils.getMainActivity(this);

		// setup navbar
		setupNavBar();
		
		themeFeature();
		
    }

    @Override
    protected void onResume() {
    	
    		// Clears any result left from an earlier visit so a stale true cannot report a send
    		// that did not happen.
    		mSuccess = false;
        super.onResume();        
    }

	
	private View.OnClickListener navLeftButtonButtonListener = new View.OnClickListener() {
		public void onClick(View v) {

			// getParent() is dereferenced directly, so this screen must be hosted in a parent
			// activity; under any other parent the click does nothing.
			if ((getParent().getComponentName().getShortClassName()).equals(".MoreActivityGroup")) {
	            
				// The parent is the MoreActivityGroup
	            MoreActivityGroup moreActivityGroup = (MoreActivityGroup)getParent();

	            // Go back to the More view
	            moreActivityGroup.loadMoreActivity();
			}	
 
		}
	};
	
	private View.OnClickListener navRightButtonButtonListener = new View.OnClickListener() {
		public void onClick(View v) {
			// Error handling and validation
			
			if (Utils.hasConnectivity(mMainActivity)) {
				
				EditText nameCntrl = (EditText) findViewById(R.id.namefield);
				EditText emailCntrl = (EditText) findViewById(R.id.emailfield);
				EditText messageCntrl = (EditText) findViewById(R.id.messagefield);
				
				if (nameCntrl.getText().toString().length() < 1) {
					Utils.showAlertDialog("Feedback not valid", "Please add a name.", "Ok", mMainActivity);
					nameCntrl.requestFocus();
				}
				else if (messageCntrl.getText().toString().length() < 1) {
					Utils.showAlertDialog("Feedback not valid", "Please add a message.", "Ok", mMainActivity);
					messageCntrl.requestFocus();
				}
				else {
					postFeedback();
					
				}
				
				
			} else {
			
				// The click already runs on the UI thread, so this runnable runs at once.
				runOnUiThread(new Runnable() {
					public void run() {
						AlertDialog.Builder builder = new AlertDialog.Builder(mMainActivity);
						
						// Chain together various setter methods to set the dialog characteristics
						builder.setTitle("No Connection");
					    builder.setMessage("You need a 3G or Wifi connection to use this app. Please connect to the internet and press try again.");
					    builder.setCancelable(true);
					    builder.setPositiveButton("Ok", 
					            new DialogInterface.OnClickListener() {
					        public void onClick(DialogInterface dialog, int id) {
					        		dialog.dismiss();
					        }

					    });
					    
						builder.show();
					    
					}
				});
			
		    }
			
		}
	};
	
	
	
	public void postFeedback() {
		
	    
        // The cover is shown before the task starts, so the screen is covered for the whole send.
        ShowLoadingBar("Loading...", null);
        
        new AsyncTask<Object, Void, Void>() {
             
            protected Void doInBackground(Object... params) {
            	    		        	    	
            	    	// The thread is never started; t.run() executes inline on the AsyncTask
            	    	// worker, so mSuccess is set before doInBackground returns and
            	    	// onPostExecute reads the final value.
            	    	Thread t = new Thread(){
	            		
	            		public void run() {

	            			try {
	            				createJsonPostPackage();
	            			}
	            			catch(Exception e) {
	            				// Any exception is printed and swallowed, and mSuccess keeps its
	            				// false value, so the error alert is shown.
	            				e.printStackTrace();
	            			}								
	            			
			            }
			                    	
	            	};
	            	
	            	// Runs on the current background thread
	            	t.run();	        	         	
	            
            	    return null;
            }
            
            @Override
            protected void onPostExecute(Void result) {
            	
	            	
            		    HideLoadingBar();
            		    
            		    // onPostExecute runs on the UI thread, so touching the fields and showing
            		    // alerts here is allowed.
            		    if (mSuccess) {
            		    		
            		    		// Fields are cleared only on success, so after a failed send the
            		    		// text stays for a retry.
            		    		clearFields();
            		    
		            	    	Utils.showAlertDialog("Feedback Sent", "Thank you for your feedback.", "Ok", mMainActivity);
	            	    }
	            	    else {
	            	    		Utils.showAlertDialog("Feed Error", "Feedback could not be sent. Please try again later.", "Ok", mMainActivity);
	            	    }
	            	    
	            	    // Reset so the next send starts from false, matching the reset in
	            	    // onResume.
	            	    mSuccess = false;
            	    
            	    }
        }.execute();
		
	}

	/**
	 * Runs on the worker thread. It hides the keyboard, reads the three fields, and stores the
	 * boolean returned by sAddFeedBack in mSuccess.
	 */
	private void createJsonPostPackage() {
		
		// hide keyboard
		InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // If no view has focus, getCurrentFocus() returns null and this throws before the service
        // call; the catch in postFeedback absorbs it and mSuccess stays false.
        inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

		// Load controls from the page
		EditText nameCntrl = (EditText) findViewById(R.id.namefield);
		EditText emailCntrl = (EditText) findViewById(R.id.emailfield);
		EditText messageCntrl = (EditText) findViewById(R.id.messagefield);
		
		String name = nameCntrl.getText().toString();
		String email = emailCntrl.getText().toString();
		String message = messageCntrl.getText().toString();
		
		mSuccess = GorillaServices.sAddFeedBack(mMainActivity, name, email, message);
		
	}

	private void clearFields() {
		
		EditText nameCntrl = (EditText) findViewById(R.id.namefield);
		EditText emailCntrl = (EditText) findViewById(R.id.emailfield);
		EditText messageCntrl = (EditText) findViewById(R.id.messagefield);
		nameCntrl.setText("");
		emailCntrl.setText("");
		messageCntrl.setText("");
		
		
	}
	

	// Loading bar
	private void ShowLoadingBar(final String label, final AsyncTask at) {
		
		// Shows the full-screen gesture overlay (with its gesture trail hidden), the spinner, the
		// cover layout and the label text, all on the UI thread.
		runOnUiThread(new Runnable() {
			public void run() {
				
				GestureOverlayView overlay = ((GestureOverlayView) findViewById(R.id.cover_all));
				overlay.setVisibility(View.VISIBLE);
				overlay.setGestureVisible(false);
				
				ProgressBar pb = (ProgressBar) findViewById(R.id.progress_bar);
				pb.setVisibility(View.VISIBLE);
				
		    		RelativeLayout rl = (RelativeLayout) findViewById(R.id.cover);
				rl.setVisibility(View.VISIBLE);
				
				TextView loadingLabel_TextView = (TextView) findViewById(R.id.progress_label);
				loadingLabel_TextView.setText(label);
			}
		});
	}
	
	// Loading bar
	public void HideLoadingBar() {
		
		// Hides the same three views as ShowLoadingBar; the label text is left as it was.
		runOnUiThread(new Runnable() {
			public void run() {
				
				GestureOverlayView overlay = ((GestureOverlayView) findViewById(R.id.cover_all));
				overlay.setVisibility(View.GONE);
				
				ProgressBar pb = (ProgressBar) findViewById(R.id.progress_bar);
				pb.setVisibility(View.GONE);
				
				RelativeLayout rl = (RelativeLayout) findViewById(R.id.cover);
				rl.setVisibility(View.GONE);
			}
		});
	}
	

	
private void themeFeature() {

		
		// Each field gets its own GradientDrawable because a Drawable instance holds a single
		// callback view and cannot be shared safely between views. Each has a 4px corner radius
		// and a 1px border in the text-box border colour.
		GradientDrawable gd_namefield = new GradientDrawable();
		gd_namefield.setCornerRadius(4f); 
		gd_namefield.setStroke(1, Utils.hexToColor(AppProperties.GLOBAL_STYLESHEET.getTextBoxBorderColour(), "FF"));
		gd_namefield.setColor(Utils.hexToColor(AppProperties.GLOBAL_STYLESHEET.getTextBoxBackgroundColour(), "FF"));

GradientDrawable gd_emailfield = new GradientDrawable();
		gd_emailfield.setCornerRadius(4f); 
		gd_emailfield.setStroke(1, Utils.hexToColor(AppProperties.GLOBAL_STYLESHEET.getTextBoxBorderColour(), "FF"));
		gd_emailfield.setColor(Utils.hexToColor(AppProperties.GLOBAL_STYLESHEET.getTextBoxBackgroundColour(), "FF"));

GradientDrawable gd_messagefield = new GradientDrawable();
		gd_messagefield.setCornerRadius(4f); 
		gd_messagefield.setStroke(1, Utils.hexToColor(AppProperties.GLOBAL_STYLESHEET.getTextBoxBorderColour(), "FF"));
		gd_messagefield.setColor(Utils.hexToColor(AppProperties.GLOBAL_STYLESHEET.getTextBoxBackgroundColour(), "FF"));

		
		
		/* Main background */
		RelativeLayout rl;		
		rl = (RelativeLayout) findViewById(R.id.background);	
		rl.setBackgroundColor(Utils.hexToColor(AppProperties.GLOBAL_STYLESHEET.getMainBackgroundColour() , "FF"));

		TextView tv;

		tv = (TextView) findViewById(R.id.feedback_title_label);	
		tv.setTextColor(Utils.hexToColor(AppProperties.GLOBAL_STYLESHEET.getDescriptionTextColour() , "FF"));
		


		EditText et;
		et = (EditText) findViewById(R.id.namefield);		
		et.setBackgroundDrawable(gd_namefield );	

		et = (EditText) findViewById(R.id.emailfield);		
		et.setBackgroundDrawable(gd_emailfield );	

		et = (EditText) findViewById(R.id.messagefield);		
		et.setBackgroundDrawable(gd_messagefield );			
		
		
		// Hint text and typed text both use the text-box text colour, so hints look the same as
		// entered text.
		et = (EditText) findViewById(R.id.namefield);		
		et.setHintTextColor(Utils.hexToColor(AppProperties.GLOBAL_STYLESHEET.getTextBoxTextColour() , "FF"));
					
		et = (EditText) findViewById(R.id.emailfield);		
		et.setHintTextColor(Utils.hexToColor(AppProperties.GLOBAL_STYLESHEET.getTextBoxTextColour() , "FF"));
	
		et = (EditText) findViewById(R.id.messagefield);		
		et.setHintTextColor(Utils.hexToColor(AppProperties.GLOBAL_STYLESHEET.getTextBoxTextColour() , "FF"));


		et = (EditText) findViewById(R.id.namefield);		
		et.setTextColor(Utils.hexToColor(AppProperties.GLOBAL_STYLESHEET.getTextBoxTextColour() , "FF"));
					
		
		et = (EditText) findViewById(R.id.emailfield);		
		et.setTextColor(Utils.hexToColor(AppProperties.GLOBAL_STYLESHEET.getTextBoxTextColour() , "FF"));
	
		et = (EditText) findViewById(R.id.messagefield);		
		et.setTextColor(Utils.hexToColor(AppProperties.GLOBAL_STYLESHEET.getTextBoxTextColour() , "FF"));
					

		
	}

	
/*------------------------------*
* Setup nav bar
*------------------------------*/

public void setupNavBar(){
	
	
	// Set top bar background with color style
	RelativeLayout l = (RelativeLayout) findViewById(R.id.topbar_background);		
	l.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.nav_bar));
    
	// Set top bar logo
	ImageView img = (ImageView) findViewById(R.id.nav_bar_logo);
	img.setImageDrawable(this.getResources().getDrawable(R.drawable.topbar_logo));
	
    // Setup Nav bar buttons
    setupNavButtons();
    
    
}


public void setupNavButtons() {
	
	
	// Back is hidden by default and made visible only when the parent's short class name is
	// .MoreActivityGroup, which is the same check its listener makes.
	Button btnLeft = (Button) findViewById(R.id.nav_btn_left);
	btnLeft.setTextColor(Utils.hexToColor(AppProperties.AUX_STYLESHEET.getTopBarButtonTextColour(), "FF"));
	btnLeft.setText("Back");
	btnLeft.setOnClickListener(navLeftButtonButtonListener);
	btnLeft.setVisibility(View.GONE);
	
	
    if ((getParent().getComponentName().getShortClassName()).equals(".MoreActivityGroup")) {
        btnLeft.setVisibility(View.VISIBLE);
    }
	
	// Send is always visible and is the only way into validation and posting.
	Button btnRight = (Button) findViewById(R.id.nav_btn_right);
	btnRight.setTextColor(Utils.hexToColor(AppProperties.AUX_STYLESHEET.getTopBarButtonTextColour(), "FF"));
	btnRight.setText("Send");
	btnRight.setOnClickListener(navRightButtonButtonListener);
	btnRight.setVisibility(View.VISIBLE);

	
}


/**
 * Left empty so the system back action never finishes this activity directly; back keys go through
 * onKeyDown instead.
 */
@Override
public void onBackPressed() {
    // Back presses are ignored here
}

public void goBack() {
	
	// performClick calls the listener even when the button is GONE, so outside MoreActivityGroup
	// this does nothing.
	Button btn = (Button) findViewById(R.id.nav_btn_left);
	btn.performClick();
	
}

@Override
public boolean onKeyDown(int keyCode, KeyEvent event) {
       // An unhandled back key acts as the nav bar back button; other keys (volume...) get their
       // usual handling
       if (keyCode != KeyEvent.KEYCODE_BACK) {
           return super.onKeyDown(keyCode, event);
       }
		// The back key fires the Back button's listener. Returning false leaves the key unhandled,
		// but the empty onBackPressed keeps the activity open.
		Button btn = (Button) findViewById(R.id.nav_btn_left);
		btn.performClick();
           return false;

   }

}
