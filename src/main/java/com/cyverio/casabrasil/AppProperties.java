package com.cyverio.casabrasil;

import java.util.ArrayList;

import android.app.Activity;
import android.location.Location;

/**
 * The app's constants, settings and shared state. MainActivity fills the state at start-up; the
 * screens read and update it.
 */
public class AppProperties {

	// Settings: where the app's web service lives. The defaults point at this machine.
	public static String SERVER_URL = System.getProperty("casabrasil.server", "http://127.0.0.1:" + System.getProperty("casabrasil.server.port", "8731"));
	public static String SERVICES_URL = SERVER_URL + "/Services.asmx/";
	public static String TWITTER_REQUEST_TOKEN_URL = SERVER_URL + "/oauth/request_token";
	public static String TWITTER_ACCESS_TOKEN_URL = SERVER_URL + "/oauth/access_token";
	public static String TWITTER_AUTHORIZE_URL = SERVER_URL + "/oauth/authorize";
	public static String TWITTER_API_URL = SERVER_URL + "/1/";
	static {
		// twitter4j takes the Twitter API's address from this system property
		System.setProperty("twitter4j.restBaseURL", TWITTER_API_URL);
	}
	public static String SEND_EMAIL_URL = SERVICES_URL + "SendEmail";

	public static final int DEVICE_TYPE = 2; // Android
	public static int APPLICATION_INSTANCE_ID; // R.integer.AppInstanceID, set by MainActivity

	public static final String APP_NAME = "Casa Brasil";
	public static final String COMPANY_NAME = "Casa Brasil";
	public static String APP_SHARE_ICON_URL = SERVER_URL + "/files/icon.png";

	// Fits embedded video frames to the width of the page they are shown in.
	public static final String VIDEO_IFRAME_CONFIG_SCRIPT = "window.onload=function(){var f=document.getElementsByTagName('iframe');"
			+ "for(var i=0;i<f.length;i++){var w=document.body.clientWidth;f[i].height=Math.round(w*(f[i].height||9)/(f[i].width||16));f[i].width=w;}};";

	// Metres added to a loyalty card's radius when checking that the device is at a venue.
	public static final int LOCATION_FLEXIBILITY = 100;

	public static Activity CONTEXT_MAIN;
	public static ArrayList<FeatureSpec> FEATURES;
	public static FeatureDefault FEATURE_DEFAULT_STYLESHEETS;
	public static GlobalStyleSheet GLOBAL_STYLESHEET;
	public static AuxStyleSheet AUX_STYLESHEET;
	public static AppSetupConfig APP_SETUP_CONFIG;
	public static String REFERRER_CODE = "";
	public static Location LOCATION_INFO;
	public static boolean LOCATION_STORED_ON_SERVER;
	public static SmartShare SMART_SHARE;
	public static String GCM_REGISTRATION_ID;

	public static ShareFactory SHARE_FACTORY;
	public static ShareFactory.eShareObjectType CURRENT_SHARE_TYPE;
	public static OfferAndConfig CURRENT_OFFERREWARD_CONFIG;
	public static NewsDetailsItem CURRENT_NEWS_DETAILS_ITEM;
	public static EventDetailsItem CURRENT_EVENT_DETAILS_ITEM;
	public static DetailsItem CURRENT_DETAILS_ITEM;
	public static Loyalty TEMP_LOYALTY;
}
