/*
 * Obtains an access token from the server using client credentials and saves it for later use.
 * onPreExecute shows a blocking loading dialog. doInBackground posts clientId, clientSecret and
 * audience; on HTTP 200 it parses access_token and token_type from the response and hands them to
 * PreferencesSession. The status is also kept in code for onPostExecute, which shows a message for
 * some error codes and always closes the dialog.
 */
package com.lanvaria.WebServices.Setters;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;
import android.view.Window;
import android.widget.Toast;

import com.lanvaria.Functionality.Functions;
import com.lanvaria.Items.ItemToken;
import com.lanvaria.R;
import com.lanvaria.SharedPreferences.PreferencesSession;
import com.lanvaria.WebServices.FitcoApp;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SetAccesToken extends AsyncTask<Void, Void, ArrayList<ItemToken>> {

    private Activity activity;
    private String clientId;
    private String clientSecret;
    private String audience;

    /**
     * Stays 0 unless a status was read; onPostExecute treats 0 the same as 500.
     */
    private int code;

    private Dialog dialogReload = null;

    private ArrayList<ItemToken> listdata = new ArrayList<>();

    public SetAccesToken(Activity activity, String clientId, String clientSecret, String audience) {
        this.activity = activity;
        this.clientId = clientId;
        this.clientSecret = clientSecret;
        this.audience = audience;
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
    protected ArrayList<ItemToken> doInBackground(Void... voids) {

        try {

            URL url = new URL(FitcoApp.preUrl + "auth/client");
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setDoOutput(true);
            urlConnection.setRequestMethod("POST");
            // No Authorization header is set, since this request is the one that obtains the
            // token.
            urlConnection.setRequestProperty("Content-Type", "application/json");


            String jsonInputString = "{\"clientId\":\"" + clientId + "\"," +
                    "\"clientSecret\": \"" + clientSecret + "\"," +
                    "\"audience\": \"" + audience + "\"\r\n" +
                    "}";

            OutputStream os = urlConnection.getOutputStream();
            byte[] input = jsonInputString.getBytes();
            os.write(input, 0, input.length);
            os.flush();

            // status and code hold the same value: status drives the parsing below, and code
            // drives the UI reaction in onPostExecute.
            int status = urlConnection.getResponseCode();

            code = urlConnection.getResponseCode();


            // For 4xx and 5xx, getInputStream throws an IOException that the catch absorbs, after
            // code has already been set.
            BufferedReader in = new BufferedReader(
                    new InputStreamReader(
                            urlConnection.getInputStream()));


            if (status == HttpURLConnection.HTTP_OK) {

                // Only the first line of the body is read, so the JSON must arrive on one line. If
                // that line is malformed, JSONException leaves the token unsaved while code is
                // still 200, so no message appears.
                String newRead = in.readLine();
                JSONObject json = new JSONObject(newRead);
                ItemToken itemToken = new ItemToken();
                itemToken.setToken(json.getString("access_token"));
                itemToken.setTokenType(json.getString("token_type"));


                // The instance isn't kept; it is built for the constructor's effect of saving the
                // token and its type, and this runs on the background thread.
                new PreferencesSession(activity.getApplicationContext(), itemToken.getToken(), itemToken.getTokenType());
            }

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return listdata;
    }

    @Override
    protected void onPostExecute(ArrayList<ItemToken> itemTokens) {
        super.onPostExecute(itemTokens);
        // Codes other than 200, 400, 401, 500 and 0 (no status read, e.g. no connection) show no
        // message. Every code still closes the dialog below.
        switch (code) {
            case 200: {
                break;
            }
            case 400: {
                Toast.makeText(activity, "Datos incorrectos. Volver a intentar ", Toast.LENGTH_SHORT).show();
                break;
            }
            case 401: {
                new Functions(activity).redirectToLogin();
                Toast.makeText(activity, "La sesión ha expirado", Toast.LENGTH_SHORT).show();
                break;
            }
            case 0:
            case 500: {
                Toast.makeText(activity, "error de servidor", Toast.LENGTH_SHORT).show();
                break;
            }
        }

        if (dialogReload.isShowing()) {
            dialogReload.dismiss();
        }
    }
}
