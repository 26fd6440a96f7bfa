/*
 * Keeps the current establishment's settings in a private SharedPreferences file named by
 * namePreference, so every instance built with a Context reads the same stored values. The
 * two-argument constructor copies an Establishment's public fields into that file and commits
 * them, while the one-argument constructor only opens it. Each getter reads one key, with an
 * empty-string or false default. The credential key is written only by its own setter, and
 * deleteData wipes every key in the file, that one included.
 */
package com.lanvaria.SharedPreferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanvaria.Models.Establishment;

import org.json.JSONException;
import org.json.JSONObject;

public class PreferencesEstablishment {

    /**
     * This is the name of the preferences file, and every instance of the class opens the same
     * file by this name.
     */
    private final String namePreference = "ESTABLISHMENT";
    private final String id = "ESTABLISHMENT_ID";
    private final String organizationId = "ORGANIZATION_ID";
    private final String name = "ESTABLISHMENT_NAME";
    private final String platform = "PLATFORM";
    private final String currency = "CURRENCY";
    /**
     * These key strings are the names the values are stored under, so changing one leaves values
     * saved under the old name unreachable.
     */
    private final String currencyPayu = "COUNTRY_CODE";
    private final String currencyStripe = "CURRENCY_CODE";
    private final String credentialKushki = "CREDENTIAL_KUSHKI";
    private final String urlTermsAndConditions = "TERMS_AND_CONDITIONS";
    private final String urlPrivacyPolicies = "PRIVACY_POLICIES";
    private final String contactInfo = "CONTACT_INFO";
    private final String shareBD = "SHARE_BD";
    private final String statusFact = "STATUS_FACT";
    private final String statusWaitingList = "STATUS_WAITING_LIST";
    private final String statusModeCine = "STATUS_MODE_CINE";
    private final String statusCoupon = "STATUS_COUPON";
    private final String statusOnlineLessons = "STATUS_ONLINE_LESSONS";
    private final String statusRecurrentClient = "STATUS_RECURRENT_CLIENT";
    private final String statusOnsitePaymentMembership = "STATUS_ONSITE_PAYMENT_MEMBERSHIP";

    private SharedPreferences sharedPreferences;

    public PreferencesEstablishment(Context context) {
        sharedPreferences = context.getSharedPreferences(namePreference, Context.MODE_PRIVATE);
    }

    /**
     * Writes all seventeen copied fields in one editor and commits synchronously, so the values
     * are stored before the constructor returns. Keys not set here, such as the credential, keep
     * their earlier values. On Android, passing a null String to putString removes that key, so
     * its getter then returns the empty default.
     */
    public PreferencesEstablishment(Context context, Establishment establishment){
        sharedPreferences = context.getSharedPreferences(namePreference, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putString(this.id, establishment.id);
        editor.putString(this.organizationId, establishment.organizationId);
        editor.putString(this.name, establishment.name);
        editor.putString(this.platform, establishment.platform);
        editor.putString(this.currency, establishment.currency);
        editor.putString(this.currencyPayu, establishment.currencyPayu);
        editor.putString(this.currencyStripe, establishment.currencyStripe);
        editor.putString(this.urlTermsAndConditions, establishment.urlTermsAndConditions);
        editor.putString(this.urlPrivacyPolicies, establishment.urlPrivacyPolicies);
        editor.putString(this.contactInfo, establishment.contactInfo);
        editor.putBoolean(this.shareBD, establishment.shareBD);
        editor.putBoolean(this.statusWaitingList, establishment.statusWaitingList);
        editor.putBoolean(this.statusModeCine, establishment.statusModeCine);
        editor.putBoolean(this.statusCoupon, establishment.statusCoupon);
        editor.putBoolean(this.statusOnlineLessons, establishment.statusOnlineLessons);
        editor.putBoolean(this.statusRecurrentClient, establishment.statusRecurrentClient);
        editor.putBoolean(this.statusOnsitePaymentMembership, establishment.statusOnsitePaymentMembership);
        // commit blocks the calling thread until the write finishes; its boolean result is not
        // used here.
        editor.commit();
    }

    /**
     * Returns "" when no establishment has been stored, or after deleteData.
     */
    public String getId(){
        String value = sharedPreferences.getString(this.id, "");
        return value;
    }

    public String getOrganizationId(){
        String value = sharedPreferences.getString(this.organizationId, "");
        return value;
    }

    public String getName(){
        String value = sharedPreferences.getString(this.name,  "");
        return value;
    }

    public String getPlatform(){
        String value = sharedPreferences.getString(this.platform,  "");
        return value;
    }

    public String getCurrency(){
        String value = sharedPreferences.getString(this.currency, "");
        return value;
    }

    public String getCurrencyPayu(){
        String value = sharedPreferences.getString(this.currencyPayu, "");
        return value;
    }

    public String getCurrencyStripe(){
        String value = sharedPreferences.getString(this.currencyStripe, "");
        return value;
    }

    /**
     * Returns "" until the setter below has stored a value.
     */
    public String getCredentialKushki(){
        String value = sharedPreferences.getString(this.credentialKushki, "");
        return value;
    }

    /**
     * Writes only this key and leaves the establishment fields as they are.
     */
    public void setCredentialKushki(String credentialKushki){
        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putString(this.credentialKushki, credentialKushki);
        editor.commit();
    }

    public String getUrlTermsAndConditions(){
        String value = sharedPreferences.getString(this.urlTermsAndConditions, "");
        return value;
    }

    public String getUrlPrivacyPolicies(){
        String value = sharedPreferences.getString(this.urlPrivacyPolicies, "");
        return value;
    }

    /**
     * Parses the stored contact text as a JSON object. If the key is absent, or holds text that is
     * not a JSON object, the JSONException is swallowed and null is returned, so callers must
     * check for null.
     */
    public JSONObject getContactInfo(){
        String value = sharedPreferences.getString(this.contactInfo, "");

        JSONObject result = null;
        try {
            result = new JSONObject(value);
        } catch (JSONException e) {

        }
        return  result;
    }

    /**
     * The flag getters default to false, so when nothing has been stored every flag reads as off.
     */
    public boolean getSharedBD() {
        boolean result = sharedPreferences.getBoolean(this.shareBD, false);
        return result;
    }


    public boolean getStatusWaitingList() {
        boolean result = sharedPreferences.getBoolean(this.statusWaitingList, false);
        return result;
    }

    public boolean getStatusModeCine() {
        boolean result = sharedPreferences.getBoolean(this.statusModeCine, false);
        return result;
    }

    public boolean getStatusCoupon() {
        boolean result = sharedPreferences.getBoolean(this.statusCoupon, false);
        return result;
    }

    public boolean getStatusOnlineLessons() {
        boolean result = sharedPreferences.getBoolean(this.statusOnlineLessons, false);
        return result;
    }

    public boolean getStatusRecurrentClient() {
        boolean result = sharedPreferences.getBoolean(this.statusRecurrentClient, false);
        return result;
    }

    public boolean getStatusOnsitePaymentMembership() {
        boolean result = sharedPreferences.getBoolean(this.statusOnsitePaymentMembership, false);
        return result;
    }

    /**
     * Clears every key in this file, including the separately stored credential; other preference
     * files are not touched.
     */
    public void deleteData(){
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear();
        editor.commit();
    }
}
