/*
 * Requests a signed URL for an online lesson source and, when it arrives, starts the reservation
 * task with that URL. onPreExecute shows a reload dialog, doInBackground posts the source and
 * saves the status and signedUrl in fields, and onPostExecute acts on the status and then closes
 * the dialog if it is still showing.
 */
package com.lanvaria.WebServices.Setters;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.view.Window;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import com.lanvaria.Functionality.Functions;
import com.lanvaria.Layouts.Activitys.ActivityLogin;
import com.lanvaria.R;
import com.lanvaria.SharedPreferences.PreferencesSession;
import com.lanvaria.SharedPreferences.PreferencesUser;
import com.lanvaria.WebServices.FitcoApp;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class SetVideoSignedUrl extends AsyncTask<String, String, JSONObject> {

    private Activity activity;
    private String source, videoId;
    private FragmentManager fm;
    private Dialog dialogReload = null;
    /**
     * code starts at 200 but is always replaced by the response status or set to 400 on an
     * exception; fitcoUpload is passed unchanged to the reservation task.
     */
    private int code = 200, fitcoUpload;
    /**
     * Filled only on a 200 response; onPostExecute hands it to the reservation task.
     */
    String signedUrl = "";

    public SetVideoSignedUrl(Activity activity, String source, String videoId, int fitcoUpload) {
        this.activity = activity;
        this.source = source;
        this.videoId = videoId;
        this.fitcoUpload = fitcoUpload;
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
    protected JSONObject doInBackground(String... strings) {
        Context context = activity.getApplicationContext();
        PreferencesSession preferencesSession = new PreferencesSession(context);
        PreferencesUser preferencesUser = new PreferencesUser(context);

        JSONObject json = null;

        HttpURLConnection urlConnection = null;
        try {
            URL url = new URL(FitcoApp.preUrl + "live/online-lessons/get-url");
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setDoOutput(true);

            urlConnection.setRequestMethod("POST");
            urlConnection.setRequestProperty("Authorization", preferencesSession.getAuthorizationToken());
            urlConnection.setRequestProperty("Content-Type", "application/json");
            // The source is inserted between quotes without escaping, so it must not contain
            // double quotes or backslashes.
            String jsonString = "{ \"source\" :  \"" +  this.source  + "\"}";

            OutputStream os = urlConnection.getOutputStream();
            os.write(jsonString.getBytes());
            os.flush();
            code = urlConnection.getResponseCode();

            Log.d("JSON", jsonString);
            Log.d("code", String.valueOf(code));

            BufferedReader reader;
            String line;

            // A 200 body is read from the input stream and a 400 body from the error stream; both
            // must be a one-line JSON object. Any other status leaves json null and code at that
            // status.
            if (code == 200) {
                reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                line = reader.readLine();
                json = new JSONObject(line);
                // A missing signedUrl key throws, which the catch turns into status 400.
                this.signedUrl = json.get("signedUrl").toString();
            } else if (code == 400) {
                reader = new BufferedReader(new InputStreamReader(urlConnection.getErrorStream()));
                line = reader.readLine();
                json = new JSONObject(line);
                this.code = 400;
            }

        } catch (Exception e) {
            // Every exception, including a failed connection or an unparsable body, is treated as
            // 400.
            this.code = 400;
        } finally {
            // Runs on every path, releasing the connection after the body has been read.
            if (urlConnection != null) urlConnection.disconnect();
        }

        return json;
    }

    @Override
    protected void onPostExecute(JSONObject result) {
        super.onPostExecute(result);

        // Statuses other than 200, 400, 401 and 500 match no case and only close the reload dialog
        // below.
        switch (this.code) {
            case 200:
                Toast.makeText(activity, "Cargando", Toast.LENGTH_SHORT).show();
                // The reservation task gets this task's video id, the signed URL, the fixed value
                // 3 and the fitcoUpload value; the reload dialog is closed after the switch.
                new SetReservationLiveOnlineLesson(activity, this.videoId, this.signedUrl,  3, this.fitcoUpload).execute();
                break;
            case 400:
                dialogReload.dismiss();
                Toast.makeText(activity, "Ocurrió un problema durante la operación", Toast.LENGTH_SHORT).show();
                break;
            case 401:
                Functions functions = new Functions(this.activity);
                functions.clearData();
                Intent intent = new Intent(activity, ActivityLogin.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|
                        Intent.FLAG_ACTIVITY_CLEAR_TASK|
                        Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(intent);
                activity.finish();
                Toast.makeText(activity, "La sesión ha expirado", Toast.LENGTH_SHORT).show();
                break;
            case 500:
                Toast.makeText(activity, "error de servidor", Toast.LENGTH_SHORT).show();
                break;
        }

        // After a 400 the dialog was already closed above, so isShowing is false and it is not
        // dismissed twice.
        if (this.dialogReload.isShowing())
            this.dialogReload.dismiss();
    }




}
