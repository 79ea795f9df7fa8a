package com.cyverio.casabrasil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Venue details built from one JSON object. Fields are read in source order inside one try, so a
 * missing or mistyped key stops parsing at that key. Every field after it stays null, and so does
 * the sub feature list if the failure happens before it is created. Callers must allow null from
 * any getter, including getSubFeatures.
 */
public class VenueDetailsItem 
{
	private String about;
	private String city;
	private String country;
	private String county;
	private String displayAddress;
	private String email;
	private String fax;
	private String id;
	private Double latitude;
	private String logoURL;
	private Double longitude;
	private String name;
	private String openingHours;
	private String phone;
	private String postCode;
	private String roomBookingName;
	private String roomBookingUrl;
	private String street;
	private String tableBookingName;
	private String tableBookingUrl;
	private String webSite;
	private ArrayList<VenueSubFeature> subFeatures;
	
	/**
	 * Keys are case-sensitive and must match the server names exactly, e.g. "PostCode", not
	 * "Postcode". JSONException is swallowed, so a bad object gives a partly filled item rather
	 * than an exception.
	 */
	public VenueDetailsItem(JSONObject Obj) 
	{
		try 
		{
			this.about = Obj.getString("About");
			this.city = Obj.getString("City");
			this.country = Obj.getString("Country");
			this.county = Obj.getString("County");
			this.displayAddress = Obj.getString("DisplayAddress");
			this.email = Obj.getString("Email");
			this.fax = Obj.getString("Fax");
			this.id = Obj.getString("Id");
			// getDouble accepts a number or a numeric string and throws on anything else. The
			// result is boxed into Double, which stays null if parsing stopped earlier.
			this.latitude = Obj.getDouble("Latitude");
			this.logoURL = Obj.getString("LogoURL");
			this.longitude = Obj.getDouble("Longitude");
			this.name = Obj.getString("Name");
			this.openingHours = Obj.getString("OpeningHours");
			this.phone = Obj.getString("Phone");
			this.postCode = Obj.getString("PostCode");
			this.roomBookingName = Obj.getString("RoomBookingName");
			this.roomBookingUrl = Obj.getString("RoomBookingUrl");
			this.street = Obj.getString("Street");
			this.tableBookingName = Obj.getString("TableBookingName");
			this.tableBookingUrl = Obj.getString("TableBookingUrl");
			this.webSite = Obj.getString("WebSite");
			
			// The list is created before the SubFeatures lookup. An absent key, or a value that is
			// not an array (which throws into the outer catch), therefore still leaves an empty
			// list rather than null.
			this.subFeatures = new ArrayList<VenueSubFeature>();
			if((Obj.has("SubFeatures")))
			{
				JSONArray j = Obj.getJSONArray("SubFeatures");
				
				for (int i = 0; i < j.length(); i++)
				{
					// Entries that are not valid sub features are skipped
					try
					{
						// The cast throws ClassCastException for an entry that is not an object,
						// e.g. a string or a number. The catch below turns that, and any failure
						// inside VenueSubFeature, into a skipped entry, so one bad entry does not
						// drop the rest.
						if ((JSONObject) j.get(i)!=null)
						{
							this.subFeatures.add(new VenueSubFeature((JSONObject)j.get(i)));
						}
					}
					catch (Exception ex)
					{ 
						
					}
				}
			}
			
		} 
		catch (JSONException e)
		{
		}
	}
	
	/**
	 * Gets the sub features of a venue.
	 * 
	 * @return the sub features as a list
	 */
	public ArrayList<VenueSubFeature> getSubFeatures()
	{
		// Returns the live list, not a copy, so changes made through it alter this item.
		return subFeatures;
	}
	
	/**
	 * Sets the sub features of a venue.
	 * 
	 * @param the sub features as a list
	 */
	public void setSubFeatures(ArrayList<VenueSubFeature> subFeatures)
	{
		// Stores the given list by reference. Null is accepted and is then returned by
		// getSubFeatures.
		this.subFeatures = subFeatures;
	}

	/**
	 * Gets the about text of a venue.
	 * 
	 * @return the about text
	 */
	public String getAbout()
	{
		return about;
	}
	
	/**
	 * Sets the about text of a venue.
	 * 
	 * @param the about text
	 */
	public void setAbout(String about)
	{
		this.about = about;
	}
	
	/**
	 * Gets the city of a venue.
	 * 
	 * @return the city
	 */
	public String getCity()
	{
		return city;
	}

	/**
	 * Sets the city of a venue.
	 * 
	 * @param the city
	 */
	public void setCity(String city)
	{
		this.city = city;
	}

	/**
	 * Gets the country of a venue.
	 * 
	 * @return the country 
	 */
	public String getCountry()
	{
		return country;
	}

	/**
	 * Sets the country of a venue.
	 * 
	 * @param the country
	 */
	public void setCountry(String country)
	{
		this.country = country;
	}

	/**
	 * Gets the county of a venue.
	 * 
	 * @return the county 
	 */
	public String getCounty()
	{
		return county;
	}

	/**
	 * Sets the county of a venue.
	 * 
	 * @param the county
	 */
	public void setCounty(String county)
	{
		this.county = county;
	}

	/**
	 * Gets the display address of a venue.
	 * 
	 * @return the display address
	 */
	public String getDisplayAddress()
	{
		return displayAddress;
	}

	/**
	 * Sets the display address of a venue.
	 * 
	 * @param the display address
	 */
	public void setDisplayAddress(String displayAddress)
	{
		this.displayAddress = displayAddress;
	}

