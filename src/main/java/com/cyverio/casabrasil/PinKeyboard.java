/*
 * Collects a four-digit PIN on an on-screen keypad and then either compares it with a PIN passed
 * in the intent or sends it to the server to stamp the loyalty card held in
 * AppProperties.TEMP_LOYALTY. The "checklocally" extra chooses the mode. Each key press edits
 * mPinEntered, plays a click and redraws the four PIN boxes, and filling the fourth box calls
 * checkPin. In server mode the loading overlay stays up while the request runs. A success sets
 * mSuccessfullyStamped and finishes, and onPause then adds mNoOfStamps to the shared card's count.
 */
package com.cyverio.casabrasil;

import android.app.Activity;
import android.content.Intent;
import android.gesture.GestureOverlayView;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class PinKeyboard extends Activity {
	
	/**
	 * Digits typed so far, from 0 to 4 characters; checkPin's paths empty it again after each
	 * check.
	 */
	String mPinEntered;

	Handler mHandler = new Handler();
	
	/**
	 * Player for the most recent click; each playSound replaces it, and its completion listener
	 * releases the finished player.
	 */
	MediaPlayer mMediaPlayer;
	
	/**
	 * PIN from the "pin" extra, compared only in local mode.
	 */
	String mLocalPin;
	
	/**
	 * Card source in server mode, taken from AppProperties.TEMP_LOYALTY; stays null in local mode.
	 */
	Loyalty mLoyalty;
	
	/**
	 * True compares against mLocalPin; false stamps through the server.
	 */
	boolean mCheckLocally;
	
	/**
	 * Stamps sent with the PIN, and the amount onPause adds to the card, so both must use the same
	 * value; stays 1 unless the picker is shown.
	 */
	int mNoOfStamps = 1;
	
	/**
	 * Set only when the server reports success; read by onPause to decide whether to add stamps.
	 */
	boolean mSuccessfullyStamped = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pin_keyboard_layout);	
	
		mPinEntered = "";
		
		setupButtons();
		
		// A missing extra defaults to false, so server mode is used and TEMP_LOYALTY must already
		// be set.
		mCheckLocally = getIntent().getBooleanExtra("checklocally",false);
		
		if(mCheckLocally){
			
			mLocalPin = getIntent().getStringExtra("pin");
			
		}else{
			
			mLoyalty = AppProperties.TEMP_LOYALTY;
			
			LinearLayout linearLayout = (LinearLayout)findViewById(R.id.noofstamps_ll);
			
			NumberPicker np = (NumberPicker)findViewById(R.id.noofstamps_numberpicker);
			
			// The stamp-count picker appears only when the card allows more than one stamp per
			// PIN; otherwise the row is hidden and one stamp is sent.
			if(mLoyalty.getCurrentLoyaltyCard().getMaxStampsPerPin() > 1){
				
				int maxPotentialStamps = mLoyalty.getCurrentLoyaltyCard().getRequiredStampCount() - mLoyalty.getCurrentLoyaltyCard().getStampsCollectedCount();
				
				int maxStampsPerEntry = mLoyalty.getCurrentLoyaltyCard().getMaxStampsPerPin();
				
				// The upper bound is the smaller of the per-PIN limit and the stamps still
				// missing, e.g. required 10, collected 7, limit 5 gives a range of 1 to 3.
				np.setRange(1, maxStampsPerEntry > maxPotentialStamps ? maxPotentialStamps : maxStampsPerEntry);
				
				linearLayout.setVisibility(View.VISIBLE);
				
			}else{
				
				linearLayout.setVisibility(View.GONE);
				
			}
			
			
		}
		
		
	}
	
	@Override
	protected void onPause() {
		
		// Local mode leaves the shared loyalty untouched. In server mode, a success adds the
		// stamps to the card, and leaving without one clears TEMP_LOYALTY to null. A pause that
		// is not the end (another screen, a rotation) keeps it for the pad's return or its new
		// instance.
		if(!mCheckLocally){
			
			if(mSuccessfullyStamped){
			
				// The new count is the existing count plus the stamps sent, e.g. 7 + 3 = 10.
				int currentStamps = AppProperties.TEMP_LOYALTY.getCurrentLoyaltyCard().getStampsCollectedCount();
				
				AppProperties.TEMP_LOYALTY.getCurrentLoyaltyCard().setStampsCollectedCount(mNoOfStamps + currentStamps);
				
			}else if(isFinishing()){
				
				AppProperties.TEMP_LOYALTY = null;
				
			}
			
			
		}
		
		super.onPause();
	}

	private void setupButtons(){
		
		Button digit0Button = (Button)findViewById(R.id.btnNum0Id);
		Button digit1Button = (Button)findViewById(R.id.btnNum1Id);
		Button digit2Button = (Button)findViewById(R.id.btnNum2Id);
		Button digit3Button = (Button)findViewById(R.id.btnNum3Id);
		Button digit4Button = (Button)findViewById(R.id.btnNum4Id);
		Button digit5Button = (Button)findViewById(R.id.btnNum5Id);
		Button digit6Button = (Button)findViewById(R.id.btnNum6Id);
		Button digit7Button = (Button)findViewById(R.id.btnNum7Id);
		Button digit8Button = (Button)findViewById(R.id.btnNum8Id);
		Button digit9Button = (Button)findViewById(R.id.btnNum9Id);
		Button digitBackButton = (Button)findViewById(R.id.btnBackId);
		Button digitClearButton = (Button)findViewById(R.id.btnClearId);
		
		// System click sounds are turned off, so the only feedback is the sound played by
		// playSound.
		digit0Button.setSoundEffectsEnabled(false);
		digit1Button.setSoundEffectsEnabled(false);
		digit2Button.setSoundEffectsEnabled(false);
		digit3Button.setSoundEffectsEnabled(false);
		digit4Button.setSoundEffectsEnabled(false);
		digit5Button.setSoundEffectsEnabled(false);
		digit6Button.setSoundEffectsEnabled(false);
		digit7Button.setSoundEffectsEnabled(false);
		digit8Button.setSoundEffectsEnabled(false);
		digit9Button.setSoundEffectsEnabled(false);
		digitBackButton.setSoundEffectsEnabled(false);
		digitClearButton.setSoundEffectsEnabled(false);
		
		// One shared listener serves every key and tells them apart by view id.
		digit0Button.setOnClickListener(mPinClickListener);
		digit1Button.setOnClickListener(mPinClickListener);
		digit2Button.setOnClickListener(mPinClickListener);
		digit3Button.setOnClickListener(mPinClickListener);
		digit4Button.setOnClickListener(mPinClickListener);
		digit5Button.setOnClickListener(mPinClickListener);
		digit6Button.setOnClickListener(mPinClickListener);
		digit7Button.setOnClickListener(mPinClickListener);
		digit8Button.setOnClickListener(mPinClickListener);
		digit9Button.setOnClickListener(mPinClickListener);
		digitBackButton.setOnClickListener(mPinClickListener);
		digitClearButton.setOnClickListener(mPinClickListener);
		
		
	}
	
	private View.OnClickListener mPinClickListener = new View.OnClickListener() {
				
		public void onClick(View v) {
			
			// With four digits held, every key, back and clear included, is ignored until checkPin
			// empties mPinEntered.
			if(mPinEntered.length() != 4){
			
				switch(v.getId()){
					case R.id.btnNum1Id :
						mPinEntered = mPinEntered + "1";
						break;
					case R.id.btnNum2Id:
						mPinEntered = mPinEntered + "2";
						break;
					case R.id.btnNum3Id :
						mPinEntered = mPinEntered + "3";
						break;
					case R.id.btnNum4Id:
						mPinEntered = mPinEntered + "4";
						break;
					case R.id.btnNum5Id :
						mPinEntered = mPinEntered + "5";
						break;
					case R.id.btnNum6Id:
						mPinEntered = mPinEntered + "6";
						break;
					case R.id.btnNum7Id :
						mPinEntered = mPinEntered + "7";
						break;
					case R.id.btnNum8Id:
						mPinEntered = mPinEntered + "8";
						break;
					case R.id.btnNum9Id :
						mPinEntered = mPinEntered + "9";
						break;
					case R.id.btnNum0Id :
						mPinEntered = mPinEntered + "0";
						break;
					case R.id.btnBackId :
						// Back on an empty entry does nothing.
						if(mPinEntered.length() > 0){
							mPinEntered = mPinEntered.substring(0,mPinEntered.length() - 1);
						}
						break;
					case R.id.btnClearId :
						mPinEntered = "";
						break;
				}
				
				//Play a click sound
				playSound(R.raw.click);
				
				// Redraws the boxes, and a fourth digit starts the check from inside the redraw.
				setPinBoxDrawables();
			
			}
			
		}
		
	};
	
	private void setPinBoxDrawables(){
		
		// The work is posted to the UI thread, so views are changed there whichever thread calls
		// this.
		runOnUiThread(new Runnable() {
			
			public void run() {
				
				RelativeLayout pinBox1 = (RelativeLayout)findViewById(R.id.pinBox1);
				RelativeLayout pinBox2 = (RelativeLayout)findViewById(R.id.pinBox2);
				RelativeLayout pinBox3 = (RelativeLayout)findViewById(R.id.pinBox3);
				RelativeLayout pinBox4 = (RelativeLayout)findViewById(R.id.pinBox4);
				
				// Boxes fill left to right, one per digit; e.g. length 2 fills boxes 1 and 2 and
				// leaves 3 and 4 empty.
				if(mPinEntered.length() == 0){
					pinBox1.setBackgroundDrawable(getResources().getDrawable(R.drawable.pin_square));
					pinBox2.setBackgroundDrawable(getResources().getDrawable(R.drawable.pin_square));
					pinBox3.setBackgroundDrawable(getResources().getDrawable(R.drawable.pin_square));
					pinBox4.setBackgroundDrawable(getResources().getDrawable(R.drawable.pin_square));
				}
				
				if(mPinEntered.length() == 1){
					pinBox1.setBackgroundDrawable(getResources().getDrawable(R.drawable.pin_square_full));
					pinBox2.setBackgroundDrawable(getResources().getDrawable(R.drawable.pin_square));
					pinBox3.setBackgroundDrawable(getResources().getDrawable(R.drawable.pin_square));
					pinBox4.setBackgroundDrawable(getResources().getDrawable(R.drawable.pin_square));
				}
				
				if(mPinEntered.length() == 2){
					pinBox1.setBackgroundDrawable(getResources().getDrawable(R.drawable.pin_square_full));
					pinBox2.setBackgroundDrawable(getResources().getDrawable(R.drawable.pin_square_full));
					pinBox3.setBackgroundDrawable(getResources().getDrawable(R.drawable.pin_square));
					pinBox4.setBackgroundDrawable(getResources().getDrawable(R.drawable.pin_square));
				}
				
				if(mPinEntered.length() == 3){
					pinBox1.setBackgroundDrawable(getResources().getDrawable(R.drawable.pin_square_full));
					pinBox2.setBackgroundDrawable(getResources().getDrawable(R.drawable.pin_square_full));
					pinBox3.setBackgroundDrawable(getResources().getDrawable(R.drawable.pin_square_full));
					pinBox4.setBackgroundDrawable(getResources().getDrawable(R.drawable.pin_square));
				}
				
				if(mPinEntered.length() == 4){
					pinBox1.setBackgroundDrawable(getResources().getDrawable(R.drawable.pin_square_full));
					pinBox2.setBackgroundDrawable(getResources().getDrawable(R.drawable.pin_square_full));
					pinBox3.setBackgroundDrawable(getResources().getDrawable(R.drawable.pin_square_full));
					pinBox4.setBackgroundDrawable(getResources().getDrawable(R.drawable.pin_square_full));
				
					
					// The check runs only after all four boxes are shown as filled.
					checkPin();
				
				}
				
			}
		});
		
		
	}
	
	private void checkPin(){
		
		if(mCheckLocally){
			
			// Exact string match, so the entry must equal the whole passed PIN.
			if(mPinEntered.equals(mLocalPin)){
				
				Intent returnIntent = new Intent();
				setResult(RESULT_OK, returnIntent);
				finish();
				
			}else{
				
				Utils.showAlertDialog("Incorrect Pin", "Please enter the correct PIN to continue", "Ok",PinKeyboard.this);
				// Clearing the entry and redrawing empties all four boxes, so the user can type
				// again.
				mPinEntered = "";
				setPinBoxDrawables();
				
			}
			
		}else{
			
			runOnUiThread(new Runnable() {
				
				public void run() {
					
					ShowLoadingBar("Checking Pin");
					
				}
			});
			
			new AsyncTask<Object, Void, Void>()
			{
		       
		       @Override
		       protected Void doInBackground(Object... params)
		       {
		    	   // The thread's run() is called directly rather than started, so its body runs
		    	   // on the AsyncTask's worker thread and doInBackground returns only after the
		    	   // server call and its result handling are done.
		    	   new Thread()
		    	   {
		    		   public void run()
		    		   {
		    			   // Reset to 1 on each attempt, then replaced by the picker value when
		    			   // the card allows several stamps, so onPause adds exactly what was
		    			   // sent.
		    			   mNoOfStamps = 1;    
						   
						   NumberPicker np = (NumberPicker)findViewById(R.id.noofstamps_numberpicker);
							
						   if(mLoyalty.getCurrentLoyaltyCard().getMaxStampsPerPin() > 1){
							
							   mNoOfStamps = np.getCurrent();
							
						   }
						   
						   final StampSuccess ss = GorillaServices.sStampLoyaltyCard(PinKeyboard.this, mPinEntered, mNoOfStamps);						    	   
						   
							HideLoadingBar();
							
							// A null result is treated as a connection failure; otherwise the
							// stampSuccess flag decides between finishing and showing the server's
							// message.
							if(ss != null){
								if(ss.stampSuccess){
									
									// The flag is set before finish so that onPause sees it.
									mSuccessfullyStamped = true;
									
									finish();
								}else{
									
									runOnUiThread(new Runnable() {
										
										public void run() {
										
											Utils.showAlertDialog("Stamping Failed", ss.stampErrorMessage, "Ok", PinKeyboard.this);
											
											mSuccessfullyStamped = false;
											
										}
									});
								}
								
								
							}else{
								
								runOnUiThread(new Runnable() {
									
									public void run() {
									
										Utils.showAlertDialog("Stamping Failed", "Could not connect to server. Please try again later", "Ok", PinKeyboard.this);
										
										mSuccessfullyStamped = false;
										
									}
								});
							}
		    		   }
		    	   }.run();
		    	  
					
		    	   return null;
		       }

		       @Override
		       protected void onPostExecute(Void result)
		       {
		           
		    	   // Runs after every outcome, success included, clearing the entry and hiding the
		    	   // overlay again.
		    	   mPinEntered = "";
		    	   
		    	   setPinBoxDrawables();
		    	   
		    	   HideLoadingBar();
		    	   
		       }
		   }.execute();
			
			
		}
		
	}
	
	private void playSound(int sound) {
		
		// A new player is created for each press; the completion listener releases it once the
		// sound ends.
		mMediaPlayer = MediaPlayer.create(this, sound);
		mMediaPlayer.start();
		mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
					mp.release();
			}
		});
		
	}
	
	private void ShowLoadingBar(final String label){
		
		runOnUiThread(new Runnable() {
			
			public void run() {
				
				// Shows the gesture overlay with its gesture trail hidden, then the progress bar,
				// the cover and the label text.
				GestureOverlayView coverAll = (GestureOverlayView) findViewById(R.id.cover_all);
				coverAll.setVisibility(View.VISIBLE);
				coverAll.setGestureVisible(false);
				ProgressBar progressBar = (ProgressBar) findViewById(R.id.progress_bar);
				progressBar.setVisibility(View.VISIBLE);
				
				RelativeLayout cover = (RelativeLayout) findViewById(R.id.cover);
				cover.setVisibility(View.VISIBLE);
				
				TextView loadingLabel_TextView = (TextView) findViewById(R.id.message_label);
				
				loadingLabel_TextView.setText(label);

			}
		});
		
	}
	private void HideLoadingBar(){
		
		runOnUiThread(new Runnable() {
			
			public void run() {
				
				// Reverses the visibility changes made by ShowLoadingBar; the label text is left
				// as it was.
				GestureOverlayView coverAll = (GestureOverlayView) findViewById(R.id.cover_all);
				coverAll.setVisibility(View.GONE);
				ProgressBar progressBar = (ProgressBar) findViewById(R.id.progress_bar);
				progressBar.setVisibility(View.GONE);
				
				RelativeLayout cover = (RelativeLayout) findViewById(R.id.cover);
				cover.setVisibility(View.GONE);

			}
		});
	
	}
	
}
