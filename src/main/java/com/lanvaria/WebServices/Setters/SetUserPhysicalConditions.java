/*
 * Records one physical measurement for the signed-in user by posting a label, a value and today's
 * date to that user's physical-conditions endpoint. The constructor takes the label and value;
 * doInBackground reads the user, session and establishment ids from preferences, sends the JSON
 * and stores the HTTP status in the code field. onPostExecute turns that status into a success
 * dialog that also clears two number fields, a failure dialog, a forced return to login, or an
 * error toast. The two private methods build those dialogs from their layouts with OpenSans fonts.
 */
package com.lanvaria.WebServices.Setters;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvaria.Functionality.Functions;
import com.lanvaria.Layouts.Activitys.ActivityLogin;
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
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Objects;

public class SetUserPhysicalConditions extends AsyncTask<String, String, String> {
    /**
     * Holds the HTTP status for onPostExecute; it is 0 until a status is read, so an early failure
     * reaches the "error de servidor" branch.
     */
    private int code;
    private Activity activity;
    /**
     * label and value are sent unchanged as the label and value fields of the request body.
     */
    private int label;
    private float value;

    public SetUserPhysicalConditions(Activity activity, int label, float value) {
        this.activity = activity;
        this.label = label;
        this.value = value;
    }

    protected void onPreExecute(String params) {
        super.onPostExecute(params);
    }

    @Override
    protected String doInBackground(String... strings) {
        Context context = activity.getApplicationContext();
        PreferencesUser preferencesUser = new PreferencesUser(context);
        PreferencesSession preferencesSession = new PreferencesSession(context);
        PreferencesEstablishment preferencesEstablishment = new PreferencesEstablishment(context);

        DateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd");
        String date = dateFormatter.format(new Date());
        // The establishment id must be a decimal integer string; it is parsed here, before the try
        // block, and then sent as a quoted string, so "12" goes out as "12" in quotes.
        Integer establishmentId = Integer.valueOf(preferencesEstablishment.getId());
        String userId = preferencesUser.getId();

        try {

            // The user id is placed in the path and reused unquoted as insUser and
            // userEstablishmentId, so it must be a plain number.
            URL url = new URL(FitcoApp.preUrl + "users/" + userId + "/physical-conditions");
            Log.d("url",String.valueOf(url));
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setDoOutput(true);

            urlConnection.setRequestMethod("POST");
            urlConnection.setRequestProperty("Authorization", preferencesSession.getAuthorizationToken());
            urlConnection.setRequestProperty("Content-Type", "application/json");

            // The float is appended in Java's float-to-string form: 72.5f becomes 72.5, and very
            // small values use exponent notation such as 1.0E-5, which JSON still accepts.
            String jsonString = "{" +
                    "\"date\": \"" + date + "\"," +
                    "\"establishmentId\": \"" + establishmentId + "\"," +
                    "\"insUser\": " + userId + "," +
                    "\"label\": " + this.label + "," +
                    "\"userEstablishmentId\": " + userId + "," +
                    "\"value\": " + this.value +
                    "}";

            OutputStream os = urlConnection.getOutputStream();
            os.write(jsonString.getBytes());
            os.flush();
            int responseCode = urlConnection.getResponseCode();

            // Stored before the body stream is opened, so an error status that makes
            // getInputStream throw is still reported.
            this.code = responseCode;

            BufferedReader reader;
            reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);

        // Statuses other than 200, 400, 401, 500 and 0 (no status read) show nothing.
        switch (this.code) {
            case 200:
                // On success the two entry fields of the current activity are emptied, so that
                // activity must contain edtTxtNumeroEntero and edtTxtNumeroDecimal.
                showDialogHurra();
                EditText edtTxtNumeroEntero = (EditText) this.activity.findViewById(R.id.edtTxtNumeroEntero);
                edtTxtNumeroEntero.setText("");
                EditText edtTxtNumeroDecimal = (EditText) this.activity.findViewById(R.id.edtTxtNumeroDecimal);
                edtTxtNumeroDecimal.setText("");
                break;
            case 400:
                showDialogBadRequest();
                break;
            case 401:
                Functions functions = new Functions(this.activity);
                // Clears stored data, starts the login screen with flags that clear the task stack
                // so back navigation cannot return here, and finishes this activity.
                functions.clearData();
                Intent intent = new Intent(activity, ActivityLogin.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|
                        Intent.FLAG_ACTIVITY_CLEAR_TASK|
                        Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(intent);
                activity.finish();
                Toast.makeText(activity, "La sesión ha expirado", Toast.LENGTH_SHORT).show();
                break;
            case 0:
            case 500:
                Toast.makeText(activity, "error de servidor", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * Shows a full-screen dialog with a transparent window background, so only the layout's own
     * content is visible; the close label dismisses it. Both fonts are loaded from assets on each
     * call.
     */
    private void showDialogHurra() {
        final Dialog dialogHurra = new Dialog(activity);
        dialogHurra.setContentView(R.layout.dialog_hurra);
        // requireNonNull throws if the dialog has no window; the next line reuses the same window
        // without a check.
        Objects.requireNonNull(dialogHurra.getWindow()).setLayout(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        dialogHurra.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        Typeface regular = Typeface.createFromAsset(this.activity.getAssets(), "fonts/OpenSans/OpenSans-Regular.ttf");
        Typeface bold = Typeface.createFromAsset(this.activity.getAssets(), "fonts/OpenSans/OpenSans-Bold.ttf");


        TextView textViewTitleHurra = (TextView) dialogHurra.findViewById(R.id.textViewTitleHurra);
        textViewTitleHurra.setTypeface(bold);
        TextView textViewInfoDialogRequest = (TextView) dialogHurra.findViewById(R.id.textViewInfoDialogRequest);
        textViewInfoDialogRequest.setTypeface(regular);
        textViewInfoDialogRequest.setText("¡Las medidas se registraron correctamente!");
        TextView textViewCloseDialogRequest = (TextView) dialogHurra.findViewById(R.id.textViewCloseDialogRequest);
        textViewCloseDialogRequest.setTypeface(bold);
        textViewCloseDialogRequest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogHurra.dismiss();
            }
        });

        dialogHurra.show();
    }

    /**
     * Same structure as the success dialog, but with the bad-request layout, its own view ids and
     * a failure message.
     */
    private void showDialogBadRequest() {
        final Dialog dialogBadRequest = new Dialog(activity);
        dialogBadRequest.setContentView(R.layout.dialog_bad_request);
        Objects.requireNonNull(dialogBadRequest.getWindow()).setLayout(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        dialogBadRequest.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        Typeface regular = Typeface.createFromAsset(this.activity.getAssets(), "fonts/OpenSans/OpenSans-Regular.ttf");
        Typeface bold = Typeface.createFromAsset(this.activity.getAssets(), "fonts/OpenSans/OpenSans-Bold.ttf");


        TextView textViewTitleBad = (TextView) dialogBadRequest.findViewById(R.id.textViewTitleBad);
        textViewTitleBad.setTypeface(bold);
        TextView textViewInfoDialogRequest = (TextView) dialogBadRequest.findViewById(R.id.textViewInfoDialogRequestBad);
        textViewInfoDialogRequest.setTypeface(regular);
        textViewInfoDialogRequest.setText("No se pudo realizar el registro de las medidas");
        TextView textViewCloseDialogRequest = (TextView) dialogBadRequest.findViewById(R.id.textViewCloseDialogRequestBad);
        textViewCloseDialogRequest.setTypeface(bold);
        textViewCloseDialogRequest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogBadRequest.dismiss();
            }
        });

        dialogBadRequest.show();
    }


}
