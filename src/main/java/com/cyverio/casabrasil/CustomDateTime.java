/*
 * Stores a date and time as five strings read from a JSON object, and puts fixed defaults in place
 * of values that are JSON null.
 */
package com.cyverio.casabrasil;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomDateTime implements Serializable
{
	private String day;
	private String hour;
	private String minute;
	private String month;
	private String year;
	
	public CustomDateTime() { }
	
	/**
	 * All five keys are read first and the defaults are applied afterwards. A missing key stops
	 * the reads, so it and the keys after it keep their initial values, which the checks below do
	 * not replace.
	 */
	public CustomDateTime(JSONObject dateTime)
	{
		String tempDay = "";
		String tempHour = "";
		String tempMinute = "";
		String tempMonth = "";
		String tempYear = "";
		
		try
		{
			tempDay = dateTime.getString("Day");
			tempHour = dateTime.getString("Hour");
			tempMinute = dateTime.getString("Minute");
			tempMonth = dateTime.getString("Month");
			tempYear = dateTime.getString("Year");
		}
		catch(JSONException e) { }

		// getString returns the text "null" for a JSON null, and that text is what these checks
		// catch. For example, a Day of null with an Hour of "14" gives day "01" and hour "14".
		if(tempDay.equals("null") || tempDay.equals(null)) tempDay = "01";
		if(tempHour.equals("null") || tempHour.equals(null)) tempHour = "00";
		if(tempMinute.equals("null") || tempMinute.equals(null)) tempMinute = "00";
		if(tempMonth.equals("null") || tempMonth.equals(null)) tempMonth = "01";
		if(tempYear.equals("null") || tempYear.equals(null)) tempYear = "0000";
			
		this.day = tempDay;
		this.hour = tempHour;
		this.minute = tempMinute;
		this.month = tempMonth;
		this.year = tempYear;
	}
	
	public String getDay()
	{
		return day;
	}
	
	public void setDay(String day)
	{
		this.day = day;
	}
	
	public String getHour()
	{
		return hour;
	}
	
	public void setHour(String hour)
	{
		this.hour = hour;
	}
	
	public String getMinute()
	{
		return minute;
	}
	
	public void setMinute(String minute)
	{
		this.minute = minute;
	}
	
	public String getMonth()
	{
		return month;
	}
	
	public void setMonth(String month)
	{
		this.month = month;
	}

	public String getYear()
	{
		return year;
	}

	public void setYear(String year)
	{
		this.year = year;
	}
	
	/**
	 * Returns the constant 0 whatever the object holds.
	 */
	public int describeContents()
	{
		return 0;
	}
}
