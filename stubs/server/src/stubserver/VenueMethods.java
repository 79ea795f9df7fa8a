package stubserver;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Methods of the replacement server for venues (venues.json): the venue list and one venue's
 * details. Content: "Venues", each {Id, Name, Street, City, County, Country, PostCode, Latitude,
 * Longitude, Thumbnail, LogoURL, Phone, Email, Fax, WebSite, About, OpeningHours, RoomBookingName,
 * RoomBookingUrl, TableBookingName, TableBookingUrl, SubFeatures [{Id, Name, Type}]}; a text left
 * out is empty, and a venue with no fixed place has no Latitude and Longitude.
 */
public class VenueMethods {

	/** The keys of a venue's details, in the order the client reads them. */
	static final String[] DETAILS = { "About", "City", "Country", "County", "DisplayAddress", "Email", "Fax", "Id",
			"Latitude", "LogoURL", "Longitude", "Name", "OpeningHours", "Phone", "PostCode", "RoomBookingName",
			"RoomBookingUrl", "Street", "TableBookingName", "TableBookingUrl", "WebSite" };

	static void register(Map<String, Method> methods) {
		methods.put("GetVenues", VenueMethods::getVenues);
		methods.put("GetVenue", VenueMethods::getVenue);
	}

	/**
	 * The list goes out only when the client's VenuesHash differs from the list's; otherwise
	 * VenueListItems is null. A venue with no place has null coordinates.
	 */
	static JSONObject getVenues(Request req) throws JSONException {
		JSONArray venues = req.content.getJSONArray("Venues");
		JSONArray items = new JSONArray();
		for (int i = 0; i < venues.length(); i++) {
			JSONObject v = venues.getJSONObject(i);
			items.put(new JSONObject()
				.put("DisplayAddress", displayAddress(v))
				.put("HasThumbnail", v.optString("Thumbnail").length() > 0)
				.put("Id", v.getString("Id"))
				.put("Name", v.getString("Name"))
				.put("Thumbnail", v.optString("Thumbnail"))
				.put("Latitude", v.has("Latitude") ? v.get("Latitude") : JSONObject.NULL)
				.put("Longitude", v.has("Longitude") ? v.get("Longitude") : JSONObject.NULL));
		}
		String hash = Request.hash(items);
		return req.reply(true)
			.put("VenuesHash", hash)
			.put("VenueListItems", hash.equals(req.in.optString("VenuesHash")) ? JSONObject.NULL : items);
	}

	/** The venue with the Id asked for; an unknown Id is not successful. No place gives 0, 0. */
	static JSONObject getVenue(Request req) throws JSONException {
		JSONArray venues = req.content.getJSONArray("Venues");
		for (int i = 0; i < venues.length(); i++) {
			JSONObject v = venues.getJSONObject(i);
			if (!v.getString("Id").equals(req.in.optString("Id")))
				continue;
			JSONObject venue = new JSONObject();
			for (String key : DETAILS) {
				if (key.equals("DisplayAddress"))
					venue.put(key, displayAddress(v));
				else if (key.equals("Latitude") || key.equals("Longitude"))
					venue.put(key, v.optDouble(key, 0));
				else
					venue.put(key, v.optString(key));
			}
			venue.put("SubFeatures", v.has("SubFeatures") ? v.getJSONArray("SubFeatures") : new JSONArray());
			return req.reply(true).put("Venue", venue);
		}
		return req.reply(false);
	}

	/** Street, city and postcode, those that are given, joined by commas. */
	static String displayAddress(JSONObject v) {
		StringBuilder sb = new StringBuilder();
		for (String key : new String[] { "Street", "City", "PostCode" }) {
			if (v.optString(key).length() > 0)
				sb.append(sb.length() > 0 ? ", " : "").append(v.optString(key));
		}
		return sb.toString();
	}
}
