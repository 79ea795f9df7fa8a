/*
 * Holds a parsed events response: an EventListItem for each entry of the "EventListItems" array,
 * then the "VenuePreferences" object. Parsing runs in that order and a JSONException ends it
 * silently, so items read before the error stay and venuePreferences may stay null.
 */
package com.cyverio.casabrasil;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class Events implements Serializable
{
	private ArrayList<EventListItem> eventListItems;
	private VenuePreferences venuePreferences;

	public Events(JSONObject events)
	{
		try
		{
			eventListItems = new ArrayList<EventListItem>();
			
			for (int i = 0; i < events.getJSONArray("EventListItems").length(); i++)
			{
				eventListItems.add(new EventListItem(events.getJSONArray("EventListItems").getJSONObject(i)));
			}
			venuePreferences = new VenuePreferences(events.getJSONObject("VenuePreferences"));
		}
		catch (JSONException e)
		{

		}
	}
	
	/**
	 * @return the eventListItems
	 */
	public ArrayList<EventListItem> getEventListItems() {
		return eventListItems;
	}

	/**
	 * @param eventListItems the eventListItems to set
	 */
	public void setEventListItems(ArrayList<EventListItem> eventListItems) {
		this.eventListItems = eventListItems;
	}

	/**
	 * @return the venuePreferences
	 */
	public VenuePreferences getVenuePreferences() {
		return venuePreferences;
	}

	/**
	 * @param venuePreferences the venuePreferences to set
	 */
	public void setVenuePreferences(VenuePreferences venuePreferences) {
		this.venuePreferences = venuePreferences;
	}

	/**
	 * Deep clone for events. Returns a new list of eventlistitems.
	 */
	public ArrayList<EventListItem> dirtyDeepCloneEventListItems()
	{
		// Each copy goes through the item's serialization clone, so the new list shares no items
		// with eventListItems, and failed copies appear as null.
		ArrayList<EventListItem> cloneList = new ArrayList<EventListItem>();
		for (EventListItem eventListItem : this.eventListItems)
		{
			cloneList.add(eventListItem.dirtyDeepClone());
		}
		return cloneList;
	}
}
