/*
 * Shows either a supplied HTML fragment or a web address in a WebView beneath a themed navigation
 * bar, with the content chosen from the launching intent. onCreate reads the intent extras and
 * builds the nav bar. onResume creates the WebView once, then configures it, applies theme colours
 * and calls executeFeature. executeFeature checks connectivity off the UI thread, picks the
 * content and posts every WebView call back to the UI thread. A loading overlay is shown before a
 * URL load and hidden by MyWebViewClient when the page finishes or fails, while the hardware Back
 * key and the Close buttons in the dialogs all click the nav Back button, whose listener decides
 * how to leave.
 */
package com.cyverio.casabrasil;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.gesture.GestureOverlayView;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class WebsiteActivity extends Activity {
	
	/**
	 * Created lazily in onResume with mMainActivity as its context and kept for the life of the
	 * activity.
	 */
	WebView mWebview;
	StyleSheet mStyleSheet;
	/**
	 * Context for the WebView and for every dialog: this activity when it runs standalone,
	 * otherwise the app's main activity from AppProperties.CONTEXT_MAIN.
	 */
	Activity mMainActivity;
	
	String mWebsite;
	
	/**
	 * When true, the nav Back listener calls finish() instead of handing control back to the
	 * parent activity group.
	 */
	boolean mIsOwnActivity = false;
	boolean mHideBack = false;
	/**
	 * HTML fragment to show; when it is non-null it wins over any URL.
	 */
	String mHtml;
	String mUrl;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    this.requestWindowFeature(Window.FEATURE_NO_TITLE);
	    
	    setContentView(R.layout.browser_layout);

	    
	    mWebsite = "";
	    
	    // The intent must carry extras, because getExtras() is dereferenced directly; a missing
	    // boolean extra reads as false and a missing string reads as null.
	    mIsOwnActivity = getIntent().getExtras().getBoolean("isownactivity");
	    
	    if(mIsOwnActivity)
	    {
	   		mMainActivity = this;   	
	    }else
	    {
	       	mMainActivity = AppProperties.CONTEXT_MAIN;
	    }
	    
        mHtml = getIntent().getExtras().getString("html"); 
        
        mUrl = getIntent().getExtras().getString("url");
        
        mHideBack = getIntent().getExtras().getBoolean("hideback");
        
        
	    // This runs after the extras are read because setupNavButtons depends on mHideBack.
	    setupNavBar();
 	    
	}
	@Override
	protected void onResume() {
		
		RelativeLayout rl = (RelativeLayout)findViewById(R.id.webview);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		
		// One WebView for the activity's life; each resume reloads the page in it.
		if (mWebview == null) {
			mWebview  = new WebView(mMainActivity);
			mWebview.setLayoutParams(lp);
			rl.addView(mWebview);
		}
		
		// Settings and clients are applied again on every resume, before executeFeature starts the
		// load.
		beginLoad();
		themeFeature();
		executeFeature();
	    super.onResume();
	}
	@Override
	protected void onPause() {
		super.onPause();
	}

	
	
    public void executeFeature(){
    	
    	// All of the work happens in doInBackground, and onPostExecute is empty, so every UI
    	// change below goes through runOnUiThread.
    	AsyncTask<Object, Void, Void> asynctask = new AsyncTask<Object, Void, Void>() {

			@Override
			protected Void doInBackground(Object... params) {
		    	Thread thread = new Thread() {
		    		@Override public void run() { 
		    	
		    			// Without connectivity, a dialog offers Reload, which runs this whole flow
		    			// again, or Close, which acts as the nav Back button.
		    			if(Utils.hasConnectivity(mMainActivity))
		    			{
		    				  // Content precedence is the html extra, then the url extra, then the
		    				  // address GorillaServices returns for the instance id derived from
		    				  // the uuid extra.
		    				  if(mHtml != null)
			    			   {
		    					    compileDescriptionHTMLView();
			    			   }else
	    			   		   {
			    				   if(mUrl != null)
				    			   {
			    					   mWebsite = mUrl;
				    			   }else
				    			   {
									   mWebsite = GorillaServices.sGetWebSite(mMainActivity, Utils.getFeatureInstanceId(getIntent().getExtras().getString("uuid")));
				    			   }
		 
						    	   // A null or empty address, for example an empty result from the
						    	   // lookup, leads to the "Could not load" dialog instead of a
						    	   // load.
						    	   if ( (mWebsite != null) && (mWebsite.length()>0) )
						           {
						    		   // The overlay goes up before the load starts;
						    		   // MyWebViewClient hides it in onPageFinished,
						    		   // onReceivedError or onReceivedSslError.
						    		   ShowLoadingBar("Loading...", null);
						    		   
						    		   if((!mWebsite.startsWith("http://"))&&(!mWebsite.startsWith("https://")))
						    		   {
						    			   mWebsite = "http://"+mWebsite;
						    		   }
						    		   
						    		   // This code is on the worker thread, so loadUrl is posted
						    		   // to the UI thread, which owns the WebView.
						    		   runOnUiThread(new Runnable() {
						    			   public void run(){
						    				   mWebview.loadUrl(mWebsite);
						    			   }
						    		   });
						    		   
						    		   // The web back and forward buttons are shown only for URL
						    		   // loads, never for the HTML fragment path.
						    		   setupWebBar();
						    		   
						    		   
						           }else
						           {
						        	   couldNotLoad();
						           }
	    			   		   }
		    			}else
		    			{
			    			runOnUiThread(new Runnable() {
					    		public void run(){
					    			AlertDialog.Builder builder = new AlertDialog.Builder(mMainActivity);
					    			builder.setTitle("No Connection");
					    		 	builder.setMessage("You need a 3G or Wifi connection to use this app. Please connect to the internet and press try again.");
					    		 	builder.setCancelable(true);
					    		 	
					    		 	
					    		 	builder.setPositiveButton("Reload", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
										// Reload checks connectivity again and repeats the full
										// content choice.
										executeFeature();
									}
								});
					    		 	
					    		 	
					    		 	builder.setNegativeButton("Close", new DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
										
										Button backButton = (Button)findViewById(R.id.nav_btn_left);
										// Close reuses the nav Back handler, so it either finishes
										// this activity or returns to the parent group.
										backButton.performClick();
										
										
									}
								});
					    		 	
					    		 	
					    		 	builder.show(); 
					    		}
			    			});
		    	       }
		    			
		    	  
		    	  }};
		    	// runs synchronously on the AsyncTask's background thread
		    	thread.run();
		    	return null;
			}

			@Override
			protected void onPostExecute(Void result){
			
			}
		}; asynctask.execute();
    }
    
    
	
    /**
     * Wraps mHtml in a full page that carries the stylesheet colours and the video iframe script,
     * loads it into the WebView on the UI thread and returns the page text; executeFeature ignores
     * the return value.
     */
    public String compileDescriptionHTMLView()
    {
    	String html = "";
    	html = html + "<!DOCTYPE html><html style='background-color:$BGCOLOUR'><meta name='HandHeldFriendly' content='True' />";
    	html = html + "<meta name='viewport' content='width=device-width, initial-scale=1.0, maximum-scale=1.0, user-scalable=0' />";
    	html = html + "<head>";
    	html = html + "<script tyle='text/javascript'>";
    	html = html + AppProperties.VIDEO_IFRAME_CONFIG_SCRIPT;
    	html = html + "</script>";
    	html = html + "</head>";
    	html = html + "<body style='background-color:$BGCOLOUR;margin:15px;padding:0px;font-family: helvetica;'>";
    	html = html + "<div style='height:auto;'>";
    	 
    	html = html + "<!-- START-DES -->";
    	html = html + "<div style='display:block;margin-top:0px;height:auto'>";
    	html = html + "<div style='margin:0px;padding:0px;font-family: helvetica; font-size:14px;font-weight:normal;color:$DESCRIPTIONCOLOUR'>";
    	html = html + "$DESCRIPTIONTEXT";
    	html = html + "</div>";
    	html = html + "</div>";
    	html = html + "<!-- END-DES -->";
    	 
    	html = html + "<!-- BOTTOM SPACER -->";
    	html = html + "<div style='display:block;height:auto;'></div>";


    	// String.replace swaps every occurrence, so both $BGCOLOUR spots get the colour, and
    	// because mHtml is inserted last, any placeholder-like text inside the fragment stays
    	// untouched.
    	html = html.replace("$BGCOLOUR",AppProperties.GLOBAL_STYLESHEET.getMainBackgroundColour());
    	html = html.replace("$DESCRIPTIONCOLOUR", AppProperties.GLOBAL_STYLESHEET.getDescriptionTextColour());
    	html = html.replace("$DESCRIPTIONTEXT", mHtml);
    	

    	final String mime = "text/html";
    	final String encoding = "utf-8";
    	final String page = html;
    	// Called from the worker thread in executeFeature; the WebView is only touched on the UI thread.
    	runOnUiThread(new Runnable() {
    		public void run(){
    			mWebview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);  
    			// With a null base URL the page has no origin of its own, and the content is
    			// decoded as UTF-8 HTML.
    			mWebview.loadDataWithBaseURL(null, page ,mime, encoding, null); 
    		}
    	});
    	
    	
    	return html;
    }
	
	/**
	 * Shown when no address is available; it offers the same Reload and Close choices as the
	 * no-connection dialog.
	 */
	private void couldNotLoad()
	{
		runOnUiThread(new Runnable() {
    		public void run(){
    			AlertDialog.Builder builder = new AlertDialog.Builder(mMainActivity);
    			builder.setTitle("Could not load");
    		 	builder.setMessage("The website could not be loaded. Please try again later");
    		 	builder.setCancelable(true);
    		 	
    		 	builder.setPositiveButton("Reload", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						executeFeature();
					}
				});
    		 	
    		 	
    		 	builder.setNegativeButton("Close", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						
						Button backButton = (Button)findViewById(R.id.nav_btn_left);
						backButton.performClick();
						
						
					}
				});
    		 	
    		 	
    		 	builder.show(); 
    		}
    	});
	}

    public void beginLoad()
    {

    	 mWebview.getSettings().setAppCacheEnabled(false);
    	 // JavaScript and DOM storage are enabled for the pages, and the wide viewport together
    	 // with overview mode fit the page width to the screen.
    	 mWebview.getSettings().setJavaScriptEnabled(true);
    	 // The clients are replaced on each call, and MyWebViewClient keeps link navigation inside
    	 // this WebView.
    	 mWebview.setWebViewClient(new MyWebViewClient());
    	 mWebview.setWebChromeClient(new MyWebChromeClient());
    	 mWebview.getSettings().setDomStorageEnabled(true);
    	 mWebview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY); 
    	 mWebview.getSettings().setSupportZoom(true);
    	 mWebview.getSettings().setLoadWithOverviewMode(true);
    	 mWebview.getSettings().setUseWideViewPort(true);
    	 
    	 // Gives the WebView focus on each touch down or up if it lacks focus; returning false
    	 // leaves the event to the WebView's own scrolling and clicking.
    	 mWebview.setOnTouchListener(new View.OnTouchListener() {
    		    public boolean onTouch(View v, MotionEvent event) {
    		        switch (event.getAction()) {
    		            case MotionEvent.ACTION_DOWN:
    	                case MotionEvent.ACTION_UP:
    	                     if (!v.hasFocus()) {
    	                         v.requestFocus();
    	                     }
    	                     break;
    		        }
    		        return false;
    		    }
    		});
    	 

		
    }
  
  
      
   
    /**
     * Covers the screen with the gesture overlay (its gesture trail hidden), the progress bar, the
     * cover layout and the label text, all on the UI thread so it can be called from the worker
     * thread.
     */
    private void ShowLoadingBar(final String label, final AsyncTask task)
    {
    	runOnUiThread(new Runnable() {
    		public void run(){
    			GestureOverlayView coverAll = (GestureOverlayView)findViewById(R.id.cover_all);
    			coverAll.setVisibility(View.VISIBLE);
    			coverAll.setGestureVisible(false);
    			
    			ProgressBar progressBar = (ProgressBar)findViewById(R.id.progress_bar);
    			progressBar.setVisibility(View.VISIBLE);
    			
    			final RelativeLayout cover = (RelativeLayout)findViewById(R.id.cover);
    			cover.setVisibility(View.VISIBLE);
    			
    			
    			TextView loadingLabel_TextView = (TextView)findViewById(R.id.progress_label);
    			loadingLabel_TextView.setText(label);

    			
    		}
    	});
    }
    
    /**
     * Reverses ShowLoadingBar by setting the same views to GONE; it posts to the UI thread, so
     * WebView callbacks and worker code can both call it.
     */
    public void HideLoadingBar()
    {
    	runOnUiThread(new Runnable() {
    		public void run(){
    			
    			GestureOverlayView coverAll = (GestureOverlayView)findViewById(R.id.cover_all);
    			coverAll.setVisibility(View.GONE);
    			
    			ProgressBar progressBar = (ProgressBar)findViewById(R.id.progress_bar);
    			progressBar.setVisibility(View.GONE);
    			
    			final RelativeLayout cover = (RelativeLayout)findViewById(R.id.cover);
    			cover.setVisibility(View.GONE);
    			
    		}
    	});
    	
    }
  
    
	/**
	 * The activity background and the WebView both get the stylesheet's main background colour,
	 * passed through Utils.hexToColor with "FF".
	 */
	private void themeFeature()
    {
   	 	RelativeLayout rl = (RelativeLayout)findViewById(R.id.background);
   	 	rl.setBackgroundColor(Utils.hexToColor(AppProperties.GLOBAL_STYLESHEET.getMainBackgroundColour(), "FF"));
         
   	 	mWebview.setBackgroundColor(Utils.hexToColor(AppProperties.GLOBAL_STYLESHEET.getMainBackgroundColour(), "FF"));

    } 
    
    /** NAVBAR **/
    
    public void setupNavBar()
    {
	     	RelativeLayout rl = (RelativeLayout)findViewById(R.id.topbar_background);
	     	rl.setBackgroundDrawable(getResources().getDrawable(R.drawable.nav_bar));
	     	
	     	ImageView iv = (ImageView)findViewById(R.id.nav_bar_logo);     
	     	iv.setImageDrawable(getResources().getDrawable(R.drawable.topbar_logo));
	     	
	     	setupNavButtons();
    }
    
    public void setupNavButtons()
    {
    
	    	Button navLeftButton = (Button)findViewById(R.id.nav_btn_left);
	    	navLeftButton.setTextColor(Utils.hexToColor(AppProperties.AUX_STYLESHEET.getTopBarButtonTextColour(), "FF"));
	    	
	    	navLeftButton.setText("Back");
	    	navLeftButton.setOnClickListener(navLeftButtonButtonListener);
	    	
	    	// Hiding only changes visibility; onKeyDown, goBack and the dialog Close buttons still
	    	// fire this button through performClick.
	    	if(!mHideBack){
	    		navLeftButton.setVisibility(View.VISIBLE);
	    	}else
	    	{
	    		navLeftButton.setVisibility(View.GONE);
	    	}
	    	
	    	// The right nav button has no role here: its text is cleared, its listener removed and
	    	// it is hidden.
	    	Button navRightButton = (Button)findViewById(R.id.nav_btn_right);
	    	navRightButton.setTextColor(Utils.hexToColor(AppProperties.AUX_STYLESHEET.getTopBarButtonTextColour(), "FF"));
	    	
	    	navRightButton.setText("");
	    	navRightButton.setOnClickListener(null);
	    	navRightButton.setVisibility(View.GONE);
	    	
	    	
    }
    
    
    public void setupWebBar()
    {
    	    	
    	
    	runOnUiThread(new Runnable() {
    		public void run(){
    			
    			// Shows the web navigation bar; each button steps through the WebView history only
    			// when there is a page in that direction.
    			LinearLayout btn_container = (LinearLayout)findViewById(R.id.web_btn_container);
    			btn_container.setVisibility(View.VISIBLE);
		    	
    			ImageButton webBackBtn = (ImageButton)findViewById(R.id.web_back_btn);
    			webBackBtn.setVisibility(View.VISIBLE);
    			
    			
    			webBackBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
		    			if(mWebview.canGoBack())
		    			{
		    				mWebview.goBack();
		    			}
						
					}
    			});
    	    	
    			ImageButton webForwardBtn = (ImageButton)findViewById(R.id.web_forward_btn);
    			webForwardBtn.setOnClickListener(navLeftButtonButtonListener);
    			webForwardBtn.setVisibility(View.VISIBLE);
    	    	
    			webForwardBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
		    			if(mWebview.canGoForward())
		    			{
		    				mWebview.goForward();
		    			}
						
					}
    			});

    			
    		}
    	});
    	
    
    }
    
    /**
     * Shared exit action: a standalone activity finishes; an embedded one asks its parent to load
     * the More screen when the parent is MoreActivityGroup, and otherwise does nothing.
     */
    private View.OnClickListener navLeftButtonButtonListener = new View.OnClickListener() {public void onClick(View v) {
    	if(mIsOwnActivity)
	   	{
    		finish();
	   	}else
	   	{
	     	if (getParent().getComponentName().getShortClassName().equals(".MoreActivityGroup")) {		    		
	         	MoreActivityGroup moreActivityGroup = (MoreActivityGroup)getParent();
	         	moreActivityGroup.loadMoreActivity();
	      	}    		
	   	}
    	
    }};
   
    /**
     * Lets other code trigger the same exit action as the nav Back button.
     */
    public void goBack()
    {
    	Button backButton = (Button)findViewById(R.id.nav_btn_left);
		backButton.performClick();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
    	// Only Back acts as the Back button; other keys (volume...) get their usual handling.
    	if (keyCode != KeyEvent.KEYCODE_BACK) {
    		return super.onKeyDown(keyCode, event);
    	}
    	Button backButton = (Button)findViewById(R.id.nav_btn_left);
		backButton.performClick();
		
	    // The Back key is handled entirely by the nav button click above.
	    return false;
	}
    
    /**
     * Left empty so the system Back handling never finishes the activity by itself; Back is routed
     * through onKeyDown instead.
     */
    public void onBackPressed() {
        return;
    }
    
    private class MyWebViewClient extends WebViewClient {
    	
    	
        /**
         * Loads every link in this same WebView and returns true, so no other app is asked to open
         * the URL.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
        	view.loadUrl(url);
        	
          return true;
        }
        
        /**
         * Removes the loading overlay once any page in the WebView has finished loading.
         */
        public void onPageFinished(WebView view, String url) {

        	HideLoadingBar();
        	 
      	}
        
        @Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
        	// Hides the overlay so a failed load does not leave the screen covered.
        	HideLoadingBar();

		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			// Only hides the overlay; the handler is not called here.
			HideLoadingBar();

		}
		
		
    }
	
    /**
     * Replaces the page's JavaScript dialogs with native AlertDialogs built on mMainActivity.
     */
    private class MyWebChromeClient extends WebChromeClient {
    	  @Override
    	  public boolean onJsAlert(WebView view, String url, String message, final JsResult result)
    	  {

    	    new AlertDialog.Builder(mMainActivity)
    	      .setMessage(message)
    	      .setPositiveButton(android.R.string.ok,
    	        new AlertDialog.OnClickListener() {
    	        public void onClick(DialogInterface dialog, int which) {
    	          // Confirming the result lets the page's alert() call return and its script
    	          // continue.
    	          result.confirm();
    	        }
    	      })
    	      .create()
    	      .show();

    	    return true;
    	  };

    	  @Override
    	  public boolean onJsConfirm(WebView view, String url, String message, final JsResult result)
    	  {
    	    // OK confirms and Cancel cancels, so the page's confirm() receives true or false
    	    // accordingly.
    	    new AlertDialog.Builder(mMainActivity)
    	      .setMessage(message)
    	      .setPositiveButton(android.R.string.ok,
    	        new AlertDialog.OnClickListener()
    	        {
    	          public void onClick(DialogInterface dialog, int which) {
    	            result.confirm();
    	          }
    	        })
    	      .setNegativeButton(android.R.string.cancel,
    	        new DialogInterface.OnClickListener()
    	        {
    	          public void onClick(DialogInterface dialog, int which) {
    	            result.cancel();
    	          }
    	        })
    	      .create()
    	      .show();

    	    return true;
    	  };

    	  @Override
    	  public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result)
    	  {
    	    // Prompts are cancelled without showing anything, so prompt() in the page returns
    	    // null.
    	    result.cancel();

    	    return true;
    	  }

    }

}
