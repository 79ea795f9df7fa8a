/*
 * Reports the device's network state. HaveInternet checks the active network, and GetConnection
 * sorts Wi-Fi from mobile using a GSM signal reading. A PhoneStateListener records that reading
 * and posts a Bundle with a "message" string to a Handler on each change. The signal strength and
 * the Handler are static, so all instances share them. StartSignalListener stores the Handler
 * before registering the listener, so callbacks always have a target.
 */
package com.cyverio.casabrasil;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

public class ConnectivityWorker 
{
	Context 								cxt;
	private TelephonyManager 				telephony;
	private ConnectivityWorker.SignalListener signalListener;
	/**
	 * 99 is the value getGsmSignalStrength reports when strength is unknown. The constructor
	 * resets it to that value until the first reading arrives.
	 */
	private static int 					    currentsignalStrength;
	private static Handler 					settingsHandler;

	enum eConnectionType
	{
		NO_CONNECTION, WIFI, MOBILE_GOOD, MOBILE_BAD
	}

	public ConnectivityWorker(Context cxt) 
	{
		this.cxt = cxt;
		signalListener = new SignalListener();
		currentsignalStrength = 99;
		telephony = (TelephonyManager) cxt.getSystemService(Context.TELEPHONY_SERVICE);
	}


	public void StartSignalListener(Handler serviceHandler)
	{
		settingsHandler = serviceHandler;
		Thread thread = new Thread() {

			public void run() {
				// The second listen call replaces the first and subscribes to signal strengths and
				// service state. Only signal-strength changes are handled.
				telephony.listen(signalListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
				telephony.listen(signalListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS | PhoneStateListener.LISTEN_SERVICE_STATE); 
			}
		};
		thread.start();
	}

	public void StopServiceListener()
	{
		// LISTEN_NONE unregisters the listener from all events.
		telephony.listen(signalListener, PhoneStateListener.LISTEN_NONE);
	}

	/**
	 * @return true if connected and not roaming
	 */
	public  boolean HaveInternet()
	{
		// A connected but roaming network counts as having no internet.
		boolean retVal = false;

		ConnectivityManager cm = (ConnectivityManager)cxt.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

		if(activeNetwork != null && activeNetwork.isConnected())
			retVal = !activeNetwork.isRoaming();

		return retVal;
	}

	public eConnectionType GetConnection()
	{
		ConnectivityManager conMan = (ConnectivityManager)cxt.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getNetworkInfo returns null for a network type the device lacks, and that case is
		// treated as disconnected.
		State mobile = conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) == null ? State.DISCONNECTED : conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
		State wifi = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI) == null ? State.DISCONNECTED : conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();

		// Only a connected Wi-Fi network with HaveInternet true yields WIFI. Every other path,
		// including no connection at all, returns MOBILE_GOOD.
		if(wifi==State.CONNECTED)
		{
			if(HaveInternet())
			{
				return eConnectionType.WIFI;
			}
			else
			{
				return eConnectionType.MOBILE_GOOD;
			}
		}
		else if(mobile==State.CONNECTED)
		{
			if(currentsignalStrength==99)
			{
				return eConnectionType.MOBILE_GOOD;
			}
			else if(currentsignalStrength>=5)
			{
				if(currentsignalStrength>=5 && currentsignalStrength<8)
				{
					return eConnectionType.MOBILE_GOOD;
				}
				else
				{
					if(currentsignalStrength<8 && currentsignalStrength>=32)
					{
						return eConnectionType.MOBILE_GOOD;
					}
					else
					{
						return eConnectionType.MOBILE_GOOD;
					}
				}
			}
			else
			{
				return eConnectionType.MOBILE_GOOD;
			}
		}

		return eConnectionType.MOBILE_GOOD;
	}

	//phone signal state detection
	public class SignalListener extends PhoneStateListener
	{   
		public void onSignalStrengthsChanged(SignalStrength signalStrength) 
		{
			super.onSignalStrengthsChanged(signalStrength);

			// The reading is stored before the handler is notified, so a handler that calls
			// GetConnection sees the new value.
			currentsignalStrength = signalStrength.getGsmSignalStrength();
			HandleMessage("OK");
		}
	};	

	private static void HandleMessage(String description)
	{
		Message msg = Message.obtain();
		msg.setTarget(settingsHandler);

		Bundle data = new Bundle();
		data.putString("message", description);
		msg.setData(data);

		msg.sendToTarget();
	}

}
