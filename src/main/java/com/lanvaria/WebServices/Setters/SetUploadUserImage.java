/*
 * Uploads a profile photo for a user and, on success, shows the returned image URL in the
 * activity's profile view and stores it in the user preferences. onPreExecute shows a
 * non-cancelable reload dialog, doInBackground posts the photo and user id and reads the new URL,
 * and onPostExecute branches on the status saved in the code field before closing the dialog.
 */
package com.lanvaria.WebServices.Setters;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import com.lanvaria.Functionality.CircleTransform;
import com.lanvaria.Functionality.Functions;
import com.lanvaria.R;
import com.lanvaria.SharedPreferences.PreferencesSession;
import com.lanvaria.SharedPreferences.PreferencesUser;
import com.lanvaria.WebServices.FitcoApp;
import com.squareup.picasso.Picasso;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class SetUploadUserImage extends AsyncTask<Void, Void, String> {
    private Activity activity;
    private Dialog dialogReload = null;
    /**
     * Written in doInBackground and read in onPostExecute; AsyncTask makes the background write
     * visible on the UI thread. It stays 0 if the request fails before a status arrives, which
     * falls into the default branch.
     */
    private int code;
    private int userId;
    private String photo;

    public SetUploadUserImage(Activity activity, String photo, int userId) {
        this.activity = activity;
        this.photo = photo;
        this.userId = userId;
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
    protected String doInBackground(Void... params) {
        String webservice = FitcoApp.preUrl;
        PreferencesSession preferencesSession = new PreferencesSession(activity);
        String url = webservice + "users/uploadImage";
        // this.photo is the data sent, and photoUrl is the URL returned, empty unless the status is
        // 200.
        String photoUrl = "";

        try {
            URL objUrl = new URL (url);
            HttpURLConnection urlConnection = (HttpURLConnection) objUrl.openConnection();
            urlConnection.setDoOutput(true);

            urlConnection.setRequestMethod("POST");
            urlConnection.setRequestProperty("Content-Type", "application/json");
            urlConnection.setRequestProperty("Authorization", preferencesSession.getAuthorizationToken());

            // The photo text is placed between quotes without escaping, so it must not contain
            // double quotes, backslashes or raw line breaks.
            String jsonString = "{\n" +
                    "\"photo\": \"" + this.photo + "\"," +
                    "\"userId\": " + this.userId + "\n" +
                    "}";
            OutputStream os = urlConnection.getOutputStream();
            os.write(jsonString.getBytes());
            os.flush();
            // The status is saved before the body is read, so when getInputStream throws for an
            // error status the exception is caught and onPostExecute still sees that status.
            code = urlConnection.getResponseCode();

            BufferedReader reader;
            String line;
            reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));

            // Only the first line of the body is parsed, so the server's JSON must arrive on one
            // line with an imgProfile string.
            if (code == 200) {
                line = reader.readLine();
                JSONObject json = new JSONObject(line);
                photoUrl = json.getString("imgProfile");
            }

        }catch (Exception e) {
            e.printStackTrace();
        }

        return photoUrl;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);

        switch (code) {
            case 200:
                ImageView imageViewProfile = (ImageView) this.activity.findViewById(R.id.imageViewProfile);
                // Picasso loads the returned URL, fits it to the view and crops it to a circle;
                // the current activity's layout must contain an imageViewProfile view.
                Picasso.with(activity).load(result).fit().transform(new CircleTransform()).into(imageViewProfile);
                Toast.makeText(activity, "Felicidades foto actualizada", Toast.LENGTH_SHORT).show();

                PreferencesUser preferencesUser = new PreferencesUser(activity);
                preferencesUser.setPhoto(result);
                break;
            case 400:
                Toast.makeText(activity, "Datos incorrectos", Toast.LENGTH_SHORT).show();
                break;
            case 401:
                Functions functions = new Functions(activity);
                functions.redirectToLogin();
                Toast.makeText(activity, "La sesión ha expirado", Toast.LENGTH_SHORT).show();
                break;
            default:
                Toast.makeText(activity, "error de servidor", Toast.LENGTH_SHORT).show();
                break;
        }

        // onPreExecute always creates this dialog, so no null check is needed here.
        if (dialogReload.isShowing())
            dialogReload.dismiss();
    }
}
