/*
 * Sends a card subscription purchase to the payments/pay endpoint on a background thread and
 * reports the HTTP status through dialogs or toasts. The constructor keeps the card token, the
 * card, the item and the caller's earlier dialog. onPreExecute shows a blocking reload dialog only
 * when the token is empty. doInBackground builds the JSON body from the card, the item and values
 * read from the user, session and establishment preferences. onPostExecute maps the status to a
 * success dialog, a failure dialog, a login redirect or an error toast, and closes the caller's
 * dialog only after a 200 or 400.
 */
package com.lanvaria.WebServices.Setters;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.Window;
import android.widget.Toast;

import com.lanvaria.Functionality.DialogResponseTransaction;
import com.lanvaria.Functionality.Functions;
import com.lanvaria.Items.ItemMemberships;
import com.lanvaria.Items.ItemToBuy;
import com.lanvaria.Models.Card;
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

import org.json.JSONArray;
import org.json.JSONObject;

public class SetStorePaymentKushkiSubscription extends AsyncTask<String, String, Integer> {

    private Activity activity;
    private String token;
    private Card card;
    /**
     * dialogReload stays null unless onPreExecute creates it, so each later use is null-checked;
     * dialogBefore belongs to the caller.
     */
    private Dialog dialogReload = null, dialogBefore;
    private ItemToBuy item;

    public SetStorePaymentKushkiSubscription(Activity activity, String token, Card card, ItemToBuy item, Dialog dialogBefore) {
        this.activity = activity;
        this.token = token;
        this.card = card;
        this.item = item;
        this.dialogBefore = dialogBefore;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // An empty token is the only case that shows the reload dialog; a non-empty token runs
        // without one.
        if (token.isEmpty()) {
            dialogReload = new Dialog(activity, R.style.CustomDialogTheme);
            dialogReload.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Not cancelable, so the user cannot close it while the request is in flight;
            // onPostExecute closes it.
            dialogReload.setCancelable(false);
            dialogReload.setContentView(R.layout.dialog_reload_payment);
            dialogReload.show();
        }
    }

