/*
 * Shows a themed list of offers and rewards taken from the "items" argument and, on a tap, loads
 * that item from the server and swaps in a detail fragment. onCreateView reads the arguments,
 * image loader and style sheet. onActivityCreated, which runs after it, themes the ListView and
 * binds ListItemAdapter to mItems. The adapter builds each row with alternating odd and even
 * colours from mStyleSheet, and updateItems refills it in place. A tap starts an AsyncTask whose
 * worker fetches through the hosting OffersAndRewardsActivity and whose UI-thread step either
 * replaces fragment_container with an OfferRewardFragment or shows an alert.
 */
package com.cyverio.casabrasil;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

//-----------------------------------------------------------------------------------
public class OfferRewardListFragment extends ListFragment
{
	// main variables
	ArrayList<OfferRewardListItem> mItems;
	/**
	 * The fragment's ListView, set in onActivityCreated and used by themeFeature.
	 */
	ListView lv;
	Activity mMainActivity;		// the main activity
	ListItemAdapter itemAdapter;
	/**
	 * Supplies every colour used by themeFeature and by each row built in getView.
	 */
	StyleSheet mStyleSheet; 			// looked up from the uuid extra
	LayoutInflater mInflater;
	/**
	 * Set on each tap to "Reward" or "Offer", and read by the failure dialog to name what could
	 * not be loaded.
	 */
	String mItemtype;
	LinearLayout ll;
	public ImageLoader mImageLoader;
    //-----------------------------------------------------------------------------------
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}
	//-----------------------------------------------------------------------------------
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
        // The inflated root is kept in ll so that themeFeature can colour it later.
        ll = (LinearLayout) inflater.inflate(R.layout.offers_list_layout, container, false);
        
        // The adapter's getView inflates rows with this inflater, so it must be set before the
        // list is bound.
        mInflater = inflater;

		// With no parent the hosting activity is the main one; when it is nested inside another
		// activity, the shared main context from AppProperties is used instead.
		if(this.getActivity().getParent() == null)
		{
			this.mMainActivity = this.getActivity();
		}
		else
		{
			this.mMainActivity = AppProperties.CONTEXT_MAIN;
		}
		
		// get the array
		this.mItems = (ArrayList<OfferRewardListItem>) getArguments().getSerializable("items");
		// A missing "items" argument gives an empty list, so the adapter and onListItemClick
		// always have a list to work on; getArguments() itself must not be null.
		if (this.mItems == null)
		{
			this.mItems = new ArrayList<OfferRewardListItem>();
		}
	
		mImageLoader = new ImageLoader(this.getActivity(), 400);
		
		// The hosting activity's intent extras must hold a "uuid" string, since getExtras() is
		// dereferenced directly.
		mStyleSheet = Utils.getStyleSheetFromUUID(this.getActivity().getIntent().getExtras().getString("uuid"),2);
		
		return ll;
	}
	//-----------------------------------------------------------------------------------
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
	    super.onActivityCreated(savedInstanceState);
	    // This runs after onCreateView, so ll and mStyleSheet already exist when themeFeature
	    // reads them.
	    lv = getListView();
	    lv.setCacheColorHint(Color.TRANSPARENT);
	    themeFeature();
	    // ArrayAdapter works on the list it is given, so the adapter's add and clear change mItems
	    // itself.
	    itemAdapter = new ListItemAdapter(this.getActivity(), R.layout.offer_list_item, this.mItems);
	    // With notify-on-change on, each add in updateItems also refreshes the list.
	    itemAdapter.setNotifyOnChange(true);
	    lv.setAdapter(itemAdapter);
	}
	//-----------------------------------------------------------------------------------
	public void updateItems(ArrayList<OfferRewardListItem> items)
	{
		// mItems is what onListItemClick indexes by position, so it must hold the same items in
		// the same order as the adapter.
		this.mItems = items;
		// A copy is added back, because items can be the adapter's own list, which clear() empties.
		items = new ArrayList<OfferRewardListItem>(items);
		itemAdapter.clear();
		for(int i = 0; i < items.size(); i ++ )
		{
			itemAdapter.add(items.get(i));
		}
		// Forces a final refresh, which also covers an empty update where no add fired.
		itemAdapter.notifyDataSetChanged();
	}
	//-----------------------------------------------------------------------------------
	@Override
	public void onListItemClick(ListView l, View v, final int position, long id)
	{
		// show the offer fragment, and post the item in an argument to it
		
		this.mItemtype = (this.mItems.get(position).isReward())?"Reward":"Offer";
		
		// doInBackground runs on a worker thread and onPostExecute on the UI thread, so the
		// fragment transaction and the dialog happen on the UI thread.
		AsyncTask<Object, Void, Void> task = new AsyncTask<Object, Void, Void>()
		{
			// The item loaded from the server for the clicked entry. Each tap's task keeps its own,
			// so a later tap's download can't replace it.
			OfferAndConfig mOfferAndConfig = null;

			@Override
			protected Void doInBackground(Object... n)	// null is the void type, (Object..n) is expecting an array of objects
			{
				Thread t = new Thread()
				{
						public void run()
						{
							try
							{
								// fetch the item from the web service
								if(getActivity() != null)
								{
									// The hosting activity must be an OffersAndRewardsActivity;
									// any exception here, including a failed cast, leaves
									// mOfferAndConfig null, which leads to the alert.
									mOfferAndConfig = ((OffersAndRewardsActivity)getActivity()).getItemFromServer( mItems.get(position).isReward(), mItems.get(position).getId() );
								}
							}
							catch(Exception e)
							{
								mOfferAndConfig = null;
							}
						} //end public void run()
				};
				// run() rather than start() executes the body on the task's own worker thread, so
				// the fetch has finished before doInBackground returns.
				t.run();

				return null;
			} // end doInBackground
			
			protected void onPostExecute(Void result)
			{
				try
				{
					// The fragment may have been detached while the download ran; then nothing is
					// shown.
					if(getActivity() != null)
					{
						if(mOfferAndConfig != null)
						{	
						    Bundle args = new Bundle();
							// The detail fragment reads the loaded item from its arguments under
							// the key "item".
							args.putSerializable("item", mOfferAndConfig );
					        ((OffersAndRewardsActivity)getActivity()).setOfferFragment( new OfferRewardFragment());
							((OffersAndRewardsActivity)getActivity()).getOfferFragment().setArguments( args );
							
							FragmentTransaction ft = getFragmentManager().beginTransaction();
							ft.setCustomAnimations( android.R.anim.slide_in_left, android.R.anim.slide_out_right);
							ft.replace(R.id.fragment_container, ((OffersAndRewardsActivity)getActivity()).getOfferFragment()  );
							// Allows the replace to go through even if the activity has already
							// saved its state, at the cost of that state missing this change.
							ft.commitAllowingStateLoss();
						}
						else
						{
							// A null item means the fetch failed or threw, so the user gets a
							// retry message naming the kind, e.g. "Could not load Reward".
							Utils.showAlertDialog(String.format("Could not load %s", mItemtype), String.format("There has been a problem loading this %s, please try again later.", mItemtype), "Ok", getActivity());
						}
					}
				}catch(Exception e) {}
			}
		};
		
		task.execute();
	}
	//-----------------------------------------------------------------------------------
	public class ListItemAdapter extends ArrayAdapter<OfferRewardListItem>
	{
		/**
		 * The same list passed to the superclass, so it reflects every add and clear done through
		 * the adapter.
		 */
		private ArrayList<OfferRewardListItem> items;

		public ListItemAdapter(Context context, int rid, ArrayList<OfferRewardListItem> items)
		{
			super(context, rid, items);
			this.items = items;
		}
		
		public View getView(int position, View convertView, ViewGroup parent)
		{
			View v;
			OfferRewardListItem item;
				
			// Position 0 counts as even and 3 as odd, so rows alternate between the even and odd
			// colour sets starting with even.
			final boolean isOdd = (position % 2 == 0)?false:true;
           	
        	// Each call inflates a fresh row, so every visibility and colour below is set from the
        	// default layout.
        	v = mInflater.inflate(R.layout.offer_list_item, null);
        	
        	item = items.get(position);
        	if (item != null)
        	{
        		// set up the background to be themed
        		RelativeLayout background = (RelativeLayout)v.findViewById(R.id.listitem_background);        		
            	final TextView titleLabel = (TextView)v.findViewById(R.id.title_label);
            	final TextView descriptionLabel = (TextView)v.findViewById(R.id.description_label);
            	final TextView expiresLabel = (TextView)v.findViewById(R.id.expires_label);
            	final TextView venuesLabel = (TextView)v.findViewById(R.id.venues_label);

            	final ImageView thumbImage = (ImageView)v.findViewById(R.id.thumb);
            	
            	// background style
            	if(isOdd)
            	{
            		titleLabel.setTextColor( Utils.hexToColor(mStyleSheet.getListStyleSheet().getListOddItemTitleTextColour(),"FF"));
            		descriptionLabel.setTextColor( Utils.hexToColor(mStyleSheet.getListStyleSheet().getListOddItemDescriptionTextColour(),"FF"));
            		expiresLabel.setTextColor( Utils.hexToColor(mStyleSheet.getListStyleSheet().getListOddItemDescriptionTextColour(),"FF"));
            		venuesLabel.setTextColor( Utils.hexToColor(mStyleSheet.getListStyleSheet().getListOddItemDescriptionTextColour(),"FF"));

            		// pressed state uses a translucent version of the background colour
            		StateListDrawable states = new StateListDrawable();
            		states.addState(new int[] {android.R.attr.state_pressed}, new ColorDrawable(Utils.hexToColor(mStyleSheet.getListStyleSheet().getListOddBackgroundColour(),"88")));
            		// A negative attribute means the state is not present, so an unpressed row is
            		// drawn fully opaque and a pressed row uses the "88" variant.
            		states.addState(new int[] {-android.R.attr.state_pressed }, new ColorDrawable(Utils.hexToColor(mStyleSheet.getListStyleSheet().getListOddBackgroundColour(),"FF")));
            		states.setDither(false);
            		background.setBackgroundDrawable(states);
            	}
            	else
            	{
            		titleLabel.setTextColor(Utils.hexToColor(mStyleSheet.getListStyleSheet().getListEvenItemTitleTextColour(),"FF"));
            		descriptionLabel.setTextColor(Utils.hexToColor(mStyleSheet.getListStyleSheet().getListEvenItemDescriptionTextColour(),"FF"));
            		expiresLabel.setTextColor(Utils.hexToColor(mStyleSheet.getListStyleSheet().getListEvenItemDescriptionTextColour(),"FF"));
            		venuesLabel.setTextColor(Utils.hexToColor(mStyleSheet.getListStyleSheet().getListEvenItemDescriptionTextColour(),"FF"));
            		
            		// pressed state uses a translucent version of the background colour
            		StateListDrawable states = new StateListDrawable();
            		states.addState(new int[] {android.R.attr.state_pressed}, new ColorDrawable(Utils.hexToColor(mStyleSheet.getListStyleSheet().getListEvenBackgroundColour(),"88")));
            		states.addState(new int[] {-android.R.attr.state_pressed }, new ColorDrawable(Utils.hexToColor(mStyleSheet.getListStyleSheet().getListEvenBackgroundColour(),"FF")));
            		states.setDither(false);  
            		background.setBackgroundDrawable(states);
            	}
            	
            	((RelativeLayout)v.findViewById(R.id.thumb_wrapper)).setVisibility(View.GONE);
            	
            	// All four labels start hidden and only those with content are shown, so an empty
            	// title or description takes no space.
            	titleLabel.setVisibility(View.GONE);
            	descriptionLabel.setVisibility(View.GONE);
            	expiresLabel.setVisibility(View.GONE);
            	venuesLabel.setVisibility(View.GONE);
            	
            	if(item.getTitle().length() > 0)
            	{
                	titleLabel.setVisibility(View.VISIBLE);
            		titleLabel.setText(item.getTitle());
            	}
            	
            	if(item.getShortDescription().length() > 0)
            	{
                	descriptionLabel.setVisibility(View.VISIBLE);
            		descriptionLabel.setText(item.getShortDescription());
            	}            	
            	
            	expiresLabel.setVisibility(View.VISIBLE);
            	// The expiry line is always shown, so each item needs a non-null expiry date for
            	// formatCustomDateTime.
            	expiresLabel.setText("Expires: " + Utils.formatCustomDateTime( item.getExpiryDate(), true ));
            	            	
            	if(item.getParticipatingVenuesDisplayText().length() > 0)
            	{
                	// Venue names are shown only when the app setup offers more than one venue
                	// preference; with a single venue the label stays hidden.
                	if(AppProperties.APP_SETUP_CONFIG.getVenuePreferences().getVenuePreferenceOptions().size() > 1)
                	{
                		venuesLabel.setVisibility(View.VISIBLE);
                		venuesLabel.setText( item.getParticipatingVenuesDisplayText() );
                	}
            	}
            	            	
            	// Both the flag and a non-empty thumbnail URL are required; otherwise the
            	// thumbnail wrapper stays hidden.
            	if( item.getHasThumbnail() == true && item.getThumbnail().length() > 0 )
            	{
            		((RelativeLayout)v.findViewById(R.id.thumb_wrapper)).setVisibility(View.VISIBLE);
            		mImageLoader.DisplayImage(item.getThumbnail(),  getActivity(),  thumbImage, false);
            	}
        	}
           return v;
		}
	}
	
	//-----------------------------------------------------------------------------------
	//								Theme the feature
	//-----------------------------------------------------------------------------------
	private void themeFeature()
	{
		// themeing for the feature
		ll.setBackgroundColor(Utils.hexToColor(mStyleSheet.getListStyleSheet().getBackgroundColour(),"FF"));
		lv.setBackgroundColor(Utils.hexToColor(mStyleSheet.getListStyleSheet().getBackgroundColour(),"FF"));
		lv.setDivider( new ColorDrawable( Utils.hexToColor(mStyleSheet.getListStyleSheet().getListSeparatorColour(),"FF")) );
		// The divider height is in pixels, so it is two pixels whatever the screen density.
		lv.setDividerHeight(2);
        
        // This removes the colour set on the list above, so the background colour of ll shows
        // behind the rows.
        lv.setBackgroundDrawable(null);

	}
}
