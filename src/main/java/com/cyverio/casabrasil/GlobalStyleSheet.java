package com.cyverio.casabrasil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the colour values of one style sheet as the strings found in the JSON. Nothing here checks
 * or parses their format, so callers that draw with them must do that and must handle null.
 */
public class GlobalStyleSheet{
	private String altBackgroundColour;
	private String altButtonColour;
	private String altButtonTextColour;
	private String altDescriptionTextColour;
	private String altTitleTextColour;
	private String buttonColour;
	private String buttonTextColour;
	private String descriptionTextColour;
	private String listBackgroundColour;
	private String listEvenBackgroundColour;
	private String listEvenItemDescriptionColour;
	private String listEvenItemTitleColour;
	private String listOddBackgroundColour;
	private String listOddItemDescriptionColour;
	private String listOddItemTitleColour;
	private String listSeparatorColour;
	private String mainBackgroundColour;
	private String pageIndicatorColour;
	private String textBoxBackgroundColour;
	private String textBoxBorderColour;
	private String textBoxTextColour;
	private String titleTextColour;
	
	/**
	 * The JSONException from getString on an absent key is caught here, so this constructor never
	 * throws it. A null styleSheet still throws NullPointerException, since only JSONException is
	 * caught.
	 */
	public GlobalStyleSheet(JSONObject styleSheet){
		try{
			// The keys are read in this fixed order, and the first missing one stops the rest.
			// Example: if only "ButtonColour" is absent, the five Alt fields above it are set and
			// the seventeen from buttonColour on stay null. Reordering these lines changes which
			// fields survive a partial sheet.
			altBackgroundColour = styleSheet.getString("AltBackgroundColour");
			altButtonColour = styleSheet.getString("AltButtonColour");
			altButtonTextColour = styleSheet.getString("AltButtonTextColour");
			altDescriptionTextColour = styleSheet.getString("AltDescriptionTextColour");
			altTitleTextColour = styleSheet.getString("AltTitleTextColour");
			buttonColour = styleSheet.getString("ButtonColour");
			buttonTextColour = styleSheet.getString("ButtonTextColour");			
			descriptionTextColour = styleSheet.getString("DescriptionTextColour");
			listBackgroundColour = styleSheet.getString("ListBackgroundColour");
			listEvenBackgroundColour = styleSheet.getString("ListEvenBackgroundColour");
			listEvenItemDescriptionColour = styleSheet.getString("ListEvenItemDescriptionColour");
			listEvenItemTitleColour = styleSheet.getString("ListEvenItemTitleColour");
			listOddBackgroundColour = styleSheet.getString("ListOddBackgroundColour");
			listOddItemDescriptionColour = styleSheet.getString("ListOddItemDescriptionColour");
			listOddItemTitleColour = styleSheet.getString("ListOddItemTitleColour");
			listSeparatorColour = styleSheet.getString("ListSeparatorColour");
			mainBackgroundColour = styleSheet.getString("MainBackgroundColour");
			pageIndicatorColour = styleSheet.getString("PageIndicatorColour");
			textBoxBackgroundColour = styleSheet.getString("TextBoxBackgroundColour");
			textBoxBorderColour = styleSheet.getString("TextBoxBorderColour");
			textBoxTextColour = styleSheet.getString("TextBoxTextColour");
			titleTextColour = styleSheet.getString("TitleTextColour");
		}catch(JSONException e){
			//A missing key leaves it and the later fields null
		}
	}

	/**
	 * @return the altBackgroundColour
	 */
	public String getAltBackgroundColour() {
		// Like every getter here, this returns null when its key, or any key read before it, was
		// missing.
		return altBackgroundColour;
	}

	/**
	 * @param altBackgroundColour the altBackgroundColour to set
	 */
	public void setAltBackgroundColour(String altBackgroundColour) {
		// Setters accept any value, including null, and do no format check. A value set here
		// replaces whatever the constructor read.
		this.altBackgroundColour = altBackgroundColour;
	}

