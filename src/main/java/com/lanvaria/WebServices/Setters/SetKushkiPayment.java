/*
 * Sends a card payment for one purchasable item to the backend payments endpoint and reports the
 * outcome to the user. The constructor receives a payment token, the cardholder's name, document
 * number and address, the item, and a progress dialog owned by the caller. doInBackground reads
 * the session token and the establishment and user data from preferences. It builds one JSON body
 * whose middle block depends on the item type (product or membership), POSTs it and returns the
 * HTTP status. onPostExecute maps that status to a success dialog, an error dialog, a login
 * redirect or a toast, then dismisses the caller's dialog.
 */
package com.lanvaria.WebServices.Setters;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.lanvaria.Functionality.DialogResponseTransaction;
import com.lanvaria.Functionality.Functions;
import com.lanvaria.Items.ItemMemberships;
import com.lanvaria.Items.ItemToBuy;
import com.lanvaria.R;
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

public class SetKushkiPayment extends AsyncTask<String, String, Integer> {

    private Activity activity;
    private String tokenPay;
    private String name;
    /**
     * Owned by the caller, which shows it; this task only dismisses it, and a null value is
     * allowed.
     */
    private Dialog dialogReload;
    /**
     * getType() selects the payload: 2 means a product, and any other value is treated as a
     * membership, so the item must then be an ItemMemberships.
     */
    private ItemToBuy item;
    private String holderDocumentNumber;
    private String holderAddress;

    public SetKushkiPayment(Activity activity, String tokenPay, String name, String holderDocumentNumber, String holderAddress, ItemToBuy item, Dialog dialogReload) {
        this.activity = activity;
        this.tokenPay = tokenPay;
        this.name = name;
        this.holderDocumentNumber = holderDocumentNumber;
        this.holderAddress = holderAddress;
        this.item = item;
        this.dialogReload = dialogReload;
    }


