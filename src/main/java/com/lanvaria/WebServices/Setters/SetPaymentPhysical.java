/*
 * Registers a plan sale to be paid on site by posting it to the backend off the main thread.
 * onPreExecute shows a loader that cannot be cancelled. doInBackground builds the JSON from
 * preferences and the constructor arguments, posts it and keeps only the HTTP status in code.
 * onPostExecute turns that status into a success dialog, a pending-balance dialog with contact
 * details, a login redirect or a generic failure dialog, then closes the loader if it is still
 * showing.
 */
package com.lanvaria.WebServices.Setters;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvaria.Functionality.Functions;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * doInBackground always returns null, so onPostExecute gets a null list and relies on code.
 */
public class SetPaymentPhysical extends AsyncTask<String, String, ArrayList<ItemToken>> {

    private Activity activity;
    private Dialog dialogReload = null;
    /**
     * Written on the worker thread and read in onPostExecute. It starts at 0 and is replaced
     * only once a response code is read.
     */
    private int code;
    /**
     * planId and planPrice are inserted into the JSON as they are, so both must already be numeric
     * text.
     */
    private String planId;
    private String planPrice;
    /**
     * true sends typeMembership "2"; false sends "0".
     */
    private boolean isTestPlan;

    /**
     * Only stores the arguments; nothing is read or sent until the task executes.
     */
    public SetPaymentPhysical(Activity activity, String planId, String planPrice, boolean isTestPlan) {
        this.activity = activity;
        this.planId = planId;
        this.planPrice = planPrice;
        this.isTestPlan = isTestPlan;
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
    protected ArrayList<ItemToken> doInBackground(String... strings) {
        HttpURLConnection httpURLConnection;
        OutputStream outputStream;

        Context context = activity.getApplicationContext();
        PreferencesUser preferencesUser = new PreferencesUser(context);
        PreferencesSession preferencesSession = new PreferencesSession(context);
        PreferencesEstablishment preferencesEstablishment = new PreferencesEstablishment(context);

        String urlString = FitcoApp.preUrl+"payments/process-online-sale";
        String establishmentId = preferencesEstablishment.getId();
        String userId = preferencesUser.getId();
        String currentDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // Sent as a JSON string, so the quotes around it in the body below are required.
        String typeMembership = isTestPlan ? "2" : "0";

        String jsonData;

        try{
            URL url = new URL(urlString);
            httpURLConnection = (HttpURLConnection) url.openConnection();
            httpURLConnection.setDoOutput(true);
            httpURLConnection.setRequestMethod("POST");
            httpURLConnection.setRequestProperty("Content-Type", "application/json");
            httpURLConnection.setRequestProperty("Authorization", preferencesSession.getAuthorizationToken());


            // userId fills insUser, sellerId and userEstablishmentId. currentDate is inserted
            // without escaping, which works because its format yields only digits and hyphens.
            jsonData = "{\n" +
                    "\t\"flagOnsitePayment\": 1,\n" +
                    "\t\"discount\": 0,\n" +
                    "\t\"endDate\": null,\n" +
                    "\t\"establishmentId\": "+establishmentId+",\n" +
                    "\t\"insUser\": "+userId+",\n" +
                    "\t\"planId\": "+planId+",\n" +
                    "\t\"planPrice\": "+planPrice+",\n" +
                    "\t\"realDiscount\": 0,\n" +
                    "\t\"roleId\": null,\n" +
                    "\t\"sellerId\": "+userId+",\n" +
                    "\t\"startDate\": \""+currentDate+"\",\n" +
                    "\t\"typeMembership\": \""+typeMembership+"\",\n" +
                    "\t\"userEstablishmentId\": "+userId+",\n" +
                    "\t\"invoiceStatus\": \"0\"\n" +
                    "}";

            System.out.println("JSON: "+jsonData);
            outputStream = httpURLConnection.getOutputStream();
            outputStream.write(jsonData.getBytes());
            outputStream.flush();
            // For 400 or 500, getInputStream on the next line throws after code is set, so the
            // catch keeps that status.
            code = httpURLConnection.getResponseCode();
            new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));
        }catch (Exception e){
            // If the failure happens before the status line is read, code stays 0 and the default
            // branch shows the generic failure dialog.
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(ArrayList<ItemToken> list) {
        super.onPostExecute(list);

        // 400 is shown as a pending balance. The default branch covers 500, 0 (no status read) and
        // any other status.
        switch (code){
            case 200:
                showDialogHurra();
                break;
            case 400:
                // Contact details come from the establishment preferences; getContactInfo may
                // return null, and the check below handles that.
                Context context = activity.getApplicationContext();
                PreferencesEstablishment preferencesEstablishment = new PreferencesEstablishment(context);
                JSONObject contactInfo = preferencesEstablishment.getContactInfo();
                String contactString = "";
                CharSequence message;

                if (contactInfo != null){
                    try{
                        // A number of 999 123 456 becomes 999-123-456. If either key is missing,
                        // the JSONException is caught and contactString stays empty, so the
                        // message ends in two line breaks.
                        contactString = String.format("<b>Comunicate con nosotros a %1$s o al %2$s</b>",
                                contactInfo.getString("email"), contactInfo.getString("number").replaceAll(" ", "-"));
                    }catch (JSONException e){
                        e.printStackTrace();
                    }

                    // fromHtml turns the br and b tags into line breaks and bold spans.
                    message = Html.fromHtml("No se pudo realizar la compra, cuentas con un monto pendiente<br /><br />"+contactString);
                }else{
                    message = Html.fromHtml("No se pudo realizar la compra, cuentas con un monto pendiente");
                }
                // The message is passed as a CharSequence, so the bold span reaches the TextView.
                showDialogBadRequest(message);

                break;

            case 401:
                // Here the login redirect goes through Functions.redirectToLogin, and the toast
                // follows it.
                Functions functions = new Functions(activity);
                functions.redirectToLogin();
                Toast.makeText(activity, "La sesión ha expirado", Toast.LENGTH_SHORT).show();
                break;

            default:
                // A plain String is accepted because the parameter is a CharSequence.
                showDialogBadRequest("Tu compra no pudo ser completada");
        }

        // The loader closes after any branch, but only if it is still showing.
        if (dialogReload.isShowing())
            dialogReload.dismiss();
    }

    /**
     * Full-screen success dialog with a transparent background and a fixed message; its close link
     * dismisses only this dialog.
     */
    private void showDialogHurra(){
        final Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.dialog_hurra);
        Objects.requireNonNull(dialog.getWindow()).setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        Typeface fontLight = Typeface.createFromAsset(activity.getAssets(),"fonts/OpenSans/OpenSans-Regular.ttf");
        Typeface fontBold = Typeface.createFromAsset(activity.getAssets(),"fonts/OpenSans/OpenSans-Bold.ttf");

        TextView tvTitle = dialog.findViewById(R.id.textViewTitleHurra);
        tvTitle.setTypeface(fontBold);

        TextView tvInfo = dialog.findViewById(R.id.textViewInfoDialogRequest);
        tvInfo.setTypeface(fontLight);
        tvInfo.setText("Tu compra se ha realizado con éxito");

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
     * Takes a CharSequence so that a Spanned message from fromHtml keeps its formatting when set
     * on the TextView.
     */
    private void showDialogBadRequest(CharSequence message){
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
        tvInfo.setText(message);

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
