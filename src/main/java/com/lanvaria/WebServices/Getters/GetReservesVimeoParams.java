/*
 * Asks the server for a video access token for videoId and, on success, hands the token with
 * videoId and vimeoId to InitSDKVideoHelper, which starts the SDK and loads the video. A
 * non-cancelable loading dialog covers the request; doInBackground stores the HTTP status in code
 * and returns the parsed body, and onPostExecute branches on it. A 400 body is read from the error
 * stream and its msg is turned into a message in a full-screen dialog, 401 redirects to login, and
 * anything else shows a generic toast.
 */
package com.lanvaria.WebServices.Getters;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvaria.Functionality.Functions;
import com.lanvaria.R;
import com.lanvaria.SharedPreferences.PreferencesSession;
import com.lanvaria.VimeoSDK.InitSDKVideoHelper;
import com.lanvaria.WebServices.FitcoApp;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class GetReservesVimeoParams extends AsyncTask <String, String, JSONObject> {

    private Dialog dialogReload = null;
    private Activity activity;
    /**
     * Holds the response status for onPostExecute; the catch resets it to 0 only when it is still
     * 200 or 400.
     */
    private int code = 200;
    private String videoId, vimeoId;

    public GetReservesVimeoParams(Activity a, String videoId, String vimeoId) {
        activity = a;
        this.videoId = videoId;
        this.vimeoId = vimeoId;
    }

    protected void onPreExecute() {
        super.onPreExecute();
        dialogReload = new Dialog(activity, R.style.CustomDialogTheme);
        dialogReload.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogReload.setCancelable(false);
        dialogReload.setContentView(R.layout.dialog_reload);
        dialogReload.show();
    }

    /**
     * Every exception is caught, so a failure returns null and is reported through code.
     */
    protected JSONObject doInBackground(String ... args) {
        JSONObject object = null;
        try {
            final Context context = activity.getApplicationContext();
            final String urlString = FitcoApp.vimeoToken(videoId);
            URL url = new URL(urlString);
            Log.d("url", urlString);
            PreferencesSession preferencesSession = new PreferencesSession(context);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("GET");
            urlConnection.setRequestProperty("Authorization", preferencesSession.getAuthorizationToken());

            InputStreamReader reader = null;
            code = urlConnection.getResponseCode();
            // For any status other than 200 or 400 the reader stays null, so the BufferedReader
            // constructor throws, the catch keeps that status and onPostExecute branches on it
            // with a null result.
            if(code == 200)  {
                reader = new InputStreamReader(urlConnection.getInputStream());
            }
            else if(code == 400)  {
                reader = new InputStreamReader(urlConnection.getErrorStream());
            }
            BufferedReader bufferedReader = new BufferedReader(reader);

            // Only the first line of the body is parsed, so the JSON object must arrive on one
            // line.
            object = new JSONObject(bufferedReader.readLine());
        } catch (Exception ex) {
            ex.printStackTrace();
            // No status was read, or a 200/400 body is not JSON: the server error is shown.
            if (code == 200 || code == 400) code = 0;
        }

        return object;
    }

    protected void onPostExecute(final JSONObject result) {
        super.onPostExecute(result);
        switch (code) {
            case 200:
                try {
                    // The result is non-null here because a failed parse resets code to 0; a
                    // missing token field shows the connection toast instead.
                    String vimeoToken = result.getString("token");

                    InitSDKVideoHelper initSDKVideoHelper = new InitSDKVideoHelper(activity, vimeoToken, videoId, vimeoId);
                    initSDKVideoHelper.initSDKAndGetVideo();
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(activity, "Ocurrió un problema para conectar con Vimeo", Toast.LENGTH_SHORT).show();
                }
                break;
            case 400:
                String msgResponse = "Ocurrió un problema durante la operación";
                try {
                    String msg = result.getString("msg");
                    // Only these two server messages get a specific text; any other msg keeps the
                    // generic one set above.
                    switch (msg) {
                        case "INVALID.REQUEST":
                            msgResponse = "El parámetro enviado es incorrecto";
                            break;
                        case "GLOBAL.ERROR_DB_BODY":
                            msgResponse = "El centro no tiene configurado credenciales de acceso";
                            break;
                    }
                } catch (JSONException e) {
                    // A 400 body without msg still shows the dialog, with the generic message.
                    e.printStackTrace();
                }
                showDialogBadRequest("¡Lo sentimos!", msgResponse, R.mipmap.iconsad);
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

        if(dialogReload.isShowing()) {
            dialogReload.dismiss();
        }
    }

    /**
     * Builds a full-screen dialog with a transparent background, an icon, a bold title, a
     * regular-weight message and a close label that dismisses it; the fonts are loaded from assets
     * each time it is shown.
     */
    private void showDialogBadRequest(String title, String msg, int idIcon) {
        final Dialog dialogRequestBad = new Dialog(activity);
        dialogRequestBad.setContentView(R.layout.dialog_bad_request);
        // Fails fast with a NullPointerException if the dialog has no window, before any size or
        // background is set.
        Objects.requireNonNull(dialogRequestBad.getWindow()).setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialogRequestBad.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        Typeface font = Typeface.createFromAsset(activity.getAssets(), "fonts/OpenSans/OpenSans-Regular.ttf");
        Typeface fontBold = Typeface.createFromAsset(activity.getAssets(), "fonts/OpenSans/OpenSans-Bold.ttf");

        ImageView imgIcon = dialogRequestBad.findViewById(R.id.imgIcon);
        imgIcon.setImageResource(idIcon);

        TextView textViewTitle = dialogRequestBad.findViewById(R.id.textViewTitleBad);
        textViewTitle.setTypeface(fontBold);
        textViewTitle.setText(title);

        TextView info = dialogRequestBad.findViewById(R.id.textViewInfoDialogRequestBad);
        info.setTypeface(font);
        info.setText(msg);

        TextView textView = dialogRequestBad.findViewById(R.id.textViewCloseDialogRequestBad);
        textView.setTypeface(fontBold);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogRequestBad.dismiss();
            }
        });
        dialogRequestBad.show();
    }
}
