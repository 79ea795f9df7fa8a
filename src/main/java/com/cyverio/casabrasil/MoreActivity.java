/*
 * Builds a "More" screen with one full-width button for each feature at index 4 or later in
 * AppProperties.FEATURES, themed from the global style sheet. A tapped button opens its feature as
 * a child of the hosting MoreActivityGroup. onCreate runs the nav bar setup, then themeFeature,
 * then setupButtons; that order matters because setupButtons reads mStyleSheet, which themeFeature
 * assigns. A tap maps the button's position in button_container back to its feature and asks the
 * group to start that feature's intent when there is connectivity; otherwise it shows an alert.
 * Back handling is suppressed so navigation is left to the group.
 */
package com.cyverio.casabrasil;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class MoreActivity extends Activity {
	
	Activity mMainActivity;
	GlobalStyleSheet mStyleSheet;
	MoreActivityGroup moreActivityGroup;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.more_layout);
		
		this.mMainActivity = AppProperties.CONTEXT_MAIN;
		
		// The activity must run as a child of MoreActivityGroup: the cast fails for another parent
		// type, and a standalone launch leaves moreActivityGroup null, while launchFeature relies
		// on it.
		moreActivityGroup = ((MoreActivityGroup)getParent());
		
		setupNavBar();
		themeFeature();
		setupButtons();
	}
	
	private void setupButtons(){
		float scale = getResources().getDisplayMetrics().density;
		// Converts 6 dp to pixels with rounding: at density 2.0, 6*2+0.5 = 12.5, truncated to a 12
		// px top margin per button.
		int btn_dis = (int) (6*scale+0.5f);
		int btn_tex = 14;
		// Features 0 to 3 get no button here, and each later feature gets one, appended in list
		// order; with 7 features, three buttons are added. launchFeature depends on this order and
		// on the offset of 4.
		for(int x=4;x<AppProperties.FEATURES.size();x++){
			FeatureSpec feature = AppProperties.FEATURES.get(x);
			Button btn = new Button(this);
			btn.setText(feature.title);
			btn.setOnClickListener(launchFeature);
			btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.global_btn));
			btn.setTextColor(Utils.hexToColor(mStyleSheet.getButtonTextColour(),"FF"));
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
			btn.setTextSize(TypedValue.COMPLEX_UNIT_SP,btn_tex);
			btn.setTypeface(null,Typeface.BOLD);
			lp.setMargins(0, btn_dis, 0, 0);
			btn.setLayoutParams(lp);
			LinearLayout ll = (LinearLayout) findViewById(R.id.button_container);
			ll.addView(btn);
		}
	}
	
	private View.OnClickListener launchFeature = new View.OnClickListener() {
		public void onClick(View v) {
			// Check if we have an internet connection first
			if(Utils.hasConnectivity(mMainActivity)){
				LinearLayout ll = (LinearLayout) findViewById(R.id.button_container);
				// Child index plus 4 recovers the feature index, so button_container must hold
				// only these buttons in FEATURES order; the third button (child 2) opens
				// FEATURES.get(6).
				final int index = ll.indexOfChild(v);
				final FeatureSpec feature = AppProperties.FEATURES.get(index+4);
				// onClick already runs on the UI thread, so this Runnable executes at once.
				runOnUiThread(new Runnable(){
					@Override
					public void run() {
						Intent intent = Utils.getFeatureIntent(mMainActivity,feature);
						moreActivityGroup.startChildActivity("", intent, TabGroupActivity.AnimationType.None);
					}
				});
			}else{
				runOnUiThread(new Runnable(){
					@Override
					public void run() {
						// The dialog is built on the main activity rather than on this child
						// activity.
						AlertDialog.Builder builder = new AlertDialog.Builder(mMainActivity);
						builder.setTitle("No Connection");
						builder.setMessage("You need a 3G or Wifi connection to use this app. Please connect to the internet and press try again.");
						builder.setCancelable(true);
						builder.setPositiveButton("Ok",
						    new DialogInterface.OnClickListener() {
						        public void onClick(DialogInterface dialog, int which) {
						        	dialog.dismiss();
						        }
						    });						
						builder.show();
					}
				});
			}
		}
	};
	
	private void themeFeature(){
		mStyleSheet = AppProperties.GLOBAL_STYLESHEET;
		final LinearLayout layout = (LinearLayout) findViewById(R.id.background);
		layout.setBackgroundColor(Utils.hexToColor(mStyleSheet.getMainBackgroundColour(),"FF"));
	}
	
	public void setupNavBar(){
		final RelativeLayout topbar = (RelativeLayout) findViewById(R.id.topbar_background);
		topbar.setBackgroundDrawable(getResources().getDrawable(R.drawable.nav_bar));
		final ImageView iv = (ImageView) findViewById(R.id.nav_bar_logo);
		iv.setImageDrawable(getResources().getDrawable(R.drawable.topbar_logo));
		setupNavButtons();
	}
	
	public void setupNavButtons(){
		final Button btnLeft = (Button) findViewById(R.id.nav_btn_left);
		btnLeft.setTextColor(Utils.hexToColor(AppProperties.AUX_STYLESHEET.getTopBarButtonTextColour(),"FF"));
		btnLeft.setText("");
		btnLeft.setOnClickListener(null);
		btnLeft.setVisibility(View.GONE);
		
		final Button btnRight = (Button) findViewById(R.id.nav_btn_right);
		btnRight.setTextColor(Utils.hexToColor(AppProperties.AUX_STYLESHEET.getTopBarButtonTextColour(),"FF"));
		btnRight.setText("");
		btnRight.setOnClickListener(null);
		btnRight.setVisibility(View.GONE);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // The first back press is returned unhandled instead of reaching the default Activity
	    // handling, and onBackPressed is empty as well, so this activity never finishes itself on
	    // back.
	    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
	        return false;
	    }
	
	    return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onBackPressed() {
	}
}
