/*
 * Loads the stored user's profile from the users endpoint and writes the name and email into two
 * TextViews of the calling activity. doInBackground sends an authorized GET for the id kept in
 * PreferencesUser and copies name, email and photo from each element of the returned JSON array
 * into the single itemPerfil field. onPostExecute ignores the returned list and reads itemPerfil
 * directly, so the shared field carries the result from the background thread to the UI thread. No
 * loading dialog is shown, and a 401 clears stored data and restarts at ActivityLogin.
 */
package com.lanvaria.WebServices.Getters;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import com.lanvaria.Functionality.Functions;
import com.lanvaria.Items.ItemProfile;
import com.lanvaria.Layouts.Activitys.ActivityLogin;
import com.lanvaria.R;
import com.lanvaria.SharedPreferences.PreferencesSession;
import com.lanvaria.SharedPreferences.PreferencesUser;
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

public class GetRequestAllUserInfo extends AsyncTask<String, String, ArrayList<ItemProfile>> {

    private Activity activity;

    /**
     * Stays 0 unless a status is read, so a failure before the response goes to the default
     * branch.
     */
    private int code;

    /**
     * Replaced on each run in doInBackground and read in onPostExecute; after a run it holds the
     * values of the last array element.
     */
    private ItemProfile itemPerfil;

    /**
     * Only the activity is kept.
     */
    public GetRequestAllUserInfo( Activity activity , FragmentManager fm){
        this.activity = activity;

    }
    @Override
    protected void onPreExecute() {
        super.onPreExecute();

    }
    @Override
    protected ArrayList<ItemProfile> doInBackground(String... strings) {
        PreferencesUser preferencesUser = new PreferencesUser(activity.getApplicationContext());
        PreferencesSession preferencesSession = new PreferencesSession(activity.getApplicationContext());


        // A single instance is filled for every array element, so later elements overwrite earlier
        // ones.
        itemPerfil = new ItemProfile();

        String idUser = preferencesUser.getId();

        ArrayList<ItemProfile> ItemPerfilList  = new ArrayList<>();
        URL url = null;

        // The stored user id is appended as the last path segment without encoding.
        String urlServices = FitcoApp.preUrl+"users/" + idUser;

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
            // Read before the body; for a status of 400 or more getInputStream throws IOException,
            // leaving the list empty and code at that status.
            code = urlConnection.getResponseCode();
            BufferedReader in = new BufferedReader(
                    new InputStreamReader(urlConnection.getInputStream()));

            String json = "";
            // Only the first line of the body is parsed, so the array must fit on one line.
            json = in.readLine();

            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {

                JSONObject jsonObject =  jsonArray.getJSONObject(i);

                this.itemPerfil.setName(jsonObject.getString("name"));
                this.itemPerfil.setEmail(jsonObject.getString("email"));
                this.itemPerfil.setImgPrefile(jsonObject.getString("photo"));

                // The same object is added once per element, so a two-element array yields a list
                // holding one object twice, with the second element's values.
                ItemPerfilList.add(itemPerfil);

            }


        } catch (IOException | JSONException e) {
            e.printStackTrace();
        } finally {
            // Runs after a success or a caught exception.
            urlConnection.disconnect();
        }
        return ItemPerfilList;
    }


    @Override
    protected void onPostExecute(ArrayList<ItemProfile> items) {
        super.onPostExecute(items);

        // Unlisted statuses, and none read (no connection), show the server error.
        switch (this.code){
            case 200:
                try{
                    // Both views are looked up in the calling activity's layout; if either is
                    // missing, the resulting exception is caught below and nothing is shown.
                    TextView PrincipalName = activity.findViewById(R.id.textViewNamePrincipal);
                    TextView SecondaryName = activity.findViewById(R.id.textViewNameSecundary);

                    PrincipalName.setText(this.itemPerfil.getName());
                    // The email fills the secondary name view.
                    SecondaryName.setText(this.itemPerfil.getEmail());
                }catch (Exception e){
                    e.printStackTrace();
                }

                break;

            case 400:
                Toast.makeText(this.activity, "No se encontraron datos", Toast.LENGTH_SHORT).show();
                break;

            //SESION TERMINADA
            case 401:
                Functions functions = new Functions(activity);
                // Stored data is cleared before the login screen starts.
                functions.clearData();
                // obtenemos el contexto de la aplicación para redireccionar el nuevo activity
                Intent intent = new Intent(this.activity, ActivityLogin.class);
                // añadimos la bandera de finalizar el back historial
                // añadimos la bandera para limpiar todas las actividades de atras
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                this.activity.startActivity(intent);
                this.activity.finish();
                Toast.makeText(activity, "La sesión ha expirado", Toast.LENGTH_SHORT).show();
                break;

            case 500:
            // 500, any other status and 0 all show the generic server error.
            default:
                Toast.makeText(this.activity, "error de servidor", Toast.LENGTH_SHORT).show();
                break;
        }
    }
}
