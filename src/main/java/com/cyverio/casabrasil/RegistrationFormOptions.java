/*
 * Reads six boolean switches from a JSON object, one for each registration field: date of birth,
 * full name, gender, mobile number, postcode and street address. Once read, the values can be
 * queried with getters and changed with setters. No other validation or defaulting is done.
 */
package com.cyverio.casabrasil;

import org.json.JSONException;
import org.json.JSONObject;

public class RegistrationFormOptions {

	private boolean dOB;
	private boolean fullName;
	private boolean gender;
	private boolean mobileNumber;
	private boolean postcode;
	private boolean streetAddress;
	
	/**
	 * Keys are case-sensitive ("DOB", "FullName" and so on). getBoolean throws JSONException when
	 * a key is missing or its value is neither a boolean nor the string "true" or "false", so a
	 * single bad key fails the whole constructor.
	 */
	public RegistrationFormOptions(JSONObject registrationFormOptions) throws JSONException {
		
		this.dOB = registrationFormOptions.getBoolean("DOB");
		this.fullName = registrationFormOptions.getBoolean("FullName");
		this.gender = registrationFormOptions.getBoolean("Gender");
		this.mobileNumber = registrationFormOptions.getBoolean("MobileNumber");
		this.postcode = registrationFormOptions.getBoolean("Postcode");
		this.streetAddress = registrationFormOptions.getBoolean("StreetAddress");
		
	}

	/**
	 * Each getter returns the parsed value until the matching setter replaces it.
	 */
	public boolean getDOB() {
		return dOB;
	}

	public void setDOB(boolean dOB) {
		this.dOB = dOB;
	}

	public boolean getFullName() {
		return fullName;
	}

	public void setFullName(boolean fullName) {
		this.fullName = fullName;
	}

	public boolean getGender() {
		return gender;
	}

	public void setGender(boolean gender) {
		this.gender = gender;
	}

	public boolean getMobileNumber() {
		return mobileNumber;
	}

	public void setMobileNumber(boolean mobileNumber) {
		this.mobileNumber = mobileNumber;
	}

	public boolean getPostcode() {
		return postcode;
	}

	public void setPostcode(boolean postcode) {
		this.postcode = postcode;
	}

	public boolean getStreetAddress() {
		return streetAddress;
	}

	public void setStreetAddress(boolean streetAddress) {
		this.streetAddress = streetAddress;
	}
	
}
