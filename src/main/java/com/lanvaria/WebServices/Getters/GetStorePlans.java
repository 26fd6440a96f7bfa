/*
 * Loads the membership plans the signed-in user can buy at the stored establishment for one
 * payment type, and shows them in a RecyclerView. The background step sends an authorized GET and
 * keeps the status in httpCodeResponse. It parses the body only on 200, keeping active, on-sale,
 * non-type-1 plans whose payment type matches typePayment. The return value carries the outcome:
 * null means an I/O or JSON failure, and a list means a status was read. onPostExecute uses that
 * and the status to pick the adapter or message, then closes the loading dialog.
 */
package com.lanvaria.WebServices.Getters;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.Window;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetStorePlans extends AsyncTask<String,String,ArrayList<ItemMemberships>> {

    private Activity activity;
    private FragmentManager fm;
    private Dialog dialogReload = null;
    private RecyclerView RVPlans;
    /**
     * Sent to the server, used to filter entries, and copied into each item. 0 picks the
     * single-payment adapter and any other value picks the subscription adapter.
     */
    private int typePayment;
    /**
     * A list is returned only after this is overwritten with the real response code, so
     * onPostExecute never acts on this starting value.
     */
    private int httpCodeResponse = HttpURLConnection.HTTP_BAD_REQUEST;
    /**
     * Stays null when the four-argument constructor is used; it is passed as is to whichever plan
     * adapter gets built.
     */
    private IStripeCheckoutOnTap _onTap;

    public GetStorePlans(Activity _activity,FragmentManager _fm, RecyclerView _RVPlans, int _typePayment){
        this.activity = _activity;
        this.fm = _fm;
        this.RVPlans = _RVPlans;
        this.typePayment = _typePayment;
    }

    /**
     * Delegates to the four-argument constructor, then adds the tap callback.
     */
    public GetStorePlans(Activity activity,  FragmentManager fm, RecyclerView rvPlans, int typePayment, IStripeCheckoutOnTap onTap) {
        this(activity, fm, rvPlans, typePayment);
        _onTap = onTap;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        this.dialogReload = new Dialog(activity,R.style.CustomDialogTheme);
        this.dialogReload.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.dialogReload.setCancelable(false);
        this.dialogReload.setContentView(R.layout.dialog_reload);
        this.dialogReload.show();
    }

    @Override
    protected ArrayList<ItemMemberships> doInBackground(String... strings) {
        Context context = activity.getApplicationContext();

        PreferencesSession preferencesSession = null;

        PreferencesEstablishment preferencesEstablishment = new PreferencesEstablishment(context);
        PreferencesUser preferencesUser = new PreferencesUser(context);
        // typePayment is sent as its decimal string and the last argument is an empty string; the
        // execute arguments are not used.
        String urlString = FitcoApp.getAllPlans(preferencesEstablishment.getId(), preferencesEstablishment.getOrganizationId(),  preferencesUser.getId(), String.valueOf(typePayment), "");
        URL url;
        HttpURLConnection conn;

        BufferedReader rd;
        JSONArray jsonArray;
        JSONObject jsonObject;

        ArrayList<ItemMemberships> itemMembershipsArrayList = null;
        String status;
        int canSale;
        String typePlan;
        try {
            url = new URL(urlString);
            preferencesSession = new PreferencesSession(context);
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            conn.setRequestProperty("Authorization", preferencesSession.getAuthorizationToken());
            // For 4xx/5xx the body is not read (getInputStream would throw); the empty list lets
            // onPostExecute branch on the status.
            httpCodeResponse = conn.getResponseCode();

            ItemMemberships itemMemberships = null;

            itemMembershipsArrayList = new ArrayList<>();
            // Any non-200 status returns an empty, non-null list without reading the body, so
            // onPostExecute reaches the status switch rather than the generic error.
            if (httpCodeResponse != HttpURLConnection.HTTP_OK) return itemMembershipsArrayList;
            rd = new BufferedReader(
                    new InputStreamReader(conn.getInputStream()));
            // Only the first line of the body is parsed as the JSON array.
            jsonArray = new JSONArray(rd.readLine());

            for (int i = 0; i < jsonArray.length(); i++){
                jsonObject = jsonArray.getJSONObject(i);
                status = jsonObject.getString("status");
                canSale = jsonObject.getInt("canSale");
                typePlan = jsonObject.getString("typePlan");
                // Four tests must all pass. For example, status "1", typePlan "2", canSale 3 and
                // typePayment "0" is kept when this.typePayment is 0. The same entry with typePlan
                // "1" or canSale 0 is skipped.
                if (status.equals("1")) {
                    if (!"1".equals(typePlan)) {
                        //Checks if plan is still on sale
                        if (canSale > 0) {

                            //check if plan is of the same type as TypePayment variable
                            int intPaymentType = Integer.parseInt(jsonObject.getString("typePayment"));
                            if (intPaymentType == typePayment) {

                                itemMemberships = new ItemMemberships();
                                itemMemberships.setId(jsonObject.getString("id"));
                                itemMemberships.setName(jsonObject.getString("name"));
                                itemMemberships.setEstablishmentId(jsonObject.getString("establishmentId"));
                                itemMemberships.setPrice(jsonObject.getString("price"));
                                // The total starts equal to the price.
                                itemMemberships.setTotal(jsonObject.getString("price"));
                                String isTestPlan = jsonObject.getString("testPlan");
                                itemMemberships.setIsTestPlan(isTestPlan);
                                // Getting total months and days
                                itemMemberships.setMonths(jsonObject.getString("months"));
                                itemMemberships.setDays(jsonObject.getString("days"));
                                // Getting sessions type
                                itemMemberships.setTypeSessions(jsonObject.getString("typeSessions"));
                                itemMemberships.setType(typePayment);

                                // A null sessions value stays null. The per-channel counts default
                                // to "0" and the unlimited flags default to 0 when null.
                                itemMemberships.setTotalSessions(jsonObject.isNull("sessions") ? null : jsonObject.getString("sessions"));
                                itemMemberships.setTotalPhysicalSessions(jsonObject.isNull("sessionsPhysical") ? "0" :  jsonObject.getString("sessionsPhysical"));
                                itemMemberships.setHasUnlimitedPhysicalSessions(jsonObject.isNull("unlimitedPhysical") ? 0 : jsonObject.getInt("unlimitedPhysical"));
                                itemMemberships.setTotalLiveSessions(jsonObject.isNull("sessionsLive") ? "0" :  jsonObject.getString("sessionsLive"));
                                itemMemberships.setHasUnlimitedLiveSessions(jsonObject.isNull("unlimitedLive") ? 0 : jsonObject.getInt("unlimitedLive"));
                                itemMemberships.setTotalOnDemandSessions(jsonObject.isNull("sessionsOnDemand") ? "0" :  jsonObject.getString("sessionsOnDemand"));
                                itemMemberships.setHasUnlimitedOnDemandSessions(jsonObject.isNull("unlimitedOnDemand") ? 0 : jsonObject.getInt("unlimitedOnDemand"));
                                // The billing flag is copied from statusFac as a string.
                                itemMemberships.setHasBilling(jsonObject.getString("statusFac"));
                                itemMembershipsArrayList.add(itemMemberships);
                            }
                        }
                    }
                }
            }
        } catch (IOException | JSONException e) {
            // Any I/O or JSON failure drops every item parsed so far; null tells onPostExecute to
            // show the generic app error.
            return null;
        }

        return itemMembershipsArrayList;
    }

    @Override
    protected void onPostExecute(ArrayList<ItemMemberships> itemMemberships) {
        super.onPostExecute(itemMemberships);

        // Null means the request or parse failed, which is a separate message from any HTTP
        // status.
        if (itemMemberships != null) {
            switch(httpCodeResponse) {
                case HttpURLConnection.HTTP_OK:
                    // The layout manager is set before the empty check, so an empty result leaves
                    // whatever adapter the RecyclerView already had.
                    RVPlans.setHasFixedSize(true);
                    RVPlans.setLayoutManager(new LinearLayoutManager(activity));

                    // Single-payment plans get an adapter that also receives the FragmentManager;
                    // subscription plans get one without it.
                    if (typePayment == 0) {
                        if (itemMemberships.isEmpty()) {
                            Toast.makeText(activity, "No se encontraron membresías normales", Toast.LENGTH_SHORT).show();
                        } else {
                            CellPlanSinglePayment cellPlanSinglePayment = new CellPlanSinglePayment(activity, fm, itemMemberships, _onTap);
                            RVPlans.setAdapter(cellPlanSinglePayment);
                        }
                    } else {
                        if (itemMemberships.isEmpty()) {
                            Toast.makeText(activity, "No se encontraron membresías de subscripción", Toast.LENGTH_SHORT).show();
                        } else {
                            CellPlanSuscription cellPlanSuscription = new CellPlanSuscription(activity, itemMemberships, _onTap);
                            RVPlans.setAdapter(cellPlanSuscription);
                        }
                    }
                    break;
                // 400 is reported as no plans found, with wording that depends on the payment
                // type.
                case HttpURLConnection.HTTP_BAD_REQUEST:
                    if (typePayment == 0) {
                        Toast.makeText(activity, "No se encontraron membresías normales", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(activity, "No se encontraron membresías de subscripción", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case HttpURLConnection.HTTP_UNAUTHORIZED:
                    // The session-expired path goes through the shared login redirect before the
                    // toast.
                    new Functions(activity).redirectToLogin();
                    Toast.makeText(activity, "La sesión ha expirado", Toast.LENGTH_SHORT).show();
                    break;
                // Any other status, such as 500, gets a generic transaction error.
                default:
                    Toast.makeText(activity, "Ocurrió un problema durante la transacción", Toast.LENGTH_SHORT).show();
                    break;
            }
        } else {
            Toast.makeText(activity, "Ocurrió un problema en la aplicación", Toast.LENGTH_SHORT).show();
        }

        // Null-checked before the isShowing call.
        if (dialogReload != null) {
            if (dialogReload.isShowing()){
                dialogReload.dismiss();
            }
        }
    }
}
