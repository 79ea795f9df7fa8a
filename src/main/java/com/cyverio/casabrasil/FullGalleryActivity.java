/*
 * Shows a grid of gallery image thumbnails fetched from a service and opens a full-screen pager at
 * the tapped image. onCreate sizes four square columns to the screen width, configures the shared
 * image loader, and applies the background colour from a stylesheet named by the "uuid" intent
 * extra. Each onResume shows a small progress view and refetches the list on a background task.
 * The result goes to setupGallery, which on the UI thread stores it in mGalleryItems and installs
 * a fresh ImageAdapter that reads that field. With no connectivity, a dialog offers a retry that
 * repeats the fetch.
 */
package com.cyverio.casabrasil;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

public class FullGalleryActivity extends Activity {
	
	/**
	 * Context used for the connectivity check, the gallery fetch and the no-connection dialog;
	 * obtained from Utils in onCreate.
	 */
	MainActivity mMainActivity;
	/**
	 * Current image URLs: null until the first successful fetch, then replaced on the UI thread on
	 * each fetch. ImageAdapter and the item click handler both index into it.
	 */
	ArrayList<String> mGalleryItems;
	com.nostra13.universalimageloader.core.ImageLoader mImageLoader;
	StyleSheet mStyleSheet;
	DisplayImageOptions options;
	/**
	 * Side length in pixels of each square thumbnail and of each grid column, computed once in
	 * onCreate.
	 */
	int mImageWidth;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//RequestWindowFeatures
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.gallery_grid_layout);
		
		mImageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
			.cacheInMemory()
			.cacheOnDisc()
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();
		
		GridView gridview = (GridView) findViewById(R.id.gallery_gridview);
		
        // Reads the extras bundle without a null check, so the starting intent must carry extras
        // with a "uuid" string.
        mStyleSheet = Utils.getStyleSheetFromUUID(this.getIntent().getExtras().getString("uuid"),0);
		mMainActivity = Utils.getMainActivity(this);
        
        mImageWidth = this.getResources().getDisplayMetrics().widthPixels;
        // Takes 12dp off the screen width and splits the rest into four equal columns. For
        // example, a 1080 px screen at density 3 gives (1080 - 36) / 4 = 261 px per thumbnail; the
        // int cast drops any fraction.
        mImageWidth = (int) ((mImageWidth - (12 * getResources().getDisplayMetrics().density))/4);
        
        // Create global configuration and initialize ImageLoader with this configuration
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this.getApplicationContext())
                .threadPoolSize(3)
                .threadPriority(Thread.NORM_PRIORITY - 1)
                .denyCacheImageMultipleSizesInMemory()
                .enableLogging()
                .build();
        mImageLoader.init(config);
        options = new DisplayImageOptions.Builder()
			.cacheInMemory()
			.cacheOnDisc()
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();
        
        gridview.setColumnWidth(mImageWidth);
        // NO_STRETCH keeps each column exactly mImageWidth wide, so the square cells computed
        // above are not widened to fill the row.
        gridview.setStretchMode(GridView.NO_STRETCH);
        
        //Theme Feature
        themeFeature();
        
        //Setup Nav Bar Buttons
    	setupNavBar();
	}
	
	@Override
	protected void onResume() {
		((RelativeLayout)findViewById(R.id.progress_small)).setVisibility(View.VISIBLE);
		// Runs on every resume, so coming back from the full-screen pager refetches the list and
		// rebuilds the adapter.
		executeFeature();
		super.onResume();
	}
	
	public void executeFeature() {
		// onPostExecute hides the progress view once doInBackground returns, whether the fetch
		// succeeded, returned null or found no connection.
		new AsyncTask<Object, Void, Void>() {
			@Override
			protected Void doInBackground(Object... params) {
				// run() is called directly instead of start(), so this body executes on the task's
				// worker thread. doInBackground therefore returns only after the fetch finishes,
				// which is what lets onPostExecute hide the progress view at the right moment.
				new Thread() {
					public void run() {
						// MAKE SURE THE USER IS CONNECTED TO THE INTERNET
						if(Utils.hasConnectivity(mMainActivity)) {
							// GET DETAILS
							ArrayList<String> galleryItems = GorillaServices.sGetGallery(mMainActivity);
							// SETUP CONTENT
							if(galleryItems != null) {
								// A null list leaves the current grid, if any, as it is.
								setupGallery(galleryItems);
							} 
						} else {
							// The dialog has to be built on the UI thread, so the work moves there
							// from the worker thread.
							runOnUiThread(new Runnable() {
								public void run() {
									
									AlertDialog.Builder builder = new AlertDialog.Builder(mMainActivity);
									builder.setTitle("No Connection");
									builder.setMessage("You need a 3G or Wifi connection to use this app. Please connect to the internet and press try again.");
									builder.setCancelable(true);
									builder.setPositiveButton("Try Again", new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
											// A retry calls executeFeature directly, so the
											// progress view is not shown again for this attempt;
											// onPostExecute still hides it.
											executeFeature();
										}
									});
									builder.show();
									
								}
							});
						}
					}
				}.run();
				return null;
			}
			@Override
			protected void onPostExecute(Void result) {
				//HIDE PROGRESS BAR
				((RelativeLayout)FullGalleryActivity.this.findViewById(R.id.progress_small)).setVisibility(View.GONE);
			}
			
		}.execute();
	}
	
	private void setupGallery(final ArrayList<String> galleryItems) {
		runOnUiThread(new Runnable() {
			public void run() {
				GridView gridview = (GridView) findViewById(R.id.gallery_gridview);
				// The adapter reads mGalleryItems directly, so it always reflects the latest
				// fetched list. It is set here, on the UI thread, right before the new adapter.
				mGalleryItems = galleryItems;
				gridview.setAdapter(new ImageAdapter(FullGalleryActivity.this));
		        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		            	Intent intent = new Intent(FullGalleryActivity.this,GalleryActivity.class);
		            	// Passes the whole URL list and the tapped index; GalleryActivity reads
		            	// them back as "images" and "position".
		            	intent.putExtra("images", mGalleryItems);
		            	intent.putExtra("position", position);
		            	startActivity(intent);
		            }
		        });
			}
		});
		
		
	}

	/**
	 * Grid adapter over mGalleryItems, which is non-null whenever this adapter is installed.
	 * getItem and getItemId return fixed values, so per-item lookups must use the position.
	 */
	public class ImageAdapter extends BaseAdapter {
        private Context mContext;

        public ImageAdapter(Context c) {
            mContext = c;
        }

        public int getCount() {
            return mGalleryItems.size();
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        // create a new ImageView for each item referenced by the Adapter
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView imageView;
            // A recycled view already has its size and scale type, so only new views set them.
            // Recycled views have their old image cleared so the previous thumbnail does not show
            // while the new one loads.
            if (convertView == null) {
                // if it's not recycled, initialize some attributes
                imageView = new ImageView(mContext);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setLayoutParams(new AbsListView.LayoutParams(mImageWidth, mImageWidth));
            } else {
                imageView = (ImageView) convertView;
                imageView.setImageDrawable(null);
            }
                
                // Every bind builds a new background: a 1 px grey border with a transparent fill
                // that frames the thumbnail.
                GradientDrawable gd = new GradientDrawable();
            	gd.setCornerRadius(0);
            	gd.setStroke(1, Utils.hexToColor("#888888","FF"));
            	gd.setColor(Color.TRANSPARENT);
            	imageView.setBackgroundDrawable(gd);

    		// The loader fills imageView asynchronously, caching in memory and on disc according
    		// to the options built in onCreate.
    		mImageLoader.displayImage(mGalleryItems.get(position), imageView, options);
	        return imageView;
        }
    }
	
	public void setupNavBar() {
		((RelativeLayout)findViewById(R.id.topbar_background)).setBackgroundDrawable(this.getResources().getDrawable(R.drawable.nav_bar));
        ImageView iv = (ImageView)findViewById(R.id.nav_bar_logo);
        iv.setImageDrawable(getResources().getDrawable(R.drawable.topbar_logo));
        setupNavButtons();
	}
	
	public void setupNavButtons() {
		Button navLeftButton = (Button)findViewById(R.id.nav_btn_left);
        navLeftButton.setTextColor(Utils.hexToColor(AppProperties.AUX_STYLESHEET.getTopBarButtonTextColour(), "FF"));
        navLeftButton.setText("Back");
        navLeftButton.setOnClickListener(navLeftButtonButtonListener);
        navLeftButton.setVisibility(View.GONE);
        // Back is shown only when the parent activity's short class name is ".MoreActivityGroup";
        // otherwise it stays hidden.
        if(this.getParent() != null && this.getParent().getComponentName().getShortClassName().equals(".MoreActivityGroup")) {
            navLeftButton.setVisibility(View.VISIBLE);
        }
        Button navRightButton = (Button)findViewById(R.id.nav_btn_right);
        navRightButton.setTextColor(Utils.hexToColor(AppProperties.AUX_STYLESHEET.getTopBarButtonTextColour(), "FF"));
        // The right button is cleared and hidden in every case.
        navRightButton.setOnClickListener(null);
        navRightButton.setText("");
        navRightButton.setVisibility(View.GONE);
	}
	
	private View.OnClickListener navLeftButtonButtonListener = new View.OnClickListener(){
		public void onClick(View v) {
			// Outside that parent the click does nothing.
			if(getParent() != null && getParent().getComponentName().getShortClassName().equals(".MoreActivityGroup")) {
				MoreActivityGroup moreActivityGroup = (MoreActivityGroup)getParent();
				moreActivityGroup.loadMoreActivity();
			}
		}
	};
	
	private void themeFeature() {
		((RelativeLayout)findViewById(R.id.background)).setBackgroundColor(Utils.hexToColor(mStyleSheet.getDetailsStyleSheet().getBackgroundColour(), "FF"));
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first press of the Back key, ignoring auto-repeats, is sent to the left nav button's
		// click handler. Back navigation therefore goes through navLeftButtonButtonListener, which
		// acts only inside MoreActivityGroup.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) { 
			final Button navLeftButton = (Button)findViewById(R.id.nav_btn_left);
			navLeftButton.performClick();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
	
    @Override
    public void onBackPressed() {
    	// DO NOTHING
    }

}
