/*
 * Runs as an AsyncTask in three stages. onPreExecute shows a blocking loader, doInBackground sends
 * the DELETE with the saved authorization token and stores the status in code, and onPostExecute
 * hides the loader and branches on that code. The field code carries the outcome between threads,
 * and a body is returned only for 200 and 400. A 200 closes the caller's dialog and shows a
 * success dialog whose button refreshes the reservations; a 400 maps the server's msgApp to a
 * message; a 401 sends the user to login; anything else shows a generic toast.
 */
package com.lanvaria.WebServices.Deleters;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvaria.Functionality.DialogResponseTransaction;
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
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Deletes one live-lesson reservation with an HTTP DELETE and reports the outcome in dialogs, as
 * DeleteReservation does for lessons on site.
 */
public class DeleteLiveReservation extends AsyncTask<String, String, JSONObject> {

    private Dialog dialog, dialogReload;
    private Activity activity;
    private FragmentManager fm;
    private RecyclerView RVReservs;

    private String lessonRecordId, reserveId;
    /**
     * Set in doInBackground and read in onPostExecute; 0 means the request or its body parsing
     * failed.
     */
    private int code;

    /**
     * dialog is the caller's dialog, dismissed only on 200. RVReservs may be null; the success
     * dialog then swaps the fragment instead of reloading the list.
     */
    public DeleteLiveReservation(Activity activity, FragmentManager fm, String lessonRecordId, String reserveId, RecyclerView RVReservs, Dialog dialog) {
        this.activity = activity;
        this.fm = fm;
        this.lessonRecordId = lessonRecordId;
        this.reserveId = reserveId;
        this.RVReservs = RVReservs;
        this.dialog = dialog;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Not cancelable, so the user cannot dismiss the loader; only onPostExecute closes it.
        dialogReload = new Dialog(activity, R.style.CustomDialogTheme);
        dialogReload.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogReload.setCancelable(false);
        dialogReload.setContentView(R.layout.dialog_reload);
        dialogReload.show();
    }

    @Override
    protected JSONObject doInBackground(String... strings) {

        PreferencesSession preferencesSession = new PreferencesSession(activity.getApplicationContext());

        // For example, lessonRecordId "15" and reserveId "7" give
        // {preUrl}lessons/15/membership-live-lesson/7.
        String url = FitcoApp.preUrl + "lessons/" + lessonRecordId + "/membership-live-lesson/" + reserveId;
        JSONObject jsonObject = null;

        try {
            HttpURLConnection urlConnection = (HttpURLConnection) new URL(url).openConnection();
            urlConnection.setRequestMethod("DELETE");
            // Sent as stored, with no "Bearer " prefix added here, unlike the video lookup.
            urlConnection.setRequestProperty("Authorization", preferencesSession.getAuthorizationToken());

            code = urlConnection.getResponseCode();

            InputStreamReader in = null;
            // Only 200 and 400 bodies are read: 200 from the normal stream, and 400 from the error
            // stream, because getInputStream throws for error statuses. Every other status leaves
            // jsonObject null, and those branches never read it.
            if (code == 200) {
                in = new InputStreamReader(urlConnection.getInputStream());
            } else if (code == 400) {
                in = new InputStreamReader(urlConnection.getErrorStream());
            }

            if (in != null) {
                // Only the first line of the body is parsed; a null readLine or malformed text
                // throws and is caught below.
                jsonObject = new JSONObject(new BufferedReader(in).readLine());
            }

        } catch (IOException | JSONException | NullPointerException e) {
            e.printStackTrace();
            // Resetting code sends any failure to the generic error toast, including a 400 whose
            // body could not be parsed; without the reset, that case would reach the 400 branch
            // with a null body.
            code = 0;
        }

        return jsonObject;
    }

    @Override
    protected void onPostExecute(JSONObject jsonObject) {
        super.onPostExecute(jsonObject);

        // Closes the loader on every outcome, before any dialog or toast appears.
        if (dialogReload.isShowing())
            dialogReload.dismiss();

        if (code == 200) {

            // The caller's dialog is closed only here; on every other outcome it stays open.
            dialog.dismiss();
            showDialogHurra();

        } else if (code == 400) {

            try {
                String message;
                // A missing msgApp or limit key throws JSONException, which is only logged, so no
                // dialog appears for that answer.
                switch (jsonObject.getString("msgApp")) {
                    case "DISCARD_LESSON_LIMIT":
                        message = "El límite de tu tiempo para cancelar fue superado.";
                        break;
                    case "RESERVE_ERROR_LIMIT":
                        // For example, a limit of "30" yields a message saying cancellation is
                        // allowed up to 30 minutes ahead.
                        message = "Tu centro permite cancelar la reserva hasta con " + jsonObject.getString("limit") + " minutos de anticipación. Si se trata de un caso excepcional comunicate con ellos por favor";
                        break;
                    case "GLOBAL.RESERVE_ALREADY_DELETED":
                        message = "La reserva que intentas eliminar ya ha sido eliminada previamente.";
                        break;
                    default:
                        message = "Ha ocurrido un error inesperado. Por favor, intenta nuevamente en unos minutos.";
                        break;
                }
                new DialogResponseTransaction(activity).showDialogBadRequest("¡Lo sentimos!", message, R.mipmap.iconsad);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else if (code == 401) {

            // The stored session is no longer accepted, so the user is sent to login and told the
            // session has expired.
            new Functions(activity).redirectToLogin();
            Toast.makeText(activity, "La sesión ha expirado", Toast.LENGTH_SHORT).show();

        } else {

            Toast.makeText(activity, "error de servidor", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Success dialog. Closing it refreshes the reservations view, either by reloading the list or
     * by replacing the fragment.
     */
    private void showDialogHurra() {
        // This local dialog shadows the dialog field; the caller's dialog was already dismissed in
        // onPostExecute.
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.dialog_hurra);
        Objects.requireNonNull(dialog.getWindow()).setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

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
                // With a list, its rows are cleared in place and the stored user's upcoming
                // reservations are requested again. Without one, a new FragmentAsistenciasProximas
                // replaces whatever fm holds in containerButtonsAsistencias.
                if (RVReservs != null) {
                    PreferencesUser preferencesUser = new PreferencesUser(activity.getApplicationContext());
                    RVReservs.removeAllViewsInLayout();
                    new GetNearbyMyReserves(activity, fm, RVReservs, preferencesUser.getId()).execute();
                } else {
                    FragmentTransaction fragmentTransaction = fm.beginTransaction();
                    fragmentTransaction.replace(R.id.containerButtonsAsistencias, new FragmentAsistenciasProximas());
                    fragmentTransaction.commit();
                }

                dialog.dismiss();
            }
        });

        dialog.show();
    }
}
