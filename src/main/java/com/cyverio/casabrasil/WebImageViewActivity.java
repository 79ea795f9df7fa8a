/*
 * Displays one local image, whose path arrives in the "filepath" intent extra, inside a WebView by
 * wrapping the path in an HTML img tag. Zoom, viewport and scrollbar settings are applied once the
 * page finishes loading, and the top-bar buttons are all hidden.
 */
package com.cyverio.casabrasil;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WebImageViewActivity extends Activity implements  INavigationBar
{
	WebView webview;
	public static final int DIALOG_DOWNLOAD_PROGRESS = 0; //progress dialog ID
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		 requestWindowFeature(Window.FEATURE_NO_TITLE);       // hide the title bar
		
		setContentView(R.layout.document_gallery_layout);	
				 
	    webview =  (WebView) findViewById(R.id.webview);
	    webview.setWebViewClient(new MyWebViewClient());
	    
	    // A missing extra leaves safePath null, which string concatenation turns into the text
	    // "null" inside the src attribute.
	    String filepath = getIntent().getStringExtra("filepath");
	    // Escape the path so it cannot break out of the src attribute
	    String safePath = filepath == null ? null : TextUtils.htmlEncode(filepath);
	    String newText = "<img src=\"file:///" + safePath + "\" />";
	    webview.loadDataWithBaseURL("", newText, "text/html", "utf-8", "");
	    
		setupTopBar();
	}
		
	 private class MyWebViewClient extends WebViewClient
	 {
	    	/**
	    	 * Every followed link loads in this same WebView instead of handing off to another
	    	 * app.
	    	 */
	    	public boolean shouldOverrideUrlLoading(WebView view, String url) 
	    	{
		        	view.loadUrl(url);		        	  
		        	return true;
	    	}
		        
	    	/**
	    	 * Runs after each page load, so the settings apply from the first finished load
	    	 * onward; loading with overview mode and a wide viewport fits the image to the screen
	    	 * width.
	    	 */
	    	public void onPageFinished(WebView view, String url) 
	    	{
	    	 	webview.getSettings().setBuiltInZoomControls(true);
	    	 	webview.getSettings().setLoadWithOverviewMode(true);
	    	 	webview.getSettings().setUseWideViewPort(true);
	    	 	webview.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
	    	 	webview.setScrollbarFadingEnabled(false);
	    	 	webview.getSettings().setJavaScriptEnabled(true);       	 	
	    	 	webview.getSettings().setPluginsEnabled(true); 
	    	}
	  }	

	//////////////////////////////////Top bar handling//////////////////////////////////////////
	private View.OnClickListener BackButtonListener = new View.OnClickListener()
	{
	 	  @Override
	 	  public void onClick(final View v) 
	 	  {
	 	  }
	};
	
	 // interface INavigationBar implementation
	 public void SetupFavouritesButtons(){}

	 
	 /**
	  * Passes GONE for all four right-hand buttons.
	  */
	 public void setupTopBar() 
	 {
		 // Hide all buttons
		 ShowHideRightButtons(View.GONE, View.GONE, View.GONE, View.GONE);
	 }
	
	public void ShowHideRightButtons(int getDirectionsVis, int toggleSortVis, int nextPageVis,
			int backPageVis) 
	{
	}	
	
	/**
	 * Keeps the default key handling, but the back key ends in onBackPressed below, which does
	 * nothing.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		return super.onKeyDown(keyCode, event);
	}
	

	 /**
	  * Left empty, so the back key does not close this activity.
	  */
	 @Override
	 public void onBackPressed() 
	 {
		// DO NOTHING HERE
	 }

}
