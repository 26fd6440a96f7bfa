/*
 * Loads the schedules of the current establishment and binds them to a RecyclerView the caller
 * already holds, instead of opening a dialog. onPreExecute shows a non-cancelable busy dialog.
 * doInBackground sends an authorized GET built from the stored establishment id and maps the JSON
 * array into ItemServices. onPostExecute uses the status in code to either bind the list or show a
 * toast, then closes the busy dialog.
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

import com.lanvaria.CellItems.Reservar.CellItemsServices;
import com.lanvaria.Functionality.Functions;
import com.lanvaria.Items.ItemServices;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetServices extends AsyncTask<String, String, ArrayList<ItemServices>> {
    private Activity activity;
    /**
     * Held by the caller. On each 200 reply, onPostExecute replaces its adapter and layout
     * manager.
     */
    private RecyclerView RVServices;
    private FragmentManager fm;
    /**
     * Stays 0 if no status is read, so a failed request shows the server error.
     */
    private int code;
    private Dialog dialogReload = null;

    public GetServices(Activity activityGetServices, FragmentManager fmGetServices, RecyclerView RVServicesGetServices) {
        this.activity = activityGetServices;
        this.fm = fmGetServices;
        this.RVServices = RVServicesGetServices;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        //SE MUESTRA COMO OCUPADO
        dialogReload = new Dialog(activity, R.style.CustomDialogTheme);
        dialogReload.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogReload.setCancelable(false);
        dialogReload.setContentView(R.layout.dialog_reload);
        dialogReload.show();
    }

    @Override
    protected ArrayList<ItemServices> doInBackground(String... strings) {
        Context context = activity.getApplicationContext();
        PreferencesSession preferencesSession = new PreferencesSession(context);
        PreferencesEstablishment preferencesEstablishment = new PreferencesEstablishment(context);

        ArrayList<ItemServices> items = new ArrayList<>();
        String idEst = preferencesEstablishment.getId();
        // Same fixed query parameters as the schedule search, but without a find term, so no text
        // filtering is requested.
        String urlSchedules = FitcoApp.preUrl + "schedules/" + idEst + "/by-establishment?cbp=ALL&orderby=id&typeD=1&status=1";

        URL url = null;
        HttpURLConnection client = null;
        try {
            url = new URL(urlSchedules);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        try {
            client = (HttpURLConnection) url.openConnection();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            client.setRequestMethod("GET");
        } catch (ProtocolException e) {
            e.printStackTrace();
        }
        client.setRequestProperty("Authorization", preferencesSession.getAuthorizationToken());

        try {
            // Statuses of 400 and above make getInputStream throw, which leaves items empty while
            // code holds the status.
            code = client.getResponseCode();
            BufferedReader bfReader = new BufferedReader(new InputStreamReader(client.getInputStream()));
            String jsonData = bfReader.readLine();

            JSONArray jsonArray = new JSONArray(jsonData);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                ItemServices item = new ItemServices();
                item.setId(object.getString("id"));
                item.setName(object.getString("name"));
                String description = object.getString("description");

                // A JSON null description comes back as the text "null" and is blanked.
                if (description.equals("null")){ description = ""; }

                item.setDescription(description);
                items.add(item);
            }
        } catch (IOException | JSONException ex) {
            ex.printStackTrace();
        } finally {
            // Disconnect runs after success and after a caught failure.
            client.disconnect();
        }
        return items;
    }

    @Override
    protected void onPostExecute(ArrayList<ItemServices> items) {
        super.onPostExecute(items);

        if (code == 200) {
            // An empty 200 still installs an adapter below, so the list on screen is replaced with
            // nothing as well as toasted.
            if (items.isEmpty()) {
                Toast.makeText(activity, "No se encontraron servicios", Toast.LENGTH_SHORT).show();
            }
            // A new adapter is created on each run rather than an existing one being updated.
            CellItemsServices cellItemsServices = new CellItemsServices(activity, fm, items);
            RVServices.setAdapter(cellItemsServices);
            RVServices.setHasFixedSize(true);
            RVServices.setLayoutManager(new LinearLayoutManager(activity));
        } else if (code == 400) {
            Toast.makeText(activity, "No se encontraron servicios", Toast.LENGTH_SHORT).show();
        } else if (code == 401) {

            Functions functions = new Functions(activity);
            // A 401 is passed to Functions.redirectToLogin, and then the session toast is shown.
            functions.redirectToLogin();
            Toast.makeText(activity, "La sesión ha expirado", Toast.LENGTH_SHORT).show();

        } else if (code == 500 || code == 0) {
            Toast.makeText(activity, "error de servidor", Toast.LENGTH_SHORT).show();
        }
        //OCULTAR DIALOG
        if (dialogReload.isShowing()) {
            dialogReload.dismiss();
        }
    }
}
