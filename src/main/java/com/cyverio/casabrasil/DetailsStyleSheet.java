/*
 * Holds seven colour strings for a details screen, read from a JSON style-sheet object and offered
 * through getters and setters. The values are stored exactly as given, and their format is not
 * checked.
 */
package com.cyverio.casabrasil;

import org.json.JSONException;
import org.json.JSONObject;

public class DetailsStyleSheet
{
	private String backgroundColour;
	private String borderColour;
	private String buttonColour;
	private String buttonTextColour;
	private String descriptionTextColour;
	private String pageIndicatorColour;
	private String titleTextColour;
	
	/**
	 * Keys are read in declaration order inside one try block, and the first missing one stops
	 * parsing silently. For example, an absent "ButtonColour" leaves buttonColour and the four
	 * colours after it null, while backgroundColour and borderColour keep their values. A null
	 * styleSheet throws NullPointerException, which the catch does not handle.
	 */
	public DetailsStyleSheet(JSONObject styleSheet)
	{
		try
		{
			this.backgroundColour = styleSheet.getString("BackgroundColour");
			this.borderColour = styleSheet.getString("BorderColour");
			this.buttonColour = styleSheet.getString("ButtonColour");
			this.buttonTextColour = styleSheet.getString("ButtonTextColour");
			this.descriptionTextColour = styleSheet.getString("DescriptionTextColour");
			this.pageIndicatorColour = styleSheet.getString("PageIndicatorColour");
			this.titleTextColour = styleSheet.getString("TitleTextColour");
		}
		catch (JSONException e) { }
	}
	
	public String getBackgroundColour()
	{
		return backgroundColour;
	}
	
	public void setBackgroundColour(String backgroundColour)
	{
		this.backgroundColour = backgroundColour;
	}
	
	public String getBorderColour()
	{
		return borderColour;
	}
	
	public void setBorderColour(String borderColour)
	{
		this.borderColour = borderColour;
	}
	
	public String getButtonColour()
	{
		return buttonColour;
	}
	
	public void setButtonColour(String buttonColour)
	{
		this.buttonColour = buttonColour;
	}
	
	public String getButtonTextColour()
	{
		return buttonTextColour;
	}
	
	public void setButtonTextColour(String buttonTextColour)
	{
		this.buttonTextColour = buttonTextColour;
	}
	
	public String getDescriptionTextColour()
	{
		return descriptionTextColour;
	}
	
	public void setDescriptionTextColour(String descriptionTextColour)
	{
		this.descriptionTextColour = descriptionTextColour;
	}
	
	public String getPageIndicatorColour()
	{
		return pageIndicatorColour;
	}
	
	public void setPageIndicatorColour(String pageIndicatorColour)
	{
		this.pageIndicatorColour = pageIndicatorColour;
	}
	
	public String getTitleTextColour()
	{
		return titleTextColour;
	}
	
	public void setTitleTextColour(String titleTextColour)
	{
		this.titleTextColour = titleTextColour;
	}
}
