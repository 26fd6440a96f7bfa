// Stand-in for Stripe's Android SDK (com.stripe.android.paymentsheet): receives the sheet's result.
package com.stripe.android.paymentsheet;

public interface PaymentSheetResultCallback {
    void onPaymentSheetResult(PaymentSheetResult paymentSheetResult);
}
