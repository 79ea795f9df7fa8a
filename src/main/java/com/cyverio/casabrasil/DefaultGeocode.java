/*
 * Looks up latitude and longitude for a place name on a background thread, adding a UK suffix to
 * the query. It asks the platform Geocoder first. Only if that throws IOException does it fall
 * back to an HTTP request to a web geocoding service. Status text goes to one handler, and the
 * result always goes to a second handler as one Message: what 1 carries "lat" and "lon" doubles,
 * and what 0 means no result.
 */
package com.cyverio.casabrasil;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DefaultGeocode
 {
 	/**
 	 * Replaced on every call and read from the worker thread. A second call made before the first
 	 * thread finishes sends the first call's status messages to the new handler.
 	 */
 	static Handler updateHandler;
 	
 	public static void getGeoCodeFromLocation(final String locationName, final Context context, final Handler handler, final Handler updateHandlerIn)
 	{
 		updateHandler = updateHandlerIn;

 		Thread thread = new Thread()
 		{
 			public void run()
 			{
 				Geocoder gc = new Geocoder(context, Locale.ENGLISH);
 				Double lon = new Double(0);
 				Double lat = new Double(0);
 				
 				try 
 				{
 					// Asks for at most ten matches and uses only the first one.
 					List<Address> list = gc.getFromLocationName(locationName + ",UK", 10);
 					if(list != null && list.size() > 0)
 					{
 						Address address = list.get(0);
 						lon = address.getLongitude();
	 					lat = address.getLatitude();
	 					
	 					if(lon == null || lat == null)
	 						HandleMessage("Location not found, please try again", true);
 					}
 					else
 						HandleMessage("Address not found", true);
 				}
 				catch (IOException e) 
 				{
 					// Geocoder unavailable: fall back to the web geocoding service
 					ArrayList<Double> loc;
 					// This path runs only when the Geocoder threw IOException. An empty or null
 					// result list from the Geocoder does not lead here.
 					try
 					{
 						loc = getGeoCodeFromLocationHttp(locationName + ", UK");
 						// The returned list holds longitude first, then latitude.
 						lon = loc.get(0);
 	 					lat = loc.get(1);
 	 					
 	 					if(lon == null || lat == null)
 	 						HandleMessage("Location not found, please try again", true);
 					}
 					catch(ClientProtocolException e1)
 					{
 						Log.e("default geocode error","Impossible to connect to Geocoder",e);
 						HandleMessage("Connection Unavailable", true);
 					}
 					catch(IOException e1)
 					{
 						Log.e("default geocode error","Impossible to connect to Geocoder",e);
 						HandleMessage("Connection Unavailable", true);
 					}
 					catch(JSONException e1)
 					{
 						Log.e("default geocode error","Impossible to connect to Geocoder",e);
 						HandleMessage("Connection Unavailable", true);
 					}
 				}
 				finally
 				{
 					// The finally block runs on every path, so handler always receives one
 					// message. Success is judged by a nonzero longitude alone. When nothing was
 					// found, lon is still 0, what becomes 0 and another "Address not found" status
 					// is sent, so a failed lookup can post two status messages.
 					Message msg = Message.obtain();
 					msg.setTarget(handler);
 					if(lon != 0)
 					{
 						msg.what = 1;
 						Bundle bundle = new Bundle();
 						bundle.putDouble("lat", lat);
 						bundle.putDouble("lon", lon);
 						msg.setData(bundle);
 					}
 					else 
 					{
 						msg.what = 0;
 						HandleMessage("Address not found", true);
 					}
 					msg.sendToTarget();                		
 				}
 				
 			}
 			
 		};
 		thread.start();	
 	}
 	
 	/**
 	 * Blocks until the whole response body is read, then parses it as JSON and takes the location
 	 * of the first entry in "results". An empty results array makes getJSONObject(0) throw
 	 * JSONException, which reaches the caller.
 	 */
 	public static ArrayList<Double> getGeoCodeFromLocationHttp(String locationName) throws ClientProtocolException,IOException,JSONException
 	{
 		Double lon = new Double(0);
		Double lat = new Double(0);
		HttpGet httpGet = new HttpGet("http://maps.google.com/maps/api/geocode/json?address=" +  URLEncoder.encode(locationName) + "&sensor=false");
		HttpClient client = new DefaultHttpClient();
		StringBuilder stringBuilder = new StringBuilder();

		HttpResponse response = client.execute(httpGet);
		HttpEntity entity = response.getEntity();
		InputStream stream = entity.getContent();
		int b;
		while ((b = stream.read()) != -1) 
		{
			stringBuilder.append((char) b);
		}

		JSONObject jsonObject = new JSONObject(stringBuilder.toString());
		lon = ((JSONArray)jsonObject.get("results")).getJSONObject(0).getJSONObject("geometry").getJSONObject("location").getDouble("lng");
		lat = ((JSONArray)jsonObject.get("results")).getJSONObject(0).getJSONObject("geometry").getJSONObject("location").getDouble("lat");
		
		ArrayList<Double> loc = new ArrayList<Double>();
		loc.add(lon);
		loc.add(lat);
		
		return loc;
 	}
 	
 	/**
 	 * Puts the text under "message" and the flag under "iswarning" and sends them to the shared
 	 * updateHandler. Every call in this class passes true.
 	 */
 	private static void HandleMessage(String description, boolean isWarning)
    {
		Message msg = Message.obtain();
        msg.setTarget(updateHandler);
        Bundle bundle = new Bundle();
        bundle.putString("message", description);
        bundle.putBoolean("iswarning", isWarning);
        msg.setData(bundle);
        msg.sendToTarget();					
    }
 }
