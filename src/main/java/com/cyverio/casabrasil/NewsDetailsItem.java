/*
 * Reads one news story's text, image, share address and title from JSON, with the posted date
 * parsed by CustomDateTime from a nested object. Every key is required, so a missing one throws
 * JSONException.
 */
package com.cyverio.casabrasil;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One news story as GetNewsItem gives it. It is Serializable so it can be put in a Bundle under
 * "item".
 */
public class NewsDetailsItem implements Serializable {

	private String description;
	private boolean hasImage;
	private String image;
	/**
	 * Serializing this item also serializes postedDate, so CustomDateTime must itself be
	 * Serializable or writing the item into a Bundle fails.
	 */
	private CustomDateTime postedDate;
	private String shareUrl;
	private String title;

	public NewsDetailsItem(JSONObject newsDetailsItem) throws JSONException {
		this.description = newsDetailsItem.getString("Description");
		this.hasImage = newsDetailsItem.getBoolean("HasImage");
		// getString requires the Image key even when HasImage is false.
		this.image = newsDetailsItem.getString("Image");
		this.postedDate = new CustomDateTime(newsDetailsItem.getJSONObject("PostedDate"));
		this.shareUrl = newsDetailsItem.getString("ShareUrl");
		this.title = newsDetailsItem.getString("Title");
	}

	public String getDescription() {
		return description;
	}

	public boolean getHasImage() {
		return hasImage;
	}

	public String getImage() {
		return image;
	}

	public CustomDateTime getPostedDate() {
		return postedDate;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public String getTitle() {
		return title;
	}
}
