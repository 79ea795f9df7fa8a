package com.cyverio.casabrasil;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A point given by the service as Latitude and Longitude. It is Serializable because the offers,
 * rewards and events that hold it travel in Bundles.
 */
public class GorillaLocation implements Serializable {

	private double latitude;
	private double longitude;

	public GorillaLocation(JSONObject location) throws JSONException {
		this.latitude = location.getDouble("Latitude");
		this.longitude = location.getDouble("Longitude");
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
