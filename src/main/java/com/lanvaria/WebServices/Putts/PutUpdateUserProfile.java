/*
 * Sends one user's edited profile to the server and, when it is accepted, saves the same values
 * locally and shows a success dialog. onPreExecute shows a blocking loading dialog. doInBackground
 * converts the birth date and gender label into the formats the server expects, builds the JSON
 * body and records the HTTP status in code. onPostExecute switches on that status and then closes
 * the loading dialog. The birthDate field is rewritten in the background, so the later local save
 * uses the server format, while gender is saved as the original label rather than the code that
 * was sent.
 */
package com.lanvaria.WebServices.Putts;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvaria.Functionality.Functions;
import com.lanvaria.Items.ItemLogin;
import com.lanvaria.R;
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

public class PutUpdateUserProfile extends AsyncTask<Void, Void, ItemLogin> {

    private Activity activity;

    private int idUser;
    private int establishmentId;
    private String name;
    private String lastName;
    private String birthDate;
    private String gender;
    private String cellPhone;

    /**
     * Written in doInBackground and read in onPostExecute; it stays 0 on any exception before the
     * status is read.
     */
    private int code;

    /**
     * Created in onPreExecute and dismissed at the end of onPostExecute, whatever the status.
     */
    private Dialog dialogReload = null;

    public PutUpdateUserProfile(Activity activity, int idUser, int establishmentId, String name, String lastName, String birthDate, String gender, String cellPhone) {
        this.activity = activity;

        this.idUser = idUser;
        this.establishmentId = establishmentId;
        this.name = name;
        this.lastName = lastName;
        this.birthDate = birthDate;
        this.gender = gender;
        this.cellPhone = cellPhone;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        dialogReload = new Dialog(activity, R.style.CustomDialogTheme);
        dialogReload.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogReload.setCancelable(false);
        dialogReload.setContentView(R.layout.dialog_reload);
        dialogReload.show();

    }

