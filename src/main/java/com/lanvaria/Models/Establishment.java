/*
 * Holds one establishment's settings as public fields that are filled through setters. The text
 * setters copy their value as given, and each flag setter turns a text code into a boolean.
 * PreferencesEstablishment reads these fields directly when it stores them.
 */
package com.lanvaria.Models;

public class Establishment {

    public String id;
    public String organizationId;
    public String name;
    public String platform;
    public String currency;
    public String currencyPayu;
    public String currencyStripe;
    public String urlTermsAndConditions;
    public String urlPrivacyPolicies;
    public String contactInfo;
    /**
     * The flags start false and change only through the matching text setters below.
     */
    public boolean shareBD;
    public boolean statusWaitingList;
    public boolean statusModeCine;
    public boolean statusCoupon;
    public boolean statusOnlineLessons;
    public boolean statusRecurrentClient;
    public boolean statusOnsitePaymentMembership;

    /**
     * The text setters store the value unchanged, null included, and PreferencesEstablishment
     * later writes these values as they are.
     */
    public void setId(String id){
        this.id = id;
    }

    public void setOrganizationId(String organizationId){
        this.organizationId = organizationId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setCurrencyPayu(String currencyPayu) {
        this.currencyPayu = currencyPayu;
    }

    public void setCurrencyStripe(String currencyStripe) {
        this.currencyStripe = currencyStripe;
    }

    public void setUrlTermsAndConditions(String urlTermsAndConditions) {
        this.urlTermsAndConditions = urlTermsAndConditions;
    }

    public void setUrlPrivacyPolicies(String urlPrivacyPolicies) {
        this.urlPrivacyPolicies = urlPrivacyPolicies;
    }

    public void setContactInfo(String contactInfo) {
        this.contactInfo = contactInfo;
    }

    /**
     * Only the exact, case-sensitive text "Y" gives true, so "Y" becomes true while "y" and "N"
     * become false. A null argument throws NullPointerException, because equals is called on it.
     */
    public void setShareBD(String shareBD) {
        this.shareBD = shareBD.equals("Y");
    }

    /**
     * Uses the same "Y" rule as setShareBD, and null input also throws here.
     */
    public void setStatusWaitingList(String statusWaitingList) {
        this.statusWaitingList = statusWaitingList.equals("Y");
    }

    public void setStatusModeCine(String statusModeCine) {
        this.statusModeCine = statusModeCine.equals("Y");
    }

    public void setStatusOnlineLessons(String statusOnlineLessons) {
        this.statusOnlineLessons = statusOnlineLessons.equals("Y");
    }

    public void setStatusCoupon(String statusCoupon) {
        this.statusCoupon = statusCoupon.equals("Y");
    }

    public void setStatusRecurrentClient(String statusRecurrentClient) {
        this.statusRecurrentClient = statusRecurrentClient.equals("Y");
    }

    public void setStatusOnsitePaymentMembership(String statusOnsitePaymentMembership) {
        this.statusOnsitePaymentMembership = statusOnsitePaymentMembership.equals("Y");
    }
}
