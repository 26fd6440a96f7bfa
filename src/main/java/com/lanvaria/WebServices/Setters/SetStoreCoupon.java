/*
 * Checks a store coupon code for the current user with one POST. The outcome is packed into a JSON
 * object that holds the HTTP status under httpCode and the parsed reply under response. The coupon
 * comes from the first task parameter, and the token and user id come from preferences. No dialog
 * is shown, and only doInBackground is overridden.
 */
package com.lanvaria.WebServices.Setters;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.lanvaria.SharedPreferences.PreferencesSession;
import com.lanvaria.SharedPreferences.PreferencesUser;
import com.lanvaria.WebServices.FitcoApp;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

//Web Service para la tienda que devuelve si existe o no un cupon
public class SetStoreCoupon extends AsyncTask<String,String,JSONObject>
{
    private Activity activity;

    public SetStoreCoupon(Activity a) {
        activity = a;
    }

    @Override
    protected JSONObject doInBackground(String... params) {

        JSONObject jsonObject = null;

        Context applicationContext = activity.getApplicationContext();
        PreferencesSession session = new PreferencesSession(applicationContext);
        PreferencesUser user = new PreferencesUser(applicationContext);

        HttpURLConnection urlConnection = null;
        try {
                //Set Web Service URL
                String url_coupon = FitcoApp.validateCoupon();
                URL url = new URL(url_coupon);

                int code;
                InputStreamReader in = null;
                String stringJSON;

                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setDoOutput(true);
                urlConnection.setRequestMethod("POST");
                urlConnection.setRequestProperty("Authorization",session.getAuthorizationToken());
                urlConnection.setRequestProperty("Content-Type", "application/json");


                // params[0] must exist; with no parameter the index throws before jsonObject is
                // created, and null is returned.
                String coupon = params[0];

                // The coupon is quoted and escaped with JSONObject.quote, while the user id goes
                // in unquoted and so must be numeric text; e.g. the coupon AB"1 is sent as
                // "AB\"1".
                stringJSON = "{ \"code\":  " + JSONObject.quote(coupon) + ", \"userEstablishmentId\": " + user.getId() + "}";

                OutputStream os = urlConnection.getOutputStream();
                os.write(stringJSON.getBytes());
                os.flush();

                code = urlConnection.getResponseCode();

                Log.d("JSON", stringJSON);
                Log.d("code", String.valueOf(code));


            // From here on, a failure still returns an object that carries httpCode.
            jsonObject = new JSONObject();

            //Abro una coneción al URL del servicio para empezar a leer toda la información
            jsonObject.put("httpCode", code);
            // Only 200 and 400 bodies are read; for other statuses in stays null, BufferedReader
            // throws, and the result holds httpCode alone.
            if (code == HttpURLConnection.HTTP_OK) { //codigo 200
                in = new InputStreamReader(urlConnection.getInputStream());
            } else if (code == HttpURLConnection.HTTP_BAD_REQUEST) { //codigo 400
                in = new InputStreamReader(urlConnection.getErrorStream());
            }

            //Creo un explorador para leer el contenido devuelto línea a línea
            BufferedReader reader = new BufferedReader(in);
            String res = reader.readLine();
            // The reply must be one JSON object on its first line; a missing or unparsable line
            // leaves only httpCode in the result.
            JSONObject jso2 = new JSONObject(res);

            // put returns the same object, so the result is {httpCode, response}.
            return jsonObject.put("response",jso2);

        } catch (Exception e) {
            // Se devuelve lo obtenido hasta el error
        } finally {
            // The connection is released on every path once it has been opened, including the
            // early return above.
            if (urlConnection != null) urlConnection.disconnect();
        }

        return jsonObject;
    }
}
