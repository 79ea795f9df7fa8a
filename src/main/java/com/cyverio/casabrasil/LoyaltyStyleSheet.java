/*
 * Holds the colour, image and flag values for styling a loyalty card screen, filled partly from a
 * JSON object and otherwise through setters. The constructor reads only seven of the eighteen
 * fields, all strings, from fixed keys. Every other field keeps its Java default until its setter
 * is called: null for strings and the Number, false for the two booleans. Getters return whatever
 * was last stored, with no checking or conversion.
 */
package com.cyverio.casabrasil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Callers must not assume a getter returns a usable value, because an object built from incomplete
 * JSON can hold null in any of the seven JSON-backed fields.
 */
public class LoyaltyStyleSheet {

    /**
     * The seven fields read by the constructor are bottomBackgroundColour,
     * bottomDescriptionTextColour, bottomTitleTextColour, loyaltyCardStampTextColour,
     * loyaltyCardTextColour, stampPageIndicatorColour and topBackgroundColour; the rest are set
     * only through setters.
     */
    private String bottomBackgroundColour;
    private String bottomDescriptionTextColour;
    private String bottomTitleTextColour;
    private String dashedBorderColour;
    private String loyaltyCardBackgroundColour;
    private String loyaltyCardBackgroundImage;
    private String loyaltyCardBorderColour;
    /**
     * Typed as Number, so any numeric subclass may be stored; it stays null unless
     * setLoyaltyCardBorderThickness is called.
     */
    private Number loyaltyCardBorderThickness;
    private String loyaltyCardLogo;
    /**
     * Primitive booleans cannot be null, so "never set" and "set to false" look the same to
     * callers of the getters.
     */
    private boolean loyaltyCardRounded;
    private boolean loyaltyCardShadow;
    private String loyaltyCardStampBackgroundColour;
    private String loyaltyCardStampImage;
    private String loyaltyCardStampTextColour;
    private String loyaltyCardStripeColour;
    private String loyaltyCardTextColour;
    private String stampPageIndicatorColour;
    private String topBackgroundColour;

    /**
     * A null json throws NullPointerException out of the constructor, because only JSONException
     * is caught.
     */
    public LoyaltyStyleSheet (JSONObject json) {
        // Reads happen in a fixed order and stop at the first failing key. For example, if
        // "LoyaltyCardStampTextColour" is absent, the three bottom colours are set, while that
        // field and the three after it stay null.
        try {
            // JSONObject.getString throws JSONException when the key is missing, which sends
            // control straight to the catch block.
            bottomBackgroundColour = json.getString("BottomBackgroundColour");
            bottomDescriptionTextColour = json.getString("BottomDescriptionTextColour");
            bottomTitleTextColour= json.getString("BottomTitleTextColour");
            loyaltyCardStampTextColour = json.getString("LoyaltyCardStampTextColour");
            loyaltyCardTextColour = json.getString("LoyaltyCardTextColour");
            stampPageIndicatorColour = json.getString("StampPageIndicatorColour");
            topBackgroundColour = json.getString("TopBackgroundColour");
        } catch (JSONException e) {
            /* A missing key leaves it and the following fields unset */
        }
    }

    public String getBottomBackgroundColour() {
        return bottomBackgroundColour;
    }

    public void setBottomBackgroundColour(String bottomBackgroundColour) {
        this.bottomBackgroundColour = bottomBackgroundColour;
    }

    public String getBottomDescriptionTextColour() {
        return bottomDescriptionTextColour;
    }

    public void setBottomDescriptionTextColour(String bottomDescriptionTextColour) {
        this.bottomDescriptionTextColour = bottomDescriptionTextColour;
    }

    public String getBottomTitleTextColour() {
        return bottomTitleTextColour;
    }

    public void setBottomTitleTextColour(String bottomTitleTextColour) {
        this.bottomTitleTextColour = bottomTitleTextColour;
    }

    public String getDashedBorderColour() {
        return dashedBorderColour;
    }

    public void setDashedBorderColour(String dashedBorderColour) {
        this.dashedBorderColour = dashedBorderColour;
    }

    public String getLoyaltyCardBackgroundColour() {
        return loyaltyCardBackgroundColour;
    }

