/*
 * Gathers static helpers that the app's screens share: stream copying, preference reads and
 * resets, dialogs, connectivity and location checks, screen measurements, date formatting and
 * device reporting. A feature's numeric type drives both getFeatureIntent, which picks the screen
 * to open, and generateStyleSheet, which picks the JSON style block, so the two switches share one
 * numbering. Parsed stylesheets and features are held in static AppProperties fields.
 * populateGlobalStyleSheets writes the global ones, while getStyleSheetFromUUID and
 * getFeatureInstanceId search AppProperties.FEATURES by uuid. getScreenRatioEnum sorts the display
 * into two shape classes, and showSplashScreen uses that class to choose its image.
 */
package com.cyverio.casabrasil;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.android.gcm.GCMRegistrar;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Utils {
	
	/**
	 * Copies is into os in 1024-byte chunks until read returns -1; neither stream is closed here,
	 * so the caller still owns both.
	 */
	public static void CopyStream(InputStream is, OutputStream os)
    {
        final int buffer_size=1024;
        try
        {
            byte[] bytes=new byte[buffer_size];
            for(;;)
            {
              //Read bytes from input stream

              int count=is.read(bytes, 0, buffer_size);
              if(count==-1)
                  break;

              //Write bytes to output stream
              os.write(bytes, 0, count);
            }
        }
        catch(Exception ex){}
    }
	
	/**
	 * Formats the current local time in 24-hour form with seconds, shaped like yyyy-MM-dd
	 * HH:mm:ss; unlike the other helpers this is an instance method, so callers need a Utils
	 * object.
	 */
	public String getFormattedDateTime() {

		Calendar c = Calendar.getInstance();

		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return df.format(c.getTime());
	}
	
	
	/**
	 * Reads keyName from the default preferences and boxes the result to match type; a missing key
	 * yields "" for StringType, -1 for IntegerType and false for BooleanType, so a stored "" or -1
	 * looks the same as an absent key.
	 */
	public static Object valueFromSharedPreferences(Context context, String keyName, eType type) {

		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(context
						.getApplicationContext());

		// Placeholder only; each of the three eType constants overwrites it in the switch below.
		Object value = new Object();

		switch (type) {
		case StringType:
			value = settings.getString(keyName, "");
			break;
		case IntegerType:
			value = Integer.valueOf(settings.getInt(keyName, -1));
			break;
		case BooleanType:
			value = Boolean.valueOf(settings.getBoolean(keyName, false));
			break;

		}

		return value;

	}
	
	

	/**
	 * Builds and shows a one-button, cancelable dialog through runOnUiThread, so this can be
	 * called from a worker thread; the button only dismisses the dialog.
	 */
	public static void showAlertDialog(final String title, final String message, final String buttonText, final Activity context)
	{
		
		context.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle(title);
				builder.setMessage(message);
				builder.setCancelable(true);
				builder.setPositiveButton(buttonText, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						
						dialog.dismiss();
						
					}
				});
				
				builder.show();
				
				
			}
		});		
			
		
		
	}
	
	/**
	 * Starts a location lookup through a new GetCurrentLocation, passing the caller's result
	 * callback and stall handler through, with the final flag fixed to false.
	 */
	public static void getMyLocation(Context context, GetCurrentLocation.LocationResult locationResult, Handler locationStallHandler) {

		GetCurrentLocation currentLocation = new GetCurrentLocation();
		
		currentLocation.getLocation(context, locationResult, locationStallHandler, false);

	}
	
	/**
	 * True only when an active network exists and reports itself connected; with no active
	 * network, getActiveNetworkInfo returns null and the result is false.
	 */
	public static boolean hasConnectivity(Context context) {

		ConnectivityManager connMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		if (networkInfo != null && networkInfo.isConnected()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Treats location as enabled when either the GPS or the network provider is on, so a device
	 * with only network positioning still passes.
	 */
	public static boolean checkLocationServicesEnabled(Context context) {

		LocationManager lm = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);

		return (lm.isProviderEnabled(LocationManager.GPS_PROVIDER) || lm
				.isProviderEnabled(LocationManager.NETWORK_PROVIDER));

	}

	/**
	 * Unlike showAlertDialog, this builds the dialog on the calling thread, so call it from the UI
	 * thread; Settings opens the system location-source screen and Cancel just closes the dialog.
	 */
	public static void promptLocationServices(final Context context) {

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("Enable Location Services");
		builder.setMessage("Please enable Location Services in your settings");
		builder.setPositiveButton("Settings", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				context.startActivity(new Intent(
						android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));

			}
		});

		builder.setNegativeButton("Cancel", null);
		builder.create().show();

	}
	
	/**
	 * Maps feature.type to the screen that shows it and passes the feature's uuid as the "uuid"
	 * extra; only types 1 to 13 and 20 have a screen here, and callers must pass one of them
	 * because the extras are added to the intent chosen in the switch.
	 */
	public static Intent getFeatureIntent(Context context, FeatureSpec feature) {
		
		Intent intent = null;
		
		switch (feature.type) {
		
		case 1:
			intent = new Intent(context, HomePageGalleryActivity.class);
			break;
		case 2:
			intent = new Intent(context, OffersAndRewardsActivity.class);
			break;
		case 3:
			intent = new Intent(context, NewsActivity.class);
			break;
		case 4:
			intent = new Intent(context, EventsActivity.class);
			break;
		case 5:
			intent = new Intent(context, MenuActivity.class);
			break;
		case 6:
			intent = new Intent(context, CatalogueFragmentActivity.class);
			break;
		case 7:
			intent = new Intent(context, AboutUsActivity.class);
			break;
		case 8:
			intent = new Intent(context, WebsiteActivity.class);
			break;
		case 9:
			intent = new Intent(context, LoyaltyActivity.class);
			break;
		case 10:
			intent = new Intent(context, VenuesActivityGroup.class);
			break;
		case 11:
			intent = new Intent(context, FullGalleryActivity.class);
			break;
		case 12:
			intent = new Intent(context, FeedbackActivity.class);
			break;
		case 13:
			intent = new Intent(context, TestimonialsActivity.class);
			break;
		case 20:
			intent = new Intent(context, NRBMap.class);
			break;	
			
		}
		
		Bundle extras = new Bundle();
		extras.putString("uuid", feature.getUuid());
		intent.putExtras(extras);
		
		return intent;
		
	}
	
	/**
	 * Climbs the getParent chain to the top-level activity, since an embedded activity reports its
	 * host through getParent, and then casts it; the top activity must be a MainActivity or the
	 * cast throws ClassCastException.
	 */
	public static MainActivity getMainActivity(Activity c){
	  
	    while ( c.getParent() != null && c.getParent() instanceof Activity)
	    {
	    	c=c.getParent();
	    }
	    return (MainActivity) c;
	}
	
	/**
	 * Looks for filename in the app's private files directory via getFileStreamPath; only
	 * existence is checked, not size or readability.
	 */
	public static boolean doesFileExistInternally(String filename, Context context) {
		
		File file = context.getFileStreamPath(filename);
		return file.exists();
		
	}
	
	/**
	 * Picks the style block for a feature type, using the same numbering as getFeatureIntent, and
	 * builds up to three sheets from it; for example, type 3 reads NewsStyleSheet and builds the
	 * details and list sheets, leaving loyalty null. A missing key throws JSONException to the
	 * caller.
	 */
	public static StyleSheet generateStyleSheet(JSONObject source, int type) throws JSONException {
		
		ListStyleSheet listStyle = null;
		DetailsStyleSheet detailsStyle = null;
		LoyaltyStyleSheet loyaltyStyle = null;
		
		JSONObject styleObj = null;

		// Types without a case, such as 12 or 20, read nothing and produce a StyleSheet whose
		// three parts are all null.
		switch (type) {

		case 1:
			styleObj = source.getJSONObject("HomePageStyleSheet");
			
			detailsStyle = new DetailsStyleSheet(styleObj.getJSONObject("DetailsStyleSheet"));
			break;

		case 2:
			styleObj = source.getJSONObject("OffersAndRewardsStyleSheet");
			
			detailsStyle = new DetailsStyleSheet(styleObj.getJSONObject("DetailsStyleSheet"));
			listStyle = new ListStyleSheet(styleObj.getJSONObject("ListStyleSheet"));
			break;
		case 3:
			styleObj = source.getJSONObject("NewsStyleSheet");
			
			detailsStyle = new DetailsStyleSheet(styleObj.getJSONObject("DetailsStyleSheet"));
			listStyle = new ListStyleSheet(styleObj.getJSONObject("ListStyleSheet"));
			break;
			
		case 4:
			styleObj = source.getJSONObject("EventsStyleSheet");
			
			detailsStyle = new DetailsStyleSheet(styleObj.getJSONObject("DetailsStyleSheet"));
			listStyle = new ListStyleSheet(styleObj.getJSONObject("ListStyleSheet"));
			break;
		case 5:
			styleObj = source.getJSONObject("MenuStyleSheet");
			
			detailsStyle = new DetailsStyleSheet(styleObj.getJSONObject("DetailsStyleSheet"));
			listStyle = new ListStyleSheet(styleObj.getJSONObject("ListStyleSheet"));
			break;
		case 6:
			styleObj = source.getJSONObject("CatalogueStyleSheet");
			
			detailsStyle = new DetailsStyleSheet(styleObj.getJSONObject("DetailsStyleSheet"));
			listStyle = new ListStyleSheet(styleObj.getJSONObject("ListStyleSheet"));
			break;
		case 7:
			styleObj = source.getJSONObject("AboutUsStyleSheet");
			detailsStyle = new DetailsStyleSheet(styleObj.getJSONObject("DetailsStyleSheet"));
			break;
		case 8:
			styleObj = source.getJSONObject("WebsiteStyleSheet");
			detailsStyle = new DetailsStyleSheet(styleObj.getJSONObject("DetailsStyleSheet"));
			break;
		case 9:
			styleObj = source.getJSONObject("LoyaltyStyleSheet");
			detailsStyle = new DetailsStyleSheet(styleObj.getJSONObject("DetailsStyleSheet"));
			// The loyalty sheet is built from the whole LoyaltyStyleSheet object, not from a
			// nested key like the details sheet above it.
			loyaltyStyle = new LoyaltyStyleSheet(styleObj);
			break;
		case 10:
			styleObj = source.getJSONObject("VenuesStyleSheet");
			
			detailsStyle = new DetailsStyleSheet(styleObj.getJSONObject("DetailsStyleSheet"));
			listStyle = new ListStyleSheet(styleObj.getJSONObject("ListStyleSheet"));
			break;

		case 11:
			styleObj = source.getJSONObject("GalleryStyleSheet");
			detailsStyle = new DetailsStyleSheet(styleObj.getJSONObject("DetailsStyleSheet"));
			break;
			
		case 13:
			styleObj = source.getJSONObject("TestimonialsStyleSheet");
			
			detailsStyle = new DetailsStyleSheet(styleObj.getJSONObject("DetailsStyleSheet"));
			listStyle = new ListStyleSheet(styleObj.getJSONObject("ListStyleSheet"));
			break;
		}
		
		return new StyleSheet(detailsStyle, listStyle, loyaltyStyle);
		
	}
	
	/**
	 * Returns the stylesheet of the first feature whose uuid matches; if none matches, it falls
	 * back to a stored default chosen by defaultTypeIfDeleted.
	 */
	public static StyleSheet getStyleSheetFromUUID(String uuid, int defaultTypeIfDeleted) {
		
		StyleSheet ss = null;
		
		for (FeatureSpec feature : AppProperties.FEATURES) {
			
			if (feature.getUuid().equals(uuid)) {
				
				return feature.getStyleSheet();
			}
			
		}
		
		// Only 2, 4, 5 and 6 have their own defaults; 0 and every other value share the loyalty
		// default, so for example 3 returns the loyalty sheet.
		switch (defaultTypeIfDeleted) {
		
		case 0:
			ss = AppProperties.FEATURE_DEFAULT_STYLESHEETS.getLoyaltyStyleSheet();
			break;
		case 2:
			ss = AppProperties.FEATURE_DEFAULT_STYLESHEETS.getOffersAndRewardsStyleSheet();
			break;
		case 4:
			ss = AppProperties.FEATURE_DEFAULT_STYLESHEETS.getEventsStyleSheet();
			break;
		case 5:
			ss = AppProperties.FEATURE_DEFAULT_STYLESHEETS.getMenuStyleSheet();
			break;
		case 6:
			ss = AppProperties.FEATURE_DEFAULT_STYLESHEETS.getCatalogueStyleSheet();
			break;
			default: 
			ss = AppProperties.FEATURE_DEFAULT_STYLESHEETS.getLoyaltyStyleSheet();
			break;
		}
		
		return ss;

		
	}
	
	/**
	 * Returns the instance id of the first feature whose uuid matches; when no feature matches,
	 * the uuid itself comes back unchanged.
	 */
	public static String getFeatureInstanceId(String uuid) {
		
		String featureInstanceId = uuid;
		
		for (FeatureSpec feature : AppProperties.FEATURES) {
			
			if (feature.getUuid().equals(uuid)) {
				
				featureInstanceId = feature.getFeatureInstanceId();
				break;
			}
			
		}
		
		return featureInstanceId;
	}
	
	
	/**
	 * Replaces both global sheets in AppProperties on every call. If GlobalStyle is missing, both
	 * end up null; if only AuxStyle is missing, the global sheet is kept and the aux sheet is
	 * null, because the exception leaves the try block after the first assignment.
	 */
	public static void populateGlobalStyleSheets(JSONObject source) {
		
		GlobalStyleSheet globalStyleSheet = null;
		AuxStyleSheet auxStyleSheet = null;
		
		try {
			
			globalStyleSheet = new GlobalStyleSheet(source.getJSONObject("GlobalStyle"));
			auxStyleSheet = new AuxStyleSheet(source.getJSONObject("AuxStyle"));
			
		}
		catch (JSONException e) {
			
		}
		
		AppProperties.GLOBAL_STYLESHEET = globalStyleSheet;
		AppProperties.AUX_STYLESHEET = auxStyleSheet;
		
	}
	
	
	/**
	 * Builds an ARGB colour by inserting alpha right after the '#': "#1A2B3C" with alpha "80"
	 * becomes "#801A2B3C". A string that is null or not exactly 7 characters is replaced by
	 * "#AAAAAA" first, and alpha is expected to be two hex digits.
	 */
	public static int hexToColor(String s, String alpha) {
		
		if (s == null || s.length() != 7) {
			s = "#AAAAAA";
		}
		
		s = s.replace("#", "#" + alpha).toUpperCase();
		
		return Color.parseColor(s);
		
	}
	
	/**
	 * Builds day/month/year and appends " hour:minute" when timePresent; only an hour or minute of
	 * exactly "0" is widened to "00", so hour "0" with minute "30" gives "00:30", while other
	 * values appear as stored.
	 */
	public static String formatCustomDateTime(CustomDateTime d, boolean timePresent) {
		
		String hour = d.getHour().equals("0") ? "00" : "" + d.getHour();
		String minute = d.getMinute().equals("0") ? "00" : "" + d.getMinute();
		
		String s = d.getDay() + "/" + d.getMonth() + "/" + d.getYear();
		
		if (timePresent) {
			
			s = s + " " + hour + ":" + minute; 
		}
		
		return s;
		
	}
	
	/**
	 * Starts from the current moment and overwrites the date, hour and minute, so seconds and
	 * milliseconds stay those of now; every field must parse as an int or NumberFormatException is
	 * thrown.
	 */
	public static Calendar customDateTimeToDateTime(CustomDateTime d) {
		
		Calendar cal = Calendar.getInstance();
		
		cal.set(Calendar.YEAR, Integer.parseInt(d.getYear()));
		// Calendar months count from 0, so a stored month "1" becomes 0.
		cal.set(Calendar.MONTH, Integer.parseInt(d.getMonth()) - 1);
		cal.set(Calendar.DAY_OF_MONTH, Integer.parseInt(d.getDay()));
		
		cal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(d.getHour()));
		cal.set(Calendar.MINUTE, Integer.parseInt(d.getMinute()));
		
		return cal;
	
	}
	
	/**
	 * Only a moment strictly before now counts as expired; a date equal to the current millisecond
	 * does not.
	 */
	public static boolean hasExpired(Date d) {

		Date now = new Date();

		return d.before(now);
	}
	
	
	/**
	 * Returns the straight-line distance in metres, as a Double, from the stored device position
	 * in AppProperties.LOCATION_INFO to g; that position must be set before this is called.
	 */
	public static Double distanceToLocation(GorillaLocation g) {
		
		Location l1 = new Location("from");
		l1.setLatitude(AppProperties.LOCATION_INFO.getLatitude());
        l1.setLongitude(AppProperties.LOCATION_INFO.getLongitude());
        
        Location l2 = new Location("to");
        l2.setLatitude(g.getLatitude());
        l2.setLongitude(g.getLongitude());
        
        return (double) l1.distanceTo(l2);
				
		
	}
	
	/**
	 * Copies each element that is a JSONObject and skips any other element, so the result can be
	 * shorter than list.
	 */
	public static ArrayList<JSONObject> jsonArrayToList(JSONArray list) {
		
		ArrayList<JSONObject> items = new ArrayList<JSONObject>();

		for (int i = 0; i < list.length(); i++) {

			try {
				
				items.add(list.getJSONObject(i));
				
			} catch (JSONException e) {
				
			}
		}
		
		return items;
		
	}
	
	/**
	 * Overwrites each listed cache key with an empty string rather than removing it;
	 * valueFromSharedPreferences reads that back as "", just like an absent key. Each write is
	 * committed on its own.
	 */
	public static void clearAppCache(Context context) {
		
		final SharedPreferences sharedPref = PreferenceManager
				.getDefaultSharedPreferences(context);
		
		ArrayList<String> keys = new ArrayList<String>();
		
		Collections.addAll(keys, "appSetupConfig",
				"homePageGallery",
				"homePageGalleryHash",
				"loyalty", "loyaltyHash", "smartShare", 
				
				"referrerCode",
				
				"offers", "offersHash",
				"news", "newsHash",
				"events", "eventsHash",
				"aboutus", "aboutusHash",
				"testimonials", "testimonialsHash",
				"menu", "menuHash",
				"catalogue",
				"catalogueHash",
				"venues", "venuesHash",
				"gallery", "galleryHash");
		
		
		for (int i = 0; i < keys.size(); i++) {
			
			sharedPref.edit().putString(keys.get(i), "").commit();
		}
		
		
		
	}
	
	/**
	 * Sorts the display by width/height into two classes, split halfway between 9:16 and 2:3,
	 * where split = 0.5625 + (0.6667 − 0.5625)/2 ≈ 0.6146. A 1080×1920 portrait screen (0.5625)
	 * gives 1, a 640×960 one (0.6667) gives 2, and any landscape screen (ratio above 1) gives 2.
	 */
	@SuppressWarnings("unused")
	public static int getScreenRatioEnum(Context context) {
		
		Display display = ((WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

		int width = display.getWidth();
		int height = display.getHeight();
		
		int result = -1;
		
		float ratio = (float) width / height;
		
		float min = 9f/16f;
		float max = 2f/3f;
		
		float split = (float) (min + (max - min) / 2.0);
		
		if (ratio <= split) {
			
			result = 1;
		}
		else {
			
			result = 2;
		}
		
		
		
		return result;
		
	}
	
	public static int getScreenWidth(Context context) {

		Display display = ((WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		
		return display.getWidth();

	}

	public static int getScreenHeight(Context context) {

		Display display = ((WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

		return display.getHeight();

	}
	
	/**
	 * Returns the background view's height, minus the top bar's height when headerVisibility is
	 * false; views report a height of 0 until they are laid out, so call this after layout.
	 */
	public static int getAvailableHeight(Activity activity, RelativeLayout header, boolean headerVisibility) {
		
		int result = -1;
		
		if (headerVisibility) {
			
			result = ((RelativeLayout) activity.findViewById(R.id.background)).getHeight();
		}
		else {
			
			result = ((RelativeLayout) activity.findViewById(R.id.background)).getHeight() - ((RelativeLayout) activity.findViewById(R.id.topbar_background)).getHeight();
		}
		
		
		return result;
		
	}
	
	/**
	 * Sizes both the scroll view and the image to the screen width and to the height that keeps
	 * the image's aspect ratio; a 720-pixel-wide screen with a 1000×500 image gives 720×360. The
	 * param types require the scroll view's parent to be a RelativeLayout and the image's parent a
	 * FrameLayout, and imageWidth must be positive.
	 */
	public static void applyCropBottomImageMatrix(LockableScrollView scrollview, ImageView imageView, Context context, int imageWidth, int imageHeight) {
		
		Display display = ((WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

		// Calculation is based on the WIDTH of
		// the screen, but can be changed based
		// on whatever is appropriate
		int displayDimension = display.getWidth();
		
		RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(
				displayDimension, (int) ((float) displayDimension
						/ (float) imageWidth * (float) imageHeight));
		scrollview.setLayoutParams(relativeLayoutParams);
		
		
		android.widget.FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				displayDimension, (int) ((float) displayDimension
						/ (float) imageWidth * (float) imageHeight));
		imageView.setLayoutParams(params);
		
		// A fade length of zero removes the faded edge at the scroll boundary.
		scrollview.setFadingEdgeLength(0);
		
	}
	
	
	
	/**
	 * Captures the full printStackTrace output, including any causes, as a String.
	 */
	public static String getStackTraceString(Exception e) {
		
		StringWriter result = new StringWriter();
		PrintWriter printWriter = new PrintWriter(result);
		e.printStackTrace(printWriter);
		
		return result.toString();
		
	}
	
	
	/**
	 * Shows or hides the splash image and toggles fullscreen to match, so the status bar is hidden
	 * only while the splash is visible.
	 */
	public static void showSplashScreen(Activity activity, boolean show) {
		
		ImageView splashImageView = (ImageView) activity.findViewById(R.id.splash_imageview);
		

		if (show) {
			
			splashImageView.setVisibility(View.VISIBLE);
			
			
			// getScreenRatioEnum returns only 1 or 2, so one of these two images is always set.
			if(Utils.getScreenRatioEnum(activity) == 2)
			{

				splashImageView.setImageResource(R.drawable.splash_one);
			}
			else if(Utils.getScreenRatioEnum(activity) == 1)
			{

				splashImageView.setImageResource(R.drawable.splash_two);
			}
			
			WindowManager.LayoutParams attrs = activity.getWindow()
					.getAttributes();
			// Flags are changed on the window's current attributes and written back, so other
			// window flags are kept.
			attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			activity.getWindow().setAttributes(attrs);
			
			
		}
		else {
			
			splashImageView.setVisibility(View.GONE);
			
			WindowManager.LayoutParams attrs = activity.getWindow()
					.getAttributes();
			attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
			activity.getWindow().setAttributes(attrs);
			
			
		}
		
	}
	
	/**
	 * Returns an HTML table with one label/value row per item, in this order: device id and push
	 * registration id, the Build fields, then app name, instance id and referrer code.
	 */
	public static String getDeviceData(Context context) {
		
		String deviceID = "<tr><td>DEVICE ID</td><td>" + AppProperties.APP_SETUP_CONFIG.getDeviceId() + "</td></tr>";
		String gcmReg = "<tr><td>GCM REG</td><td>" + GCMRegistrar.getRegistrationId(context) + "</td></tr>";
		String device = "<tr><td>DEVICE</td><td>" + Build.DEVICE + "</td></tr>";
		String model = "<tr><td>MODEL</td><td>" + Build.MODEL + "</td></tr>";
		String display = "<tr><td>DISPLAY</td><td>" + Build.DISPLAY + "</td></tr>";
		String brand = "<tr><td>BRAND</td><td>" + Build.BRAND + "</td></tr>";
		String osCodeName = "<tr><td>VERSION CODENAME</td><td>" + Build.VERSION.CODENAME + "</td></tr>";
		String osIncremental = "<tr><td>VERSION INCREMENTAL</td><td>" + Build.VERSION.INCREMENTAL + "</td></tr>";
		String osRelease = "<tr><td>VERSION RELEASE</td><td>" + Build.VERSION.RELEASE + "</td></tr>";
		String sdkInt = "<tr><td>VERSION SDK_INT</td><td>" + Build.VERSION.SDK_INT + "</td></tr>";
		String manufacturer = "<tr><td>MANUFACTURER</td><td>" + Build.MANUFACTURER + "</td></tr>";
		String product = "<tr><td>PRODUCT</td><td>" + Build.PRODUCT + "</td></tr>";
		String appName = "<tr><td>APP NAME</td><td>" + AppProperties.APP_NAME + "</td></tr>";
		String applicationInstanceID = "<tr><td>APPLICATION INSTANCE ID</td><td>" + AppProperties.APPLICATION_INSTANCE_ID + "</td></tr>";
		String referrerCode = "<tr><td>REFERRER CODE</td><td>" + AppProperties.REFERRER_CODE + "</td></tr>";
		
		String table = "<table>"
		+ deviceID
		+ gcmReg
		+ device
		+ model
		+ display
		+ brand
		+ osCodeName
		+ osIncremental
		+ osRelease
		+ sdkInt
		+ manufacturer
		+ product
		+ appName
		+ applicationInstanceID
		+ referrerCode
		+ "</table>";
		
		
		return table;
		
	}
	
	/**
	 * Converts dp to pixels as densityDpi × dp / 160, and integer division truncates the result: 3
	 * dp at 240 dpi gives 720/160 = 4.
	 */
	public static int getDPI(int dpValue, DisplayMetrics displayMetrics) {
	    return displayMetrics.densityDpi * dpValue / 160;
	}
	
	
	/**
	 * Selects which typed getter valueFromSharedPreferences uses; the switch there tests the
	 * constants themselves, and getValue exposes the numeric codes 1 to 3.
	 */
	public enum eType {
		StringType(1), IntegerType(2), BooleanType(3);

		final int type;

		eType(int type) {
			this.type = type;
		}

		public int getValue() {
			return type;
		}
	};
	

}
