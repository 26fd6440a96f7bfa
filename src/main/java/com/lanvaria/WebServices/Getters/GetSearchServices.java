/*
 * Searches the establishment's schedules by free text and lists each result's name and description
 * in a full-screen dialog. onPreExecute shows a non-cancelable busy dialog. doInBackground builds
 * the search URL from the stored establishment id and the constructor's text, sends an authorized
 * GET and maps the JSON array into ItemServices. onPostExecute reads the status left in code and
 * either opens the results through showDialogSearchServices or shows a toast, then closes the busy
 * dialog.
 */
package com.lanvaria.WebServices.Getters;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvaria.CellItems.Reservar.CellItemsServices;
import com.lanvaria.Functionality.Functions;
import com.lanvaria.Items.ItemServices;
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
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetSearchServices extends AsyncTask<String, String, ArrayList<ItemServices>> {
    private Activity activity;
    private FragmentManager fm;
    /**
     * Written by doInBackground and read in onPostExecute; AsyncTask runs them in that order and
     * makes the write visible to the UI thread.
     */
    private int code;
    private Dialog dialogReload = null;
    /**
     * Raw user text; it is percent-encoded when it is placed in the query.
     */
    private String searchedText;

    public GetSearchServices(Activity activityGetSearchServices, FragmentManager fmGetSearchServices, String searchedText) {
        this.activity = activityGetSearchServices;
        this.fm = fmGetSearchServices;
        this.searchedText = searchedText;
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
        // Uri.encode escapes the text so that spaces, & or = in the search do not break the query;
        // for example, "yoga & box" becomes "yoga%20%26%20box". The remaining parameters are fixed
        // filters.
        String urlSchedules = FitcoApp.preUrl + "schedules/search/" + idEst + "/by-establishment/?find="+Uri.encode(searchedText)+"&cbp=ALL&orderby=id&typeD=1&status=1";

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
            // Statuses of 400 and above make getInputStream throw, so items stays empty while code
            // keeps the status for onPostExecute.
            code = client.getResponseCode();
            BufferedReader bfReader = new BufferedReader(new InputStreamReader(client.getInputStream()));
            // The array must be on the first line of the body; any later lines are ignored.
            String jsonData = bfReader.readLine();

            JSONArray jsonArray = new JSONArray(jsonData);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                ItemServices item = new ItemServices();
                item.setId(object.getString("id"));
                item.setName(object.getString("name"));
                String description = object.getString("description");

                // A JSON null description arrives as the text "null" and is blanked.
                if (description.equals("null")){ description = ""; }

                item.setDescription(description);
                items.add(item);
            }
        } catch (IOException | JSONException ex) {
            // Items mapped before a failure stay in the returned list.
            ex.printStackTrace();
        }
        return items;
    }

    @Override
    protected void onPostExecute(ArrayList<ItemServices> items) {
        super.onPostExecute(items);

        // If no status was read, code stays 0 and the server error is shown. Statuses outside
        // 0, 200, 400, 401 and 500 show nothing.
        if (code == 200) {
            // An empty 200 reply and a 400 show the same toast.
            if (items.isEmpty()) {
                Toast.makeText(activity, "No se encontraron resultados", Toast.LENGTH_SHORT).show();
            } else {
                showDialogSearchServices(items);
            }
        } else if (code == 400) {
            Toast.makeText(activity, "No se encontraron resultados", Toast.LENGTH_SHORT).show();
        } else if (code == 401) {

            Functions functions = new Functions(activity);
            functions.clearData();

            Intent intent = new Intent(activity, ActivityLogin.class);
            // After stored data is cleared, login becomes the root of a new task and this activity
            // finishes.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.startActivity(intent);
            activity.finish();
            Toast.makeText(activity, "La sesión ha expirado", Toast.LENGTH_SHORT).show();

        } else if (code == 500 || code == 0) {
            Toast.makeText(activity, "error de servidor", Toast.LENGTH_SHORT).show();
        }
        //OCULTAR DIALOG
        if (dialogReload.isShowing()) {
            dialogReload.dismiss();
        }
    }

    /**
     * Builds a separate full-screen results dialog; the FragmentManager from the constructor is
     * passed to the adapter.
     */
    private void showDialogSearchServices(ArrayList<ItemServices> items) {
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.dialog_search_services);
        Objects.requireNonNull(dialog.getWindow()).setLayout(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawableResource(R.color.colorWhite);

        Button btnClose = dialog.findViewById(R.id.btnCloseSearchServicesDialog);
        // The adapter wraps the same list that doInBackground returned.
        CellItemsServices cellItemsSearchServices = new CellItemsServices(activity,fm, items);
        RecyclerView RVSearchServices = dialog.findViewById(R.id.RVSearchServices);
        RVSearchServices.setAdapter(cellItemsSearchServices);
        RVSearchServices.setHasFixedSize(true);
        RVSearchServices.setLayoutManager(new LinearLayoutManager(activity));

        // The close button only dismisses this results dialog; the busy dialog is already handled
        // in onPostExecute.
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }
}
