/*
 * Shows the hosting EventsActivity's events as a themed list that can be filtered by venue, and
 * opens a detail view when a row is tapped. onCreateView builds the layout, stylesheet and nav
 * buttons, and onActivityCreated binds a ListItemAdapter; both must run before updateItems.
 * updateItems copies the activity's events, filters them by mFilterIndex and refills the adapter.
 * The static ParticipatingVenuesDialogFragment, opened by the Filter button, sets mFilterIndex on
 * the activity's list fragment and calls updateItems again. A tap fetches that event's details on
 * a background task and swaps an EventDetailsItemFragment into the activity's fragment container,
 * or shows an alert when nothing comes back.
 */
package com.cyverio.casabrasil;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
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

public class EventListFragment extends ListFragment
{
	LinearLayout ll;
	ListView lv;
	ListItemAdapter itemAdapter;
	/**
	 * The list built in onCreateView is handed to the adapter and stays its backing list.
	 * updateItems later points this field at fresh copies, so only the adapter's clear and add
	 * change what is shown.
	 */
	ArrayList<EventListItem> mItems;
	/**
	 * Holds the rows in display order, so a clicked row's position indexes this list; with filter
	 * 0 it is the same object as mItems.
	 */
	ArrayList<EventListItem> mFilteredEvents;
	EventsActivity mEventsActivity;
	Activity mMainActivity;
	/**
	 * 0 means no filter, and any other value n picks venue option n - 1, matching the dialog,
	 * whose first entry is ALL_VENUES.
	 */
	int mFilterIndex = 0;
	ImageLoader mImageLoader; // image loader
	LayoutInflater mInflater;
	StyleSheet mStyleSheet;
	ParticipatingVenuesDialogFragment mParticipatingVenuesDialogFragment;

	static final String ALL_VENUES = "All Venues";

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		ll = (LinearLayout) inflater.inflate(R.layout.default_list_layout, container, false);

		mInflater = inflater;
		mItems = new ArrayList<EventListItem>();
		mImageLoader = new ImageLoader(getActivity(), 400);
		mParticipatingVenuesDialogFragment = new ParticipatingVenuesDialogFragment();
		mEventsActivity = (EventsActivity) getActivity();
		mFilteredEvents = new ArrayList<EventListItem>();

		// When nested in an activity group, the parent activity is the host for dialogs (the filter
		// dialog picks its host the same way itself, as it can be made before this runs).
		if(getActivity().getParent() == null)
			mMainActivity = getActivity();
		else
			mMainActivity = getActivity().getParent();

		Intent intent = getActivity().getIntent();
		// The launching intent must carry extras with a "uuid" string, since getExtras() returns
		// null when there are none.
		String styleSheetUUID = intent.getExtras().getString("uuid");
		mStyleSheet = Utils.getStyleSheetFromUUID(styleSheetUUID, 4);

		setupNavBar();

		return ll;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		lv = getListView();
		lv.setCacheColorHint(Color.TRANSPARENT);

		// theme feature
		themeFeature();

