/*
 * Shows a venue's description screen. onCreateView inflates venue_description into a LinearLayout
 * kept in ll, and onActivityCreated, which runs later and relies on ll, reads the current venue
 * from the parent VenuesActivityGroup and renders its opening hours as HTML. The hosting
 * activity's parent must be a VenuesActivityGroup, or the cast throws ClassCastException.
 */
package com.cyverio.casabrasil;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public class VenueDescriptionFragment extends Fragment {

	
	/**
	 * Assigned in onActivityCreated from the parent group, so it is null before that callback
	 * runs.
	 */
	VenueDetailsItem mVenue;
    LayoutInflater mInflater;
    
    LinearLayout ll;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	        Bundle savedInstanceState) {

    
	   ll = (LinearLayout)inflater.inflate(R.layout.venue_description, container, false);

        mInflater = inflater;

        return ll;
    
	}
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        setupTopBar();

        final VenuesActivityGroup parentActivity = (VenuesActivityGroup)getActivity().getParent();
        
        mVenue = parentActivity.getCurrentVenue();

        TextView openingHoursTextView = (TextView)ll.findViewById(R.id.openinghours_label);
    	TextView aboutLabel = (TextView)ll.findViewById(R.id.about_label);
    	
    	
    	// Html.fromHtml turns tags in the opening-hours string into styled text for the label.
    	openingHoursTextView.setText(Html.fromHtml(mVenue.getOpeningHours()));

        TextView addressTextView = (TextView)ll.findViewById(R.id.address_textview);
        
        
        
        TextView phoneTextView = (TextView)ll.findViewById(R.id.phone_textview);
        TextView emailTextView = (TextView)ll.findViewById(R.id.email_textview);
        TextView websiteTextView = (TextView)ll.findViewById(R.id.website_textview);
    	
 
        
        

        
    }
    
    
    View.OnClickListener backButtonOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {

		}
	};
    
    public void setupTopBar(){
        
       
        
        
    }
    
	
	
	
	
}
