// Stand-in for Stripe's Android SDK (com.stripe.android), a billing service that cannot be had here:
// keeps the publishable key and connected account the payment sheet is set up with.
package com.stripe.android;

import android.content.Context;

public class PaymentConfiguration {
    private static String publishableKey;
    private static String stripeAccountId;

    public static void init(Context context, String publishableKey) {
        init(context, publishableKey, null);
    }

    /**
     * Only kept in memory, while Stripe also saves them in SharedPreferences.
     */
    public static void init(Context context, String publishableKey, String stripeAccountId) {
        PaymentConfiguration.publishableKey = publishableKey;
        PaymentConfiguration.stripeAccountId = stripeAccountId;
    }
}
