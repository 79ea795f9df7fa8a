/*
 * Shows the user's current stamp card as swipeable pages of up to five stamps each, plus the
 * card's title, description, expiry and optional thumbnail, or a message panel with a reload
 * button when no card is available. On every resume a background task shows a pending loyalty from
 * AppProperties.TEMP_LOYALTY or the cached preference copy, then refetches from the service,
 * sending each result through checkLoyaltyValidity and then setupLoyalty on the UI thread. The
 * Stamp button runs loadPinEntry, which refetches the card and, when its geo type is above 1,
 * checks the device location against the card's venues before handing the card to PinKeyboard
 * through AppProperties.TEMP_LOYALTY. mLoyalty is shared by the background threads, UI runnables
 * and click handlers, and themeFeature must run before compileHTMLView because it sets
 * mStyleSheet.
 */
package com.cyverio.casabrasil;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.gesture.GestureOverlayView;
import android.location.Location;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewAnimator;
import android.widget.ViewFlipper;

import com.viewpagerindicator.CirclePageIndicator;

import java.util.List;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

public class LoyaltyActivity extends FragmentActivity{

	/**
	 * Child 1 is displayed when Info is tapped and child 0 when Done is tapped.
	 */
	ViewAnimator mFlipper;
	
	MediaPlayer mMediaPlayer;
	StyleSheet mStyleSheet;
	/**
	 * Card currently shown; written from background threads (getLoyaltyAssets, loadPinEntry) and
	 * read by UI runnables and click handlers.
	 */
	Loyalty mLoyalty;
	
	String mPinEntered;
	MainActivity mMainActivity;
	
	ViewPagerExtended mPager;
	CirclePageIndicator mIndicator;
	LoyaltyCardFragmentAdapter mAdapter;
	
	Handler mHandler = new Handler();

	/**
	 * Stamps per card page; initialisePaging splits the required count into pages of this size and
	 * findNextEmptyStampCard divides by it.
	 */
	private static final int CARD_STAMP_COUNT = 5;
	
	/**
	 * The "..." is replaced with the number of stamps still needed in initialisePaging.
	 */
	String mEarnText = "Earn ... more stamps to claim your reward!";
	String mEarnLastText = "Just 1 more stamp to go!";
	String mNoLoyaltyMessage = "There is no Loyalty Campaign available at this time. Please try again later";
	
	public ImageLoader mImageLoader;
	
