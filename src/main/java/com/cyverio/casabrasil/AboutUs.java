/*
 * Holds the about-us page's text, whether it has an image, and the image's address, all read from
 * one JSON object.
 */
package com.cyverio.casabrasil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The about-us page: its text and an optional image.
 */
public class AboutUs {

	private boolean hasImage;
	private String imageUrl;
	private String text;

	/**
	 * Each getter throws JSONException when its key is missing or of the wrong type, so no object
	 * is built.
	 */
	public AboutUs(JSONObject aboutUs) throws JSONException {
		this.hasImage = aboutUs.getBoolean("HasImage");
		this.imageUrl = aboutUs.getString("ImageUrl");
		this.text = aboutUs.getString("Text");
	}

	public boolean isHasImage() {
		return hasImage;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getText() {
		return text;
	}
}
