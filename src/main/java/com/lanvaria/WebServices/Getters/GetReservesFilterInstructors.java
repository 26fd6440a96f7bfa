package com.lanvaria.WebServices.Getters;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Spinner;
import android.widget.Toast;

import com.lanvaria.CellItems.Reservar.CellItemsFilters;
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

public class GetReservesFilterInstructors extends AsyncTask<String, String, ArrayList<ItemFilters>> {

    private Activity activity;
    /**
     * Written on the background thread and read in onPostExecute. It keeps its default 0 when no
     * status was read, and 0 falls to the server error branch.
     */
    private int code;
    private Spinner spinnerInstructors;
    private String idEstablishment;

    public GetReservesFilterInstructors(Activity activity, Spinner spinnerInstructors, String idEstablishment) {
        this.activity=activity;
        this.idEstablishment=idEstablishment;
        this.spinnerInstructors=spinnerInstructors;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected ArrayList<ItemFilters> doInBackground(String... strings) {
        Context context= activity.getApplicationContext();
        // The session preferences supply the token sent in the Authorization header below.
        PreferencesSession preferencesSession= new PreferencesSession(context);
        ArrayList<ItemFilters> arrayListItems = new ArrayList<>();
        // Example: with idEstablishment "5" this requests preUrl followed by
        // "lessons/by-establishment/5/instructors".
        String url= FitcoApp.preUrl+"lessons/by-establishment/"+idEstablishment+"/instructors";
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
            // For a status of 400 or above, HttpURLConnection throws IOException from
            // getInputStream. The catch then leaves the list empty while code keeps the status for
            // onPostExecute.
            code=http.getResponseCode();
            BufferedReader in = new BufferedReader(
                    new InputStreamReader(http.getInputStream()));

            // Only the first line of the body is read, so the whole JSON array must arrive on a
            // single line.
            String response = in.readLine();
            JSONArray jsonArray = new JSONArray(response);
            ItemFilters itemF = new ItemFilters();
            itemF.setId("");
            itemF.setName("Todos");
            arrayListItems.add(itemF);
            for(int i= 0 ;i < jsonArray.length(); i++){
                JSONObject jsonObject= jsonArray.getJSONObject(i);
                ItemFilters item= new ItemFilters();
                // getString throws JSONException when a key is absent. That ends the loop, and the
                // items added so far are returned.
                item.setId(jsonObject.getString("instructorId"));
                item.setName(jsonObject.getString("instructorName"));
                arrayListItems.add(item);
            }

        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return arrayListItems;
    }

    @Override
    protected void onPostExecute(ArrayList<ItemFilters> arrayListItems) {
        super.onPostExecute(arrayListItems);
        // Only 200 sets the adapter. 401, 400 and every other code, including 0, show a toast and
        // leave the spinner unchanged.
        switch (code){
            case 200:
                CellItemsFilters cellItemsInstructors= new CellItemsFilters(activity, arrayListItems);
                spinnerInstructors.setAdapter(cellItemsInstructors);
                break;
            case 401:
                Toast.makeText(activity, "La sesión ha expirado", Toast.LENGTH_SHORT).show();

                break;
            case 400:
                Toast.makeText(activity, "No se encontraron instructores", Toast.LENGTH_SHORT).show();
                break;
            default:
                Toast.makeText(activity, "error de servidor", Toast.LENGTH_SHORT).show();
                break;
        }
    }
}
