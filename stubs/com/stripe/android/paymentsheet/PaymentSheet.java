// Stand-in for Stripe's Android SDK (com.stripe.android.paymentsheet), a billing service that cannot be had here.
// Billing: no sheet is shown and nothing is charged; presenting one reports it to the registered
// callback as Failed (not paid), unless a test's own call setResultForTests chose the result.
package com.stripe.android.paymentsheet;

import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;

public class PaymentSheet {
    private static PaymentSheetResult resultForTests;

    private final PaymentSheetResultCallback callback;

    /**
     * The fragment is ignored, while Stripe's sheet registers an activity-result launcher on it
     * and so must be built before the fragment starts; nothing here checks that.
     */
    public PaymentSheet(Fragment fragment, PaymentSheetResultCallback callback) {
        this.callback = callback;
    }

    /** Only tests call this: the result every later sheet reports; null goes back to not paid. */
    public static void setResultForTests(PaymentSheetResult result) {
        resultForTests = result;
    }

    /** The result arrives later on the main thread, as when a sheet is closed. */
    public void presentWithPaymentIntent(String paymentIntentClientSecret, Configuration configuration) {
        final PaymentSheetResult result = resultForTests != null ? resultForTests
                : new PaymentSheetResult.Failed(new IllegalStateException(
                        "Pago no realizado: el cobro con tarjeta no está disponible (" + configuration.merchantDisplayName + ")"));
        new Handler(Looper.getMainLooper()).post(() -> callback.onPaymentSheetResult(result));
    }

    public static class CustomerConfiguration {
        final String id;
        final String ephemeralKeySecret;

        public CustomerConfiguration(String id, String ephemeralKeySecret) {
            this.id = id;
            this.ephemeralKeySecret = ephemeralKeySecret;
        }
    }

    public static class Configuration {
        final String merchantDisplayName;
        final CustomerConfiguration customer;
        final boolean allowsDelayedPaymentMethods;

        Configuration(String merchantDisplayName, CustomerConfiguration customer, boolean allowsDelayedPaymentMethods) {
            this.merchantDisplayName = merchantDisplayName;
            this.customer = customer;
            this.allowsDelayedPaymentMethods = allowsDelayedPaymentMethods;
        }

        public static class Builder {
            private final String merchantDisplayName;
            private CustomerConfiguration customer;
            private boolean allowsDelayedPaymentMethods;

            public Builder(String merchantDisplayName) {
                this.merchantDisplayName = merchantDisplayName;
            }

            public Builder customer(CustomerConfiguration customer) {
                this.customer = customer;
                return this;
            }

            public Builder allowsDelayedPaymentMethods(boolean allowsDelayedPaymentMethods) {
                this.allowsDelayedPaymentMethods = allowsDelayedPaymentMethods;
                return this;
            }

            public Configuration build() {
                return new Configuration(merchantDisplayName, customer, allowsDelayedPaymentMethods);
            }
        }
    }
}
