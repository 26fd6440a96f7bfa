package com.lanvaria.WebServices.Getters;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Spinner;
import android.widget.Toast;

import com.lanvaria.CellItems.Reservar.CellItemsFilters;
import com.lanvaria.Items.ItemFilters;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetReservesFilterOrganizations extends AsyncTask<String, String, ArrayList<ItemFilters>> {

    Activity activity;
    private Spinner spinnerCenters;
    /**
     * Starts at 200. The catch block turns a leftover 200 into 0, so a failed connection or an
     * unparseable success body reaches the server error toast instead of the adapter branch.
     */
    int code=200;
    private int positionCenterCurrent = 0;

    public GetReservesFilterOrganizations(Activity activity, Spinner spinnerCenters) {
        this.activity=activity;
        this.spinnerCenters=spinnerCenters;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected ArrayList<ItemFilters> doInBackground(String... strings) {
        Context context= activity.getApplicationContext();
        PreferencesSession preferencesSession= new PreferencesSession(context);
        PreferencesEstablishment preferencesEstablishment = new PreferencesEstablishment(context);

        ArrayList<ItemFilters> arrayListItems = new ArrayList<>();
        // The request URL is built by FitcoApp from the organization id held in the establishment
        // preferences.
        String url= FitcoApp.getCentersFromEstablishment(preferencesEstablishment.getOrganizationId());

        URL requestUrl = null;
        try {
            requestUrl = new URL(url);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        HttpURLConnection http = null;
        try {
            http = (HttpURLConnection)requestUrl.openConnection();

        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            http.setRequestMethod("GET");
        } catch (ProtocolException e) {
            e.printStackTrace();
        }
        http.setRequestProperty("Authorization", preferencesSession.getAuthorizationToken());
        try {

            // A status of 400 or above makes getInputStream throw IOException. The catch leaves
            // such a code as it is, so onPostExecute can show the matching toast.
            code=http.getResponseCode();
            BufferedReader in = new BufferedReader(
                    new InputStreamReader(http.getInputStream()));

            String response = in.readLine();
            JSONArray jsonArray = new JSONArray(response);
            ArrayList<String> idsCenters= new ArrayList<>();
            // Id of the stored establishment, compared with each center id to find its spinner
            // position.
            String id = preferencesEstablishment.getId();
            for(int i= 0 ;i < jsonArray.length(); i++){
                JSONObject jsonObject= jsonArray.getJSONObject(i);
                ItemFilters item= new ItemFilters();
                item.setId(jsonObject.getString("id"));
                idsCenters.add(jsonObject.getString("id"));
                // +1 because the "Todos" entry is inserted at position 0
                if(jsonObject.getString("id").equals(id)){
                    positionCenterCurrent = i+1;
                }
                item.setName(jsonObject.getString("name"));
                arrayListItems.add(item);
            }
            ItemFilters itemF = new ItemFilters();
            itemF.setId(TextUtils.join(",", idsCenters));
            itemF.setName("Todos");
            // Added only after the loop because its id needs every center id. This is why
            // positions found in the loop are shifted by one.
            arrayListItems.add(0, itemF);

        } catch (IOException | JSONException e) {
            e.printStackTrace();
            // No status was read, or the 200 body did not parse: the server error is shown.
            if (code == 200) code = 0;
        }
        return arrayListItems;
    }

    @Override
    protected void onPostExecute(ArrayList<ItemFilters> arrayListItems) {
        super.onPostExecute(arrayListItems);
        // Codes 401 and 400 arrive here when getInputStream failed after the status was read. The
        // catch rewrites only a 200.
        switch (code){
            case 200:
                CellItemsFilters cellItemsCenters= new CellItemsFilters(activity, arrayListItems);
                spinnerCenters.setAdapter(cellItemsCenters);
                // Must follow setAdapter, since the position indexes into the adapter just set.
                spinnerCenters.setSelection(positionCenterCurrent);
                break;
            case 401:
                Toast.makeText(activity, "La sesión ha expirado", Toast.LENGTH_SHORT).show();

                break;
            case 400:
                Toast.makeText(activity, "No se encontraron sedes", Toast.LENGTH_SHORT).show();
                break;
            default:
                Toast.makeText(activity, "error de servidor", Toast.LENGTH_SHORT).show();
                break;
        }
    }
}
