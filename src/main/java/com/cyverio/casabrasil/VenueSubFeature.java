package com.cyverio.casabrasil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A feature a venue offers: type "1" offers, "2" events, "3" catalogue, "4" menu. The id is the
 * uuid the feature's screen is opened with.
 */
public class VenueSubFeature {

	private String id;
	private String name;
	private String type;

	public VenueSubFeature(JSONObject subFeature) throws JSONException {
		this.id = subFeature.getString("Id");
		this.name = subFeature.getString("Name");
		this.type = subFeature.getString("Type");
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}
}
