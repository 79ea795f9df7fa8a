/*
 * Wraps LocationManager to hand one result per getLocation call to a LocationResult callback: the
 * first fix from the chosen provider, or null. getLocation registers locationListener and starts a
 * 6 second Timer, and whichever of onLocationChanged or LocationCancel acts first removes the
 * listener. fixDelivered stops a timeout that was already queued from also reporting null after a
 * fix. The timeout's work goes through the caller's Handler, so it runs on that handler's thread.
 */
package com.cyverio.casabrasil;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Requests a single location fix, coarse or from GPS alone, and gives up with a null result after
 * 6 seconds.
 */
public class GetCurrentLocation {
	
	boolean gps_enabled=false;
	boolean network_enabled=false;
	
	Timer timer;
	LocationManager lm;
	LocationResult locationResult;
	Handler handler;
	/**
	 * Reset on each getLocation call and set by the listener when a fix arrives; the queued
	 * timeout checks it so it cannot overwrite a real answer with null.
	 */
	boolean fixDelivered;
	
    public boolean getLocation(Context context, LocationResult result, Handler handler, boolean gpsOnly) {
        //I use LocationResult callback class to pass location value from GetCurrentLocation to user code.
    	this.handler = handler;
    	locationResult=result;
    	fixDelivered = false;
        // The manager is fetched once and reused by later calls on the same instance.
        if(lm==null)
            lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean status = false;
        
	        Criteria criteria = new Criteria();
	        criteria.setAccuracy(Criteria.ACCURACY_COARSE);
	        // With gpsOnly, GPS is used only when it is enabled, otherwise the result is null.
	        // Without it, the best enabled provider that matches coarse accuracy is chosen.
	        String bestProvider = gpsOnly ? (lm.isProviderEnabled(LocationManager.GPS_PROVIDER) ? LocationManager.GPS_PROVIDER : null) : lm.getBestProvider(criteria,true);
	        if(bestProvider != null) {
	        	// A minimum time and distance of zero ask for updates as soon as they are
	        	// available; only the first one is used.
	        	lm.requestLocationUpdates(bestProvider, 0, 0, locationListener);
		        timer=new Timer();
		        timer.schedule(new LocationCancel(), 6000);
		        status = true;
	        } else { // If no location providers are available.
	        	// With no provider, null is delivered at once on the caller's thread and
	        	// getLocation returns false.
	        	locationResult.gotLocation(null);
	        }
        return status;
    }
    
    private void HandleMessage(String description, boolean isWarning){
    	Message msg = Message.obtain();
		msg.setTarget(handler);
		Bundle bundle = new Bundle();
		bundle.putString("message", description);
		bundle.putBoolean("iswarning", isWarning);
		msg.setData(bundle);
		msg.sendToTarget();
	}
    
    class LocationCancel extends TimerTask {
    	public void run() {
    		// A TimerTask runs on the Timer's own thread, so the cleanup and the callback are
    		// posted to handler.
    		handler.post(new Runnable() {
    			public void run() {
    				// A fix that came while this was queued is the answer, not the timeout.
    				if (fixDelivered) return;
    		        lm.removeUpdates(locationListener);
    		        locationResult.gotLocation(null);
    			}
    		});
        }
    }
    
    LocationListener locationListener = new LocationListener() {
        public void onLocationChanged(Location location) {
            // Cancelling the timer stops a timeout that has not fired yet; one already posted to
            // handler is caught by fixDelivered.
            timer.cancel();
            fixDelivered = true;
            locationResult.gotLocation(location);
            lm.removeUpdates(this);
        }
        public void onProviderDisabled(String provider) {}
		public void onProviderEnabled(String provider) {}
		public void onStatusChanged(String provider, int status, Bundle extras) {}
    };
 
    public static abstract class LocationResult{
        public abstract void gotLocation(Location location);
    }
}
