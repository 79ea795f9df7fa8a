/*
 * Shows a list of venue items received through the fragment arguments, coloured from a style sheet
 * looked up by the "uuid" extra of the parent activity group's intent. onCreateView must run
 * first: it sets ll, mInflater, mItems, mImageLoader and mStyleSheet, which onActivityCreated, the
 * adapter and the nav bar code all read. onActivityCreated then themes the list and binds a
 * ListItemAdapter over mItems. A tap fetches the venue's details from the server in an AsyncTask
 * and, on success, swaps a new VenueDetailsFragment into the fragment container.
 */
package com.cyverio.casabrasil;

import android.content.Context;
import android.content.Intent;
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class VenueListFragment extends ListFragment 
{
	LayoutInflater mInflater;
	MainActivity mMainActivity;
	ListView lv;
	LinearLayout ll;
	StyleSheet mStyleSheet;
	ArrayList<VenueListItem> mItems;
	/**
	 * Holds the task started by the latest tap; it is only assigned here, never read or cancelled.
	 */
	AsyncTask mListTask = null;
	
	public class ListItemAdapter extends ArrayAdapter<VenueListItem>
	{

		/**
		 * The same list that is passed to the ArrayAdapter superclass, so rows are read from the
		 * list the adapter manages.
		 */
		private ArrayList<VenueListItem> items;

		public ListItemAdapter(Context context, int textViewResourceId, ArrayList<VenueListItem> items)
		{
			super(context, textViewResourceId, items);
			this.items = items;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			// Rows alternate by position: position 0 is even and gets the even colours, position 3
			// is odd and gets the odd ones.
			boolean isOdd;
			
			if((position % 2)==0)
			{
				isOdd = false;
			} 
			else
			{
				isOdd = true;
			}
			
			View v = convertView;
			// A recycled row still holds the previous item's colours and visibility; every one of
			// them is set again below, so nothing carries over.
			if (v == null)
			{
				v = mInflater.inflate(R.layout.news_list_item, null);
			}
			
			VenueListItem item = items.get(position);
			// A null item leaves the row as inflated or recycled, without styling or text.
			if (item != null)
			{	
				RelativeLayout background = (RelativeLayout)v.findViewById(R.id.listitem_background);

				TextView titleLabel = (TextView)v.findViewById(R.id.title_label);					
				TextView descriptionLabel = (TextView)v.findViewById(R.id.description_label);				
				TextView postedLabel = (TextView)v.findViewById(R.id.posted_label);		
				
				ImageView thumbImage = (ImageView)v.findViewById(R.id.thumb);

				if (isOdd == true)
				{
					titleLabel.setTextColor(Utils.hexToColor(mStyleSheet.getListStyleSheet().getListOddItemTitleTextColour(), "FF"));
					descriptionLabel.setTextColor(Utils.hexToColor(mStyleSheet.getListStyleSheet().getListOddItemDescriptionTextColour(), "FF"));
					postedLabel.setTextColor(Utils.hexToColor(mStyleSheet.getListStyleSheet().getListOddItemDescriptionTextColour(), "FF"));
					
					StateListDrawable states = new StateListDrawable();
					
					// The pressed state is added first and passes "88" rather than "FF" as the
					// second argument to Utils.hexToColor; the negated attribute matches rows that
					// are not pressed.
					states.addState(new int[] {android.R.attr.state_pressed}, new ColorDrawable(Utils.hexToColor(mStyleSheet.getListStyleSheet().getListOddBackgroundColour(), "88")));					
					states.addState(new int[] {-(android.R.attr.state_pressed)}, new ColorDrawable(Utils.hexToColor(mStyleSheet.getListStyleSheet().getListOddBackgroundColour(), "FF")));						
					states.setDither(false);
					
					background.setBackgroundDrawable(states);
				}
				else
				{
					titleLabel.setTextColor(Utils.hexToColor(mStyleSheet.getListStyleSheet().getListEvenItemTitleTextColour(), "FF"));
					descriptionLabel.setTextColor(Utils.hexToColor(mStyleSheet.getListStyleSheet().getListEvenItemDescriptionTextColour(), "FF"));
					postedLabel.setTextColor(Utils.hexToColor(mStyleSheet.getListStyleSheet().getListEvenItemDescriptionTextColour(), "FF"));
					
					StateListDrawable states = new StateListDrawable();
					
					states.addState(new int[] {android.R.attr.state_pressed}, new ColorDrawable(Utils.hexToColor(mStyleSheet.getListStyleSheet().getListEvenBackgroundColour(), "88")));					
					states.addState(new int[] {-(android.R.attr.state_pressed)}, new ColorDrawable(Utils.hexToColor(mStyleSheet.getListStyleSheet().getListEvenBackgroundColour(), "FF")));						
					states.setDither(false);
					
					background.setBackgroundDrawable(states);					
				}
				
				RelativeLayout thumbWrapper = (RelativeLayout)v.findViewById(R.id.thumb_wrapper);
				// Everything is hidden first and only the parts this item has are shown again; the
				// description and posted labels are never shown again in this code, so they stay
				// hidden.
				thumbWrapper.setVisibility(View.GONE);				
				titleLabel.setVisibility(View.GONE);
				descriptionLabel.setVisibility(View.GONE);
				postedLabel.setVisibility(View.GONE);

				// getName() must not be null here, or the length check throws.
				if(item.getName().length() > 0)
				{
					titleLabel.setVisibility(View.VISIBLE);
					titleLabel.setText(item.getName());
				}
				
				// A thumbnail is shown only when the flag is true and the URL is non-empty;
				// otherwise the wrapper stays hidden.
				if(item.getHasThumbnail() == true)
				{	
					if(item.getThumbnail().length() > 0)
					{
						thumbWrapper.setVisibility(View.VISIBLE);
										
						mImageLoader.DisplayImage(item.getThumbnail(), getActivity(), thumbImage, false);
					}
				}
			}
			
			return v;
		}
	}
	
	ListItemAdapter itemAdapter;
	public ImageLoader mImageLoader;

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
	  super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy()
    {
      super.onDestroy();    	
    }
    
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		ll = (LinearLayout)inflater.inflate(R.layout.default_list_layout, container, false);

		mInflater = inflater;

		//Retrieve the items from the arguments passed.
		try
		{
			// If there are no arguments the call throws and the list falls back to empty.
			mItems = getArguments().getParcelableArrayList("items");
		}
		catch (Exception ex)
		{
			mItems = new ArrayList<VenueListItem>();
		}		
		
		mImageLoader = new ImageLoader(getActivity(), 400);
	
		mMainActivity = Utils.getMainActivity(getActivity());

		//Get the UUID so we can grab the correct style
    Intent i = ((VenuesActivityGroup)getActivity().getParent()).getIntent();
  	// The parent activity must be a VenuesActivityGroup whose intent carries a "uuid" extra, or
  	// the cast or getString fails and the view is not created.
  	Bundle extras = i.getExtras(); 
  	String uuid = extras.getString("uuid");
  	mStyleSheet = Utils.getStyleSheetFromUUID(uuid, 0);

  	// Setup the navigation bar
  	setupNavBar();
  	
		return ll;
	}
    
	
    @Override
  	public void onActivityCreated(Bundle savedInstanceState) 
    {
  		super.onActivityCreated(savedInstanceState);
  		
  		//set up the list
  		lv = getListView();
  		// A transparent cache colour hint keeps the list from painting a solid colour behind rows
  		// while scrolling.
  		lv.setCacheColorHint(Color.TRANSPARENT);
  		themeFeature();

    	// The adapter is built over mItems, so this must follow onCreateView, which fills mItems.
    	itemAdapter = new ListItemAdapter(getActivity(), R.layout.news_list_item, mItems);
    	itemAdapter.setNotifyOnChange(true);
    	lv.setAdapter(itemAdapter);
	}
  	
	//Updates the items
	public void updateItems(ArrayList<VenueListItem> newItems)
	{
		// The new items are copied into the list the adapter was built with, so after this mItems
		// is newItems while the adapter keeps its first list with the same contents; clicks read
		// mItems by position. Calling this before onActivityCreated fails because itemAdapter is
		// still null.
		mItems = newItems;
		itemAdapter.clear();
		for (int i=0; i<newItems.size(); i++)
		{
			itemAdapter.add(newItems.get(i));
		}
		itemAdapter.notifyDataSetChanged();
	}
    
	//List item click code
    @Override
	public void onListItemClick(ListView l, View v, final int position, long id) 
	{
    	// position is final so the anonymous task can read it later to pick the tapped item from
    	// mItems.
    	mListTask = new AsyncTask<Object, Void, Void>() 
    	{
			// Each tap's task keeps its own result, so a later tap's download can't replace it.
			VenueDetailsItem mVenueDetailsItem = null;

			protected Void doInBackground(Object... args) 
			{
				Thread thread = new Thread()
				{
				 	@Override
				 	public void run()
				 	{
				 		if(getActivity() != null)
						{
							//load this item
							try
							{
								// Any failure, including an activity that is not a VenuesActivity
								// or an index no longer in mItems, leaves a null result and leads
								// to the alert below.
								mVenueDetailsItem = ((VenuesActivity)getActivity()).getItemFromServer(mItems.get(position).getId());
							}
							catch (Exception e)
							{
								mVenueDetailsItem = null;
							}
						}
				 	}
				};
				// run() is called directly, so the body runs on the task's own background thread
				// and mVenueDetailsItem is set before doInBackground returns.
				thread.run();	
				
				return null;
			} 
            
            @Override
        	protected void onPostExecute(Void result)
            {
            	try
        		{
            		// The fragment may have been detached while the download ran, in which case
            		// the result is dropped.
            		if(getActivity() != null)
    				{            		    
            			if(mVenueDetailsItem != null)
        				{
		            		((VenuesActivity)getActivity()).setVenueDetailsFragment(new VenueDetailsFragment());
		            		
		            		((VenuesActivityGroup)getActivity().getParent()).setCurrentVenue(mVenueDetailsItem);
		            		
		            		// The details fragment is stored on the activity and the venue on the
		            		// parent group before the transaction, so the fragment shown by
		            		// replace is the one just stored.
		            		FragmentTransaction ft = getFragmentManager().beginTransaction();
		            		ft.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
		            		ft.replace(R.id.fragment_container, ((VenuesActivity)getActivity()).getVenueDetailsFragment());        
		            		// commitAllowingStateLoss lets the swap go through even if the
		            		// activity has already saved its state.
		            		ft.commitAllowingStateLoss();
		            		
        				}
            			else
            			{
            				// The alert is shown on the MainActivity found in onCreateView.
            				Utils.showAlertDialog("Could not load venue", "There has been a problem loading this venue, please try again later.", "Ok", mMainActivity);
            			}
        			}
        		}
            	catch (Exception e)
        		{
        			
        		}
            }
        }.execute(); 
	}
    
    //-------------------------------------------------------------------
    // NAVBAR.
    //-------------------------------------------------------------------
    
	public void setupNavBar()
	{
		// Reads from ll, so this must run after ll is inflated in onCreateView.
		RelativeLayout navBarBackground = (RelativeLayout)ll.findViewById(R.id.topbar_background);
		navBarBackground.setBackgroundDrawable(getResources().getDrawable(R.drawable.nav_bar));
		        
		// Set the navigation bar logo.
		ImageView navBarLogo = (ImageView) ll.findViewById(R.id.nav_bar_logo);
		navBarLogo.setImageDrawable(getResources().getDrawable(R.drawable.topbar_logo));  
        
		setupNavButtons();
	}
    
  	public void setupNavButtons()
  	{
  		 //Back button, only shown when opened from the More group
  		Button navLeftButton = (Button)(ll.findViewById(R.id.nav_btn_left));     
  		// Button colours come from AppProperties.AUX_STYLESHEET, not from this fragment's
  		// mStyleSheet.
  		navLeftButton.setTextColor(Utils.hexToColor(AppProperties.AUX_STYLESHEET.getTopBarButtonTextColour(), "FF"));  		
        navLeftButton.setText("Back");  		
  		navLeftButton.setOnClickListener(navLeftButtonButtonListener);  
  		navLeftButton.setVisibility(View.GONE); 
  		
  		// The back button is shown only when the activity's grandparent exists and its short class
  		// name is ".MoreActivityGroup"; otherwise it stays hidden.
  		if(getActivity().getParent().getParent() != null)
  		{
  	  	    if(getActivity().getParent().getParent().getComponentName().getShortClassName().equals(".MoreActivityGroup"))
  	  	    {
  	  	    	navLeftButton.setVisibility(View.VISIBLE);
  	  	    }
  		}
  		   		
       //Right Button 
  		Button mapButton = (Button)(ll.findViewById(R.id.nav_btn_right)); 
  		mapButton.setTextColor(Utils.hexToColor(AppProperties.AUX_STYLESHEET.getTopBarButtonTextColour(), "FF")); 
  		mapButton.setOnClickListener(navRightButtonButtonListener); 
  		mapButton.setText("Map"); 
  		mapButton.setVisibility(View.VISIBLE); 
  	}
  	
    private View.OnClickListener navLeftButtonButtonListener = new View.OnClickListener()
    {
    	public void onClick(View v) 
     	{
    		if(getActivity() != null)
			{
    			((VenuesActivity)getActivity()).goBack();
			}
         }
     };       
     
     private View.OnClickListener navRightButtonButtonListener = new View.OnClickListener()
     {
     	public void onClick(View v)
         {
     		if(getActivity() != null)
     		{
  	     		((VenuesActivityGroup)getActivity().getParent()).launchVenuesView(VenuesActivityGroup.eVenueViewType.Map, null);
     		}
         }
     }; 
   
    //-------------------------------------------------------------------
    // STYLING.
    //-------------------------------------------------------------------
    
    private void themeFeature()
	{
		//LAYOUT
		ll.setBackgroundColor(Utils.hexToColor(mStyleSheet.getListStyleSheet().getBackgroundColour(), "FF"));
		
		//LIST
		lv.setBackgroundColor(Utils.hexToColor(mStyleSheet.getListStyleSheet().getBackgroundColour(), "FF"));
		// The divider uses the list separator colour and is 2 pixels high.
		lv.setDivider(new ColorDrawable(Utils.hexToColor(mStyleSheet.getListStyleSheet().getListSeparatorColour(), "FF")));
		lv.setDividerHeight(2);
		// Clearing the background drawable removes the colour set just above, so the list shows
		// ll's background colour behind it.
		lv.setBackgroundDrawable(null);
	}
}
