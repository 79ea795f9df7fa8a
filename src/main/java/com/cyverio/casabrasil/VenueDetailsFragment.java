/*
 * Shows one venue's detail screen inside a parent venues activity group: a themed header with the
 * venue's name and logo, plus a table of tappable text options built from the venue's data.
 * onCreateView inflates the layout and sets up the nav bar and style sheet. onActivityCreated then
 * fetches the current venue from the parent group and builds the options, which need that style
 * sheet. One click listener dispatches on each option's visible text to calling, emailing,
 * mapping, directions, contact creation or sub-feature screens. The details option renders HTML
 * into a web view, and mWebViewVisible makes Back hide that view before the fragment is closed.
 */
package com.cyverio.casabrasil;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.gesture.GestureOverlayView;
import android.graphics.Typeface;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

/**
 * Several methods cast the host to VenuesActivity and its parent to VenuesActivityGroup, so the
 * fragment must run inside that pair or those casts throw ClassCastException.
 */
public class VenueDetailsFragment extends Fragment {
	/**
	 * Set by themeFeature during onCreateView and read later when the option colours and the HTML
	 * page are built, so it must be loaded before onActivityCreated runs.
	 */
	StyleSheet mStyleSheet;
	/**
	 * Root of the inflated layout; every view lookup in this class searches under it, so it is
	 * null until onCreateView runs.
	 */
	RelativeLayout rl;
	/**
	 * Venue shown here, taken from the parent group in onActivityCreated; the length() checks call
	 * its string getters directly, so those getters must return non-null values.
	 */
	VenueDetailsItem mVenue;
	/**
	 * Context from Utils.getMainActivity, used to build views, dialogs, the image loader and
	 * alerts in place of this fragment's own activity.
	 */
	Activity mMainActivity;
	LayoutInflater mInflater;
	ImageLoader mImageLoader;
	
	/**
	 * Location helper reused on every Get Directions tap; its results arrive through
	 * locationResult.
	 */
	GetCurrentLocation mMyLocation = new GetCurrentLocation();
	
	ArrayList<String> mOptionsLeft = new ArrayList<String>();
	ArrayList<String> mOptionsRight = new ArrayList<String>();
	
	ListView mOptionsLeftListView = null;
	ListView mOptionsRightListView = null;
	
	/**
	 * These labels are both the text shown on an option and the key the click listener compares
	 * against, so one constant keeps display and dispatch in step.
	 */
	final String VENUE_DETAILS = "See Details";
	final String SHOW_ON_MAP_TEXT = "Show on Map";
	final String ADD_TO_CONTACTS_TEXT = "Add to Contacts";
	final String CALL_VENUE_TEXT = "Call Us";
	final String EMAIL_VENUE_TEXT = "Email Us";
	final String DIRECTIONS_TEXT = "Get Directions";
	final String LOCAL_TAXI_TEXT = "Local Taxi";
	/**
	 * The two booking labels start empty and are filled from the venue in setupOptionsList,
	 * because their text comes from the venue data rather than from a constant.
	 */
	String BOOK_TABLE_TEXT = "";
	String BOOK_ROOM_TEXT = "";
	
	/**
	 * Dispatches by the tapped TextView's text. Fixed labels are checked before sub-feature names,
	 * so a sub-feature whose name equals a fixed label such as Call Us triggers the fixed action
	 * instead. The booking labels are compared only after all fixed ones.
	 */
	private View.OnClickListener optionClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			TextView tv = (TextView)v;
			String text = tv.getText().toString();
			
