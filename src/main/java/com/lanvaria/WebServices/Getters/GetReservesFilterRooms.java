package com.lanvaria.WebServices.Getters;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Spinner;
import android.widget.Toast;

import com.lanvaria.CellItems.Reservar.CellItemsFilters;
import com.lanvaria.Functionality.Functions;
import com.lanvaria.Items.ItemFilters;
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

public class GetReservesFilterRooms extends AsyncTask<String, String, ArrayList<ItemFilters>> {

    Activity activity;
    String idEstablishment;
    /**
     * Set on the background thread and read in onPostExecute. It stays 0 when the status could not
     * be read, which leads to the server error toast.
     */
    int code;
    Spinner spinnerRooms;
    public GetReservesFilterRooms(Activity activity, Spinner spinnerRooms, String idEstablishment) {
        this.activity=activity;
        this.idEstablishment=idEstablishment;
        this.spinnerRooms=spinnerRooms;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected ArrayList<ItemFilters> doInBackground(String... strings) {

        ArrayList<ItemFilters> arrayListItems = new ArrayList<>();
        Context context= activity.getApplicationContext();
        PreferencesSession preferencesSession= new PreferencesSession(context);
        // Example: with idEstablishment "5" this requests preUrl followed by
        // "lessons/by-establishment/5/rooms".
        String url= FitcoApp.preUrl+"lessons/by-establishment/"+idEstablishment+"/rooms";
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
        // The token comes from the session preferences created above.
        http.setRequestProperty("Authorization", preferencesSession.getAuthorizationToken());
        try {
            // For a status of 400 or above, getInputStream throws IOException. The list then stays
            // empty and code keeps the status.
            code=http.getResponseCode();
            BufferedReader in = new BufferedReader(
                    new InputStreamReader(http.getInputStream()));

            // Only the first line of the body is parsed, so the array must arrive on one line.
            String response = in.readLine();
            JSONArray jsonArray = new JSONArray(response);
            ItemFilters itemF = new ItemFilters();
            itemF.setId("");
            itemF.setName("Todos");
            arrayListItems.add(itemF);
            for(int i= 0 ;i < jsonArray.length(); i++){
                JSONObject jsonObject= jsonArray.getJSONObject(i);
                ItemFilters item= new ItemFilters();
                // Each room needs both "id" and "name". A missing key throws JSONException and
                // stops the loop with the items gathered so far.
                item.setId(jsonObject.getString("id"));
                item.setName(jsonObject.getString("name"));
                arrayListItems.add(item);
            }

        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
        return arrayListItems;
    }

    @Override
    protected void onPostExecute(ArrayList<ItemFilters> arrayListItems) {
        super.onPostExecute(arrayListItems);
        // Only 200 sets the adapter. Every other code, including 0, shows a toast and leaves the
        // spinner unchanged.
        switch (code){
            case 200:
                CellItemsFilters cellItemsRooms= new CellItemsFilters(activity, arrayListItems);
                spinnerRooms.setAdapter(cellItemsRooms);
                break;
            case 401:
                // Unlike the other codes, 401 calls redirectToLogin on Functions before showing
                // its toast.
                new Functions(activity).redirectToLogin();
                Toast.makeText(activity, "La sesión ha expirado", Toast.LENGTH_SHORT).show();
                break;
            case 400:
                Toast.makeText(activity, "No se encontraron salas", Toast.LENGTH_SHORT).show();
                break;
            default:
                Toast.makeText(activity, "error de servidor", Toast.LENGTH_SHORT).show();
                break;
        }
    }
}
