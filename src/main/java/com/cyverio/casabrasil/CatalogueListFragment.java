/*
 * Shows the current category of the hosting CatalogueFragmentActivity as a themed list whose rows
 * are JSON objects; a tap either opens a sub-list or fetches a details item. onCreateView inflates
 * the layout, chooses the activity used for images and dialogs, loads the stylesheet named by the
 * "uuid" intent extra and builds the nav bar. onActivityCreated then themes the list, reads the
 * items and attaches ListItemAdapter. A details item of type 1 opens the activity's details view.
 * Type 2 carries a PDF URL: launchPDF opens a cached copy or downloads one with DownloadFileAsync,
 * which shares cacheDir, mFileToOpen and mProgress with it.
 */
package com.cyverio.casabrasil;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ListFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CatalogueListFragment extends ListFragment {

	ImageLoader 					mImageLoader;
	LayoutInflater 					mInflater;
	/**
	 * Rows for the list. getItems replaces this reference, so it has to run before ListItemAdapter
	 * is built on the list, as onActivityCreated does.
	 */
	ArrayList<JSONObject> 			mItems = new ArrayList<JSONObject>();
	/**
	 * Folder for downloaded PDFs. launchPDF sets it on every call, and DownloadFileAsync reads it
	 * to name its target file.
	 */
	private File 						cacheDir;
	Activity 						mMainActivity;
	ProgressDialog 					mProgress;
	/**
	 * Absolute path of the PDF being downloaded. It is set to the empty string after a failed
	 * download and after onPostExecute, which treats an empty value as failure.
	 */
	String 							mFileToOpen;
	String 							mType;
	LinearLayout 					ll;
	ListView 						lv;
	ListItemAdapter 				itemAdapter;
	StyleSheet 						mStyleSheet;

	public static final String MIME_TYPE_PDF = "application/pdf";


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// attachToRoot is false because the fragment returns the view itself; ll is also the root
		// that setupNavBar and themeFeature search.
		ll = (LinearLayout) inflater.inflate(R.layout.default_list_layout, container, false);
		mInflater = inflater;

		// When the activity is embedded in a parent activity, the shared main activity from
		// AppProperties is used for the image loader and the download dialog.
		if (this.getActivity().getParent() == null){
			mMainActivity = this.getActivity();
		}
		else {
			mMainActivity = AppProperties.CONTEXT_MAIN;
		}

		mImageLoader = new ImageLoader(mMainActivity, 400);
		// The hosting intent must carry extras. With none, getExtras() returns null and this line
		// throws.
		mStyleSheet = Utils.getStyleSheetFromUUID((this.getActivity().getIntent().getExtras().getString("uuid")), 6);
		setupNavBar();
		((CatalogueFragmentActivity)this.getActivity()).HideLoadingBar();
		return ll;

	}


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// getListView works only after onCreateView has returned the layout. themeFeature uses lv,
		// so it must come after this line.
		lv = getListView();
		lv.setCacheColorHint(Color.TRANSPARENT);
		themeFeature();

		getItems();

		itemAdapter = new ListItemAdapter(getActivity(), R.layout.details_list_item, mItems);
		// Changes made through the adapter's own add, remove or clear calls refresh the list
		// without a manual notify.
		itemAdapter.setNotifyOnChange(true);

		lv.setAdapter(itemAdapter); 
	}

	/**
	 * Picks "CatalogueCategorys" or "DetailsListItems" from the active category. On a
	 * JSONException, mItems keeps its previous value, which is an empty list the first time.
	 */
	private void getItems(){
		try {

			if (this.getActivity() != null){
				CatalogueFragmentActivity parent = (CatalogueFragmentActivity) this.getActivity(); 
				// getBoolean throws JSONException when the flag is missing, and this skips both
				// assignments.
				boolean isCategoryList = parent.getActiveCategory().getBoolean("IsItACategoryList");
				if (isCategoryList) {
					mItems = Utils.jsonArrayToList(parent.getActiveCategory().getJSONArray("CatalogueCategorys"));
				}
				else 
					mItems = Utils.jsonArrayToList(parent.getActiveCategory().getJSONArray("DetailsListItems"));
			}
			else {
				Log.d("GETACTIVITY", "1 ACIVITY IS NULL");
			}

		} catch (JSONException e) {
		}

	}


	@Override
	public void onListItemClick(ListView l, View v, int index, long id) {

		if (getActivity() != null){
			CatalogueFragmentActivity parent = (CatalogueFragmentActivity) this.getActivity(); 

			if (parent != null) {

				try {

					if (parent.getActiveCategory() != null){
						// The same flag that chose the rows in getItems decides the action:
						// category rows open a sub-list by Id, and other rows load a details item
						// by Id.
						boolean isCategoryList = parent.getActiveCategory().getBoolean("IsItACategoryList");

						if (isCategoryList)
							parent.gotoListView(mItems.get(index).getString("Id"));

						else 
							loadDetailsItem(mItems.get(index).getString("Id"));
					}
				} 
				catch (JSONException e) {}

			}
		}
		else {
			Log.d("GETACTIVITY", "2 ACIVITY IS NULL");
		}

	}

	/**
	 * Shows the loading bar, then fetches the item off the UI thread. The Thread's body is invoked
	 * with run(), so it executes on the AsyncTask's worker thread and no second thread starts.
	 */
	private void loadDetailsItem(final String id){
		//Setup a new thread to download the data
		if (getActivity() != null){
			((CatalogueFragmentActivity)this.getActivity()).ShowLoadingBar("Loading", null);

			new AsyncTask<Object, Void, Void>(){
				@Override
				protected Void doInBackground(Object... params) {
					//Create the network dalvik worker thread
					Thread thread = new Thread(){
						public void run(){

							if (Utils.hasConnectivity(getActivity())){
								JSONObject returnValue = GorillaServices.sGetDetailsItem(getActivity(), id);
								if (getActivity() != null)
									((CatalogueFragmentActivity)getActivity()).HideLoadingBar();

								if (returnValue != null && getActivity() != null){
									CatalogueFragmentActivity parent = (CatalogueFragmentActivity) getActivity();  
									if (parent != null)
									{

										try {
											// Any other DetailsItemType does nothing beyond hiding
											// the loading bar, which already happened above.
											if (returnValue.getInt("DetailsItemType") == 1) 
												parent.gotoDetailsView(returnValue);
											else if (returnValue.getInt("DetailsItemType") == 2) 
												launchPDF(returnValue.getString("URL"));
										} 
										catch (JSONException e) {}
									}



								}


							}

							else {

								if (getActivity() != null){
									((CatalogueFragmentActivity)getActivity()).HideLoadingBar();

									// The dialog is built on the UI thread because this code is
									// running on a background thread.
									getActivity().runOnUiThread(new Runnable(){
										public void run() {
											AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
											builder.setTitle("No Connection");
											builder.setMessage("You need a 3G or Wifi connection to use this app. Please connect to the internet and press try again.");
											builder.setCancelable(true);
											// "Try Again" only dismisses the dialog; the user
											// retries by tapping the row again.
											builder.setPositiveButton("Try Again", new DialogInterface.OnClickListener()  {
												public void onClick(DialogInterface dialog, int which) {
													dialog.dismiss();
												}
											});
											builder.show();

										}
									});

								}
							}
						}
					};
					thread.run();
					return null;
				}

			}.execute();
		}
		else {
			Log.d("GETACTIVITY", "3 ACIVITY IS NULL");
		}

	}


	public void launchPDF(String fileURL) {

		try {

			if (this.getActivity() != null){



				// Uses a "GorillaCacheDocuments" folder on mounted external storage, and the app's
				// internal cache otherwise.
				if (android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {

					cacheDir = new File(android.os.Environment.getExternalStorageDirectory(), "GorillaCacheDocuments");
				} 
				else {
					cacheDir = this.getActivity().getCacheDir();
				}


				if (!cacheDir.exists())
					cacheDir.mkdirs();

				// The integer hash is joined to ".pdf" before String.valueOf. A URL whose hashCode
				// is -1234567 maps to "-1234567.pdf", so the same URL always finds its earlier
				// download.
				String fileName = String.valueOf(fileURL.hashCode() + ".pdf");
				File filePDF = new File(cacheDir, fileName);

				if (filePDF.exists()) {
					displayPDF(filePDF);
				}

				else {
					new DownloadFileAsync().execute(fileURL);
				} 		
			}
			else {
				Log.d("GETACTIVITY", "4 ACIVITY IS NULL");
			}
		}

		catch (Exception e) {

			// Any exception in this method, including a failed startActivity inside displayPDF,
			// ends in this reader alert.
			Utils.showAlertDialog("PDF Display Error", "You may not have the correct PDF reader installed.", "Ok", this.getActivity());
		}

	}

	private void displayPDF(File file){
		if (getActivity() != null){

			// Checking first means startActivity is only reached when some activity is registered
			// to view PDFs.
			if (canDisplayPdf(this.getActivity())) {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				Uri path = Uri.fromFile(file);


				intent.setDataAndType(path, MIME_TYPE_PDF);

				startActivity(intent);
			}

			else {
				Utils.showAlertDialog("No PDF Viewer", "Please install a PDF Viewer to display this document.", "Ok", this.getActivity());
			}
		}
		else {
			Log.d("GETACTIVITY", "5 ACIVITY IS NULL");
		}

	}

	/**
	 * Asks the PackageManager for activities that handle ACTION_VIEW on application/pdf.
	 * MATCH_DEFAULT_ONLY keeps only those that accept implicit intents. Returns true when at least
	 * one is found.
	 */
	public static boolean canDisplayPdf(Context ctx) {

		PackageManager packageManager = ctx.getPackageManager();
		Intent testIntent = new Intent(Intent.ACTION_VIEW);
		testIntent.setType(MIME_TYPE_PDF);
		int flags = PackageManager.MATCH_DEFAULT_ONLY;
		List<ResolveInfo> list = packageManager.queryIntentActivities(testIntent, flags);
		if(list.size() > 0) {
			return true;
		}
		return false;
	}


	//Download file functionality
	public class DownloadFileAsync extends AsyncTask<String, String, String> { 

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// onPreExecute runs on the UI thread, so the progress dialog is up before the first
			// progress update.
			showDownloadingDialog();
		}

		@Override
		protected String doInBackground(String... aurl) {
			int count;
			try {

				// Rebuilds the name the same way launchPDF does. cacheDir must already have been
				// set by launchPDF.
				String fileName = String.valueOf(aurl[0].hashCode() + ".pdf");
				File filePDF = new File(cacheDir, fileName);
				// Stored in a field because onPostExecute opens this path (cleared when the download
				// fails); doInBackground's return value is unused.
				mFileToOpen = filePDF.getAbsolutePath();

				URL url = new URL(aurl[0]);

				// The connection is used only to read the content length; the bytes are read
				// through a second stream from url.openStream().
				URLConnection conexion = url.openConnection();
				conexion.connect();



				int lenghtOfFile = conexion.getContentLength();

				InputStream input = new BufferedInputStream(url.openStream());

				OutputStream output = new FileOutputStream(filePDF);

				byte data[] = new byte[1024];

				long total = 0;

				try {

					while ((count = input.read(data)) != -1) {
						total += count;
						// Progress is a whole-number percentage sent as a string. For example, 512
						// of 2048 bytes gives "25".
						publishProgress(""+(int)((total*100)/lenghtOfFile));
						output.write(data, 0, count);
					}
				}
				catch (Exception e) {
					// A broken download is dropped, so it is neither opened nor reused by a later tap.
					filePDF.delete();
					mFileToOpen = "";
				}

				// Reached after the inner catch too, so the streams are closed even when the copy
				// loop failed.
				output.flush();

				output.close();
				input.close();
			} catch (Exception e) {
				// Opening, connecting or closing failed; the partial file at the stored path is
				// removed.
				new File(mFileToOpen).delete();
				mFileToOpen = "";
			}
			return null;

		}
		protected void onProgressUpdate(String... progress) {

			try {
				// Runs on the UI thread. Any exception here is ignored, and the bar keeps its last
				// value.
				mProgress.setProgress(Integer.parseInt(progress[0]));
			}
			catch (Exception e) {

			}
		}
		@Override
		protected void onPostExecute(String unused) {

			try {
				// Opens the file when a path survived the download, or shows a download error when
				// it is empty. The path is then cleared for the next download.
				mProgress.dismiss();
				File file = new File(mFileToOpen);
				if (mFileToOpen.length() > 0)
					displayPDF(file);
				else
					Utils.showAlertDialog("Download Error", "The document could not be downloaded. Please try again.", "Ok", getActivity());
				mFileToOpen = ""; 

			}
			catch (Exception e) {
			}
		}
	}

	private void showDownloadingDialog(){

		if (getActivity() != null){

			// The dialog is built on mMainActivity's UI thread with that activity as its context.
			// Cancelling it only closes it; the task keeps running and still opens the file
			// afterwards.
			mMainActivity.runOnUiThread(new Runnable() 
			{
				@Override
				public void run()  
				{
					mProgress = new ProgressDialog(mMainActivity);
					mProgress.setMessage("Downloading file..");
					mProgress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
					mProgress.setCancelable(true);
					mProgress.show();
				} 
			});
		}

		else {
			Log.d(" 6 GETACTIVITY", "ACIVITY IS NULL");
		}

	}

	private View.OnClickListener navLeftButtonButtonListener = new View.OnClickListener() {
		public void onClick(View v) {

			if (getActivity() != null){
				((CatalogueFragmentActivity)getActivity()).goBack();
			}

			else {
				Log.d("GETACTIVITY", "8 ACIVITY IS NULL");
			}


		}
	};

	/**
	 * Reads views from ll, so it must run after the layout is inflated in onCreateView.
	 */
	public void setupNavBar()
	{
		RelativeLayout topBar = (RelativeLayout) ll.findViewById(R.id.topbar_background);
		topBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.nav_bar));
		ImageView topBarIcon = (ImageView)ll.findViewById(R.id.nav_bar_logo);
		topBarIcon.setImageDrawable(getResources().getDrawable(R.drawable.topbar_logo));
		setupNavButtons();


	}

	public void setupNavButtons()
	{

		Button navLeftButton = (Button)ll.findViewById(R.id.nav_btn_left);
		// Button colours come from AppProperties.AUX_STYLESHEET, not from this fragment's
		// mStyleSheet.
		navLeftButton.setTextColor(Utils.hexToColor(AppProperties.AUX_STYLESHEET.getTopBarButtonTextColour(), "FF"));
		navLeftButton.setText("Back");
		navLeftButton.setOnClickListener(navLeftButtonButtonListener);
		// Hidden by default and made visible only when the activity's showBack() returns true.
		navLeftButton.setVisibility(View.GONE);

		if (((CatalogueFragmentActivity)this.getActivity()).showBack())
			navLeftButton.setVisibility(View.VISIBLE);
		else {
			Log.d("GETACTIVITY", "7 ACIVITY IS NULL");
		}

		Button navRightButton = (Button)ll.findViewById(R.id.nav_btn_right);
		navRightButton.setTextColor(Utils.hexToColor(AppProperties.AUX_STYLESHEET.getTopBarButtonTextColour(), "FF"));
		navRightButton.setText("");
		// The right button is always hidden on this screen.
		navRightButton.setVisibility(View.GONE);

	}

	//Applies any stylesheet themes to the feature itself
	private void themeFeature()
	{
		// Uses both ll and lv, so it can only run from onActivityCreated, once both exist.
		ll.setBackgroundColor(Utils.hexToColor(mStyleSheet.getListStyleSheet().getBackgroundColour(), "FF"));
		lv.setBackgroundColor(Utils.hexToColor(mStyleSheet.getListStyleSheet().getBackgroundColour(), "FF"));
		lv.setDivider(new ColorDrawable(Utils.hexToColor(mStyleSheet.getListStyleSheet().getListSeparatorColour(), "FF")));
		// Divider height is given in pixels.
		lv.setDividerHeight(2);

	}


	/**
	 * LIST ADAPTER FOR CATEGORY ITEMS
	 * */
	public class ListItemAdapter extends ArrayAdapter<JSONObject> {

		/**
		 * The same list object that was passed to the constructor, so it always matches mItems at
		 * construction time.
		 */
		public final ArrayList<JSONObject> items;

		public ListItemAdapter(Context context, int rid, ArrayList<JSONObject> objects) {

			super(context, rid, objects);

			items = objects;
		}


		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Rows 0, 2 and 4 take the even colours; rows 1 and 3 take the odd ones.
			boolean isOdd = ((position % 2)==0)?false:true;
			View v = convertView;
			// A recycled view keeps its old state. That is why every label and the thumbnail are
			// hidden below before this row's data shows them again.
			if (v == null) {
				v = mInflater.inflate(R.layout.details_list_item, null);
			}

			try {
				final JSONObject listItem = items.get(position);

				if (listItem != null) {

					RelativeLayout listItemBackground = (RelativeLayout) v.findViewById(R.id.listitem_background);
					TextView titleLabel = (TextView)v.findViewById(R.id.title_label);
					TextView descriptionLabel = (TextView)v.findViewById(R.id.description_label);
					TextView shortDescriptionLabel = (TextView)v.findViewById(R.id.short_description_label);
					TextView priceLabel = (TextView) v.findViewById(R.id.price_label);

					ImageView thumb_image=(ImageView)v.findViewById(R.id.thumb); 


					if (isOdd){
						titleLabel.setTextColor(Utils.hexToColor(mStyleSheet.getListStyleSheet().getListOddItemTitleTextColour(), "FF"));
						descriptionLabel.setTextColor(Utils.hexToColor(mStyleSheet.getListStyleSheet().getListOddItemDescriptionTextColour(), "FF"));
						shortDescriptionLabel.setTextColor(Utils.hexToColor(mStyleSheet.getListStyleSheet().getListOddItemDescriptionTextColour(), "FF"));
						priceLabel.setTextColor(Utils.hexToColor(mStyleSheet.getListStyleSheet().getListOddItemDescriptionTextColour(), "FF"));


						StateListDrawable  background = new StateListDrawable();

						// The pressed state uses the same colour with "88" instead of "FF" as the
						// second argument to hexToColor.
						background.addState(new int[] { android.R.attr.state_pressed }, new ColorDrawable(Utils.hexToColor(mStyleSheet.getListStyleSheet().getListOddBackgroundColour(), "88")));
						background.addState(new int[] { -android.R.attr.state_pressed }, new ColorDrawable(Utils.hexToColor(mStyleSheet.getListStyleSheet().getListOddBackgroundColour(), "FF")));
						background.setDither(false);



						listItemBackground.setBackgroundDrawable(background);
					}

					else {
						titleLabel.setTextColor(Utils.hexToColor(mStyleSheet.getListStyleSheet().getListEvenItemTitleTextColour(), "FF"));
						descriptionLabel.setTextColor(Utils.hexToColor(mStyleSheet.getListStyleSheet().getListEvenItemDescriptionTextColour(), "FF"));
						shortDescriptionLabel.setTextColor(Utils.hexToColor(mStyleSheet.getListStyleSheet().getListEvenItemDescriptionTextColour(), "FF"));
						priceLabel.setTextColor(Utils.hexToColor(mStyleSheet.getListStyleSheet().getListEvenItemDescriptionTextColour(), "FF"));

						StateListDrawable  background = new StateListDrawable();

						background.addState(new int[] { android.R.attr.state_pressed }, new ColorDrawable(Utils.hexToColor(mStyleSheet.getListStyleSheet().getListEvenBackgroundColour(), "88")));
						background.addState(new int[] { -android.R.attr.state_pressed }, new ColorDrawable(Utils.hexToColor(mStyleSheet.getListStyleSheet().getListEvenBackgroundColour(), "FF")));
						background.setDither(false);

						listItemBackground.setBackgroundDrawable(background);
					}

					RelativeLayout thumbWrapper = (RelativeLayout)v.findViewById(R.id.thumb_wrapper);
					thumbWrapper.setVisibility(View.GONE);

					titleLabel.setVisibility(View.GONE);
					descriptionLabel.setVisibility(View.GONE);
					priceLabel.setVisibility(View.GONE);
					shortDescriptionLabel.setVisibility(View.GONE);

					//Parse data into objects containing all UI data
					String title = listItem.getString("Title");

					String price = "";
					String count = "";
					String description = "";
					String shortDescription = "";
					String thumbnail = "";

					boolean useShortDescription = false;
					boolean useDescription = false;
					boolean usePrice = false;
					boolean useCount = false;
					boolean hasThumbnail = false;

					// isNull is true for missing keys and for JSON null, so absent fields keep the
					// empty or false defaults.
					if (!listItem.isNull("Price"))
						price = listItem.getString("Price");

					if (!listItem.isNull("Count"))
						count = listItem.getString("Count");

					if (!listItem.isNull("Description"))
						description = listItem.getString("Description");

					if (!listItem.isNull("ShortDescription"))
						shortDescription = listItem.getString("ShortDescription");

					if (!listItem.isNull("Thumbnail"))
						thumbnail = listItem.getString("Thumbnail");

					if (!listItem.isNull("UseShortDescription"))
						useShortDescription = listItem.getBoolean("UseShortDescription");

					if (!listItem.isNull("UseDescription"))
						useDescription = listItem.getBoolean("UseDescription");

					if (!listItem.isNull("UsePrice"))
						usePrice = listItem.getBoolean("UsePrice");

					if (!listItem.isNull("UseCount"))
						useCount = listItem.getBoolean("UseCount");

					if (!listItem.isNull("HasThumbnail"))
						hasThumbnail = listItem.getBoolean("HasThumbnail");

					if (title.length() > 0){
						titleLabel.setVisibility(View.VISIBLE);
						titleLabel.setText(title);
					}

					// Description, short description and price each need both a non-empty value
					// and their Use flag to appear.
					if (description.length() > 0 && useDescription) {
						descriptionLabel.setVisibility(View.VISIBLE);
						descriptionLabel.setText(description);
					}

					if (shortDescription.length() > 0 && useShortDescription) {
						shortDescriptionLabel.setVisibility(View.VISIBLE);
						shortDescriptionLabel.setText(shortDescription);
					}

					if (price.length() > 0 && usePrice) {
						priceLabel.setVisibility(View.VISIBLE);
						priceLabel.setText(price);

					}
					if (hasThumbnail){
						// A thumbnail stored as the literal string "null" is treated the same as
						// no thumbnail.
						if (thumbnail.length() > 0 && !thumbnail.equals("null")){
							RelativeLayout thumbnailWrapper = (RelativeLayout)v.findViewById(R.id.thumb_wrapper);
							thumbnailWrapper.setVisibility(View.VISIBLE);

							mImageLoader.DisplayImage(thumbnail, getActivity(), thumb_image, false);
						}

					}
				}
			}
			catch (JSONException e) {}
			// The view is returned even after a JSONException, showing whatever was set before the
			// failure.
			return v;
		}
	}


}
