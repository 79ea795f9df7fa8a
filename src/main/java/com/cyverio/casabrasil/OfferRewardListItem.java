/*
 * Holds one offer or reward summary as read from a JSON object, with getters and setters for each
 * field. It is Serializable, which lets lists of it travel in a Bundle argument and lets
 * dirtyDeepClone copy it through object serialization. The JSON constructor fills fields in order
 * and stops at the first missing or mistyped key, leaving the remaining fields null or false.
 */
package com.cyverio.casabrasil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

//-----------------------------------------------------------------------------------
public class OfferRewardListItem implements Serializable
{
	/**
	 * Set from the constructor argument, not from the JSON, so the caller decides whether the item
	 * is an offer or a reward.
	 */
	private boolean isReward;

	private String id;			// guid/pkey id

	private boolean hasThumbnail;
	private String thumbnail;	// url to thumbnail

	private String title;		// list title
	private String  shortDescription;	// short description
	private CustomDateTime expiryDate;
	private boolean allVenuesAreParticipating;
	private String participatingVenuesDisplayText;
	private ArrayList<String> participatingVenueNames; 
	
	/**
	 * Leaves every field at its Java default, so the setters must be used to fill it.
	 */
	public OfferRewardListItem()
	{
		
	}
	
	public OfferRewardListItem( JSONObject offerRewardListItem, boolean isReward )
	{

		try
		{
			this.isReward = isReward;
			// Keys are read in order; e.g. if "ExpiryDate" is missing, the id through
			// shortDescription are set, while the expiry date, venue fields and name list stay
			// null or false.
			this.id = offerRewardListItem.getString( "Id" );
			this.hasThumbnail = offerRewardListItem.getBoolean( "HasThumbnail" );
			this.thumbnail = offerRewardListItem.getString( "Thumbnail" );
			this.title = offerRewardListItem.getString( "Title" );
			this.shortDescription = offerRewardListItem.getString( "ShortDescription" );
			this.expiryDate = new CustomDateTime(offerRewardListItem.getJSONObject( "ExpiryDate" ));
			this.allVenuesAreParticipating = offerRewardListItem.getBoolean( "AllVenuesAreParticipating" );
			this.participatingVenuesDisplayText = offerRewardListItem.getString( "ParticipatingVenuesDisplayText" );
			// The list is created only once every earlier key has parsed, so it is null whenever
			// the parse stopped before this point.
			this.participatingVenueNames = new ArrayList<String>();

			for(int i = 0; i < offerRewardListItem.getJSONArray( "ParticipatingVenueNames" ).length(); i ++)
			{
				this.participatingVenueNames.add( offerRewardListItem.getJSONArray( "ParticipatingVenueNames" ).getString( i ) );
			}
		}
		catch(JSONException e) {}
		
	}

	public boolean isReward()
	{
		return this.isReward;
	}
	public void setIsReward(boolean isReward)
	{
		this.isReward = isReward;
	}
	
	public boolean getAllVenuesAreParticipating()
	{
		return this.allVenuesAreParticipating;
	}
	public void setAllVenuesAreParticipating(boolean value)
	{
		this.allVenuesAreParticipating = value;
	}

	public CustomDateTime getExpiryDate()
	{
		return this.expiryDate;
	}
	public void setExpiryDate(CustomDateTime value)
	{
		this.expiryDate = value;
	}

	public boolean getHasThumbnail()
	{
		return this.hasThumbnail;
	}
	public void setHasThumbnail(boolean value)
	{
		this.hasThumbnail = value;
	}	
	
	public String getId()
	{
		return this.id;
	}
	public void setId(String id)
	{
		this.id = id;
	}
	public ArrayList<String> getParticipatingVenueNames()
	{
		return this.participatingVenueNames;
	}
	public void setParticipatingVenueNames(ArrayList<String> value)
	{
		this.participatingVenueNames = value;
	}
	public String getParticipatingVenuesDisplayText()
	{
		return this.participatingVenuesDisplayText;
	}
	public void setParticipatingVenuesDisplayText(String value)
	{
		this.participatingVenuesDisplayText = value;
	}
	public String getShortDescription()
	{
		return this.shortDescription;
	}
	public void setShortDescription(String value)
	{
		this.shortDescription = value;
	}
	public String getThumbnail()
	{
		return this.thumbnail;
	}
	public void setThumbnail(String value)
	{
		this.thumbnail = value;
	}
	public String getTitle()
	{
		return this.title;
	}
	public void setTitle(String value)
	{
		this.title = value;
	}

	public OfferRewardListItem dirtyDeepClone()
    {
		// a quick and dirty way to deeply clone an object
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		ObjectOutputStream oos;
		OfferRewardListItem clonedObj = null;
		try
		{
			oos = new ObjectOutputStream(baos);
			// Writing fails if any field holds a non-serializable object; the exception is caught
			// and the method returns null.
			oos.writeObject(this);
			ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());
			ObjectInputStream ois = new ObjectInputStream(bais);
		    clonedObj = (OfferRewardListItem)ois.readObject();
		    ois.close();
		}
		catch (Exception e){}
	    // Null whenever serializing or reading back failed, so callers must handle a null clone.
	    return clonedObj;
    }
}
