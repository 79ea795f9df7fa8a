/*
 * Parses the set-up JSON into plain fields and two nested option objects, each built from its own
 * sub-object. A missing or mistyped key makes the constructor throw JSONException, so no partly
 * filled config is produced. MainActivity saves the same JSON text in preferences and rebuilds
 * this from it on the next start.
 */
package com.cyverio.casabrasil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's set-up as GetAppSetupConfig gives it: this device's id on the service, the
 * registration rules and form, the referrer code and share link, and the venue preferences.
 */
public class AppSetupConfig {

	private String appShareLink;
	private int deviceId;
	private int minAge;
	private String referrerCode;
	private int regConfigType;
	private RegistrationFormOptions registrationFormOptions;
	private VenuePreferences venuePreferences;

	public AppSetupConfig(JSONObject appSetupConfig) throws JSONException {
		this.appShareLink = appSetupConfig.getString("AppShareLink");
		this.deviceId = appSetupConfig.getInt("DeviceId");
		this.minAge = appSetupConfig.getInt("MinAge");
		this.referrerCode = appSetupConfig.getString("ReferrerCode");
		this.regConfigType = appSetupConfig.getInt("RegConfigType");
		// getJSONObject throws when either sub-object is absent, after the plain fields were
		// already read, so the half-built object is dropped with the exception.
		this.registrationFormOptions = new RegistrationFormOptions(appSetupConfig.getJSONObject("RegistrationFormOptions"));
		this.venuePreferences = new VenuePreferences(appSetupConfig.getJSONObject("VenuePreferences"));
	}

	public String getAppShareLink() {
		return appShareLink;
	}

	public int getDeviceId() {
		return deviceId;
	}

	public int getMinAge() {
		return minAge;
	}

	public String getReferrerCode() {
		return referrerCode;
	}

	public int getRegConfigType() {
		return regConfigType;
	}

	public RegistrationFormOptions getRegistrationFormOptions() {
		return registrationFormOptions;
	}

	/**
	 * The form options are the only field that can be replaced after parsing; every other field is
	 * fixed by the constructor.
	 */
	public void setRegistrationFormOptions(RegistrationFormOptions registrationFormOptions) {
		this.registrationFormOptions = registrationFormOptions;
	}

	public VenuePreferences getVenuePreferences() {
		return venuePreferences;
	}
}
