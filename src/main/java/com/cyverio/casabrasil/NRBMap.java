/*
 * Shows a bundled map image in a zoomable WebView in portrait and opens NRBMapLandscape when the
 * device is turned sideways. The orientation listener is created in onCreate but only enabled in
 * onResume and disabled in onPause. It therefore runs only while this screen is in front, and it
 * is re-armed after the landscape screen closes. Both nav buttons are hidden, and the background
 * takes the global main background colour.
 */
package com.cyverio.casabrasil;

import android.app.Activity;
import android.content.Intent;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class NRBMap extends Activity {
	ImageViewTouch mImage;
	StyleSheet mStyleSheet;
	OrientationEventListener ol;
	  
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.nrb_map);

		// Setup Nav Bar
		setupNavBar();
		
		themeFeature();
		
		WebView webView = (WebView) findViewById(R.id.image_webview);  
        webView.getSettings().setJavaScriptEnabled(true);  
        webView.loadUrl("file:///android_asset/map.jpg");  
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setScrollbarFadingEnabled(true);
        // The initial scale is a percentage, so the image opens at 30 percent and can be zoomed
        // with the built-in controls.
        webView.setInitialScale(30);
        
        // Switch to the landscape map once the device leaves portrait
        ol = new OrientationEventListener(this,SensorManager.SENSOR_DELAY_UI) {
			@Override
		    public void onOrientationChanged(int ori) 
		    {
		          // Angles 315–360, 0–45 and 135–225 count as portrait and are ignored, as does an
		          // unknown reading (device lying flat); any other reading opens the landscape map.
		          if (ori == ORIENTATION_UNKNOWN || (ori > 314 && ori < 361)
		                  ||(ori > -1 && ori < 46)
		                  ||(ori > 179 && ori < 226)
		                  ||(ori < 181 && ori > 134)) 
		          {
		              
		          } else {
		              // Only the landscape bands, such as ori 90 or 270, reach this point. The
		              // listener is disabled before the landscape activity starts, so further
		              // readings while the device stays sideways do not start it again; onResume
		              // enables it once this screen is back in front.
		              if(ol.canDetectOrientation())
		              {
		                  ol.disable();
		                  Intent intent = new Intent(NRBMap.this,NRBMapLandscape.class);
		                  startActivity(intent);
		              }    
		          }
		    }
			
			};
		
	}
	
	@Override
	protected void onResume() {
		ol.enable();
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		ol.disable();
		super.onPause();
	}
	
public void setMap() {
}	  

	private void themeFeature(){
		final RelativeLayout layout = (RelativeLayout) findViewById(R.id.background);
		layout.setBackgroundColor(Utils.hexToColor(AppProperties.GLOBAL_STYLESHEET.getMainBackgroundColour(),"FF"));

	}
	
	public void setupNavBar(){
		final RelativeLayout topbar = (RelativeLayout) findViewById(R.id.topbar_background);
		topbar.setBackgroundDrawable(getResources().getDrawable(R.drawable.nav_bar));
		final ImageView iv = (ImageView) findViewById(R.id.nav_bar_logo);
		iv.setImageDrawable(getResources().getDrawable(R.drawable.topbar_logo));
		
		setupNavButtons();
	}
	
	public void setupNavButtons(){
		final Button btnLeft = (Button) findViewById(R.id.nav_btn_left);
		btnLeft.setVisibility(View.GONE);
		final Button btnRight = (Button) findViewById(R.id.nav_btn_right);
		btnRight.setVisibility(View.GONE);
	}
}
