/*
 * Submits one membership purchase charged to a card to the payments/pay endpoint and reports the
 * outcome through dialogs. onPreExecute shows a blocking progress dialog only when the token
 * passed in is empty. doInBackground reads the user, session and establishment preferences, builds
 * the JSON body by string concatenation and stores only the HTTP status in the code field.
 * onPostExecute then runs on the UI thread and chooses a dialog, a toast or a logout from that
 * status. Both UI callbacks test token the same way, so the reload dialog is created and dismissed
 * under the same condition.
 */
package com.lanvaria.WebServices.Setters;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.text.format.Formatter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvaria.Functionality.Functions;
import com.lanvaria.Items.ItemToBuy;
import com.lanvaria.Items.ItemToken;
import com.lanvaria.Layouts.Activitys.ActivityLogin;
import com.lanvaria.Models.Card;
import com.lanvaria.R;
import com.lanvaria.SharedPreferences.PreferencesEstablishment;
import com.lanvaria.SharedPreferences.PreferencesSession;
import com.lanvaria.SharedPreferences.PreferencesUser;
import com.lanvaria.WebServices.FitcoApp;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Objects;

import org.json.JSONObject;

/**
 * Like any AsyncTask, an instance can be executed once. The result list is always null, so the
 * outcome reaches onPostExecute only through the code field.
 */
public class SetPaymentRecurrent extends AsyncTask<String, String, ArrayList<ItemToken>> {

    private Card card;
    private Activity activity;
    private ItemToBuy item;
    /**
     * dialogBefore is the caller's dialog, closed on some outcomes; dialogReload stays null unless
     * token is empty.
     */
    private Dialog dialogBefore, dialogReload = null;
    /**
     * HTTP status of the payment call. It stays 0 when the request throws before a status is read,
     * and onPostExecute treats 0 like a server error.
     */
    private int code;
    /**
     * Must be non-null because isEmpty is called on it. An empty value means no card_token key is
     * sent; the card object is sent either way.
     */
    private String token;

    public SetPaymentRecurrent(Activity activity, String token, Card card, ItemToBuy item, Dialog dialogBefore) {
        this.activity = activity; this.token = token; this.card = card; this.item = item; this.dialogBefore = dialogBefore;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The reload dialog is non-cancelable, so the user cannot close it while the request runs.
        if (token.isEmpty()){
            dialogReload = new Dialog(activity, R.style.CustomDialogTheme);
            dialogReload.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogReload.setCancelable(false);
            dialogReload.setContentView(R.layout.dialog_reload_payment);
            dialogReload.show();
        }
    }

