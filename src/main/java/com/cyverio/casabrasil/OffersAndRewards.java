/*
 * Parses a JSON response into separate offer and reward lists plus the venue preferences. Each
 * entry of "OfferListItems" becomes an OfferRewardListItem flagged as an offer, and each entry of
 * "RewardListItems" one flagged as a reward. dirtyDeepCloneOfferListItems gives callers a copy of
 * the offers that can be changed without touching this object's items.
 */
package com.cyverio.casabrasil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

//-----------------------------------------------------------------------------------
public class OffersAndRewards
{
	
	private ArrayList<OfferRewardListItem> offerListItems;
	private ArrayList<OfferRewardListItem> rewardListItems;
	private VenuePreferences venuePreferences;
	
	// Constructor from JSON
	public OffersAndRewards( JSONObject offersAndRewards )
	{
		try
		{
			// Created before any key is read, so after this constructor the offer list is never
			// null, even when parsing failed.
			this.offerListItems = new ArrayList<OfferRewardListItem>();
			for(int i = 0; i < offersAndRewards.getJSONArray("OfferListItems").length(); i ++)
			{
				this.offerListItems.add( new OfferRewardListItem (  offersAndRewards.getJSONArray("OfferListItems").getJSONObject(i), false) );
			}
		
			// If "OfferListItems" is missing, parsing stops before this line, leaving this list
			// and venuePreferences null.
			this.rewardListItems = new ArrayList<OfferRewardListItem>();
			for(int i = 0; i < offersAndRewards.getJSONArray("RewardListItems").length(); i ++)
			{
				this.rewardListItems.add( new OfferRewardListItem (  offersAndRewards.getJSONArray("RewardListItems").getJSONObject(i), true) );
			}
			
			this.venuePreferences = new VenuePreferences ( offersAndRewards.getJSONObject("VenuePreferences") );
		}
		catch (JSONException e) {}
	}
	
	public ArrayList<OfferRewardListItem> getOfferListItems()
	{
		return this.offerListItems;
	}
	
	public void setOfferListItems( ArrayList<OfferRewardListItem> offerListItems )
	{
		this.offerListItems = offerListItems;
	}
	
	public ArrayList<OfferRewardListItem> getRewardListItems()
	{
		return this.rewardListItems;
	}
	
	public void setRewardListItems( ArrayList<OfferRewardListItem> rewardListItems )
	{
		this.rewardListItems = rewardListItems;
	}
	
	public VenuePreferences getVenuePreferences()
	{
		return this.venuePreferences;
	}
	
	public void setVenuePreferences( VenuePreferences venuePreferences )
	{
		this.venuePreferences = venuePreferences;
	}

	/**
	 * Clones each offer through serialization; an item that fails to clone appears as a null entry
	 * at the same position.
	 */
	public ArrayList<OfferRewardListItem> dirtyDeepCloneOfferListItems()
    {

		ArrayList<OfferRewardListItem> cloneList = new ArrayList<OfferRewardListItem>();
		
		for(OfferRewardListItem offerRewardListItem : this.offerListItems)
		{
			cloneList.add( offerRewardListItem.dirtyDeepClone() );
		}
		
		return cloneList;
    }
}
