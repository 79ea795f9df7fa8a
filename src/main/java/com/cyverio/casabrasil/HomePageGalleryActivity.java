/*
 * Shows a home page with a cross-fading image slide show and a ticker of latest item texts. Each
 * resume runs a cache pass, which rebuilds the gallery from a JSON string in shared preferences,
 * and when that ends a network pass, which fetches it from the service. Each pass stores every
 * image as a file named by its URL's hash. Once a pass's first image is in, it starts both loops
 * on the UI thread, or only swaps in the new lists if the loops already run. Both loops repost
 * themselves every five seconds on one main-thread handler.
 */
package com.cyverio.casabrasil;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewAnimator;
import android.widget.ViewFlipper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONObject;

public class HomePageGalleryActivity  extends Activity {

	HomePageGallery homePageGallery;
    /**
     * Taken from Utils in onCreate; used as the context for shared preferences and for the share
     * dialog.
     */
    MainActivity mMainActivity;
    Activity mActivity;//required for callback from async assets

	ImageSwitcher mSlideShow;
	/**
	 * Two stacked views: each slide-show step loads the next image into one of them and
	 * cross-fades between the pair.
	 */
	ImageView bottomImageView;
	ImageView topImageView;
    /**
     * Filled by the download thread with stored file names, in gallery order; a new list is made
     * for each pass.
     */
    ArrayList<String> mImagesTemp;
    /**
     * List the slide show reads; updateHomePage makes it the very same object as mImagesTemp, so
     * images added later by the download loop join the running show.
     */
    ArrayList<String> mImagesForShow;
    Handler mSplashHideHandler;
    int mImagePosition = -1;

    /**
     * Ticker texts, replaced from the background thread on each pass; the ticker reads the current
     * list on its next tick.
     */
    ArrayList<String> mLatestItems;
    /**
     * -1 means nothing shown yet, so the first tick moves to 0.
     */
    int mLatestItemsPosition = -1;
    /**
     * Which of the two ticker text views (0 or 1) gets the next item; it flips after each item.
     */
    int mCurrentLatestItemsTextView = 0;

    StyleSheet mStyleSheet;

    ViewAnimator mFlipper;


    /**
     * Set once a loop is started and never cleared, so later passes only swap lists and never
     * start a second loop on the handler.
     */
    boolean mIsSlideShowRunning = false;
    boolean mIsTickTapeRunning = false;

    String mCurrentImageSrc = "";
    final int IMAGE_DELAY = 1000 * 6;

    Thread imageAvailabilityThread;



    /**
     * Activity initialisation.
     *
     */
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	// Window features must be requested before setContentView adds content.
    	requestWindowFeature(Window.FEATURE_NO_TITLE);

    	setContentView(R.layout.home_page_gallery_activity_layout);

    	mMainActivity = Utils.getMainActivity(this);

    	mActivity = this;

    	// Both calls look up views, so they must follow setContentView.
    	setupNavBar();

    	themeFeature();

    	//Set up slide show
        mImagesTemp = new ArrayList<String>();
        mImagesForShow = new ArrayList<String>();

        bottomImageView = (ImageView) findViewById(R.id.home_slideshow_image_bottom);
        topImageView = (ImageView) findViewById(R.id.home_slideshow_image_top);


        //Set up latest items tape
        mFlipper = (ViewFlipper) findViewById(R.id.latestitems_viewflipper);
        mFlipper.setInAnimation(AnimationFactory.fadeInAnimation(1500,300));
        // setDisplayedChild in the ticker plays these in and out animations on each change.
        mFlipper.setOutAnimation(this, R.anim.slidedown);

        mLatestItems = new ArrayList<String>();

