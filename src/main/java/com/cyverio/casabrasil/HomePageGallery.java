/*
 * Reads the "Images" and "LatestItems" string arrays of a JSON object into two lists, which
 * callers read or replace through plain getters and setters.
 */
package com.cyverio.casabrasil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomePageGallery {
	ArrayList<String> images;
	ArrayList<String> latestItems;
	
	public HomePageGallery(JSONObject homePageGallery){
		try{
			JSONArray imagesJsonArray = homePageGallery.getJSONArray("Images");
			JSONArray latestItemsJsonArray = homePageGallery.getJSONArray("LatestItems");
			// These locals shadow the fields, so the fields stay null until both lists are fully
			// built.
			ArrayList<String>images = new ArrayList<String>();
			ArrayList<String>latestItems = new ArrayList<String>();
			for(int i = 0; i < imagesJsonArray.length(); i++){
				images.add(imagesJsonArray.getString(i));
			}
			for(int i = 0; i < latestItemsJsonArray.length(); i++){
				latestItems.add(latestItemsJsonArray.getString(i));
			}
			// Reached only after every JSON read succeeded, so an exception leaves both lists
			// unset rather than one filled and one empty.
			setImages(images);
			setLatestItems(latestItems);
		}catch(JSONException e){
			//On malformed input both lists stay null
		}
	}

	/**
	 * @return the images
	 */
	public ArrayList<String> getImages() {
		return images;
	}

	/**
	 * @param images the images to set
	 */
	public void setImages(ArrayList<String> images) {
		this.images = images;
	}

	/**
	 * @return the latestItems
	 */
	public ArrayList<String> getLatestItems() {
		return latestItems;
	}

	/**
	 * @param latestItems the latestItems to set
	 */
	public void setLatestItems(ArrayList<String> latestItems) {
		this.latestItems = latestItems;
	}
}
