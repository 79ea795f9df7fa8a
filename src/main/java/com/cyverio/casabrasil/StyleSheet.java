/*
 * Groups the details, list and loyalty style sheets into one object so they can be passed around
 * together. The constructor stores the three references as given, and each has its own getter and
 * setter.
 */
package com.cyverio.casabrasil;

public class StyleSheet {

    private DetailsStyleSheet detailsStyleSheet;
    private ListStyleSheet listStyleSheet;
    private LoyaltyStyleSheet loyaltyStyleSheet;

    /**
     * No argument is checked, so any of the three may be null, and its getter then returns null.
     */
    public StyleSheet(DetailsStyleSheet detailsStyleSheet, ListStyleSheet listStyleSheet, LoyaltyStyleSheet loyaltyStyleSheet) {
        this.detailsStyleSheet = detailsStyleSheet;
        this.listStyleSheet = listStyleSheet;
        this.loyaltyStyleSheet = loyaltyStyleSheet;
    }

    public DetailsStyleSheet getDetailsStyleSheet() {
        return detailsStyleSheet;
    }

    public void setDetailsStyleSheet(DetailsStyleSheet detailsStyleSheet) {
        this.detailsStyleSheet = detailsStyleSheet;
    }

    public ListStyleSheet getListStyleSheet() {
        return listStyleSheet;
    }

    public void setListStyleSheet(ListStyleSheet listStyleSheet) {
        this.listStyleSheet = listStyleSheet;
    }

    public LoyaltyStyleSheet getLoyaltyStyleSheet() {
        return loyaltyStyleSheet;
    }

    public void setLoyaltyStyleSheet(LoyaltyStyleSheet loyaltyStyleSheet) {
        this.loyaltyStyleSheet = loyaltyStyleSheet;
    }
}
