/*
 * Wraps each operation of the app's JSON web service in a static method. Each method builds a body
 * of the form {"oMessageIn": {...}} and posts it with HttpJsonClient.SendHttpPost to
 * AppProperties.SERVICES_URL plus the operation name; sSendEmail posts to
 * AppProperties.SEND_EMAIL_URL instead. The reply's "d" object is unwrapped and its "Successful"
 * flag decides the result. Most requests carry AppProperties.APPLICATION_INSTANCE_ID and the
 * device id from AppProperties.APP_SETUP_CONFIG; only sGetAppSetupConfig guards against that
 * config being null, so it must be loaded before the others that read it. Several getters cache
 * the reply in the default SharedPreferences together with a content hash, and skip parsing when
 * the server's hash matches the stored one. Apart from sUpdatePushToken, which logs it, a
 * JSONException is swallowed and the method falls back to its null or false default.
 */
package com.cyverio.casabrasil;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.RelativeLayout;

import com.google.android.gcm.GCMRegistrar;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GorillaServices {

	/**
	 * Gets a JSONObject with application settings/configuration
	 * */
	public static JSONObject sGetAppSetupConfig(){
		
		// Stays null unless a successful reply is unwrapped, so a null HTTP result, Successful
		// false and a swallowed JSONException all end with null.
		JSONObject toReturn = null;
		
		JSONObject jObj = new JSONObject();
		
		// This is the one method that checks APP_SETUP_CONFIG for null: with no config loaded,
		// DeviceId is sent as -1 instead of dereferencing null.
		int tempDeviceId = AppProperties.APP_SETUP_CONFIG == null ? -1 : AppProperties.APP_SETUP_CONFIG.getDeviceId();
		
		try {
		
			JSONObject oMessageIn = new JSONObject();
			// putOpt links the inner object before it is filled; jObj holds a reference to that
			// same instance, so the puts below still appear when jObj is serialised for the post.
			jObj.putOpt("oMessageIn", oMessageIn);
			oMessageIn.put("DeviceType", AppProperties.DEVICE_TYPE);
			// Carries the value chosen above: -1 when no config is loaded, otherwise the config's
			// stored device id.
			oMessageIn.put("DeviceId", tempDeviceId);
			oMessageIn.put("AppInstanceID", AppProperties.APPLICATION_INSTANCE_ID);
			// An empty VenuePreferencesHash is sent on every call; no stored hash is looked up for
			// it.
			oMessageIn.put("VenuePreferencesHash", "");
			
			// jObj is reused to hold the reply; a null return from SendHttpPost is handled as a
			// failed call in the else branch.
			jObj = HttpJsonClient.SendHttpPost(AppProperties.SERVICES_URL + "GetAppSetupConfig", jObj);
			
			if(jObj!=null){
				
				// The payload sits inside a "d" object; getJSONObject throws JSONException if "d"
				// is missing and get does the same for a missing "Successful" key, both ending in
				// the null return.
				jObj = jObj.getJSONObject("d");
				
				//check if its null... was an error... of if message failed
				Boolean success = (Boolean) jObj.get("Successful");
				
				// Only the nested AppSetupConfig object is handed back; a successful reply without
				// that key throws and also yields null.
				toReturn = success ? jObj.getJSONObject("AppSetupConfig") : null;
			}
			else{
				toReturn = null;
			}
			
		} catch (JSONException e) {
		}
		
		return toReturn;
	}
	
	//-------------------------------------------------------------------------------------
	
	public static boolean sUpdatePushToken(Context context, String sPushToken)
	{
		// Every path below assigns this together with the GCM registered-on-server flag, so the
		// return value and that flag always agree.
		boolean toReturn;
		
		// A blank or whitespace-only token returns false before any request is made and before the
		// GCM flag is touched; for example "  " trims to length 0.
		if(sPushToken.trim().length()<1) return false;
		
		// Dereferenced without a null check, so the setup config must be loaded before a token is
		// sent.
		int tempDeviceId = AppProperties.APP_SETUP_CONFIG.getDeviceId();		
		
		JSONObject jObj = new JSONObject();
		
		try {
			JSONObject oMessageIn = new JSONObject();
			jObj.putOpt("oMessageIn", oMessageIn);
			oMessageIn.put("DeviceId", tempDeviceId);
			oMessageIn.put("AppInstanceID", AppProperties.APPLICATION_INSTANCE_ID);
			oMessageIn.put("PushToken", sPushToken);
			
			jObj = HttpJsonClient.SendHttpPost(AppProperties.SERVICES_URL + "UpdatePushToken", jObj);
			
			if(jObj!=null){
				
				jObj = jObj.getJSONObject("d");
				
				//check if its null... was an error... of if message failed
				Boolean success = (Boolean) jObj.get("Successful");
				
				// The GCM library's registered-on-server flag is set true only on this branch; the
				// unsuccessful reply, the null reply and the catch block all set it false.
				if (success){
					toReturn = true;
					// Reached only after Successful is read as true; a reply lacking that key
					// throws first and lands in the catch, which clears the flag.
					GCMRegistrar.setRegisteredOnServer(context, true);
				}
				else{
					GCMRegistrar.setRegisteredOnServer(context, false);
					toReturn = false;
				}
				
			}
			else{
				//Havent managed to send push token, so we can set the shared pref to false.
				GCMRegistrar.setRegisteredOnServer(context, false);
				toReturn = false;
			}
		} catch (JSONException e) {
			
			// A JSON failure is reported through sLogAppError, which posts its own LogAppError
			// request, before the flag is cleared and false returned.
			String stackTrace = Utils.getStackTraceString(e);
			String errorBody = "Class: GorillaServices, Function: sUpdatePushToken, StackTrace: " +stackTrace;
			sLogAppError(context, "Error In sUpdatePushToken", errorBody);
			
			//Havent managed to send push token, so we can set the shared pref to false.
			GCMRegistrar.setRegisteredOnServer(context, false);
			toReturn = false;
		}
		
		return toReturn;
	}
	
	
	
	//-------------------------------------------------------------------------------------
	
	public static void sStoreLocationOnServer(Context context){
		
		// The static flag makes this a one-shot call: after one successful SetInstallLocation
		// request, later calls send nothing. A null reply, an unsuccessful reply or a
		// JSONException leaves the flag false, so the next call sends the location again.
		if(!AppProperties.LOCATION_STORED_ON_SERVER){
			
			JSONObject jObj = new JSONObject();
			
			try {
				JSONObject oMessageIn = new JSONObject();
				jObj.putOpt("oMessageIn", oMessageIn);
				oMessageIn.put("DeviceId", AppProperties.APP_SETUP_CONFIG.getDeviceId());
				oMessageIn.put("AppInstanceID", AppProperties.APPLICATION_INSTANCE_ID);
				// Latitude and longitude are read from AppProperties.LOCATION_INFO, which must be
				// set before this runs.
				oMessageIn.put("Latitude", AppProperties.LOCATION_INFO.getLatitude());
				oMessageIn.put("Longitude", AppProperties.LOCATION_INFO.getLongitude());
				
				jObj = HttpJsonClient.SendHttpPost(AppProperties.SERVICES_URL + "SetInstallLocation", jObj);
				
				if(jObj!=null){
					
					jObj = jObj.getJSONObject("d");
					
					//check if its null... was an error... of if message failed
					Boolean success = (Boolean) jObj.get("Successful");
					
					if(success){
						// The success is committed to the "locationStoredOnServer" pref as well as
						// set on the static flag; only the static flag is tested at the top of
						// this method.
						SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
						sharedPrefs.edit().putBoolean("locationStoredOnServer", true).commit();
						
						AppProperties.LOCATION_STORED_ON_SERVER = true;
					}
				}
			} catch (JSONException e) {
			}
		}
	}
	
	//-------------------------------------------------------------------------------------
	
	public static boolean sAddSocialSharePoint(Context context){
		
		// false covers a null reply, an unsuccessful reply and a swallowed JSONException alike.
		JSONObject jObj = new JSONObject();
		
		boolean toReturn = false;
		
		try {
			JSONObject oMessageIn = new JSONObject();
			jObj.putOpt("oMessageIn", oMessageIn);
			oMessageIn.put("DeviceId", AppProperties.APP_SETUP_CONFIG.getDeviceId());
			oMessageIn.put("AppInstanceID", AppProperties.APPLICATION_INSTANCE_ID);
			
			jObj = HttpJsonClient.SendHttpPost(AppProperties.SERVICES_URL + "AddSocialSharePoint", jObj);
			
			if(jObj!=null){
				
				jObj = jObj.getJSONObject("d");
				
				//check if its null... was an error... of if message failed
				boolean success = (Boolean) jObj.get("Successful");
				
				if(success) {
					// AppProperties.SMART_SHARE is replaced before the pref write, so after a
					// success both the in-memory object and the "smartShare" pref hold the
					// SmartShare sent in this reply.
					AppProperties.SMART_SHARE = new SmartShare(jObj.getJSONObject("SmartShare"));
					//store back in prefs store
					SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
					// The SmartShare JSON is read from the reply a second time rather than from
					// the built object, so the cached pref holds the server's JSON as received.
					sharedPrefs.edit().putString("smartShare", jObj.getJSONObject("SmartShare").toString()).commit();  
					toReturn = true;
				}
				else {
					toReturn = false;
				}
			}
		} catch (JSONException e) {
			
		}
		
		return toReturn;
	}
	
	
	//-------------------------------------------------------------------------------------
	// Home Page Gallery
	//-------------------------------------------------------------------------------------
	
	public static HomePageGallery sGetHomePageGallery(Activity context, RelativeLayout bgView){
		
		// The Activity and bgView are used only to measure screen ratio, width and available
		// height for the request; the result is null unless a successful reply carries a non-null
		// HomePageGallery.
		JSONObject jObj = new JSONObject();
		
		HomePageGallery toReturn = null;
		
		try {
			//extract prefs
			String sVersion = (String) Utils.valueFromSharedPreferences(context, "homePageGalleryHash", Utils.eType.StringType);
			
			JSONObject oMessageIn = new JSONObject();
			jObj.putOpt("oMessageIn", oMessageIn);
			oMessageIn.put("DeviceId", AppProperties.APP_SETUP_CONFIG.getDeviceId());
			oMessageIn.put("AppInstanceID", AppProperties.APPLICATION_INSTANCE_ID);
			// Screen metrics are measured afresh on every call, so the request reflects the
			// current screen size.
			oMessageIn.put("ScreenRatio", Utils.getScreenRatioEnum(context));
			oMessageIn.put("AvailableWidth", Utils.getScreenWidth(context));
			oMessageIn.put("AvailableHeight", Utils.getAvailableHeight(context, bgView, false));
			// The hash saved by a previous successful call under "homePageGalleryHash" is sent as
			// HomePageGalleryHash.
			oMessageIn.put("HomePageGalleryHash", sVersion);
			
			jObj = HttpJsonClient.SendHttpPost(AppProperties.SERVICES_URL + "GetHomePageGallery", jObj);
			
			if(jObj!=null){
				
				jObj = jObj.getJSONObject("d");
				
				//check if its null... was an error... of if message failed
				boolean success = (Boolean) jObj.get("Successful");
				
				if(success){
					// isNull is true both for a missing key and for JSON null; either way the
					// method returns null and leaves both prefs untouched.
					if(!jObj.isNull("HomePageGallery")){
						
						JSONObject hpg = jObj.getJSONObject("HomePageGallery");
						
						//store back in prefs store
						SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
						
						// getString is evaluated before the first commit, so a missing
						// HomePageGalleryHash throws with nothing written; otherwise the hash and
						// the gallery are committed in two separate edits, hash first.
						sharedPrefs.edit().putString("homePageGalleryHash", jObj.getString("HomePageGalleryHash")).commit();
						
						sharedPrefs.edit().putString("homePageGallery", hpg.toString()).commit();
						// The HomePageGallery is built only after both prefs are committed.
						toReturn = new HomePageGallery(hpg);
					}
				}
			}
		} catch (JSONException e) {
			
		}
		
		return toReturn;
	}

	
	//-------------------------------------------------------------------------------------
	// Loyalty
	//-------------------------------------------------------------------------------------
	
	public static Loyalty sGetLoyalty(Context context){
		
		// Three outcomes: null for a missing or unsuccessful reply, a Loyalty built with false
		// when the stored hash is still current, and a Loyalty parsed from the reply when the hash
		// changed.
		JSONObject jObj = new JSONObject();
		
		Loyalty toReturn = null;
		
		try {
			
			//extract prefs
			String sVersion = (String) Utils.valueFromSharedPreferences(context, "loyaltyHash", Utils.eType.StringType);
			
			JSONObject oMessageIn = new JSONObject();
			jObj.putOpt("oMessageIn", oMessageIn);
			oMessageIn.put("DeviceId", AppProperties.APP_SETUP_CONFIG.getDeviceId());
			oMessageIn.put("AppInstanceID", AppProperties.APPLICATION_INSTANCE_ID);
			// The stored "loyaltyHash" value is sent here and compared with the reply's
			// LoyaltyCardHash below; equals is called on the server's string, not on the stored
			// one.
			oMessageIn.put("LoyaltyCardHash", sVersion);
			
			jObj = HttpJsonClient.SendHttpPost(AppProperties.SERVICES_URL + "GetLoyalty", jObj);
			
			if(jObj!=null){
				
				jObj = jObj.getJSONObject("d");
				
				//check if its null... was an error... of if message failed
				boolean success = (Boolean) jObj.get("Successful");
				
				if(success) {
					
					String loyaltyCardHashFromServer = jObj.getString("LoyaltyCardHash");
					
					//if the version we get from the server is the same as the one sent no need to do the rest
					if(loyaltyCardHashFromServer.equals(sVersion)){
						// Unlike the other cached getters, an unchanged hash gives a non-null
						// placeholder, so a null result here always means a failed call rather
						// than "nothing new".
						toReturn = new Loyalty(false);
					}
					else{
						
						//store back in prefs store
						SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
						
						// The hash is committed first, then the whole "d" object, not just a
						// nested part, under "loyalty"; the Loyalty below is parsed from that same
						// object.
						sharedPrefs.edit().putString("loyaltyHash", jObj.getString("LoyaltyCardHash")).commit();  
						sharedPrefs.edit().putString("loyalty", jObj.toString()).commit();  
						
						toReturn = new Loyalty(jObj);
						
					}
				}
				else {
					toReturn = null;
				}
			}
		} catch (JSONException e) {
			
		}
		
		return toReturn;
	}
	
	
	/**
	 * Sends the pin and the stamp count in one request. A non-null result means the service
	 * answered successfully; the StampSuccess flag and message inside it say whether the stamp
	 * itself was accepted. Null means no reply, Successful false or a JSON error.
	 */
	public static StampSuccess sStampLoyaltyCard(Context context, String pin, int num){
		
		JSONObject jObj = new JSONObject();
		
		StampSuccess toReturn = null;
		
		try {
			
			JSONObject oMessageIn = new JSONObject();
			jObj.putOpt("oMessageIn", oMessageIn);
			oMessageIn.put("DeviceId", AppProperties.APP_SETUP_CONFIG.getDeviceId());
			oMessageIn.put("AppInstanceID", AppProperties.APPLICATION_INSTANCE_ID);
			// num and pin go into the request unchecked; no range is enforced on the number of
			// stamps here.
			oMessageIn.put("NumberOfStamps", num);
			oMessageIn.put("Pin", pin);
			
			jObj = HttpJsonClient.SendHttpPost(AppProperties.SERVICES_URL + "StampLoyaltyCard", jObj);
			
			if(jObj!=null){
				
				jObj = jObj.getJSONObject("d");
				
				//check if its null... was an error... of if message failed
				boolean success = (Boolean) jObj.get("Successful");
				
				if(success) {
					
					// Both StampErrorMessage and StampSuccess must be present; a missing one
					// throws and the method returns null even though Successful was true.
					toReturn = new StampSuccess(jObj.getString("StampErrorMessage"),jObj.getBoolean("StampSuccess"));
					
				}
				else {
					toReturn = null;
				}
			}
		} catch (JSONException e) {
			
		}
		
		return toReturn;
	}
	
	
	
	
	/**
	 * Same shape as sStampLoyaltyCard: the outer Successful flag only decides whether a
	 * RedeemSuccess is built, and the redeem outcome is read from RedeemSuccess and
	 * RedeemSuccessMessage. The context parameter is not read.
	 */
	public static RedeemSuccess sRedeemOfferReward(Context context, String id){
		
		JSONObject jObj = new JSONObject();
		
		RedeemSuccess toReturn = null;
		
		try {
			
			JSONObject oMessageIn = new JSONObject();
			jObj.putOpt("oMessageIn", oMessageIn);
			oMessageIn.put("DeviceId", AppProperties.APP_SETUP_CONFIG.getDeviceId());
			oMessageIn.put("AppInstanceID", AppProperties.APPLICATION_INSTANCE_ID);
			oMessageIn.put("Id", id);
			
			jObj = HttpJsonClient.SendHttpPost(AppProperties.SERVICES_URL + "RedeemOfferReward", jObj);
			
			if(jObj!=null){
				
				jObj = jObj.getJSONObject("d");
				
				//check if its null... was an error... of if message failed
				boolean success = (Boolean) jObj.get("Successful");
				
				if(success) {
					
					// A reply missing either field turns an otherwise successful call into null.
					toReturn = new RedeemSuccess(jObj.getString("RedeemSuccessMessage"),jObj.getBoolean("RedeemSuccess"));
					
				}
				else {
					toReturn = null;
				}
			}
		} catch (JSONException e) {
			
		}
		
		return toReturn;
	}
	
	
	/**
	 * Posts only the device identifiers and returns the reply's Successful flag, false on a null
	 * reply or a JSON error; nothing is cached and the context parameter is not read.
	 */
	public static boolean sSetSharedLoyaltyReward(Context context){
		
		JSONObject jObj = new JSONObject();
		
		boolean toReturn = false;
		
		try {
			
			JSONObject oMessageIn = new JSONObject();
			jObj.putOpt("oMessageIn", oMessageIn);
			oMessageIn.put("DeviceId", AppProperties.APP_SETUP_CONFIG.getDeviceId());
			oMessageIn.put("AppInstanceID", AppProperties.APPLICATION_INSTANCE_ID);
			
			jObj = HttpJsonClient.SendHttpPost(AppProperties.SERVICES_URL + "SetSharedLoyaltyReward", jObj);
			
			if(jObj!=null){
				
				jObj = jObj.getJSONObject("d");
				
				//check if its null... was an error... of if message failed
				boolean success = (Boolean) jObj.get("Successful");
				
				if(success) {
					toReturn = true;
				}
				else {
					toReturn = false;
				}
			}
		} catch (JSONException e) {
			
		}
		
		return toReturn;
	}
	
	
	
	// Offers and rewards
	//-------------------------------------------------------------------------------------
	
	public static OffersAndRewards sGetOffersAndRewards(Context context, String venueId){
		
		// Cached per venue: the pref keys take venueId as a suffix, so venueId "12" reads and
		// writes "offersHash12" and "offers12", while an empty venueId uses plain "offersHash" and
		// "offers". Null is returned on failure and also when the stored hash matches the
		// server's.
		JSONObject jObj = new JSONObject();
		
		OffersAndRewards toReturn = null;
		
		try {
			//extract prefs
			String sVersion = (String) Utils.valueFromSharedPreferences(context, "offersHash"+venueId, Utils.eType.StringType);		
			
			JSONObject oMessageIn = new JSONObject();
			jObj.putOpt("oMessageIn", oMessageIn);
			oMessageIn.put("DeviceId", AppProperties.APP_SETUP_CONFIG.getDeviceId());
			oMessageIn.put("AppInstanceID", AppProperties.APPLICATION_INSTANCE_ID);
			oMessageIn.put("VenuePreferencesHash", "");
			// Both hashes are sent empty; the stored "offersHash"+venueId value is only compared
			// locally after the reply arrives.
			oMessageIn.put("OffersAndRewardsHash", "");
			
			// An empty venueId maps to null, and org.json's put with a null value removes the key,
			// so the request then carries no VenueId at all.
			oMessageIn.put("VenueId", venueId.length()<1 ? null : venueId);
			
			jObj = HttpJsonClient.SendHttpPost(AppProperties.SERVICES_URL + "GetOffersAndRewards", jObj);
			
			if(jObj!=null){
				
				jObj = jObj.getJSONObject("d");
				
				//check if its null... was an error... of if message failed
				boolean success = (Boolean) jObj.get("Successful");
				
				if(success){
					
					// getString throws if OffersAndRewardsHash is missing, ending with null before
					// any pref is written; when the hash equals the stored one, toReturn stays
					// null and the prefs are left alone, so null alone does not tell "unchanged"
					// from "failed".
					String offersHashFromServer = jObj.getString("OffersAndRewardsHash");
					
					//if the version we get from the server is the same as the one sent no need to do the rest
					if(sVersion.equals(offersHashFromServer)){
					}
					else{
						
						//store back in prefs store
						SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
						
						// The whole "d" object is cached before its hash; the hash is read from
						// the reply again, which gives the same value as offersHashFromServer.
						sharedPrefs.edit().putString("offers"+venueId, jObj.toString()).commit();
						sharedPrefs.edit().putString("offersHash"+venueId, jObj.getString("OffersAndRewardsHash")).commit();  
						
						// OffersAndRewards is built from the whole "d" object, only after both
						// commits.
						toReturn = new OffersAndRewards(jObj);
					}
				}
			}
		} catch (JSONException e) {
			
		}
		
		return toReturn;
	}
	
	
	
	//-------------------------------------------------------------------------------------
	
	public static OfferAndConfig sGetOffer(Context context, String id){
		
		// Fetches one offer by id with no caching; the whole "d" object goes to OfferAndConfig
		// with null and false as the other two arguments.
		JSONObject jObj = new JSONObject();
		
		OfferAndConfig toReturn = null;
		
		try {
			
			JSONObject oMessageIn = new JSONObject();
			jObj.putOpt("oMessageIn", oMessageIn);
			oMessageIn.put("DeviceId", AppProperties.APP_SETUP_CONFIG.getDeviceId());
			oMessageIn.put("AppInstanceID", AppProperties.APPLICATION_INSTANCE_ID);
			oMessageIn.put("Id", id);
			
			jObj = HttpJsonClient.SendHttpPost(AppProperties.SERVICES_URL + "GetOffer", jObj);
			
			if(jObj!=null){
				
				jObj = jObj.getJSONObject("d");
				
				//check if its null... was an error... of if message failed
				boolean success = (Boolean) jObj.get("Successful");
				
				toReturn = success ? new OfferAndConfig(jObj, null, false) : null;
			}
			else{
				toReturn = null;
			}
		} catch (JSONException e) {
			
		}
		
		return toReturn;
	}
	
	
	/**
	 * Identical to sGetOffer except for the GetReward endpoint and true as the third
	 * OfferAndConfig argument.
	 */
	public static OfferAndConfig sGetReward(Context context, String id){
		
		JSONObject jObj = new JSONObject();
		
		OfferAndConfig toReturn = null;
		
		try {
			
			JSONObject oMessageIn = new JSONObject();
			jObj.putOpt("oMessageIn", oMessageIn);
			oMessageIn.put("DeviceId", AppProperties.APP_SETUP_CONFIG.getDeviceId());
			oMessageIn.put("AppInstanceID", AppProperties.APPLICATION_INSTANCE_ID);
			oMessageIn.put("Id", id);
			
			jObj = HttpJsonClient.SendHttpPost(AppProperties.SERVICES_URL + "GetReward", jObj);
			
			if(jObj!=null){
				
				jObj = jObj.getJSONObject("d");
				
				//check if its null... was an error... of if message failed
				boolean success = (Boolean) jObj.get("Successful");
				
				toReturn = success ? new OfferAndConfig(jObj, null, true) : null;
			}
			else{
				toReturn = null;
			}
		} catch (JSONException e) {
			
		}
		
		return toReturn;
	}
	
	
	//-------------------------------------------------------------------------------------
	// News
	//-------------------------------------------------------------------------------------
	
	public static ArrayList<NewsListItem> sGetNews(Context context){
		
		// Returns a freshly built list only when the news hash changed; null covers an unchanged
		// hash, a failed call and a reply that cannot be parsed.
		JSONObject jObj = new JSONObject();
		
		try {
			
			//extract prefs
			String sVersion = (String) Utils.valueFromSharedPreferences(context, "newsHash", Utils.eType.StringType);
			
			JSONObject oMessageIn = new JSONObject();
			jObj.putOpt("oMessageIn", oMessageIn);
			oMessageIn.put("DeviceId", AppProperties.APP_SETUP_CONFIG.getDeviceId());
			oMessageIn.put("AppInstanceID", AppProperties.APPLICATION_INSTANCE_ID);
			oMessageIn.put("NewsHash", sVersion);
			
			jObj = HttpJsonClient.SendHttpPost(AppProperties.SERVICES_URL + "GetNews", jObj);
			
			if(jObj!=null){
				
				jObj = jObj.getJSONObject("d");
				
				//check if its null... was an error... of if message failed
				boolean success = (Boolean) jObj.get("Successful");
				
				if(success){
					
					// A missing NewsHash throws here and ends the call with null before anything
					// is cached.
					String newsHashFromServer = jObj.getString("NewsHash");
					
					//if the version we get from the server is the same as the one sent no need to do the rest
					if(sVersion.equals(newsHashFromServer)){
						// Returns directly instead of through a result variable, so the final
						// return at the bottom handles only the failure paths.
						return null;
					}
					else{
						
						//store back in prefs store
						SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
						
						// Both prefs are committed before the items are parsed, so a JSONException
						// inside the loop returns null with the new news already cached.
						sharedPrefs.edit().putString("news", jObj.toString()).commit();
						sharedPrefs.edit().putString("newsHash", jObj.getString("NewsHash")).commit();  
						
						ArrayList<NewsListItem> toReturn = new ArrayList<NewsListItem>();
						
						JSONArray ja = jObj.getJSONArray("NewsListItems");
						
						// One NewsListItem per array element, in server order; three elements give
						// a list of three, and an empty NewsListItems array gives an empty,
						// non-null list.
						for(int i=0;i<ja.length();i++){
							toReturn.add(new NewsListItem(ja.getJSONObject(i)));
						}
						
						return toReturn;
					}
				}
			}
		} catch (JSONException e) {
			
		}
		
		return null;
	}

	
	/**
	 * Uncached single-item fetch: the nested NewsDetailsItem object is parsed into a
	 * NewsDetailsItem, and null is returned on any failure.
	 */
	public static NewsDetailsItem sGetNewsItem(Context context, String id){
		
		JSONObject jObj = new JSONObject();
		
		NewsDetailsItem toReturn = null;
		
		try {
			
			JSONObject oMessageIn = new JSONObject();
			jObj.putOpt("oMessageIn", oMessageIn);
			oMessageIn.put("DeviceId", AppProperties.APP_SETUP_CONFIG.getDeviceId());
			oMessageIn.put("AppInstanceID", AppProperties.APPLICATION_INSTANCE_ID);
			oMessageIn.put("Id", id);
			
			jObj = HttpJsonClient.SendHttpPost(AppProperties.SERVICES_URL + "GetNewsItem", jObj);
			
			if(jObj!=null){
				
				jObj = jObj.getJSONObject("d");
				
				//check if its null... was an error... of if message failed
				boolean success = (Boolean) jObj.get("Successful");
				
				// A successful reply without NewsDetailsItem throws and returns null just like a
				// failure.
				toReturn = success ? new NewsDetailsItem(jObj.getJSONObject("NewsDetailsItem")) : null;
			}
			else{
				toReturn = null;
			}
		} catch (JSONException e) {
			
		}
		
		return toReturn;
	}
	
	
	//-------------------------------------------------------------------------------------
	// Events
	//-------------------------------------------------------------------------------------
	
	public static Events sGetEvents(Context context, String venueId){
		
		// Follows sGetOffersAndRewards with "eventsHash"+venueId and "events"+venueId as keys, but
		// here the stored hash is also sent to the server as EventsHash.
		JSONObject jObj = new JSONObject();
		
		Events toReturn = null;
		
		try {
			//extract prefs
			String sVersion = (String) Utils.valueFromSharedPreferences(context, "eventsHash"+venueId, Utils.eType.StringType);			
			
			JSONObject oMessageIn = new JSONObject();
			jObj.putOpt("oMessageIn", oMessageIn);
			oMessageIn.put("DeviceId", AppProperties.APP_SETUP_CONFIG.getDeviceId());
			oMessageIn.put("AppInstanceID", AppProperties.APPLICATION_INSTANCE_ID);
			oMessageIn.put("EventsHash", sVersion);
			oMessageIn.put("VenuePreferencesHash", "");
			// As in sGetOffersAndRewards, an empty venueId leaves VenueId out of the request
			// because put drops a null value.
			oMessageIn.put("VenueId", venueId.length()<1 ? null : venueId);
			
			jObj = HttpJsonClient.SendHttpPost(AppProperties.SERVICES_URL + "GetEvents", jObj);
			
			if(jObj!=null){
				
				jObj = jObj.getJSONObject("d");
				
				//check if its null... was an error... of if message failed
				boolean success = (Boolean) jObj.get("Successful");
				
				if(success){
					
					// Read before any commit, so a missing EventsHash ends with null and no pref
					// written; an equal hash leaves toReturn null and the prefs unchanged.
					String eventsHashFromServer = jObj.getString("EventsHash");
					
					//if the version we get from the server is the same as the one sent no need to do the rest
					if(sVersion.equals(eventsHashFromServer)){
					}
					else{
						
						//store back in prefs store
						SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
						
						// The whole "d" object is committed first, then the hash, each in its own
						// edit.
						sharedPrefs.edit().putString("events"+venueId, jObj.toString()).commit();
						sharedPrefs.edit().putString("eventsHash"+venueId, jObj.getString("EventsHash")).commit();  
						
						// Events parses the whole "d" object; this is the only path that returns
						// non-null.
						toReturn = new Events(jObj);
					}
				}
			}
		} catch (JSONException e) {
			
		}
		
		return toReturn;
	}
	
	
	/**
	 * Uncached fetch of one event, parsed from the nested EventDetailsItem object; null on a null
	 * reply, Successful false or a missing key.
	 */
	public static EventDetailsItem sGetEvent(Context context, String id){
		
		JSONObject jObj = new JSONObject();
		
		EventDetailsItem toReturn = null;
		
		try {
			
			JSONObject oMessageIn = new JSONObject();
			jObj.putOpt("oMessageIn", oMessageIn);
			oMessageIn.put("DeviceId", AppProperties.APP_SETUP_CONFIG.getDeviceId());
			oMessageIn.put("AppInstanceID", AppProperties.APPLICATION_INSTANCE_ID);
			oMessageIn.put("Id", id);
			
			jObj = HttpJsonClient.SendHttpPost(AppProperties.SERVICES_URL + "GetEvent", jObj);
			
			if(jObj!=null){
				
				jObj = jObj.getJSONObject("d");
				
				//check if its null... was an error... of if message failed
				boolean success = (Boolean) jObj.get("Successful");
				
				toReturn = success ? new EventDetailsItem(jObj.getJSONObject("EventDetailsItem")) : null;
			}
			else{
				toReturn = null;
			}
		} catch (JSONException e) {
			
		}
		
		return toReturn;
	}
	
	
	//-------------------------------------------------------------------------------------
	
	public static String sGetWebSite(Context context, String id){
		
		// Resolves an id to the Url string of a successful reply; nothing is cached and the string
		// is returned as the service sent it.
		JSONObject jObj = new JSONObject();
		
		String toReturn = null;
		
		try {
			
			JSONObject oMessageIn = new JSONObject();
			jObj.putOpt("oMessageIn", oMessageIn);
			oMessageIn.put("DeviceId", AppProperties.APP_SETUP_CONFIG.getDeviceId());
			oMessageIn.put("AppInstanceID", AppProperties.APPLICATION_INSTANCE_ID);
			
			oMessageIn.put("Id", id);
			
			jObj = HttpJsonClient.SendHttpPost(AppProperties.SERVICES_URL + "GetWebSite", jObj);
			
			if(jObj!=null){
				
				jObj = jObj.getJSONObject("d");
				
				//check if its null... was an error... of if message failed
				boolean success = (Boolean) jObj.get("Successful");
				
				// Url must be present; otherwise getString throws and null is returned.
				toReturn = success ? jObj.getString("Url") : null;
			}
			else{
				toReturn = null;
			}
		} catch (JSONException e) {
			
		}
		
		return toReturn;
	}
	
	
	
	
	//---------------------------------------------------------
	// Marketing
	//---------------------------------------------------------
	
	
	public static AboutUs sGetMarketingAboutUs(Context context){
		
		
		// Read before the try block, unlike the other cached getters; the stored value is sent as
		// AboutUsVersionHash.
		String sVersion = (String) Utils.valueFromSharedPreferences(context, "aboutusHash", Utils.eType.StringType);
		
		JSONObject jObj = new JSONObject();
		
		AboutUs toReturn = null;
		
		try {
			
			
			JSONObject oMessageIn = new JSONObject();
			jObj.putOpt("oMessageIn", oMessageIn);
			oMessageIn.put("DeviceId", AppProperties.APP_SETUP_CONFIG.getDeviceId());
			oMessageIn.put("AppInstanceID", AppProperties.APPLICATION_INSTANCE_ID);
			oMessageIn.put("AboutUsVersionHash", sVersion);
			
			jObj = HttpJsonClient.SendHttpPost(AppProperties.SERVICES_URL + "GetMarketingAboutUs", jObj);
			
			if(jObj!=null){
				
				jObj = jObj.getJSONObject("d");
				
				//check if its null... was an error... of if message failed
				boolean success = (Boolean) jObj.get("Successful");
				
				// There is no local hash comparison: every successful reply rewrites both prefs
				// and must contain an AboutUs object, otherwise getJSONObject throws and null is
				// returned after the prefs were already rewritten.
				if(success) {
					
					//store back in prefs store
					SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
					
					sharedPrefs.edit().putString("aboutus", jObj.toString()).commit();  
					sharedPrefs.edit().putString("aboutusHash", jObj.getString("AboutUsVersionHash")).commit();  
					
					toReturn = new AboutUs(jObj.getJSONObject("AboutUs"));
					
				}
				else {
					toReturn = null;
				}
			}
		} catch (JSONException e) {
			
		}
		
		
		return toReturn;
	}
	
	
	
	//-------------------------------------------------------------------------------------
	// Testimonials
	//-------------------------------------------------------------------------------------
	
	public static ArrayList<ArrayList<String>> sGetMarketingTestimonials(Context context){
		
		
		// The stored hash is sent but not compared locally, so each successful reply overwrites
		// the cached "testimonials" and "testimonialsHash" prefs.
		String sVersion = (String) Utils.valueFromSharedPreferences(context, "testimonialsHash", Utils.eType.StringType);		
		
		JSONObject jObj = new JSONObject();
		
		try {
			
			JSONObject oMessageIn = new JSONObject();
			jObj.putOpt("oMessageIn", oMessageIn);
			oMessageIn.put("DeviceId", AppProperties.APP_SETUP_CONFIG.getDeviceId());
			oMessageIn.put("AppInstanceID", AppProperties.APPLICATION_INSTANCE_ID);
			oMessageIn.put("TestimonialsHash", sVersion);
			
			jObj = HttpJsonClient.SendHttpPost(AppProperties.SERVICES_URL + "GetMarketingTestimonials", jObj);
			
			if(jObj!=null){
				
				jObj = jObj.getJSONObject("d");
				
				//check if its null... was an error... of if message failed
				boolean success = (Boolean) jObj.get("Successful");
				
				if(success){
					
					//store back in prefs store
					SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
					
					sharedPrefs.edit().putString("testimonials", jObj.toString()).commit();
					// The hash is committed after the testimonials and both before the array is
					// read, so a malformed element still leaves the new reply cached while the
					// method returns null.
					sharedPrefs.edit().putString("testimonialsHash", jObj.getString("TestimonialsHash")).commit();  
					
					JSONArray testimonials = jObj.getJSONArray("Testimonials");
					
					ArrayList<ArrayList<String>> toReturn = new ArrayList<ArrayList<String>>();
					
					// Each testimonial becomes a two-element list, author at index 0 and message
					// at index 1; for example [{"Author":"A","Message":"M"}] gives [["A","M"]]. A
					// missing Author or Message aborts the whole result with null.
					for(int i =0; i < testimonials.length(); i++){
						
						ArrayList<String> temp = new ArrayList<String>();
						temp.add(testimonials.getJSONObject(i).getString("Author"));
						temp.add(testimonials.getJSONObject(i).getString("Message"));
						toReturn.add(temp);
					}
					
					return toReturn;
				}
			}
		} catch (JSONException e) {
			
		}
		
		return null;
	}
	
	
	//-------------------------------------------------------------------------------------
	
	public static boolean sAddFeedBack(Context context, String posterName, String posterEmail, String message){
		
		// Returns the reply's Successful flag; the poster name, email and message go into the
		// request unchanged.
		JSONObject jObj = new JSONObject();
		
		boolean toReturn = false;
		
		try {
			
			JSONObject oMessageIn = new JSONObject();
			jObj.putOpt("oMessageIn", oMessageIn);
			oMessageIn.put("DeviceId", AppProperties.APP_SETUP_CONFIG.getDeviceId());
			oMessageIn.put("AppInstanceID", AppProperties.APPLICATION_INSTANCE_ID);
			oMessageIn.put("Name", posterName);
			oMessageIn.put("Email", posterEmail);
			oMessageIn.put("Message", message);
			
			jObj = HttpJsonClient.SendHttpPost(AppProperties.SERVICES_URL + "AddFeedBack", jObj);
			
			if(jObj!=null){
				
				jObj = jObj.getJSONObject("d");
				
				//check if its null... was an error... of if message failed
				boolean success = (Boolean) jObj.get("Successful"); 
				
				toReturn = success ? true : false;
			}
			else{
				toReturn = false;
			}
		} catch (JSONException e) {
			
		}
		
		return toReturn;
	}
	

	//-------------------------------------------------------------------------------------------------------------------------------------------
	
	/**
	 * Pass the id for the menu you want, and the context (used for shared prefs).
	 * This method will... get the menu with this id... return the json object (and store back in prefs)
	 * */
	public static JSONObject sGetMenu(Context context, String menuId){
		
		// Cached per menu with an underscore separator, so menuId "5" uses "menuHash_5" and
		// "menu_5". Null is returned on failure, on a null Menu and when the stored hash is
		// current; only a changed menu returns the nested Menu object.
		JSONObject jObj = new JSONObject();
		
		JSONObject toReturn = null;
		
		try {
			
			String sVersion = (String) Utils.valueFromSharedPreferences(context, "menuHash_" + menuId, Utils.eType.StringType);
			
			JSONObject oMessageIn = new JSONObject();
			jObj.putOpt("oMessageIn", oMessageIn);
			oMessageIn.put("DeviceId", AppProperties.APP_SETUP_CONFIG.getDeviceId());
			oMessageIn.put("AppInstanceID", AppProperties.APPLICATION_INSTANCE_ID);
			// Both the stored hash and the menu id are sent, so each menu carries its own hash.
			oMessageIn.put("MenuHash", sVersion);
			oMessageIn.put("MenuId", menuId);
			
			jObj = HttpJsonClient.SendHttpPost(AppProperties.SERVICES_URL + "GetMenu", jObj);
			
			if(jObj!=null){
				
				jObj = jObj.getJSONObject("d");
				
				//check if its null... was an error... of if message failed
				boolean success = (Boolean) jObj.get("Successful"); 
				
				if(success){
					
					// A null or absent Menu on a successful reply returns null without touching
					// the prefs, before MenuHash is even read.
					if(!jObj.isNull("Menu")){
						
						String menuHashFromServer = jObj.getString("MenuHash");
						
						//if the version we get from the server is the same as the one sent no need to do the rest
						if(sVersion.equals(menuHashFromServer)){
							toReturn = null; //this is already null
						}
						else{
							
							//store back in prefs store
							SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
							
							// The whole "d" object is cached, not just Menu, so the cached copy
							// also holds MenuHash.
							sharedPrefs.edit().putString("menu_" + menuId, jObj.toString()).commit();
							sharedPrefs.edit().putString("menuHash_" + menuId, jObj.getString("MenuHash")).commit();  
							
							toReturn = jObj.getJSONObject("Menu");
						}
						
					}
				}
				else {
					toReturn = null;
				}
			}
		} catch (JSONException e) {
			
		}
		
		return toReturn;
	}
	
	
	/**
	 * Same caching scheme as sGetMenu with "catalogueHash_" and "catalogue_" keys, but without a
	 * null check on Catalogue, so a JSON null there throws at getJSONObject and yields null after
	 * both prefs were written.
	 */
	public static JSONObject sGetCatalogue(Context context, String catalogueId){
		
		JSONObject jObj = new JSONObject();
		
		JSONObject toReturn = null;
		
		try {
			
			String sVersion = (String) Utils.valueFromSharedPreferences(context, "catalogueHash_" + catalogueId, Utils.eType.StringType);
			
			JSONObject oMessageIn = new JSONObject();
			jObj.putOpt("oMessageIn", oMessageIn);
			// The device id goes under "DeviceID" here and in several later requests, while most
			// requests use "DeviceId"; JSON keys are case-sensitive, so each spelling has to match
			// what its endpoint reads.
			oMessageIn.put("DeviceID", AppProperties.APP_SETUP_CONFIG.getDeviceId());
			oMessageIn.put("AppInstanceID", AppProperties.APPLICATION_INSTANCE_ID);
			oMessageIn.put("CatalogueHash", sVersion);
			oMessageIn.put("CatalogueId", catalogueId);
			
			jObj = HttpJsonClient.SendHttpPost(AppProperties.SERVICES_URL + "GetCatalogue", jObj);
			
			if(jObj!=null){
				
				jObj = jObj.getJSONObject("d");
				
				//check if its null... was an error... of if message failed
				boolean success = (Boolean) jObj.get("Successful"); 
				
				if(success){
					
					String catalogueHashFromServer = jObj.getString("CatalogueHash");
					
					//if the version we get from the server is the same as the one sent no need to do the rest
					if(sVersion.equals(catalogueHashFromServer)){
						toReturn = null; //this is already null
					}
					else{
						
						//store back in prefs store
						SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
						
						sharedPrefs.edit().putString("catalogue_" + catalogueId, jObj.toString()).commit();
						sharedPrefs.edit().putString("catalogueHash_" + catalogueId, jObj.getString("CatalogueHash")).commit();  
						
						toReturn = jObj.getJSONObject("Catalogue");
					}
				}
				else {
					toReturn = null;
				}
			}
		} catch (JSONException e) {
			
		}
		
		return toReturn;
	}
	
	
	
	/**
	 * Returns the nested DetailsItem JSON as is, leaving parsing to the caller; null on any
	 * failure.
	 */
	public static JSONObject sGetDetailsItem(Context context, String diID){
		
		JSONObject jObj = new JSONObject();
		
		JSONObject toReturn = null;
		
		try {
			
			JSONObject oMessageIn = new JSONObject();
			jObj.putOpt("oMessageIn", oMessageIn);
			oMessageIn.put("DeviceID", AppProperties.APP_SETUP_CONFIG.getDeviceId());
			oMessageIn.put("AppInstanceID", AppProperties.APPLICATION_INSTANCE_ID);
			oMessageIn.put("Id", diID);

			jObj = HttpJsonClient.SendHttpPost(AppProperties.SERVICES_URL + "GetDetailsItem", jObj);
			
			if(jObj!=null){
				
				jObj = jObj.getJSONObject("d");
				
				//check if its null... was an error... of if message failed
				boolean success = (Boolean) jObj.get("Successful"); 
				
				if(success){
					
					//in venues, events etc we check the hash before to see if we've already got latest content,
					//we will not be doing that for this request
					
					toReturn = jObj.getJSONObject("DetailsItem");
					
				}
				else {
					toReturn = null;
				}
			}
		} catch (JSONException e) {
			
		}
		
		return toReturn;
	}
	
	

	
	
	/**
	 * Works in conjunction with sGetVenue
	 * */
	public static ArrayList<VenueListItem> sGetVenues(Context context){
		
		// Cached under "venues" and "venuesHash"; the returned list holds the venue summaries,
		// while sGetVenue fetches one venue's details by id.
		JSONObject jObj = new JSONObject();
		
		try {
			
			String sVersion = (String) Utils.valueFromSharedPreferences(context, "venuesHash", Utils.eType.StringType);
			
			JSONObject oMessageIn = new JSONObject();
			jObj.putOpt("oMessageIn", oMessageIn);
			oMessageIn.put("DeviceID", AppProperties.APP_SETUP_CONFIG.getDeviceId());
			oMessageIn.put("AppInstanceID", AppProperties.APPLICATION_INSTANCE_ID);
			oMessageIn.put("VenuesHash", sVersion);
			
			jObj = HttpJsonClient.SendHttpPost(AppProperties.SERVICES_URL + "GetVenues", jObj);
			
			if(jObj!=null){
				
				jObj = jObj.getJSONObject("d");
				
				//check if its null... was an error... of if message failed
				boolean success = (Boolean) jObj.get("Successful"); 
				
				if(success){
					
					String venuesHashFromServer = jObj.getString("VenuesHash");
					
					//if the version we get from the server is the same as the one sent no need to do the rest
					if(sVersion.equals(venuesHashFromServer)){
						// An unchanged hash returns null directly, as does an unsuccessful reply;
						// only a changed list comes back non-null.
						return null;
					}
					else{
						
						//store back in prefs store
						SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
						
						sharedPrefs.edit().putString("venues", jObj.toString()).commit();
						sharedPrefs.edit().putString("venuesHash", jObj.getString("VenuesHash")).commit();
						
						/** we have to generate and return a ListArray of type venueListItem **/
						
						ArrayList<VenueListItem> venueListItems = new ArrayList<VenueListItem>();
						
						// Parsing runs after both commits, so a malformed VenueListItems entry
						// returns null with the new reply already cached.
						JSONArray venueListItemsjson = jObj.getJSONArray("VenueListItems");
						
						for (int i = 0; i < venueListItemsjson.length(); i++) {
							
							venueListItems.add(new VenueListItem(venueListItemsjson.getJSONObject(i)));
						}
						
						return venueListItems;
					}
				}
				else {
					return null;
				}
			}
		} catch (JSONException e) {
			
		}
		
		return null;
	}
	
	
	
	/**
	 * Works in conjunction with sGetVenues
	 * */
	public static VenueDetailsItem sGetVenue(Context context, String id){
		
		// Uncached; the reply's Venue object is parsed into a VenueDetailsItem, and null covers a
		// null reply, Successful false and JSON errors.
		JSONObject jObj = new JSONObject();
		
		try {
			
			JSONObject oMessageIn = new JSONObject();
			jObj.putOpt("oMessageIn", oMessageIn);
			oMessageIn.put("DeviceID", AppProperties.APP_SETUP_CONFIG.getDeviceId());
			oMessageIn.put("AppInstanceID", AppProperties.APPLICATION_INSTANCE_ID);
			oMessageIn.put("Id", id);

			jObj = HttpJsonClient.SendHttpPost(AppProperties.SERVICES_URL + "GetVenue", jObj);
			
			if(jObj!=null){

				jObj = jObj.getJSONObject("d");
				
				//check if its null... was an error... of if message failed
				boolean success = (Boolean) jObj.get("Successful"); 
				
				if(success){

					return new VenueDetailsItem(jObj.getJSONObject("Venue"));

				}
				else {
					return null;
				}
			}
		} catch (JSONException e) {
			
		}
		return null;
	}
	
	
	
	public static ArrayList<String>  sGetGallery(Context context){
		
		JSONObject jObj = new JSONObject();
		
		try {
			
			// Fixed to the empty string rather than read from prefs, so the request never carries
			// the stored "galleryHash", and the check below returns null only when the server's
			// GalleryHash is itself empty.
			String sVersion = "";
			
			JSONObject oMessageIn = new JSONObject();
			jObj.putOpt("oMessageIn", oMessageIn);
			oMessageIn.put("DeviceID", AppProperties.APP_SETUP_CONFIG.getDeviceId());
			oMessageIn.put("AppInstanceID", AppProperties.APPLICATION_INSTANCE_ID);
			oMessageIn.put("GalleryHash", sVersion);
			
			jObj = HttpJsonClient.SendHttpPost(AppProperties.SERVICES_URL + "GetGallery", jObj);
			
			if(jObj!=null){
				
				jObj = jObj.getJSONObject("d");
				
				//check if its null... was an error... of if message failed
				boolean success = (Boolean) jObj.get("Successful"); 
				
				if(success){
					
					String hashFromServer = jObj.getString("GalleryHash");
					
					//if the version we get from the server is the same as the one sent no need to do the rest
					if(sVersion.equals(hashFromServer)){
						return null;
					}
					else{
						
						//store back in prefs store
						SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
						
						sharedPrefs.edit().putString("gallery", jObj.toString()).commit();
						sharedPrefs.edit().putString("galleryHash", jObj.getString("GalleryHash")).commit();
						
						/** we have to generate and return a list of the gallery image urls **/
						
						ArrayList<String> toReturn = new ArrayList<String>();
						
						// Image URLs are taken from Gallery.GalleryItems[i].ImageUrl in array
						// order; an empty GalleryItems array gives an empty list.
						JSONArray itemsjson = jObj.getJSONObject("Gallery").getJSONArray("GalleryItems");
						
						for (int i = 0; i < itemsjson.length(); i++) {
							
							toReturn.add(itemsjson.getJSONObject(i).getString("ImageUrl"));
						}
						
						return toReturn;
					}
				}
				else {
					return null;
				}
			}
		} catch (JSONException e) {
			
		}
		
		return null;
	}
	
	//----------------------------------------------------------------------------------------------------------------
	// No caching on these
	//----------------------------------------------------------------------------------------------------------------
	

	
	public static JSONObject sRegisterUser(Context context, String usernameEmail, String streetAddress, String postcode, String gender, String name, String mobileNumber, String referralCode, JSONObject dob, String pw){
		
		// Sends the registration fields nested in RegistrationDetails and returns the whole "d"
		// object on success, leaving the caller to read its result fields; nothing is cached.
		JSONObject jObj = new JSONObject();
		
		try {
			
			JSONObject oMessageIn = new JSONObject();
			jObj.putOpt("oMessageIn", oMessageIn);
			oMessageIn.put("DeviceId", AppProperties.APP_SETUP_CONFIG.getDeviceId());
			oMessageIn.put("AppInstanceID", AppProperties.APPLICATION_INSTANCE_ID);
			
			JSONObject oRegistrationDetails = new JSONObject();
			oMessageIn.put("RegistrationDetails", oRegistrationDetails);
			
			oRegistrationDetails.put("UsernameEmail", usernameEmail);
			// The password travels in the same RegistrationDetails object as the profile fields.
			oRegistrationDetails.put("Password", pw);
			oRegistrationDetails.put("StreetAddress", streetAddress);
			oRegistrationDetails.put("Postcode", postcode);
			oRegistrationDetails.put("Gender", gender);
			oRegistrationDetails.put("Name", name);
			oRegistrationDetails.put("MobileNumber", mobileNumber);
			oRegistrationDetails.put("ReferredFromCode", referralCode);
			// dob is nested as a JSON object; a null dob or a null string argument is left out of
			// the request by put rather than sent as JSON null.
			oRegistrationDetails.put("DOB", dob);
			
			jObj = HttpJsonClient.SendHttpPost(AppProperties.SERVICES_URL + "RegisterUser", jObj);
			
			if(jObj!=null){
				
				jObj = jObj.getJSONObject("d");
				
				//check if its null... was an error... of if message failed
				boolean success = (Boolean) jObj.get("Successful"); 
				
				if(success){
					
					return jObj;

				}
				else {
					return null;
				}
			}
		} catch (JSONException e) {
			
		}
		return null;
	}
	
	
	/**
	 * Returns only the nested DeviceAccountDetails object, or null; the context parameter is not
	 * read.
	 */
	public static JSONObject sGetDeviceAccountDetails(Context context){
		
		JSONObject jObj = new JSONObject();
		
		try {
			
			JSONObject oMessageIn = new JSONObject();
			jObj.putOpt("oMessageIn", oMessageIn);
			oMessageIn.put("DeviceID", AppProperties.APP_SETUP_CONFIG.getDeviceId());
			oMessageIn.put("AppInstanceID", AppProperties.APPLICATION_INSTANCE_ID);

			jObj = HttpJsonClient.SendHttpPost(AppProperties.SERVICES_URL + "GetDeviceAccountDetails", jObj);
			
			if(jObj!=null){

				jObj = jObj.getJSONObject("d");
				
				//check if its null... was an error... of if message failed
				boolean success = (Boolean) jObj.get("Successful"); 
				
				if(success){
					// Only this nested object is returned; the rest of the reply is dropped.
					return jObj.getJSONObject("DeviceAccountDetails");
				}
				else {
					return null;
				}
			}
		} catch (JSONException e) {
			
		}
		
		return null;
	}
	
	
	
	
	/**
	 * Username and password are posted as plain JSON fields; a successful reply returns the whole
	 * "d" object, and an unsuccessful one is discarded in favour of null.
	 */
	public static JSONObject sDeviceLogin(Context context, String username, String pw){
		
		JSONObject jObj = new JSONObject();
		
		try {
			
			JSONObject oMessageIn = new JSONObject();
			jObj.putOpt("oMessageIn", oMessageIn);
			oMessageIn.put("DeviceId", AppProperties.APP_SETUP_CONFIG.getDeviceId());
			oMessageIn.put("AppInstanceID", AppProperties.APPLICATION_INSTANCE_ID);
			oMessageIn.put("Username", username);
			oMessageIn.put("Password", pw);
			
			jObj = HttpJsonClient.SendHttpPost(AppProperties.SERVICES_URL + "DeviceLogin", jObj);
			
			if(jObj!=null){
				
				jObj = jObj.getJSONObject("d");
				
				//check if its null... was an error... of if message failed
				boolean success = (Boolean) jObj.get("Successful"); 
				
				if(success){
					
					return jObj;

				}
				else {
					return null;
				}
			}
		} catch (JSONException e) {
			
		}
		return null;
	}
	
	
	/**
	 * Posts only the username and returns the whole "d" object on success, null otherwise.
	 */
	public static JSONObject sProcessResetPassword(Context context, String username){
		
		JSONObject jObj = new JSONObject();
		
		try {
			
			JSONObject oMessageIn = new JSONObject();
			jObj.putOpt("oMessageIn", oMessageIn);
			oMessageIn.put("DeviceId", AppProperties.APP_SETUP_CONFIG.getDeviceId());
			oMessageIn.put("AppInstanceID", AppProperties.APPLICATION_INSTANCE_ID);
			oMessageIn.put("Username", username);
			
			jObj = HttpJsonClient.SendHttpPost(AppProperties.SERVICES_URL + "ProcessResetPassword", jObj);
			
			if(jObj!=null){
				
				jObj = jObj.getJSONObject("d");
				
				//check if its null... was an error... of if message failed
				boolean success = (Boolean) jObj.get("Successful"); 
				
				if(success){
				
					return jObj;

				}
				else {
					return null;
				}
			}
		} catch (JSONException e) {
			
		}
		return null;
	}
	
	
	/**
	 * Takes no Context, unlike its neighbours, and returns the nested DeviceProfile object or
	 * null.
	 */
	public static JSONObject sGetDeviceProfile(){
		
		JSONObject jObj = new JSONObject();
		
		JSONObject toReturn = null;
		
		try {
			
			JSONObject oMessageIn = new JSONObject();
			jObj.putOpt("oMessageIn", oMessageIn);
			oMessageIn.put("DeviceId", AppProperties.APP_SETUP_CONFIG.getDeviceId());
			oMessageIn.put("AppInstanceID", AppProperties.APPLICATION_INSTANCE_ID);
			
			jObj = HttpJsonClient.SendHttpPost(AppProperties.SERVICES_URL + "GetDeviceProfile", jObj);
			
			if(jObj!=null){
				
				jObj = jObj.getJSONObject("d");
				
				//check if its null... was an error... of if message failed
				boolean success = (Boolean) jObj.get("Successful");
				
				// A successful reply missing DeviceProfile throws and yields null.
				toReturn = success ? jObj.getJSONObject("DeviceProfile") : null;
			}
			else{
				toReturn = null;
			}
			
		} catch (JSONException e) {
		}
		
		return toReturn;
	}
	
	
	
	/**
	 * Same RegistrationDetails layout as sRegisterUser minus Password and ReferredFromCode, posted
	 * to UpdateProfile; returns the whole "d" object on success.
	 */
	public static JSONObject sUpdateProfile(Context context, String usernameEmail, String streetAddress, String postcode, String gender, String name, String mobileNumber, JSONObject dob){
		
		JSONObject jObj = new JSONObject();
		
		try {
			
			JSONObject oMessageIn = new JSONObject();
			jObj.putOpt("oMessageIn", oMessageIn);
			oMessageIn.put("DeviceId", AppProperties.APP_SETUP_CONFIG.getDeviceId());
			oMessageIn.put("AppInstanceID", AppProperties.APPLICATION_INSTANCE_ID);
			
			JSONObject oRegistrationDetails = new JSONObject();
			oMessageIn.put("RegistrationDetails", oRegistrationDetails);
			
			oRegistrationDetails.put("UsernameEmail", usernameEmail);
			oRegistrationDetails.put("StreetAddress", streetAddress);
			oRegistrationDetails.put("Postcode", postcode);
			oRegistrationDetails.put("Gender", gender);
			oRegistrationDetails.put("Name", name);
			oRegistrationDetails.put("MobileNumber", mobileNumber);
			oRegistrationDetails.put("DOB", dob);
			
			jObj = HttpJsonClient.SendHttpPost(AppProperties.SERVICES_URL + "UpdateProfile", jObj);
			
			if(jObj!=null){
				
				jObj = jObj.getJSONObject("d");
				
				//check if its null... was an error... of if message failed
				boolean success = (Boolean) jObj.get("Successful"); 
				
				if(success){
					return jObj;

				}
				else {
					return null;
				}
			}
		} catch (JSONException e) {
			
		}
		return null;
	}
	
	
	/**
	 * Bundles several sub-requests into one ProcessOmniMessage call: each non-null argument is
	 * added under its own key and each null one is left out. No device id or instance id is added
	 * at this level; with every argument null the body is just an empty oMessageIn.
	 */
	public static JSONObject sProcessOmniMessage(
			
			JSONObject gasc, // GetAppSetupConfigIn
			JSONObject grui, // GetRegisteredUserInterestsIn
			JSONObject srui, // SetRegisteredUserInterestsIn
			JSONObject gdp, // GetDeviceProfileIn
			JSONObject udp, // UpdateProfileIn
			JSONObject ru, // RegisterUserIn
			JSONObject gadi) // GetDeviceAccountDetailsIn
	{
		
		JSONObject jObj = new JSONObject();
		
		try {
			
			JSONObject oMessageIn = new JSONObject();
			jObj.putOpt("oMessageIn", oMessageIn);
			
			if(gasc!=null){
				oMessageIn.put("GetAppSetupConfigIn", gasc);
			}
			
			if(grui!=null){
				oMessageIn.put("GetRegisteredUserInterestsIn", grui);
			}
			
			if(srui!=null){
				oMessageIn.put("SetRegisteredUserInterestsIn", srui);
			}
			
			if(gadi!=null){
				oMessageIn.put("GetDeviceAccountDetailsIn", gadi);
			}
			
			if(gdp!=null){
				oMessageIn.put("GetDeviceProfileIn", gdp);
			}
			
			if(udp!=null){
				oMessageIn.put("UpdateProfileIn", udp);
			}
			
			if(ru!=null){
				oMessageIn.put("RegisterUserIn", ru);
			}
			
			// The whole reply is returned on success, so the caller picks out each sub-response
			// itself.
			jObj = HttpJsonClient.SendHttpPost(AppProperties.SERVICES_URL + "ProcessOmniMessage", jObj);
			
			if(jObj!=null){
				
				jObj = jObj.getJSONObject("d");
				
				//check if its null... was an error... of if message failed
				boolean success = (Boolean) jObj.get("Successful"); 
				
				if(success){
					return jObj;

				}
				else {
					return null;
				}
			}
		} catch (JSONException e) {
			
		}
		return null;
	}
	
	
	
	/**
	 * Sends the given JSONArray as AreasOfInterestSelections and returns the Successful flag,
	 * false when there is no reply or a JSON error.
	 */
	public static boolean sSetUserInterests(JSONArray areasOfInterest){
		
		JSONObject jObj = new JSONObject();
		
		boolean toReturn = false;
		
		try {
			
			JSONObject oMessageIn = new JSONObject();
			jObj.putOpt("oMessageIn", oMessageIn);
			oMessageIn.put("DeviceId", AppProperties.APP_SETUP_CONFIG.getDeviceId());
			oMessageIn.put("AppInstanceID", AppProperties.APPLICATION_INSTANCE_ID);
			
			// The array is embedded as given, alongside the identifiers added above.
			oMessageIn.put("AreasOfInterestSelections", areasOfInterest);
			
			jObj = HttpJsonClient.SendHttpPost(AppProperties.SERVICES_URL + "SetUserInterests", jObj);
			
			if(jObj!=null){
				
				jObj = jObj.getJSONObject("d");
				
				//check if its null... was an error... of if message failed
				boolean success = (Boolean) jObj.get("Successful"); 
				
				toReturn = success ? true : false;
			}
			else{
				toReturn = false;
			}
		} catch (JSONException e) {
			
		}
		
		return toReturn;
	}
	
	
	
	/**
	 * Sends an error message to the server describeing the application error
	 * */
	public static void sLogAppError(Context context, String errorTitle, String errorBody){
		
		// Fire-and-forget: the method returns nothing and the reply is never examined, so a failed
		// log goes unnoticed; sUpdatePushToken calls this from its catch block.
		JSONObject jObj = new JSONObject();
		
		try {
			
			JSONObject oMessageIn = new JSONObject();
			jObj.putOpt("oMessageIn", oMessageIn);
			oMessageIn.put("DeviceId", AppProperties.APP_SETUP_CONFIG.getDeviceId());
			oMessageIn.put("AppInstanceID", AppProperties.APPLICATION_INSTANCE_ID);
			
			// DeviceType is the literal 0 here, whereas sGetAppSetupConfig sends
			// AppProperties.DEVICE_TYPE.
			oMessageIn.put("DeviceType", 0);
			oMessageIn.put("ErrorTitle", errorTitle);
			oMessageIn.put("ErrorBody", errorBody);
			
			// The reply is stored in jObj but not read again.
			jObj = HttpJsonClient.SendHttpPost(AppProperties.SERVICES_URL + "LogAppError", jObj);
			
		} catch (JSONException e) {
			
		}
	}
	
	
	
	/**
	 * Looks up a push payload by the id passed as PID and returns the whole "d" object on success,
	 * null otherwise.
	 */
	public static JSONObject sGetPushPayload(Context context, String PID){
		
		JSONObject jObj = new JSONObject();
		
		try {
			
			JSONObject oMessageIn = new JSONObject();
			jObj.putOpt("oMessageIn", oMessageIn);
			oMessageIn.put("DeviceId", AppProperties.APP_SETUP_CONFIG.getDeviceId());
			oMessageIn.put("AppInstanceID", AppProperties.APPLICATION_INSTANCE_ID);
			
			oMessageIn.put("PushPayloadId", PID);
			
			jObj = HttpJsonClient.SendHttpPost(AppProperties.SERVICES_URL + "GetPushPayload", jObj);
			
			if(jObj!=null){
				
				jObj = jObj.getJSONObject("d");
				
				//check if its null... was an error... of if message failed
				boolean success = (Boolean) jObj.get("Successful"); 
				
				if(success){
					return jObj;

				}
				else {
					return null;
				}
			}
		} catch (JSONException e) {
			
		}
		return null;
	}
	
	
	
	/**
	 * Posts to the e-mail endpoint (AppProperties.SEND_EMAIL_URL), and sends no DeviceId or AppInstanceID.
	 */
	public static boolean sSendEmail(String toEmail, String subjectLine, String emailBodyHtml) {
		
		// Returns the Successful flag of the e-mail endpoint's reply; the single recipient is
		// wrapped into a one-element ToEmailAddresses array.
		JSONObject jObj = new JSONObject();

		boolean toReturn = false;

		try {

			JSONArray toEmailAddresses = new JSONArray();
			toEmailAddresses.put(toEmail);

			JSONObject oMessageIn = new JSONObject();
			jObj.putOpt("oMessageIn", oMessageIn);

			oMessageIn.put("ToEmailAddresses", toEmailAddresses);

			oMessageIn.put("BodyHTML", emailBodyHtml);
			oMessageIn.put("SubjectLine", subjectLine);

			String url = AppProperties.SEND_EMAIL_URL;

			// No operation name is appended; the configured URL is used whole.
			jObj = HttpJsonClient.SendHttpPost(url, jObj);

			if (jObj != null) {

				jObj = jObj.getJSONObject("d");

				// check if its null... was an error... of if message failed
				boolean success = (Boolean) jObj.get("Successful");

				toReturn = success ? true : false;
			} else {
				toReturn = false;
			}
		} catch (JSONException e) {

		}

		return toReturn;
	}
	
		
}
