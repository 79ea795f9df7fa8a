/*
 * Builds one style sheet per feature from a single JSON object of feature defaults, each picked by
 * a number passed to Utils.generateStyleSheet. The sheets are kept in thirteen fields, each with a
 * getter and setter. The constructor fills the fields once, and the setters let callers replace a
 * sheet later.
 */
package com.cyverio.casabrasil;

import org.json.JSONException;
import org.json.JSONObject;

public class FeatureDefault {
	

	/**
	 * Each field stays null until its generateStyleSheet call succeeds in the constructor.
	 */
	StyleSheet offersAndRewardsStyleSheet;
	StyleSheet newsStyleSheet;
	StyleSheet eventsStyleSheet; 
	StyleSheet catalogueStyleSheet;
	StyleSheet menuStyleSheet;
	StyleSheet venuesStyleSheet;
	StyleSheet testimonialsStyleSheet;
	StyleSheet feedBackStyleSheet;
	StyleSheet aboutUsStyleSheet;
	StyleSheet galleryStyleSheet;
	StyleSheet loyaltyStyleSheet;
	StyleSheet homePageStyleSheet;
	StyleSheet websiteStyleSheet;
	

	
	/**
	 * Assignments run in the order written, not by number: 2, 3, 4, 6, 5, 10, 13, 12, 7, 11, 9, 1,
	 * 8. A JSONException from any call stops the rest and is swallowed, so earlier sheets are kept
	 * and later ones stay null. For example, a failure at number 5 (menu) leaves venues,
	 * testimonials, feedback, about us, gallery, loyalty, home page and website null, while
	 * offers, news, events and catalogue are set.
	 */
	public FeatureDefault(JSONObject featureDefaults) {

		try {
			offersAndRewardsStyleSheet = Utils.generateStyleSheet(featureDefaults, 2);
			newsStyleSheet = Utils.generateStyleSheet(featureDefaults, 3);
			eventsStyleSheet = Utils.generateStyleSheet(featureDefaults, 4);
			catalogueStyleSheet = Utils.generateStyleSheet(featureDefaults, 6);
			menuStyleSheet = Utils.generateStyleSheet(featureDefaults, 5);
			venuesStyleSheet = Utils.generateStyleSheet(featureDefaults, 10);
			testimonialsStyleSheet = Utils.generateStyleSheet(featureDefaults, 13);
			feedBackStyleSheet = Utils.generateStyleSheet(featureDefaults, 12);
			aboutUsStyleSheet = Utils.generateStyleSheet(featureDefaults, 7);
			galleryStyleSheet = Utils.generateStyleSheet(featureDefaults, 11);
			loyaltyStyleSheet = Utils.generateStyleSheet(featureDefaults, 9);
			homePageStyleSheet = Utils.generateStyleSheet(featureDefaults, 1);
			websiteStyleSheet = Utils.generateStyleSheet(featureDefaults, 8);
		} catch (JSONException e) {
			
		}
	}

	/**
	 * Returns the stored instance, which is null if the constructor stopped before reaching it.
	 */
	public StyleSheet getOffersAndRewardsStyleSheet() {
		return offersAndRewardsStyleSheet;
	}

	public void setOffersAndRewardsStyleSheet(StyleSheet offersAndRewardsStyleSheet) {
		this.offersAndRewardsStyleSheet = offersAndRewardsStyleSheet;
	}

	public StyleSheet getNewsStyleSheet() {
		return newsStyleSheet;
	}

	public void setNewsStyleSheet(StyleSheet newsStyleSheet) {
		this.newsStyleSheet = newsStyleSheet;
	}

	public StyleSheet getEventsStyleSheet() {
		return eventsStyleSheet;
	}

	public void setEventsStyleSheet(StyleSheet eventsStyleSheet) {
		this.eventsStyleSheet = eventsStyleSheet;
	}

	public StyleSheet getCatalogueStyleSheet() {
		return catalogueStyleSheet;
	}

	public void setCatalogueStyleSheet(StyleSheet catalogueStyleSheet) {
		this.catalogueStyleSheet = catalogueStyleSheet;
	}

	public StyleSheet getMenuStyleSheet() {
		return menuStyleSheet;
	}

	public void setMenuStyleSheet(StyleSheet menuStyleSheet) {
		this.menuStyleSheet = menuStyleSheet;
	}

	public StyleSheet getVenuesStyleSheet() {
		return venuesStyleSheet;
	}

	public void setVenuesStyleSheet(StyleSheet venuesStyleSheet) {
		this.venuesStyleSheet = venuesStyleSheet;
	}

	public StyleSheet getTestimonialsStyleSheet() {
		return testimonialsStyleSheet;
	}

	public void setTestimonialsStyleSheet(StyleSheet testimonialsStyleSheet) {
		this.testimonialsStyleSheet = testimonialsStyleSheet;
	}

	public StyleSheet getFeedBackStyleSheet() {
		return feedBackStyleSheet;
	}

	public void setFeedBackStyleSheet(StyleSheet feedBackStyleSheet) {
		this.feedBackStyleSheet = feedBackStyleSheet;
	}

	public StyleSheet getAboutUsStyleSheet() {
		return aboutUsStyleSheet;
	}

	public void setAboutUsStyleSheet(StyleSheet aboutUsStyleSheet) {
		this.aboutUsStyleSheet = aboutUsStyleSheet;
	}

	public StyleSheet getGalleryStyleSheet() {
		return galleryStyleSheet;
	}

	public void setGalleryStyleSheet(StyleSheet galleryStyleSheet) {
		this.galleryStyleSheet = galleryStyleSheet;
	}

	public StyleSheet getLoyaltyStyleSheet() {
		return loyaltyStyleSheet;
	}

	public void setLoyaltyStyleSheet(StyleSheet loyaltyStyleSheet) {
		this.loyaltyStyleSheet = loyaltyStyleSheet;
	}

	public StyleSheet getHomePageStyleSheet() {
		return homePageStyleSheet;
	}

	public void setHomePageStyleSheet(StyleSheet homePageStyleSheet) {
		this.homePageStyleSheet = homePageStyleSheet;
	}

	public StyleSheet getWebsiteStyleSheet() {
		return websiteStyleSheet;
	}

	public void setWebsiteStyleSheet(StyleSheet websiteStyleSheet) {
		this.websiteStyleSheet = websiteStyleSheet;
	}}