    @Override
    protected Integer doInBackground(String... strings) {
        Context context = activity.getApplicationContext();
        PreferencesSession preferencesSession = new PreferencesSession(context);
        PreferencesEstablishment preferencesEstablishment = new PreferencesEstablishment(context);
        String establishmentId = preferencesEstablishment.getId();
        String currency = preferencesEstablishment.getCurrencyStripe();
        PreferencesUser preferencesUser = new PreferencesUser(context);
        String userId = preferencesUser.getId();
        String cardHolder = card.getCardHolder();
        // Only the first two space-separated words of the holder name are used: "Ana Maria Lopez"
        // gives name "Ana" and lastName "Maria", and a single word gives an empty lastName.
        String[] names = cardHolder.split(" ");
        String name = names[0];
        String lastName = names.length > 1 ? names[1] : "";
        String email = preferencesUser.getEmail();
        String phone = preferencesUser.getCellPhone();
        String birthdate = preferencesUser.getBirthDate();
        String cardNumber = card.getCardNumber();

        DateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd");
        String startDate = dateFormatter.format(new Date());
        String comment = "Compra desde el app del plan de suscripcion " + item.getName();

        // Stays 400 when any step in the try block throws before the status is read, so a failed
        // connection or a bad field is reported the same way as a bad request.
        int code = 400;

        try {

            URL url = new URL(FitcoApp.preUrl + "payments/pay?origin=1");
            Log.d("url",String.valueOf(url));
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setDoOutput(true);


            urlConnection.setRequestMethod("POST");
            urlConnection.setRequestProperty("Content-Type", "application/json");
            // The stored session token is sent unchanged in the Authorization header.
            urlConnection.setRequestProperty("Authorization", preferencesSession.getAuthorizationToken());

            JSONObject json = new JSONObject();

            json.put("card_token", token);
            json.put("currency", currency);

            JSONObject userObj = new JSONObject();
            userObj.put("name", name);
            userObj.put("lastName", lastName);
            userObj.put("celPhone", phone);
            userObj.put("dni", card.getHolderDocumentNumber());
            userObj.put("birthdate", birthdate);
            json.put("user", userObj);

            JSONObject cardObj = new JSONObject();
            // Only the last four characters of the card number go into the card object; a number
            // shorter than four characters throws here and leaves the code at 400.
            cardObj.put("card_number", cardNumber.substring(cardNumber.length()-4));
            json.put("card", cardObj);

            json.put("userEstablishmentId", userId);
            // The same item price fills subTotal, total and the line's paid, unitPrice and
            // totalPrice; no discount is subtracted on the client.
            json.put("subTotal", item.getPrice());
            json.put("total", item.getPrice());
            json.put("completeName", card.getCardHolder());
            json.put("email", email);
            json.put("docType", 1);
            json.put("numDoc", card.getHolderDocumentNumber());
            json.put("address", card.getHolderAddress());

            JSONObject lineObj = new JSONObject();
            lineObj.put("type", "M");
            lineObj.put("planId", item.getId());
            lineObj.put("paid",  item.getPrice());
            lineObj.put("typeMembership", "0");
            lineObj.put("unitPrice", item.getPrice());
            lineObj.put("startDate", startDate);
            lineObj.put("endDate", null);
            lineObj.put("quantity", 1);
            lineObj.put("name", item.getName());
            lineObj.put("totalPrice", item.getPrice());
            // Both parses throw on non-numeric text, and the cast requires the item to be an
            // ItemMemberships; any of these failures is caught below and ends as status 400.
            lineObj.put("discount", Integer.parseInt(item.getDiscountValue()));
            lineObj.put("months", Integer.parseInt(((ItemMemberships) item).getMonths()));
            JSONArray linesArray = new JSONArray();
            linesArray.put(lineObj);
            json.put("lines", linesArray);

            json.put("establishmentId", establishmentId);

            json.put("voucherId", "2");
            json.put("comment", comment);
            json.put("insUser", userId);
            json.put("type_charge", 1);
            json.put("origin", "1");

            // Writing the body sends the request; getResponseCode then waits for the server's
            // status.
            OutputStream os = urlConnection.getOutputStream();
            // getBytes uses the platform default charset, which is UTF-8 on Android.
            os.write(json.toString().getBytes());
            os.flush();
            code = urlConnection.getResponseCode();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return code;
    }

    @Override
    protected void onPostExecute(Integer code) {
        super.onPostExecute(code);
        DialogResponseTransaction dialog = new DialogResponseTransaction(activity);
        // 200 and 400 show a result dialog and close the caller's dialog; 401 sends the user back
        // to login and leaves that dialog open; any other status only shows a toast.
        switch (code) {
            case 200:
                dialog.showDialogHurra("¡Hurra!", "Tu compra ha sido exitosa");
                if (dialogBefore != null && dialogBefore.isShowing())
                    dialogBefore.dismiss();
                break;
            case 400:
                dialog.showDialogBadRequest("¡Lo sentimos!", "Ocurrió un problema durante la operación", R.mipmap.iconsad);
                if (dialogBefore != null && dialogBefore.isShowing())
                    dialogBefore.dismiss();
                break;
            case 401:
                Functions functions = new Functions(activity);
                functions.redirectToLogin();
                Toast.makeText(activity, "La sesión ha expirado", Toast.LENGTH_SHORT).show();
                break;
            default:
                Toast.makeText(activity, "error de servidor", Toast.LENGTH_SHORT).show();
                break;
        }

        // Runs after every branch; the null check covers runs with a non-empty token, where no
        // reload dialog was created.
        if (dialogReload != null && dialogReload.isShowing())
            dialogReload.dismiss();
    }
}
