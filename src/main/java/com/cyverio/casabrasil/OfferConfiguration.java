/*
 * Holds an offer's redemption message and PIN, each with a flag that says whether it is active;
 * nothing here checks one flag against the other.
 */
package com.cyverio.casabrasil;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class OfferConfiguration implements Serializable {

	private String redemptionMessage;
	
	private String redemptionPIN;
	
	private boolean redemptionPINCodeActive;
	
	private boolean redemptionMessageActive;
	
	public OfferConfiguration() { }
	
	/**
	 * Reads the four keys in order and stops silently at the first missing or mistyped one. For
	 * example, a missing 'RedemptionPIN' keeps the message but leaves the PIN null and both flags
	 * false, even when the JSON marks them true.
	 */
	public OfferConfiguration(JSONObject config) {
        try {
        	this.redemptionMessage = config.getString("RedemptionMessage");
        	this.redemptionPIN = config.getString("RedemptionPIN");
        	this.redemptionPINCodeActive = config.getBoolean("RedemptionPINCodeActive");
        	this.redemptionMessageActive = config.getBoolean("RedemptionMessageActive");
        } catch (JSONException e) { }
	}
	
	public String getRedemptionMessage() {
		return redemptionMessage;
	}

	public void setRedemptionMessage(String redemptionMessage) {
		this.redemptionMessage = redemptionMessage;
	}

	public String getRedemptionPIN() {
		return redemptionPIN;
	}

	public void setRedemptionPIN(String redemptionPIN) {
		this.redemptionPIN = redemptionPIN;
	}

	public boolean isRedemptionPINCodeActive() {
		return redemptionPINCodeActive;
	}

	public void setRedemptionPINCodeActive(boolean redemptionPINCodeActive) {
		this.redemptionPINCodeActive = redemptionPINCodeActive;
	}

	public boolean isRedemptionMessageActive() {
		return redemptionMessageActive;
	}

	public void setRedemptionMessageActive(boolean redemptionMessageActive) {
		this.redemptionMessageActive = redemptionMessageActive;
	}
	
}
