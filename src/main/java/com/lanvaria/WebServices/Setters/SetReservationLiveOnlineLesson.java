/*
 * Reserves one lesson for the signed-in member on the server, then reacts in the UI to the HTTP
 * status of the reply. onPreExecute puts up a blocking progress dialog. doInBackground builds the
 * endpoint from the lesson id and type, posts the establishment and user ids as JSON with the
 * stored authorization token, and parses the first line of the reply. onPostExecute dismisses the
 * dialog and branches on the status kept in the code field: a 200 opens the video player or shows
 * a success dialog, a 400 turns the server's "title" key into a message, a 401 sends the user to
 * login, and any other status shows a toast.
 */
package com.lanvaria.WebServices.Setters;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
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
import com.lanvaria.Layouts.Activitys.PlayVideoActivity;
import com.lanvaria.R;
import com.lanvaria.SharedPreferences.PreferencesEstablishment;
import com.lanvaria.SharedPreferences.PreferencesSession;
import com.lanvaria.SharedPreferences.PreferencesUser;
import com.lanvaria.WebServices.FitcoApp;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The result type is the parsed reply body, which is null whenever the request, the read or the
 * parse throws.
 */
public class SetReservationLiveOnlineLesson extends AsyncTask<Void, Void, JSONObject>
{
    /**
     * Used for the dialogs, for starting the player and for the application context behind the
     * preferences, so it must still be showing when onPostExecute runs.
     */
    private Activity activity;
    /**
     * Created in onPreExecute and dismissed in onPostExecute, so it is only non-null once the task
     * has been executed.
     */
    private Dialog dialogReload = null;
    private String idLesson;
    /**
     * Read only when a recorded video lesson comes back with 200; it is then handed to the player
     * as the URL_VIDEO extra.
     */
    private String urlVideo;
    /**
     * typeLesson picks both the endpoint suffix and what a 200 does; any value other than 2 or 3
     * posts to the bare lesson path and a 200 then shows nothing. fitcoUpload is only forwarded to
     * the player.
     */
    private int typeLesson, fitcoUpload;
    /**
     * Stays 0 until a response status is read. If the request throws before that, onPostExecute
     * shows the server error.
     */
    private int code;
    /**
     * Only stores the arguments; no work happens until the task is executed, and as an AsyncTask
     * it can be executed only once.
     */
    public SetReservationLiveOnlineLesson(Activity activity, String idLesson, String urlVideo, int typeLesson, int fitcoUpload) {
        super();
        this.activity = activity;
        this.idLesson = idLesson;
        this.urlVideo = urlVideo;
        this.typeLesson = typeLesson;
        this.fitcoUpload = fitcoUpload;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Not cancelable, so the user cannot close the progress dialog while the request is in
        // flight; onPostExecute is what removes it.
        dialogReload = new Dialog(activity, R.style.CustomDialogTheme);
        dialogReload.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogReload.setCancelable(false);
        dialogReload.setContentView(R.layout.dialog_reload);
        dialogReload.show();
    }

    @Override
    protected JSONObject doInBackground(Void... voids)
    {
        // Stays null if any step below throws, and onPostExecute then has only the code field to
        // go on.
        JSONObject json = null;
        try
        {
            // 3 = recorded video lesson, 2 = live lesson
            String strURL = FitcoApp.preUrl + "lessons/" + idLesson;
            if (typeLesson == 3)
                strURL += "/membership-video";
            else if (typeLesson == 2)
                strURL += "/membership-live-lesson";
            URL url = new URL(strURL);
            Log.d("url", String.valueOf(url));

            Context context = activity.getApplicationContext();
            final PreferencesSession preferencesSession = new PreferencesSession(context);
            PreferencesEstablishment establishment = new PreferencesEstablishment(context);
            PreferencesUser preferencesUser = new PreferencesUser(context);


            final HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            // Output must be enabled before getOutputStream, or writing the request body fails.
            urlConnection.setDoOutput(true);
            urlConnection.setRequestMethod("POST");
            urlConnection.setRequestProperty("Authorization", preferencesSession.getAuthorizationToken());
            urlConnection.setRequestProperty("Content-Type", "application/json");
            String userId = preferencesUser.getId();

            // establishmentId is quoted as a string but userId is inserted unquoted; with ids "7"
            // and 42 the body reads {   "establishmentId":"7","userId": 42 followed by a CRLF and
            // the closing brace.
            String jsonInputString =  "{" +
                    "   \"establishmentId\":\"" + establishment.getId() + "\"," +
                    "\"userId\": " + userId +
                    "\r\n}";
            OutputStream outputStream = urlConnection.getOutputStream();
            // Encoded with the platform default charset.
            outputStream.write(jsonInputString.getBytes());
            outputStream.flush();

            InputStreamReader streamReader = null;
            // Blocks until the server answers; the status is kept in the field because
            // onPostExecute branches on it rather than on the body.
            code = urlConnection.getResponseCode();
            Log.d("JSON", jsonInputString);
            // Only 200 and 400 bodies are read; for any other status streamReader stays null,
            // building the BufferedReader throws, and json stays null, which is harmless because
            // those branches never read the body.
            if (code == HttpURLConnection.HTTP_OK)
                streamReader = new InputStreamReader(urlConnection.getInputStream());
            else if (code == HttpURLConnection.HTTP_BAD_REQUEST)
                streamReader = new InputStreamReader(urlConnection.getErrorStream());
            BufferedReader bufferedReader = new BufferedReader(streamReader);
            // Only the first line is parsed; an empty body makes readLine return null and the
            // parse then throws into the catch below.
            String jsonString = bufferedReader.readLine();
            json = new JSONObject(jsonString);
        } catch (Exception e){
            e.printStackTrace();
        }
        return json;
    }

