/*
 * Fetches the data needed to start a Stripe PaymentSheet checkout for one plan, then presents the
 * sheet. onPreExecute shows a toast and a blocking progress dialog. doInBackground POSTs a JSON
 * body built from stored session, user and establishment values plus planId, and keeps the HTTP
 * status in the shared field code. onPostExecute branches on that status: 200 configures Stripe
 * and presents the sheet, 400 opens an error dialog, 401 sends the user to login, and anything
 * else shows a toast. After the branch, the progress dialog is dismissed.
 */
package com.lanvaria.WebServices.Getters;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lanvaria.Functionality.Functions;
import com.lanvaria.R;
import com.lanvaria.SharedPreferences.PreferencesEstablishment;
import com.lanvaria.SharedPreferences.PreferencesSession;
import com.lanvaria.SharedPreferences.PreferencesUser;
import com.lanvaria.WebServices.FitcoApp;
import com.stripe.android.PaymentConfiguration;
import com.stripe.android.paymentsheet.PaymentSheet;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An AsyncTask instance runs only once, so each checkout attempt needs a new instance; the
 * PaymentSheet is created by the caller and is only presented here.
 */
public class GetStripeCheckoutSubscriptionIntent extends AsyncTask<String, String, JSONObject> {

    private Activity activity;
    private Context context;
    private PaymentSheet paymentSheet;
    private final String planId;


    private Dialog dialogReload = null;

    /**
     * Starts at HTTP_OK and is replaced only when doInBackground reads a status; onPostExecute
     * reads it on the main thread after the background step has finished.
     */
    int code= HttpsURLConnection.HTTP_OK;

    public GetStripeCheckoutSubscriptionIntent(Activity activity, Context context, PaymentSheet paymentSheet, String planId) {
        this.activity = activity;
        this.context = context;
        this.paymentSheet = paymentSheet;
        this.planId = planId;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        Toast.makeText(activity,"Obteniendo información de la compra", Toast.LENGTH_SHORT).show();

        // Non-cancelable so the user cannot close it while the request runs; the end of
        // onPostExecute is where it gets dismissed.
        dialogReload = new Dialog(activity, R.style.CustomDialogTheme);
        dialogReload.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogReload.setCancelable(false);
        dialogReload.setContentView(R.layout.dialog_reload);
        dialogReload.show();
    }

