/*
 * Holds loyalty state parsed from a server JSON object, or an empty instance that carries only the
 * isUpdated flag. The JSON constructor reads keys in a fixed order and stops at the first missing
 * or mistyped one, so the fields after that point keep their defaults of null or false. The
 * remaining methods read and write the fields directly.
 */
package com.cyverio.casabrasil;

import org.json.JSONException;
import org.json.JSONObject;

public class Loyalty {
	private CurrentLoyaltyCard currentLoyaltyCard;
	private boolean isLoyaltyAvailable;
	private boolean previousLoyaltyCardExpired;
	private String previousLoyaltyCardExpiredDisplayMessage;
	
	/**
	 * Set to true by the JSON constructor even if parsing then fails, so it does not mean that the
	 * other fields were filled.
	 */
	private boolean isUpdated;
	private boolean rewardEarnt;
	
	public Loyalty(boolean isUpdated) {
		this.isUpdated = isUpdated;
	}
	
	/**
	 * The card is built from both "CurrentLoyaltyCard" and "OfferConfiguration"; if either key is
	 * missing, only isUpdated is set. If the object lacks only PreviousLoyaltyCardExpired, the
	 * card and availability are filled, but the expired flag stays false and the message stays
	 * null.
	 */
	public Loyalty(JSONObject loyalty) {
	
		try {
			
			this.isUpdated = true;
			this.currentLoyaltyCard = new CurrentLoyaltyCard(loyalty.getJSONObject("CurrentLoyaltyCard"), loyalty.getJSONObject("OfferConfiguration"));
			this.isLoyaltyAvailable = loyalty.getBoolean("IsLoyaltyAvailable");
			this.previousLoyaltyCardExpired = loyalty.getBoolean("PreviousLoyaltyCardExpired");
			this.previousLoyaltyCardExpiredDisplayMessage = loyalty.getString("PreviousLoyaltyCardExpiredDisplayMessage");
			
		} catch (JSONException e) { }
	}

	/**
	 * @return the currentLoyaltyCard
	 */
	public CurrentLoyaltyCard getCurrentLoyaltyCard() {
		return currentLoyaltyCard;
	}

	/**
	 * @param currentLoyaltyCard the currentLoyaltyCard to set
	 */
	public void setCurrentLoyaltyCard(CurrentLoyaltyCard currentLoyaltyCard) {
		this.currentLoyaltyCard = currentLoyaltyCard;
	}

	/**
	 * @return the isLoyaltyAvailable
	 */
	public boolean getIsLoyaltyAvailable() {
		return isLoyaltyAvailable;
	}

	/**
	 * @param isLoyaltyAvailable the isLoyaltyAvailable to set
	 */
	public void setIsLoyaltyAvailable(boolean isLoyaltyAvailable) {
		this.isLoyaltyAvailable = isLoyaltyAvailable;
	}

	/**
	 * @return the previousLoyaltyCardExpired
	 */
	public boolean getPreviousLoyaltyCardExpired() {
		return previousLoyaltyCardExpired;
	}

	/**
	 * @param previousLoyaltyCardExpired the previousLoyaltyCardExpired to set
	 */
	public void setPreviousLoyaltyCardExpired(boolean previousLoyaltyCardExpired) {
		this.previousLoyaltyCardExpired = previousLoyaltyCardExpired;
	}

	/**
	 * @return the previousLoyaltyCardExpiredDisplayMessage
	 */
	public String getPreviousLoyaltyCardExpiredDisplayMessage() {
		return previousLoyaltyCardExpiredDisplayMessage;
	}

	/**
	 * @param previousLoyaltyCardExpiredDisplayMessage the previousLoyaltyCardExpiredDisplayMessage to set
	 */
	public void setPreviousLoyaltyCardExpiredDisplayMessage(String previousLoyaltyCardExpiredDisplayMessage) {
		this.previousLoyaltyCardExpiredDisplayMessage = previousLoyaltyCardExpiredDisplayMessage;
	}

	
	/**
	 * @param isLoyaltyAvailable the isLoyaltyAvailable to set
	 */
	public void setLoyaltyAvailable(boolean isLoyaltyAvailable) {
		this.isLoyaltyAvailable = isLoyaltyAvailable;
	}
	
	public boolean isUpdated() {
		return isUpdated;
	}

	public void setUpdated(boolean isUpdated) {
		this.isUpdated = isUpdated;
	}

}
