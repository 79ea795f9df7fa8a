package com.cyverio.casabrasil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serializable so items can travel in a Bundle and be copied by dirtyDeepClone. Every field type,
 * CustomDateTime included, must be serializable as well.
 */
public class EventListItem implements Serializable
{
	private boolean allVenuesAreParticipating;
	private String displayEventDate;
	private CustomDateTime eventDate;
	private boolean hasThumbnail;
	private String id; // itemid
	private ArrayList<String> participatingVenueNames;
	private String participatingVenuesDisplayText;	
	private String shortDescription;
	private String thumbnail; // itemthumbnail
	private String title; // itemtitle

	public EventListItem()
	{
	}

	public EventListItem(JSONObject eventListItem)
	{
		// Fields are read in this order, and the first missing or mistyped key ends parsing,
		// leaving every later field null or false. A missing "Thumbnail" leaves thumbnail, title
		// and participatingVenueNames null.
		try
		{
			allVenuesAreParticipating = eventListItem.getBoolean("AllVenuesAreParticipating");
			displayEventDate = eventListItem.getString("DisplayEventDate");
			eventDate = new CustomDateTime(eventListItem.getJSONObject("EventDate"));
			hasThumbnail = eventListItem.getBoolean("HasThumbnail");
			id = eventListItem.getString("Id");
			participatingVenuesDisplayText = eventListItem.getString("ParticipatingVenuesDisplayText");
			shortDescription = eventListItem.getString("ShortDescription");
			thumbnail = eventListItem.getString("Thumbnail");
			title = eventListItem.getString("Title");			
			
			participatingVenueNames = new ArrayList<String>();
			
			for(int i = 0; i < eventListItem.getJSONArray("ParticipatingVenueNames").length(); i++) {
				participatingVenueNames.add(eventListItem.getJSONArray("ParticipatingVenueNames").getString(i));
			}
		}
		catch (JSONException e)
		{
		}
	}

	/**
	 * @return the allVenuesAreParticipating
	 */
	public boolean getAllVenuesAreParticipating() {
		return allVenuesAreParticipating;
	}

	/**
	 * @param allVenuesAreParticipating the allVenuesAreParticipating to set
	 */
	public void setAllVenuesAreParticipating(boolean allVenuesAreParticipating) {
		this.allVenuesAreParticipating = allVenuesAreParticipating;
	}

	/**
	 * @return the displayEventDate
	 */
	public String getDisplayEventDate() {
		return displayEventDate;
	}

	/**
	 * @param displayEventDate the displayEventDate to set
	 */
	public void setDisplayEventDate(String displayEventDate) {
		this.displayEventDate = displayEventDate;
	}

	/**
	 * @return the eventDate
	 */
	public CustomDateTime getEventDate() {
		return eventDate;
	}

	/**
	 * @param eventDate the eventDate to set
	 */
	public void setEventDate(CustomDateTime eventDate) {
		this.eventDate = eventDate;
	}

	/**
	 * @return the hasThumbnail
	 */
	public boolean getHasThumbnail() {
		return hasThumbnail;
	}

	/**
	 * @param hasThumbnail the hasThumbnail to set
	 */
	public void setHasThumbnail(boolean hasThumbnail) {
		this.hasThumbnail = hasThumbnail;
	}

	/**
	 * @return the id
	 */
	public String getId() {
		return id;
	}

	/**
	 * @param id the id to set
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * @return the participatingVenueNames
	 */
	public ArrayList<String> getParticipatingVenueNames() {
		return participatingVenueNames;
	}

	/**
	 * @param participatingVenueNames the participatingVenueNames to set
	 */
	public void setParticipatingVenueNames(ArrayList<String> participatingVenueNames) {
		this.participatingVenueNames = participatingVenueNames;
	}

	/**
	 * @return the participatingVenuesDisplayText
	 */
	public String getParticipatingVenuesDisplayText() {
		return participatingVenuesDisplayText;
	}

	/**
	 * @param participatingVenuesDisplayText the participatingVenuesDisplayText to set
	 */
	public void setParticipatingVenuesDisplayText(String participatingVenuesDisplayText) {
		this.participatingVenuesDisplayText = participatingVenuesDisplayText;
	}

	/**
	 * @return the shortDescription
	 */
	public String getShortDescription() {
		return shortDescription;
	}

	/**
	 * @param shortDescription the shortDescription to set
	 */
	public void setShortDescription(String shortDescription) {
		this.shortDescription = shortDescription;
	}

	/**
	 * @return the thumbnail
	 */
	public String getThumbnail() {
		return thumbnail;
	}

	/**
	 * @param thumbnail the thumbnail to set
	 */
	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	/**
	 * @return the title
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * @param title the title to set
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	public int describeContents()
	{
		return 0;
	}

	/**
	 * Copies by serializing into memory and reading back, so nested objects such as the venue name
	 * list are fresh copies too. Any failure is swallowed and null is returned, so callers can
	 * receive null.
	 */
	public EventListItem dirtyDeepClone()
	{
		ByteArrayOutputStream baos = new ByteArrayOutputStream();    
		ObjectOutputStream oos;
		EventListItem clonedObj = null;
		try
		{
			oos = new ObjectOutputStream(baos);
			oos.writeObject (this);
			ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());
			ObjectInputStream ois = new ObjectInputStream(bais);
			clonedObj = (EventListItem)ois.readObject();
			ois.close();
		}
		catch (Exception e)
		{

		}
		return clonedObj;
	}
}