    @Override
    protected ItemLogin doInBackground(Void... voids) {

        final ItemLogin userItemLogon = new ItemLogin();

        String url = FitcoApp.preUrl;

        PreferencesSession preferencesSession = new PreferencesSession(activity);

        try {

            // The user id goes only in the URL; the body carries the establishment id but not the
            // user id.
            URL urlToRequest = new URL(url + "users/update/" + idUser);
            HttpURLConnection urlConnection = (HttpURLConnection) urlToRequest.openConnection();
            urlConnection.setDoOutput(true);
            urlConnection.setRequestMethod("PUT");
            urlConnection.setRequestProperty("Content-Type", "application/json");
            urlConnection.setRequestProperty("Authorization", preferencesSession.getAuthorizationToken());


            // birthDate arrives as dd-MM-yyyy and is sent as yyyy-MM-dd, e.g. "05-03-1990" becomes
            // "1990-03-05". The field itself is overwritten, so onPostExecute stores the
            // yyyy-MM-dd form. If parsing fails, a ParseException is thrown, no request is sent
            // and code stays 0, so nothing is stored and an error is shown.
            SimpleDateFormat formatIn = new SimpleDateFormat("dd-MM-yyyy");
            SimpleDateFormat formatOut = new SimpleDateFormat("yyyy-MM-dd");
            Date date = formatIn.parse(birthDate);
            birthDate = formatOut.format(date);

            String genderCode;
            // A null gender makes this switch throw, which the catch below turns into code 0 and
            // the server-error toast.
            switch (gender) {
                case "Masculino": {
                    genderCode = "M";
                    break;
                }
                case "Femenino": {
                    genderCode = "F";
                    break;
                }
                // "Otro" and any label not matched above both send an empty gender code.
                case "Otro": {
                    genderCode = "";
                    break;
                }
                default: {
                    genderCode = "";
                    break;
                }
            }

            // cellPhone is inserted without quotes, so it must be a numeric literal for the body
            // to be valid JSON; for example, 987654321 becomes "celPhone": 987654321 while name
            // and lastName are quoted strings.
            String jsonInputString = "{\n" +
                    "    \"establishmentId\": " + establishmentId + ",\n" +
                    "    \"name\": \"" + name + "\",\n" +
                    "    \"lastName\": \"" + lastName + "\",\n" +
                    "    \"birthDate\": \"" + birthDate + "\",\n" +
                    "    \"gender\": \"" + genderCode + "\",\n" +
                    "    \"celPhone\": " + cellPhone + "\n" +
                    "}";

            OutputStream os = urlConnection.getOutputStream();
            byte[] input = jsonInputString.getBytes();
            os.write(input, 0, input.length);
            os.flush();

            // Taken before getInputStream, which throws on 4xx and 5xx, so 400 and 401 still reach
            // their branches in onPostExecute.
            code = urlConnection.getResponseCode();

            BufferedReader br = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));


        } catch (Exception e) {
            e.printStackTrace();
        }

        return userItemLogon;
    }

    @Override
    protected void onPostExecute(ItemLogin itemLogin) {
        super.onPostExecute(itemLogin);
        switch (code) {
            case 200: {
                Log.v("BCG", "PutUpdateUserProfile - onPostExecute - Begin");
                // The instance isn't kept; the constructor is called for its effect of saving the
                // values, with birthDate already in yyyy-MM-dd and gender as the label the caller
                // passed, not the M or F code.
                new PreferencesUser(activity.getApplicationContext(), name, lastName, cellPhone, birthDate, gender);
                Log.v("BCG", "PutUpdateUserProfile - onPostExecute - End");
                // The success dialog is shown first, and the loading dialog is closed at the end
                // of this method.
                showDialogHurra();
                break;
            }
            case 400: {
                Toast.makeText(activity, "Datos incorrectos. Volver a intentar ", Toast.LENGTH_SHORT).show();
                break;
            }
            case 401: {
                new Functions(activity).redirectToLogin();
                Toast.makeText(activity, "La sesión ha expirado", Toast.LENGTH_SHORT).show();
                break;
            }
            default: {
                Toast.makeText(activity, "error de servidor", Toast.LENGTH_SHORT).show();
                break;
            }
        }

        if (dialogReload.isShowing()) {
            dialogReload.dismiss();
        }

    }

    /**
     * Reached only on status 200. Builds a full-screen dialog with a transparent background from
     * dialog_hurra, applies bold and regular fonts loaded from assets, sets the success text, and
     * dismisses the dialog when the close label is tapped.
     */
    private void showDialogHurra(){

        Dialog dialogHurra = new Dialog(activity);
        dialogHurra.setContentView(R.layout.dialog_hurra);
        // requireNonNull stops here if the dialog has no window; the next line uses the same
        // window again.
        Objects.requireNonNull(dialogHurra.getWindow()).setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialogHurra.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        Typeface fontRegular = Typeface.createFromAsset(activity.getAssets(), "fonts/OpenSans/OpenSans-Regular.ttf");
        Typeface fontBold = Typeface.createFromAsset(activity.getAssets(), "fonts/OpenSans/OpenSans-Bold.ttf");
        
        TextView tvTitle = dialogHurra.findViewById(R.id.textViewTitleHurra);
        tvTitle.setTypeface(fontBold);
        
        TextView tvInfo = dialogHurra.findViewById(R.id.textViewInfoDialogRequest);
        tvInfo.setTypeface(fontRegular);
        tvInfo.setText("¡Tu información ha sido actualizada con exito!.");
        
        TextView tvClose = dialogHurra.findViewById(R.id.textViewCloseDialogRequest);
        tvClose.setTypeface(fontBold);
        // The listener captures dialogHurra, so that local must stay effectively final.
        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogHurra.dismiss();
            }
        });
        
        dialogHurra.show();
    }


}
