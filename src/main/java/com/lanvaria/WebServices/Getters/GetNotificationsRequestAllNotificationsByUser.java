/*
 * Loads the notifications for one establishment on a background thread and lists them in a
 * RecyclerView, under a loading dialog that stays up until the result is handled. onPreExecute
 * opens the dialog. doInBackground sends a GET with the stored authorization token, keeps the HTTP
 * status in the code field and parses the JSON array into items. onPostExecute uses that field to
 * fill the list, show a toast or send the user to login, then closes the dialog.
 */
package com.lanvaria.WebServices.Getters;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.Window;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvaria.CellItems.CellItemsNotifications;
import com.lanvaria.Functionality.Functions;
import com.lanvaria.Items.ItemNotifications;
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

/**
 * The returned list is created first, so it is empty rather than null when the request or parsing
 * fails.
 */
public class GetNotificationsRequestAllNotificationsByUser extends AsyncTask<String, String, ArrayList<ItemNotifications>> {

    private CellItemsNotifications cellItemsNotificaciones;
    Activity activity;
    FragmentManager fm;
    private String userEstablishmentId;
    private RecyclerView notificaciones;
    /**
     * Keeps 0 unless a status is read, so a failed connection shows the server error.
     */
    int code;
    /**
     * Null until onPreExecute runs. onPostExecute calls isShowing on it, so the task has to be run
     * through execute.
     */
    private Dialog dialogReload = null;

    public GetNotificationsRequestAllNotificationsByUser(Activity activity, FragmentManager fm,RecyclerView notificaciones,String userEstablishmentId) {
        this.activity = activity;
        this.fm = fm;
        this.userEstablishmentId = userEstablishmentId;
        this.notificaciones = notificaciones;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // LOADING PROGRESSDIALOG
        dialogReload = new Dialog(activity,R.style.CustomDialogTheme);
        dialogReload.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Not cancelable, so only onPostExecute closes it.
        dialogReload.setCancelable(false);
        dialogReload.setContentView(R.layout.dialog_reload);
        dialogReload.show();

    }

    @Override
    protected ArrayList<ItemNotifications> doInBackground(String... params) {
        ArrayList<ItemNotifications> resultado = new ArrayList<>();
        Context context = activity.getApplicationContext();
        PreferencesSession session = new PreferencesSession(context);
        // For establishment id 7 the request goes to preUrl + establishments/get-notifications/7.
        String apiURL = FitcoApp.preUrl + "establishments/get-notifications/" + userEstablishmentId;
        URL url = null;
        HttpURLConnection urlConnection = null;
        try {
            url = new URL(apiURL);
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
        urlConnection.setRequestProperty("Authorization",session.getAuthorizationToken());
        try {
            // The status is saved before getInputStream, which throws for error responses, so 400
            // and 401 still reach onPostExecute.
            code = urlConnection.getResponseCode();
            BufferedReader streamReader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
            // Just the first body line is parsed, so the JSON array has to arrive on a single
            // line.
            String responseLine = streamReader.readLine();
            JSONArray array = new JSONArray(responseLine);
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObject = array.getJSONObject(i);
                ItemNotifications item = new ItemNotifications();
                item.setNotificationUserId(jsonObject.getString("notificationUserId"));
                item.setTitle(jsonObject.getString("title"));
                item.setText(jsonObject.getString("text"));
                item.setDate(jsonObject.getString("date"));
                item.setTime(jsonObject.getString("time"));
                item.setStatus(jsonObject.getString("statusNtUser"));
                resultado.add(item);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            // A JSON failure keeps code at 200. The items parsed before it are then shown, or the
            // empty-list toast appears if none were.
            e.printStackTrace();
        }
        return resultado;
    }

    @Override
    protected void onPostExecute(ArrayList<ItemNotifications> result) {
        super.onPostExecute(result);
        // Status codes outside 200, 400 and 401, and none read, show the server error.
        switch (code) {
            case 200:
                // An empty list still gets an adapter, which clears the rows from an earlier load.
                if (result.isEmpty()) {
                    Toast.makeText(activity, "No hay notificaciones", Toast.LENGTH_SHORT).show();
                }
                cellItemsNotificaciones = new CellItemsNotifications(activity, fm, result);
                LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
                notificaciones.setLayoutManager(layoutManager);
                notificaciones.setAdapter(cellItemsNotificaciones);
                break;
            case 400:
                Toast.makeText(activity, "No hay notificaciones", Toast.LENGTH_SHORT).show();
                break;
            case 401:
                Functions functions = new Functions(activity);
                functions.clearData();
                Intent intent = new Intent(activity, ActivityLogin.class);
                // NEW_TASK with CLEAR_TASK opens login in a fresh task, so the back key cannot
                // return to this screen. finish closes this activity too.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
                activity.finish();
                Toast.makeText(activity, "La sesión ha expirado", Toast.LENGTH_SHORT).show();
                break;
            case 500:
            default:
                Toast.makeText(activity, "error de servidor", Toast.LENGTH_SHORT).show();
                break;
        }
        // Runs after every branch, including the 401 redirect and finish, so the dialog is closed
        // whatever the status.
        if(dialogReload.isShowing()){
            dialogReload.dismiss();
        }
    }
}
