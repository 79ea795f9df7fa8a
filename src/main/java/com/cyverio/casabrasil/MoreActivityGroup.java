/*
 * Hosts MoreActivity and the feature screens launched from it as child activities, and routes back
 * presses and activity results to whichever child is current. onCreate records -1 in backList and
 * loads MoreActivity as the first child. A back press is forwarded, based on the current child's
 * short class name, to that child's goBack. A request-code-1 OK result triggers an offer
 * redemption in the current child.
 */
package com.cyverio.casabrasil;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import java.util.ArrayList;

public class MoreActivityGroup extends TabGroupActivity {
	
        Context cxt = null;
        ArrayList<Integer> backList;
        
        @Override
        public void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                cxt = this;
                backList = new ArrayList<Integer>();
                SetBack(-1);
                loadMoreActivity();
        }
        
        public void onActivityResult(int requestcode,int resultcode, Intent data){
        	if (requestcode == 1) {
    			if (resultcode == RESULT_OK) {
    				// Assumes the current child is OffersAndRewardsActivity whenever request code
    				// 1 returns OK; all other results are ignored.
    				OffersAndRewardsActivity ora = (OffersAndRewardsActivity) getCurrentActivity();
    				OfferRewardFragment orf = (OfferRewardFragment)ora.getOfferFragment();
    				orf.redeemOffer();
    			}
    		}
        }

        public void loadMoreActivity() {
                Intent intent = new Intent(this, MoreActivity.class);
                startChildActivity("MoreActivity", intent,AnimationType.None);
        }
        
        public void SetBack(int backId) {
                // Appends only when the list is empty or the id differs from the last entry: from
                // [-1], SetBack(-1) leaves it unchanged and SetBack(3) gives [-1, 3].
                if(backList.size()==0 || backList.get(backList.size()-1)!=backId) {
                        backList.add(backId);
                }
                
        }
        public void GoBack() {
                // Any current child other than InfoListActivity is replaced by a fresh
                // MoreActivity; with InfoListActivity current, nothing happens.
                if(!getCurrentActivity().getComponentName().getShortClassName().equals(".InfoListActivity")){
                        Intent intent = new Intent(this, MoreActivity.class);
                        startChildActivity("MoreActivity", intent,AnimationType.None);
                }
        }
        
        @Override
    	public boolean onKeyDown(int keyCode, KeyEvent event) {
    	    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
    	    	String curActivity = getCurrentActivity().getComponentName().getShortClassName();
    	    	// A child not named in this chain gets nothing from the back press.
    	    	if(curActivity.equals(".WebsiteActivity")){
    	    		WebsiteActivity wa = (WebsiteActivity)getCurrentActivity();
    	    		wa.goBack();
    	    	}else if(curActivity.equals(".AboutUsActivity")){
    	    		AboutUsActivity aa = (AboutUsActivity)getCurrentActivity();
    	    		aa.goBack();
    	    	}else if(curActivity.equals(".TestimonialsActivity")){
    	    		TestimonialsActivity ta = (TestimonialsActivity)getCurrentActivity();
    	    		ta.goBack();
    	    	}else if(curActivity.equals(".FeedbackActivity")){
    	    		FeedbackActivity fa = (FeedbackActivity)getCurrentActivity();
    	    		fa.goBack();
    	    	}
    	        // Every key, back included, is returned unhandled and super is never called; since
    	        // onBackPressed is empty too, the group does not finish on back.
    	        return false;
    	    }
    	
    	    return false;
    	}
        
        @Override
    	public void onBackPressed() {
    		// Do Nothing
    	}
}
