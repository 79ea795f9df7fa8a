package com.cyverio.casabrasil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Colours outside the global style sheet. Only the top bar's button text colour is used.
 */
public class AuxStyleSheet {

	private String topBarButtonTextColour;

	public AuxStyleSheet(JSONObject auxStyle) throws JSONException {
		this.topBarButtonTextColour = auxStyle.getString("TopBarButtonTextColour");
	}

	public String getTopBarButtonTextColour() {
		return topBarButtonTextColour;
	}
}
