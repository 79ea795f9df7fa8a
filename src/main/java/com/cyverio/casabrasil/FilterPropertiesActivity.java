package com.cyverio.casabrasil;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Shows two UITableViews from account_layout, a share summary and an options list. Both are
 * rebuilt on every resume.
 */
public class FilterPropertiesActivity extends Activity {

	UITableView mOptionsView;
	Context mCxt;
	UITableView mSmartShareView;
	
    public void onCreate(Bundle savedInstanceState) {
        
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_layout);
        
        	mCxt = this;

    }

    @Override
    protected void onResume() {
    	
		
        super.onResume();        

		// Called from onResume rather than onCreate, so the tables are refilled each time the
		// screen returns.
		setupAccount();
		

    }

    
    
    private void setupAccount() {
    		
    		mSmartShareView = (UITableView) findViewById(R.id.smartshare_tableview);
    		
    	// Cleared first, so that repeated resumes do not append the items again.
    	mSmartShareView

    		    .clear();

    		/** Create a listener for clicks on the table items. */

    		final SmartShareClickListener smartShareClickListener = new SmartShareClickListener();

    		/** Attaching listener to UITableView. **/

    		mSmartShareView

    		.setClickListener(smartShareClickListener);

    		// Item positions passed to the click listener follow insertion order: 0, 1, 2.
    		mSmartShareView.addBasicItem("App Share: 0/10");

    		mSmartShareView.addBasicItem("Smart Share 0/10");
    		
    		mSmartShareView.addBasicItem("Referrer Code: 57HFD");

    		/** Ask to bind all items to their views. */
    		
    		mSmartShareView.commit();
    		
    		/* -------------*
    		 * 
    		 * Options View
    		 * 
    		 *-------------*/
    		
mOptionsView = (UITableView) findViewById(R.id.options_tableview);
    		
    		mOptionsView

    		    .clear();

    		/** Create a listener for clicks on the table items. */

    		final OptionsClickListener optionsClickListener = new OptionsClickListener();

    		/** Attaching listener to UITableView. **/

    		mOptionsView

    		.setClickListener(optionsClickListener);

    		// Register is position 0 and "About this app" is position 1 for OptionsClickListener.
    		mOptionsView.addBasicItem("Register");

    		mOptionsView.addBasicItem("About this app");

    		/** Ask to bind all items to their views. */
    		
    		mOptionsView.commit();
    		
    		
    }
    

    // *********************************************************
  	// List Click Listener
  	// *********************************************************
    private class SmartShareClickListener implements UITableView.ClickListener{

		@Override
		public void onClick(TextView widget, int position) {
			
		}
		
	}
    
    
 // *********************************************************
  	// List Click Listener
  	// *********************************************************
    private class OptionsClickListener implements UITableView.ClickListener{

		@Override
		public void onClick(TextView widget, int position) {
			
		}
		
	}
	
}
