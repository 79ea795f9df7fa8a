/*
 * Shows one catalogue item in a fragment with two pages held in a flipper: a summary page with
 * image, title, price and description, and a second page with the item's extended text.
 * onCreateView inflates the layout, chooses the activity used for sharing, gets the item from
 * whichever host activity is attached, then sets up the nav bar, applies the theme colours,
 * configures the action buttons and fills both web views with HTML built from string templates.
 * themeFeature must run before populateWebViews because both HTML builders read mStyleSheet for
 * their colours. Back either finishes a PayloadActivity host or removes this fragment, and Share
 * passes the item to a shared factory through a static field.
 */
package com.cyverio.casabrasil;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ViewAnimator;
import android.widget.ViewFlipper;

import org.json.JSONException;

/**
 * Needs its host to be a CatalogueFragmentActivity, MenuActivity or PayloadActivity to get an item
 * to show; the host is matched by class name, so renaming one of those classes changes which
 * branch runs.
 */
public class CatalogueDetailsFragment extends Fragment {

    //Reference to this fragment
    Fragment mCtx;
    /**
     * Activity handed to the share dialog; set in onCreateView and used only by the Share
     * listener.
     */
    Activity mMainActivity;

    //Root layout of the fragment
    RelativeLayout mLayout;
    /**
     * Child 0 is the summary page and child 1 is the extended-text page; the action buttons switch
     * between these two indexes.
     */
    ViewAnimator mFlipper;

    //Captures the current themes for this activity
    StyleSheet mStyleSheet;

    /**
     * Item being shown; every setup method and click listener reads it, so it must be set before
     * setupNavBar and the calls after it run.
     */
    DetailsItem mDetailsItem;

