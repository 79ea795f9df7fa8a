/*
 * Holds share-reward settings read once from a JSON object. These are whether app-share and
 * social-share rewards are on, the target and accrued count for each, and three tooltip strings.
 * The constructor fills the fields, and the setters let callers change them afterwards.
 */
package com.cyverio.casabrasil;

import org.json.JSONException;
import org.json.JSONObject;

public class SmartShare {

    /**
     * The fields are package-private, so code in this package can read or change them directly
     * without going through the getters and setters.
     */
    boolean appShareRewardsEnabled;
    int appSharesTarget;
    int appSharesAccrued;
    String appShareToolTip;
    boolean socialShareRewardsEnabled;
    int socialSharesTarget;
    int socialSharesAccrued;
    String socialShareToolTip;
    String refererCodeToolTip;

    /**
     * Keys are read one at a time in the order below. A missing or mistyped key throws
     * JSONException, which is caught and ignored, so that field and every later one keep their
     * defaults (false, 0 or null). For example, if "AppSharesAccrued" is absent,
     * appShareRewardsEnabled and appSharesTarget are set, but appSharesAccrued stays 0 and all the
     * social and tooltip fields stay false, 0 or null.
     */
    public SmartShare(JSONObject smartShare) {

        try {
            appShareRewardsEnabled = smartShare.getBoolean("AppShareRewardsEnabled");
            appSharesTarget = smartShare.getInt("AppSharesTarget");
            // The accrued counts are stored as given; nothing here compares them with their
            // targets or keeps them within any range.
            appSharesAccrued = smartShare.getInt("AppSharesAccrued");
            appShareToolTip = smartShare.getString("AppShareToolTip");
            socialShareRewardsEnabled = smartShare.getBoolean("SocialShareRewardsEnabled");
            socialSharesTarget = smartShare.getInt("SocialSharesTarget");
            socialSharesAccrued = smartShare.getInt("SocialSharesAccrued");
            socialShareToolTip = smartShare.getString("SocialShareToolTip");
            refererCodeToolTip = smartShare.getString("RefererCodeToolTip");
            
        } catch (JSONException e) {
        }
    }

    public boolean isAppShareRewardsEnabled() {
        return appShareRewardsEnabled;
    }

    public void setAppShareRewardsEnabled(boolean appShareRewardsEnabled) {
        this.appShareRewardsEnabled = appShareRewardsEnabled;
    }

    public int getAppSharesTarget() {
        return appSharesTarget;
    }

    public void setAppSharesTarget(int appSharesTarget) {
        this.appSharesTarget = appSharesTarget;
    }

    public int getAppSharesAccrued() {
        return appSharesAccrued;
    }

    public void setAppSharesAccrued(int appSharesAccrued) {
        this.appSharesAccrued = appSharesAccrued;
    }

    public String getAppShareToolTip() {
        return appShareToolTip;
    }

    public void setAppShareToolTip(String appShareToolTip) {
        this.appShareToolTip = appShareToolTip;
    }

    public boolean isSocialShareRewardsEnabled() {
        return socialShareRewardsEnabled;
    }

    public void setSocialShareRewardsEnabled(boolean socialShareRewardsEnabled) {
        this.socialShareRewardsEnabled = socialShareRewardsEnabled;
    }

    public int getSocialSharesTarget() {
        return socialSharesTarget;
    }

    public void setSocialSharesTarget(int socialSharesTarget) {
        this.socialSharesTarget = socialSharesTarget;
    }

    public int getSocialSharesAccrued() {
        return socialSharesAccrued;
    }

    public void setSocialSharesAccrued(int socialSharesAccrued) {
        this.socialSharesAccrued = socialSharesAccrued;
    }

    public String getSocialShareToolTip() {
        return socialShareToolTip;
    }

    public void setSocialShareToolTip(String socialShareToolTip) {
        this.socialShareToolTip = socialShareToolTip;
    }

    public String getRefererCodeToolTip() {
        return refererCodeToolTip;
    }

    public void setRefererCodeToolTip(String refererCodeToolTip) {
        this.refererCodeToolTip = refererCodeToolTip;
    }

    
   
}