    public void setLoyaltyCardBackgroundColour(String loyaltyCardBackgroundColour) {
        this.loyaltyCardBackgroundColour = loyaltyCardBackgroundColour;
    }

    public String getLoyaltyCardBackgroundImage() {
        return loyaltyCardBackgroundImage;
    }

    public void setLoyaltyCardBackgroundImage(String loyaltyCardBackgroundImage) {
        this.loyaltyCardBackgroundImage = loyaltyCardBackgroundImage;
    }

    public String getLoyaltyCardBorderColour() {
        return loyaltyCardBorderColour;
    }

    public void setLoyaltyCardBorderColour(String loyaltyCardBorderColour) {
        this.loyaltyCardBorderColour = loyaltyCardBorderColour;
    }

    /**
     * Returns null when the setter has never been called, because the constructor does not read a
     * thickness from JSON.
     */
    public Number getLoyaltyCardBorderThickness() {
        return loyaltyCardBorderThickness;
    }

    public void setLoyaltyCardBorderThickness(Number loyaltyCardBorderThickness) {
        this.loyaltyCardBorderThickness = loyaltyCardBorderThickness;
    }

    public String getLoyaltyCardLogo() {
        return loyaltyCardLogo;
    }

    public void setLoyaltyCardLogo(String loyaltyCardLogo) {
        this.loyaltyCardLogo = loyaltyCardLogo;
    }

    /**
     * Returns false unless setLoyaltyCardRounded(true) was called, since the JSON constructor
     * never reads this flag.
     */
    public boolean getLoyaltyCardRounded() {
        return loyaltyCardRounded;
    }

    public void setLoyaltyCardRounded(boolean loyaltyCardRounded) {
        this.loyaltyCardRounded = loyaltyCardRounded;
    }

    public boolean getLoyaltyCardShadow() {
        return loyaltyCardShadow;
    }

    public void setLoyaltyCardShadow(boolean loyaltyCardShadow) {
        this.loyaltyCardShadow = loyaltyCardShadow;
    }

    public String getLoyaltyCardStampBackgroundColour() {
        return loyaltyCardStampBackgroundColour;
    }

    public void setLoyaltyCardStampBackgroundColour(String loyaltyCardStampBackgroundColour) {
        this.loyaltyCardStampBackgroundColour = loyaltyCardStampBackgroundColour;
    }

    public String getLoyaltyCardStampImage() {
        return loyaltyCardStampImage;
    }

    public void setLoyaltyCardStampImage(String loyaltyCardStampImage) {
        this.loyaltyCardStampImage = loyaltyCardStampImage;
    }

    public String getLoyaltyCardStampTextColour() {
        return loyaltyCardStampTextColour;
    }

    public void setLoyaltyCardStampTextColour(String loyaltyCardStampTextColour) {
        this.loyaltyCardStampTextColour = loyaltyCardStampTextColour;
    }

    public String getLoyaltyCardStripeColour() {
        return loyaltyCardStripeColour;
    }

    public void setLoyaltyCardStripeColour(String loyaltyCardStripeColour) {
        this.loyaltyCardStripeColour = loyaltyCardStripeColour;
    }

    public String getLoyaltyCardTextColour() {
        return loyaltyCardTextColour;
    }

    public void setLoyaltyCardTextColour(String loyaltyCardTextColour) {
        this.loyaltyCardTextColour = loyaltyCardTextColour;
    }

    public String getStampPageIndicatorColour() {
        return stampPageIndicatorColour;
    }

    public void setStampPageIndicatorColour(String stampPageIndicatorColour) {
        this.stampPageIndicatorColour = stampPageIndicatorColour;
    }

    /**
     * Read last in the constructor, so this value is null whenever any earlier key is missing,
     * even when "TopBackgroundColour" itself is present.
     */
    public String getTopBackgroundColour() {
        return topBackgroundColour;
    }

    /**
     * Setters overwrite without validation, so passing null here clears a value loaded from JSON.
     */
    public void setTopBackgroundColour(String topBackgroundColour) {
        this.topBackgroundColour = topBackgroundColour;
    }

}
