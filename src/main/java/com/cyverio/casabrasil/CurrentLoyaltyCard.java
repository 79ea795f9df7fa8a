/*
 * Holds one loyalty card built from a JSON object, with its reward built from the card's
 * "LoyaltyReward" object plus a separate offer-configuration object. The constructor reads every
 * key in a fixed order inside one try block. The first missing or mistyped key ends parsing with
 * no error reported, and that field and every later one keep their Java defaults. After
 * construction the card is a plain mutable holder whose getters and setters give and replace the
 * stored values directly.
 */
package com.cyverio.casabrasil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CurrentLoyaltyCard
{
	private CustomDateTime expiryDate;
	private boolean hasShareRewardStamp;
	private String id;
	private String loyaltyDescription;
	private String loyaltyFullInformation;
	private OfferAndConfig loyaltyReward;
	private String loyaltyThumbnail;
	private String loyaltyTitle;
	private int maxStampsPerPin;
	private int radiusMeters;
	private int requiredStampCount;
	private String shareRewardStampText;
	private int stampGeoType;
	private int stampsCollectedCount;
	/**
	 * Read from the lowercase "locations" key, unlike the capitalised keys before it. The getter
	 * returns this same list, so changes a caller makes show up on the card.
	 */
	private ArrayList<GorillaLocation> locations;
	
	/**
	 * A null card object throws NullPointerException on the first read, and the catch does not
	 * handle it. Example: if "RadiusMeters" is absent, radiusMeters and every field read after it
	 * stay 0, false or null, while the earlier fields keep their parsed values.
	 */
	public CurrentLoyaltyCard(JSONObject currentLoyaltyCard, JSONObject offerConfiguration)
	{
		try
		{
			// ExpiryDate must hold a JSON object. Null parts inside it get CustomDateTime's
			// defaults, but an absent or null outer value throws here and leaves every field
			// unset.
			this.expiryDate = new CustomDateTime(currentLoyaltyCard.getJSONObject("ExpiryDate"));
			this.hasShareRewardStamp = currentLoyaltyCard.getBoolean("HasShareRewardStamp");
			this.id = currentLoyaltyCard.getString("Id");
			this.loyaltyDescription = currentLoyaltyCard.getString("LoyaltyDescription");
			this.loyaltyFullInformation = currentLoyaltyCard.getString("LoyaltyFullInformation");
			// A missing or non-object "LoyaltyReward" value makes getJSONObject throw before
			// OfferAndConfig runs, leaving this field and all later ones unset.
			this.loyaltyReward = new OfferAndConfig(currentLoyaltyCard.getJSONObject("LoyaltyReward"), offerConfiguration, true);
			this.loyaltyThumbnail = currentLoyaltyCard.getString("LoyaltyThumbnail");
			this.loyaltyTitle = currentLoyaltyCard.getString("LoyaltyTitle");
			this.maxStampsPerPin = currentLoyaltyCard.getInt("MaxStampsPerPin");
			this.radiusMeters = currentLoyaltyCard.getInt("RadiusMeters");
			this.requiredStampCount = currentLoyaltyCard.getInt("RequiredStampCount");
			this.shareRewardStampText = currentLoyaltyCard.getString("ShareRewardStampText");
			this.stampGeoType = currentLoyaltyCard.getInt("StampGeoType");
			this.stampsCollectedCount = currentLoyaltyCard.getInt("StampsCollectedCount");
			// The list is created before the loop, so a missing "locations" key leaves an empty
			// list rather than null. It is null only when an earlier key failed.
			this.locations = new ArrayList<GorillaLocation>();
			// The array is looked up again on every pass. An element that is not an object ends
			// the loop, and the locations already added are kept.
			for(int i = 0; i < currentLoyaltyCard.getJSONArray("locations").length(); i++)
				this.locations.add(new GorillaLocation(currentLoyaltyCard.getJSONArray("locations").getJSONObject(i)));
		}
		catch (JSONException e) { }
	}

	public CustomDateTime getExpiryDate()
	{
		return expiryDate;
	}

	public void setExpiryDate(CustomDateTime expiryDate)
	{
		this.expiryDate = expiryDate;
	}

	public boolean getHasShareRewardStamp()
	{
		return hasShareRewardStamp;
	}

	public void setHasShareRewardStamp(boolean hasShareRewardStamp)
	{
		this.hasShareRewardStamp = hasShareRewardStamp;
	}

	public String getId()
	{
		return id;
	}

	public void setId(String id)
	{
		this.id = id;
	}

	public String getLoyaltyDescription()
	{
		return loyaltyDescription;
	}

	public void setLoyaltyDescription(String loyaltyDescription)
	{
		this.loyaltyDescription = loyaltyDescription;
	}

	public String getLoyaltyFullInformation()
	{
		return loyaltyFullInformation;
	}

	public void setLoyaltyFullInformation(String loyaltyFullInformation)
	{
		this.loyaltyFullInformation = loyaltyFullInformation;
	}

	public OfferAndConfig getLoyaltyReward()
	{
		return loyaltyReward;
	}

	public void setLoyaltyReward(OfferAndConfig loyaltyReward)
	{
		this.loyaltyReward = loyaltyReward;
	}

	public String getLoyaltyThumbnail()
	{
		return loyaltyThumbnail;
	}

	public void setLoyaltyThumbnail(String loyaltyThumbnail)
	{
		this.loyaltyThumbnail = loyaltyThumbnail;
	}

	public String getLoyaltyTitle()
	{
		return loyaltyTitle;
	}

	public void setLoyaltyTitle(String loyaltyTitle)
	{
		this.loyaltyTitle = loyaltyTitle;
	}

	public int getMaxStampsPerPin()
	{
		return maxStampsPerPin;
	}

	public void setMaxStampsPerPin(int maxStampsPerPin)
	{
		this.maxStampsPerPin = maxStampsPerPin;
	}

	public int getRadiusMeters()
	{
		return radiusMeters;
	}

	public void setRadiusMeters(int radiusMeters)
	{
		this.radiusMeters = radiusMeters;
	}

	public int getRequiredStampCount()
	{
		return requiredStampCount;
	}

	public void setRequiredStampCount(int requiredStampCount)
	{
		this.requiredStampCount = requiredStampCount;
	}

	public String getShareRewardStampText()
	{
		return shareRewardStampText;
	}

	public void setShareRewardStampText(String shareRewardStampText)
	{
		this.shareRewardStampText = shareRewardStampText;
	}

	public int getStampGeoType()
	{
		return stampGeoType;
	}

	public void setStampGeoType(int stampGeoType)
	{
		this.stampGeoType = stampGeoType;
	}

	public int getStampsCollectedCount()
	{
		return stampsCollectedCount;
	}

	public void setStampsCollectedCount(int stampsCollectedCount)
	{
		this.stampsCollectedCount = stampsCollectedCount;
	}

	public ArrayList<GorillaLocation> getLocations()
	{
		return locations;
	}

	public void setLocations(ArrayList<GorillaLocation> locations)
	{
		this.locations = locations;
	}
}
