/*
 * Registers the current device with the backend for a user and shows a blocking progress dialog
 * while the request runs. onPreExecute opens the dialog on the UI thread. doInBackground builds a
 * JSON body with a device block (Android ID, model, OS release, manufacturer and the given token)
 * and a user block (the given user fields plus the stored establishment id). It POSTs that body to
 * users/{userId}/devices with the stored authorization header. onPostExecute then acts on the HTTP
 * status, which passes from the worker thread to the UI thread through the code field, and closes
 * the dialog.
 */
package com.lanvaria.WebServices.Setters;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.view.Window;

import com.lanvaria.Functionality.Functions;
import com.lanvaria.Layouts.Activitys.ActivityLogin;
import com.lanvaria.R;
import com.lanvaria.SharedPreferences.PreferencesEstablishment;
import com.lanvaria.SharedPreferences.PreferencesSession;
import com.lanvaria.WebServices.FitcoApp;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class SetDeviceUser extends AsyncTask<String, String, JSONObject> {

    final String TAG = "SetDeviceUser-Log";
    private Activity activity;
    /**
     * Starts at 200 and is overwritten only once a response status has been read, so onPostExecute
     * branches on whatever value is left here.
     */
    private int code = 200;
    /**
     * Created in onPreExecute and dismissed in onPostExecute; it is not cancelable, so the user
     * must wait for the request to finish.
     */
    private Dialog dialogReload = null;

    private String lastName, name, email, userId, token;

    public SetDeviceUser(Activity activity, String userId, String name, String lastName, String email, String token) {
        this.activity = activity;
        this.userId = userId;
        this.name = name;
        this.lastName = lastName;
        this.email = email;
        this.token = token;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        dialogReload = new Dialog(this.activity, R.style.CustomDialogTheme);
        dialogReload.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogReload.setCancelable(false);
        dialogReload.setContentView(R.layout.dialog_reload);
        dialogReload.show();
    }

    @Override
    protected JSONObject doInBackground(String... strings) {

        Context ctx = this.activity.getApplicationContext();

        PreferencesSession session = new PreferencesSession(ctx);
        PreferencesEstablishment establishment = new PreferencesEstablishment(ctx);

        // The same Android ID fills both the id and the serial fields of the device block.
        String androidId = Settings.Secure.getString(this.activity.getContentResolver(), Settings.Secure.ANDROID_ID);

        JSONObject jsonObject = new JSONObject();
        try {
            URL url = new URL(FitcoApp.preUrl + "users/" + userId + "/devices");
            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            con.setDoOutput(true);
            con.setRequestMethod("POST");
            con.setRequestProperty("Content-Type", "application/json");
            
            // The header value is sent exactly as stored in the session preferences; no scheme
            // prefix is added here.
            con.setRequestProperty("Authorization", session.getAuthorizationToken());

            // JSONObject.quote escapes each string value and wraps it in quotes, so names or
            // tokens that contain quotes still yield valid JSON.
            String deviceJson = "{\n" +
                    "\t\"id\": " + JSONObject.quote(androidId) + ",\n" +
                    "\t\"model\": " + JSONObject.quote(Build.MODEL) + ",\n" +
                    "\t\"platform\": \"Android\",\n" +
                    "\t\"version\": " + JSONObject.quote(Build.VERSION.RELEASE) + ",\n" +
                    "\t\"manufacturer\": " + JSONObject.quote(Build.MANUFACTURER) + ",\n" +
                    "\t\"serial\": " + JSONObject.quote(androidId) + ",\n" +
                    "\t\"isVirtual\": false,\n" +
                    "\t\"token\": " + JSONObject.quote(token) + "\n" +
                    "}";

            String userJson = "{\n" +
                    "\t\"id\": " + JSONObject.quote(userId) + ",\n" +
                    "\t\"establishmentId\": " + establishment.getId() + ",\n" +
                    "\t\"name\": " + JSONObject.quote(name) + ",\n" +
                    "\t\"lastName\": " + JSONObject.quote(lastName) + ",\n" +
                    "\t\"email\": " + JSONObject.quote(email) + "\n" +
                    "}";

            String jsonString = "{\n" +
                    "\t\"device\": " + deviceJson + ",\n" +
                    "\t\"user\": " + userJson + "\n" +
                    "}";

            OutputStream os = con.getOutputStream();
            // getBytes uses the platform default charset, which is UTF-8 on Android.
            os.write(jsonString.getBytes());

            os.flush();

            // The status is read before getInputStream, which throws an IOException for 4xx and
            // 5xx replies. A 401 is therefore still recorded in code, while jsonObject stays the
            // empty object.
            code = con.getResponseCode();

            BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));
            // Only the first line of the body is parsed, so the response must arrive as
            // single-line JSON; otherwise a JSONException is printed and the empty object is
            // returned.
            jsonObject = new JSONObject(in.readLine());

        } catch (IOException | JSONException ex) {
            ex.printStackTrace();
        }

        return jsonObject;
    }

    @Override
    protected void onPostExecute(JSONObject jsonObject) {
        super.onPostExecute(jsonObject);

        // Any code other than 200, 401, 400 or 500 matches no branch and only closes the dialog.
        if (this.code == 200) {
            Log.d(TAG, "Device registered");
        }
        else if(this.code == 401){
            Functions functions = new Functions(activity);
            // Local data is cleared before the login screen opens. NEW_TASK together with
            // CLEAR_TASK drops the existing back stack, and finish also closes this activity.
            functions.clearData();

            Intent intent = new Intent(activity, ActivityLogin.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.startActivity(intent);
            activity.finish();

            Log.e(TAG,"La sesión ha expirado");
        }
        else if (this.code == 400) {
            Log.e(TAG,"Device couldn't be registered");
        }
        else if(this.code == 500){
            Log.e(TAG,"There was a problem during transaction");
        }
        // Runs after every branch, including the 401 redirect after finish has been requested.
        if (dialogReload.isShowing()) dialogReload.dismiss();
    }

}