    @Override
    protected Integer doInBackground(String... strings) {

        Context ctx = this.activity.getApplicationContext();

        PreferencesSession preferencesSession = new PreferencesSession(ctx);
        
        PreferencesEstablishment preferencesEstablishment = new PreferencesEstablishment(ctx);

        String currency;
        String establishmentName;
        String establishmentId;

        String description = "";
        String userId;
        String userName;
        String lastName;
        String cellPhone;
        String email;

        // The stored establishment currency is repeated in the top-level, amount and payment
        // blocks.
        currency = preferencesEstablishment.getCurrencyStripe();
        establishmentName = preferencesEstablishment.getName();
        establishmentId = preferencesEstablishment.getId();

        PreferencesUser preferencesUser = new PreferencesUser(ctx);
        userId = preferencesUser.getId();
        userName = preferencesUser.getName();
        lastName = preferencesUser.getLastName();
        cellPhone = preferencesUser.getCellPhone();
        email = preferencesUser.getEmail();

        // Example: a type 2 item named Shake gives Compra del producto Shake, and a plan named
        // Mensual gives Compra del plan Mensual. The text is reused as the payment description and
        // as commentPayment.
        description += (item.getType() == 2) ? "Compra del producto " : "Compra del plan ";
        description += item.getName();

        // Defaults to 400, so any exception thrown before a status is read (a network failure or a
        // failed cast) reaches onPostExecute as a bad request and shows the error dialog.
        int transactionStatus = 400;
        try {

            URL url = new URL(FitcoApp.preUrl + "payments/kushki");
            Log.d("url", String.valueOf(url));
            HttpURLConnection httpConn = (HttpURLConnection) url.openConnection();
            httpConn.setDoOutput(true);
            httpConn.setRequestMethod("POST");
            httpConn.setRequestProperty("Content-Type", "application/json");
            
            httpConn.setRequestProperty("Authorization", preferencesSession.getAuthorizationToken());

            // The whole total goes into subtotalIva0, with subtotalIva, ice and iva fixed at 0.
            // The same total is repeated as totalAmount, the metadata price and the payment
            // amount.
            String jsonInputString = 
                    "{\n" +
                    "\t\"token\": " + JSONObject.quote(this.tokenPay) + ",\n" +
                    "\t\"totalAmount\": " + item.getTotal() + ",\n" +
                    "\t\"currency\": "+ JSONObject.quote(currency) +",\n" +
                    "\t\"amount\": {\n" +
                    "\t    \"subtotalIva\": 0,\n" +
                    "\t\t\"subtotalIva0\": " + item.getTotal() + ",\n" +
                    "\t\t\"ice\": 0,\n" +
                    "\t\t\"iva\": 0,\n" +
                    "\t\t\"currency\": " + JSONObject.quote(currency) + "\n" +
                    " },\n" +
                    "\t\"metadata\": {\n" +
                    "\t    \"client\": " + JSONObject.quote(this.name) + ",\n" +
                    "\t\t\"planName\": " + JSONObject.quote(item.getName()) + ",\n" +
                    "\t\t\"center\": " + JSONObject.quote(establishmentName) + ",\n" +
                    "\t\t\"price\": " + item.getTotal() + ",\n" +
                    "\t\t\"address\": " + JSONObject.quote(holderAddress) + "\n" +
                    " },\n" +
                    "\t\"payment\": {\n" +
                    "\t    \"amount\": " + item.getTotal() +",\n" +
                    "\t    \"currency\": "+ JSONObject.quote(currency) +",\n" +
                    "\t\t\"description\": " + JSONObject.quote(description) + "\n" +
                    " },\n";

            // For products the quantity is fixed at 1, and the holder's document number fills
            // voucherId, paymentMethodId and voucherNumber. userId is written unquoted as buyer,
            // so it must be numeric text.
            if (item.getType() == 2){
                jsonInputString +=
                        "\t\"productData\": {\n" +
                        "\t    \"type\": " + 2 + ",\n" +
                        "\t    \"itemId\": " + item.getId() + ",\n" +
                        "\t    \"quantity\": 1,\n" +
                        "\t    \"totalPrice\": " + item.getPrice() + ",\n" +
                        "\t    \"discount\": " + item.getDiscountValue() + ",\n" +
                        "\t    \"commentPayment\": " + JSONObject.quote(description) + ",\n" +
                        "\t    \"buyer\": " + userId + ",\n" +
                        "\t    \"voucherId\": " + JSONObject.quote(holderDocumentNumber) + ",\n" +
                        "\t    \"paymentMethodId\": " + JSONObject.quote(holderDocumentNumber) + ",\n" +
                        "\t    \"voucherNumber\": " + JSONObject.quote(holderDocumentNumber) + "\n" +
                        " },\n";
            } else {
                // startDate is today's date in the device's default time zone, formatted as
                // yyyy-MM-dd.
                DateFormat dateFormat =  new SimpleDateFormat("yyyy-MM-dd");
                String dateNow = dateFormat.format(new Date());
                // The cast requires every non-product item to be an ItemMemberships, or it throws
                // into the catch below. A test plan is sent as typeMembership 2 and any other plan
                // as 0.
                String typeMembership = ((ItemMemberships) item).getIsTestPlan() ? "2" : "0";
                jsonInputString +=
                        "\t\"membership\": {\n" +
                        "\t    \"planId\": " + item.getId() + ",\n" +
                        "\t    \"planPrice\": " + item.getPrice() + ",\n" +
                        "\t    \"typeMembership\": \"" + typeMembership + "\",\n" +
                        "\t    \"startDate\": \"" + dateNow + "\",\n" +
                        "\t    \"userEstablishmentId\": " + userId + ",\n" +
                        "\t    \"establishmentId\": " + establishmentId + ",\n" +
                        "\t    \"commentPayment\": " + JSONObject.quote(description) + ",\n" +
                        "\t    \"sellerId\": null,\n" +
                        "\t    \"discount\": " + item.getDiscountValue() + ",\n" +
                        "\t    \"discountCode\": " + JSONObject.quote(String.valueOf(item.getDiscountCode())) + ",\n" +
                        "\t\t\"insUser\": " + userId + "\n" +
                        " },\n";
            }

            // userPayment and userLogged carry the same user data from preferences, plus the
            // holder's document number as dni. userLogged also carries the unquoted user id, and
            // establishmentId is likewise unquoted.
            jsonInputString +=
                    "\t\"userPayment\": {\n" +
                    "\t    \"name\": " + JSONObject.quote(userName) + ",\n" +
                    "\t\t\"lastName\": " + JSONObject.quote(lastName) + ",\n" +
                    "\t\t\"email\": " + JSONObject.quote(email) + ",\n" +
                    "\t\t\"celPhone\": " + JSONObject.quote(cellPhone) + ",\n" +
                    "\t\t\"dni\": " + JSONObject.quote(holderDocumentNumber) + "\n" +
                    " },\n" +
                    "\t\"userLogged\": {\n" +
                    "\t    \"id\": " + userId + ",\n" +
                    "\t    \"name\": " + JSONObject.quote(userName) + ",\n" +
                    "\t\t\"lastName\": " + JSONObject.quote(lastName) + ",\n" +
                    "\t\t\"email\": " + JSONObject.quote(email) + ",\n" +
                    "\t\t\"celPhone\": " + JSONObject.quote(cellPhone) + ",\n" +
                    "\t\t\"dni\": " + JSONObject.quote(holderDocumentNumber) + "\n" +
                    " },\n" +
                    "\t\"establishmentId\": " + establishmentId + "\n" +
                    "}";

            OutputStream os = httpConn.getOutputStream();
            byte[] input = jsonInputString.getBytes();
            // The body is written with its exact byte length.
            os.write(input,0, input.length);

            os.flush();

            // Only the status is kept as the task's result; the response body is not read.
            transactionStatus = httpConn.getResponseCode();

        }catch (Exception e){}

        return transactionStatus;
    }

    @Override
    protected void onPostExecute(Integer integer) {
        super.onPostExecute(integer);

        DialogResponseTransaction dialog = new DialogResponseTransaction(activity);
        // doInBackground always returns a value, starting from 400, so this unboxing always has a
        // number to read.
        int codeReceived = integer;

        switch (codeReceived){
            // Any status other than 200, 400 or 401, such as 500, falls through to the default
            // toast.
            case 200:
                dialog.showDialogHurra("¡Hurra!","Tu compra ha sido exitosa");
                break;
            case 400:
                dialog.showDialogBadRequest("¡Lo sentimos!", "Ocurrió un problema durante la operación", R.mipmap.iconsad);
                break;
            case 401:
                // On 401 redirectToLogin runs first, and then the expired-session toast is shown.
                Functions functions = new Functions(activity);
                functions.redirectToLogin();
                Toast.makeText(activity,"La sesión ha expirado",Toast.LENGTH_SHORT).show();
                break;
            default:
                Toast.makeText(activity,"error de servidor",Toast.LENGTH_SHORT).show();
                break;

        }
        // The null check covers callers that pass no dialog.
        if (dialogReload != null && dialogReload.isShowing()){
            dialogReload.dismiss();
        }
    }
}
