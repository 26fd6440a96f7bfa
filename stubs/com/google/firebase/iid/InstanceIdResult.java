// Stand-in for Firebase Instance ID (com.google.firebase.iid), a push-token service that cannot be had here:
// the token of this install.
package com.google.firebase.iid;

/**
 * No getId(), unlike Firebase's InstanceIdResult.
 */
public class InstanceIdResult {
    private final String token;

    InstanceIdResult(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