		// The adapter starts on the still empty mItems, so the list is blank until updateItems
		// runs.
		itemAdapter = new ListItemAdapter(getActivity(), R.layout.event_list_item, mItems);
		itemAdapter.setNotifyOnChange(true);
		lv.setAdapter(itemAdapter);
	}

	public void updateItems()
	{
		Button navRightButton = (Button) ll.findViewById(R.id.nav_btn_right);

		// The Filter button appears only when there are at least two venues to choose between;
		// nothing here hides it again.
		if (mEventsActivity.getVenuePreferences().getVenuePreferenceOptions().size() > 1)
			navRightButton.setVisibility(View.VISIBLE);

		// Reassigning mItems before filtering matters: with filter 0, mFilteredEvents aliases the
		// previous mItems, and setItemsFromFilter's clear would otherwise empty the list it is
		// about to read. The copies share no item objects with the activity's data.
		mItems = dirtyDeepCloneEventListItems(mEventsActivity.getEventListItems());
		setItemsFromFilter();

		itemAdapter.clear();
		for (int i = 0; i < mFilteredEvents.size(); i++)
		{
			itemAdapter.add(mFilteredEvents.get(i));
		}

		itemAdapter.notifyDataSetChanged();
	}

	/**
	 * Example: with venue options [A, B] and mFilterIndex 2, the chosen name is B, and the result
	 * keeps events open to all venues plus those listing "b" or "B", in mItems order.
	 */
	private void setItemsFromFilter()
	{
		mFilteredEvents.clear();

		// no venue filter
		if (mFilterIndex == 0)
		{
			mFilteredEvents = mItems;
		}
		else
		{
			// Shifting by one skips the ALL_VENUES entry; an index past the option count throws
			// here.
			String venueName = mEventsActivity.getVenuePreferences().getVenuePreferenceOptions().get(mFilterIndex - 1).getName();	

			for(EventListItem eli : mItems)
			{
				if (eli.getAllVenuesAreParticipating())
					mFilteredEvents.add(eli);
				else
				{
					for (String name : eli.getParticipatingVenueNames())
					{
						// The comparison ignores case, and the break keeps an event from being
						// added twice when it lists the same venue more than once.
						if (venueName.toLowerCase().equals(name.toLowerCase()))
						{
							mFilteredEvents.add(eli);
							break;
						}
					}
				}
			}
		}
	}

	/**
	 * dirtyDeepClone returns null on a serialization error, so a failed copy lands in the list as
	 * null.
	 */
	public ArrayList<EventListItem> dirtyDeepCloneEventListItems(ArrayList<EventListItem> items)
	{
		ArrayList<EventListItem> cloneList = new ArrayList<EventListItem>();
		for (EventListItem eventListItem : items)
		{
			cloneList.add(eventListItem.dirtyDeepClone());
		}
		return cloneList;
	}

	@Override
	public void onListItemClick(ListView l, View v, final int position, long id)
	{
		// The fetch runs in doInBackground and its result is used in onPostExecute on the UI
		// thread, so the network call does not block the list.
		AsyncTask<Object, Void, Void> task = new AsyncTask<Object, Void, Void>()
		{
			// Each tap's task keeps its own result, so a later tap's download can't replace it.
			EventDetailsItem mEventDetailsItem = null;

			@Override
			protected Void doInBackground(Object... arg0)
			{			
				// fetch the event details in the background
				Thread th = new Thread()
				{
					@Override
					public void run()
					{
						if (getActivity() != null)
						{
							try
							{
								mEventDetailsItem = ((EventsActivity) getActivity()).getItemFromServer(mFilteredEvents.get(position).getId());
							}
							catch(Exception e)
							{
								mEventDetailsItem = null;
							}
						}
					}
				};
				// run() executes the body on the task's own worker thread rather than starting a
				// new one, so mEventDetailsItem is set by the time doInBackground returns and
				// onPostExecute reads it.
				th.run();

				return null;
			}			    

			@Override
			protected void onPostExecute(Void result)
			{	
				FragmentActivity activity = getActivity();
				try
				{
					if (activity != null)
					{
						if (mEventDetailsItem != null)
						{
							Bundle args = new Bundle();
							// The details are passed to the new fragment as a serializable
							// argument under "item", set before the fragment is added.
							args.putSerializable("item", mEventDetailsItem);
							
							((EventsActivity)getActivity()).setEventFragment(new EventDetailsItemFragment());
							((EventsActivity)getActivity()).getEventFragment().setArguments(args);
							
							FragmentTransaction ft = getFragmentManager().beginTransaction();
							ft.setCustomAnimations(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
							ft.replace(R.id.fragment_container, ((EventsActivity)getActivity()).getEventFragment());
							// Unlike commit, this does not throw when the task finishes after the
							// activity has saved its state, though the change may then be lost on
							// restore.
							ft.commitAllowingStateLoss();
						}
						else
							Utils.showAlertDialog("Could not load Event", "There has been a problem loading this event, please try again later.", "Ok", getActivity());
					}
				}
				catch(Exception e) {}
			}
		};
		task.execute();
	}

	// sets up the top navigation bar that can optionally have left/right buttons etc programatically
	public void setupNavBar()
	{
		RelativeLayout topBarBackground = (RelativeLayout) ll.findViewById(R.id.topbar_background);
		topBarBackground.setBackgroundDrawable(getResources().getDrawable(R.drawable.nav_bar));

		ImageView iv = (ImageView) ll.findViewById(R.id.nav_bar_logo);
		iv.setImageDrawable(getResources().getDrawable(R.drawable.topbar_logo));

		setupNavButtons();
	}

	private View.OnClickListener navLeftButtonButtonListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			if (getActivity() != null)
			{
				((EventsActivity) getActivity()).goBack();
			}
		}
	};

	private View.OnClickListener navRightButtonListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// The same dialog instance is reused, so a second tap while it is still attached does
			// not show it twice.
			if (!mParticipatingVenuesDialogFragment.isAdded())
				mParticipatingVenuesDialogFragment.show(getFragmentManager(), "pv");
		}
	};

	public void setupNavButtons()
	{
		Button navLeftButton = (Button) ll.findViewById(R.id.nav_btn_left);
		navLeftButton.setTextColor(Utils.hexToColor(AppProperties.AUX_STYLESHEET.getTopBarButtonTextColour(), "FF"));
		navLeftButton.setText("Back");
		navLeftButton.setOnClickListener(navLeftButtonButtonListener);
		// Both buttons start hidden here; updateItems reveals the right one.
		navLeftButton.setVisibility(View.GONE);


		// with a parent, only show back inside the more activity group
		if (getActivity().getParent() != null)
		{
			if (getActivity().getParent().getComponentName().getShortClassName().equals(".MoreActivityGroup"))
				navLeftButton.setVisibility(View.VISIBLE);
		}
		else // no parent, show back
		{
			navLeftButton.setVisibility(View.VISIBLE);
		}

		Button navRightButton = (Button) ll.findViewById(R.id.nav_btn_right);
		navRightButton.setTextColor(Utils.hexToColor(AppProperties.AUX_STYLESHEET.getTopBarButtonTextColour(), "FF"));
		navRightButton.setText("Filter");
		navRightButton.setOnClickListener(navRightButtonListener);
		navRightButton.setVisibility(View.GONE);
	}

	public class ListItemAdapter extends ArrayAdapter<EventListItem> 
	{
		private ArrayList<EventListItem> items;

		public ListItemAdapter(Context context, int rid, ArrayList<EventListItem> items) 
		{
			super(context, rid, items);
			this.items = items;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			// Example: rows 0, 2 and 4 take the even colours, and rows 1, 3 and 5 the odd ones.
			boolean isOdd = false;
			if (position % 2 == 0)
			{
				isOdd = false;
			}
			else
			{
				isOdd = true;
			}

			View v = convertView;
			if (v == null) 
			{
				// Rows are recycled, so every branch below must set colours, visibility and text
				// itself rather than assume a fresh layout.
				v = mInflater.inflate(R.layout.event_list_item, null);
			}

			EventListItem item = items.get(position);

			// A null entry, such as a failed copy, leaves the row as it was inflated or recycled.
			if (item != null)
			{
				RelativeLayout background = (RelativeLayout) v.findViewById(R.id.listitem_background);
				TextView titleLabel = (TextView) v.findViewById(R.id.title_label);
				TextView descriptionLabel = (TextView) v.findViewById(R.id.description_label);
				TextView eventdateLabel = (TextView) v.findViewById(R.id.eventdate_label);
				TextView venuesLabel = (TextView) v.findViewById(R.id.venues_label);
				ImageView thumbImage = (ImageView) v.findViewById(R.id.thumb);

				if (isOdd == true)
				{
					titleLabel.setTextColor(Utils.hexToColor(mStyleSheet.getListStyleSheet().getListOddItemTitleTextColour(), "FF"));
					descriptionLabel.setTextColor(Utils.hexToColor(mStyleSheet.getListStyleSheet().getListOddItemDescriptionTextColour(), "FF"));
					eventdateLabel.setTextColor(Utils.hexToColor(mStyleSheet.getListStyleSheet().getListOddItemDescriptionTextColour(), "FF"));
					venuesLabel.setTextColor(Utils.hexToColor(mStyleSheet.getListStyleSheet().getListOddItemDescriptionTextColour(), "FF"));

					StateListDrawable states = new StateListDrawable();
					// The pressed and unpressed states use the same stylesheet colour and differ
					// only in hexToColor's second argument.
					states.addState(new int [] {android.R.attr.state_pressed}, new ColorDrawable(Utils.hexToColor(mStyleSheet.getListStyleSheet().getListOddBackgroundColour(), "88")));
					states.addState(new int [] {-android.R.attr.state_pressed}, new ColorDrawable(Utils.hexToColor(mStyleSheet.getListStyleSheet().getListOddBackgroundColour(), "FF")));
					states.setDither(false);
					background.setBackgroundDrawable(states);
				}
				else
				{
					titleLabel.setTextColor(Utils.hexToColor(mStyleSheet.getListStyleSheet().getListEvenItemTitleTextColour(), "FF"));
					descriptionLabel.setTextColor(Utils.hexToColor(mStyleSheet.getListStyleSheet().getListEvenItemDescriptionTextColour(), "FF"));
					eventdateLabel.setTextColor(Utils.hexToColor(mStyleSheet.getListStyleSheet().getListEvenItemDescriptionTextColour(), "FF"));
					venuesLabel.setTextColor(Utils.hexToColor(mStyleSheet.getListStyleSheet().getListEvenItemDescriptionTextColour(), "FF"));

					StateListDrawable states = new StateListDrawable();
					states.addState(new int [] {android.R.attr.state_pressed}, new ColorDrawable(Utils.hexToColor(mStyleSheet.getListStyleSheet().getListEvenBackgroundColour(), "88")));
					states.addState(new int [] {-android.R.attr.state_pressed}, new ColorDrawable(Utils.hexToColor(mStyleSheet.getListStyleSheet().getListEvenBackgroundColour(), "FF")));
					states.setDither(false);
					background.setBackgroundDrawable(states);
				}

				// thumb wrapper
				RelativeLayout thumbWrapper = (RelativeLayout) v.findViewById(R.id.thumb_wrapper);
				
				//   hidden controls for later reveal
				thumbWrapper.setVisibility(View.GONE);
				// Hiding everything first stops a recycled row from keeping a label or thumbnail
				// from its previous item; each part is revealed below only when this item has
				// content.
				titleLabel.setVisibility(View.GONE);
				descriptionLabel.setVisibility(View.GONE);
				eventdateLabel.setVisibility(View.GONE);
				venuesLabel.setVisibility(View.GONE);

				//   title
				if (item.getTitle().length() > 0)
				{
					titleLabel.setVisibility(View.VISIBLE);
					titleLabel.setText(item.getTitle());
				}
				//   short description
				if (item.getShortDescription().length() > 0)
				{
					descriptionLabel.setVisibility(View.VISIBLE);
					descriptionLabel.setText(item.getShortDescription());
				}
				//   event date
				eventdateLabel.setVisibility(View.VISIBLE);
				eventdateLabel.setText(item.getDisplayEventDate());
				
				//   participating venues
				if (item.getParticipatingVenuesDisplayText().length() > 0 && AppProperties.APP_SETUP_CONFIG.getVenuePreferences().getVenuePreferenceOptions().size() > 1)
				{
					// This test reads the app setup config's venue options, not the activity's
					// preferences that updateItems checks.
					venuesLabel.setVisibility(View.VISIBLE);
					venuesLabel.setText(item.getParticipatingVenuesDisplayText());
				}
				
				//   thumbnail
				if (item.getHasThumbnail() && item.getThumbnail().length() > 0 && !item.getThumbnail().equals("null"))
				{
					// This runs only when the thumbnail flag is set and the string is non-empty
					// and not the literal text "null".
					thumbWrapper.setVisibility(View.VISIBLE);
					mImageLoader.DisplayImage(item.getThumbnail(), getActivity(), thumbImage, false);
				}			
			}

			return v;
		}
	}

	public static class ParticipatingVenuesDialogFragment extends DialogFragment
	{
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState)
		{
			// Static, so Android can make it again for a new activity, whose own list fragment it
			// then filters. Shown again that way, it comes before the activity has loaded its
			// events, so the activity reads its cache first.
			final EventsActivity activity = (EventsActivity) getActivity();
			activity.loadFromCache();
			VenuePreferences prefs = activity.getVenuePreferences();

			// Example: options [A, B] give ["All Venues", A, B], so a chosen position can be
			// stored as mFilterIndex as it is and also preselects that entry next time.
			String[] names = new String[prefs.getVenuePreferenceOptions().size() + 1];
			names[0] = ALL_VENUES;
			for (int i = 0; i < prefs.getVenuePreferenceOptions().size(); i++)
			{
				names[i + 1] = prefs.getVenuePreferenceOptions().get(i).getName();
			}

			AlertDialog.Builder builder = new AlertDialog.Builder(activity.getParent() == null ? activity : activity.getParent());
			builder.setTitle("Participating Venues")
			.setSingleChoiceItems(names, activity.mEventListFrag.mFilterIndex, new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{				
					activity.mEventListFrag.mFilterIndex = which;
					activity.mEventListFrag.updateItems();
					dialog.dismiss();
				}
			}
					);
			return builder.create();
		}
	}

	private void themeFeature()
	{
		// background
		ll.setBackgroundColor(Utils.hexToColor(mStyleSheet.getListStyleSheet().getBackgroundColour(), "FF"));
		lv.setBackgroundColor(Utils.hexToColor(mStyleSheet.getListStyleSheet().getBackgroundColour(), "FF"));
		lv.setDivider(new ColorDrawable(Utils.hexToColor(mStyleSheet.getListStyleSheet().getListSeparatorColour(), "FF")));
		lv.setDividerHeight(2);
		// This clears the colour set on lv above, so the rows sit over the layout's colour.
		lv.setBackgroundDrawable(null);
	}
}
