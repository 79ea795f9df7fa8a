/*
 * A full-screen, swipeable viewer over the image URLs passed in the "images" extra, opening at the
 * "position" extra. onCreate configures the shared image loader and builds a ViewPager whose
 * adapter creates one image view per page and loads its URL into it. It also sets up a nav bar
 * whose left "Close" button finishes the activity. The pager creates and removes pages as the user
 * swipes, and the adapter saves no state across recreation.
 */
package com.cyverio.casabrasil;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

public class GalleryActivity extends FragmentActivity {
	
	MainActivity mMainActivity;
	/**
	 * URL list from the launching intent; getCount and instantiateItem index into it.
	 */
	ArrayList<String> mGalleryItems;
	com.nostra13.universalimageloader.core.ImageLoader mImageLoader;
	DisplayImageOptions options;
	int mImageWidth;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.gallery_layout);

		mImageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
        // Create global configuration and initialize ImageLoader with this configuration
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this.getApplicationContext())
                .denyCacheImageMultipleSizesInMemory()
                .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
                .enableLogging()
                .build();
        mImageLoader.init(config);
		
        mGalleryItems = new ArrayList<String>();
        // The extras bundle must be present; if the "images" key is missing, this gives null.
        mGalleryItems = this.getIntent().getExtras().getStringArrayList("images");
        // Defaults to 0, the first image, when the key is absent.
        int starting = this.getIntent().getExtras().getInt("position");
        
        
		MyPagerAdapter adapter = new MyPagerAdapter();
		ViewPager myPager = (ViewPager) findViewById(R.id.gallery_viewpager);
		myPager.setAdapter(adapter);
		// ViewPager clamps an index outside 0..count-1 to the nearest valid page.
		myPager.setCurrentItem(starting);
		
		options = new DisplayImageOptions.Builder()
		.cacheInMemory()
		.cacheOnDisc()
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
        
        //Setup Nav Bar Buttons
    	setupNavBar();
	}

	public void setupNavBar() {
		setupNavButtons();
	}
	
	public void setupNavButtons() {
		Button navLeftButton = (Button)findViewById(R.id.nav_btn_left);
        navLeftButton.setTextColor(Utils.hexToColor(AppProperties.AUX_STYLESHEET.getTopBarButtonTextColour(), "FF"));
        navLeftButton.setText("Close");
        // Close is always visible here, while on the grid screen Back depends on the parent
        // activity.
        navLeftButton.setOnClickListener(navLeftButtonButtonListener);
        navLeftButton.setVisibility(View.VISIBLE);
        Button navRightButton = (Button)findViewById(R.id.nav_btn_right);
        navRightButton.setTextColor(Utils.hexToColor(AppProperties.AUX_STYLESHEET.getTopBarButtonTextColour(), "FF"));
        navRightButton.setOnClickListener(null);
        navRightButton.setText("");
        navRightButton.setVisibility(View.GONE);
	}
	
	private View.OnClickListener navLeftButtonButtonListener = new View.OnClickListener(){
		public void onClick(View v) {
			GalleryActivity.this.finish();
		}
	};
	
	/**
	 * Each page object is the image view itself. So the value returned from instantiateItem is the
	 * view that destroyItem removes, and isViewFromObject compares it by identity.
	 */
	private class MyPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mGalleryItems.size();
		}

		@Override
		public Object instantiateItem(View collection, int position) {
			
			// A new view is built for every page that is instantiated; removed pages are not
			// reused.
			ImageViewNoLayout imageView = new ImageViewNoLayout(GalleryActivity.this);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 
					RelativeLayout.LayoutParams.MATCH_PARENT);
			lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
			lp.addRule(RelativeLayout.CENTER_IN_PARENT);
			lp.addRule(RelativeLayout.CENTER_VERTICAL);
			imageView.setLayoutParams(lp);
			imageView.setPadding(0,0,0,0);
			imageView.setAdjustViewBounds(true);
			// The image loads asynchronously, so the view is added to the pager before its image
			// arrives.
			mImageLoader.displayImage(mGalleryItems.get(position), imageView, options);
			
			((ViewPager) collection).addView(imageView);
			
			return imageView;
			
		}

		@Override
		public void destroyItem(View collection, int position, Object view) {
			((ViewPager) collection).removeView((View) view);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void finishUpdate(View arg0) {
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			// Returning null keeps no adapter state; after recreation the start position comes
			// from the intent again.
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}
	}
}
