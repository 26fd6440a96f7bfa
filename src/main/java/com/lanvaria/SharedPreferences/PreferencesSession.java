/*
 * Keeps one ready-made authorization value in a private preferences file. The writing constructor
 * builds and commits it, getAuthorizationToken reads it, and deleteData clears it.
 */
package com.lanvaria.SharedPreferences;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesSession {

    private final String namePreference = "SESSION";
    private final String authorizationToken = "AUTHORIZATION_TOKEN";
    private SharedPreferences sharedPreferences;

    public PreferencesSession(Context context) {
        sharedPreferences = context.getSharedPreferences(namePreference, Context.MODE_PRIVATE);
    }

    public PreferencesSession(Context context, String accessToken, String tokenType){
        sharedPreferences = context.getSharedPreferences(namePreference, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        // Type and token are joined with one space, so tokenType "Bearer" and accessToken "abc"
        // give "Bearer abc". A null part becomes the text "null" in the result.
        String authToken = tokenType + " " + accessToken;
        editor.putString(this.authorizationToken, authToken);
        editor.commit();
    }

    public String getAuthorizationToken(){
        String value = sharedPreferences.getString(this.authorizationToken, "");
        return value;
    }

    public void deleteData(){
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear();
        editor.commit();
    }
}
