package com.cyverio.casabrasil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VenuePreferences 
{
	private boolean useVenuePreference;
	private ArrayList<VenuePreferenceOptions> venuePreferenceOptions;
	private String venuePreferencesHash;
	
	/**
	 * Parsing errors propagate, unlike in VenueDetailsItem. A missing or non-boolean
	 * UseVenuePreference, or an option entry that is not an object, throws JSONException and no
	 * instance is created.
	 */
	public VenuePreferences(JSONObject Obj) throws JSONException
	{
		this.useVenuePreference = Obj.getBoolean("UseVenuePreference");
		this.venuePreferenceOptions = new ArrayList<VenuePreferenceOptions>();
		// isNull is true for both a missing key and an explicit JSON null, so either gives an
		// empty option list.
		if (!Obj.isNull("VenuePreferenceOptions")) 
		{	
			JSONArray j = Obj.getJSONArray("VenuePreferenceOptions");

			if (j != null)
			{
				for (int i = 0; i < j.length(); i++)
				{
					this.venuePreferenceOptions.add(new VenuePreferenceOptions(j.getJSONObject(i)));
				}				
			}
		}
		
		// The hash is not read from the JSON; it changes only through setVenuePreferencesHash.
		this.venuePreferencesHash = "";
	}

	/**
	 * Gets whether venue preference is used.
	 * 
	 * @return true if venue preference is used
	 */
	public boolean getUseVenuePreference()
	{
		return useVenuePreference;
	}

	/**
	 * Sets whether venue preference is used.
	 * 
	 * @param true if venue preference is used
	 */
	public void setUseVenuePreference(boolean useVenuePreference)
	{
		this.useVenuePreference = useVenuePreference;
	}

	public ArrayList<VenuePreferenceOptions> getVenuePreferenceOptions()
	{
		return venuePreferenceOptions;
	}

	public void setVenuePreferenceOptions(
			ArrayList<VenuePreferenceOptions> venuePreferenceOptions)
	{
		this.venuePreferenceOptions = venuePreferenceOptions;
	}

	/**
	 * Gets venue preference hash.
	 * 
	 * @return the venue prefs hash as a string
	 */
	public String getVenuePreferencesHash()
	{
		return venuePreferencesHash;
	}

	/**
	 * Sets venue preference hash.
	 * 
	 * @param the venue pref hash to set
	 */
	public void setVenuePreferencesHash(String venuePreferencesHash)
	{
		this.venuePreferencesHash = venuePreferencesHash;
	}
}
