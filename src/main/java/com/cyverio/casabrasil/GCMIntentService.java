/*
 * Handles push messaging callbacks. A new registration id is stored in AppProperties and sent to
 * the server on a background task, and each incoming message becomes a system notification that
 * reopens MainActivity with the message text and PID as extras. An empty registration id, or an
 * exception while registering, is reported through GorillaServices and the device is marked as not
 * registered on the server.
 */
package com.cyverio.casabrasil;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;

public class GCMIntentService extends GCMBaseIntentService {
	
	/**
	 * Set in onRegistered before UpdateGCMRegistrationIdAsync starts; that task reads it.
	 */
	Context mContext;
	
    public GCMIntentService() {
        super("YOUR_GCM_SENDER_ID");
    }

    @Override
    protected void onRegistered(Context context, String registrationId) {
    	try {
	    	mContext = context;
	    	// A null or empty id counts as a failed registration and is not stored.
	    	if(registrationId != null && registrationId.length() > 0) {
	    		AppProperties.GCM_REGISTRATION_ID = registrationId;
	    		new UpdateGCMRegistrationIdAsync().execute();
	    	} else {
	    		String dataString = "DEVICE DETAILS: " + Utils.getDeviceData(context) + 
	 				   ", Class: GCMIntentService, Function: onRegistered";
	    		GorillaServices.sLogAppError(context, "Registration returned as Empty String", dataString);
	            GCMRegistrar.setRegisteredOnServer(context, false);
	    	}
    	} catch(Exception e) {
	    		String dataString = "DEVICE DETAILS: " + Utils.getDeviceData(context) + 
		 				   		", Class: GCMIntentService, Function: onRegistered, StackTrace: " + Utils.getStackTraceString(e);
	    		GorillaServices.sLogAppError(context, "Error In GCM onRegistered", dataString);
	            // Clears the registered-on-server flag, so a later isRegisteredOnServer check
	            // reports false.
	            GCMRegistrar.setRegisteredOnServer(context, false);
    	}
    }

	@Override
    protected void onUnregistered(Context context, String registrationId) {
    }

	@Override
    protected void onMessage(Context context, Intent intent) {
		// Expects the push intent to carry extras; a missing key comes back as null and is passed
		// on as null.
		String message = intent.getExtras().getString("message");
    	String PID = intent.getExtras().getString("PID");
        generateNotification(context, message, PID);
    }

	@Override
    public void onError(Context context, String errorId) {
		String ErrorMessage = "" + errorId;
    }

	@Override
    protected boolean onRecoverableError(Context context, String errorId) {
        return super.onRecoverableError(context, errorId);
    }

    /**
     * Create a notification to inform the user that server has sent a message.
     */
    private static void generateNotification(Context context, String message, String PID) {
        int icon = R.drawable.icon;
        long when = System.currentTimeMillis();

        NotificationManager notificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = new Notification(icon, message, when);

        String title = context.getString(R.string.app_name);

        Intent notificationIntent = new Intent(context, MainActivity.class);
        // set intent so it does not start a new activity
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
        notificationIntent.putExtra("message", message);
        notificationIntent.putExtra("PID", PID);
        
        // Math.random is in [0, 1), so this gives 0 to 100000. For example, 0.423451 * 100000 =
        // 42345.1, which rounds up to 42346. The same number is both the PendingIntent request
        // code and the notification id, so separate messages usually get separate notifications
        // with their own extras.
        int randomNumberForNotificationID = (int) Math.ceil(Math.random()*100000);
        
        PendingIntent intent =
                PendingIntent.getActivity(context, randomNumberForNotificationID, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        notification.setLatestEventInfo(context, title, message, intent);

        notificationManager.notify(randomNumberForNotificationID, notification);
    }
    /**
     * Sends the stored registration id to the server off the main thread.
     */
    private class UpdateGCMRegistrationIdAsync extends AsyncTask<Integer, Integer, Void> {
		@Override
		protected Void doInBackground(Integer... params) {
			GorillaServices.sUpdatePushToken(mContext, AppProperties.GCM_REGISTRATION_ID);
			return null;
		}
    }
}