			if(text.equals(VENUE_DETAILS)){
				showVenueDetails();
			}else if(text.equals(ADD_TO_CONTACTS_TEXT)){
				addToContacts();
			}else if(text.equals(SHOW_ON_MAP_TEXT)){
				showOnMap();
			}else if(text.equals(CALL_VENUE_TEXT)){
				callVenue();
			}else if(text.equals(EMAIL_VENUE_TEXT)){
				emailVenue();
			}else if(text.equals(DIRECTIONS_TEXT)){
				getMyLocation();
			}else if(text.equals(BOOK_ROOM_TEXT)){
				launchWebsite(mVenue.getRoomBookingUrl());
			}else if(text.equals(BOOK_TABLE_TEXT)){
				launchWebsite(mVenue.getTableBookingUrl());
			}else{
				// Falls back to the venue's sub-features: the first one whose name matches the
				// text picks the screen by its type code. A match with an unknown type, or no
				// match at all, does nothing.
				for(int i=0;i<mVenue.getSubFeatures().size();i++){
					VenueSubFeature vsf = mVenue.getSubFeatures().get(i);
					if(vsf.getName().equals(text)){
						if(vsf.getType().equals("1")){
							//Offers
							Intent intent = new Intent(getActivity(), OffersAndRewardsActivity.class);
							Bundle extras = new Bundle();
							// Offers and events screens get a fixed uuid of featuredefault plus
							// the venue id, while the catalogue and menu screens below get the
							// sub-feature's own id instead.
							extras.putString("uuid", "featuredefault");
							extras.putString("vid", mVenue.getId());
							intent.putExtras(extras);
							startActivity(intent);
							
							// Returning stops the scan, so only the first sub-feature with this
							// name opens a screen.
							return;
						}else if(vsf.getType().equals("2")){
							//Events
							Intent intent = new Intent(getActivity(), EventsActivity.class);
							Bundle extras = new Bundle();
							extras.putString("uuid", "featuredefault");
							extras.putString("vid", mVenue.getId());
							intent.putExtras(extras);
							startActivity(intent);
							
							return;
						}else if(vsf.getType().equals("3")){
							//Catalogues
							Intent intent = new Intent(getActivity(), CatalogueFragmentActivity.class);
							Bundle extras = new Bundle();
							extras.putString("uuid", vsf.getId());
							intent.putExtras(extras);
							startActivity(intent);
							
							return;
						}else if(vsf.getType().equals("4")){
							//Menu
							Intent intent = new Intent(getActivity(), MenuActivity.class);
							Bundle extras = new Bundle();
							extras.putString("uuid", vsf.getId());
							intent.putExtras(extras);
							startActivity(intent);
							
							return;
						}
					}
				}
			}
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Resolved once here, before onCreateView, which needs it for the image loader.
		mMainActivity = Utils.getMainActivity(getActivity());
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState){
		// The root must exist before setupNavBar and themeFeature run, since both look up child
		// views inside it.
		rl = (RelativeLayout)inflater.inflate(R.layout.venue_details, container, false);
		mInflater = inflater;
		this.setupNavBar();
		// themeFeature loads mStyleSheet, which setupOptionsList relies on later in
		// onActivityCreated.
		this.themeFeature();
		
		// Created here so it is ready when onActivityCreated loads the logo.
		mImageLoader = new ImageLoader(mMainActivity, 400);
		
		return rl;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The venue comes from the parent activity group rather than from fragment arguments, so
		// the group must have its current venue set before this fragment's activity is created.
		mVenue = ((VenuesActivityGroup)getActivity().getParent()).getCurrentVenue();
		TextView titleTextView = (TextView)rl.findViewById(R.id.title_label);
		ImageView logoImageView = (ImageView)rl.findViewById(R.id.img);
		// The logo frame is hidden by default and shown only when the venue has a non-empty logo
		// URL, so venues without a logo show no empty frame.
		rl.findViewById(R.id.thumb_wrapper).setVisibility(View.GONE);
		if(mVenue.getLogoURL().length()>0){
			rl.findViewById(R.id.thumb_wrapper).setVisibility(View.VISIBLE);
			mImageLoader.DisplayImage(mVenue.getLogoURL(), mMainActivity, logoImageView, false);
		}
		titleTextView.setText(mVenue.getName());
		setupOptionsList();
	}
	
	/**
	 * Appends an option to the last table row, starting a new row when the table is empty or that
	 * row already holds two options. On an empty table getChildAt(-1) returns null, which starts
	 * the first row. For example, five options fill rows of 2, 2 and 1.
	 */
	private void addToRow(TextView tv){
		TableLayout tl = (TableLayout)rl.findViewById(R.id.item_table_layout);
		TableRow tr = (TableRow)tl.getChildAt(tl.getChildCount()-1);

		// Two options per row
		if(tr==null || tr.getChildCount()==2){
			tr = new TableRow(getActivity());
			tr.setLayoutParams(new TableRow.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
			tl.addView(tr, new TableLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
		}
		tr.addView(tv);
	}
	
	/**
	 * Builds the option table in a fixed order. Sub-features come first, then See Details and Add
	 * to Contacts always. Map, call, email, directions and the two bookings follow only when their
	 * data is present.
	 */
	private void setupOptionsList(){
		// Stored in the fields so the click listener can match the booking options by their
		// venue-provided text.
		BOOK_ROOM_TEXT = mVenue.getRoomBookingName();
		BOOK_TABLE_TEXT = mVenue.getTableBookingName();
		
		float scale = mMainActivity.getResources().getDisplayMetrics().density;
		// Converts 8 dp to pixels, rounded to the nearest whole pixel: at density 2.0 this gives
		// (int)(16 + 0.5) = 16 px, and at 1.5 it gives (int)(12 + 0.5) = 12 px.
		int margin = (int) (8 * scale + 0.5f);
		
		TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
		// One LayoutParams instance is shared by every option view, so each gets the same top and
		// bottom margin.
		layoutParams.setMargins(0, margin, 0, margin);
		
		// The pressed state uses the description colour with "88" as the second argument to
		// Utils.hexToColor, while the unpressed and default states use "FF". States are matched in
		// order, so the empty set at the end is the fallback.
		ColorStateList csl = new ColorStateList(
                new int[][] {
                    new int[] { android.R.attr.state_pressed},
                    new int[] { -android.R.attr.state_pressed},
                    new int[] {}
                },
                new int[] {
                    Utils.hexToColor(mStyleSheet.getDetailsStyleSheet().getDescriptionTextColour(), "88"),
                    Utils.hexToColor(mStyleSheet.getDetailsStyleSheet().getDescriptionTextColour(), "FF"),
                    Utils.hexToColor(mStyleSheet.getDetailsStyleSheet().getDescriptionTextColour(), "FF")
                }
		);
		
		// Each sub-feature becomes an option labelled with its name; the click listener later
		// finds the sub-feature again by this name.
		for(int i=0;i<mVenue.getSubFeatures().size();i++){
			VenueSubFeature vsf = mVenue.getSubFeatures().get(i);
			TextView tv = new TextView(mMainActivity);
			tv.setText(vsf.getName());
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
			tv.setTypeface(null, Typeface.BOLD);
			tv.setGravity(Gravity.CENTER_HORIZONTAL);
			tv.setTextColor(csl);
			tv.setOnClickListener(optionClickListener);
			tv.setLayoutParams(layoutParams);
			addToRow(tv);
		}
		
		TextView tv0 = new TextView(mMainActivity);
		tv0.setText(VENUE_DETAILS);
		tv0.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
		tv0.setTypeface(null, Typeface.BOLD);
		tv0.setGravity(Gravity.CENTER_HORIZONTAL);
		tv0.setTextColor(csl);
		tv0.setOnClickListener(optionClickListener);
		tv0.setLayoutParams(layoutParams);
		addToRow(tv0);
		
		TextView tv1 = new TextView(mMainActivity);
		tv1.setText(ADD_TO_CONTACTS_TEXT);
		tv1.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
		tv1.setTypeface(null, Typeface.BOLD);
		tv1.setGravity(Gravity.CENTER_HORIZONTAL);
		tv1.setTextColor(csl);
		tv1.setOnClickListener(optionClickListener);
		tv1.setLayoutParams(layoutParams);
		addToRow(tv1);
		
		// A venue counts as having a position only when both coordinates are non-zero, so one with
		// either value exactly 0 shows neither the map option nor the directions option.
		if(mVenue.getLatitude()!=0.0d && mVenue.getLongitude()!=0.0d){
			TextView tv2 = new TextView(mMainActivity);
			tv2.setText(SHOW_ON_MAP_TEXT);
			tv2.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
			tv2.setTypeface(null, Typeface.BOLD);
			tv2.setGravity(Gravity.CENTER_HORIZONTAL);
			tv2.setTextColor(csl);
			tv2.setOnClickListener(optionClickListener);
			tv2.setLayoutParams(layoutParams);
			addToRow(tv2);
		}
		
		// Phone and email options appear only for non-empty values, matching the checks that the
		// HTML page and the contact entry use.
		if(mVenue.getPhone().length()>0){
			TextView tv3 = new TextView(mMainActivity);
			tv3.setText(CALL_VENUE_TEXT);
			tv3.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
			tv3.setTypeface(null, Typeface.BOLD);
			tv3.setGravity(Gravity.CENTER_HORIZONTAL);
			tv3.setTextColor(csl);
			tv3.setOnClickListener(optionClickListener);
			tv3.setLayoutParams(layoutParams);
			addToRow(tv3);
		}
		
		if(mVenue.getEmail().length()>0){
			TextView tv4 = new TextView(mMainActivity);
			tv4.setText(EMAIL_VENUE_TEXT);
			tv4.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
			tv4.setTypeface(null, Typeface.BOLD);
			tv4.setGravity(Gravity.CENTER_HORIZONTAL);
			tv4.setTextColor(csl);
			tv4.setOnClickListener(optionClickListener);
			tv4.setLayoutParams(layoutParams);
			addToRow(tv4);
		}
		
		if(mVenue.getLatitude()!=0.0d && mVenue.getLongitude()!=0.0d){
			TextView tv5 = new TextView(mMainActivity);
			tv5.setText(DIRECTIONS_TEXT);
			tv5.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
			tv5.setTypeface(null, Typeface.BOLD);
			tv5.setGravity(Gravity.CENTER_HORIZONTAL);
			tv5.setTextColor(csl);
			tv5.setOnClickListener(optionClickListener);
			tv5.setLayoutParams(layoutParams);
			addToRow(tv5);
		}
		
		// Booking options need both a label and a URL; the label is the text shown and matched on
		// click, and launchWebsite opens the URL.
		if(mVenue.getRoomBookingName().length()>0 && mVenue.getRoomBookingUrl().length()>0){
			TextView tv6 = new TextView(mMainActivity);
			tv6.setText(BOOK_ROOM_TEXT);
			tv6.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
			tv6.setTypeface(null, Typeface.BOLD);
			tv6.setGravity(Gravity.CENTER_HORIZONTAL);
			tv6.setTextColor(csl);
			tv6.setOnClickListener(optionClickListener);
			tv6.setLayoutParams(layoutParams);
			addToRow(tv6);
		}
		
		if(mVenue.getTableBookingName().length()>0 && mVenue.getTableBookingUrl().length()>0){
			TextView tv7 = new TextView(mMainActivity);
			tv7.setText(BOOK_TABLE_TEXT);
			tv7.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
			tv7.setTypeface(null, Typeface.BOLD);
			tv7.setGravity(Gravity.CENTER_HORIZONTAL);
			tv7.setTextColor(csl);
			tv7.setOnClickListener(optionClickListener);
			tv7.setLayoutParams(layoutParams);
			addToRow(tv7);
		}
	}
	
	/**
	 * Opens the URL in WebsiteActivity with isownactivity set, and does nothing once the fragment
	 * is detached from its activity.
	 */
	private void launchWebsite(String url){
		if(getActivity()!=null){
			Intent i = new Intent(getActivity(), WebsiteActivity.class);
			i.putExtra("isownactivity", true);
			i.putExtra("url", url);
			startActivity(i);
		}
	}
	
	/**
	 * Public entry to the HTML details view, also reached through the See Details option.
	 */
	public void showVenueDetails(){
		compileDescriptionHTMLView();
	}
	
	/**
	 * Asks for confirmation first. Only OK calls createContactEntry, and both buttons cancel the
	 * dialog before anything else happens.
	 */
	private void addToContacts(){
		new AlertDialog.Builder(mMainActivity)
		   	.setTitle("Add to Contacts")
		   	.setInverseBackgroundForced(true)
		   	.setCancelable(true)
		   	.setMessage("Would you like to add "+mVenue.getName()+" to your contacts?")
		   	.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
		   	public void onClick(DialogInterface dialog, int whichButton){
		   			dialog.cancel();
					createContactEntry();
		   		}
		   	})
	   		.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
	   			public void onClick(DialogInterface dialog, int whichButton) {
	   				dialog.cancel();
	   		}
	   	})
	   .show();
	}
	
	/**
	 * Hands the map intent to the parent group with the SingleMap view type instead of calling
	 * startActivity, so the group decides how the map is shown.
	 */
	private void showOnMap(){
		if(getActivity()!=null){
			Intent intent = new Intent(getActivity(), VenueSingleMapActivity.class);
			intent.putExtra("lat", mVenue.getLatitude());
			intent.putExtra("lon", mVenue.getLongitude());
			intent.putExtra("address", mVenue.getDisplayAddress());
			
			((VenuesActivityGroup)getActivity().getParent()).launchVenuesView(VenuesActivityGroup.eVenueViewType.SingleMap, intent);
		}
	}
	
	/**
	 * Uses ACTION_CALL with a tel: URI built from the raw phone string; if no activity handles it,
	 * an alert is shown instead of the exception propagating.
	 */
	private void callVenue(){
		try{
			Intent callIntent = new Intent(Intent.ACTION_CALL);
			callIntent.setData(Uri.parse("tel:"+mVenue.getPhone()));
			startActivity(callIntent);
		}catch(ActivityNotFoundException ex){
			Utils.showAlertDialog("Cannot make call", "There was an unexpected error, please try again later.", "Ok", mMainActivity);
		}
	}
	
	/**
	 * Builds one batch that inserts a raw contact and then its data rows. Each data row uses a
	 * back reference to index 0, the raw contact insert, so that insert must stay first in ops.
	 */
	private void createContactEntry(){
		String name = mVenue.getName();
		String phone = mVenue.getPhone();
		String email = mVenue.getEmail();
		String website = mVenue.getWebSite();
		int phoneType = ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE;
		int emailType = ContactsContract.CommonDataKinds.Email.TYPE_CUSTOM;
	    
	    ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
	    // A null account type and name insert the raw contact without tying it to a sync account.
	    ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
	            .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
	            .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null).build());

	    ops.add(ContentProviderOperation.
	            newInsert(ContactsContract.Data.CONTENT_URI)
	            .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
	            .withValue(ContactsContract.Data.MIMETYPE,ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
	            .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, name).build());
	    // Phone, email, website and each address part are added only when non-empty; the name row
	    // is always added.
	    if(phone.length()>0){
		    ops.add(ContentProviderOperation.
		            newInsert(ContactsContract.Data.CONTENT_URI)
		            .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
		            .withValue(ContactsContract.Data.MIMETYPE,ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
		            .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, phone)
		            .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, phoneType).build());
	    }
	    if(email.length()>0){
	    	ops.add(ContentProviderOperation.
		            newInsert(ContactsContract.Data.CONTENT_URI)
		            .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
		            .withValue(ContactsContract.Data.MIMETYPE,ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)
		            .withValue(ContactsContract.CommonDataKinds.Email.DATA, email)
		            .withValue(ContactsContract.CommonDataKinds.Email.TYPE, emailType).build());
	    }
	    if(website.length()>0){
			ops.add(ContentProviderOperation.
					newInsert(ContactsContract.Data.CONTENT_URI)
				    .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
				    .withValue(ContactsContract.Data.MIMETYPE,ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE)
				    .withValue(ContactsContract.CommonDataKinds.Website.URL, website).build());
	    }
	    	    
	    // Each address part becomes its own postal row, with that part alone as both the formatted
	    // address and its specific field, so a full address yields up to four postal rows.
	    if(mVenue.getStreet().length()>0){
			ops.add(ContentProviderOperation.
					newInsert(ContactsContract.Data.CONTENT_URI)
				    .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
				    .withValue(ContactsContract.Data.MIMETYPE,ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE)
				    .withValue(ContactsContract.CommonDataKinds.StructuredPostal.FORMATTED_ADDRESS, mVenue.getStreet())
				    .withValue(ContactsContract.CommonDataKinds.StructuredPostal.STREET, mVenue.getStreet()).build());
	    }
	    
	    if(mVenue.getCity().length()>0){
			ops.add(ContentProviderOperation.
					newInsert(ContactsContract.Data.CONTENT_URI)
				    .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
				    .withValue(ContactsContract.Data.MIMETYPE,ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE)
				    .withValue(ContactsContract.CommonDataKinds.StructuredPostal.FORMATTED_ADDRESS, mVenue.getCity())
				    .withValue(ContactsContract.CommonDataKinds.StructuredPostal.CITY, mVenue.getCity()).build());
	    }
	    
	    if(mVenue.getCounty().length()>0){
			ops.add(ContentProviderOperation.
					newInsert(ContactsContract.Data.CONTENT_URI)
				    .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
				    .withValue(ContactsContract.Data.MIMETYPE,ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE)
				    .withValue(ContactsContract.CommonDataKinds.StructuredPostal.FORMATTED_ADDRESS, mVenue.getCounty())
				    .withValue(ContactsContract.CommonDataKinds.StructuredPostal.REGION, mVenue.getCounty()).build());
	    }
	    
	    if(mVenue.getPostCode().length()>0){	    
			ops.add(ContentProviderOperation.
					newInsert(ContactsContract.Data.CONTENT_URI)
				    .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
				    .withValue(ContactsContract.Data.MIMETYPE,ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE)
				    .withValue(ContactsContract.CommonDataKinds.StructuredPostal.FORMATTED_ADDRESS, mVenue.getPostCode())
				    .withValue(ContactsContract.CommonDataKinds.StructuredPostal.POSTCODE, mVenue.getPostCode()).build());
	    }
	    
	    // applyBatch runs synchronously here, and any failure is reported with a short toast. Both
	    // toasts are skipped if the fragment has been detached.
	    try{
	    	if(getActivity()!=null){
		    	getActivity().getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
				Context ctx = getActivity().getApplicationContext();
				CharSequence txt = "Thank you for adding "+mVenue.getName();
				int duration = Toast.LENGTH_SHORT;
				Toast toast = Toast.makeText(ctx, txt, duration);
				toast.show();
	    	}
	    }catch(Exception e){
	    	if(getActivity()!=null){
				Context ctx = getActivity().getApplicationContext();
				CharSequence txt = "Venue could not be added to your account";
				int duration = Toast.LENGTH_SHORT;
				Toast toast = Toast.makeText(ctx, txt, duration);
				toast.show();
	    	}
	    }
	}
	
	private void emailVenue(){
		// Opens a chooser for a send intent addressed to the venue email, with a fixed subject and
		// no body.
		final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		emailIntent.setType("text/html");
		emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { mVenue.getEmail()});
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Message from app user");
		startActivity(Intent.createChooser(emailIntent, "Send an Email:"));
	}
	
	/**
	 * Receives the result of mMyLocation.getLocation. It first hides the overlay shown by
	 * getMyLocation, then opens a directions URL from the user's position (saddr) to the venue
	 * (daddr) in the Google Maps app; a null location shows an alert instead.
	 */
	public GetCurrentLocation.LocationResult locationResult = new GetCurrentLocation.LocationResult(){
	    public void gotLocation(Location location){
	    	HideLoadingBar();
    		if(location!=null){
	    		Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
	    				Uri.parse("http://maps.google.com/maps?saddr="+location.getLatitude()+","+location.getLongitude()+"&daddr="+mVenue.getLatitude()+","+mVenue.getLongitude()));
				intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
				// The user may have left the venue while the location was being found.
				if(getActivity()!=null)
					startActivity(intent);
    		}else{
    			Utils.showAlertDialog("Cannot get your location", "Please make sure you have a connection and you have location services turned on.", "Ok", mMainActivity);
    		}
	    }
	};
	
	/**
	 * Shows the Finding Location overlay before asking for the position; the overlay stays until
	 * locationResult hides it.
	 */
	private void getMyLocation(){
		if(getActivity()!=null){
			ShowLoadingBar("Finding Location", null);
			mMyLocation.getLocation(getActivity(), locationResult, new UpdateLocationHandler(), false);
		}
	}
	
	private class UpdateLocationHandler extends Handler {
		@Override
		public void handleMessage(Message message) {
		}
	}
	
	final Handler locationHandler = new Handler();

	private void themeFeature(){
		// Reads the uuid extra from the parent group's launch intent to choose the style sheet,
		// then colours the background and title from it.
		mStyleSheet = Utils.getStyleSheetFromUUID(((VenuesActivityGroup)getActivity().getParent()).getIntent().getExtras().getString("uuid"), 0);
		rl.setBackgroundColor(Utils.hexToColor(mStyleSheet.getDetailsStyleSheet().getBackgroundColour(), "FF"));
		((TextView)rl.findViewById(R.id.title_label)).setTextColor(Utils.hexToColor(mStyleSheet.getDetailsStyleSheet().getTitleTextColour(), "FF"));
	}
	
	/**
	 * Sets the nav bar background and logo from drawables, then configures its buttons.
	 */
	public void setupNavBar() {
		RelativeLayout topBar = (RelativeLayout)rl.findViewById(R.id.topbar_background);
		topBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.nav_bar));
		ImageView iv = (ImageView)rl.findViewById(R.id.nav_bar_logo);
		iv.setImageDrawable(getResources().getDrawable(R.drawable.topbar_logo));
		setupNavButtons();
	}
	
	/**
	 * Back on the nav bar asks the host VenuesActivity to go back; this is the default left-button
	 * listener that setupNavButtons restores.
	 */
	private View.OnClickListener navLeftButtonButtonListener = new View.OnClickListener() {
		public void onClick(View v) {
			if(getActivity()!=null){
				((VenuesActivity)getActivity()).goBack();
			}
		}
	};
	
	/**
	 * Restores the default nav state: Back visible with navLeftButtonButtonListener, and Share
	 * hidden with no listener. It runs on setup and whenever the details web view is closed,
	 * replacing the listener that compileDescriptionHTMLView installs.
	 */
	public void setupNavButtons(){
		Button navLeftButton = (Button)rl.findViewById(R.id.nav_btn_left);
		navLeftButton.setTextColor(Utils.hexToColor(AppProperties.AUX_STYLESHEET.getTopBarButtonTextColour(), "FF"));
		navLeftButton.setText("Back");
		navLeftButton.setOnClickListener(navLeftButtonButtonListener);
		navLeftButton.setVisibility(View.VISIBLE);
		
		Button navRightButton = (Button)rl.findViewById(R.id.nav_btn_right);
		navRightButton.setTextColor(Utils.hexToColor(AppProperties.AUX_STYLESHEET.getTopBarButtonTextColour(), "FF"));
		navRightButton.setText("Share");
		navRightButton.setOnClickListener(null);
		navRightButton.setVisibility(View.GONE);
	}
	
	/**
	 * Shows the cover, progress bar and label through runOnUiThread, so it can be called from any
	 * thread; the gesture overlay is made visible but set not to draw gestures.
	 */
	private void ShowLoadingBar(final String label, final AsyncTask task){
		if(getActivity()!=null){
			getActivity().runOnUiThread(new Runnable(){
				public void run(){	
					GestureOverlayView coverAll = (GestureOverlayView)rl.findViewById(R.id.cover_all);
				    coverAll.setVisibility(View.VISIBLE);
				    coverAll.setGestureVisible(false);
				    ProgressBar progressBar = (ProgressBar) rl.findViewById(R.id.progress_bar);
				    progressBar.setVisibility(View.VISIBLE);
				    RelativeLayout cover = (RelativeLayout) rl.findViewById(R.id.cover);
				    cover.setVisibility(View.VISIBLE);
					TextView loadingLabel_TextView = (TextView)rl.findViewById(R.id.progress_label);
					loadingLabel_TextView.setText(label);
				}
			});
		}
	}
	
	private void HideLoadingBar(){
		// Hides the overlay only when the fragment is attached and visible; otherwise the overlay
		// views are left as they are.
		if(getActivity()!=null && this.isVisible()){
			getActivity().runOnUiThread(new Runnable(){
				public void run(){
					GestureOverlayView coverAll = (GestureOverlayView)rl.findViewById(R.id.cover_all);
				    coverAll.setVisibility(View.GONE);
				    ProgressBar progressBar = (ProgressBar) rl.findViewById(R.id.progress_bar);
				    progressBar.setVisibility(View.GONE);
				    RelativeLayout cover = (RelativeLayout) rl.findViewById(R.id.cover);
				    cover.setVisibility(View.GONE);
				}
			});
		}
	}
	
	/**
	 * Back works in two steps. If the details web view is open, it is hidden and the nav buttons
	 * are restored. Otherwise the host's executeFeature is called and this fragment is removed;
	 * commitAllowingStateLoss lets the removal go through even after the activity's state has been
	 * saved.
	 */
	public void closeFragment(){
		if(mWebViewVisible){
			mWebViewVisible = false;
			setupNavButtons();
			rl.findViewById(R.id.details_webview).setVisibility(View.GONE);
		}else{
			if(getActivity()!=null){
				FragmentTransaction ft = getFragmentManager().beginTransaction();
				ft.setCustomAnimations(R.anim.left_out, R.anim.left_out);
				((VenuesActivity)getActivity()).executeFeature();
				ft.remove(this);
				ft.commitAllowingStateLoss();
			}
		}
	}
	
	/**
	 * True while the details web view is showing; set by compileDescriptionHTMLView and cleared by
	 * either back path.
	 */
	boolean mWebViewVisible = false;
	
	/**
	 * Builds the details page as a template holding $-tokens, then substitutes colours and venue
	 * values. Sections for opening hours, address, phone, email, website and about text are
	 * included only when their value is non-empty, while the contact details heading always
	 * appears.
	 */
	public void compileDescriptionHTMLView(){
		mWebViewVisible = true;
		
		String html = "";
		
		html+="<!DOCTYPE html><html style='background-color:$BGCOLOUR'><head><head><meta name='HandHeldFriendly' content='True' />";
		html+="<meta name='viewport' content='width=device-width, initial-scale=1.0, maximum-scale=1.0, user-scalable=0' />";
		html+="</head></head>";
		html+="<body style='background-color:$BGCOLOUR;margin:0px;padding:0px;font-family: helvetica;'>";
		
		html+="<div style='height:auto;'>";
		
		if(mVenue.getOpeningHours().length()>0){
			html+="<!-- START-OPENINGHOURS -->";
			html+="<div style='text-align:center;display:block;margin-top:20px;margin-left:15px;margin-right:15px;height:auto'>";
			html+="<span style='margin-left:15px;margin-right:15px;padding-left:0px;font-family:helvetica;font-size:17px;font-weight:bold;color:$TITLECOLOUR'>";
			html+="Opening Hours:";
			html+="</span>";
			html+="</div>";
			
			html+="<div style='display:block;margin-top:10px;margin-left:15px;margin-right:15px;height:auto;font-size:15px;color:$DESCRIPTIONCOLOUR'>";
			html+="$OPENINGHOURS";
			html+="</div>";
			html+="<!-- END-OPENINGHOURS -->";
		}
		
		html+="<!-- START-CONTACTDETAILS -->";
		html+="<div style='text-align:center;display:block;margin-top:20px;margin-left:15px;margin-right:15px;height:auto'>";
		html+="<span style='margin-left:15px;padding-left:0px;font-family:helvetica;font-size:17px;font-weight:bold;color:$TITLECOLOUR'>";
		html+="Contact Details:";
		html+="</span>";
		html+="</div>";
		html+="<table style='margin-top:10px;margin-bottom:15px' border='0' width='270px' cellpadding='0' cellspacing='0'>";
		
		if(mVenue.getDisplayAddress().length()>0){
			html+="<!-- START-ADDRESS -->";
			html+="<tr>";
			html+="<td width='50px'>";
			html+="<span style='margin-left:15px;margin-right:15px;padding-left:0px;font-family:helvetica;font-size:15px;color:$DESCRIPTIONCOLOUR'>";
			html+="Address:";
			html+="</span>";
			html+="</td>";
			
			html+="<td width='240px'>";
			html+="<div style='margin-left:15px;margin-right:15px;font-size:15px;color:$DESCRIPTIONCOLOUR'>";
			html+="<a style='color:$DESCRIPTIONCOLOUR' href='http://maps.google.com/maps?q=$ADDRESS'>";
			html+="$ADDRESS";
			html+="</a>";
			html+="</div>";
			html+="</td>";
			html+="</tr>";
			html+="<!-- END-ADDRESS -->";
		}
		
		if(mVenue.getPhone().length()>0){
			html+="<!-- START-PHONE -->";
			html+="<tr>";
			html+="<td >";
			html+="<span style='margin-left:15px;margin-right:15px;padding-left:0px;font-family:helvetica;font-size:15px;color:$DESCRIPTIONCOLOUR'>";
			html+="Phone:";
			html+="</span>";
			html+="</td>";
			html+="<td>";
			html+="<div style='margin-left:15px;margin-right:15px;font-size:15px;color:$DESCRIPTIONCOLOUR'>";
			html+="$PHONE";
			html+="</div>";
			html+="</td>";
			html+="</tr>";
			html+="<!-- END-PHONE -->";
		}
		
		if(mVenue.getEmail().length()>0){
			html+="<!-- START-EMAIL -->";
			html+="<tr>";
			html+="<td>";
			html+="<span style='margin-left:15px;margin-right:15px;padding-left:0px;font-family:helvetica;font-size:15px;color:$DESCRIPTIONCOLOUR'>";
			html+="Email:";
			html+="</span>";
			html+="</td>";
			html+="<td>";
			html+="<div style='margin-left:15px;margin-right:15px;font-size:15px;color:$DESCRIPTIONCOLOUR'>";
			html+="<a style='color:$DESCRIPTIONCOLOUR' href='mailto:$EMAIL'>";
			html+="$EMAIL";
			html+="</a>";
			html+="</div>";
			html+="</td>";
			html+="</tr>";
			html+="<!-- END-EMAIL -->";
		}
		
		if(mVenue.getWebSite().length()>0){
			html+="<!-- START-WEBSITE -->";
			html+="<tr>";
			html+="<td>";
			html+="<span style='margin-left:15px;margin-right:15px;padding-left:0px;font-family:helvetica;font-size:15px;color:$DESCRIPTIONCOLOUR'>";
			html+="Website";
			html+="</span>";
			html+="</td>";
			html+="<td>";
			html+="<div style='margin-left:15px;margin-right:5px;padding-left:0px;font-family:helvetica;font-size:15px;color:$DESCRIPTIONCOLOUR'>";
			html+="$WEBSITE";
			html+="</div>";
			html+="</td>";
			html+="</tr>";
			html+="<!-- END-WEBSITE -->";
		}
		
		html+="</table>";
		html+="<!-- END-CONTACTDETAILS -->";
		
		if(mVenue.getAbout().length()>0){
			html+="<!-- START-ABOUTUS -->";
			html+="<div style='text-align:center;display:block;margin-top:20px;margin-left:15px;margin-right:15px;height:auto'>";
			html+="<span style='margin-left:0px;padding-left:0px;font-family: helvetica; font-size:17px;font-weight:bold;color:$TITLECOLOUR'>";
			html+="About Us:";
			html+="</span>";
			html+="</div>";
			html+="<div style='display:block;margin-top:10px;margin-left:15px;margin-right:15px;height:auto;font-size:15px;color:$DESCRIPTIONCOLOUR'>";
			html+="$ABOUTUS";
			html+="</div>";
			html+="<!-- END-ABOUTUS -->";
			html+="</body>";
			html+="</html>";
		}
		
		// Tokens are replaced only after the whole template is built, so a token belonging to an
		// omitted section simply has nothing to replace.
		html = html.replace("$BGCOLOUR", mStyleSheet.getDetailsStyleSheet().getBackgroundColour());
		html = html.replace("$TITLECOLOUR", mStyleSheet.getDetailsStyleSheet().getTitleTextColour());
		html = html.replace("$DESCRIPTIONCOLOUR", mStyleSheet.getDetailsStyleSheet().getDescriptionTextColour());
		html = html.replace("$OPENINGHOURS", mVenue.getOpeningHours());
		html = html.replace("$ADDRESS", mVenue.getDisplayAddress());
		html = html.replace("$PHONE", mVenue.getPhone());
		html = html.replace("$EMAIL", mVenue.getEmail());
		html = html.replace("$WEBSITE", mVenue.getWebSite());
		html = html.replace("$ABOUTUS", mVenue.getAbout());
		
		String mime = "text/html"; 
		String encoding = "utf-8"; 
		
		WebView details = (WebView)rl.findViewById(R.id.details_webview);
		details.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		// With a null base URL the string is loaded directly as UTF-8 HTML, and the web view is
		// then shown over the options.
		details.loadDataWithBaseURL(null, html, mime, encoding, null);
		details.setVisibility(View.VISIBLE);
		
		Button navLeftButton = (Button)rl.findViewById(R.id.nav_btn_left);
		navLeftButton.setTextColor(Utils.hexToColor(AppProperties.AUX_STYLESHEET.getTopBarButtonTextColour(), "FF"));
		navLeftButton.setText("Back");
		// While the page is shown, Back hides the web view and restores the nav buttons instead of
		// leaving the fragment, the same steps as the first branch of closeFragment.
		navLeftButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mWebViewVisible = false;
				setupNavButtons();
				rl.findViewById(R.id.details_webview).setVisibility(View.GONE);
			}
		});
		navLeftButton.setVisibility(View.VISIBLE);
	}
}
