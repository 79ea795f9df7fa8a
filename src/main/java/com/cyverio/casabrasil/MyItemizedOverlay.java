/*
 * Map overlay whose markers come from a list filled by addOverlay; a tap on a balloon loads full
 * details for the matching venue. populateNow must run after the items are added, because populate
 * makes the base class read them through size and createItem. A tap signals the loading-bar
 * handler, then a task fetches the venue off the UI thread. On success the venue goes to the
 * parent VenuesActivityGroup, which shows the details view; on failure an alert is shown.
 */
package com.cyverio.casabrasil;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;

public class MyItemizedOverlay extends BalloonItemizedOverlay<OverlayItem> {

	private ArrayList<OverlayItem> m_overlays = new ArrayList<OverlayItem>();
	private ArrayList<VenueListItem> mVenueList;
	
	private Activity mParentActivity;
	public Handler mLoadingBarHandler;

	private BalloonItemizedOverlay.eMapBaloonType mMapBaloonType;
	private VenueDetailsItem mVenueDetailsItem;
	
	public MyItemizedOverlay(Drawable defaultMarker, MapView mapView,ArrayList<VenueListItem> venues,ArrayList<String> thumbUrls,Activity activity,BalloonItemizedOverlay.eMapBaloonType mapBaloonType,Handler loadingBarHandler) {
		super(boundCenterBottom(defaultMarker), mapView, thumbUrls, activity, mapBaloonType);
		this.mVenueList = venues;
		mMapBaloonType = mapBaloonType;
		mLoadingBarHandler = loadingBarHandler;
		
		mParentActivity = activity;
	}

	public void addOverlay(OverlayItem overlay) {
		m_overlays.add(overlay);
	}
	
	public void populateNow(){
		populate();
	}
	
	@Override
	protected OverlayItem createItem(int i) {
		return m_overlays.get(i);
	}

	@Override
	public int size(){
		return m_overlays.size();
	}
	
	protected boolean onBalloonTap(int index, OverlayItem item) {
		Message msg = Message.obtain();
		msg.setTarget(mLoadingBarHandler);
		Bundle bundle = new Bundle();
		bundle.putString("message","");
		bundle.putBoolean("iswarning",false);
		msg.setData(bundle);
		msg.sendToTarget();
		new LoadTask().execute(index);
		return true;
	}
	
	private class LoadTask extends AsyncTask<Integer, Integer, Void> {
		protected Void doInBackground(final Integer... params){
			// run() is called directly, so this body executes on the task's own background thread
			// before doInBackground returns.
			new Thread() {
				@Override
				public void run() {
					try{
						// The tapped overlay index is used directly as an index into mVenueList,
						// so overlays must be added in the same order as the venues.
						String id = mVenueList.get(params[0]).getId();
						// The result reaches onPostExecute through this shared field; any
						// exception leaves it null, and a null value selects the alert.
						mVenueDetailsItem = GorillaServices.sGetVenue(AppProperties.CONTEXT_MAIN, id);
					}catch(Exception ex){
						mVenueDetailsItem = null;
					}
				}
			}.run();		
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			try{
				// mParentActivity must be a child of VenuesActivityGroup; any exception in this
				// block is swallowed.
				if(mVenueDetailsItem!=null){
					((VenuesActivityGroup)mParentActivity.getParent()).setCurrentVenue(mVenueDetailsItem);
					((VenuesActivityGroup)mParentActivity.getParent()).launchVenuesView(VenuesActivityGroup.eVenueViewType.Details,null);
				}else{
					Utils.showAlertDialog("Could not load venue", "There has been a problem loading this venue, please try again later.", "Ok", AppProperties.CONTEXT_MAIN);
				}
			}catch(Exception ex){}
		}
	}
}