	OfferRewardFragment mOfferFrag;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState){
		// setContentView has to come before any findViewById below, and mMainActivity must be set
		// before the ImageLoader and nav setup use it.
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.loyalty);
	
		mMainActivity = Utils.getMainActivity(this);
		setupNavBar();
		// Reads the "uuid" extra from the launching intent, so the activity expects to be started
		// with that extra.
		themeFeature();
		
		mFlipper = (ViewFlipper) this.findViewById(R.id.flipper);
		
		mImageLoader = new ImageLoader(mMainActivity, 600);

		// Starts with an empty list, so the pager shows no pages until setupLoyalty supplies data.
		mAdapter = new LoyaltyCardFragmentAdapter(super.getSupportFragmentManager(), new Vector<Fragment>());
			
		mPager = (ViewPagerExtended) findViewById(R.id.pager);
			mPager.setAdapter(this.mAdapter);
		mIndicator = (CirclePageIndicator) findViewById(R.id.indicator_loyalty);
			mIndicator.setViewPager(mPager);
	}
	
	/**
	 * Set once by the first global layout pass and never reset, so the sizing below runs only once
	 * per activity instance even though onResume adds a listener each time.
	 */
	boolean mIsLayoutSetup  = false;
	/**
	 * Sizes the top card area and the description block from the real screen height, which is
	 * known only after layout; the flipper becomes visible only once sizing is done.
	 */
	private void setupLayout(){
		
		final ViewPagerExtended pager = (ViewPagerExtended)this.findViewById(R.id.pager);
		final ViewTreeObserver observer= pager.getViewTreeObserver();
		
		observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener (){

			@Override
			public void onGlobalLayout() {
				if (!mIsLayoutSetup){
					mIsLayoutSetup = true;
					
					float scale = getResources().getDisplayMetrics().density;
					//Get Height of complete screen area
					RelativeLayout background = (RelativeLayout)findViewById(R.id.background);
					// Height of the whole content area; it is zero before layout, which is why
					// this waits for onGlobalLayout.
					int sHeight = background.getHeight();
					
					//Get Height of top nav bar
					RelativeLayout topbar = (RelativeLayout)findViewById(R.id.topbar_background);
					// Space below the nav bar. Example: 800 px background and 80 px top bar give
					// 720, so the top part gets 468 and the description 252.
					int cHeight = sHeight - topbar.getHeight();
					
					int bbIncreaseHeight = (int)(cHeight * 0.65);
					int bbDecreaseHeight = (int)(cHeight * 0.35);
					
					// Tall screens keep the description under the card at 35% of the space;
					// otherwise it is moved into the info layout and the card takes the full
					// height.
					if (bbIncreaseHeight > 220){ //Scale to screen size when the top portion is above 220
											
						//Set width & height 
						LinearLayout.LayoutParams lpTb = new LinearLayout.LayoutParams(
								android.view.ViewGroup.LayoutParams.FILL_PARENT,
								bbIncreaseHeight);
						((RelativeLayout)findViewById(R.id.top_background)).setLayoutParams(lpTb);
						
						LinearLayout.LayoutParams lpBb = new LinearLayout.LayoutParams(
								android.view.ViewGroup.LayoutParams.FILL_PARENT,
								bbDecreaseHeight);
						((LinearLayout)findViewById(R.id.des_container)).setLayoutParams(lpBb);
						
						// Thumbnail column is 110 dp wide, converted to pixels with the display
						// density.
						LinearLayout.LayoutParams lpBi = new LinearLayout.LayoutParams(
								(int) (110 * scale),
								bbDecreaseHeight);
						lpBi.setMargins(10,0,10,0);
						((RelativeLayout)findViewById(R.id.loyalty_thumbnail_rl)).setLayoutParams(lpBi);
						
						LinearLayout.LayoutParams lpD = new LinearLayout.LayoutParams(
								android.view.ViewGroup.LayoutParams.FILL_PARENT,
								bbDecreaseHeight);
						lpD.setMargins(10,0,4,0);
						((RelativeLayout)findViewById(R.id.loyalty_des_rl)).setLayoutParams(lpD);
					}else{
												
						//Move Description Container into the info layout
						LinearLayout view = (LinearLayout)findViewById(R.id.des_container);
						// A view must be detached from its current parent before addView will
						// accept it elsewhere.
						ViewGroup parent = (ViewGroup)view.getParent();
						parent.removeView(view);
						ViewGroup rl = (ViewGroup)findViewById(R.id.info_rl);
						// Index 0 places the description at the top of the info layout, above its
						// other children.
						rl.addView(view, 0);
						
						//Set width & height 
						LinearLayout.LayoutParams lpBb = new LinearLayout.LayoutParams(
								android.view.ViewGroup.LayoutParams.FILL_PARENT,
								(int) (cHeight * 0.4));
						view.setLayoutParams(lpBb);
						
						LinearLayout.LayoutParams lpBi = new LinearLayout.LayoutParams(
								(int) (110 * scale),
								(int) (cHeight * 0.4));
						lpBi.setMargins(10, 0, 10, 0);
						((RelativeLayout)findViewById(R.id.loyalty_thumbnail_rl)).setLayoutParams(lpBi);
						
						LinearLayout.LayoutParams lpD = new LinearLayout.LayoutParams(
								android.view.ViewGroup.LayoutParams.FILL_PARENT,
								(int) (cHeight * 0.4));
						lpD.setMargins(10,0,4,0);
						((RelativeLayout)findViewById(R.id.loyalty_des_rl)).setLayoutParams(lpD);
						
						LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
							android.view.ViewGroup.LayoutParams.FILL_PARENT,
							cHeight);
						((RelativeLayout)findViewById(R.id.top_background)).setLayoutParams(lp);
					}
						
					((ViewFlipper) findViewById(R.id.flipper)).setVisibility(View.VISIBLE);
					
					// The observer captured earlier can be replaced by the time this runs;
					// removing from a dead observer throws, hence the check.
					if(observer.isAlive()){
						observer.removeGlobalOnLayoutListener(this);
					}
				}
			}			
		});
	}
	
	@Override
	protected void onPause(){
		super.onPause();
	}

	@Override
	protected void onResume(){
		// Both run on every resume, so the card is reloaded and refetched each time the screen
		// comes back.
		setupLayout();
		executeFeature();

		super.onResume();
	}

	/**
	 * The Thread is started with run(), not start(), so its body executes on the AsyncTask's
	 * background thread; UI changes inside go through runOnUiThread.
	 */
	private void executeFeature(){
		new AsyncTask<Object, Void, Void>(){
			@Override
			protected Void doInBackground(Object... params){

				new Thread(){
					public void run(){
						
						// A non-null TEMP_LOYALTY is shown immediately and checked for a completed
						// card; otherwise the cached copy is shown until the service replies.
						if (AppProperties.TEMP_LOYALTY != null){
							getLoyaltyAssets(AppProperties.TEMP_LOYALTY);
							processRewardEarnt(AppProperties.TEMP_LOYALTY);
						}else{
							loadFromCache();
						}
						
						//Service can only be called when there is internet connection, otherwise display the no loyalty message
						if (Utils.hasConnectivity(mMainActivity)){
							// The service result passes through the same validity check, so a
							// fresh card replaces the cached or pending one on screen.
							checkLoyaltyValidity(GorillaServices.sGetLoyalty(mMainActivity));
						}else{
							displayMessage(mNoLoyaltyMessage);
						}
					}
				}.run();

				return null;
			}

			protected void onPostExecute(Void result){
				
			}
		}.execute();
	}

	//Load the last stored loyalty information from the shared preferences
	private void loadFromCache() {
		// Reads the "loyalty" string preference; an empty value means nothing is cached and the
		// screen waits for the network result.
		String cache = (String) Utils.valueFromSharedPreferences(this, "loyalty", Utils.eType.StringType);
		if (cache.length() > 0){
			try {
				// A cached value that fails to parse is ignored and leaves the screen unchanged.
				checkLoyaltyValidity(new Loyalty(new JSONObject(cache)));
			} catch (JSONException e) {}
		}
	}

	//Check to see if the loyalty is available and has a current card,
	//then display it, otherwise display the no loyalty message
	private void checkLoyaltyValidity(final Loyalty loyalty){		
		
		//If there was a problem, display this here
		if (loyalty == null){
			// Null covers a failed service call as well as a missing result.
			displayMessage(mNoLoyaltyMessage);
		}else if (loyalty.isUpdated()){
			//Check if loyalty is available
			if (loyalty.getIsLoyaltyAvailable() == false){
				displayMessage(mNoLoyaltyMessage);
			}else{

				if (loyalty.getPreviousLoyaltyCardExpired() == true){
				}

				//Display the new card
				if (loyalty.getCurrentLoyaltyCard() != null){
					//Store the current loyalty object in the property
					getLoyaltyAssets(loyalty);
				}else {
					//Display message saying there is no card
					displayMessage(mNoLoyaltyMessage);
				}

			}
		}

	}
		
	//Stores the loyalty and displays it
	private void getLoyaltyAssets(Loyalty loyalty){
		//Store the current loyalty object in the property
		mLoyalty = loyalty;
		
		// setupLoyalty posts its work to the UI thread, so this can be called from the background
		// task.
		setupLoyalty();
	}

	/**
	 * Rebuilds the pager pages and the card details from mLoyalty; expects mLoyalty and its
	 * current card to be non-null.
	 */
	private void setupLoyalty(){
		
		runOnUiThread(new Runnable() {
			public void run() {
				// A card replaces any message panel an earlier load showed.
				findViewById(R.id.message_rl).setVisibility(View.GONE);
		
				//Create a page for every card for the user to swipe through
				mAdapter.setData(initialisePaging());
				
				// The adapter is set again so the pager rebuilds its pages from the new fragment
				// list.
				mPager.setAdapter(mAdapter);
				mAdapter.notifyDataSetChanged();	
				mPager.invalidate();
					
				//Display the first page to be shown on the screen, based on not filled out stamps
				mPager.setCurrentItem(findNextEmptyStampCard(), false);
				mIndicator.setCurrentItem(mPager.getCurrentItem());

				RelativeLayout rl = (RelativeLayout)LoyaltyActivity.this.findViewById(R.id.loyalty_thumbnail_rl);
				
				// The thumbnail is shown only when the card has a non-empty thumbnail URL and the
				// card's reward reports an image; otherwise its column is hidden.
				if (mLoyalty.getCurrentLoyaltyCard().getLoyaltyThumbnail().length() > 0 && mLoyalty.getCurrentLoyaltyCard().getLoyaltyReward().getOfferReward().getHasImage()){
					rl.setVisibility(View.VISIBLE);
					
					ImageView loyaltyImageView = (ImageView)LoyaltyActivity.this.findViewById(R.id.loyalty_thumbnail_imageview);
					mImageLoader.DisplayImage(mLoyalty.getCurrentLoyaltyCard().getLoyaltyThumbnail(), mMainActivity, loyaltyImageView, false);					
				}else{
					rl.setVisibility(View.GONE);
				}
				
				TextView titleTextView = (TextView)LoyaltyActivity.this.findViewById(R.id.title_textview);
				TextView shortdesTextView = (TextView)LoyaltyActivity.this.findViewById(R.id.shortdes_textview);
				TextView expiryTextView = (TextView)LoyaltyActivity.this.findViewById(R.id.expiry_textview);
				
				titleTextView.setText(mLoyalty.getCurrentLoyaltyCard().getLoyaltyTitle());	
				// Line breaks are removed so the short description reads as one line.
				shortdesTextView.setText(mLoyalty.getCurrentLoyaltyCard().getLoyaltyDescription().replace("\n", "").replace("\r", "").replace("\n\r", ""));
				expiryTextView.setText("Expires: " + Utils.formatCustomDateTime(mLoyalty.getCurrentLoyaltyCard().getExpiryDate(), false));

			}
		});		
	}
	
	/**
	 * Returns the index of the page holding the next unfilled stamp. Example: 7 stamps collected
	 * gives 7 / 5 = 1, the second page; 0 gives the first page.
	 */
	private int findNextEmptyStampCard(){
		int nextEmptyStamp = mLoyalty.getCurrentLoyaltyCard().getStampsCollectedCount();

		if (nextEmptyStamp == 0){
			return 0;
		}else{
			return nextEmptyStamp / CARD_STAMP_COUNT;
		}
	}
	
	/**
	 * Runs on the UI thread so background threads can call it; the reload button repeats the whole
	 * load in executeFeature.
	 */
	private void displayMessage(final String message){
		
		runOnUiThread(new Runnable() {
			public void run() {

				RelativeLayout rl = (RelativeLayout) findViewById(R.id.message_rl);
				rl.setVisibility(View.VISIBLE);
				
				TextView messageTextView = (TextView)findViewById(R.id.message_textview);
				messageTextView.setText(message);
				
				Button reloadButton = (Button)findViewById(R.id.reload_btn);
					// The button text colour comes from the global stylesheet with "FF" passed for
					// alpha.
					reloadButton.setTextColor(Utils.hexToColor(AppProperties.GLOBAL_STYLESHEET.getButtonTextColour(), "FF"));
					reloadButton.setOnClickListener(new View.OnClickListener(){
						public void onClick(View v){
							
							executeFeature();
						}
					});
					reloadButton.setVisibility(View.VISIBLE);
			}
		});
	}

	//Check to see whether a reward has been achieved and handle the reward - Handler for TEMP_LOYALTY
	private void processRewardEarnt(final Loyalty loyalty){
		//Only a completed loyalty card leads to the reward
		if (loyalty.getCurrentLoyaltyCard().getStampsCollectedCount() != loyalty.getCurrentLoyaltyCard().getRequiredStampCount()){
			//Do not display either the reward or the congratulations message to the main activity
			AppProperties.TEMP_LOYALTY = null;
		}else{

			runOnUiThread(new Runnable() {
				public void run() {
					// The dialog is built on mMainActivity's context rather than this activity's.
					AlertDialog.Builder builder = new AlertDialog.Builder(mMainActivity);
					builder.setTitle("Congratulations");
					builder.setIcon(0);
					builder.setMessage("You have completed your loyalty card. Click Continue to see your reward.");

					builder.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialogInterface, int i) {
							// The reward is handed to the reward screen through AppProperties,
							// flagged as a reward before that screen starts.
							AppProperties.CURRENT_OFFERREWARD_CONFIG = loyalty.getCurrentLoyaltyCard().getLoyaltyReward();
							AppProperties.CURRENT_OFFERREWARD_CONFIG.getOfferReward().setIsReward(true);
							
							showReward();
							
							dialogInterface.dismiss();									
						}});
					builder.create().show();
				}
				
			});			
		}
	}
	
	private void showReward(){
		
		Intent intent = new Intent(mMainActivity, LoyaltyRewardActivity.class);
		
		Bundle extras = new Bundle();
		// Forwards this activity's "uuid" extra so the reward screen receives the same value.
		extras.putString("uuid", this.getIntent().getExtras().getString("uuid"));

		intent.putExtras(extras);
		
		mMainActivity.startActivity(intent);

	}
	 
 /**
  * Splits the required stamps into pages of CARD_STAMP_COUNT placeholders, fills them in order
  * with the collected stamps, and sets the earn label text.
  */
 private List<Fragment> initialisePaging() {

	 List<Fragment> fragments = new Vector<Fragment>();
	 
	//Get the number of stamps on the last card
	 int remainder = this.mLoyalty.getCurrentLoyaltyCard().getRequiredStampCount() % CARD_STAMP_COUNT;
	 
	 //If the remainder is 0 then the last card is a full card, therefore set to 5
	 if (remainder == 0) remainder = CARD_STAMP_COUNT;
	 
	 //Creates the number of stamp cards based on the required stamps
	 int cardCount = (this.mLoyalty.getCurrentLoyaltyCard().getRequiredStampCount() - remainder) / CARD_STAMP_COUNT;
	 
	 //If there is a remainder to divide, add to the card count
	 cardCount += remainder > 0 ? 1 : 0; 
		
	 //backup stamp count
	 int stampsReceivedTemp = this.mLoyalty.getCurrentLoyaltyCard().getStampsCollectedCount();
	 
	 //Spread the collected stamps over the cards
	 for (int i = 0; i < cardCount; i++) {
		 
		 // Every page except the last has a full row of placeholders; the last has the remainder.
		 int placeHolders = i < cardCount - 1 ? CARD_STAMP_COUNT : remainder;

		 int stamps = 0;	 
		 // Once earlier pages have used up the collected stamps the counter goes to zero or below
		 // and the remaining pages get no stamps.
		 if (stampsReceivedTemp > 0){
			 stamps = stampsReceivedTemp >= CARD_STAMP_COUNT ? CARD_STAMP_COUNT : stampsReceivedTemp;
		 }

		 fragments.add(loyalCardFragmentNewInstance(placeHolders, stamps, i));			 
		 
		 // Example: 12 required and 7 collected give pages of 5/5 stamped, 2/5 stamped and 0/2
		 // stamped, with the counter going 7, 2, -3, -5.
		 stampsReceivedTemp -= placeHolders;
	 }

	TextView earnLabel = (TextView)findViewById(R.id.earn_label);
		// Example: 12 required minus 7 collected is 5, giving "Earn 5 more stamps to claim your
		// reward!"; a difference of 1 or less shows the last-stamp text.
		if ((this.mLoyalty.getCurrentLoyaltyCard().getRequiredStampCount() - this.mLoyalty.getCurrentLoyaltyCard().getStampsCollectedCount()) > 1) {
			earnLabel.setText(mEarnText.replace("...", "" + (this.mLoyalty.getCurrentLoyaltyCard().getRequiredStampCount() - this.mLoyalty.getCurrentLoyaltyCard().getStampsCollectedCount())));
		}else{
			earnLabel.setText(mEarnLastText);
		}
	
	return fragments;
 }
 
 /**
  * Packs the page index, stamp count and placeholder count into the fragment's arguments under
  * "fragPos", "stamps" and "placeholders".
  */
 public LoyalCardFragment loyalCardFragmentNewInstance(int placeholders, int stamps, int fragPos){
	
	 LoyalCardFragment myFragment = new LoyalCardFragment();

	    Bundle args = new Bundle();
	    	args.putInt("fragPos", fragPos);
	    	args.putInt("stamps", stamps);
	    	args.putInt("placeholders", placeholders);
	    myFragment.setArguments(args);

	return myFragment;
    }

 /**
  * Rechecks the card with the service before stamping; the Stamp button is disconnected until the
  * check ends so repeated taps cannot start parallel checks.
  */
 private void loadPinEntry(){
		
		final Button navRightButton = (Button)findViewById(R.id.nav_btn_right);
		navRightButton.setOnClickListener(null);
		
		ShowLoadingBar("Loading...", null);

		new AsyncTask<Object, Void, Void>(){
			// Written by the background body and read in onPostExecute once doInBackground has
			// returned.
			public boolean allowPinEntry = false;
			public boolean usingLocation = false;
			@Override
			protected Void doInBackground(Object... params){

				new Thread(){
					public void run(){						
						usingLocation = false;
						Loyalty loyalty = GorillaServices.sGetLoyalty(mMainActivity);
						// An unchanged card hash means the card already shown is current.
						if (loyalty != null && !loyalty.isUpdated()) loyalty = mLoyalty;
						
						if (loyalty == null){
							displayMessage(mNoLoyaltyMessage);
						}else if (loyalty.getIsLoyaltyAvailable() == false){
							displayMessage(mNoLoyaltyMessage);
						}else if (loyalty.getPreviousLoyaltyCardExpired() == false){
							mLoyalty = loyalty;
							if (loyalty.getCurrentLoyaltyCard() != null){
	
								//If the GEO type requires location to be on, then check if location is available  
								if (loyalty.getCurrentLoyaltyCard().getStampGeoType() > 1){
	
									//Check whether location is on, else allow user to turn on location
									if (Utils.checkLocationServicesEnabled(mMainActivity)){
									
										// Tells onPostExecute to leave the button and loading bar
										// alone; locationResult restores them when the location
										// arrives.
										usingLocation = true;
										runOnUiThread(new Runnable() {
											public void run() {
												ShowLoadingBar("Checking Location", null);
												
												// Location lookup starts on the UI thread and
												// reports back through locationResult.gotLocation.
												Utils.getMyLocation(mMainActivity, locationResult, new UpdateLocationHandler());
											}
										});

									}else{
										runOnUiThread(new Runnable() {
											public void run() {
												Utils.promptLocationServices(mMainActivity);
											}
										});
										allowPinEntry = false;
									}
								}else{
									allowPinEntry = true;
								}
	
							}else{
								displayMessage(mNoLoyaltyMessage);
							}
						}
					}
				}.run();

				return null;
			}

			protected void onPostExecute(Void result){
								
				//If the current loyalty is ready for stamping
				if (!usingLocation){
					navRightButton.setOnClickListener(navRightButtonButtonListener);
					HideLoadingBar();
					if (allowPinEntry){

						// PinKeyboard reads the card from AppProperties.TEMP_LOYALTY;
						// executeFeature also picks it up when this screen resumes.
						AppProperties.TEMP_LOYALTY = mLoyalty;

						Intent intent = new Intent(mMainActivity, PinKeyboard.class);
						mMainActivity.startActivity(intent);
						
					}
				}
			}
		}.execute();
	}  
	
	//Get current users location using async
	final Handler locationHandler = new Handler();
	/**
	 * Callback from the location lookup: stores a found location in AppProperties.LOCATION_INFO
	 * and checks it against the venues, or shows an alert; the Stamp button is reconnected either
	 * way.
	 */
	public GetCurrentLocation.LocationResult locationResult = new GetCurrentLocation.LocationResult(){

		@Override
		public void gotLocation(Location location){
			
			if (location != null){
				AppProperties.LOCATION_INFO = location;

				Button navRightButton = (Button) findViewById(R.id.nav_btn_right);
					navRightButton.setOnClickListener(navRightButtonButtonListener);

					HideLoadingBar();

					//Check whether user is within location
					checkLocality();
			}else{
				((Button) findViewById(R.id.nav_btn_right)).setOnClickListener(navRightButtonButtonListener);
				Utils.showAlertDialog("Location Not Found", "Your location could not be established. Please improve your GPS, WIFI or Mobile Connection and try again.", "Ok", mMainActivity);
			}

			// Hides the loading bar on both paths; a second hide after the success path is
			// harmless.
			HideLoadingBar();
		}
	};

	//Check whether the user is within range of one of the loyalty venue locations
	private void checkLocality(){
		//Check if device lat/lng is within Loyalty's lat/lng
		if (mLoyalty.getCurrentLoyaltyCard().getLocations().size() > 0){
			//If so forward to pinkey board
			int radius = mLoyalty.getCurrentLoyaltyCard().getRadiusMeters();
			
			//Used for lowered accuracy on device locations
			int accuracy = AppProperties.LOCATION_INFO.getAccuracy() > 300 ? 300 : (int)AppProperties.LOCATION_INFO.getAccuracy();
			
			//Apply flexibility from location based on device accuracy + loyalty radius + general flexibility
			Double allowableRadius = (double) (radius + accuracy + AppProperties.LOCATION_FLEXIBILITY);

			// The first venue within range opens pin entry and returns; an empty list shows
			// neither pin entry nor an alert.
			for (int i = 0; i < mLoyalty.getCurrentLoyaltyCard().getLocations().size(); i++){
				Double distanceTo = Utils.distanceToLocation(mLoyalty.getCurrentLoyaltyCard().getLocations().get(i));

				if (distanceTo <= allowableRadius){

					Button navRightButton = (Button) findViewById(R.id.nav_btn_right);
					navRightButton.setOnClickListener(navRightButtonButtonListener);

					HideLoadingBar();
					
					AppProperties.TEMP_LOYALTY = mLoyalty;
					
					Intent intent = new Intent(mMainActivity, PinKeyboard.class);
					mMainActivity.startActivity(intent);

					return;					
				}
			}
			
			// Only the card's own radius is quoted, although the check also allows for accuracy
			// and flexibility.
			Utils.showAlertDialog("Not Within Range", "You must be within " + radius + " meters of the Venue to Stamp.", "Ok", mMainActivity);
		}
	}

	public int getCARD_STAMP_COUNT(){
		return CARD_STAMP_COUNT;
	}
	
  	private class UpdateLocationHandler extends Handler{
  		@Override
  		public void handleMessage(Message message){
  
  		}
  	}
  	
  	/**
  	 * Wraps the content in a full HTML page whose head holds the iframe config script; every
  	 * $BGCOLOUR and $DESCRIPTIONCOLOUR token is then replaced with loyalty stylesheet colours.
  	 */
  	public String compileHTMLView(String content) throws JSONException{
  		String html = "";
  		
  		html += "<!DOCTYPE html><html style='background-color:$BGCOLOUR'><meta name='HandHeldFriendly' content='True' />";
  		html += "<meta name='viewport' content='width=device-width, initial-scale=1.0, maximum-scale=1.0, user-scalable=0' />";
  		html += 	"<head>";
  		html += 		"<script tyle='text/javascript'>";
  		html += 			AppProperties.VIDEO_IFRAME_CONFIG_SCRIPT;
  		html +=			"</script>";
  		html += 	"</head>";
  		html +=  "<body style='background-color:$BGCOLOUR;margin:15px;padding:0px;font-family: helvetica;'>";
  		html +=    "<div style='height:auto;'>";
  		html +=      "<!-- START-DESCRIPTION -->";
  		html +=        "<div style='display:block;margin-top:10px;margin-left:0px;margin-right:0px;height:auto;font-size:14px;color:$DESCRIPTIONCOLOUR'>";
  		// Content is inserted as-is, so placeholder tokens within it are replaced too.
  		html += 			content;
  		html +=        "</div>";
  		html +=      "<!-- END-DESCRIPTION -->";
  		html +=    "</div>";
  		html +=  "</body>";
  		html +="</html>";
  		
  		html = html.replace("$BGCOLOUR", mStyleSheet.getLoyaltyStyleSheet().getBottomBackgroundColour());
  
  		return html.replace("$DESCRIPTIONCOLOUR", mStyleSheet.getLoyaltyStyleSheet().getBottomDescriptionTextColour());
  	}
  
  	/**
  	 * Covers the screen with the gesture overlay and cover layout and shows the progress bar with
  	 * the given label; posted to the UI thread so background code can call it.
  	 */
  	private void ShowLoadingBar(final String label, AsyncTask task){
  		
  		runOnUiThread(new Runnable() {
		public void run() {
	
	  		GestureOverlayView coverAll = (GestureOverlayView) LoyaltyActivity.this.findViewById(R.id.cover_all);
	  		coverAll.setVisibility(View.VISIBLE);
	  		coverAll.setGestureVisible(false);
	  
	  		ProgressBar progressBar = (ProgressBar) LoyaltyActivity.this.findViewById(R.id.progress_bar);
	  		progressBar.setVisibility(View.VISIBLE);
	  
	  		RelativeLayout cover = (RelativeLayout)LoyaltyActivity.this.findViewById(R.id.cover);
	  		cover.setVisibility(View.VISIBLE);
		  
	  		final TextView loadingLabel_TextView = (TextView) LoyaltyActivity.this.findViewById(R.id.message_label);
	  		loadingLabel_TextView.setText(label);
	  		final TextView cancelLabel_TextView = (TextView) LoyaltyActivity.this.findViewById(R.id.cancel_label);
	  		
	  		// The cancel label stays hidden.
	  		cancelLabel_TextView.setVisibility(View.GONE);
		  }});
  	}
  
	/**
	 * Hides the overlay, progress bar and cover shown by ShowLoadingBar; the label text is left as
	 * it was.
	 */
	private void HideLoadingBar(){
			
			runOnUiThread(new Runnable() {
			public void run() {
				GestureOverlayView coverAll = (GestureOverlayView) LoyaltyActivity.this.findViewById(R.id.cover_all);
				coverAll.setVisibility(View.GONE);
	
				ProgressBar progressBar = (ProgressBar) LoyaltyActivity.this.findViewById(R.id.progress_bar);
				progressBar.setVisibility(View.GONE);
	
				RelativeLayout cover = (RelativeLayout)LoyaltyActivity.this.findViewById(R.id.cover);
				cover.setVisibility(View.GONE);
			}});

	}
	
	/**
	 * Loyalty colours come from the stylesheet for the intent's "uuid"; the message panel uses the
	 * global stylesheet.
	 */
	private void themeFeature(){
		
		//Get Stylesheet for Loyalty
		mStyleSheet = Utils.getStyleSheetFromUUID(this.getIntent().getExtras().getString("uuid"), 0);
		
		((RelativeLayout)findViewById(R.id.background)).setBackgroundColor(Utils.hexToColor(mStyleSheet.getLoyaltyStyleSheet().getBottomBackgroundColour(), "FF"));
		((RelativeLayout)findViewById(R.id.top_background)).setBackgroundColor(Utils.hexToColor(mStyleSheet.getLoyaltyStyleSheet().getTopBackgroundColour(), "FF"));
		((RelativeLayout)findViewById(R.id.message_rl)).setBackgroundColor(Utils.hexToColor(AppProperties.GLOBAL_STYLESHEET.getMainBackgroundColour(), "FF"));
		((LinearLayout)findViewById(R.id.info_rl)).setBackgroundColor(Utils.hexToColor(mStyleSheet.getLoyaltyStyleSheet().getBottomBackgroundColour(), "FF"));		
		((WebView)findViewById(R.id.info_webview)).setBackgroundColor(Utils.hexToColor(mStyleSheet.getLoyaltyStyleSheet().getBottomBackgroundColour(), "FF"));
		((TextView)findViewById(R.id.earn_label)).setTextColor(Utils.hexToColor(mStyleSheet.getLoyaltyStyleSheet().getLoyaltyCardTextColour(), "FF"));
		((TextView)findViewById(R.id.title_textview)).setTextColor(Utils.hexToColor(mStyleSheet.getLoyaltyStyleSheet().getBottomTitleTextColour(), "FF"));
		((TextView)findViewById(R.id.shortdes_textview)).setTextColor(Utils.hexToColor(mStyleSheet.getLoyaltyStyleSheet().getBottomDescriptionTextColour(), "FF"));
		((TextView)findViewById(R.id.expiry_textview)).setTextColor(Utils.hexToColor(mStyleSheet.getLoyaltyStyleSheet().getBottomDescriptionTextColour(), "FF"));
		((TextView)findViewById(R.id.message_textview)).setTextColor(Utils.hexToColor(AppProperties.GLOBAL_STYLESHEET.getDescriptionTextColour(), "FF"));
		
	}
  	
	public void setupNavBar(){
		
		((RelativeLayout)findViewById(R.id.topbar_background)).setBackgroundDrawable(getResources().getDrawable(R.drawable.nav_bar));
		
		ImageView iv = (ImageView)findViewById(R.id.nav_bar_logo);
			iv.setImageDrawable(getResources().getDrawable(R.drawable.topbar_logo));
		
		//Setup Nav Buttons
		setupNavButtons();
	}
	
	/**
	 * Sets both buttons to their default Info and Stamp handlers; also used by the Done button to
	 * undo the info view's changes.
	 */
	public void setupNavButtons(){
		
		Button navLeftButton =(Button)findViewById(R.id.nav_btn_left);
		navLeftButton.setTextColor(Utils.hexToColor(AppProperties.AUX_STYLESHEET.getTopBarButtonTextColour(), "FF"));
		navLeftButton.setText("Info");
		navLeftButton.setOnClickListener(navLeftButtonButtonListener);
		navLeftButton.setVisibility(View.VISIBLE);

		Button navRightButton =(Button)findViewById(R.id.nav_btn_right);
		navRightButton.setTextColor(Utils.hexToColor(AppProperties.AUX_STYLESHEET.getTopBarButtonTextColour(), "FF"));
		navRightButton.setText("Stamp");
		navRightButton.setOnClickListener(navRightButtonButtonListener);
		navRightButton.setVisibility(View.VISIBLE);

	}
  	

	/**
	 * Shows the card's full information in the web view, switches the left button to Done and
	 * hides Stamp until Done restores the card view.
	 */
	private View.OnClickListener navLeftButtonButtonListener = new View.OnClickListener(){
		public void onClick(View v){
			
			// Stays as the page content when no card is loaded or compileHTMLView throws.
			String html = "<p>Error Setting Details</p>";
			String mime = "text/html";  
			String encodeh = "utf-8";  
			
			try {
				// If no card has loaded or the HTML cannot be built, the error paragraph above is
				// shown instead.
				if (mLoyalty != null) html = compileHTMLView(mLoyalty.getCurrentLoyaltyCard().getLoyaltyFullInformation());
			} catch (JSONException e) {}

			WebView detailsWebview = (WebView)findViewById(R.id.info_webview);
				// JavaScript is enabled for the script that compileHTMLView places in the page
				// head.
				detailsWebview.getSettings().setJavaScriptEnabled(true);
				detailsWebview.getSettings().setPluginsEnabled(true);
				detailsWebview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
				// A null base URL loads the markup directly from the string.
				detailsWebview.loadDataWithBaseURL(null, html, mime, encodeh, null);

			mFlipper.setDisplayedChild(1);
  		
  			Button navLeftButton = (Button)findViewById(R.id.nav_btn_left);
  			navLeftButton.setText("Done");
  			navLeftButton.setVisibility(View.VISIBLE);
  			navLeftButton.setOnClickListener(new View.OnClickListener(){
  				public void onClick(View v){
  					setupNavButtons();
  					mFlipper.setDisplayedChild(0);
  				}
  			});
  			
  		Button navRightButton = (Button)findViewById(R.id.nav_btn_right);
  			navRightButton.setVisibility(View.GONE);

  		}
  	};
  	
	/**
	 * Each tap starts a fresh service check through loadPinEntry.
	 */
	private View.OnClickListener navRightButtonButtonListener = new View.OnClickListener(){
  		public void onClick(View v){
  			
  			loadPinEntry();
  		}
  	};
  	
  	//System Button
  	@Override
  	public void onBackPressed(){
  	}
	
  	/**
  	 * Pager adapter over a list of prebuilt card fragments; getItem returns the stored instance
  	 * instead of creating one.
  	 */
  	public static class LoyaltyCardFragmentAdapter extends FragmentStatePagerAdapterExtended {
  	    
  		List<Fragment> fragments;

     
  	    public LoyaltyCardFragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
  	        super(fm);
  	        this.fragments = fragments;
  	    }

  	    @Override
  	    public Fragment getItem(final int position) {

  	    	return fragments.get(position);
  	    }

  	    @Override
  	    public int getCount(){
  	        return this.fragments.size();
  	    }
  	       
  	    /**
  	     * Replaces the whole page list and tells the pager the count has changed.
  	     */
  	    public  void setData(List<Fragment> data) { 	

  	    	this.fragments = data;
  	        notifyDataSetChanged();
  	    }
  	}
}
