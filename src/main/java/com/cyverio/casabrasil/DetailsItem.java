/*
 * Holds one details entry parsed from a JSON object: text fields, link, "more" and price settings
 * with their flags, and a list of image strings. The constructor reads the keys in a fixed order
 * inside one try block. It stops silently at the first missing or mistyped key, and that field and
 * every later one keep their Java defaults. Instances are Serializable and otherwise plain mutable
 * holders.
 */
package com.cyverio.casabrasil;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class DetailsItem implements Serializable
{
	private String description;
	private int detailsItemType;
	private boolean hasImage;
	private String id;
	private ArrayList<String> images;
	private String linkName;
	private String linkUrl;
	private String moreName;
	private String moreText;
	private String price;
	private String shareUrl;
	private String title;
	private String uRL;
	private boolean useLink;
	private boolean useMore;
	private boolean usePrice;
	
	/**
	 * Example: if "MoreName" is absent, description through linkUrl keep their parsed values.
	 * moreName through usePrice stay null or false, and images stays null, because the list is
	 * created only after every scalar key has been read.
	 */
	public DetailsItem(JSONObject detailsItem)
	{
		try
		{
			this.description = detailsItem.getString("Description");
			this.detailsItemType = detailsItem.getInt("DetailsItemType");
			this.hasImage = detailsItem.getBoolean("HasImage");
			this.id = detailsItem.getString("Id");
			this.linkName = detailsItem.getString("LinkName");
			this.linkUrl = detailsItem.getString("LinkUrl");
			this.moreName = detailsItem.getString("MoreName");
			this.moreText = detailsItem.getString("MoreText");
			this.price = detailsItem.getString("Price");
			this.shareUrl = detailsItem.getString("ShareUrl");
			this.title = detailsItem.getString("Title");
			this.uRL = detailsItem.getString("URL");
			this.useLink = detailsItem.getBoolean("UseLink");
			this.useMore = detailsItem.getBoolean("UseMore");
			this.usePrice = detailsItem.getBoolean("UsePrice");
			
			// Because the list is created here, a missing "Images" key leaves it empty, not null.
			this.images = new ArrayList<String>();
			// The array is fetched again on every pass. An element that fails ends the loop, and
			// the images already added are kept.
			for(int i = 0; i < detailsItem.getJSONArray("Images").length(); i++)
				this.images.add(detailsItem.getJSONArray("Images").getString(i));
		}
		catch (JSONException e) {}
	}
	
	public String getDescription()
	{
		return description;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	public int getDetailsItemType()
	{
		return detailsItemType;
	}

	public void setDetailsItemType(int detailsItemType)
	{
		this.detailsItemType = detailsItemType;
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

	/**
	 * Returns the stored list itself, so changes a caller makes affect this item.
	 */
	public ArrayList<String> getImages()
	{
		return images;
	}

	public void setImages(ArrayList<String> images)
	{
		this.images = images;
	}

	public String getLinkName()
	{
		return linkName;
	}

	public void setLinkName(String linkName)
	{
		this.linkName = linkName;
	}

	public String getLinkUrl()
	{
		return linkUrl;
	}

	public void setLinkUrl(String linkUrl)
	{
		this.linkUrl = linkUrl;
	}

	public String getMoreName()
	{
		return moreName;
	}

	public void setMoreName(String moreName)
	{
		this.moreName = moreName;
	}

	public String getMoreText()
	{
		return moreText;
	}

	public void setMoreText(String moreText)
	{
		this.moreText = moreText;
	}

	public String getPrice()
	{
		return price;
	}

	public void setPrice(String price)
	{
		this.price = price;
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

	public String getURL()
	{
		return uRL;
	}

	public void setURL(String uRL)
	{
		this.uRL = uRL;
	}

	public boolean getUseLink()
	{
		return useLink;
	}

	public void setUseLink(boolean useLink)
	{
		this.useLink = useLink;
	}

	public boolean getUseMore()
	{
		return useMore;
	}

	public void setUseMore(boolean useMore)
	{
		this.useMore = useMore;
	}

	public boolean getUsePrice()
	{
		return usePrice;
	}

	public void setUsePrice(boolean usePrice)
	{
		this.usePrice = usePrice;
	}
}
