/*
 * Fetches the establishment's plans for one payment type from the backend, filters them on the
 * device and shows what remains in a full-screen list dialog, or shows a toast. onPreExecute shows
 * a non-cancelable busy dialog on the UI thread. doInBackground then runs on a worker thread: it
 * reads the establishment, organization and user ids from preferences, sends an authorized GET and
 * builds ItemMemberships. onPostExecute, back on the UI thread, picks the UI from the list and the
 * status stored in httpCodeResponse, then closes the busy dialog. The caller must pass the search
 * term as the first execute argument.
 */
package com.lanvaria.WebServices.Getters;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvaria.CellItems.Store.CellPlanSinglePayment;
import com.lanvaria.CellItems.Store.CellPlanSuscription;
import com.lanvaria.Functionality.Functions;
import com.lanvaria.Interfaces.IStripeCheckoutOnTap;
import com.lanvaria.Items.ItemMemberships;
import com.lanvaria.R;
import com.lanvaria.SharedPreferences.PreferencesEstablishment;
import com.lanvaria.SharedPreferences.PreferencesSession;
import com.lanvaria.SharedPreferences.PreferencesUser;
import com.lanvaria.WebServices.FitcoApp;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The result is null on a network or JSON failure, and otherwise a list that may be empty;
 * onPostExecute relies on that difference.
 */
public class GetSearchMemberships extends AsyncTask<String, String, ArrayList<ItemMemberships>> {
    private Activity activity;
    /**
     * Payment type the plans must match. 0 selects the single-payment adapter and messages; any
     * other value selects the subscription ones.
     */
    private int typePayment;
    /**
     * Created in onPreExecute and dismissed at the end of onPostExecute, after whichever status
     * branch runs.
     */
    private Dialog dialogReload = null;
    /**
     * Starts at 400 and is overwritten once the server answers. If no answer arrives,
     * doInBackground returns null, so the switch never sees this starting value.
     */
    private int httpCodeResponse = HttpURLConnection.HTTP_BAD_REQUEST;
    /**
     * Only the single-payment adapter receives this; the subscription adapter is built without it.
     */
    private FragmentManager fm;

    /**
     * Handed to whichever list adapter onPostExecute builds.
     */
    private IStripeCheckoutOnTap _onTap;

    public GetSearchMemberships(Activity activity, FragmentManager fm, int typePayment, IStripeCheckoutOnTap onTap) {
        this.activity = activity;
        this.fm = fm;
        this.typePayment = typePayment;
        this._onTap = onTap;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        //MOSTRAR DIALOG
        dialogReload = new Dialog(activity, R.style.CustomDialogTheme);
        // The title feature must be requested before setContentView. setCancelable(false) keeps
        // back presses and outside taps from closing the busy dialog.
        dialogReload.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogReload.setCancelable(false);
        dialogReload.setContentView(R.layout.dialog_reload);
        dialogReload.show();
    }

