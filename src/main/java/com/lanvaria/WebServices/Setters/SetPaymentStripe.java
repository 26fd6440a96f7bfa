/*
 * Pays for either a product or a plan membership by posting the full card and buyer details to the
 * payments/stripe endpoint, then shows the outcome. onPreExecute always shows a blocking reload
 * dialog. doInBackground gathers user, session and establishment preferences and builds a JSON
 * body whose last section depends on the item type. It records the HTTP status in code and, for a
 * 400 response, the server's msg text in error. onPostExecute reads those two fields on the UI
 * thread to show success, the server message, a logout or a generic error, and finally closes the
 * reload dialog.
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
import com.lanvaria.Items.ItemMemberships;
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

public class SetPaymentStripe extends AsyncTask<String, String, ArrayList<ItemToken>> {

    private Card card;
    private Activity activity;
    private ItemToBuy item;
    /**
     * Overwritten in doInBackground on every path, either by the response status or by 500 when
     * anything throws.
     */
    private int code = 200;
    private Dialog dialogBefore, dialogReload = null;
    /**
     * Message supplied by the server for a 400 response. It stays null for every other status and
     * is shown by showDialogBadRequest.
     */
    private String error;

    public SetPaymentStripe(Activity activity, Card card, ItemToBuy item, Dialog dialogBefore) {
        this.activity = activity; this.card = card; this.item = item; this.dialogBefore = dialogBefore;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Created on every run so onPostExecute can dismiss it without a null check; it is
        // non-cancelable so input stays blocked until the result arrives.
        dialogReload = new Dialog(activity, R.style.CustomDialogTheme);
        dialogReload.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogReload.setCancelable(false);
        dialogReload.setContentView(R.layout.dialog_reload_payment);
        dialogReload.show();
    }

    @Override
    protected ArrayList<ItemToken> doInBackground(String... strings) {
        Context context = activity.getApplicationContext();
        PreferencesUser dataUser      = new PreferencesUser(context);
        PreferencesSession dataSession = new PreferencesSession(context);
        PreferencesEstablishment dataEstablishment = new PreferencesEstablishment(context);

        // A device without a Wi-Fi address reports 0 here, which formatIpAddress renders as
        // 0.0.0.0.
        WifiManager wifiMan = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo   = wifiMan.getConnectionInfo();
        int ipAddress = wifiInfo.getIpAddress();
        final String ip = Formatter.formatIpAddress(ipAddress);

        // Currency code stored for the establishment, sent quoted as payment.currency.
        String currency = dataEstablishment.getCurrencyStripe();
        String establishmentId  = dataEstablishment.getId();
        String userId  = dataUser.getId();

        String userName = dataUser.getName();
        String userLastName  = dataUser.getLastName();
        String userCellPhone  = dataUser.getCellPhone();
        String userEmail  = dataUser.getEmail();

        // Random suffix between 1 and 100 for the reference code
        int random = (int) Math.floor((float) (Math.random() * 100.0 + 1.0));
        String today = (new SimpleDateFormat("yyyy-MM-dd")).format(new Date());
        String birthDate = dataUser.getBirthDate();

        String comment    = "Compra por app del plan " + item.getName();
        String type = "";
        // Type 2 marks a product. It changes the description wording, the type word in the
        // reference code and, further down, the final JSON section from membership to product.
        // Every other type is handled as a plan.
        if (item.getType() == 2){
            comment = "Compra por app del producto " + item.getName();
            type = "PRODUCT";
        }
        else {
            type = "PLAN";
        }
        // Declared outside the try so the finally block can disconnect it even when the request
        // fails partway.
        HttpURLConnection urlConnection = null;
        try {
            URL url = new URL(FitcoApp.preUrl + "payments/stripe");
            Log.d("url", String.valueOf(url));
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setDoOutput(true);
            urlConnection.setRequestMethod("POST");
            urlConnection.setRequestProperty("Content-Type","application/json");
            urlConnection.setRequestProperty("Authorization",dataSession.getAuthorizationToken());
            // Example: establishment 7, a PLAN item with id 12, user 33 and a random value of 54
            // give E7_SALEPLAN12_U33_R54. The random part lies between 1 and 100: a Math.random()
            // result of 0.537 becomes 54.7, which floors to 54.
            String referenceCode = "E" + establishmentId + "_SALE" + type + item.getId() + "_U" + userId + "_R" + random;

            // This part of the body ends with a comma after ipAddress, and one of the two branches
            // below appends the product or membership object along with the closing brace. Card
            // and user strings are escaped by JSONObject.quote; amount and establishmentId are
            // inserted raw and must be numeric text.
            String json = "{\n\t\"user\": {\n" +
                    "\t    \"name\": " + JSONObject.quote(userName) + ",\n" +
                    "\t\t\"lastName\": " + JSONObject.quote(userLastName) + ",\n" +
                    "\t\t\"email\": " + JSONObject.quote(userEmail) + ",\n" +
                    "\t\t\"celPhone\": " + JSONObject.quote(userCellPhone) + ",\n" +
                    "\t\t\"dni\": " + JSONObject.quote(card.getHolderDocumentNumber()) + ",\n" +
                    "\t\t\"birthdate\": " + JSONObject.quote(birthDate) + "\n" +
                    " },\n" +
                    "\t\"payment\": {\n" +
                    "\t    \"amount\": " + item.getTotal() + ",\n" +
                    "\t\t\"currency\": " + JSONObject.quote(currency) + ",\n" +
                    "\t\t\"description\": " + JSONObject.quote(comment) + ",\n" +
                    "\t\t\"referenceCode\": " + JSONObject.quote(referenceCode) + "\n" +
                    " },\n" +
                    "\t\"card\": {\n" +
                    "\t    \"paymentMethod\": " + JSONObject.quote(card.getCardBrand()) + ",\n" +
                    "\t    \"name\": " + JSONObject.quote(card.getCardHolder()) + ",\n" +
                    "\t    \"cardNumber\": " + JSONObject.quote(card.getCardNumber()) + ",\n" +
                    "\t    \"expirationDate\": " + JSONObject.quote(card.getCardExpirationDate()) + ",\n" +
                    "\t    \"securityCode\": " + JSONObject.quote(card.getCardSecurityCode()) + ",\n" +
                    "\t\t\"typeCard\": " + JSONObject.quote(card.getCardType()) + "\n" +
                    " },\n" +
                    "\t\"establishmentId\": " + establishmentId + ",\n" +
                    "\t\"ipAddress\": " + JSONObject.quote(ip) + ",\n";
            // A product line always has quantity 1 and discount 0. Its totalPrice comes from
            // getPrice, while payment.amount above comes from getTotal.
            if (item.getType() == 2){
                json += "\"product\": {\n\t" +
                        "    \"itemId\": " + item.getId() + ",\n" +
                        "\t    \"quantity\": 1,\n" +
                        "\t    \"totalPrice\": " + item.getPrice() + ",\n" +
                        "\t\t\"discount\": 0,\n" +
                        "\t\t\"buyer\": " + userId + "\n" +
                        " }\n" +
                        "}";
            }
            else {
                String typeMembership = "0";
                // Every non-product item must be an ItemMemberships; any other class throws
                // ClassCastException here, and the catch turns it into code 500. A test plan is
                // sent with typeMembership 2, any other plan with 0.
                if (((ItemMemberships)item).getIsTestPlan()){
                    typeMembership = "2";
                }
                json += "\"membership\": {\n" +
                        "\t    \"planId\": " + item.getId() + ",\n" +
                        "\t    \"planPrice\": " + item.getPrice() + ",\n" +
                        "\t    \"discount\": " + item.getDiscountValue() + ",\n" +
                        "\t    \"discountCode\": " + JSONObject.quote(item.getDiscountCode()) + ",\n" +
                        "\t    \"typeMembership\": \"" + typeMembership + "\",\n" +
                        "\t    \"startDate\": \"" + today + "\",\n" +
                        "\t    \"userEstablishmentId\": " + userId + ",\n" +
                        "\t    \"establishmentId\": " + establishmentId + ",\n" +
                        "\t    \"commentPayment\": " + JSONObject.quote(comment) + ",\n" +
                        "\t    \"sellerId\": null,\n" +
                        "\t\t\"insUser\": " + userId + "\n" +
                        " }\n" +
                        "}";
            }
            OutputStream os = urlConnection.getOutputStream();
            os.write(json.getBytes());
            os.flush();
            int status = urlConnection.getResponseCode();
            // Both status and code come from getResponseCode; the second call returns the value
            // already received and makes no new request.
            code = urlConnection.getResponseCode();
            if (status == 400) {
                // For 400 the body comes from getErrorStream. Only its first line is read and
                // parsed as JSON with a required msg string. If that parse fails, the catch
                // changes code to 500, so the bad-request dialog is never shown with an unset
                // message.
                BufferedReader br = new BufferedReader(new InputStreamReader(urlConnection.getErrorStream()));
                error = (new JSONObject(br.readLine())).getString("msg");
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, such as no network, a bad cast or an unreadable error body, is reported
            // as 500 and shown by onPostExecute as the generic server error.
            code = 500;
        } finally {
            if (urlConnection != null) urlConnection.disconnect();
        }
        return null;
    }

    @Override
    protected void onPostExecute(ArrayList<ItemToken> list) {
        super.onPostExecute(list);
        // On success dialogBefore is dismissed without a null check, so callers must pass a
        // non-null dialog.
        if (code == 200){
            showDialogHurra();
            dialogBefore.dismiss();
        }
        else if (code == 400){
            // The dialog text is the msg value captured in doInBackground.
            showDialogBadRequest();
        }
        else if (code == 401){
            // Expired session: stored data is cleared, the login screen starts in a fresh task
            // with the old task cleared, and this activity finishes.
            new Functions(activity).clearData();
            Intent intent = new Intent(activity, ActivityLogin.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.startActivity(intent);
            activity.finish();
            Toast.makeText(activity,"La sesi\u00f3n ha expirado",Toast.LENGTH_SHORT).show();
        }
        else {
            Toast.makeText(activity,"error de servidor",Toast.LENGTH_SHORT).show();
        }
        // Runs after every branch, including the 401 branch that finishes the activity.
        if (dialogReload.isShowing()){
            dialogReload.dismiss();
        }
    }

    /**
     * Full-screen success dialog with a transparent window background and fonts loaded from assets
     * on each call; tapping the close text dismisses it.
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
        textViewInfoDialogRequest.setText("Tu compra ha sido exitosa");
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
     * Reached only when code is 400, which means doInBackground has already parsed the server
     * message into error.
     */
    private void showDialogBadRequest(){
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
        textViewInfoDialogRequestBad.setText(error);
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