    @Override
    protected JSONObject doInBackground(String... strings) {
        JSONObject jsonObject = null;
        try {
            String url = FitcoApp.getSubscriptionIntent();
            URL obj = new URL(url);
            Log.d("url",url);
            Context applicationContext = activity.getApplicationContext();
            PreferencesSession preferencesSession = new PreferencesSession(applicationContext);
            HttpURLConnection con = (HttpURLConnection) obj.openConnection();
            con.setDoOutput(true);
            con.setRequestMethod("POST");
            // The stored token is sent as the raw Authorization header value; no scheme prefix is
            // added here.
            con.setRequestProperty("Authorization",preferencesSession.getAuthorizationToken());
            con.setRequestProperty("Content-Type","application/json");
            PreferencesUser preferencesUser = new PreferencesUser(applicationContext);
            PreferencesEstablishment preferencesEstablishment = new PreferencesEstablishment(applicationContext);
            // Every value is a String, so Gson writes all four fields as JSON strings, including
            // origin, which is the fixed string "7".
            Map<String, String> map = new HashMap<>();
            map.put("origin","7");
            map.put("establishmentId",preferencesEstablishment.getId());
            map.put("userEstablishmentId",preferencesUser.getId());
            map.put("planId", planId);
            Gson gson = new Gson();
            String json = gson.toJson(map);
            OutputStream os = con.getOutputStream();
            // getBytes() uses the platform default charset, which is UTF-8 on Android.
            byte[] input = json.getBytes();
            os.write(input);
            os.flush();
            // getResponseCode sends the request and blocks until the status line arrives; it is
            // stored before any body is read, so onPostExecute can branch on it even when parsing
            // below fails.
            code = con.getResponseCode();
            InputStreamReader in = null;
            // Only 200 and 400 bodies are read. For any other status, in stays null, the
            // BufferedReader constructor throws NullPointerException, the catch logs it and null
            // is returned; onPostExecute then acts on code alone.
            if (code == HttpsURLConnection.HTTP_OK){
                in = new InputStreamReader(con.getInputStream());
            } else if (code == HttpsURLConnection.HTTP_BAD_REQUEST) {
                in = new InputStreamReader(con.getErrorStream());
            }
            BufferedReader br = new BufferedReader(in);
            // Only the first line is read, so the body must be a single-line JSON object;
            // otherwise the JSONException is caught and null is returned.
            jsonObject = new JSONObject(br.readLine());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    protected void onPostExecute(JSONObject jsonObject) {
        super.onPostExecute(jsonObject);

        switch (code){
            case HttpsURLConnection.HTTP_OK:
                try {
                    // optString gives an empty string when stripeAccount is absent, which selects
                    // the single-argument init below.
                    String stripeAccount = jsonObject.optString("stripeAccount");
                    final PaymentSheet.CustomerConfiguration customerConfiguration;
                    // customer and ephemeralKey are required keys; a missing one throws
                    // JSONException and ends in the toast in the catch.
                    customerConfiguration = new PaymentSheet.CustomerConfiguration(
                            jsonObject.getString("customer"),
                            jsonObject.getString("ephemeralKey")
                    );
                    // PaymentConfiguration.init must run before the sheet is presented; with a
                    // non-empty stripeAccount the SDK is set up to act on that account.
                    if(stripeAccount.equals("")) {
                        PaymentConfiguration.init(context, jsonObject.getString("publishableKey"));
                    } else {
                        PaymentConfiguration.init(context, jsonObject.getString("publishableKey"), stripeAccount);
                    }
                    PreferencesEstablishment preferencesEstablishment = new PreferencesEstablishment(context);
                    // The merchant name shown in the sheet is the establishment name from
                    // preferences; allowsDelayedPaymentMethods lets the sheet offer methods that
                    // do not settle immediately.
                    final PaymentSheet.Configuration configuration = new PaymentSheet.Configuration.Builder(preferencesEstablishment.getName())
                            .customer(customerConfiguration)
                            .allowsDelayedPaymentMethods(true)
                            .build();

                    // The paymentIntent value is passed as the PaymentIntent client secret; the
                    // payment result goes to the callback the PaymentSheet was created with, not
                    // back to this task.
                    paymentSheet.presentWithPaymentIntent(jsonObject.getString("paymentIntent"), configuration);
                } catch (JSONException e){
                    e.printStackTrace();
                    Toast.makeText(activity,"Ocurrió un problema obteniendo los datos para el pago", Toast.LENGTH_SHORT).show();
                }
                break;
            case HttpsURLConnection.HTTP_BAD_REQUEST:

                showDialogBadRequest("¡Lo sentimos!","Ocurrió un problema durante la operación",R.mipmap.iconsad );

                break;
            case HttpsURLConnection.HTTP_UNAUTHORIZED:
                Functions functions = new Functions(activity);
                functions.redirectToLogin();
                Toast.makeText(activity,"La sesión ha expirado", Toast.LENGTH_SHORT).show();
                break;
            default:
                Toast.makeText(activity,"error de servidor", Toast.LENGTH_SHORT).show();
                break;
        }
        // Runs after every branch, so the blocking dialog also closes on errors and after the
        // login redirect.
        if(dialogReload.isShowing()) {
            dialogReload.dismiss();
        }
    }

    /**
     * Builds a new dialog on each call. Its window is stretched to fill the screen with a
     * transparent background, so only the layout's own content is visible. The title and close
     * label use the bold font and the description uses the regular one. Objects.requireNonNull
     * throws if the dialog has no window.
     */
    private void showDialogBadRequest(String title, String description, int icon){
        Dialog descriptionDialog = new Dialog(activity);
        descriptionDialog.setContentView(R.layout.dialog_bad_request);

        Objects.requireNonNull(descriptionDialog.getWindow()).setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        descriptionDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        Typeface font = Typeface.createFromAsset(activity.getAssets(), "fonts/OpenSans/OpenSans-Regular.ttf");
        Typeface fontBold = Typeface.createFromAsset(activity.getAssets(), "fonts/OpenSans/OpenSans-Bold.ttf");


        ImageView imgIconDialog = descriptionDialog.findViewById(R.id.imgIcon);
        imgIconDialog.setImageResource(icon);

        TextView tvTitleDialog  = descriptionDialog.findViewById(R.id.textViewTitleBad);
        tvTitleDialog.setTypeface(fontBold);
        tvTitleDialog.setText(title);

        TextView tvInfoDialog = descriptionDialog.findViewById(R.id.textViewInfoDialogRequestBad);
        tvInfoDialog.setTypeface(font);
        tvInfoDialog.setText(description);

        TextView tvCloseDialog = descriptionDialog.findViewById(R.id.textViewCloseDialogRequestBad);
        tvCloseDialog.setTypeface(fontBold);
        // The close label dismisses the dialog; back press can also close it, since a Dialog is
        // cancelable by default.
        tvCloseDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                descriptionDialog.dismiss();
            }
        });

        descriptionDialog.show();
    }
}
