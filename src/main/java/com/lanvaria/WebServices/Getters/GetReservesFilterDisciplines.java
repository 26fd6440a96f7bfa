package com.lanvaria.WebServices.Getters;

import android.app.Activity;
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

public class GetReservesFilterDisciplines extends AsyncTask<String, String, ArrayList<ItemFilters>>{

    Activity activity;
    private Spinner spinnerDisciplines;
    private String idEstablishment;
    /**
     * cbp, orderby and typeD are copied into the query string as given, without URL encoding.
     */
    private String cbp;
    private String orderby;
    private String typeD;

    /**
     * Stays 0 if no status is read, so an early I/O failure shows the server error.
     */
    int code;


    /**
     * Only stores its arguments; nothing is requested until the task is executed.
     */
    public GetReservesFilterDisciplines(Activity activity, Spinner spinnerDisciplines, String idEstablishment, String cbp, String orderby, String typeD){
        this.activity = activity;
        this.idEstablishment = idEstablishment;
        this.spinnerDisciplines = spinnerDisciplines;
        this.cbp = cbp;
        this.orderby = orderby;
        this.typeD = typeD;
    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected ArrayList<ItemFilters> doInBackground(String... strings) {
        PreferencesSession preferencesSession = new PreferencesSession(activity.getApplicationContext());

        ArrayList<ItemFilters> itemsDisciplinesList  = new ArrayList<>();
        URL url = null;

        // Example: cbp "all", orderby "name" and typeD "1" give
        // "...lessons/<id>/by-establishment?cbp=all&orderby=name&typeD=1".
        String urlServices = FitcoApp.preUrl+"lessons/"+ this.idEstablishment +"/by-establishment?cbp="+cbp+"&orderby="+orderby+"&typeD="+ typeD;


        try {
            url = new URL(urlServices);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        HttpURLConnection urlConnection = null;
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

        urlConnection.setRequestProperty("Authorization", preferencesSession.getAuthorizationToken());

        try {
            // Stored before getInputStream, which throws IOException for a status of 400 or more,
            // leaving the list empty and code at that status.
            code = urlConnection.getResponseCode();
            BufferedReader in = new BufferedReader(
                    new InputStreamReader(urlConnection.getInputStream()));

            String json = "";
            // Only the first line of the body is parsed.
            json = in.readLine();

            JSONArray jsonArray = new JSONArray(json);

            ItemFilters itemDisciplineInicial = new ItemFilters();
            itemDisciplineInicial.setId("");
            itemDisciplineInicial.setName("Todos");
            itemsDisciplinesList.add(itemDisciplineInicial);

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject =  jsonArray.getJSONObject(i);
                ItemFilters itemDisciplines = new ItemFilters();
                itemDisciplines.setId(jsonObject.getString("id"));
                itemDisciplines.setName(jsonObject.getString("name"));
                // A missing id or name throws JSONException and ends the loop; code stays 200, so
                // the Spinner gets the entries added up to that point.
                itemsDisciplinesList.add(itemDisciplines);
            }


        } catch (IOException | JSONException e) {
            e.printStackTrace();
        } finally {
            // Runs after a success or a caught exception.
            urlConnection.disconnect();
        }
        return itemsDisciplinesList;
    }

    @Override
    protected void onPostExecute(ArrayList<ItemFilters> items) {
        super.onPostExecute(items);
        switch (this.code){
            case 200:
                CellItemsFilters cellItemsFilters = new CellItemsFilters(activity, items);
                spinnerDisciplines.setAdapter( cellItemsFilters );
                break;

            case 400:
                Toast.makeText(activity, "No se encontraron disciplinas", Toast.LENGTH_SHORT).show();
                break;

            //SESION TERMINADA
            case 401:
                // Only informs the user; unlike the other tasks, no data is cleared and no login
                // screen is opened.
                Toast.makeText(activity, "La sesión ha expirado", Toast.LENGTH_SHORT).show();
                break;

            // Also covers code 0, when no status was read.
            default:
                Toast.makeText(activity, "error de servidor", Toast.LENGTH_SHORT).show();
                break;
        }
    }
}
