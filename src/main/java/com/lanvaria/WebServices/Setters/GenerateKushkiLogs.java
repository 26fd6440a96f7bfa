/*
 * Reports a payment transaction error to the server's payment log endpoint and then shows the
 * transaction's message to the user. doInBackground reads the logged-in user and establishment
 * from stored preferences, splits the payer's name, builds the JSON body and records the HTTP
 * status. onPostExecute shows a dialog with transactionMessage when that status is 200, then
 * dismisses the loading dialog the caller passed in. This task never shows that loading dialog
 * itself; it only closes it. doInBackground always returns null, so onPostExecute never receives a
 * list.
 */
package com.lanvaria.WebServices.Setters;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.lanvaria.Items.ItemToken;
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
import java.util.ArrayList;
import java.util.Objects;

public class GenerateKushkiLogs extends AsyncTask<String, String, ArrayList<ItemToken>> {

    private Activity activity;
    private String transactionCode;
    private String transactionMessage;
    private String name;
    private String nameProduct;

    /**
     * Starts at 200, so if the request throws before a status is read, onPostExecute still shows
     * the message dialog.
     */
    private int code = 200;

    /**
     * Supplied by the caller; this task only dismisses it at the end of onPostExecute.
     */
    private Dialog dialogReload;

    public GenerateKushkiLogs(Activity activity, String transactionCode, String transactionMessage, String name, String nameProduct, Dialog dialogReload) {
        this.activity = activity;
        this.transactionCode = transactionCode;
        this.transactionMessage = transactionMessage;
        this.name = name;
        this.nameProduct = nameProduct;
        this.dialogReload = dialogReload;
    }

    @Override
    protected ArrayList<ItemToken> doInBackground(String... strings) {

        Context context = activity.getApplicationContext();
        PreferencesUser preferencesUser = new PreferencesUser(context);
        PreferencesSession preferencesSession = new PreferencesSession(context);
        PreferencesEstablishment preferencesEstablishment = new PreferencesEstablishment(context);

        // Splits on single spaces and keeps at most two parts: "A B C" gives name A and lastName
        // B, "A" gives an empty lastName, and two spaces between words give an empty second part
        // and so an empty lastName.
        String[] names = this.name.split(" ");
        String nameUser = names[0];
        String lastName = "";

        if (names.length > 1) {
            lastName = names[1];
        }
        // These preference reads run on the background thread; every payer field except the name
        // comes from the logged-in user.
        String establishmentId = preferencesEstablishment.getId();
        String userEstablishmentId = preferencesUser.getId();
        String nameUserLogged = preferencesUser.getName();
        String lastNameUserLogged = preferencesUser.getLastName();
        String cellPhoneUserLogged = preferencesUser.getCellPhone();
        String emailUserLogged = preferencesUser.getEmail();

        String dateBirthUserLogged = preferencesUser.getBirthDate();
        String dniUserLogged = preferencesUser.getDni();

        try {
            URL url = new URL(FitcoApp.preUrl + "payments/kushki/addlogs");
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setDoOutput(true);
            urlConnection.setRequestMethod("POST");
            urlConnection.setRequestProperty("Content-Type", "application/json");
            urlConnection.setRequestProperty("Authorization", preferencesSession.getAuthorizationToken());

            // establishmentId and userEstablishmentId are inserted unquoted, so they must be
            // numeric strings for the body to be valid JSON. userEstablishmentId appears twice, as
            // the top-level id and as userLogged.id, and responseError.error is always an empty
            // string.
            String jsonInputString = "{\n" +
                    "\t\"establishmentId\": " + establishmentId + "," +
                    "\n\t\"userEstablishmentId\": " + userEstablishmentId + "," +
                    "\n\t\"responseError\": {" +
                    "\n\t\t\"code\": \"" + transactionCode + "\"," +
                    "\n\t\t\"message\": \"" + transactionMessage + "\"," +
                    "\n\t\t\"error\": \"\"" +
                    "\n\t}," +
                    "\n\t\"bodySendError\": {" +
                    "\n\t    \"userLogged\": {" +
                    "\n\t\t    \"name\": \"" + nameUserLogged + "\"," +
                    "\n\t\t    \"id\": " + userEstablishmentId + "," +
                    "\n\t\t    \"lastName\": \"" + lastNameUserLogged + "\"," +
                    "\n\t\t    \"email\": \"" + emailUserLogged + "\"" +
                    "\n\t    }," +
                    "\n\t    \"userPayment\": {" +
                    "\n\t\t    \"name\": \"" + nameUser + "\"," +
                    "\n\t\t    \"lastName\": \"" + lastName + "\"," +
                    "\n\t\t    \"email\": \"" + emailUserLogged + "\"," +
                    "\n\t\t    \"celPhone\": \"" + cellPhoneUserLogged + "\"," +
                    "\n\t\t    \"dni\": \"" + dniUserLogged + "\"," +
                    "\n\t\t    \"birthdate\": \"" + dateBirthUserLogged + "\"" +
                    "\n\t    }," +
                    "\n\t\t\"planName\":\"" + nameProduct + "\"" +
                    "\n\t  }" +
                    "\n}";

            OutputStream os = urlConnection.getOutputStream();
            byte[] input = jsonInputString.getBytes();
            os.write(input, 0, input.length);
            os.flush();

            // Read before getInputStream, which throws for 4xx and 5xx statuses; the stored status
            // alone decides whether the dialog appears.
            code = urlConnection.getResponseCode();

            BufferedReader br = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(ArrayList<ItemToken> itemToken) {
        super.onPostExecute(itemToken);

        // Only 200 gets a visible reaction; any other status just closes the loading dialog.
        switch (code) {
            case 200: {
                showDialogBadRequest();
                break;
            }
        }

        if (dialogReload.isShowing()) {
            dialogReload.dismiss();
        }
    }

    /**
     * Builds a full-screen dialog with a transparent background from dialog_bad_request. Its body
     * text is the transactionMessage given to the constructor, its fonts are loaded from assets,
     * and its close label dismisses it.
     */
    private void showDialogBadRequest(){

        Dialog dialogBadRequest = new Dialog(activity);
        dialogBadRequest.setContentView(R.layout.dialog_bad_request);
        Objects.requireNonNull(dialogBadRequest.getWindow()).setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialogBadRequest.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        Typeface fontRegular = Typeface.createFromAsset(activity.getAssets(), "fonts/OpenSans/OpenSans-Regular.ttf");
        Typeface fontBold = Typeface.createFromAsset(activity.getAssets(), "fonts/OpenSans/OpenSans-Bold.ttf");

        TextView tvTitle = dialogBadRequest.findViewById(R.id.textViewTitleBad);
        tvTitle.setTypeface(fontBold);

        TextView tvInfo = dialogBadRequest.findViewById(R.id.textViewInfoDialogRequestBad);
        tvInfo.setTypeface(fontRegular);
        tvInfo.setText(transactionMessage);

        TextView tvClose = dialogBadRequest.findViewById(R.id.textViewCloseDialogRequestBad);
        tvClose.setTypeface(fontBold);
        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogBadRequest.dismiss();
            }
        });

        dialogBadRequest.show();
    }

}
