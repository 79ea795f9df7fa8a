/*
 * Holds one news summary read from a JSON object. It is passed between screens as a Serializable,
 * for example in the 'items' list that NewsListFragment reads.
 */
package com.cyverio.casabrasil;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsListItem implements Serializable {

	private boolean hasThumbnail;
	
	private String id;
	
	private CustomDateTime postedDate;
	
	private String shortDescription;
	
	private String thumbnail;
	
	private String title;
	
	public NewsListItem() { }
	
	/**
	 * Reads the keys in the order shown and stops silently at the first missing or mistyped one.
	 * Earlier fields keep their values and later ones stay null or false. For example, a missing
	 * 'PostedDate' leaves postedDate, shortDescription, thumbnail and title null.
	 */
	public NewsListItem(JSONObject newsListItem) {
        try {
        	hasThumbnail = newsListItem.getBoolean("HasThumbnail");
        	id = newsListItem.getString("Id");
        	postedDate = new CustomDateTime(newsListItem.getJSONObject("PostedDate"));
        	shortDescription = newsListItem.getString("ShortDescription");
        	thumbnail = newsListItem.getString("Thumbnail");
        	title = newsListItem.getString("Title");
        } catch (JSONException e) { }
	}
	
	public boolean getHasThumbnail() {
		return hasThumbnail;
	}
	
	public void setHasThumbnail(boolean hasThumbnail) {
		this.hasThumbnail = hasThumbnail;
	}
	
	public String getId() {
		return id;
	}
	
	public void setId(String id) {
		this.id = id;
	}
	
	public CustomDateTime getPostedDate() {
		return postedDate;
	}
	
	public void setPostedDate(CustomDateTime postedDate) {
		this.postedDate = postedDate;
	}
	
	public String getShortDescription() {
		return shortDescription;
	}
	
	public void setShortDescription(String shortDescription) {
		this.shortDescription = shortDescription;
	}
	
	public String getThumbnail() {
		return thumbnail;
	}
	
	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}
	
	public String getTitle() {
		return title;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}
	
}
