/*
 * Builds one page of a loyalty card with five stamp slots, driven by the fragment arguments
 * "fragPos", "placeholders" and "stamps" and by the per-card stamp count from the hosting
 * LoyaltyActivity. populatePlaceHolders shows the first placeholder-count slots and numbers them
 * continuously across pages, while populateStamps puts the stamp image into the first stamp-count
 * slots. updateDisplay reruns both from the same arguments, and themeFeature colours the slot
 * numbers from the host's loyalty stylesheet. The host must be a LoyaltyActivity, or the casts in
 * onCreateView and themeFeature throw ClassCastException.
 */
package com.cyverio.casabrasil;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class LoyalCardFragment extends Fragment {
	private FragmentActivity activity;
	private RelativeLayout cardLayout;
	/**
	 * Stamps per card, read from the host and used only to number the slots.
	 */
	private int cardStampCount;

	/**
	 * Zero-based page index of this card; it stays 0 when the argument is missing.
	 */
	private int fragPos = 0;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		activity = super.getActivity();
		// Get our loyalty card layout
		cardLayout = (RelativeLayout)inflater.inflate(R.layout.loyalty_card, container, false);
		
		cardStampCount= ((LoyaltyActivity) activity).getCARD_STAMP_COUNT();
		
		fragPos = getArguments().getInt("fragPos", 0);
		
		// Get placeholders
		populatePlaceHolders(getArguments().getInt("placeholders", 0));

		// Get stamps
		populateStamps(getArguments().getInt("stamps", 0));

		themeFeature();
		return cardLayout;
	}
	
	/**
	 * A count of 0 hides all five slots and any value of 5 or more shows all five. Hidden slots
	 * use INVISIBLE, so they keep their space and the visible slots do not shift. Nothing happens
	 * when the fragment is not attached, such as when updateDisplay is called after detach.
	 */
	public void populatePlaceHolders(int count){
		
		// Make sure fragment is initialized
		if (getActivity() != null) {
			// Get relative layout for pulling out stamps and numbers
			RelativeLayout stampHolder1 = (RelativeLayout) cardLayout.findViewById(R.id.stampholder1);
			TextView stampCounter1 = (TextView) cardLayout.findViewById(R.id.stampCounter1);
			
			// Make first visible if necessary
			int visibility = count >= 1 ? View.VISIBLE : View.INVISIBLE;
			stampHolder1.setVisibility(visibility);
			// Set background
			stampHolder1.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.stampbg));
			
			// Slot n is numbered cardStampCount * fragPos + n. For example, with 5 stamps per
			// card, page fragPos 2 shows 11 to 15.
			stampCounter1.setText("" + (cardStampCount* fragPos + 1));
			
			// Same concept as above
			RelativeLayout stampHolder2 = (RelativeLayout) cardLayout.findViewById(R.id.stampholder2);
			TextView stampCounter2 = (TextView) cardLayout.findViewById(R.id.stampCounter2);
			
			// For example, with count 3, slots 1 to 3 are visible and slots 4 and 5 stay
			// invisible, but all five are still numbered.
			visibility = count >= 2 ? View.VISIBLE : View.INVISIBLE;
			stampHolder2.setVisibility(visibility);
			stampHolder2.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.stampbg));
			
			stampCounter2.setText("" + (cardStampCount* fragPos + 2));

			// Same concept as above
			RelativeLayout stampHolder3 = (RelativeLayout) cardLayout.findViewById(R.id.stampholder3);
			TextView stampCounter3 = (TextView) cardLayout.findViewById(R.id.stampCounter3);
			
			visibility = count >= 3 ? View.VISIBLE : View.INVISIBLE;
			stampHolder3.setVisibility(visibility);
			stampHolder3.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.stampbg));
			
			stampCounter3.setText("" + (cardStampCount* fragPos + 3));

			RelativeLayout stampHolder4 = (RelativeLayout) cardLayout.findViewById(R.id.stampholder4);
			TextView stampCounter4 = (TextView) cardLayout.findViewById(R.id.stampCounter4);
			
			visibility = count >= 4 ? View.VISIBLE : View.INVISIBLE;
			stampHolder4.setVisibility(visibility);
			stampHolder4.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.stampbg));
			
			stampCounter4.setText("" + (cardStampCount* fragPos + 4));

			RelativeLayout stampHolder5 = (RelativeLayout) cardLayout.findViewById(R.id.stampholder5);
			TextView stampCounter5 = (TextView) cardLayout.findViewById(R.id.stampCounter5);
			
			visibility = count >= 5 ? View.VISIBLE : View.INVISIBLE;
			stampHolder5.setVisibility(visibility);
			stampHolder5.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.stampbg));
			
			stampCounter5.setText("" + (cardStampCount* fragPos + 5));
		}
			
	}
	 
	/**
	 * Rotates about the origin and copies a 50dp square from the top-left corner of src, converted
	 * to pixels at the screen density; at density 2.0 that is 100 by 100 pixels. createBitmap
	 * throws IllegalArgumentException if that square extends beyond src.
	 */
	public Bitmap rotate(Bitmap src, float degree) {
		// create a new matrix for the rotation
		Matrix matrix = new Matrix();
		// setup rotation degree
		matrix.setRotate(degree);
		// density
		float dip = 50f;
		Resources r = getResources();
		float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, r.getDisplayMetrics());
        // return new bitmap rotated using matrix
		return Bitmap.createBitmap(src, 0, 0, (int)px, (int)px, matrix, true);
	}
	
	
	/**
	 * Sets the stamp image only on the first count slot views and never clears the others, so a
	 * lower count on a later call leaves the earlier images in place.
	 */
	public void populateStamps(int count) {
		
		Drawable d = getResources().getDrawable(R.drawable.stamp);

		// The cast throws ClassCastException if R.drawable.stamp is not a BitmapDrawable.
		Bitmap bit = ((BitmapDrawable)d).getBitmap();
		
		rotate(bit, 45);

		ImageView i1 = (ImageView) cardLayout.findViewById(R.id.stamp1);
		if(count >= 1){
			i1.setImageResource(R.drawable.stamp);
		}
		
		ImageView i2 = (ImageView) cardLayout.findViewById(R.id.stamp2);
		if(count >= 2){
			i2.setImageResource(R.drawable.stamp);
		}
		
		ImageView i3 = (ImageView) cardLayout.findViewById(R.id.stamp3);
		if(count >= 3){
			i3.setImageResource(R.drawable.stamp);
		}
		
		ImageView i4 = (ImageView) cardLayout.findViewById(R.id.stamp4);
		if(count >= 4){
			i4.setImageResource(R.drawable.stamp);
		}
		
		ImageView i5 = (ImageView) cardLayout.findViewById(R.id.stamp5);
		if(count >= 5){
			i5.setImageResource(R.drawable.stamp);
		}

	}
	
	/**
	 * Rereads the fragment arguments, so a caller who wants different counts must change the
	 * arguments Bundle before calling this.
	 */
	public void updateDisplay() {

		populatePlaceHolders(getArguments().getInt("placeholders", 0));
		
		// Get stamps
		populateStamps(getArguments().getInt("stamps", 0));
		
		
	}
	
	public void themeFeature()
	{
		// Stamp counts
		int stampTextColor = Utils.hexToColor(((LoyaltyActivity) getActivity()).mStyleSheet.getLoyaltyStyleSheet().getLoyaltyCardStampTextColour(), "FF");
		
		((TextView) cardLayout.findViewById(R.id.stampCounter1)).setTextColor(stampTextColor);
		((TextView) cardLayout.findViewById(R.id.stampCounter2)).setTextColor(stampTextColor);
		((TextView) cardLayout.findViewById(R.id.stampCounter3)).setTextColor(stampTextColor);
		((TextView) cardLayout.findViewById(R.id.stampCounter4)).setTextColor(stampTextColor);
		((TextView) cardLayout.findViewById(R.id.stampCounter5)).setTextColor(stampTextColor);		
	}
	
}
