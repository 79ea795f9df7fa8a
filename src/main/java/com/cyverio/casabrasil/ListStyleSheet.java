/*
 * Holds twelve colour strings for list screens, read from a JSON object by fixed key names. The
 * constructor reads each key in turn; the getters and setters then read or replace single values
 * with no checks. Values are kept as the strings given, so turning them into colours is left to
 * the caller. Keys and fields pair one to one, with each key the field name starting with a
 * capital letter, such as "BackgroundColour" for backgroundColour.
 */
package com.cyverio.casabrasil;

import org.json.JSONException;
import org.json.JSONObject;

public class ListStyleSheet {
	private String backgroundColour;
	private String categoryHeaderBackgroundColour;
	private String categoryHeaderTitleTextColour;
	private String listEvenBackgroundColour;
	private String listEvenItemDescriptionTextColour;
	private String listEvenItemTitleTextColour;
	private String listOddBackgroundColour;
	private String listOddItemDescriptionTextColour;
	private String listOddItemTitleTextColour;
	private String listSeparatorColour;
	private String tabHeadingColourSelected;
	private String tabHeadingColourUnselected;
	
	/**
	 * Keys are read in the order listed, and getString throws JSONException for a missing key.
	 * Fields read before that key keep their values, and the rest stay null: if
	 * "ListEvenBackgroundColour" is missing, the first three are set and the other nine are null.
	 */
	public ListStyleSheet(JSONObject styleSheet) {
		// The catch below ends the constructor quietly, so a partly filled object is returned
		// instead of an error; callers may get null from any getter.
		try {
			backgroundColour = styleSheet.getString("BackgroundColour");
			categoryHeaderBackgroundColour = styleSheet.getString("CategoryHeaderBackgroundColour");
			categoryHeaderTitleTextColour = styleSheet.getString("CategoryHeaderTitleTextColour");
			listEvenBackgroundColour = styleSheet.getString("ListEvenBackgroundColour");
			listEvenItemDescriptionTextColour = styleSheet.getString("ListEvenItemDescriptionTextColour");
			listEvenItemTitleTextColour = styleSheet.getString("ListEvenItemTitleTextColour");
			listOddBackgroundColour = styleSheet.getString("ListOddBackgroundColour");
			listOddItemDescriptionTextColour = styleSheet.getString("ListOddItemDescriptionTextColour");
			listOddItemTitleTextColour = styleSheet.getString("ListOddItemTitleTextColour");
			listSeparatorColour = styleSheet.getString("ListSeparatorColour");
			tabHeadingColourSelected = styleSheet.getString("TabHeadingColourSelected");
			tabHeadingColourUnselected = styleSheet.getString("TabHeadingColourUnselected");
		} catch (JSONException e) {}
		
	}
	
	/**
	 * Returns the stored string or null, as the constructor left it or a setter last set it.
	 */
	public String getBackgroundColour() {
		return backgroundColour;
	}

	/**
	 * Stores the value as given, null included; nothing is parsed or checked.
	 */
	public void setBackgroundColour(String backgroundColour) {
		this.backgroundColour = backgroundColour;
	}

	public String getCategoryHeaderBackgroundColour() {
		return categoryHeaderBackgroundColour;
	}

	public void setCategoryHeaderBackgroundColour(
			String categoryHeaderBackgroundColour) {
		this.categoryHeaderBackgroundColour = categoryHeaderBackgroundColour;
	}

	public String getCategoryHeaderTitleTextColour() {
		return categoryHeaderTitleTextColour;
	}

	public void setCategoryHeaderTitleTextColour(
			String categoryHeaderTitleTextColour) {
		this.categoryHeaderTitleTextColour = categoryHeaderTitleTextColour;
	}

	public String getListEvenBackgroundColour() {
		return listEvenBackgroundColour;
	}

	public void setListEvenBackgroundColour(String listEvenBackgroundColour) {
		this.listEvenBackgroundColour = listEvenBackgroundColour;
	}

	public String getListEvenItemDescriptionTextColour() {
		return listEvenItemDescriptionTextColour;
	}

	public void setListEvenItemDescriptionTextColour(
			String listEvenItemDescriptionTextColour) {
		this.listEvenItemDescriptionTextColour = listEvenItemDescriptionTextColour;
	}

	public String getListEvenItemTitleTextColour() {
		return listEvenItemTitleTextColour;
	}

	public void setListEvenItemTitleTextColour(String listEvenItemTitleTextColour) {
		this.listEvenItemTitleTextColour = listEvenItemTitleTextColour;
	}

	public String getListOddBackgroundColour() {
		return listOddBackgroundColour;
	}

	public void setListOddBackgroundColour(String listOddBackgroundColour) {
		this.listOddBackgroundColour = listOddBackgroundColour;
	}

	public String getListOddItemDescriptionTextColour() {
		return listOddItemDescriptionTextColour;
	}

	public void setListOddItemDescriptionTextColour(
			String listOddItemDescriptionTextColour) {
		this.listOddItemDescriptionTextColour = listOddItemDescriptionTextColour;
	}

	public String getListOddItemTitleTextColour() {
		return listOddItemTitleTextColour;
	}

	public void setListOddItemTitleTextColour(String listOddItemTitleTextColour) {
		this.listOddItemTitleTextColour = listOddItemTitleTextColour;
	}

	public String getListSeparatorColour() {
		return listSeparatorColour;
	}

	public void setListSeparatorColour(String listSeparatorColour) {
		this.listSeparatorColour = listSeparatorColour;
	}

	public String getTabHeadingColourSelected() {
		return tabHeadingColourSelected;
	}

	public void setTabHeadingColourSelected(String tabHeadingColourSelected) {
		this.tabHeadingColourSelected = tabHeadingColourSelected;
	}

	public String getTabHeadingColourUnselected() {
		return tabHeadingColourUnselected;
	}

	public void setTabHeadingColourUnselected(String tabHeadingColourUnselected) {
		this.tabHeadingColourUnselected = tabHeadingColourUnselected;
	}



}
