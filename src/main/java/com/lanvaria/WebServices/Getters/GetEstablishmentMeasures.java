/*
 * Fetches the measurement types for the current establishment and loads them into a Spinner,
 * switching the fragment to its empty-state layout when there are none. No dialog is shown.
 * doInBackground reads the establishment id and auth token from preferences, GETs the measurements
 * array and maps each object to an ItemEstablishmentMeasures. onPostExecute, on the UI thread,
 * branches on the status kept in code. The fragment view passed in must contain both progress
 * layouts looked up in the empty case.
 */
package com.lanvaria.WebServices.Getters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import com.lanvaria.CellItems.CellEstablishmentMeasures;
import com.lanvaria.Functionality.Functions;
import com.lanvaria.Items.ItemEstablishmentMeasures;
import com.lanvaria.Layouts.Activitys.ActivityLogin;
import com.lanvaria.R;
import com.lanvaria.SharedPreferences.PreferencesEstablishment;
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
import java.util.List;

import lecho.lib.hellocharts.view.LineChartView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetEstablishmentMeasures extends AsyncTask<String, String, List<ItemEstablishmentMeasures>> {
    Activity activity;
    FragmentManager fm;
    private Spinner spinnerMedidas;
    /**
     * Stays 0 if the request fails before a response code is read, so a failed request shows the
     * server error.
     */
    int code;
    /**
     * Root view of the calling fragment; used only to find the two progress layouts when the list
     * is empty.
     */
    private View viewFragment;
    private LineChartView lineChartView;

    public GetEstablishmentMeasures(Activity activity, FragmentManager fm, View viewFragment, LineChartView lineChartView, Spinner spinnerMedidas ) {
        this.activity = activity;
        this.fm = fm;
        this.spinnerMedidas = spinnerMedidas;
        this.viewFragment = viewFragment;
        this.lineChartView = lineChartView;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected List<ItemEstablishmentMeasures> doInBackground(String... strings) {
        BufferedReader reader;
        HttpURLConnection conn = null;
        Context context = activity.getApplicationContext();
        PreferencesSession  preferencesSession = new PreferencesSession(context);
        PreferencesEstablishment preferencesEstablishment = new PreferencesEstablishment(context);
        // The stored establishment id must be a decimal integer; Integer.parseInt throws
        // NumberFormatException otherwise, before any request is built.
        int establishmentId = Integer.parseInt(preferencesEstablishment.getId());
        List<ItemEstablishmentMeasures> establishmentMeasureList = new ArrayList<>();

        // Sent with cbp=all and no page parameter; for example, id 42 gives preUrl followed by
        // establishments/42/measurements?cbp=all.
        String urlString = FitcoApp.preUrl+"establishments/"+establishmentId+"/measurements?cbp=all";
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
            // For error statuses getInputStream throws next, leaving code holding that status for
            // onPostExecute.
            code = conn.getResponseCode();
            reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            // Only the first line of the body is parsed, so the array must come on one line.
            JSONArray entrada = new JSONArray(reader.readLine());
            for(int i = 0; i < entrada.length(); i++){
                JSONObject aux = entrada.getJSONObject(i);
                ItemEstablishmentMeasures itemEstablishmentMeasures = new ItemEstablishmentMeasures();
                // Every key is read with getString, so a missing key throws JSONException and
                // stops the loop. Items added before it are kept and, with code still 200, still
                // shown.
                itemEstablishmentMeasures.setId(aux.getString("id"));
                itemEstablishmentMeasures.setLabel(aux.getString("label"));
                itemEstablishmentMeasures.setUnit(aux.getString("unit"));
                itemEstablishmentMeasures.setEstablishmentId(aux.getString("establishmentId"));
                itemEstablishmentMeasures.setInsDate(aux.getString("insDate"));
                itemEstablishmentMeasures.setInsUser(aux.getString("insUser"));
                itemEstablishmentMeasures.setUpdDate(aux.getString("updDate"));
                itemEstablishmentMeasures.setUpdUser(aux.getString("updUser"));
                itemEstablishmentMeasures.setDisDate(aux.getString("disDate"));
                itemEstablishmentMeasures.setDisUser(aux.getString("disUser"));
                establishmentMeasureList.add(itemEstablishmentMeasures);
            }
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        } finally {
            // Runs on both success and failure, releasing the connection.
            conn.disconnect();
        }

        return establishmentMeasureList;
    }

    @Override
    protected void onPostExecute(List<ItemEstablishmentMeasures> itemEstablishmentMeasures) {
        super.onPostExecute(itemEstablishmentMeasures);
        if (code == 200) {
            // An empty list hides the progress layout and shows the no-condition layout, but the
            // adapter is still set below, so the Spinner ends up empty.
            if (itemEstablishmentMeasures.size() == 0){
                LinearLayout linearLayoutProfilelProgressNoCondition  = viewFragment.findViewById(R.id.linearLayoutProfilelProgressNoCondition);
                LinearLayout linearLayoutProfilelProgress  = viewFragment.findViewById(R.id.linearLayoutProfilelProgress);
                linearLayoutProfilelProgressNoCondition.setVisibility(View.VISIBLE);
                linearLayoutProfilelProgress.setVisibility(View.GONE);
            }
            CellEstablishmentMeasures cellEstablishment = new CellEstablishmentMeasures(activity, itemEstablishmentMeasures);
            spinnerMedidas.setAdapter(cellEstablishment);
        }else if (code == 400){
            Toast.makeText(activity, "No se encontraron servicios", Toast.LENGTH_SHORT).show();
        }else if (code == 401){
            // On 401, stored data is cleared and login restarts as a fresh task; then this
            // activity finishes.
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
    }
}
