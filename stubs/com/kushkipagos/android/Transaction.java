// Stand-in for Kushki's SDK (com.kushkipagos.android): the answer to a token request.
package com.kushkipagos.android;

/**
 * Holds a token request's answer; here success means only that a token was given, whatever the
 * code or message.
 */
public class Transaction {
    private final String code;
    private final String message;
    private final String token;

    Transaction(String code, String message, String token) {
        this.code = code;
        this.message = message;
        this.token = token;
    }

    public boolean isSuccessful() {
        return token != null;
    }

    public String getToken() {
        return token;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
