/*
 * Pairs an offer or reward with its redemption configuration, built from either of two JSON
 * shapes.
 */
package com.cyverio.casabrasil;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class OfferAndConfig implements Serializable {

	private OfferReward offerReward;
	
	private OfferConfiguration offerConfiguration;
	
	public OfferAndConfig() { }
	
	/**
	 * When json has an 'Offer' key, it supplies both parts itself; otherwise json is the offer and
	 * the configuration comes from the separate argument. With neither, both fields stay null. A
	 * failing 'OfferConfiguration' lookup leaves only offerReward set.
	 */
	public OfferAndConfig(JSONObject json, JSONObject offerConfiguration, boolean isReward) {
        try {
        	if (json.has("Offer")) {
        		this.offerReward = new OfferReward(json.getJSONObject("Offer"), isReward);
        		this.offerConfiguration = new OfferConfiguration(json.getJSONObject("OfferConfiguration"));
        	}
        	else if (offerConfiguration != null) {
        		this.offerReward = new OfferReward(json, isReward);
        		this.offerConfiguration = new OfferConfiguration(offerConfiguration);
        	}
        } catch (JSONException e) { }
	}
	
	public OfferReward getOfferReward() {
		return offerReward;
	}

	public void setOfferReward(OfferReward offerReward) {
		this.offerReward = offerReward;
	}

	public OfferConfiguration getOfferConfiguration() {
		return offerConfiguration;
	}

	public void setOfferConfiguration(OfferConfiguration offerConfiguration) {
		this.offerConfiguration = offerConfiguration;
	}
	
}
