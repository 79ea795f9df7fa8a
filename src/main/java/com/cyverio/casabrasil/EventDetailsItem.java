/*
 * Holds one event parsed from a JSON object: text fields, three dates held as CustomDateTime,
 * price and reply settings with their flags, and a list of event locations. The constructor reads
 * keys in a fixed order inside one try block and stops silently at the first missing or mistyped
 * key, so the remaining fields keep their Java defaults. The no-argument constructor leaves every
 * field at its default until setters fill it.
 */
package com.cyverio.casabrasil;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class EventDetailsItem implements Serializable
{
	private String description;
	private String displayEventDate;
	private CustomDateTime eventDate;
	private ArrayList<GorillaLocation> eventLocations;
	private CustomDateTime expiryDate;
	private boolean hasImage;
	private String id;
	private String image;
	private String price;
	private String rSVPAddress;
	private String shareUrl;	
	private String title;
	private boolean usePrice;
	private boolean useRVSP;
	private CustomDateTime visbleFromDate;
	
	public EventDetailsItem() {}
	
	/**
	 * Key names must match the JSON exactly as written, including "UseRVSP" and "VisbleFromDate".
	 * Example: a missing "Price" leaves price and every field read after it unset, including
	 * eventLocations, while description through image keep their values.
	 */
	public EventDetailsItem(JSONObject eventDetailssItem)
	{
		try
		{
			this.description = eventDetailssItem.getString("Description");
			this.displayEventDate = eventDetailssItem.getString("DisplayEventDate");
			// Each date key must hold a JSON object. A null or absent value throws here and ends
			// parsing, while null parts inside the object get CustomDateTime's defaults.
			this.eventDate = new CustomDateTime(eventDetailssItem.getJSONObject("EventDate"));
			this.expiryDate = new CustomDateTime(eventDetailssItem.getJSONObject("ExpiryDate"));
			this.hasImage = eventDetailssItem.getBoolean("HasImage");
			this.id = eventDetailssItem.getString("Id");
			this.image = eventDetailssItem.getString("Image");
			this.price = eventDetailssItem.getString("Price");
			this.rSVPAddress = eventDetailssItem.getString("RSVPAddress");
			this.shareUrl = eventDetailssItem.getString("ShareUrl");
			this.title = eventDetailssItem.getString("Title");
			this.usePrice = eventDetailssItem.getBoolean("UsePrice");
			this.useRVSP = eventDetailssItem.getBoolean("UseRVSP");
			this.visbleFromDate = new CustomDateTime(eventDetailssItem.getJSONObject("VisbleFromDate"));
			
			// Created only after all scalar keys are read. eventLocations is therefore null after
			// any earlier failure, and empty when only "EventLocations" is missing.
			this.eventLocations = new ArrayList<GorillaLocation>();
			// The array is looked up again on every pass. An element that is not an object ends
			// the loop, and the locations already added are kept.
			for(int i = 0; i < eventDetailssItem.getJSONArray("EventLocations").length(); i++)
				this.eventLocations.add(new GorillaLocation(eventDetailssItem.getJSONArray("EventLocations").getJSONObject(i)));
		}
		catch (JSONException e) { }
	}
	
	public String getDescription()
	{
		return description;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	public String getDisplayEventDate()
	{
		return displayEventDate;
	}

	public void setDisplayEventDate(String displayEventDate)
	{
		this.displayEventDate = displayEventDate;
	}

	public CustomDateTime getEventDate()
	{
		return eventDate;
	}

	public void setEventDate(CustomDateTime eventDate)
	{
		this.eventDate = eventDate;
	}

	/**
	 * Returns the stored list itself, so changes a caller makes are shared with this item.
	 */
	public ArrayList<GorillaLocation> getEventLocations()
	{
		return eventLocations;
	}

	public void setEventLocations(ArrayList<GorillaLocation> eventLocations)
	{
		this.eventLocations = eventLocations;
	}

	public CustomDateTime getExpiryDate()
	{
		return expiryDate;
	}

	public void setExpiryDate(CustomDateTime expiryDate)
	{
		this.expiryDate = expiryDate;
	}

	public boolean getHasImage()
	{
		return hasImage;
	}

	public void setHasImage(boolean hasImage)
	{
		this.hasImage = hasImage;
	}

	public String getId()
	{
		return id;
	}

	public void setId(String id)
	{
		this.id = id;
	}

	public String getImage()
	{
		return image;
	}

	public void setImage(String image)
	{
		this.image = image;
	}

	public String getPrice()
	{
		return price;
	}

	public void setPrice(String price)
	{
		this.price = price;
	}

	public String getRSVPAddress()
	{
		return rSVPAddress;
	}

	public void setRSVPAddress(String rSVPAddress)
	{
		this.rSVPAddress = rSVPAddress;
	}

	public String getShareUrl()
	{
		return shareUrl;
	}

	public void setShareUrl(String shareUrl)
	{
		this.shareUrl = shareUrl;
	}

	public String getTitle()
	{
		return title;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public boolean getUsePrice()
	{
		return usePrice;
	}

	public void setUsePrice(boolean usePrice)
	{
		this.usePrice = usePrice;
	}

	public boolean getUseRVSP()
	{
		return useRVSP;
	}

	public void setUseRVSP(boolean useRVSP)
	{
		this.useRVSP = useRVSP;
	}

	public CustomDateTime getVisbleFromDate()
	{
		return visbleFromDate;
	}

	public void setVisbleFromDate(CustomDateTime visbleFromDate)
	{
		this.visbleFromDate = visbleFromDate;
	}
}
