package stubserver;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Core methods of the replacement server: app setup (device ids), the home page gallery, the
 * install location and the app's error log. Content: "AppSetup" and "HomePageGallery" (core.json);
 * venue names from "Venues".
 */
public class CoreMethods {

	static void register(Map<String, Method> methods) {
		methods.put("GetAppSetupConfig", CoreMethods::getAppSetupConfig);
		methods.put("GetHomePageGallery", CoreMethods::getHomePageGallery);
		methods.put("SetInstallLocation", CoreMethods::setInstallLocation);
		methods.put("LogAppError", CoreMethods::logAppError);
	}

	/** A device that sends -1, or an id the server does not know, is given a new id. */
	static JSONObject getAppSetupConfig(Request req) throws JSONException {
		Device device = req.device();
		if (device == null) {
			device = req.state.newDevice();
		}
		device.deviceType = req.in.optInt("DeviceType");
		JSONObject setup = req.content.getJSONObject("AppSetup");
		JSONObject config = new JSONObject()
			.put("DeviceId", device.id)
			.put("ReferrerCode", device.user == null ? "" : device.user.referrerCode)
			.put("AppShareLink", setup.getString("AppShareLink"))
			.put("RegConfigType", setup.getInt("RegConfigType"))
			.put("MinAge", setup.getInt("MinAge"))
			.put("RegistrationFormOptions", setup.getJSONObject("RegistrationFormOptions"))
			.put("VenuePreferences", venuePreferences(req));
		return req.reply(true).put("AppSetupConfig", config);
	}

	/** The venue filter every venue-aware reply carries: one option per venue of the content. */
	public static JSONObject venuePreferences(Request req) throws JSONException {
		JSONArray options = new JSONArray();
		JSONArray venues = req.content.optJSONArray("Venues");
		for (int i = 0; venues != null && i < venues.length(); i++) {
			options.put(new JSONObject().put("Name", venues.getJSONObject(i).getString("Name")));
		}
		return new JSONObject()
			.put("UseVenuePreference", req.content.getJSONObject("AppSetup").getBoolean("UseVenuePreference"))
			.put("VenuePreferenceOptions", options);
	}

	/** The gallery goes out only when the client's hash differs; otherwise HomePageGallery is null. */
	static JSONObject getHomePageGallery(Request req) throws JSONException {
		JSONObject gallery = req.content.getJSONObject("HomePageGallery");
		String hash = Request.hash(gallery);
		return req.reply(true)
			.put("HomePageGallery", hash.equals(req.in.optString("HomePageGalleryHash")) ? JSONObject.NULL : gallery)
			.put("HomePageGalleryHash", hash);
	}

	static JSONObject setInstallLocation(Request req) throws JSONException {
		Device device = req.device();
		if (device == null) {
			return req.reply(false);
		}
		device.latitude = req.in.getDouble("Latitude");
		device.longitude = req.in.getDouble("Longitude");
		return req.reply(true);
	}

	static JSONObject logAppError(Request req) throws JSONException {
		req.state.appErrors.add(new JSONObject()
			.put("DeviceId", req.deviceId())
			.put("DeviceType", req.in.optInt("DeviceType"))
			.put("ErrorTitle", req.in.optString("ErrorTitle"))
			.put("ErrorBody", req.in.optString("ErrorBody")));
		return req.reply(true);
	}
}
