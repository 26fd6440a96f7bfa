/*
 * Sends a reservation's rating with a PUT on a background thread, then reports the HTTP result on
 * the main thread. doInBackground builds the URL from FitcoApp.preUrl at run time, authenticates
 * with the token held by PreferencesSession, and writes a one-field JSON body. It keeps only the
 * response status, in code, which onPostExecute maps to a toast or a login redirect. If any step
 * throws, code stays at 0 and falls into the default branch.
 */
package com.lanvaria.WebServices.Putts;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import com.lanvaria.Functionality.Functions;
import com.lanvaria.SharedPreferences.PreferencesSession;
import com.lanvaria.WebServices.FitcoApp;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends the 1-5 star rating of one past reservation through a PUT. The outcome is carried by the
 * code field.
 */
public class PutAddReserveRating extends AsyncTask<Void, Void, Void> {

    private Activity activity;

    /**
     * Holds the HTTP status, or 0 if the request threw before a status was read.
     */
    private int code;

    private String reserveId;

    private int rating;

    private FragmentManager fm;

    public PutAddReserveRating(Activity activity, FragmentManager fm, String reserveId, int rating) {
        this.activity = activity;
        this.fm = fm;
        this.reserveId = reserveId;
        this.rating = rating;
    }

    @Override
    protected Void doInBackground(Void... voids) {

        PreferencesSession preferencesSession = new PreferencesSession(activity.getApplicationContext());

        try {

            // reserveId is appended without encoding, so it must be URL-safe.
            URL url = new URL(FitcoApp.preUrl + "lessons/reserves/" + reserveId + "/rating");
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setDoOutput(true);
            urlConnection.setRequestMethod("PUT");
            urlConnection.setRequestProperty("Content-Type", "application/json");
            urlConnection.setRequestProperty("Authorization", preferencesSession.getAuthorizationToken());

            // rating is an int, so it appears as a bare JSON number; for example, 4 gives
            // {"rating": 4}. Its range is not checked here, and a value the server refuses comes
            // back as 400.
            String jsonInputString = "{\"rating\": " + rating + "}";

            OutputStream os = urlConnection.getOutputStream();
            // On Android the default charset is UTF-8, and this body contains only ASCII
            // characters.
            byte[] input = jsonInputString.getBytes();
            os.write(input, 0, input.length);
            os.flush();

            // Reading the status sends the request and blocks until the reply arrives, so it must
            // come after the body is written and flushed.
            code = urlConnection.getResponseCode();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);

        // Status 0 and every status other than 200, 400 and 401 end in the generic server-error
        // toast.
        switch (code) {
            case 200: {
                Toast.makeText(activity, "¡Gracias por calificar la clase!", Toast.LENGTH_SHORT).show();
                break;
            }
            case 400: {
                Toast.makeText(activity, "Datos incorrectos", Toast.LENGTH_SHORT).show();
                break;
            }
            case 401: {
                // A 401 means the stored token was refused. The user is sent to login first, and
                // the toast is then shown over the next screen.
                new Functions(activity).redirectToLogin();
                Toast.makeText(activity, "La sesión ha expirado", Toast.LENGTH_SHORT).show();
                break;
            }
            default: {
                Toast.makeText(activity, "error de servidor", Toast.LENGTH_SHORT).show();
                break;
            }
        }
    }
}