    @Override
    protected void onPostExecute(JSONObject jsonObject) {
        super.onPostExecute(jsonObject);
        // Dismissed before any branch so the progress dialog never stays up, whatever the outcome.
        dialogReload.dismiss();
        String title = "",infoMessage = "", infoExtra, errorKey = "";
        // Default icon for every error dialog; only the "already registered" cases replace it.
        int imgIcon = R.mipmap.iconsad;
        // A request that threw before a status was read leaves code at 0, which lands in the
        // default branch.
        switch (code){
            case HttpURLConnection.HTTP_OK:
                if (typeLesson == 3) {
                    // The fifth constructor argument is turned into its decimal string before
                    // being attached to the player intent.
                    Intent intentPlayVideo = new Intent(activity, PlayVideoActivity.class);
                    intentPlayVideo.putExtra("URL_VIDEO", urlVideo);
                    intentPlayVideo.putExtra("", String.valueOf(fitcoUpload));
                    activity.startActivity(intentPlayVideo);
                }else if(typeLesson == 2){
                    title = "¡HURRA!";
                    infoMessage = "Tu reserva se realizó satisfactoriamente";
                    showDialogHurra(title, infoMessage);
                }

                break;
            case HttpURLConnection.HTTP_BAD_REQUEST:
                title = "¡Lo sentimos!";
                infoMessage = "Ocurrió un problema durante la operación";
                imgIcon = R.mipmap.iconsad;

                // getString throws JSONException when a key is absent; the catch then leaves
                // whatever title and message were set last.
                try {
                    // If the body or its "title" is missing, errorKey stays empty and the
                    // generic title and message above are shown.
                    errorKey = jsonObject != null ? jsonObject.getString("title") : "";
                    switch (errorKey){
                        case "BLOCK_RESERVE":
                            infoExtra = jsonObject.getString("blockTime");
                            String infoBlockType = "minutos";
                            // "0" gives days, "1" gives hours and any other value keeps minutes;
                            // blockTime "2" with blockType "1" produces a message with "2 horas".
                            switch (jsonObject.getString("blockType")) {
                                case "0":
                                    infoBlockType = "días";
                                    break;
                                case "1":
                                    infoBlockType = "horas";
                                    break;
                            }
                            infoMessage = String.format("No se pudo realizar tu reserva ya que cuentas con un límite de reserva de %1$s %2$s antes de empezar la clase", infoExtra, infoBlockType);
                            break;
                        case "RESERVES.DONT_HAVE_DISCIPLINE":
                            infoMessage = "Lo sentimos no se pudo realizar la reserva, no cuentas con la disciplina que deseas reservar";
                            break;
                        case "RESERVES.ERROR_LOGIN_ONSITE_LIMIT_REACHED":
                            infoMessage = "Se ha alcanzado el límite de reservas para su membresía adquirida bajo la modalidad de pago presencial";
                            break;
                        case "RESERVES.LIMIT_DISCIPLINE":
                            infoMessage = "Lo sentimos no se pudo realizar la reserva, llegaste al límite de la disciplina que deseas reservar";
                            break;
                        case "NO_AVAILABLE_MEMBERSHIP":
                            infoMessage = "No cuentas con alguna membresía activa para esta disciplina";
                            break;
                        case "RESERVES.INFREEZE":
                            infoMessage = "Su membresía se encuentra en congelamiento";
                            break;
                        case "WAITING.LIST.ADDED":
                            // get().toString() accepts the position as a number or a string; if it
                            // is missing the call throws, and because errorKey already holds this
                            // key, no dialog is shown at all.
                            showDialogHurra("¡Hurra!", "Has sido añadido a la lista de espera en la posición:\r\n\r\nN° " + jsonObject.get("position").toString());
                            break;
                        case "WAITING.LIST.ALREADY":
                            title = "¡Recuerda!";
                            infoMessage = "Ya te encuentras registrado en lista de espera";
                            imgIcon = R.mipmap.icon_denied;
                            break;
                        case "WAITING.LIST.FULL":
                            infoMessage = "La lista de espera se encuentra llena";
                            break;
                        case "LESSON.ALREADY_REGISTERED":
                            title = "¡Recuerda!";
                            infoMessage = "Ya te encuentras registrado en la clase";
                            imgIcon = R.mipmap.icon_denied;
                            break;
                        case "LESSONS.LIST.FULL":
                            infoMessage = "La clase live ya está llena";
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // the waiting-list case already showed its own dialog
                if (!errorKey.equals("WAITING.LIST.ADDED"))
                    showDialogBadRequest(title, infoMessage, imgIcon);

                break;
            case HttpURLConnection.HTTP_UNAUTHORIZED:
                // The toast is shown on the current activity after the redirect to login has been
                // requested.
                Functions functions = new Functions(activity);
                functions.redirectToLogin();
                Toast.makeText(activity, "La sesión ha expirado", Toast.LENGTH_SHORT).show();
                break;

            // Covers code 0 from a failed request as well as statuses such as 500.
            default:
                Toast.makeText(activity, "error de servidor", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * Shows a full-screen, transparent-backed dialog with a bold title, a regular-weight message
     * and a close label that dismisses it; it returns at once and the dialog lives until closed.
     */
    private void showDialogHurra(String title, String infoMessage) {
        final Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.dialog_hurra);
        // requireNonNull throws if the dialog has no window; MATCH_PARENT with a transparent
        // background leaves the layout to draw the visible card.
        Objects.requireNonNull(dialog.getWindow()).setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The fonts are loaded from assets again on every call.
        Typeface fontRegular = Typeface.createFromAsset(activity.getAssets(), "fonts/OpenSans/OpenSans-Regular.ttf");
        Typeface fontBold = Typeface.createFromAsset(activity.getAssets(), "fonts/OpenSans/OpenSans-Bold.ttf");


        TextView textViewTitle = dialog.findViewById(R.id.textViewTitleHurra);
        textViewTitle.setTypeface(fontBold);
        textViewTitle.setText(title);

        TextView textViewInfoDialog = dialog.findViewById(R.id.textViewInfoDialogRequest);
        textViewInfoDialog.setTypeface(fontRegular);
        textViewInfoDialog.setText(infoMessage);
        TextView textViewClose = dialog.findViewById(R.id.textViewCloseDialogRequest);
        textViewClose.setTypeface(fontBold);
        textViewClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
    /**
     * Works like showDialogHurra but uses the error layout and its own view ids, and also sets the
     * icon, which must be a drawable resource id such as the ones chosen in onPostExecute.
     */
    private void showDialogBadRequest(String title, String infoMessage, int imgIcon) {
        final Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.dialog_bad_request);
        Objects.requireNonNull(dialog.getWindow()).setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Same per-call font loading as in showDialogHurra.
        Typeface fontRegular = Typeface.createFromAsset(activity.getAssets(), "fonts/OpenSans/OpenSans-Regular.ttf");
        Typeface fontBold = Typeface.createFromAsset(activity.getAssets(), "fonts/OpenSans/OpenSans-Bold.ttf");

        ImageView imageViewIcon = dialog.findViewById(R.id.imgIcon);
        imageViewIcon.setImageResource(imgIcon);

        TextView textViewTitle = dialog.findViewById(R.id.textViewTitleBad);
        textViewTitle.setTypeface(fontBold);
        textViewTitle.setText(title);

        TextView textViewInfoDialog = dialog.findViewById(R.id.textViewInfoDialogRequestBad);
        textViewInfoDialog.setTypeface(fontRegular);
        textViewInfoDialog.setText(infoMessage);
        TextView textViewClose = dialog.findViewById(R.id.textViewCloseDialogRequestBad);
        textViewClose.setTypeface(fontBold);
        textViewClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
