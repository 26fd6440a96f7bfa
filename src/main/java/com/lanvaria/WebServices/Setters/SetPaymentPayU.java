/*
 * Sends a card payment for one item to the backend's PayU endpoint off the main thread and reports
 * the outcome with dialogs. onPreExecute shows a loading dialog that cannot be cancelled.
 * doInBackground reads the user, establishment and session from preferences, builds a product or
 * plan JSON body and posts it, keeping only the HTTP status in the code field. onPostExecute then
 * picks a dialog, toast or logout from that status and closes the loading dialog if it is still
 * showing. Both UI callbacks use the activity passed in, so it has to stay alive until the task
 * finishes.
 */
package com.lanvaria.WebServices.Setters;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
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
import java.util.Date;
import java.util.Objects;

import org.json.JSONObject;

/**
 * The String result is always null; the outcome travels only through the code field.
 */
public class SetPaymentPayU extends AsyncTask<String, String, String>{

    /**
     * Gives the application context for preferences and Wi-Fi, owns every dialog, and is finished
     * on a 401.
     */
    private Activity activity;
    /**
     * Supplies the holder document number for the user block and every value in the card block.
     */
    private Card card;
    /**
     * getType() == 2 selects the product body and the SALEPRODUCT prefix; any other type is sent
     * as a plan.
     */
    private ItemToBuy item;
    /**
     * Created in onPreExecute, so onPostExecute depends on onPreExecute having run first.
     */
    private Dialog dialogReload = null;
    /**
     * Must be non-null, because a 200 dismisses it without a check; every other status leaves it
     * open.
     */
    private Dialog dialogBefore; //Dialog before to close when succeeded
    /**
     * Written on the worker thread and read in onPostExecute. It starts at 0 and changes only
     * once getResponseCode returns.
     */
    private int code;

    /**
     * Only stores references; nothing is read or sent until the task executes.
     */
    public SetPaymentPayU(Activity activity, Card card, ItemToBuy item, Dialog dialogBefore){
        this.activity = activity;
        this.card = card;
        this.item = item;
        this.dialogBefore = dialogBefore;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Cancelable false keeps the back button from closing the loader while the request is in
        // flight.
        dialogReload = new Dialog(activity, R.style.CustomDialogTheme);
        dialogReload.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogReload.setCancelable(false);
        dialogReload.setContentView(R.layout.dialog_reload_payment);
        dialogReload.show();
    }

