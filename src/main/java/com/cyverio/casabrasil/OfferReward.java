/*
 * Holds one offer or reward parsed from JSON, with its expiry date and the venues where it is
 * valid. The isReward flag comes from the caller, not from the JSON.
 */
package com.cyverio.casabrasil;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class OfferReward implements Serializable {

	private boolean isReward;
	
	private String details;
	
	private CustomDateTime expiryDate;
	
	private boolean hasImage;
	
	private String id;
	
	private String image;
	
	private boolean isRedeemable;
	
	private String shareUrl;
	
	private String title;
	
	private ArrayList<GorillaLocation> validVenues;
	
	public OfferReward() { }
	
	/**
	 * isReward is assigned before any parsing, so it holds even when a key is missing. Parsing
	 * stops silently at the first failing key, and every field after it stays null or false.
	 * validVenues is created just before the loop, so it is null only if an earlier key failed. If
	 * 'ValidVenues' is missing or empty, the list stays empty.
	 */
	public OfferReward(JSONObject reward, boolean isReward) {
        try {
    		this.isReward = isReward;
        	this.details = reward.getString("Details");
    		this.expiryDate = new CustomDateTime(reward.getJSONObject("ExpiryDate"));
    		this.hasImage = reward.getBoolean("HasImage");
        	this.id = reward.getString("Id");
        	this.image = reward.getString("Image");
        	this.isRedeemable = reward.getBoolean("IsRedeemable");
        	this.shareUrl = reward.getString("ShareUrl");
        	this.title = reward.getString("Title");
        	this.validVenues = new ArrayList<GorillaLocation>();
        	// The array is looked up again on each pass. An entry that cannot be read as an object
        	// ends the loop, and the venues added before it are kept.
        	for (int i = 0; i < reward.getJSONArray("ValidVenues").length(); i++) {
        		this.validVenues.add(new GorillaLocation(reward.getJSONArray("ValidVenues").getJSONObject(i)));
        	}
        } catch (JSONException e) { }
	}
	
	public boolean isReward() {
		return isReward;
	}

	public void setIsReward(boolean isReward) {
		this.isReward = isReward;
	}

	/**
	 * Sets the same field as setIsRedeemable.
	 */
	public void setRedeemable(boolean isRedeemable) {
		this.isRedeemable = isRedeemable;
	}

	public String getDetails() {
		return details;
	}

	public void setDetails(String details) {
		this.details = details;
	}

	public CustomDateTime getExpiryDate() {
		return expiryDate;
	}

	public void setExpiryDate(CustomDateTime expiryDate) {
		this.expiryDate = expiryDate;
	}

	public boolean getHasImage() {
		return hasImage;
	}

	public void setHasImage(boolean hasImage) {
		this.hasImage = hasImage;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public boolean getIsRedeemable() {
		return isRedeemable;
	}

	public void setIsRedeemable(boolean isRedeemable) {
		this.isRedeemable = isRedeemable;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public ArrayList<GorillaLocation> getValidVenues() {
		return validVenues;
	}

	public void setValidVenues(ArrayList<GorillaLocation> validVenues) {
		this.validVenues = validVenues;
	}
	
}
