/*
 * Landscape counterpart of the map screen: it shows the same asset image in a zoomable WebView and
 * finishes as soon as the device returns to a portrait band. Its orientation listener is enabled
 * in onCreate and disabled only in onDestroy, so it keeps running while the screen is paused.
 */
package com.cyverio.casabrasil;

import android.app.Activity;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.OrientationEventListener;
import android.view.Window;
import android.webkit.WebView;

public class NRBMapLandscape extends Activity {
	ImageViewTouch mImage;
	StyleSheet mStyleSheet;
	OrientationEventListener ol;
	  
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.nrb_map_land);
		
		setMap();
		// Close this screen once the device is back in portrait
		ol = new OrientationEventListener(this,SensorManager.SENSOR_DELAY_UI) {
			@Override
            public void onOrientationChanged(int ori) 
            {
                // Finishes on 135–225, 315–359 and 0–45, for example ori 10 or 200.
                // ORIENTATION_UNKNOWN (-1) fails every test, so a device lying flat keeps the
                // landscape view.
                if ((ori > 314 && ori < 361)
                         ||(ori > -1 && ori < 46)
                         ||(ori > 179 && ori < 226)
                         ||(ori < 181 && ori > 134)) 
                {
                    finish();
                }
            }
        };

        ol.enable();
		
	}
	
	@Override
	protected void onDestroy() {
		ol.disable();
		super.onDestroy();
	}
	
public void setMap() {
	WebView webView = (WebView) findViewById(R.id.image_webview);  
    webView.getSettings().setJavaScriptEnabled(true);  
    webView.loadUrl("file:///android_asset/map.jpg");  
    webView.getSettings().setSupportZoom(true);
    webView.getSettings().setBuiltInZoomControls(true);
    webView.getSettings().setUseWideViewPort(true);
    webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
    webView.setScrollbarFadingEnabled(true);
    webView.setInitialScale(30);

}	
}
