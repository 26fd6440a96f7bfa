/*
 * Fetches the meeting details of one live lesson on a background thread and, when the server
 * answers 200, passes the returned token, meeting number and password to the Zoom SDK helper.
 * onPreExecute shows a toast and a loading dialog that the user cannot cancel. doInBackground runs
 * an authorized GET and records the HTTP status in code, and onPostExecute picks its reaction from
 * that status. The code field is the only state shared between the background step and the UI
 * step. A 400 answer becomes a readable message in a full-screen dialog, a 401 sends the user back
 * to login, and anything else shows a server error toast.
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
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvaria.Functionality.Functions;
import com.lanvaria.R;
import com.lanvaria.SharedPreferences.PreferencesSession;
import com.lanvaria.WebServices.FitcoApp;
import com.lanvaria.ZoomSDK.InitSDKMeetingHelper;
import com.lanvaria.ZoomSDK.ZoomMeetingParams;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class GetReservesZoomParams extends AsyncTask<String,String, JSONObject> {

    /**
     * Used for toasts, dialogs, assets, the application context and the login redirect, so it must
     * still be usable when onPostExecute runs.
     */
    private Activity activity;

    private String idLiveLesson;

    /**
     * Created in onPreExecute and dismissed at the end of onPostExecute, whatever the status.
     */
    private Dialog dialogReload = null;

    //Conexion
    private int code = 200;

    public GetReservesZoomParams(Activity activity, String idLiveLesson) {
        this.activity = activity;
        this.idLiveLesson = idLiveLesson;
   }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();


        Toast.makeText(
                activity,
                "Obteniendo información de la reunión",
                Toast.LENGTH_SHORT
        ).show();
        // The user cannot dismiss the dialog; it only closes after onPostExecute finishes its
        // switch.
        dialogReload = new Dialog(activity, R.style.CustomDialogTheme);
        dialogReload.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogReload.setCancelable(false);
        dialogReload.setContentView(R.layout.dialog_reload);
        dialogReload.show();
    }

    @Override
    protected JSONObject doInBackground(String... strings) {

        JSONObject json = null;

        try {

            String json_url = FitcoApp.detailMeetingLiveLesson(idLiveLesson);

            URL url = new URL(json_url);


            Log.d("url",json_url);

            Context context = activity.getApplicationContext();
            PreferencesSession ps = new PreferencesSession(context);

            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("GET");
            // The session token from preferences is sent as the Authorization header exactly as it
            // is stored.
            urlConnection.setRequestProperty("Authorization",ps.getAuthorizationToken());
            // Reading the status sends the request, and the value stays in the field for
            // onPostExecute even if reading the body fails later.
            code = urlConnection.getResponseCode();

            // Only 200 and 400 get a reader: the success stream for 200, and for 400 the error
            // stream, whose body carries the msg key. For any other status isr stays null,
            // building the BufferedReader throws, and the catch keeps that status, so a 401, for
            // example, still reaches the login redirect.
            InputStreamReader isr = null;
            if (code == 200) {
                isr = new InputStreamReader(urlConnection.getInputStream());
            }else if (code == 400) {
                isr = new InputStreamReader(urlConnection.getErrorStream());
            }

            BufferedReader bufferedReader = new BufferedReader(isr);
            // The whole JSON body must be on the first line. A body split across lines fails to
            // parse and, for 200 or 400, turns into status 0.
            json = new JSONObject(bufferedReader.readLine());


        } catch (Exception e) {
            e.printStackTrace();
            // No status was read, or a 200/400 body is not JSON: the server error is shown.
            if (code == 200 || code == 400) code = 0;
        }
        // Null unless parsing succeeded. Because the catch moves 200 and 400 to 0, onPostExecute
        // reads the object only in branches where it is non-null.
        return json;

    }

    @Override
    protected void onPostExecute(JSONObject jsonObject) {
        super.onPostExecute(jsonObject);

        // Example: a 400 with msg "NO_APP_CREDENTIALS" shows the text saying the center has no
        // access credentials configured, and a 400 with any other msg keeps the generic text.
        switch (code) {
            case 200:

                Toast.makeText(
                        activity,
                        "Iniciando Zoom",
                        Toast.LENGTH_SHORT
                ).show();

                try {
                    ZoomMeetingParams params = new ZoomMeetingParams();

                    // A missing key throws JSONException, which skips the SDK start and shows a
                    // failure toast instead.
                    params.setJWTToken(jsonObject.getString("jwtToken"));
                    params.setMeetingNumber(jsonObject.getString("meetNumber"));
                    params.setMeetingPassword(jsonObject.getString("meetPassword"));

                    InitSDKMeetingHelper.getInstance().initSDK(activity , params);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(
                            activity,
                            "Ocurrió un problema para iniciar Zoom",
                            Toast.LENGTH_SHORT
                    ).show();
                }

                break;

            case 400:
                String textBad = "Ocurrió un problema durante la operación";

                try {
                    // A missing msg key leaves textBad at its generic default, since the exception
                    // is only logged.
                    switch (jsonObject.getString("msg")) {

                        case "LIVE_LESSON.NOT_FOUND":
                            textBad = "La clase no fue encontrada";
                            break;

                        case "NO_APP_CREDENTIALS":
                            textBad = "El centro no tiene configurado credenciales de acceso";
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                showDialogBadRequest("¡Lo sentimos!", textBad, R.mipmap.iconsad);
                break;
            case 401:
                // The redirect runs first, then the toast about the expired session.
                new Functions(activity).redirectToLogin();
                Toast.makeText(
                        activity,
                        "La sesión ha expirado",
                        Toast.LENGTH_SHORT
                ).show();
                break;

            default:
                Toast.makeText(
                        activity,
                        "error de servidor",
                        Toast.LENGTH_SHORT
                ).show();
                break;
        }

        // Runs after every branch, including the login redirect, so the loading dialog is closed
        // once the result has been handled.
        if(dialogReload.isShowing()){
            dialogReload.dismiss();
        }

    }

    //Functionality
    private void showDialogBadRequest(String titleBad, String textBad, int icon){
        // A new dialog is built on each call; it closes through the close label or the default
        // cancel behaviour of Dialog.
        final Dialog dialog = new Dialog(activity);


        dialog.setContentView(R.layout.dialog_bad_request);
        // The dialog fills the whole window, and its transparent background leaves only the
        // layout's own drawing visible.
        Objects.requireNonNull(dialog.getWindow()).setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        //Fuentes
        Typeface openSansRegular = Typeface.createFromAsset(activity.getAssets(), "fonts/OpenSans/OpenSans-Regular.ttf");
        // Both fonts are loaded from the app assets again on every call.
        Typeface openSansBold    = Typeface.createFromAsset(activity.getAssets(), "fonts/OpenSans/OpenSans-Bold.ttf");
        //Componentes
        ImageView imgIcon = dialog.findViewById(R.id.imgIcon);
        //TextView
        TextView textViewTitleBad = dialog.findViewById(R.id.textViewTitleBad);
        // These ids must exist in dialog_bad_request, otherwise findViewById returns null and the
        // setters below throw.
        TextView textViewInfoBad  = dialog.findViewById(R.id.textViewInfoDialogRequestBad);
        TextView textViewClose    = dialog.findViewById(R.id.textViewCloseDialogRequestBad);
        //Icon
        imgIcon.setImageResource(icon);
        //Titulo
        textViewTitleBad.setTypeface(openSansBold);
        textViewTitleBad.setText(titleBad);
        //Informacion
        textViewInfoBad.setTypeface(openSansRegular);
        textViewInfoBad.setText(textBad);
        //**Clic**//
        textViewClose.setTypeface(openSansBold);
        // The close label is the only view wired to an action, and that action just dismisses the
        // dialog.
        textViewClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        //Mostrar
        dialog.show();
    }
}
