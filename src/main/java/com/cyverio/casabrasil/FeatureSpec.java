/*
 * Holds the seven values describing one feature entry: ids, icon name, title, numeric type, URL
 * and style sheet. All are set together in the constructor and exposed through getters and
 * setters.
 */
package com.cyverio.casabrasil;

public class FeatureSpec {

	String uuid;
	String iconName;
	String title;
	int type;
	String featureInstanceId;
	String url;
	StyleSheet styleSheet;

	/**
	 * Stores each argument as given, with no checks. Fields are package-private, so classes in
	 * this package can also read and write them directly.
	 */
	public FeatureSpec(String uuid, String iconName,
			String title, int type, String featureInstanceId, String url, StyleSheet styleSheet) {

		this.uuid = uuid;
		this.iconName = iconName;
		this.title = title;
		this.type = type;
		this.featureInstanceId = featureInstanceId;
		this.url = url;
		this.styleSheet = styleSheet;
	}

	public String getIconName() {
		return iconName;
	}
	public void setIconName(String iconName) {
		this.iconName = iconName;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getFeatureInstanceId() {
		return featureInstanceId;
	}
	public void setFeatureInstanceId(String featureInstanceId) {
		this.featureInstanceId = featureInstanceId;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}

	public StyleSheet getStyleSheet() {
		return styleSheet;
	}

	public void setStyleSheet(StyleSheet styleSheet) {
		this.styleSheet = styleSheet;
	}
	public String getUuid() {
		return uuid;
	}
	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
}
