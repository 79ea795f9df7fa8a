package com.cyverio.casabrasil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One venue the user can filter offers and events by. Its name is compared with the
 * participating venue names of each item.
 */
public class VenuePreferenceOptions {

	private String name;

	public VenuePreferenceOptions(JSONObject option) throws JSONException {
		this.name = option.getString("Name");
	}

	public String getName() {
		return name;
	}
}
