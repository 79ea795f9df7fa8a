/*
 * Shows a themed list of news summaries and opens a detail view for the entry that is tapped.
 * onCreateView reads the list from the serializable 'items' argument, picks the stylesheet and
 * builds the nav bar. onActivityCreated then themes the ListView and attaches ListItemAdapter,
 * which must exist before updateItems is called. A tap starts an AsyncTask that asks the hosting
 * NewsActivity for the full item. Back on the UI thread, it either swaps a NewsDetailsItemFragment
 * into fragment_container or shows an alert.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class NewsListFragment extends ListFragment {

    /**
     * Saved from onCreateView so the adapter can inflate rows later, inside getView.
     */
    LayoutInflater mInflater;
    ArrayList<NewsListItem> mItems;
    ListItemAdapter itemAdapter;

    ListView lv;
    LinearLayout ll;

    /**
     * Used as the context of the failure alert in onListItemClick.
     */
    Activity mMainActivity;

    public ImageLoader mImageLoader;

    /**
     * Source of every list colour; set in onCreateView before themeFeature and getView read it.
     */
    StyleSheet mStyleSheet;

    @Override
    public void onCreate(Bundle b) {
        super.onCreate(b);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle b) {
        // ll must be inflated first because setupNavBar and themeFeature both look up views inside
        // it.
        ll = (LinearLayout)inflater.inflate(R.layout.default_list_layout, container, false);
        this.mInflater = inflater;
        // getArguments() must be non-null; a missing 'items' entry falls back to an empty list, so
        // the adapter never wraps null.
        this.mItems = (ArrayList<NewsListItem>)getArguments().getSerializable("items");
        if (this.mItems == null)
        	this.mItems = new ArrayList<NewsListItem>();
        this.mImageLoader = new ImageLoader(getActivity(), 400);

        // Set context to pass to Utils methods correctly
        if (getActivity().getParent() == null)
        	mMainActivity = getActivity();
        else
        	mMainActivity = AppProperties.CONTEXT_MAIN;

    	// Requires the hosting activity's intent to carry extras; the 'uuid' extra selects the
    	// stylesheet.
    	mStyleSheet = Utils.getStyleSheetFromUUID(getActivity().getIntent().getExtras().getString("uuid"), 0);
    	
    	setupNavBar();

        return ll;
    }

    @Override
    public void onActivityCreated(Bundle b) {
        super.onActivityCreated(b);
        // getListView() needs the view returned by onCreateView, which is why list setup happens
        // in this callback and not in onCreate.
        this.lv = getListView();
        lv.setCacheColorHint(Color.TRANSPARENT);

        themeFeature();

        // The adapter wraps mItems itself, so the rows it draws are the entries read from the
        // arguments.
        itemAdapter = new ListItemAdapter(getActivity(),R.layout.news_list_item, this.mItems);
        itemAdapter.setNotifyOnChange(true);
        lv.setAdapter(itemAdapter);
    }

    /**
     * Must run after onActivityCreated, because itemAdapter is null until then. clear() and add()
     * work on the list the adapter was built with, which is also its items field, so getView sees
     * the new entries.
     */
    public void updateItems(ArrayList<NewsListItem> items) {
        this.mItems = items;
        itemAdapter.clear();
        for (int i=0; i < items.size(); i++)
            itemAdapter.add(items.get(i));
        itemAdapter.notifyDataSetChanged();
    }

    /**
     * Finds the tapped entry by its position in mItems, so mItems must still match the rows on
     * screen.
     */
    @Override
    public void onListItemClick(ListView l, View v, final int position, long id) {
        // Try to fetch the news item
        new AsyncTask<Object, Void, Void>()
        {
            // Each tap's task keeps its own result, so a later tap's download can't replace it.
            NewsDetailsItem mNewsDetailsItem = null;

            protected Void doInBackground(Object[] params) {
                // run() is called directly instead of start(), so the fetch runs on the AsyncTask
                // worker thread and ends before doInBackground returns; that is what lets
                // onPostExecute read mNewsDetailsItem.
                Thread t = new Thread() {
                    public void run() {
                        try {
                            // The fragment may be detached while the task waits to run. A detached
                            // fragment or a thrown exception leaves the result null, which leads
                            // to the alert path.
                            if (getActivity() != null)
                                mNewsDetailsItem = ((NewsActivity)getActivity()).getItemFromServer(mItems.get(position).getId());
                        } catch (Exception ex) {
                            mNewsDetailsItem = null;
                        }
                    }
                };
                t.run();
                return null;
            }

            // Runs on the UI thread.
            protected void onPostExecute(Void result) {
                try {
                    // The item was successfully downloaded
                    if (mNewsDetailsItem != null) {
                        // Checked again because the user may have left the screen during the
                        // download.
                        if (getActivity() != null) {
                            // The detail fragment is stored on NewsActivity before the replace, so
                            // the activity holds a reference to the fragment being shown.
                            Bundle args = new Bundle();
                            args.putSerializable("item", mNewsDetailsItem);
                            ((NewsActivity)getActivity()).setNewsFragment(new NewsDetailsItemFragment());
                            ((NewsActivity)getActivity()).getNewsFragment().setArguments(args);

                            FragmentTransaction ft = getFragmentManager().beginTransaction();
                            ft.setCustomAnimations(android.R.anim.slide_in_left,
                                    android.R.anim.slide_out_right);
                            ft.replace(R.id.fragment_container, ((NewsActivity)getActivity()).getNewsFragment());
                            // Allows the commit even after the activity has saved its state, which
                            // can happen because this runs whenever the download ends.
                            ft.commitAllowingStateLoss();
                        }
                    }
                    // Something went wrong downloading the item
                    else
                        Utils.showAlertDialog("Could not load News", 
                                "There has been a problem loading this news item, please try again later.", "Ok", mMainActivity);
                } catch (Exception ex) {
                }
            }
        }.execute();
    }
    
    public void setupNavBar() {
    	// Both lookups rely on ll holding the nav bar views from default_list_layout.
    	RelativeLayout v_topbar_background = (RelativeLayout)ll.findViewById(R.id.topbar_background);
    	v_topbar_background.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.nav_bar));
    	
    	ImageView iv = (ImageView)ll.findViewById(R.id.nav_bar_logo);
    	iv.setImageDrawable(this.getResources().getDrawable(R.drawable.topbar_logo));

    	setupNavButtons();
    }

    /**
     * Casts the host to NewsActivity, so this fragment only works inside that activity.
     */
    private View.OnClickListener navLeftButtonButtonListener = new View.OnClickListener() {
        public void onClick(View view) {
        	((NewsActivity)getActivity()).goBack();
        }
    };

    public void setupNavButtons() {
    	// Back is hidden by default and is shown only when the parent activity's short class name
    	// is '.MoreActivityGroup'.
    	Button navLeftButton = (Button)ll.findViewById(R.id.nav_btn_left);
    	navLeftButton.setTextColor(Utils.hexToColor(AppProperties.AUX_STYLESHEET.getTopBarButtonTextColour(), "FF"));
    	navLeftButton.setText("Back");
    	navLeftButton.setOnClickListener(navLeftButtonButtonListener);
    	navLeftButton.setVisibility(View.GONE);
    	
    	if (this.getActivity().getParent() != null
    			&& this.getActivity().getParent().getComponentName().getShortClassName().equals(".MoreActivityGroup"))
    		navLeftButton.setVisibility(View.VISIBLE);
    	
    	// The right button is blanked and hidden in every case.
    	Button navRightButton = (Button)ll.findViewById(R.id.nav_btn_right);
    	navRightButton.setTextColor(Utils.hexToColor(AppProperties.AUX_STYLESHEET.getTopBarButtonTextColour(), "FF"));
    	navRightButton.setText("");
    	navRightButton.setVisibility(View.GONE);
    }

    private void themeFeature() {
    		// The container and the list get the same background colour and a 2-pixel separator
    		// from the list stylesheet. The last call then removes the list view's own background,
    		// so the container's colour shows behind the rows.
    		ll.setBackgroundColor(Utils.hexToColor(this.mStyleSheet.getListStyleSheet().getBackgroundColour(), "FF"));
    		lv.setBackgroundColor(Utils.hexToColor(this.mStyleSheet.getListStyleSheet().getBackgroundColour(), "FF"));
    		lv.setDivider(new ColorDrawable(Utils.hexToColor(this.mStyleSheet.getListStyleSheet().getListSeparatorColour(), "FF")));
    		lv.setDividerHeight(2);
    		lv.setBackgroundDrawable(null);
    }
    
    /**
     * Styles rows by whether their position is odd or even, and resets recycled rows before they
     * are reused.
     */
    public class ListItemAdapter extends ArrayAdapter<NewsListItem>{
        private ArrayList<NewsListItem> items;
        public ListItemAdapter(Context context, int textViewResourceId,ArrayList<NewsListItem> items) {
                super(context, textViewResourceId, items);
                this.items = items;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
        	// Position 0 is even, 1 is odd, 2 is even, and so on; odd and even rows read separate
        	// stylesheet colours.
        	boolean isOdd = (position % 2) == 0 ? false : true;

        	View v = convertView;
            // Reuses convertView when one is given; otherwise inflates a new row without a parent.
            if (v == null) {
                v = mInflater.inflate(R.layout.news_list_item, null);
            }

            NewsListItem item = items.get(position);

            if (item != null) {
            	RelativeLayout background = (RelativeLayout)v.findViewById(R.id.listitem_background);
            	
            	TextView titleLabel = (TextView)v.findViewById(R.id.title_label);
            	TextView descriptionLabel = (TextView)v.findViewById(R.id.description_label);
            	TextView postedLabel = (TextView)v.findViewById(R.id.posted_label);

            	ImageView thumbImage = (ImageView)v.findViewById(R.id.thumb);

                if (isOdd) {
					titleLabel.setTextColor(Utils.hexToColor(mStyleSheet.getListStyleSheet().getListOddItemTitleTextColour(), "FF"));
					descriptionLabel.setTextColor(Utils.hexToColor(mStyleSheet.getListStyleSheet().getListOddItemDescriptionTextColour(), "FF"));
					postedLabel.setTextColor(Utils.hexToColor(mStyleSheet.getListStyleSheet().getListOddItemDescriptionTextColour(), "FF"));

					// Pressed and unpressed states use the same odd-row background colour, except
					// that '88' is passed in place of 'FF' for the pressed state.
					StateListDrawable states = new StateListDrawable();
					states.addState(new int[] {android.R.attr.state_pressed}, 
							new ColorDrawable(Utils.hexToColor(mStyleSheet.getListStyleSheet().getListOddBackgroundColour(), "88")));
					states.addState(new int[] {-android.R.attr.state_pressed}, 
							new ColorDrawable(Utils.hexToColor(mStyleSheet.getListStyleSheet().getListOddBackgroundColour(), "FF")));
					states.setDither(false);
					background.setBackgroundDrawable(states);
				} else {
					titleLabel.setTextColor(Utils.hexToColor(mStyleSheet.getListStyleSheet().getListEvenItemTitleTextColour(), "FF"));
					descriptionLabel.setTextColor(Utils.hexToColor(mStyleSheet.getListStyleSheet().getListEvenItemDescriptionTextColour(), "FF"));
					postedLabel.setTextColor(Utils.hexToColor(mStyleSheet.getListStyleSheet().getListEvenItemDescriptionTextColour(), "FF"));

					// Same pairing as for odd rows, using the even-row background colour.
					StateListDrawable states = new StateListDrawable();
					states.addState(new int[] {android.R.attr.state_pressed}, 
							new ColorDrawable(Utils.hexToColor(mStyleSheet.getListStyleSheet().getListEvenBackgroundColour(), "88")));
					states.addState(new int[] {-android.R.attr.state_pressed}, 
							new ColorDrawable(Utils.hexToColor(mStyleSheet.getListStyleSheet().getListEvenBackgroundColour(), "FF")));
					states.setDither(false);
					background.setBackgroundDrawable(states);
				}

                ((RelativeLayout)v.findViewById(R.id.thumb_wrapper)).setVisibility(View.GONE);
    			titleLabel.setVisibility(View.GONE);
    			descriptionLabel.setVisibility(View.GONE);
    			postedLabel.setVisibility(View.GONE);

                // An empty title or description stays hidden, while the posted label is shown for
                // every item.
                if (item.getTitle().length() > 0) {
    				titleLabel.setVisibility(View.VISIBLE);
                	titleLabel.setText(item.getTitle());
                }
                if (item.getShortDescription().length() > 0) {
    				descriptionLabel.setVisibility(View.VISIBLE);
                	descriptionLabel.setText(item.getShortDescription());
                }

				postedLabel.setVisibility(View.VISIBLE);
				postedLabel.setText("Posted: " + Utils.formatCustomDateTime(item.getPostedDate(), true));

                // The thumbnail appears only when the flag is set and the thumbnail string is
                // non-empty; loading is handed to mImageLoader.
                if (item.getHasThumbnail() && item.getThumbnail().length() > 0) {
                    ((RelativeLayout)v.findViewById(R.id.thumb_wrapper)).setVisibility(View.VISIBLE);
                    mImageLoader.DisplayImage(item.getThumbnail(), getActivity(), thumbImage, false);
                }
            }
            return v;
        }
    }
}
