/*
 * Searches the establishments the user can pick and shows them in a RecyclerView through a
 * CellItemBranch adapter. onPreExecute shows a loading dialog that the user cannot cancel.
 * doInBackground chooses the URL, runs an authorized GET and keeps only entries whose app status
 * is "Y". onPostExecute reacts to the status saved in code and dismisses the dialog after every
 * branch. When FitcoApp holds a branded organization id, that organization's centers are fetched
 * instead of a text search, and the filter checks statusBrandedApp instead of statusApp.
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

import com.lanvaria.CellItems.CellItemBranch;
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

public class GetSearchEstablishments extends AsyncTask<String,String, ArrayList<ItemLogin>> {

    private Activity activity;

    /**
     * Passed on to the CellItemBranch adapter.
     */
    private FragmentManager fm;
    private Dialog dialogReload = null;

    private RecyclerView RVBranchOffice;

    private String searchedText;

    //Conexion
    private int code = 200;

    public GetSearchEstablishments(Activity activity, FragmentManager fm, String s, RecyclerView rvBranchOffice) {
        this.activity = activity;
        this.fm = fm;
        RVBranchOffice = rvBranchOffice;
        searchedText = s;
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
    protected ArrayList<ItemLogin> doInBackground(String... strings) {

        ArrayList<ItemLogin> list = new ArrayList<>();

        Context context = activity.getApplicationContext();
        PreferencesSession ps = new PreferencesSession(context);
        HttpURLConnection urlConnection = null;

        // The default search asks for the first page of up to 100 entries ordered by name, with
        // the text URI-encoded: "gym norte" is sent as gym%20norte.
        String urlString = FitcoApp.preUrl + "establishments/getAll?cbp=100&page=1&string=" + Uri.encode(searchedText) + "&orderby=name";

        // Without a branded id and with empty text, no request is made. code stays 200, so
        // onPostExecute installs an empty adapter and, since the text is empty, shows no toast.
        if (FitcoApp.organizationIdBrandedApps.isEmpty() && searchedText.equals("")) {

            return list;

        } else if (!FitcoApp.organizationIdBrandedApps.isEmpty()) {
            // A branded id replaces the search URL entirely, so the searched text is ignored.
            urlString = FitcoApp.getCentersFromEstablishment(FitcoApp.organizationIdBrandedApps);
        }

        URL url = null;
        try {
            url = new URL(urlString);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        try {
            urlConnection = (HttpURLConnection) url.openConnection();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            urlConnection.setRequestMethod("GET");
        } catch (ProtocolException e) {
            e.printStackTrace();
        }

        urlConnection.setRequestProperty("Authorization",ps.getAuthorizationToken());

        try {
            // Error statuses make getInputStream throw. The catch keeps them, so a 400 shows the
            // no-results toast and a 401 goes to login.
            code = urlConnection.getResponseCode();

            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
            // The body must be one line holding a top-level JSON array.
            JSONArray dataJsonArray = new JSONArray(bufferedReader.readLine());

            for (int i = 0; i < dataJsonArray.length(); i++) {

                JSONObject objects = dataJsonArray.getJSONObject(i);

                // && binds before ||: without a branded id an entry is kept when statusApp is "Y",
                // and with one when statusBrandedApp is "Y". A missing key throws, code becomes 0,
                // and the partly filled list is returned but not shown.
                if (FitcoApp.organizationIdBrandedApps.isEmpty() && objects.getString("statusApp").equals("Y") || !FitcoApp.organizationIdBrandedApps.isEmpty() && objects.getString("statusBrandedApp").equals("Y")) {

                    ItemLogin login = new ItemLogin();

                    login.setEstablishmentId(objects.getString("id"));
                    login.setEstablishmentName(objects.getString("name"));

                    login.setLogoEstablishment(objects.getString("photo"));

                    list.add(login);
                }
                
            }

        } catch (IOException | JSONException e) {
            e.printStackTrace();
            // No status read (no connection) or a 200 body that could not be read: an error.
            if (code == 200) code = 0;
        }

        return list;

    }
    @Override
    protected void onPostExecute(ArrayList<ItemLogin> list) {
        super.onPostExecute(list);

        switch (code) {
            case 200:

                // An empty result for a non-empty search shows the no-results toast, but the empty
                // adapter is still installed and replaces any earlier list.
                if (list.isEmpty() && !searchedText.equals("")) {
                    Toast.makeText(
                            activity,
                            "No se encontraron resultados",
                            Toast.LENGTH_SHORT
                    ).show();
                }

                CellItemBranch cella = new CellItemBranch(activity, fm, list);
                RVBranchOffice.setAdapter(cella);
                RVBranchOffice.setHasFixedSize(true);
                RVBranchOffice.setLayoutManager(new LinearLayoutManager(activity));

                break;

            case 400:

                Toast.makeText(
                        activity,
                        "No se encontraron resultados",
                        Toast.LENGTH_SHORT
                ).show();

                break;
            case 401:
                new Functions(activity).clearData();
                Intent intent = new Intent(activity, ActivityLogin.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                activity.startActivity(intent);
                activity.finish();

                Toast.makeText(
                        activity,
                        "La sesión ha expirado",
                        Toast.LENGTH_SHORT
                ).show();
                break;
            // 500 and any unlisted status, including 0, show the same server error toast.
            case 500:
            default:
                Toast.makeText(
                        activity,
                        "error de servidor",
                        Toast.LENGTH_SHORT
                ).show();
                break;
        }

        // Runs after every branch, including the login redirect.
        if(dialogReload.isShowing()){
            dialogReload.dismiss();
        }
    }

}
