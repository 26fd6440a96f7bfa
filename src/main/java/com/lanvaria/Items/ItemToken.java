/*
 * Holds an access token and its type as two strings, set and returned unchanged, with no parsing
 * or expiry handling.
 */
package com.lanvaria.Items;

public class ItemToken {
    private String token;
    private String tokenType;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getTokenType() {
        return tokenType;
    }

    public void setTokenType(String tokenType) {
        this.tokenType = tokenType;
    }
}
