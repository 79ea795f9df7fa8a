/*
 * Plain holder for a named map point: description, latitude, longitude and an icon URL.
 */
package com.cyverio.casabrasil;

public class Point {

    String mDescription;

    String mName;

    double mLatitude;

    double mLongitude;

    String mIconUrl;
}
