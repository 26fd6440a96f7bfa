/*
 * Loads establishments from the server in the background and shows them in a RecyclerView, with a
 * non-cancelable loading dialog shown while it runs. AsyncTask runs onPreExecute on the UI thread
 * to show the dialog. doInBackground runs on a worker thread: it builds the URL, fetches the JSON
 * array and keeps the enabled entries as ItemLogin objects. onPostExecute then runs back on the UI
 * thread. The field code carries the HTTP status from the worker step to onPostExecute, which
 * picks the list, a toast or a return to login from it.
 */
package com.lanvaria.WebServices.Getters;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.Window;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvaria.CellItems.CellItemAllEstabilishments;
import com.lanvaria.Functionality.Functions;
import com.lanvaria.Items.ItemLogin;
import com.lanvaria.Layouts.Activitys.ActivityLogin;
import com.lanvaria.R;
import com.lanvaria.SharedPreferences.PreferencesSession;
import com.lanvaria.WebServices.FitcoApp;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//GetAllEstablishments
public class GetAllEstablishments extends AsyncTask<String, String, ArrayList<ItemLogin>> {

    /**
     * Created in onPreExecute and dismissed at the end of onPostExecute, so onPostExecute depends
     * on onPreExecute having run first.
     */
    private Dialog dialogReload=null;
    /**
     * Only handed on to the CellItemAllEstabilishments adapter built in onPostExecute.
     */
    private FragmentManager fm;
    private Activity activity;
    private RecyclerView RVBranchOffice;
    /**
     * Search text sent as the string query parameter; when it is empty and no branded organization
     * id is set, no request is made.
     */
    private String searchedText;
    /**
     * Starts at 200 and is overwritten once a response code is read. A request that fails before
     * that point, or whose 200 body cannot be read, is set to 0 and shown as an error.
     */
    private int code = 200;

    public GetAllEstablishments(Activity activity, FragmentManager fm, RecyclerView RVBranchOffice, String data) {
        this.activity = activity;
        this.fm = fm;
        this.RVBranchOffice = RVBranchOffice;
        this.searchedText=data;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        dialogReload=new Dialog(activity,R.style.CustomDialogTheme);
        dialogReload.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogReload.setCancelable(false);
        dialogReload.setContentView(R.layout.dialog_reload);
        dialogReload.show();
    }

    @Override
    protected ArrayList<ItemLogin> doInBackground(String... strings) {

        Context context=activity.getApplicationContext();
        PreferencesSession preferencesSession=new PreferencesSession(context);
        BufferedReader reader = null;
        HttpURLConnection conn = null;
        ArrayList<ItemLogin> branchArrayList = new ArrayList<>();

        // Default request: page 1 with cbp=100, ordered by name. Uri.encode keeps spaces or & in
        // the search text from splitting the query.
        String urlString = FitcoApp.preUrl+"establishments/getAll?cbp=100&page=1&string="+Uri.encode(searchedText)+"&orderby=name";
        // A non-empty branded organization id replaces the whole URL, so the search text is not
        // sent in that case.
        if(!FitcoApp.organizationIdBrandedApps.equals("")){
            urlString = FitcoApp.getCentersFromEstablishment(FitcoApp.organizationIdBrandedApps);
        }
        // An empty search with no branded id returns an empty list without any request; code stays
        // 200, so onPostExecute sets an empty adapter.
        if (FitcoApp.organizationIdBrandedApps.isEmpty() && searchedText.equals("")){
            return branchArrayList;
        }

        URL url = null;
        try {
            url = new URL(urlString);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        try {
            conn = (HttpURLConnection) url.openConnection();
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            conn.setRequestMethod("GET");
        } catch (ProtocolException e) {
            e.printStackTrace();
        }

        conn.setRequestProperty("Authorization", preferencesSession.getAuthorizationToken());

        try {
            // For error statuses such as 400 or 401, getInputStream throws; code already holds the
            // status, so the catch keeps it and onPostExecute reacts to it.
            code = conn.getResponseCode();
            reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            // Only the first line of the body is parsed, so the JSON array must arrive on a single
            // line.
            JSONArray entrada = new JSONArray(reader.readLine());
            for(int i = 0; i < entrada.length(); i++){
                JSONObject aux = entrada.getJSONObject(i);
                // && binds tighter than ||, so this reads as (no branded id and statusApp is Y) or
                // (branded id set and statusBrandedApp is Y). A missing key makes getString throw
                // JSONException and ends the loop.
                if (FitcoApp.organizationIdBrandedApps.isEmpty() && aux.getString("statusApp").equals("Y") || !FitcoApp.organizationIdBrandedApps.isEmpty() && aux.getString("statusBrandedApp").equals("Y")){
                    ItemLogin itemLogin = new ItemLogin();
                    itemLogin.setEstablishmentId(aux.getString("id"));
                    itemLogin.setEstablishmentName(aux.getString("name"));
                    itemLogin.setLogoEstablishment(aux.getString("photo"));
                    itemLogin.setStatusWaitingList(aux.getString("statusWaitingList"));
                    itemLogin.setStatusOnsitePaymentMembership(aux.getString("statusOnsitePaymentMembership"));
                    itemLogin.setStatusModeCine(aux.getString("statusModeCine"));
                    itemLogin.setStatusCoupon(aux.getString("statusCoupon"));
                    itemLogin.setOrganizationId(aux.getString("organizationId"));
                    branchArrayList.add(itemLogin);
                }
            }
        } catch (IOException | JSONException e) {
            e.printStackTrace();
            // Only a 200 whose body failed to read or parse becomes 0; other statuses are kept.
            // Items parsed before the failure stay in the list but are not shown, since 0 takes
            // the server-error branch.
            if (code == 200) code = 0;
        }

        return branchArrayList;
    }

    @Override
    protected void onPostExecute(ArrayList<ItemLogin> branchArrayList) {
        super.onPostExecute(branchArrayList);
        // Codes other than 200, 400 and 401 show the server error; the dialog is still dismissed
        // below.
        if (code == 200) {
            CellItemAllEstabilishments cellAllEstabilishments = new CellItemAllEstabilishments(activity,fm, branchArrayList);
            RVBranchOffice.setAdapter(cellAllEstabilishments);
            RVBranchOffice.setHasFixedSize(true);
            RVBranchOffice.setLayoutManager(new LinearLayoutManager(activity));

            // The not-found toast appears only for a real search; an empty list from an empty
            // search stays silent.
            if (!searchedText.equals("") && branchArrayList.isEmpty()){
                Toast.makeText(activity, "No se encontraron registros", Toast.LENGTH_SHORT).show();
            }
        }else if (code == 400){
            Toast.makeText(activity, "Datos incorrectos. Volver a intentar ", Toast.LENGTH_SHORT).show();
        }else if (code == 401){
            // On 401, stored data is cleared and login starts as the root of a new task, with the
            // clear flags removing the back stack; then this activity finishes.
            Functions functions=new Functions(activity);
            functions.clearData();
            Intent intent = new Intent(activity, ActivityLogin.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.startActivity(intent);
            activity.finish();
            Toast.makeText(activity, "La sesión ha expirado", Toast.LENGTH_SHORT).show();
        }else {
            Toast.makeText(activity, "error de servidor", Toast.LENGTH_SHORT).show();
        }

        // Reached after every status branch, so the dialog closes whatever the outcome.
        if(dialogReload.isShowing()){
            dialogReload.dismiss();
        }
    }
}