    /**
     * Back button in the nav bar.
     */
    private OnClickListener navLeftButtonButtonListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            closeFragment();
        }
    };
    /**
     * Share button in the nav bar.
     */
    private OnClickListener navRightButtonButtonListener = new OnClickListener() {
        @Override
        public void onClick(View v) {

            //Bring up the share dialog
            String[] shareLocation = new String[]{"Facebook", "Twitter", "Email", "Text Message"};

            //Share details item
            AppProperties.CURRENT_DETAILS_ITEM = mDetailsItem;
            // The item goes through the static AppProperties.CURRENT_DETAILS_ITEM, which is
            // assigned on the line before, so the factory can read the current item when the
            // dialog is shown.
            AppProperties.SHARE_FACTORY.showShareDialog(shareLocation, ShareFactory.eShareObjectType.DetailsItem, mMainActivity);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Without an attached activity nothing is built, and the method returns whatever mLayout
        // already holds (null on a first call).
        if (getActivity() != null) {

            //Referencing the root view of the fragment
            mLayout = (RelativeLayout) inflater.inflate(R.layout.default_detail_layout, container, false);

            // An activity with a parent is embedded in another one, so the share dialog is given
            // the app's main context instead of the embedded activity.
            if (getActivity().getParent() == null) {
                mMainActivity = getActivity();
            } else {
                mMainActivity = AppProperties.CONTEXT_MAIN;
            }

            mCtx = this;
            mFlipper = (ViewFlipper) mLayout.findViewById(R.id.flipper);
            // Always opens on the summary page.
            mFlipper.setDisplayedChild(0);

            // The host type is chosen by comparing this simple class name with fixed strings in
            // the branches below.
            String moditiedClassName = getActivity().getClass().getSimpleName().replace(".", "");

            if (moditiedClassName.equals("CatalogueFragmentActivity")) {
                // The catalogue and menu hosts supply their active item, wrapped here in a new
                // DetailsItem, and their loading bar is hidden once the details view is being
                // built.
                mDetailsItem = new DetailsItem(((CatalogueFragmentActivity) getActivity()).getActiveDetailsItem());
                ((CatalogueFragmentActivity) getActivity()).HideLoadingBar();
            } else if (moditiedClassName.equals("MenuActivity")) {
                mDetailsItem = new DetailsItem(((MenuActivity) getActivity()).getActiveDetailsItem());
                ((MenuActivity) getActivity()).HideLoadingBar();
            } else if (moditiedClassName.equals("PayloadActivity")) {
                // A PayloadActivity host passes the item as a Serializable fragment argument under
                // the key "item". For any other host mDetailsItem is not assigned here.
                mDetailsItem = (DetailsItem) getArguments().getSerializable("item");
            }
            // Order matters: themeFeature sets mStyleSheet, which compileDetailHTMLView and
            // compileDescriptionHTMLView read inside populateWebViews.
            setupNavBar();
            themeFeature();
            setupActionButtons();
            populateWebViews();

        }

        return mLayout;
    }

    /**
     * Counts the visible buttons on each page so setActionButtonWeightSum can size or hide each
     * button bar. For example, an item using both "more" and a link gives 2 detail buttons; the
     * description page always ends with 1.
     */
    private void setupActionButtons() {

        int noOfDetailActionButtons = 0;
        int noOfDescriptionActionButtons = 0;

        // The "more" button shows the extended-text page (child 1), with its label taken from the
        // item.
        if (mDetailsItem.getUseMore()) {
            ((Button) mLayout.findViewById(R.id.details_btn_left)).setVisibility(View.VISIBLE);
            ((Button) mLayout.findViewById(R.id.details_btn_left)).setText(mDetailsItem.getMoreName());
            noOfDetailActionButtons++;
            ((Button) mLayout.findViewById(R.id.details_btn_left)).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mFlipper.setDisplayedChild(1);
                }
            });
        } else {
            ((Button) mLayout.findViewById(R.id.details_btn_left)).setVisibility(View.GONE);
        }

        // The link button opens the item's URL in an external app through an ACTION_VIEW intent.
        if (mDetailsItem.getUseLink()) {
            ((Button) mLayout.findViewById(R.id.details_btn_middle)).setVisibility(View.VISIBLE);
            ((Button) mLayout.findViewById(R.id.details_btn_middle)).setText(mDetailsItem.getLinkName());
            noOfDetailActionButtons++;
            ((Button) mLayout.findViewById(R.id.details_btn_middle)).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = mDetailsItem.getLinkUrl();
                    if (!url.startsWith("http://") && !url.startsWith("https://"))
                        url = "http://" + url;
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(browserIntent);
                }
            });
        } else {
            ((Button) mLayout.findViewById(R.id.details_btn_middle)).setVisibility(View.GONE);
        }

        ((Button) mLayout.findViewById(R.id.details_btn_right)).setVisibility(View.GONE);

        //Actions for back button

        ((Button) mLayout.findViewById(R.id.flip_description_btn_left)).setVisibility(View.GONE);
        ((Button) mLayout.findViewById(R.id.flip_description_btn_middle)).setVisibility(View.GONE);
        ((Button) mLayout.findViewById(R.id.flip_description_btn_right)).setVisibility(View.GONE);

        ((Button) mLayout.findViewById(R.id.flip_description_btn_left)).setVisibility(View.VISIBLE);
        ((Button) mLayout.findViewById(R.id.flip_description_btn_left)).setText("Summary");
        // The description page always shows exactly this one "Summary" button, so its count is 1
        // when the weights are set and that page's button bar is never hidden.
        noOfDescriptionActionButtons++;
        ((Button) mLayout.findViewById(R.id.flip_description_btn_left)).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mFlipper.setDisplayedChild(0);
            }
        });

        // Must run after both counts are final, since each bar's weight sum or visibility depends
        // on them.
        setActionButtonWeightSum(noOfDetailActionButtons, noOfDescriptionActionButtons);

    }

    /**
     * With zero buttons a page's bar is hidden and its web view gets new wrap-content params with
     * zero margins. A fresh RelativeLayout.LayoutParams carries no positioning rules, so any rules
     * the layout file gave the web view are replaced. Otherwise the bar's weight sum is set to the
     * button count, e.g. 2 when "more" and link are both shown.
     */
    private void setActionButtonWeightSum(int noOfDetailActionButtons, int noOfDescriptionActionButtons) {
        if (noOfDetailActionButtons == 0) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT
            );
            params.setMargins(0, 0, 0, 0);
            ((WebView) mLayout.findViewById(R.id.details_webview)).setLayoutParams(params);
            ((LinearLayout) mLayout.findViewById(R.id.details_btn_container)).setVisibility(View.GONE);
        } else {
            ((LinearLayout) mLayout.findViewById(R.id.details_btn_container)).setWeightSum(noOfDetailActionButtons);
        }

        if (noOfDescriptionActionButtons == 0) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT
            );
            params.setMargins(0, 0, 0, 0);
            ((WebView) mLayout.findViewById(R.id.flip_description_webview)).setLayoutParams(params);
            ((LinearLayout) mLayout.findViewById(R.id.flip_description_btn_container)).setVisibility(View.GONE);
        } else {
            ((LinearLayout) mLayout.findViewById(R.id.flip_description_btn_container)).setWeightSum(noOfDescriptionActionButtons);
        }
    }

    /**
     * Loads the summary HTML into the details web view and the extended-text HTML into the
     * description web view, both with JavaScript and plugins enabled.
     */
    private void populateWebViews() {
        // A JSONException from the first builder skips the second load as well, because both loads
        // share this one try block.
        try {
            String mimeType = "text/html";
            String encoding = "utf-8";
            WebView myWebView = (WebView) mLayout.findViewById(R.id.details_webview);
            myWebView.getSettings().setJavaScriptEnabled(true);
            myWebView.getSettings().setPluginsEnabled(true);
            myWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
            // A null base URL and null history URL are used; the page is read as UTF-8 HTML.
            myWebView.loadDataWithBaseURL(null, compileDetailHTMLView(), mimeType, encoding, null);

            WebView myDesWebView = (WebView) mLayout.findViewById(R.id.flip_description_webview);
            myDesWebView.getSettings().setJavaScriptEnabled(true);
            myDesWebView.getSettings().setPluginsEnabled(true);
            myDesWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
            myDesWebView.loadDataWithBaseURL(null, compileDescriptionHTMLView(), mimeType, encoding, null);

        } catch (JSONException e) {

        }
    }

    /**
     * Builds the summary page by appending a template with $NAME placeholders and then filling
     * them with String.replace, which replaces every occurrence, so the two $BGCOLOUR uses both
     * get the background colour.
     */
    public String compileDetailHTMLView() throws JSONException {

        String str = "";

        str += "<!DOCTYPE html><html style='background-color:$BGCOLOUR'><meta name='HandHeldFriendly' content='True' />";
        str += "<meta name='viewport' content='width=device-width, initial-scale=1.0, maximum-scale=1.0, user-scalable=0' />";
        str += "<head>";
        str += "<script type='text/javascript'>";
        str += AppProperties.VIDEO_IFRAME_CONFIG_SCRIPT;
        str += "</script>";
        str += "</head>";
        str += "<body style='background-color:$BGCOLOUR;margin:15px;padding:0px;font-family: helvetica;'>";
        str += "<div style='height:auto;'>";

        // The image block is added only when the item has an image flag, a non-empty image list
        // and a non-empty first entry; only the first image is used.
        if (mDetailsItem.getHasImage() && mDetailsItem.getImages().size() > 0 && mDetailsItem.getImages().get(0).length() > 0) {
            str += "<!-- START-IMAGE -->";
            str += "<div style='display:block;margin-top:10px;height:auto'>";
            str += "<img src='$IMAGEURL' style='max-width:100%;display:block;margin-left:auto;margin-right:auto;' />";
            str += "</div>";
            str += "<!-- END-IMAGE -->";
            // Filled at once with the HTML-encoded URL, before the title and later text are
            // appended, so they are not searched for $IMAGEURL.
            str = str.replace("$IMAGEURL", TextUtils.htmlEncode(mDetailsItem.getImages().get(0)));
        }

        str += "<!-- START-TITLE -->";
        str += "<div style='display:block;margin-top:10px;margin-left:0px;height:auto'>";
        str += "<span id='testspan' style='margin-left:0px;padding-left:0px;font-family: helvetica; font-size:17px;font-weight:bold;color:$TITLECOLOUR'>";
        str += "$TITLETEXT";
        str += "</span>";
        str += "</div>";
        str += "<!-- END-TITLE -->";

        // The price block is added only when the price is enabled and non-empty; otherwise the
        // $PRICETEXT replacement below finds nothing to change.
        if (mDetailsItem.getUsePrice() && mDetailsItem.getPrice().length() > 0) {
            str += "<!-- START-PRICE -->";
            str += "<div style='display:block;margin-top:10px;margin-left:0px;height:auto'>";
            str += "<span style='margin-left:0px;padding-left:0px;font-family: helvetica; font-size:15px;font-weight:normal;color:$PRICECOLOUR'>";
            str += "$PRICETEXT";
            str += "</span>";
            str += "</div>";
            str += "<!-- END-PRICE -->";
        }

        str += "<!-- START-DES -->";
        str += "<div style='display:block;margin-top:10px;margin-left:0px;height:auto'>";
        str += "<div style='margin:0px;padding:0px;font-family: helvetica; font-size:15px;font-weight:normal;color:$DESCRIPTIONCOLOUR'>";
        str += "$DESCRIPTIONTEXT";
        str += "</div>";
        str += "</div>";
        str += "<!-- END-DES -->";
        str += "<!-- BOTTOM SPACER -->";
        str += "<div style='display:block;margin-top:10px;margin-left:0px;height:auto;'>";
        str += "</div>";

        str += "</div>";

        str += "</body>";
        str += "</html>";

        // Colour strings from the details stylesheet are inserted unchanged into the inline CSS.
        // The price uses the description text colour.
        str = str.replace("$BGCOLOUR", mStyleSheet.getDetailsStyleSheet().getBackgroundColour());
        str = str.replace("$TITLECOLOUR", mStyleSheet.getDetailsStyleSheet().getTitleTextColour());
        str = str.replace("$DATECOLOUR", mStyleSheet.getDetailsStyleSheet().getDescriptionTextColour());
        str = str.replace("$PRICECOLOUR", mStyleSheet.getDetailsStyleSheet().getDescriptionTextColour());
        str = str.replace("$DESCRIPTIONCOLOUR", mStyleSheet.getDetailsStyleSheet().getDescriptionTextColour());


        // Title and price are HTML-encoded, but the description is inserted as is, so any markup
        // it holds is rendered by the web view.
        str = str.replace("$TITLETEXT", TextUtils.htmlEncode(mDetailsItem.getTitle()));
        // A price of "9.99" is shown as "Price: 9.99".
        str = str.replace("$PRICETEXT", "Price: " + TextUtils.htmlEncode(mDetailsItem.getPrice()));
        str = str.replace("$DESCRIPTIONTEXT", mDetailsItem.getDescription());


        return str;

    }

    /**
     * Same page skeleton as compileDetailHTMLView, but with only the description block, filled
     * with the item's extended ("more") text inserted as is.
     */
    public String compileDescriptionHTMLView() throws JSONException {

        String str = "";

        str += "<!DOCTYPE html><html style='background-color:$BGCOLOUR'><meta name='HandHeldFriendly' content='True' />";
        str += "<meta name='viewport' content='width=device-width, initial-scale=1.0, maximum-scale=1.0, user-scalable=0' />";
        str += "<head>";
        str += "<script type='text/javascript'>";
        str += AppProperties.VIDEO_IFRAME_CONFIG_SCRIPT;
        str += "</script>";
        str += "</head>";
        str += "<body style='background-color:$BGCOLOUR;margin:15px;padding:0px;font-family: helvetica;'>";
        str += "<div style='height:auto;'>";

        str += "<!-- START-DES -->";
        str += "<div style='display:block;margin-top:10px;margin-left:0px;height:auto'>";
        str += "<div style='margin:0px;padding:0px;font-family: helvetica; font-size:15px;font-weight:normal;color:$DESCRIPTIONCOLOUR'>";
        str += "$DESCRIPTIONTEXT";
        str += "</div>";
        str += "</div>";
        str += "<!-- END-DES -->";
        str += "<!-- BOTTOM SPACER -->";
        str += "<div style='display:block;margin-top:10px;margin-left:0px;height:auto;'>";
        str += "</div>";

        str += "</div>";

        str += "</body>";
        str += "</html>";

        str = str.replace("$BGCOLOUR", mStyleSheet.getDetailsStyleSheet().getBackgroundColour());
        str = str.replace("$DESCRIPTIONCOLOUR", mStyleSheet.getDetailsStyleSheet().getDescriptionTextColour());


        str = str.replace("$DESCRIPTIONTEXT", mDetailsItem.getMoreText());


        return str;

    }

    /**
     * Fetches the stylesheet named by the "uuid" extra of the host activity's intent, using the
     * fixed second argument 6. It then paints both pages, their containers and both web views with
     * the details background colour, and sets the text colour of all six action buttons.
     */
    private void themeFeature() {

        if (getActivity() != null) {
            //Getting all themes for this activity
            mStyleSheet = Utils.getStyleSheetFromUUID(getActivity().getIntent().getExtras().getString("uuid"), 6);

            //Setting the Background Colour of the main background
            ((RelativeLayout) mLayout.findViewById(R.id.background)).setBackgroundColor(Utils.hexToColor(mStyleSheet.getDetailsStyleSheet().getBackgroundColour(), "FF"));
            ((RelativeLayout) mLayout.findViewById(R.id.details_rl)).setBackgroundColor(Utils.hexToColor(mStyleSheet.getDetailsStyleSheet().getBackgroundColour(), "FF"));
            ((RelativeLayout) mLayout.findViewById(R.id.flip_description_rl)).setBackgroundColor(Utils.hexToColor(mStyleSheet.getDetailsStyleSheet().getBackgroundColour(), "FF"));
            ((WebView) mLayout.findViewById(R.id.details_webview)).setBackgroundColor(Utils.hexToColor(mStyleSheet.getDetailsStyleSheet().getBackgroundColour(), "FF"));
            ((WebView) mLayout.findViewById(R.id.flip_description_webview)).setBackgroundColor(Utils.hexToColor(mStyleSheet.getDetailsStyleSheet().getBackgroundColour(), "FF"));


            ((Button) mLayout.findViewById(R.id.details_btn_left)).setTextColor(Utils.hexToColor(mStyleSheet.getDetailsStyleSheet().getButtonTextColour(), "FF"));
            ((Button) mLayout.findViewById(R.id.details_btn_middle)).setTextColor(Utils.hexToColor(mStyleSheet.getDetailsStyleSheet().getButtonTextColour(), "FF"));
            ((Button) mLayout.findViewById(R.id.details_btn_right)).setTextColor(Utils.hexToColor(mStyleSheet.getDetailsStyleSheet().getButtonTextColour(), "FF"));

            ((Button) mLayout.findViewById(R.id.flip_description_btn_left)).setTextColor(Utils.hexToColor(mStyleSheet.getDetailsStyleSheet().getButtonTextColour(), "FF"));
            ((Button) mLayout.findViewById(R.id.flip_description_btn_middle)).setTextColor(Utils.hexToColor(mStyleSheet.getDetailsStyleSheet().getButtonTextColour(), "FF"));
            ((Button) mLayout.findViewById(R.id.flip_description_btn_right)).setTextColor(Utils.hexToColor(mStyleSheet.getDetailsStyleSheet().getButtonTextColour(), "FF"));

        } else {
            // In this branch mStyleSheet is not set, and the HTML builders need it.
            Log.d("GETACTIVITY", "9 ACIVITY IS NULL");
        }

    }

    /**
     * Applies the nav bar background and logo from drawable resources, then sets up its two
     * buttons.
     */
    public void setupNavBar() {

        ((RelativeLayout) mLayout.findViewById(R.id.topbar_background)).setBackgroundDrawable(getResources().getDrawable(R.drawable.nav_bar));
        ImageView iv = (ImageView) mLayout.findViewById(R.id.nav_bar_logo);
        iv.setImageDrawable(getResources().getDrawable(R.drawable.topbar_logo));
        setupNavButtons();
    }

    /**
     * Both nav buttons take their text colour from the shared AUX_STYLESHEET rather than this
     * item's stylesheet, get fixed labels, and are made visible.
     */
    public void setupNavButtons() {

        Button navLeftButton = (Button) mLayout.findViewById(R.id.nav_btn_left);
        navLeftButton.setTextColor(Utils.hexToColor(AppProperties.AUX_STYLESHEET.getTopBarButtonTextColour(), "FF"));
        navLeftButton.setText("Back");
        navLeftButton.setOnClickListener(navLeftButtonButtonListener);
        navLeftButton.setVisibility(View.VISIBLE);

        Button navRightButton = (Button) mLayout.findViewById(R.id.nav_btn_right);
        navRightButton.setTextColor(Utils.hexToColor(AppProperties.AUX_STYLESHEET.getTopBarButtonTextColour(), "FF"));
        navRightButton.setText("Share");
        navRightButton.setOnClickListener(navRightButtonButtonListener);
        navRightButton.setVisibility(View.VISIBLE);
    }

    /**
     * A PayloadActivity host is finished entirely. For the other hosts only this fragment is
     * removed, which leaves the activity's earlier screen in place.
     */
    public void closeFragment() {

        if (getActivity() != null) {
            //Closing the fragment
            if (getActivity().getClass().getSimpleName().equals("PayloadActivity")) {
                //Closing the activitys to return back to previous
                getActivity().finish();
            } else {

                // Switches the catalogue host back to its list type before this fragment is
                // removed.
                if (getActivity().getClass().getSimpleName().equals("CatalogueFragmentActivity")) {
                    ((CatalogueFragmentActivity) getActivity()).setType(CatalogueFragmentActivity.eActiveCatalogueFragmentType.ListType);
                }
                //Closing the fragment
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                // The same animation is passed for enter and exit; a remove-only transaction runs
                // just the exit one.
                ft.setCustomAnimations(R.anim.left_out, R.anim.left_out);
                ft.remove(mCtx);
                // Allowing state loss lets the removal go ahead even after the activity has saved
                // its state, though the change may then not survive a restore.
                ft.commitAllowingStateLoss();
            }
        } else {
            // Nothing is closed when the fragment has no activity.
            Log.d("GETACTIVITY", "10 ACIVITY IS NULL");
        }
    }
}