        mSplashHideHandler = new Handler();
    }

    @Override
    protected void onResume() {
    	super.onResume();

        // Calling run() executes the body on the calling UI thread, not on a new thread, so the
        // AsyncTask is created and executed from the main thread.
        new Thread(new Runnable() {
            public void run() {

                // true starts with the cache pass; onPostExecute then chains the network pass.
                getHomePageAssets(true);

            }
        }).run();
    }

    /**
     * The slide show and the ticker repost themselves on mImageFadeHandler; they end with the
     * activity.
     */
    @Override
    protected void onDestroy() {
        mImageFadeHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void getHomePageAssets(final boolean isCache) {
        new HomePageAssetsTask(isCache).execute();
    }

    /**
     * Loads the gallery on a worker thread and downloads its images; a cache pass is followed by a
     * network pass, and a network pass ends the chain.
     */
    private class HomePageAssetsTask extends AsyncTask<Object, Void, Void> {

    	private final boolean isCache;

    	HomePageAssetsTask(boolean isCache) {
    		this.isCache = isCache;
    	}

    	@Override
    	protected Void doInBackground(Object... parms) {

        // run() executes the body inside doInBackground's worker thread; no extra thread starts.
        new Thread() {
        	 public void run() {

        		 HomePageGallery hpg = null;

        		 if (isCache) {

        			//Load the cached gallery from shared preferences
            		String cache = (String) Utils.valueFromSharedPreferences(
            				mMainActivity, "homePageGallery", Utils.eType.StringType);

                	// An empty string leaves hpg null, so the pass downloads nothing and only
                	// leads on to the network pass.
                	if (cache.length() > 0) {
                		try {
                			hpg = new HomePageGallery (new JSONObject(cache));
                		} catch (Exception e) {
                			// A parse failure also leaves hpg null, with the same result.
                			e.fillInStackTrace();
                		}
                	}

        		 } else {
        			 hpg = GorillaServices.sGetHomePageGallery(mActivity, (RelativeLayout) findViewById(R.id.background));
        		 }

                 if (hpg != null) {

                	 // A fresh list per pass restarts the count that downloadStoreImage checks, so each pass
                	 // calls updateHomePage once and swaps in its own list.
                	 mImagesTemp = new ArrayList<String>();

                     // If the new list is shorter, the ticker's reset check still holds: position
                     // 5 with 3 items gives 5 >= 2, so it goes back to 0.
                     mLatestItems = hpg.getLatestItems();

                     // Images download one after another; an IOException skips just that image and
                     // the loop carries on with the next.
                     for (int i = 0; i < hpg.getImages().size(); i++) {
                    	 try {
                    		 downloadStoreImage(hpg.getImages().get(i));
                    	 }  catch (IOException e) {

                         }

                     }
                 }
        	 }


        }.run();

            return null;
    	}

    	@Override
    	protected void onPostExecute(Void result) {
            // onPostExecute runs on the UI thread, so the network pass is also executed from
            // there.
            if (isCache) {
                getHomePageAssets(false);
            }

    	}

    }

    /**
     * Runs on the UI thread once per pass, when that pass's first image is stored.
     */
    private void updateHomePage() {
        mImagesForShow = mImagesTemp;

        if (!mIsSlideShowRunning) {
            mIsSlideShowRunning = true;

            // The first image goes straight onto the bottom view, at mCurrentImageIndex; the fade
            // cycle starts five seconds later.
            if (mImagesForShow.size()>0) {
                Drawable d = getDrawableBitmap(mImagesForShow.get(mCurrentImageIndex));

                if (d != null) {
                    bottomImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    bottomImageView.setImageDrawable(d);
                }
            }

            mImageFadeHandler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    smoothAnimate();
                }
            },  1000 * 5
            );
        }


        if (!mIsTickTapeRunning) {
            mIsTickTapeRunning = true;

            final Runnable latestItemsRunnable = new Runnable() {
                @Override
                public void run() {

                    // An empty list hides the ticker bar and keeps polling every five seconds;
                    // resetting to -1 makes the next non-empty list start at its first item.
                    if (mLatestItems.size() == 0 ) {
                        //Reset
                        mLatestItemsPosition = -1;

                        LinearLayout ll = (LinearLayout) findViewById(R.id.latestitems_viewflipper_background);
                        ll.setVisibility(View.GONE);

                        mImageFadeHandler.postDelayed(this, 1000 * 5);
                    } else {
                        LinearLayout ll = (LinearLayout) findViewById(R.id.latestitems_viewflipper_background);
                        ll.setVisibility(View.VISIBLE);

                        // Wraps around: with 3 items the position runs -1, 0, 1, 2, 0, 1, ...
                        if (mLatestItemsPosition >= mLatestItems.size() - 1) {

                            //Reset
                            mLatestItemsPosition = 0;

                        } else {

                            mLatestItemsPosition++;
                        }

                        TextView tvToUse;

                        // The text goes into the view that is about to be shown, so the visible
                        // one keeps its text while it animates out.
                        if (mCurrentLatestItemsTextView == 0) {

                            tvToUse = (TextView) findViewById(R.id.latestitems1_textview);

                        } else {
                            tvToUse = (TextView) findViewById(R.id.latestitems2_textview);
                        }

                        tvToUse.setText(mLatestItems.get(mLatestItemsPosition));


                        mFlipper.setDisplayedChild(mCurrentLatestItemsTextView);

                        mCurrentLatestItemsTextView = mCurrentLatestItemsTextView == 0 ? 1 : 0;

                        mImageFadeHandler.postDelayed(this, 1000 * 5);
                    }
                }
            };
            // The first tick runs at once; each tick posts the next one itself.
            latestItemsRunnable.run();



        }
    }

    /**
     * Downloads the image and stores it on the device under the hash of its url.
     *
     * @throws IOException
     */
    private void downloadStoreImage(String src) throws IOException{

        //If file doesn't exist internally - download!
        String hashedUrl = String.valueOf(src.hashCode());

        // A file already stored under this name skips the download, so cached images are reused
        // across passes and resumes.
        if (!Utils.doesFileExistInternally(hashedUrl, this)) {

            //Download Image
            URL url = new URL(src);
            HttpURLConnection conn= (HttpURLConnection)url.openConnection();
            // Connect and read each give up after 30 seconds with an IOException, which skips the
            // image.
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            // Fetch or decode errors throw before any file is opened, so nothing is stored for
            // this URL.
            InputStream is = conn.getInputStream();
            Bitmap coverflowMediumImage = BitmapFactory.decodeStream(is);
            is.close();
            conn.disconnect();

            // Data that is no picture (an error page) decodes to null: skipped like a failed
            // download, and no file is stored for it.
            if (coverflowMediumImage == null) {
                throw new IOException("Not an image: " + src);
            }

            //Store Image
            FileOutputStream fos = openFileOutput(hashedUrl, Context.MODE_PRIVATE);
            boolean stored = coverflowMediumImage.compress (Bitmap.CompressFormat.PNG, 100 , fos);
            fos.close();
            // A file that could not be written whole is dropped, so no later pass takes it as cached.
            if (!stored) {
                deleteFile(hashedUrl);
                throw new IOException("Not stored: " + src);
            }

            // Only images whose file was written in full are listed for the show.
            mImagesTemp.add(hashedUrl);

        } else {
            mImagesTemp.add(hashedUrl);
        }

        // The list is new for each pass, so only that pass's first image reaches this, once; by
        // the time the UI thread runs the update more images may be in the list.
        if (mImagesTemp.size() == 1) {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // A show started while the activity finishes would run on after it is gone.
                    if (!isFinishing()) {
                        updateHomePage();
                    }
                }
            });

        }

        System.gc();
    }


    /**
     * true means the next image goes into the top view and the top view fades in; each step flips
     * it.
     */
    boolean mFadeTopIn = true;
    /**
     * Created with the activity on the main thread, so every task posted here runs on the UI
     * thread.
     */
    Handler mImageFadeHandler = new Handler();
    Runnable mAnimationTask;
    /**
     * Starts at 0, so updateHomePage shows item 0 first and the first fade step moves on to item
     * 1.
     */
    int mCurrentImageIndex = 0;

    boolean isFirstRun = true;

    /**
     * Advances with wrap-around: with 3 images 2 goes to 0; with an empty list the index becomes
     * -1.
     */
    private void getNextIndex() {
        if (mCurrentImageIndex + 1 < mImagesForShow.size()) {

            mCurrentImageIndex++;

        } else if (mCurrentImageIndex + 1 >= mImagesForShow.size() && mImagesForShow.size() > 0 ) {

            mCurrentImageIndex = 0;

        } else {
            mCurrentImageIndex = -1;
        }
    }

    private void smoothAnimate() {

        mAnimationTask = new Runnable() {

            @Override
            public void run() {

                 //Set index
                getNextIndex();

                Drawable d = null;

                // setFillAfter keeps each view at its end alpha after the one-second fade, so the
                // faded-in view stays visible until the next step.
                Animation fadeIn = new AlphaAnimation(0, 1);
                fadeIn.setInterpolator(new DecelerateInterpolator());
                fadeIn.setDuration(1000);
                fadeIn.setFillAfter(true);
                Animation fadeOut = new AlphaAnimation(1, 0);
                fadeOut.setInterpolator(new AccelerateInterpolator());
                fadeOut.setDuration(1000);
                fadeOut.setFillAfter(true);

                // An empty list leaves d null, and the index is then -1, so the chosen view is
                // cleared below.
                if (mImagesForShow.size() > 0) {
                    d = getDrawableBitmap(mImagesForShow.get(mCurrentImageIndex));

                }

                if (mFadeTopIn) {
                    if (mCurrentImageIndex > -1) {
                        topImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                        topImageView.setImageDrawable(d);
                    } else {
                        topImageView.setImageDrawable(null);
                    }
                } else {

                    if (mCurrentImageIndex > -1) {
                        bottomImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                        bottomImageView.setImageDrawable(d);
                    } else {
                        bottomImageView.setImageDrawable(null);
                    }
                }

                if (mFadeTopIn) {
                    mFadeTopIn = false;

                    // With a single image the views get the drawable but no fade runs.
                    if (mImagesForShow.size() > 1) {
                        topImageView.startAnimation(fadeIn);
                        bottomImageView.startAnimation(fadeOut);
                    }
                } else {
                    mFadeTopIn = true;

                    if (mImagesForShow.size() > 1) {
                        bottomImageView.startAnimation(fadeIn);
                        topImageView.startAnimation(fadeOut);
                    }
                }

                // Removing first keeps a single pending step, so the cycle never doubles up.
                mImageFadeHandler.removeCallbacks(mAnimationTask);
                mImageFadeHandler.postDelayed(mAnimationTask, 1000 * 5);

                logHeap();
            }
        };
        // The first step runs about 10 ms after the delayed start posted by updateHomePage.
        mImageFadeHandler.postDelayed(mAnimationTask, 10);
    }



    public static void logHeap() {
    }



    /**
     * Asks for a bitmap about the size of the display, so big stored images are decoded at a
     * reduced sample size.
     */
    private Drawable getDrawableBitmap(String path) {
        Display display = getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();

        return new BitmapDrawable(getResources(),  decodeSampledBitmapFromFile(path, width, height));
    }

    public  Bitmap decodeSampledBitmapFromFile(String filename,
                                               int reqWidth, int reqHeight) {

        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Resolves the name in the app's files directory, where openFileOutput stored it.
        String fname = new File(getFilesDir(), filename).getAbsolutePath();
        BitmapFactory.decodeFile(fname, options);

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(fname, options);
    }


    /**
     * Picks a power-free sample step from the shorter side. Example: 2000x1500 for 800x480 gives
     * round(1500/480)=3, and 3,000,000/9 is under the 768,000 cap, so 3 stays. A 4000x500 panorama
     * gives round(500/480)=1; 2,000,000 is over the cap, so the loop raises it to 2 (500,000).
     */
    public static int calculateInSampleSize(

            BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            // Calculate the ratio from the shorter side of the image
            int ratio = 1;

            if(width > height) {
                ratio = Math.round((float) height / (float) reqHeight);
            }
            else
            {
                ratio = Math.round((float) width / (float) reqWidth);
            }

            // A ratio that rounds to 0 (such as 1000x200 for 800x480) makes the loop divide by
            // zero in float, which gives infinity, so it raises the step to at least 1.
            inSampleSize = ratio;

            // This offers some additional logic in case the image has a strange
            // aspect ratio. For example, a panorama may have a much larger
            // width than height.
            final float totalPixels = width * height;

            // Cap the decoded size at twice the requested pixel count
            final float totalReqPixelsCap = reqWidth * reqHeight * 2;

            while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
                inSampleSize++;


            }



        }
        return inSampleSize;
    }




	private void themeFeature() {
		//Set stylesheet
    	Bundle extras = getIntent().getExtras();

    	// The launching intent must carry extras with "uuid"; getExtras returns null when there
    	// are none.
    	String uuid = extras.getString("uuid");

    	mStyleSheet = Utils.getStyleSheetFromUUID(uuid, 0);

    	((RelativeLayout) findViewById(R.id.background)).setBackgroundColor(Utils.hexToColor(mStyleSheet.getDetailsStyleSheet().getBackgroundColour(), "FF"));
    	((LinearLayout) findViewById(R.id.latestitems_viewflipper_background)).setBackgroundColor(0x99000000);

    	((TextView) findViewById(R.id.latestitems1_textview)).setTextColor(Color.WHITE);
    	((TextView) findViewById(R.id.latestitems2_textview)).setTextColor(Color.WHITE);
	}

	/**
	 * Hides the left button, shows the settings button leading to AccountActivity, and turns the
	 * right button into a Share button.
	 */
	public void setupNavBar() {
        ((RelativeLayout) findViewById(R.id.topbar_background)).setBackgroundDrawable(getResources().getDrawable(R.drawable.nav_bar));

        ImageView iv = (ImageView) findViewById(R.id.nav_bar_logo);

        iv.setImageDrawable(getResources().getDrawable(R.drawable.topbar_logo));

        Button navLeftButton = (Button) findViewById(R.id.nav_btn_left);
        navLeftButton.setVisibility(View.GONE);
        navLeftButton.setOnClickListener(null);

        ImageButton accountButton = (ImageButton) findViewById(R.id.settings_btn);
        accountButton.setVisibility(View.VISIBLE);
        accountButton.setOnClickListener(accountButtonListener);

        Button navRightButton = (Button) findViewById(R.id.nav_btn_right);
        navRightButton.setTextColor(Utils.hexToColor(AppProperties.AUX_STYLESHEET.getTopBarButtonTextColour(), "FF"));
        navRightButton.setText("Share");
        navRightButton.setOnClickListener(navRightButtonButtonListener);
        navRightButton.setVisibility(View.VISIBLE);
    }

    private View.OnClickListener accountButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(HomePageGalleryActivity.this, AccountActivity.class);
            HomePageGalleryActivity.this.startActivity(intent);
        }
    };

    private View.OnClickListener navRightButtonButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        /*
         * Pop up a dialog to ask the user which sharing mechanism they would like.
         */
            String[] shareLocations = new String[]{"Facebook", "Twitter", "Email", "Text Message"};

            // Offers four share targets for the app, using the main activity as the dialog's
            // context.
            AppProperties.SHARE_FACTORY.showShareDialog(
                    shareLocations,
                    ShareFactory.eShareObjectType.App,
                    mMainActivity);
        }
    };

}
