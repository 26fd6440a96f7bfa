/*
 * Builds the absolute URLs for the app's web-service calls by joining the base preUrl with a
 * resource path and, where needed, query parameters. Every builder method reads preUrl when it is
 * called, so URLs built after setPreUrl go to the new server. termAndConditions is a stored
 * string, and only setPreUrl rewrites it. Most arguments are concatenated as given, so ids, dates
 * and flags must already be URL-safe. Only the free-text search arguments pass through Uri.encode.
 */
package com.lanvaria.WebServices;

import android.net.Uri;

/**
 * Where the app's server lives and how its addresses are built. preUrl is the base every web
 * service appends its path to, so it ends with '/'. It points at this machine: the system
 * property "app.preUrl" sets it at start, and a test may point it elsewhere with setPreUrl.
 */
public class FitcoApp {

    /**
     * Read once, when the class is loaded; if the property is unset, the local default is used.
     * The builders append paths directly, so a value without the trailing '/' would run the port
     * and the path together.
     */
    public static String preUrl = System.getProperty("app.preUrl", "http://127.0.0.1:8080/");

    /**
     * Empty: this build is not tied to one organization, so every establishment can be searched.
     */
    public static final String organizationIdBrandedApps = "";

    // Credentials of this app as a client of the server (auth/client and sign-up).
    public static final String clientId = "members-app-android";
    public static final String clientSecret = "members-app-android-secret";
    public static final String audience = "members-api";

    /**
     * Computed from preUrl only at class load. Assigning preUrl directly would leave this address
     * on the old server, which is why setPreUrl rewrites both fields.
     */
    public static String termAndConditions = preUrl + "pages/terminos";

    /** Points the app at another server: preUrl and the address built from it above. */
    public static void setPreUrl(String url) {
        // The url must end with '/' like the default, because the builders append paths to it
        // unchanged.
        preUrl = url;
        termAndConditions = url + "pages/terminos";
    }

    public static String getCentersFromEstablishment(String organizationId) {
        return preUrl + "establishments/by-organization/" + organizationId;
    }

    /**
     * establishmentId may be a comma-joined list of centers; date is yyyy-MM-dd.
     */
    public static String lessonsByEstablishment(String establishmentId, String date) {
        return preUrl + "lessons/by-establishment/" + establishmentId + "?date=" + date;
    }

    /**
     * typePayment is "0" for single-payment plans and "1" for subscriptions; an empty search
     * lists every plan.
     */
    public static String getAllPlans(String establishmentId, String organizationId, String userId, String typePayment, String search) {
        // Only search is encoded, so a space or '&' in it cannot split the query; for example,
        // "yoga mat" is sent as find=yoga%20mat. The ids and typePayment are inserted raw.
        return preUrl + "plans/by-establishment/" + establishmentId + "?organizationId=" + organizationId
                + "&userId=" + userId + "&typePayment=" + typePayment + "&find=" + Uri.encode(search);
    }

    public static String vimeoToken(String videoId) {
        return preUrl + "live/online-lessons/" + videoId + "/vimeo-token";
    }

    public static String validateCoupon() {
        return preUrl + "payments/coupons/validate";
    }

    public static String updateStatusNotification(String idNotification) {
        return preUrl + "establishments/update-notification/" + idNotification;
    }

    public static String servicesAvailables(String establishmentId, String idService, String date) {
        return preUrl + "schedules/" + establishmentId + "/available/" + idService + "?date=" + date;
    }

    public static String notificationsUnRead(String userId) {
        return preUrl + "establishments/notifications-unread/" + userId;
    }

    public static String itemsByEstablishmentWithFilter(String establishmentId, String text) {
        // cbp=all is always sent. The filter text is encoded the same way as the plan search.
        return preUrl + "establishments/" + establishmentId + "/items?cbp=all&find=" + Uri.encode(text);
    }

    public static String getSubscriptionIntent() {
        return preUrl + "payments/stripe/subscription-intent";
    }

    public static String getPaymentIntent() {
        return preUrl + "payments/stripe/payment-intent";
    }

    /**
     * Both dates are yyyy-MM-dd.
     */
    public static String getPhysicalConditions(String userId, String fromDate, String toDate) {
        return preUrl + "users/" + userId + "/physical-conditions?from=" + fromDate + "&to=" + toDate;
    }

    /**
     * status "true" lists the active memberships, "false" the rest.
     */
    public static String getMemberships(String idUser, String status) {
        // status is sent as text, so the caller passes the strings "true" or "false" rather than a
        // boolean.
        return preUrl + "users/" + idUser + "/memberships?status=" + status;
    }

    // option 0 lists what is still owed, 1 what has been paid.
    public static String getDebtsOrPaymentsFromProducts(String idUser, int option) {
        // The int option is printed as its decimal digits, so 0 and 1 appear in the query as
        // option=0 and option=1.
        return preUrl + "users/" + idUser + "/invoices/products?option=" + option;
    }

    public static String getDebtsOrPaymentsFromMemberships(String idUser, int option) {
        // Uses the same option convention as the products builder: 0 for what is owed, 1 for what
        // has been paid.
        return preUrl + "users/" + idUser + "/invoices/memberships?option=" + option;
    }

    public static String getDebtsOrPaymentsFromLessons(String idUser, int option) {
        // Uses the same 0/1 option as the other invoice builders; only the last path segment
        // differs.
        return preUrl + "users/" + idUser + "/invoices/lessons?option=" + option;
    }

    public static String detailMeetingLiveLesson(String idLiveLesson) {
        return preUrl + "live/lessons/" + idLiveLesson + "/meeting";
    }

    public static String deleteUserPhoto(String userId) {
        return preUrl + "users/deleteImage/" + userId;
    }
}
