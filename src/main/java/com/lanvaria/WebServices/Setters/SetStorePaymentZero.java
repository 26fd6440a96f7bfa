/*
 * Registers a zero-total membership purchase by posting a hand-built JSON body to payments/pay and
 * returns the HTTP status, which defaults to 400 when the request fails before a status is read.
 * The class declares no onPostExecute, so no dialog or toast is shown here.
 */
package com.lanvaria.WebServices.Setters;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.lanvaria.Items.ItemMemberships;
import com.lanvaria.SharedPreferences.PreferencesEstablishment;
import com.lanvaria.SharedPreferences.PreferencesSession;
import com.lanvaria.SharedPreferences.PreferencesUser;
import com.lanvaria.WebServices.FitcoApp;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class SetStorePaymentZero extends AsyncTask<String, String, Integer> {

    private Activity activity;
    private ItemMemberships item;

    public SetStorePaymentZero(Activity activity, ItemMemberships item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    protected Integer doInBackground(String... strings) {
        Context context = activity.getApplicationContext();
        PreferencesSession preferencesSession = new PreferencesSession(context);
        PreferencesUser  preferencesUser= new PreferencesUser(context);
        String userId = preferencesUser.getId();
        PreferencesEstablishment preferencesEstablishment = new PreferencesEstablishment(context);
        String establishmentId = preferencesEstablishment.getId();
        DateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd");
        // Year-month-day of the device's current date in its default time zone, sent as the
        // membership start.
        String startDate = dateFormatter.format(new Date());
        // Test plans are sent with membership type "2", every other plan with "0".
        String typeMembership = item.getIsTestPlan() ? "2" : "0";


        int code = 400;

        try {

            URL url = new URL(FitcoApp.preUrl + "payments/pay?origin=1");
            Log.d("url",String.valueOf(url));
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setDoOutput(true);

            urlConnection.setRequestMethod("POST");
            urlConnection.setRequestProperty("Content-Type", "application/json");
            urlConnection.setRequestProperty("Authorization", preferencesSession.getAuthorizationToken());

            // The body is concatenated text: planId, establishmentId and userId are inserted
            // without quotes, so they must hold plain numbers for the JSON to parse, while
            // discountCode is escaped through JSONObject.quote. paid, totalPrice, subTotal and
            // total are fixed at 0 while unitPrice keeps the plan's own price.
            String jsonString = "{\n" +
                    "\t\"lines\": [\n" +
                    "\t    {\n" +
                    "\t    \"type\": \"M\",\n" +
                    "\t    \"planId\": " + item.getId() +  ",\n" +
                    "\t    \"typeMembership\": \"" + typeMembership + "\",\n" +
                    "\t    \"discountCode\": " + JSONObject.quote(String.valueOf(item.getDiscountCode())) + ",\n" +
                    "\t    \"startDate\": \"" + startDate + "\",\n" +
                    "\t    \"endDate\": null,\n" +
                    "\t    \"paid\": 0,\n" +
                    "\t    \"unitPrice\": " + item.getPrice() + ",\n" +
                    "\t    \"quantity\": 1,\n" +
                    "\t\t\"totalPrice\": 0\n" +
                    "     }\n" +
                    " ],\n" +
                    "\t\"establishmentId\": " + establishmentId + ",\n" +
                    "\t\"userEstablishmentId\": " + userId + ",\n" +
                    "\t\"totalDiscount\": 0,\n" +
                    "\t\"subTotal\": 0,\n" +
                    "\t\"total\": 0,\n" +
                    "\t\"insUser\": " + userId + ",\n" +
                    "\t\"type_charge\": 0\n" +
                    ",\t\"comment\": \"Descuento al 100% por cupón usado en la app\"\n" +
                    "}";

            // Prints the whole body to standard output, which on Android goes to the log.
            System.out.println("JSON: " + jsonString);

            OutputStream os = urlConnection.getOutputStream();
            os.write(jsonString.getBytes());
            os.flush();
            // The status becomes the task's result; an exception anywhere above leaves it at 400.
            code = urlConnection.getResponseCode();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return code;
    }


}
