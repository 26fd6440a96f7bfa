// Stand-in for Kushki's SDK (com.kushkipagos.android): the card data a token is asked for (the
// security code is taken and not kept).
package com.kushkipagos.android;

public class Card {
    final String name;
    final String number;
    final String expiryMonth;
    final String expiryYear;

    public Card(String name, String number, String cvv, String expiryMonth, String expiryYear) {
        this.name = name;
        this.number = number;
        this.expiryMonth = expiryMonth;
        this.expiryYear = expiryYear;
    }
}
