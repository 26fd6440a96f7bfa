/*
 * Gets a Stripe payment intent from the backend for a plan (with an optional coupon) or a product,
 * and opens the given PaymentSheet with it. onPreExecute shows a toast and a blocking loading
 * dialog. doInBackground posts a JSON body with the auth token, keeps the status in code, and
 * parses the reply from the input stream on 200 or the error stream on 400. onPostExecute switches
 * on code. On 200 it configures Stripe with the returned publishable key, and the connected
 * account if any, before presenting the sheet. Other statuses show a dialog, send the user to
 * login, or show an error.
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

import org.json.JSONException;
import org.json.JSONObject;

public class GetStripeCheckoutPaymentIntent extends AsyncTask<String, String, JSONObject> {

    private Activity activity;
    /**
     * Used for Stripe's PaymentConfiguration and for the establishment preferences in
     * onPostExecute; activity is used for the UI.
     */
    private Context context;

    private Dialog dialogReload = null;

    /**
     * Written in doInBackground and read in onPostExecute, which chooses the branch from it.
     */
    int code = 200;

    private PaymentSheet paymentSheet;
    private final String planId;
    private final String coupon;
    // Para el caso de producto
    private final String productId;

    /**
     * Whichever of planId, coupon and productId is non-null decides which keys go into the request
     * body.
     */
    public GetStripeCheckoutPaymentIntent(Activity _activity, Context _context, PaymentSheet _paymentSheet, String _planId, String _coupon, String _productId){
        this.activity = _activity;
        this.context = _context;
        this.paymentSheet = _paymentSheet;
        this.planId = _planId;
        this.coupon = _coupon;
        // Para el caso de producto
        this.productId = _productId;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        Toast toast = Toast.makeText(activity,"Obteniendo información de la compra",Toast.LENGTH_SHORT);
        toast.show();

        this.dialogReload = new Dialog(activity,R.style.CustomDialogTheme);
        this.dialogReload.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.dialogReload.setCancelable(false);
        this.dialogReload.setContentView(R.layout.dialog_reload);
        this.dialogReload.show();
    }

    @Override
    protected JSONObject doInBackground(String... params) {

        JSONObject jsonObject = null;
        try{

            // The endpoint comes from FitcoApp alone; the execute arguments are not used.
            String PaymentIntenURL = FitcoApp.getPaymentIntent();
            URL paymentIntentUrl = new URL(PaymentIntenURL);
            Log.d("url", PaymentIntenURL);
            HttpURLConnection conn = null;
            Context contextT = activity.getApplicationContext();

            PreferencesSession preferencesSession = new PreferencesSession(contextT);

            conn = (HttpURLConnection) paymentIntentUrl.openConnection();

            // setDoOutput is needed before getOutputStream can send the POST body.
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Authorization",preferencesSession.getAuthorizationToken());
            conn.setRequestProperty("Content-Type","application/json");

            PreferencesUser preferencesUser = new PreferencesUser(contextT);
            PreferencesEstablishment preferencesEstablishment = new PreferencesEstablishment(contextT);

            // Datos de la compra: un plan (con cupón opcional) o un producto
            Map<String, String> map = new HashMap<>();
            map.put("origin", "7");
            map.put("establishmentId", preferencesEstablishment.getId());
            map.put("userEstablishmentId", preferencesUser.getId());
            // The coupon is sent only with a plan, so a coupon without a plan is dropped. If
            // planId and productId are both set, both keys are sent. For example, planId "p1"
            // alone sends origin, establishmentId, userEstablishmentId and planId.
            if (planId != null) {
                map.put("planId", planId);
                if (coupon != null) {
                    map.put("discountCode", coupon);
                }
            }
            if (productId != null) {
                map.put("productId", productId);
            }

            // Gson turns the map into one flat JSON object of string values; HashMap gives no
            // fixed key order.
            String json = new Gson().toJson(map);

            OutputStream outputStream = conn.getOutputStream();
            // String.getBytes uses the platform default charset, which is UTF-8 on Android.
            outputStream.write(json.getBytes());
            outputStream.flush();
            code = conn.getResponseCode();
            InputStreamReader inputStreamReader = null;
            // For 400 the body is in the error stream, because getInputStream throws for that
            // status. For any other status the reader stays null, so the BufferedReader
            // constructor throws, and the catch keeps that status for onPostExecute with a null
            // object.
            if (code == 200) {
                inputStreamReader = new InputStreamReader(conn.getInputStream());
            } else if (code == 400) {
                inputStreamReader = new InputStreamReader(conn.getErrorStream());
            }
            BufferedReader rd = new BufferedReader(inputStreamReader);
            String content = rd.readLine();
            // Only the first line of the reply is parsed.
            jsonObject = new JSONObject(content);

        }catch (Exception ex){
            ex.printStackTrace();
            // No status read (no connection) or a 200 body that is not JSON: the error branch.
            if (code == 200) code = 0;
        }
        return jsonObject;
    }

    @Override
    protected void onPostExecute(JSONObject jsonObject) {
        super.onPostExecute(jsonObject);

        switch (code){
            case 200:

                try{
                    // optString returns an empty string when the key is missing, which selects the
                    // init call without a connected account.
                    String stripeAccount = jsonObject.optString("stripeAccount");

                    // customer and ephemeralKey are required; if either is missing, a
                    // JSONException is thrown and caught below, the error toast shows, and no
                    // sheet opens.
                    PaymentSheet.CustomerConfiguration customerConfiguration = new PaymentSheet.CustomerConfiguration(
                            jsonObject.getString("customer"),
                            jsonObject.getString("ephemeralKey")
                    );

                    // PaymentConfiguration must be set before the sheet is presented, since the
                    // sheet uses this publishable key and account.
                    if (stripeAccount.equals("")) {
                        PaymentConfiguration.init(
                                context,
                                jsonObject.getString("publishableKey")
                        );
                    } else {
                        PaymentConfiguration.init(
                                context,
                                jsonObject.getString("publishableKey"),
                                stripeAccount
                        );
                    }

                    //Initializing payment sheet
                    PreferencesEstablishment preferencesEstablishment = new PreferencesEstablishment(context);

                    // The establishment name is shown as the merchant name, and payment methods
                    // that settle later are allowed.
                    PaymentSheet.Configuration configuration = new PaymentSheet.Configuration.Builder(preferencesEstablishment.getName())
                            .customer(customerConfiguration)
                            .allowsDelayedPaymentMethods(true).build();

                    // The paymentIntent value is passed as the client secret. The payment result
                    // goes to the callback the PaymentSheet was created with, not back to this
                    // task.
                    paymentSheet.presentWithPaymentIntent(
                            jsonObject.getString("paymentIntent"),
                            configuration
                    );

                }catch (JSONException jsonException){
                    jsonException.printStackTrace();
                    Toast.makeText(activity, "Ocurrió un problema obteniendo los datos para el pago", Toast.LENGTH_SHORT).show();
                }
                break;
            case 400:
                // The parsed 400 body is not used; a fixed apology dialog is shown instead.
                showDialogBadRequest("¡Lo sentimos!","Ocurrió un problema durante la operación", R.mipmap.iconsad);
                break;
            case 401:
                new Functions(activity).redirectToLogin();
                Toast.makeText(activity, "La sesión ha expirado", Toast.LENGTH_SHORT).show();
                break;
            // Covers 0 and every status without its own case, such as 500.
            default:
                Toast.makeText(activity,"error de servidor",Toast.LENGTH_SHORT).show();
                break;
        }

        // Runs after every branch, closing the loading dialog once the result is handled.
        if (dialogReload.isShowing()){
            dialogReload.dismiss();
        }
    }

    /**
     * Builds and shows a full-screen dialog with a transparent window background, an icon, a title
     * and a text, with the OpenSans fonts loaded from assets on each call; the close text only
     * dismisses it.
     */
    private void showDialogBadRequest(String title, String info, int icon) {

        Dialog dialogBadRequest = new Dialog(activity);
        dialogBadRequest.setContentView(R.layout.dialog_bad_request);
        // requireNonNull makes a missing window fail here; the window is stretched to fill the
        // screen so the layout decides what is visible.
        Objects.requireNonNull(dialogBadRequest.getWindow()).setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        dialogBadRequest.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        Typeface openSansReg = Typeface.createFromAsset(activity.getAssets(),"fonts/OpenSans/OpenSans-Regular.ttf");
        Typeface openSansBold = Typeface.createFromAsset(activity.getAssets(),"fonts/OpenSans/OpenSans-Bold.ttf");

        ImageView imageViewIcon = dialogBadRequest.findViewById(R.id.imgIcon);
        imageViewIcon.setImageResource(icon);

        TextView textViewTitle = dialogBadRequest.findViewById(R.id.textViewTitleBad);
        textViewTitle.setTypeface(openSansBold);
        textViewTitle.setText(title);

        TextView textViewInfo = dialogBadRequest.findViewById(R.id.textViewInfoDialogRequestBad);
        textViewInfo.setTypeface(openSansReg);
        textViewInfo.setText(info);

        TextView textViewClose = dialogBadRequest.findViewById(R.id.textViewCloseDialogRequestBad);
        textViewClose.setTypeface(openSansBold);
        textViewClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogBadRequest.dismiss();
            }
        });

        dialogBadRequest.show();

    }
}
