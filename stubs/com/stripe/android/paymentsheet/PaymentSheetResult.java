// Stand-in for Stripe's Android SDK (com.stripe.android.paymentsheet): how a payment sheet ended.
package com.stripe.android.paymentsheet;

public abstract class PaymentSheetResult {
    /**
     * Stripe's Completed is a singleton reached through INSTANCE, not built with new.
     */
    public static final class Completed extends PaymentSheetResult {
    }

    public static final class Canceled extends PaymentSheetResult {
    }

    public static final class Failed extends PaymentSheetResult {
        private final Throwable error;

        public Failed(Throwable error) {
            this.error = error;
        }

        public Throwable getError() {
            return error;
        }
    }
}
