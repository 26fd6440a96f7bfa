/*
 * Callback that receives the endpoint, order id, return URL and remember flag.
 */
package com.lanvaria.Interfaces;

public interface IStripeCheckoutOnTap {
    public void onStripeCheckoutOnTap(String urlEndPoint, String idOrden, String urlReturn, Boolean remember);
}