    @Override
    protected ArrayList<ItemMemberships> doInBackground(String... strings) {

        Context context = activity.getApplicationContext();
        PreferencesEstablishment preferencesEstablishment = new PreferencesEstablishment(context);
        PreferencesUser preferencesUser = new PreferencesUser(context);

        String establishmentId = preferencesEstablishment.getId();
        String organizationId = preferencesEstablishment.getOrganizationId();
        String userId = preferencesUser.getId();
        // The type is sent as text, e.g. 1 becomes "1". The same type is checked again on each
        // returned plan below.
        String typeP = String.valueOf(typePayment);

        // strings[0] is the search term; calling execute with no arguments makes this throw.
        String urlServices = FitcoApp.getAllPlans(establishmentId, organizationId, userId, typeP, strings[0]);

        HttpURLConnection client = null;
        try {
            URL url = new URL(urlServices);
            PreferencesSession preferencesSession = new PreferencesSession(context);
            client = (HttpURLConnection) url.openConnection();
            client.setRequestMethod("GET");
            // The token from session preferences goes as-is into the Authorization header.
            client.setRequestProperty("Authorization", preferencesSession.getAuthorizationToken());

            // getResponseCode performs the request. An IOException here jumps to the catch, and
            // the task returns null.
            httpCodeResponse = client.getResponseCode();
            ArrayList<ItemMemberships> items = new ArrayList<>();
            // For 4xx/5xx the body is not read (getInputStream would throw); the empty list lets
            // onPostExecute branch on the status.
            if (httpCodeResponse != HttpURLConnection.HTTP_OK) return items;
            // Only the first line of the body is parsed, so the reply must be a single-line JSON
            // array.
            BufferedReader bfReader = new BufferedReader(new InputStreamReader(client.getInputStream()));
            String jsonData = bfReader.readLine();

            // A body that is missing or is not an array throws JSONException, so the whole result
            // becomes null rather than a partial list.
            JSONArray jsonArray = new JSONArray(jsonData);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);

                String status = object.getString("status");
                // getInt and getString throw when a key is missing. That also discards every plan
                // already collected, because the catch returns null.
                int can_sale = object.getInt("canSale");
                String typePlan = object.getString("typePlan");

                // Only active, sellable plans of the requested payment type, excluding typePlan "1"
                if (status.equals("1") && !"1".equals(typePlan)) {
                    if (can_sale>0){
                        // typePayment arrives as a string and is parsed before comparing. For
                        // example, "2" against a requested type of 0 drops the plan.
                        int type_payment = Integer.parseInt(object.getString("typePayment"));
                        if (type_payment == typePayment) {
                            ItemMemberships item = new ItemMemberships();
                            item.setId(object.getString("id"));
                            item.setName(object.getString("name"));
                            item.setEstablishmentId(object.getString("establishmentId"));
                            item.setPrice(object.getString("price"));
                            // Total is seeded with the same value as price.
                            item.setTotal(object.getString("price"));
                            item.setIsTestPlan(object.getString("testPlan"));
                            item.setMonths(object.getString("months"));
                            item.setDays(object.getString("days"));
                            item.setTypeSessions(object.getString("typeSessions"));
                            item.setType(typePayment);
                            // A null session count stays null, unlike the per-channel counts
                            // below, which default to "0".
                            item.setTotalSessions(object.isNull("sessions") ? null : object.getString("sessions"));

                            item.setTotalPhysicalSessions(object.isNull("sessionsPhysical") ? "0" : object.getString("sessionsPhysical"));
                            // Each channel pairs a count string with an unlimited flag; a null
                            // flag becomes 0.
                            item.setHasUnlimitedPhysicalSessions(object.isNull("unlimitedPhysical") ? 0 : object.getInt("unlimitedPhysical"));

                            item.setTotalLiveSessions(object.isNull("sessionsLive") ? "0" : object.getString("sessionsLive"));
                            item.setHasUnlimitedLiveSessions(object.isNull("unlimitedLive") ? 0 : object.getInt("unlimitedLive"));

                            item.setTotalOnDemandSessions(object.isNull("sessionsOnDemand") ? "0" : object.getString("sessionsOnDemand"));
                            item.setHasUnlimitedOnDemandSessions(object.isNull("unlimitedOnDemand") ? 0 : object.getInt("unlimitedOnDemand"));

                            items.add(item);
                        }
                    }
                }
            }
            return items;
        } catch (IOException | JSONException e) {
            // Null marks a failed request or parse. An empty list instead means the reply parsed
            // but nothing passed the filters, or a status other than 200.
            return null;
        } finally {
            if (client != null) client.disconnect();
        }
    }

    @Override
    protected void onPostExecute(ArrayList<ItemMemberships> items) {
        super.onPostExecute(items);
        // Null means the request or the parsing failed. That case skips the status switch and
        // shows the generic app-problem toast.
        if (items != null) {

            switch (httpCodeResponse) {
                case HttpURLConnection.HTTP_OK:
                    // A 200 with an empty list means no plan passed the local filters. It gets the
                    // same message as a 400.
                    if (items.isEmpty()) {
                        if (typePayment == 0) {
                            Toast.makeText(this.activity, "No se encontraron membresías normales", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(this.activity, "No se encontraron membresías de subscripción", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Dialog dialogSearchM = new Dialog(this.activity);
                        // The font is loaded from assets each time the list dialog opens;
                        // createFromAsset throws if the asset file is absent.
                        Typeface myCustomFont = Typeface.createFromAsset(this.activity.getAssets(), "fonts/OpenSans/OpenSans-Regular.ttf");
                        dialogSearchM.setContentView(R.layout.dialog_search_memberships);
                        // getWindow is non-null once content is set. MATCH_PARENT on both axes
                        // makes the dialog fill the screen, with a white background.
                        Objects.requireNonNull(dialogSearchM.getWindow()).setLayout(LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.MATCH_PARENT);
                        dialogSearchM.getWindow().setBackgroundDrawableResource(R.color.colorWhite);

                        TextView tvTitle = dialogSearchM.findViewById(R.id.tvTitle);
                        tvTitle.setTypeface(myCustomFont);

                        RecyclerView itemsList = dialogSearchM.findViewById(R.id.RVSearchMemberships);
                        itemsList.setHasFixedSize(true);
                        itemsList.setLayoutManager(new LinearLayoutManager(this.activity));

                        // With 0 the single-payment adapter is used and also receives the
                        // FragmentManager. Any other value uses the subscription adapter.
                        if (typePayment == 0) {
                            tvTitle.setText("Planes de Pago Único");
                            CellPlanSinglePayment adapter = new CellPlanSinglePayment(this.activity, this.fm, items, _onTap);
                            itemsList.setAdapter(adapter);
                        } else {
                            tvTitle.setText("Planes de Suscripción");
                            CellPlanSuscription adapter = new CellPlanSuscription(this.activity, items, _onTap);
                            itemsList.setAdapter(adapter);
                        }

                        Button btnDismiss = dialogSearchM.findViewById(R.id.btnCloseMembreshipsDialog);
                        // The button only dismisses this dialog; the list is not kept anywhere
                        // else.
                        btnDismiss.setOnClickListener(view -> dialogSearchM.dismiss());

                        dialogSearchM.show();

                    }
                    break;
                // A 400 from the server is reported as no memberships found, not as an error.
                case HttpURLConnection.HTTP_BAD_REQUEST:
                    if (typePayment == 0) {
                        Toast.makeText(this.activity, "No se encontraron membresías normales", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(this.activity, "No se encontraron membresías de subscripción", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case HttpURLConnection.HTTP_UNAUTHORIZED:
                    // An expired session is passed to Functions.redirectToLogin before the toast
                    // is shown.
                    Functions functions = new Functions(this.activity);
                    functions.redirectToLogin();
                    Toast.makeText(this.activity, "La sesión ha expirado", Toast.LENGTH_SHORT).show();
                    break;
                // Any other status, for example 500, ends with the transaction-problem toast.
                default:
                    Toast.makeText(this.activity, "Ocurrió un problema durante la transacción", Toast.LENGTH_SHORT).show();
                    break;
            }
        } else {
            Toast.makeText(this.activity, "Ocurrió un problema en la aplicación", Toast.LENGTH_SHORT).show();
        }

        //OCULTAR DIALOG
        if (dialogReload != null && dialogReload.isShowing()) {
            dialogReload.dismiss();
        }
    }
}
