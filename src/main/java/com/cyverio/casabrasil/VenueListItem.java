package com.cyverio.casabrasil;

import org.json.JSONException;
import org.json.JSONObject;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Data for one row of the venue list and one marker of the venues map. It is Parcelable so the
 * list can be handed to the list fragment in a Bundle under "items". A venue with no coordinates
 * keeps null latitude and longitude and is left off the map.
 */
public class VenueListItem implements Parcelable {

	private String displayAddress;
	private boolean hasThumbnail;
	private String id;
	private Double latitude;
	private Double longitude;
	private String name;
	private String thumbnail;

	public VenueListItem(JSONObject venueListItem) {
		// Keys are read in this order. The first missing or mistyped key stops parsing, and that
		// field and every later one keep their default null or false.
		try {
			displayAddress = venueListItem.getString("DisplayAddress");
			hasThumbnail = venueListItem.getBoolean("HasThumbnail");
			id = venueListItem.getString("Id");
			name = venueListItem.getString("Name");
			thumbnail = venueListItem.getString("Thumbnail");
			latitude = venueListItem.getDouble("Latitude");
			longitude = venueListItem.getDouble("Longitude");
		} catch (JSONException e) { }
	}

	private VenueListItem(Parcel in) {
		displayAddress = in.readString();
		hasThumbnail = in.readInt() == 1;
		id = in.readString();
		latitude = (Double)in.readValue(null);
		longitude = (Double)in.readValue(null);
		name = in.readString();
		thumbnail = in.readString();
	}

	public String getDisplayAddress() {
		return displayAddress;
	}

	public boolean getHasThumbnail() {
		return hasThumbnail;
	}

	public String getId() {
		return id;
	}

	public Double getLatitude() {
		return latitude;
	}

	public Double getLongitude() {
		return longitude;
	}

	public String getName() {
		return name;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(displayAddress);
		dest.writeInt(hasThumbnail ? 1 : 0);
		dest.writeString(id);
		dest.writeValue(latitude);
		dest.writeValue(longitude);
		dest.writeString(name);
		dest.writeString(thumbnail);
	}

	public static final Parcelable.Creator<VenueListItem> CREATOR = new Parcelable.Creator<VenueListItem>() {
		public VenueListItem createFromParcel(Parcel in) {
			return new VenueListItem(in);
		}

		public VenueListItem[] newArray(int size) {
			return new VenueListItem[size];
		}
	};
}
