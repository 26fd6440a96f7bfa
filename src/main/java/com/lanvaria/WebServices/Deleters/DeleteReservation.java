/*
 * Deletes one class reservation on the server and reports the outcome in dialogs. onPreExecute
 * shows a blocking loading dialog. doInBackground sends an authorized HTTP DELETE and stores the
 * status in the shared code field. onPostExecute then branches on that code: success, a 400 whose
 * msgApp field picks the message, an expired session that leads to login, or a generic server
 * error. After a success, closing the confirmation either reloads the given reservation list or
 * puts a new FragmentAsistenciasProximas in place.
 */
package com.lanvaria.WebServices.Deleters;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvaria.Functionality.Functions;
import com.lanvaria.Layouts.Fragments.Reservar.FragmentAsistenciasProximas;
import com.lanvaria.R;
import com.lanvaria.SharedPreferences.PreferencesSession;
import com.lanvaria.SharedPreferences.PreferencesUser;
import com.lanvaria.WebServices.FitcoApp;
import com.lanvaria.WebServices.Getters.GetNearbyMyReserves;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class DeleteReservation extends AsyncTask<String, String, JSONObject> {

    /**
     * dialog belongs to the caller and is closed only after a successful delete; dialogReload is
     * the non-cancelable spinner built in onPreExecute and dismissed in every branch of
     * onPostExecute.
     */
    private Dialog dialog, dialogReload;
    private Activity activity;
    private FragmentManager fm;
    /**
     * When this is null, a successful delete replaces the fragment instead of refreshing this
     * list.
     */
    private RecyclerView RVReservs;

    /**
     * position is sent to the server unchanged, as the position query parameter.
     */
    private String lessonRecordId, reserveId, position;
    /**
     * Written by doInBackground and read by onPostExecute; 0 marks a request that threw before or
     * while its body was read.
     */
    private int code = 200;

    public DeleteReservation(Activity activity, FragmentManager fm, String lessonRecordId, String reserveId, RecyclerView RVReservs, Dialog dialog, String position) {
        this.activity = activity;
        this.fm = fm;
        this.lessonRecordId  = lessonRecordId;
        this.reserveId  = reserveId;
        this.RVReservs = RVReservs;
        this.dialog = dialog;
        this.position = position;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // setCancelable(false) stops back presses and outside touches from closing the spinner, so
        // it stays up until onPostExecute closes it.
        dialogReload = new Dialog(activity, R.style.CustomDialogTheme);
        dialogReload.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogReload.setCancelable(false);
        dialogReload.setContentView(R.layout.dialog_reload);
        dialogReload.show();
    }

    @Override
    protected JSONObject doInBackground(String... strings) {

        PreferencesSession preferencesSession = new PreferencesSession(activity.getApplicationContext());

        // For example, lessonRecordId "12", reserveId "34" and position "1" give preUrl +
        // "lessons/12/membership-lesson/34?position=1"; the values are appended without encoding.
        String url = FitcoApp.preUrl + "lessons/" + lessonRecordId + "/membership-lesson/" + reserveId + "?position=" + position;
        JSONObject jsonObject = null;

        HttpURLConnection urlConnection = null;
        try {
            URL urlToRequest = new URL(url);
            urlConnection = (HttpURLConnection) urlToRequest.openConnection();
            urlConnection.setRequestMethod("DELETE");
            // The stored session token is sent as the entire Authorization header value.
            urlConnection.setRequestProperty("Authorization", preferencesSession.getAuthorizationToken());

            // getResponseCode sends the request; any status other than 200 and 400 leaves the body
            // unread and jsonObject null.
            code = urlConnection.getResponseCode();

            InputStreamReader in = null;
            if(code == 200) {
                in = new InputStreamReader(urlConnection.getInputStream());
            }else if(code == 400) {
                in = new InputStreamReader(urlConnection.getErrorStream());
            }

            if(in != null) {
                BufferedReader bufferedReader = new BufferedReader(in);
                // Only the first line of the body is parsed, so a JSON object spread over several
                // lines fails here and lands in the catch.
                jsonObject = new JSONObject(bufferedReader.readLine());
            }

        } catch (IOException | JSONException | NullPointerException e) {
            // An I/O or parse failure, or a missing or empty body, leaves jsonObject null; code 0
            // shows the server error.
            e.printStackTrace();
            code = 0;
        }

        return jsonObject;
    }

    @Override
    protected void onPostExecute(JSONObject jsonObject) {
        super.onPostExecute(jsonObject);

        // Each branch below dismisses dialogReload itself; on success the caller's dialog is
        // closed before the confirmation appears.
        if(code == 200) {

            dialog.dismiss();
            showDialogHurra();
            if (dialogReload.isShowing())
                dialogReload.dismiss();

        }else if(code == 400) {

            String msgBody = "";
            int error = 0;
            try {

                // Throws JSONException when msgApp is absent; the catch then only logs it, so no
                // error dialog appears, though the spinner is still dismissed afterwards.
                msgBody = jsonObject.getString("msgApp");

                String unknownError = "Ha ocurrido un error inesperado. Por favor, intenta nuevamente en unos minutos.";


                // ZonedDateTime and DateTimeFormatter need API 26, so older devices get the
                // generic message without the bracketed timestamp.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // Get the current date and time
                    ZonedDateTime now = ZonedDateTime.now();

                    // Define the desired format
                    DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm:ss Z");

                    // Format the date and time
                    String formattedDate = formatter.format(now);

                    // The suffix holds the local date, 24-hour time and numeric zone offset in the
                    // pattern above, inside square brackets.
                    unknownError = "Ha ocurrido un error inesperado. Por favor, intenta nuevamente en unos minutos. [" + formattedDate + "]";

                }


                // Maps the server code to an int: DISCARD_LESSON_LIMIT becomes 0, the other three
                // known codes 1 to 3, and anything else -1, which falls through to the timestamped
                // generic message.
                switch (msgBody) {
                    case "DISCARD_LESSON_LIMIT":
                        error = 0;
                        break;
                    case "RESERVE_ERROR_LIMIT":
                        error = 1;
                        break;
                    case "DISCIPLINAS.ELIMINAR":
                        error = 2;
                        break;
                    case "GLOBAL.RESERVE_ALREADY_DELETED":
                        error = 3;
                        break;
                    default:
                        error = -1;
                        break;
                }

                // Error 0 goes to the else branch, so DISCARD_LESSON_LIMIT shows the message that
                // the cancellation time limit was exceeded.
                if(error != 0) {
                    switch (error) {
                        case 1:
                            // Reads limit from the same 400 body; for limit "30" the text says
                            // cancelling is allowed up to 30 minutes ahead. A missing limit throws
                            // JSONException and no dialog is shown.
                            String errorReserveLimit = "Tu centro permite cancelar la reserva hasta con " + jsonObject.getString("limit") + " minutos de anticipación. Si se trata de un caso excepcional comunicate con ellos por favor";
                            showDialogBadRequest("¡Lo sentimos!", errorReserveLimit, R.mipmap.iconsad);
                            break;
                        case 2:
                            showDialogBadRequest("¡Lo sentimos!", "No se puede eliminar esta disciplina, por estar asociado a información del cliente.", R.mipmap.iconsad);
                            break;
                        case 3:
                            showDialogBadRequest("¡Lo sentimos!", "La reserva que intentas eliminar ya ha sido eliminada previamente.", R.mipmap.iconsad);
                            break;
                        default:
                            showDialogBadRequest("¡Lo sentimos!", unknownError, R.mipmap.iconsad);
                            break;
                    }
                }else {
                    showDialogBadRequest("¡Lo sentimos!", "El límite de tu tiempo para cancelar fue superado.", R.mipmap.iconsad);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            if(dialogReload.isShowing())
                dialogReload.dismiss();

        }else if(code == 401) {

            if(dialogReload.isShowing())
                dialogReload.dismiss();

            Functions functions = new Functions(activity);
            // The spinner is dismissed before the redirect so it is not left over the login flow.
            functions.redirectToLogin();

            Toast.makeText(activity, "La sesión ha expirado", Toast.LENGTH_SHORT).show();

        }else {

            if(dialogReload.isShowing())
                dialogReload.dismiss();

            // Reached for code 0 from a failed request and for any status other than 200, 400 and
            // 401.
            Toast.makeText(activity, "error de servidor", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows a full-screen success dialog on a transparent window; its close action refreshes the
     * reservations view and then dismisses the dialog.
     */
    private void showDialogHurra() {
        // This local dialog shadows the field, so the click handler dismisses the success dialog
        // and not the caller's dialog, which onPostExecute already closed.
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.dialog_hurra);
        // requireNonNull fails at once if the dialog has no window; the next line uses the same
        // window.
        Objects.requireNonNull(dialog.getWindow()).setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // The typefaces are loaded from assets on every call, and createFromAsset throws if a font
        // file is missing at these paths.
        Typeface typeFaceOpenSans = Typeface.createFromAsset(activity.getAssets(), "fonts/OpenSans/OpenSans-Regular.ttf");
        Typeface typeFaceOpenSansBold = Typeface.createFromAsset(activity.getAssets(), "fonts/OpenSans/OpenSans-Bold.ttf");

        TextView textView = dialog.findViewById(R.id.textViewTitleHurra);
        textView.setTypeface(typeFaceOpenSansBold);

        textView = dialog.findViewById(R.id.textViewInfoDialogRequest);
        textView.setTypeface(typeFaceOpenSans);
        textView.setText("Se canceló tu reserva!");

        textView = dialog.findViewById(R.id.textViewCloseDialogRequest);
        textView.setTypeface(typeFaceOpenSansBold);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(RVReservs != null) {
                    PreferencesUser preferencesUser = new PreferencesUser(activity.getApplicationContext());

                    // Removes the current child views, then runs GetNearbyMyReserves for the
                    // stored user id to fill the list again.
                    RVReservs.removeAllViewsInLayout();
                    GetNearbyMyReserves getNearbyMyReserves = new GetNearbyMyReserves(activity, fm, RVReservs, preferencesUser.getId());
                    getNearbyMyReserves.execute();

                }else {
                    // With no list to reload, a new FragmentAsistenciasProximas replaces the
                    // content of containerButtonsAsistencias.
                    FragmentTransaction fragmentTransaction = fm.beginTransaction();
                    FragmentAsistenciasProximas fragmentAsistenciasProximas = new FragmentAsistenciasProximas();
                    fragmentTransaction.replace(R.id.containerButtonsAsistencias, fragmentAsistenciasProximas);
                    fragmentTransaction.commit();
                }

                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Shows a full-screen error dialog with the given title, message and icon resource; its only
     * action closes it.
     */
    private void showDialogBadRequest(String textTitle, String infoText, int icon) {
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.dialog_bad_request);
        Objects.requireNonNull(dialog.getWindow()).setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        Typeface typeFaceOpenSans = Typeface.createFromAsset(activity.getAssets(), "fonts/OpenSans/OpenSans-Regular.ttf");
        Typeface typeFaceOpenSansBold = Typeface.createFromAsset(activity.getAssets(), "fonts/OpenSans/OpenSans-Bold.ttf");

        ImageView imageView = dialog.findViewById(R.id.imgIcon);
        imageView.setImageResource(icon);

        TextView textView = dialog.findViewById(R.id.textViewTitleBad);
        textView.setTypeface(typeFaceOpenSansBold);
        textView.setText(textTitle);

        textView = dialog.findViewById(R.id.textViewInfoDialogRequestBad);
        textView.setTypeface(typeFaceOpenSans);
        textView.setText(infoText);

        textView = dialog.findViewById(R.id.textViewCloseDialogRequestBad);
        textView.setTypeface(typeFaceOpenSansBold);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }
}