    @Override
    protected String doInBackground(String... strings) {
        HttpURLConnection httpURLConnection;
        OutputStream outputStream;

        // Every request value is read here at send time on the worker thread, so preference
        // changes made after construction are included.
        PreferencesUser preferencesUser = new PreferencesUser(activity.getApplicationContext());
        PreferencesEstablishment preferencesEstablishment = new PreferencesEstablishment(activity.getApplicationContext());
        PreferencesSession preferencesSession = new PreferencesSession(activity.getApplicationContext());

        // The address comes from the Wi-Fi connection info; formatIpAddress turns the int into
        // dotted form, and when Wi-Fi has no address the int is 0, giving 0.0.0.0.
        WifiManager wifiManager = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        String ipAddress = Formatter.formatIpAddress(wifiManager.getConnectionInfo().getIpAddress());

        String urlString = FitcoApp.preUrl+"payments/payu?origin=1";
        String establishmentId = preferencesEstablishment.getId();
        String userId = preferencesUser.getId();
        String name = preferencesUser.getName();
        String lastName = preferencesUser.getLastName();
        String email = preferencesUser.getEmail();
        String cellPhone = preferencesUser.getCellPhone();
        String currency = preferencesEstablishment.getCurrencyPayu();
        // Math.random() * 100 + 1 lies in [1, 101), so the floor is 1 to 100; for example 0.4237
        // gives 43.37 and then 43.
        int random = (int) Math.floor((float) (Math.random() * 100 + 1));
        // Today's date from the device clock in its default time zone, used as the plan start
        // date.
        String currentDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

        String referenceCode;
        String refCodePrefix;

        // Sent both as the payment description and, for plans, as commentPayment.
        String description = "Compra del Producto "+item.getName();


        String jsonData;

        try{
            URL url = new URL(urlString);
            Log.d("url",""+url);
            httpURLConnection = (HttpURLConnection) url.openConnection();
            httpURLConnection.setDoOutput(true);
            httpURLConnection.setRequestMethod("POST");
            httpURLConnection.setRequestProperty("Content-Type", "application/json");
            httpURLConnection.setRequestProperty("Authorization", preferencesSession.getAuthorizationToken());

            if (item.getType() == 2)
                refCodePrefix = "SALEPRODUCT";
            else
                refCodePrefix = "SALEPLAN";
            // For establishment 7, product 15, user 42 and random 63 this gives
            // E7_SALEPRODUCT15_U42_R63; only the random suffix changes when the same user buys the
            // same item again.
            referenceCode = "E" + establishmentId + "_" + refCodePrefix + item.getId() + "_U" + userId + "_R" + random;

            // Both bodies share the user, payment and card blocks. A product adds a product block
            // with quantity 1 and totalPrice equal to the price. A plan adds a membership block
            // that starts today. Text values pass through quote, while establishmentId, userId,
            // item id, price and discount are concatenated as they are, so they must already be
            // valid JSON numbers.
            if (item.getType() == 2)
                //Buying product
                jsonData = "{\n" +
                        "\t\"user\": {\n" +
                        "\t    \"name\": "+quote(name)+",\n" +
                        "\t\t\"lastName\": "+quote(lastName)+",\n" +
                        "\t\t\"email\": "+quote(email)+",\n" +
                        "\t\t\"celPhone\": "+quote(cellPhone)+",\n" +
                        "\t\t\"dni\": "+quote(card.getHolderDocumentNumber())+",\n" +
                        "\t\t\"birthdate\": \"\"\n" +
                        " },\n" +
                        "\t\"payment\": {\n" +
                        "\t    \"amount\": "+item.getPrice()+",\n" +
                        "\t    \"currency\": "+quote(currency)+",\n" +
                        "\t    \"description\": "+quote(description)+",\n" +
                        "\t\t\"referenceCode\": "+quote(referenceCode)+"\n" +
                        " },\n" +
                        "\t\"card\": {\n" +
                        "\t    \"cardNumber\": "+quote(card.getCardNumber())+",\n" +
                        "\t    \"expirationDate\": "+quote(card.getCardExpirationDate())+",\n" +
                        "\t    \"name\": "+quote(card.getCardHolder())+",\n" +
                        "\t    \"paymentMethod\": "+quote(card.getCardBrand())+",\n" +
                        "\t    \"securityCode\": "+quote(card.getCardSecurityCode())+",\n" +
                        "\t\t\"typeCard\": "+quote(card.getCardType())+"\n" +
                        " },\n" +
                        "\t\"establishmentId\": "+establishmentId+",\n" +
                        "\t\"ipAddress\": "+quote(ipAddress)+",\n" +
                        "\t\"product\": {\n" +
                        "\t    \"itemId\": "+item.getId()+",\n" +
                        "\t    \"quantity\": 1,\n" +
                        "\t    \"totalPrice\": "+item.getPrice()+",\n" +
                        "\t\t\"discount\": 0,\n" +
                        "\t\t\"buyer\": "+userId+"\n" +
                        " }\n" +
                        "}";
            else
                //Buying plan
                jsonData = "{\n" +
                        "\t\"user\": {\n" +
                        "\t    \"name\": "+quote(name)+",\n" +
                        "\t\t\"lastName\": "+quote(lastName)+",\n" +
                        "\t\t\"email\": "+quote(email)+",\n" +
                        "\t\t\"celPhone\": "+quote(cellPhone)+",\n" +
                        "\t\t\"dni\": "+quote(card.getHolderDocumentNumber())+",\n" +
                        "\t\t\"birthdate\": \"\"\n" +
                        " },\n" +
                        "\t\"payment\": {\n" +
                        "\t    \"amount\": "+item.getPrice()+",\n" +
                        "\t    \"currency\": "+quote(currency)+",\n" +
                        "\t    \"description\": "+quote(description)+",\n" +
                        "\t\t\"referenceCode\": "+quote(referenceCode)+"\n" +
                        " },\n" +
                        "\t\"card\": {\n" +
                        "\t    \"cardNumber\": "+quote(card.getCardNumber())+",\n" +
                        "\t    \"expirationDate\": "+quote(card.getCardExpirationDate())+",\n" +
                        "\t    \"name\": "+quote(card.getCardHolder())+",\n" +
                        "\t    \"paymentMethod\": "+quote(card.getCardBrand())+",\n" +
                        "\t    \"securityCode\": "+quote(card.getCardSecurityCode())+",\n" +
                        "\t\t\"typeCard\": "+quote(card.getCardType())+"\n" +
                        " },\n" +
                        "\t\"establishmentId\": "+establishmentId+",\n" +
                        "\t\"ipAddress\": "+quote(ipAddress)+",\n" +
                        "\t\"membership\": {\n" +
                        "\t    \"planId\": "+item.getId()+",\n" +
                        "\t    \"planPrice\": "+item.getPrice()+",\n" +
                        "\t    \"typeMembership\": \"0\",\n" +
                        "\t    \"startDate\": "+quote(currentDate)+",\n" +
                        "\t    \"userEstablishmentId\": "+userId+",\n" +
                        "\t    \"establishmentId\": "+establishmentId+",\n" +
                        "\t    \"commentPayment\": "+quote(description)+",\n" +
                        "\t    \"sellerId\": null,\n" +
                        "\t    \"discount\": "+item.getDiscountValue()+",\n" +
                        "\t    \"discountCode\": "+quote(item.getDiscountCode())+",\n" +
                        "\t\t\"insUser\": "+userId+"\n" +
                        " }\n" +
                        "}";

            // Opening the output stream sends the request headers; getBytes() encodes the body in
            // the platform default charset, which is UTF-8 on Android.
            outputStream = httpURLConnection.getOutputStream();
            outputStream.write(jsonData.getBytes());
            outputStream.flush();
            // Blocks until the status line arrives. Any exception before this point leaves code at
            // 0.
            code = httpURLConnection.getResponseCode();
            // getInputStream throws for error statuses such as 400 or 500, but code is already set
            // by then, so the catch keeps that status for onPostExecute.
            new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));

        }catch (Exception e){
            // Any failure, such as no network or a timeout, is only printed. The task still
            // completes normally, and code keeps whatever value it last received.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * String.valueOf turns null into the text null, so a missing value becomes the JSON string
     * "null" rather than JSON null. JSONObject.quote wraps the text in quotes and escapes quotes,
     * backslashes and control characters, so O"Brien becomes "O\"Brien".
     */
    private static String quote(Object value) {
        return JSONObject.quote(String.valueOf(value));
    }

    @Override
    protected void onPostExecute(String s) {
        // Runs on the UI thread after doInBackground returns.
        super.onPostExecute(s);
        // 200 shows success and closes the previous dialog. 400 shows the bad-data dialog, 401
        // logs out, and 500 or 0 (no status read) shows a toast. Any other status shows nothing
        // beyond closing the loader.
        if (code == 200){
            // The success dialog is shown first, then the dialog that started the purchase is
            // closed.
            showDialogHurra();
            dialogBefore.dismiss();

        }else if (code == 400){
            showDialogBadRequest();
        }else if (code == 401){
            // Clears stored data, starts login as a fresh task with the back stack cleared, and
            // finishes this activity.
            Functions functions = new Functions(activity);
            functions.clearData();
            Intent intent = new Intent(activity, ActivityLogin.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
            activity.finish();
            Toast.makeText(activity, "La sesión ha expirado", Toast.LENGTH_SHORT).show();
        }else if (code == 500 || code == 0){
            Toast.makeText(activity, "error de servidor", Toast.LENGTH_SHORT).show();
        }

        // The guard avoids dismissing a loader that is no longer showing.
        if (dialogReload.isShowing())
            dialogReload.dismiss();
    }

    /**
     * Builds a full-screen dialog with a transparent background and a fixed success message. It
     * loads both fonts from assets on every call, and its close link dismisses only this dialog.
     */
    private void showDialogHurra(){
        final Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.dialog_hurra);
        // requireNonNull fails at once if there is no window; the unchecked getWindow call on the
        // next line relies on this check.
        Objects.requireNonNull(dialog.getWindow()).setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        Typeface fontLight = Typeface.createFromAsset(activity.getAssets(),"fonts/OpenSans/OpenSans-Regular.ttf");
        Typeface fontBold = Typeface.createFromAsset(activity.getAssets(),"fonts/OpenSans/OpenSans-Bold.ttf");

        TextView tvTitle = dialog.findViewById(R.id.textViewTitleHurra);
        tvTitle.setTypeface(fontBold);

        TextView tvInfo = dialog.findViewById(R.id.textViewInfoDialogRequest);
        tvInfo.setTypeface(fontLight);
        tvInfo.setText("Tu compra ha sido exitosa");

        TextView tvClose = dialog.findViewById(R.id.textViewCloseDialogRequest);
        tvClose.setTypeface(fontBold);
        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Same full-screen pattern as the success dialog, with a fixed message saying the entered data
     * are incorrect; shown only for a 400.
     */
    private void showDialogBadRequest(){
        final Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.dialog_bad_request);
        Objects.requireNonNull(dialog.getWindow()).setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        Typeface fontLight = Typeface.createFromAsset(activity.getAssets(),"fonts/OpenSans/OpenSans-Regular.ttf");
        Typeface fontBold = Typeface.createFromAsset(activity.getAssets(),"fonts/OpenSans/OpenSans-Bold.ttf");

        TextView tvTitle = dialog.findViewById(R.id.textViewTitleBad);
        tvTitle.setTypeface(fontBold);

        TextView tvInfo = dialog.findViewById(R.id.textViewInfoDialogRequestBad);
        tvInfo.setTypeface(fontLight);
        tvInfo.setText("Los datos ingresados son incorrectos");

        TextView tvClose = dialog.findViewById(R.id.textViewCloseDialogRequestBad);
        tvClose.setTypeface(fontBold);
        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }
}
