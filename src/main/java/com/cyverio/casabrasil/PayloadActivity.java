/*
 * Shows one item passed in an intent: the int extra "payload_type" picks the detail fragment, and
 * the "payload" extra becomes that fragment's "item" argument. onCreate sets the layout and then
 * calls launchPayload once.
 */
package com.cyverio.casabrasil;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;

import org.json.JSONException;

public class PayloadActivity extends FragmentActivity {
	
	EventDetailsItemFragment mEventFrag;
	CatalogueDetailsFragment mDetailsItemFrag;
	OfferRewardFragment mOfferFrag;

    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        
        //hide the title bar on this page
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.payload);

        try {
			launchPayload(getIntent().getIntExtra("payload_type", -1), getIntent().getExtras());
		} catch (JSONException e) {
			e.printStackTrace();
		}
    }
    
    private void launchPayload(int payloadType, Bundle payload) throws JSONException {
    	FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
    	Bundle args = new Bundle();
    	args.putSerializable("item", payload.getSerializable("payload"));
    		
    	// Type 1 shows an OfferRewardFragment, 8 a catalogue item and 11 an event. Any other type,
    	// including the default -1 when the extra is missing, commits an empty transaction and
    	// leaves the container unchanged.
    	switch (payloadType) {
    		case 1:
    			mOfferFrag = new OfferRewardFragment();
            	mOfferFrag.setArguments(args);
            	ft.replace(R.id.fragment_container, mOfferFrag);
            	break;
    		case 8: // catalogue item
    			mDetailsItemFrag = new CatalogueDetailsFragment();
            	mDetailsItemFrag.setArguments(args);
            	ft.replace(R.id.fragment_container, mDetailsItemFrag);
    			break;
    		case 11: // event
    			mEventFrag = new EventDetailsItemFragment();
    			mEventFrag.setArguments(args);
    			ft.replace(R.id.fragment_container, mEventFrag);
    			break;
    	}

    	// commitAllowingStateLoss lets the commit go through even after the activity's state has
    	// been saved.
    	ft.commitAllowingStateLoss();
    }
}
