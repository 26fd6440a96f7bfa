/*
 * Deletes the user's photo on the server and, on success, removes it from the locally stored user
 * data. onPreExecute shows a blocking loading dialog on the UI thread. doInBackground sends an
 * authorized PUT carrying the user id and records the HTTP status in the code field. onPostExecute
 * reads that field to choose a toast, a local update or a redirect to login, then closes the
 * dialog. The code field is the only channel between the two threads; the returned ItemLogin is a
 * new, empty object that onPostExecute does not use.
 */
package com.lanvaria.WebServices.Putts;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;
import android.util.Log;
import android.view.Window;
import android.widget.Toast;

import com.lanvaria.Functionality.Functions;
import com.lanvaria.Items.ItemLogin;
import com.lanvaria.R;
import com.lanvaria.SharedPreferences.PreferencesSession;
import com.lanvaria.SharedPreferences.PreferencesUser;
import com.lanvaria.WebServices.FitcoApp;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class PutDeleteUserImage extends AsyncTask<Void, Void, ItemLogin> {

    private Activity activity;

    /**
     * Stays 0 when the request fails before a status is read, which sends onPostExecute to its
     * default error branch.
     */
    private int code;

    private Dialog dialogReload = null;

    private int userId;

    public PutDeleteUserImage(Activity activity, int userId) {
        this.activity = activity;

        this.userId = userId;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        dialogReload = new Dialog(activity, R.style.CustomDialogTheme);
        dialogReload.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Not cancelable, so the back key can't close it; only the dismiss at the end of
        // onPostExecute does.
        dialogReload.setCancelable(false);
        dialogReload.setContentView(R.layout.dialog_reload);
        dialogReload.show();
    }

    @Override
    protected ItemLogin doInBackground(Void... voids) {

        PreferencesSession preferencesSession = new PreferencesSession(activity);

        final ItemLogin userItemLogon = new ItemLogin();

        try {

            URL url = new URL(FitcoApp.deleteUserPhoto(String.valueOf(userId)));
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setDoOutput(true);
            urlConnection.setRequestMethod("PUT");
            urlConnection.setRequestProperty("Content-Type", "application/json");
            // The stored token is sent as the header value unchanged; no scheme prefix is added
            // here.
            urlConnection.setRequestProperty("Authorization", preferencesSession.getAuthorizationToken());

            // For userId 42 the body is {"userId": 42} with line breaks, the same id that is
            // already part of the URL.
            String jsonInputString = "{\n" +
                    "\"userId\": " + userId + "\n" +
                    "}";

            OutputStream os = urlConnection.getOutputStream();
            byte[] input = jsonInputString.getBytes();
            os.write(input, 0, input.length);
            os.flush();

            // Read before getInputStream, because HttpURLConnection throws from getInputStream on
            // 4xx and 5xx statuses; since the status is already kept, 400 and 401 still reach
            // their own branches.
            code = urlConnection.getResponseCode();

            BufferedReader br = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));

        } catch (Exception e) {
            e.printStackTrace();
        }

        return userItemLogon;
    }

    @Override
    protected void onPostExecute(ItemLogin itemLogin) {
        super.onPostExecute(itemLogin);

        switch (code) {
            case 200: {
                Toast.makeText(activity, "Foto fue eliminada", Toast.LENGTH_SHORT).show();
                Log.v("BCG", "PutDeleteUserImage - onPostExecute - Begin");
                PreferencesUser preferencesUser = new PreferencesUser(activity.getApplicationContext());
                preferencesUser.removePhoto();
                Log.v("BCG", "PutDeleteUserImage - onPostExecute - End");
                break;
            }
            case 400: {
                Toast.makeText(activity, "Datos incorrectos", Toast.LENGTH_SHORT).show();
                break;
            }
            case 401: {
                // A 401 means the stored token was not accepted, so the user is sent back to login
                // before the toast is shown.
                new Functions(activity).redirectToLogin();
                Toast.makeText(activity, "La sesión ha expirado", Toast.LENGTH_SHORT).show();
                break;
            }
            default: {
                Toast.makeText(activity, "error de servidor", Toast.LENGTH_SHORT).show();
                break;
            }
        }

        if (dialogReload.isShowing()) {
            dialogReload.dismiss();
        }
    }

}