    @Override
    protected ArrayList<ItemToken> doInBackground(String... strings) {
        Context context = activity.getApplicationContext();
        PreferencesUser dataUser      = new PreferencesUser(context);
        PreferencesSession dataSession = new PreferencesSession(context);
        PreferencesEstablishment dataEstablishment = new PreferencesEstablishment(context);

        // formatIpAddress turns the Wi-Fi int address into dotted form; when the device has no
        // Wi-Fi address the int is 0 and the text becomes 0.0.0.0.
        WifiManager wifiMan = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo   = wifiMan.getConnectionInfo();
        int ipAddress = wifiInfo.getIpAddress();
        final String ip = Formatter.formatIpAddress(ipAddress);

        HttpURLConnection urlConnection;

        String establishmentId  = dataEstablishment.getId();
        String userId  = dataUser.getId();
        String plan       = item.getName();
        // Uses the device's default time zone, giving a four-digit year followed by a two-digit
        // month and day; it becomes the membership line's startDate.
        String today      = (new SimpleDateFormat("yyyy-MM-dd")).format(new Date());
        String comment    = "Compra por app del plan " + plan;
        try {
            URL url = new URL(FitcoApp.preUrl + "payments/pay?origin=1");
            System.out.println("URL PAYMENT: " + url);
            Log.d("url", String.valueOf(url));
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setDoOutput(true);
            urlConnection.setRequestMethod("POST");
            urlConnection.setRequestProperty("Content-Type","application/json");
            // The session token is sent unchanged in the header; a rejected one returns 401, which
            // onPostExecute handles by logging out.
            urlConnection.setRequestProperty("Authorization",dataSession.getAuthorizationToken());
            // Expiration date is split as year/month
            String cardExpirationDate = card.getCardExpirationDate();
            // Example: "2027/08" gives parts[0] = "2027" for expiration_year and parts[1] = "08"
            // for expiration_month. A value with no slash leaves one element, so parts[1] throws,
            // the catch below absorbs it and code stays 0.
            String[] parts = cardExpirationDate.split("/");

            // String values pass through JSONObject.quote, which escapes quotes and backslashes.
            // userId, establishmentId, the price and the item id are pasted unquoted, so they must
            // already be numeric text for the body to parse as JSON. One price fills subTotal,
            // total, paid, unitPrice and totalPrice, and quantity is fixed at 1.
            String json = "{\n" +
                    ((token.isEmpty()) ? "" : "\t\"card_token\": " + JSONObject.quote(token) + ",\n") +
                    "\t\"card\": {\n" +
                    "\t    \"card_number\": " + JSONObject.quote(card.getCardNumber()) + ",\n" +
                    "\t    \"expiration_month\": " + JSONObject.quote(parts[1]) + ",\n" +
                    "\t    \"expiration_year\": " + JSONObject.quote(parts[0]) + ",\n" +
                    "\t    \"cvv\": " + JSONObject.quote(card.getCardSecurityCode()) + "\n" +
                    " },\n" +
                    "\t\"userEstablishmentId\": " + userId + ",\n" +
                    "\t\"subTotal\": " + item.getPrice() + ",\n" +
                    "\t\"total\": " + item.getPrice() + ",\n" +
                    "\t\"lines\": [\n" +
                    "\t    {\n" +
                    "\t    \"type\": \"M\",\n" +
                    "\t    \"planId\": " + item.getId() + ",\n" +
                    "\t    \"paid\": " + item.getPrice() + ",\n" +
                    "\t    \"typeMembership\": \"0\",\n" +
                    "\t    \"unitPrice\": " + item.getPrice() + ",\n" +
                    "\t    \"startDate\": \"" + today + "\",\n" +
                    "\t    \"endDate\": null,\n" +
                    "\t    \"quantity\": 1,\n" +
                    "\t\t\"totalPrice\": " + item.getPrice() + "\n     }\n ],\n" +
                    "\t\"establishmentId\": " + establishmentId + ",\n" +
                    "\t\"ipAddress\": " + JSONObject.quote(ip) + ",\n" +
                    "\t\"voucherId\": \"2\",\n" +
                    "\t\"comment\": " + JSONObject.quote(comment) + ",\n" +
                    "\t\"insUser\": " + userId + ",\n" +
                    "\t\"type_charge\": 1\n" +
                    "}";
            OutputStream os = urlConnection.getOutputStream();
            os.write(json.getBytes());
            os.flush();
            // The status is stored before getInputStream is called because HttpURLConnection
            // throws from getInputStream on 4xx and 5xx responses; that exception goes to the
            // catch while code already holds the status.
            code = urlConnection.getResponseCode();
            System.out.println("CODE: " + code);
            BufferedReader rd = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(ArrayList<ItemToken> list) {
        super.onPostExecute(list);
        // Success (200), bad data (400) and incomplete payment (404) each show a dialog and close
        // the caller's dialog if it is still showing.
        if (code == 200){
            showDialogHurra();
            if (dialogBefore != null){
                if (dialogBefore.isShowing()){
                    dialogBefore.dismiss();
                }
            }
        }
        else if (code == 400){
            showDialogBadMessage("Los datos ingresados son incorrectos");
            if (dialogBefore != null){
                if (dialogBefore.isShowing()){
                    dialogBefore.dismiss();
                }
            }
        }
        else if (code == 401){
            // Expired session: stored data is cleared, and the login screen starts in a new task
            // with the old task cleared, so back navigation cannot return here; finish() then
            // closes this activity.
            new Functions(activity).clearData();
            Intent intent = new Intent(activity, ActivityLogin.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.startActivity(intent);
            activity.finish();
            Toast.makeText(activity,"La sesi\u00f3n ha expirado",Toast.LENGTH_SHORT).show();
        }
        else if (code == 500 || code == 0){
            Toast.makeText(activity,"error de servidor",Toast.LENGTH_SHORT).show();
        }
        else if (code == 404){
            showDialogBadMessage("Pago incompleto. Revise los datos de su tarjeta.");
            if (dialogBefore != null){
                if (dialogBefore.isShowing()){
                    dialogBefore.dismiss();
                }
            }
        }
        // This is the same test as in onPreExecute, so dialogReload is non-null whenever this
        // dismiss runs.
        if (token.isEmpty()){
            dialogReload.dismiss();
        }
    }

    /**
     * Builds a full-screen success dialog whose window background is transparent so only the
     * layout's own drawing shows. Both fonts are loaded from assets on each call, and tapping the
     * close text dismisses the dialog.
     */
    private void showDialogHurra(){
        final Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.dialog_hurra);
        Objects.requireNonNull(dialog.getWindow()).setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        Typeface tfReg  = Typeface.createFromAsset(activity.getAssets(),"fonts/OpenSans/OpenSans-Regular.ttf");
        Typeface tfBold = Typeface.createFromAsset(activity.getAssets(),"fonts/OpenSans/OpenSans-Bold.ttf");
        TextView textViewTitleHurra = dialog.findViewById(R.id.textViewTitleHurra);
        textViewTitleHurra.setTypeface(tfBold);
        TextView textViewInfoDialogRequest = dialog.findViewById(R.id.textViewInfoDialogRequest);
        textViewInfoDialogRequest.setTypeface(tfReg);
        textViewInfoDialogRequest.setText("Tu compra ha sido exitosa.");
        TextView textViewCloseDialogRequest = dialog.findViewById(R.id.textViewCloseDialogRequest);
        textViewCloseDialogRequest.setTypeface(tfBold);
        textViewCloseDialogRequest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Uses the same pattern as showDialogHurra, but with the bad-request layout and the caller's
     * message as body text.
     */
    private void showDialogBadMessage(String message){
        final Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.dialog_bad_request);
        Objects.requireNonNull(dialog.getWindow()).setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        Typeface tfReg  = Typeface.createFromAsset(activity.getAssets(),"fonts/OpenSans/OpenSans-Regular.ttf");
        Typeface tfBold = Typeface.createFromAsset(activity.getAssets(),"fonts/OpenSans/OpenSans-Bold.ttf");

        TextView textViewTitleBad = dialog.findViewById(R.id.textViewTitleBad);
        textViewTitleBad.setTypeface(tfBold);
        TextView textViewInfoDialogRequestBad = dialog.findViewById(R.id.textViewInfoDialogRequestBad);
        textViewInfoDialogRequestBad.setTypeface(tfReg);
        textViewInfoDialogRequestBad.setText(message);
        TextView textViewCloseDialogRequest = dialog.findViewById(R.id.textViewCloseDialogRequestBad);
        textViewCloseDialogRequest.setTypeface(tfBold);
        textViewCloseDialogRequest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