	/**
	 * @return the altButtonColour
	 */
	public String getAltButtonColour() {
		return altButtonColour;
	}

	/**
	 * @param altButtonColour the altButtonColour to set
	 */
	public void setAltButtonColour(String altButtonColour) {
		this.altButtonColour = altButtonColour;
	}

	/**
	 * @return the altButtonTextColour
	 */
	public String getAltButtonTextColour() {
		return altButtonTextColour;
	}

	/**
	 * @param altButtonTextColour the altButtonTextColour to set
	 */
	public void setAltButtonTextColour(String altButtonTextColour) {
		this.altButtonTextColour = altButtonTextColour;
	}

	/**
	 * @return the altDescriptionTextColour
	 */
	public String getAltDescriptionTextColour() {
		return altDescriptionTextColour;
	}

	/**
	 * @param altDescriptionTextColour the altDescriptionTextColour to set
	 */
	public void setAltDescriptionTextColour(String altDescriptionTextColour) {
		this.altDescriptionTextColour = altDescriptionTextColour;
	}

	/**
	 * @return the altTitleTextColour
	 */
	public String getAltTitleTextColour() {
		return altTitleTextColour;
	}

	/**
	 * @param altTitleTextColour the altTitleTextColour to set
	 */
	public void setAltTitleTextColour(String altTitleTextColour) {
		this.altTitleTextColour = altTitleTextColour;
	}

	/**
	 * @return the buttonColour
	 */
	public String getButtonColour() {
		return buttonColour;
	}

	/**
	 * @param buttonColour the buttonColour to set
	 */
	public void setButtonColour(String buttonColour) {
		this.buttonColour = buttonColour;
	}

	/**
	 * @return the buttonTextColour
	 */
	public String getButtonTextColour() {
		return buttonTextColour;
	}

	/**
	 * @param buttonTextColour the buttonTextColour to set
	 */
	public void setButtonTextColour(String buttonTextColour) {
		this.buttonTextColour = buttonTextColour;
	}

	/**
	 * @return the descriptionTextColour
	 */
	public String getDescriptionTextColour() {
		return descriptionTextColour;
	}

	/**
	 * @param descriptionTextColour the descriptionTextColour to set
	 */
	public void setDescriptionTextColour(String descriptionTextColour) {
		this.descriptionTextColour = descriptionTextColour;
	}

	/**
	 * @return the listBackgroundColour
	 */
	public String getListBackgroundColour() {
		return listBackgroundColour;
	}

	/**
	 * @param listBackgroundColour the listBackgroundColour to set
	 */
	public void setListBackgroundColour(String listBackgroundColour) {
		this.listBackgroundColour = listBackgroundColour;
	}

	/**
	 * @return the listEvenBackgroundColour
	 */
	public String getListEvenBackgroundColour() {
		return listEvenBackgroundColour;
	}

	/**
	 * @param listEvenBackgroundColour the listEvenBackgroundColour to set
	 */
	public void setListEvenBackgroundColour(String listEvenBackgroundColour) {
		this.listEvenBackgroundColour = listEvenBackgroundColour;
	}

	/**
	 * @return the listEvenItemDescriptionColour
	 */
	public String getListEvenItemDescriptionColour() {
		return listEvenItemDescriptionColour;
	}

	/**
	 * @param listEvenItemDescriptionColour the listEvenItemDescriptionColour to set
	 */
	public void setListEvenItemDescriptionColour(
			String listEvenItemDescriptionColour) {
		this.listEvenItemDescriptionColour = listEvenItemDescriptionColour;
	}

	/**
	 * @return the listEvenItemTitleColour
	 */
	public String getListEvenItemTitleColour() {
		return listEvenItemTitleColour;
	}