	/**
	 * Gets the email of a venue.
	 * 
	 * @return the email
	 */
	public String getEmail()
	{
		return email;
	}

	/**
	 * Sets the email of a venue.
	 * 
	 * @param the email
	 */
	public void setEmail(String email)
	{
		this.email = email;
	}

	/**
	 * Gets the fax of a venue.
	 * 
	 * @return the fax
	 */
	public String getFax()
	{
		return fax;
	}

	/**
	 * Sets the fax of a venue.
	 * 
	 * @param the fax
	 */
	public void setFax(String fax)
	{
		this.fax = fax;
	}	

	/**
	 * Gets the id of a venue.
	 * 
	 * @return the id
	 */
	public String getId()
	{
		return id;
	}

	/**
	 * Sets the id of a venue.
	 * 
	 * @param the id
	 */
	public void setId(String id)
	{
		this.id = id;
	}

	/**
	 * Gets the latitude of a venue.
	 * 
	 * @return the latitude
	 */
	public Double getLatitude()
	{
		return latitude;
	}

	/**
	 * Sets the latitude of a venue.
	 * 
	 * @param the latitude
	 */
	public void setLatitude(Double latitude)
	{
		this.latitude = latitude;
	}

	/**
	 * Gets the logo url text of a venue.
	 * 
	 * @return the logo url
	 */
	public String getLogoURL()
	{
		return logoURL;
	}

	/**
	 * Sets the logo url text of a venue.
	 * 
	 * @param the logo url
	 */
	public void setLogoURL(String logoURL)
	{
		this.logoURL = logoURL;
	}

	/**
	 * Gets the longitude of a venue.
	 * 
	 * @return the longitude
	 */
	public Double getLongitude()
	{
		return longitude;
	}

	/**
	 * Sets the longitude of a venue.
	 * 
	 * @param the longitude
	 */
	public void setLongitude(Double longitude)
	{
		this.longitude = longitude;
	}	
	
	/**
	 * Gets the name of a venue.
	 * 
	 * @return the name
	 */
	public String getName()
	{
		return name;
	}

	/**
	 * Sets the name of a venue.
	 * 
	 * @param the name
	 */
	public void setName(String name)
	{
		this.name = name;
	}	
	
	/**
	 * Gets the opening hours of a venue.
	 * 
	 * @return the opening hours
	 */
	public String getOpeningHours()
	{
		return openingHours;
	}

	/**
	 * Sets the opening hours of a venue.
	 * 
	 * @param the opening hours
	 */
	public void setOpeningHours(String openingHours)
	{
		this.openingHours = openingHours;
	}
	
	/**
	 * Gets the phone number of a venue.
	 * 
	 * @return the phone number
	 */
	public String getPhone()
	{
		return phone;
	}

	/**
	 * Sets the phone number of a venue.
	 * 
	 * @param the phone number
	 */
	public void setPhone(String phone)
	{
		this.phone = phone;
	}	

	/**
	 * Gets the post code of a venue.
	 * 
	 * @return the post code
	 */
	public String getPostCode()
	{
		return postCode;
	}

	/**
	 * Sets the post code of a venue.
	 * 
	 * @param the post code
	 */
	public void setPostCode(String postCode)
	{
		this.postCode = postCode;
	}

	/**
	 * Gets the room booking name of a venue.
	 * 
	 * @return the room booking name
	 */
	public String getRoomBookingName()
	{
		return roomBookingName;
	}

	/**
	 * Sets the room booking name of a venue.
	 * 
	 * @param the room booking name
	 */
	public void setRoomBookingName(String roomBookingName)
	{
		this.roomBookingName = roomBookingName;
	}

	/**
	 * Gets the room booking url of a venue.
	 * 
	 * @return the room booking url
	 */
	public String getRoomBookingUrl()
	{
		return roomBookingUrl;
	}

	/**
	 * Sets the room booking url of a venue.
	 * 
	 * @param the room booking url
	 */
	public void setRoomBookingUrl(String roomBookingUrl)
	{
		this.roomBookingUrl = roomBookingUrl;
	}
	
	/**
	 * Gets the street of a venue.
	 * 
	 * @return the street
	 */
	public String getStreet()
	{
		return street;
	}

	/**
	 * Sets the street of a venue.
	 * 
	 * @param the street
	 */
	public void setStreet(String street)
	{
		this.street = street;
	}	
	
	/**
	 * Gets the table booking name of a venue.
	 * 
	 * @return the table booking name
	 */
	public String getTableBookingName()
	{
		return tableBookingName;
	}

	/**
	 * Sets the table booking name of a venue.
	 * 
	 * @param the table booking name
	 */
	public void setTableBookingName(String tableBookingName)
	{
		this.tableBookingName = tableBookingName;
	}
	
	/**
	 * Gets the table booking url of a venue.
	 * 
	 * @return the table booking url
	 */
	public String getTableBookingUrl()
	{
		return tableBookingUrl;
	}

	/**
	 * Sets the table booking url of a venue.
	 * 
	 * @param the table booking url
	 */
	public void setTableBookingUrl(String tableBookingUrl)
	{
		this.tableBookingUrl = tableBookingUrl;
	}
	
	/**
	 * Gets the web site of a venue.
	 * 
	 * @return the web site
	 */
	public String getWebSite()
	{
		return webSite;
	}

	/**
	 * Sets the web site of a venue.
	 * 
	 * @param the web site
	 */
	public void setWebSite(String webSite)
	{
		this.webSite = webSite;
	}
}