	/**
	 * @param listEvenItemTitleColour the listEvenItemTitleColour to set
	 */
	public void setListEvenItemTitleColour(String listEvenItemTitleColour) {
		this.listEvenItemTitleColour = listEvenItemTitleColour;
	}

	/**
	 * @return the listOddBackgroundColour
	 */
	public String getListOddBackgroundColour() {
		return listOddBackgroundColour;
	}

	/**
	 * @param listOddBackgroundColour the listOddBackgroundColour to set
	 */
	public void setListOddBackgroundColour(String listOddBackgroundColour) {
		this.listOddBackgroundColour = listOddBackgroundColour;
	}

	/**
	 * @return the listOddItemDescriptionColour
	 */
	public String getListOddItemDescriptionColour() {
		return listOddItemDescriptionColour;
	}

	/**
	 * @param listOddItemDescriptionColour the listOddItemDescriptionColour to set
	 */
	public void setListOddItemDescriptionColour(String listOddItemDescriptionColour) {
		this.listOddItemDescriptionColour = listOddItemDescriptionColour;
	}

	/**
	 * @return the listOddItemTitleColour
	 */
	public String getListOddItemTitleColour() {
		return listOddItemTitleColour;
	}

	/**
	 * @param listOddItemTitleColour the listOddItemTitleColour to set
	 */
	public void setListOddItemTitleColour(String listOddItemTitleColour) {
		this.listOddItemTitleColour = listOddItemTitleColour;
	}

	/**
	 * @return the listSeparatorColour
	 */
	public String getListSeparatorColour() {
		return listSeparatorColour;
	}

	/**
	 * @param listSeparatorColour the listSeparatorColour to set
	 */
	public void setListSeparatorColour(String listSeparatorColour) {
		this.listSeparatorColour = listSeparatorColour;
	}

	/**
	 * @return the mainBackgroundColour
	 */
	public String getMainBackgroundColour() {
		return mainBackgroundColour;
	}

	/**
	 * @param mainBackgroundColour the mainBackgroundColour to set
	 */
	public void setMainBackgroundColour(String mainBackgroundColour) {
		this.mainBackgroundColour = mainBackgroundColour;
	}

	/**
	 * @return the pageIndicatorColour
	 */
	public String getPageIndicatorColour() {
		return pageIndicatorColour;
	}

	/**
	 * @param pageIndicatorColour the pageIndicatorColour to set
	 */
	public void setPageIndicatorColour(String pageIndicatorColour) {
		this.pageIndicatorColour = pageIndicatorColour;
	}

	/**
	 * @return the textBoxBackgroundColour
	 */
	public String getTextBoxBackgroundColour() {
		return textBoxBackgroundColour;
	}

	/**
	 * @param textBoxBackgroundColour the textBoxBackgroundColour to set
	 */
	public void setTextBoxBackgroundColour(String textBoxBackgroundColour) {
		this.textBoxBackgroundColour = textBoxBackgroundColour;
	}

	/**
	 * @return the textBoxBorderColour
	 */
	public String getTextBoxBorderColour() {
		return textBoxBorderColour;
	}

	/**
	 * @param textBoxBorderColour the textBoxBorderColour to set
	 */
	public void setTextBoxBorderColour(String textBoxBorderColour) {
		this.textBoxBorderColour = textBoxBorderColour;
	}

	/**
	 * @return the textBoxTextColour
	 */
	public String getTextBoxTextColour() {
		return textBoxTextColour;
	}

	/**
	 * @param textBoxTextColour the textBoxTextColour to set
	 */
	public void setTextBoxTextColour(String textBoxTextColour) {
		this.textBoxTextColour = textBoxTextColour;
	}

	/**
	 * @return the titleTextColour
	 */
	public String getTitleTextColour() {
		return titleTextColour;
	}

	/**
	 * @param titleTextColour the titleTextColour to set
	 */
	public void setTitleTextColour(String titleTextColour) {
		this.titleTextColour = titleTextColour;
	}
	
	
}
