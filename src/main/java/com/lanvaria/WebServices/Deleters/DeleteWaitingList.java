/*
 * Removes the user from a class waiting list on the server with an authorized HTTP DELETE and
 * reports the outcome. onPreExecute shows a blocking loading dialog, doInBackground picks the
 * endpoint from typeWaitingList and stores the HTTP status in code, and onPostExecute closes the
 * spinner before branching on that status. A success shows a confirmation whose close action
 * reloads the given list or puts in a new FragmentAsistenciasProximas. A 400 shows a fixed error
 * through DialogResponseTransaction, a 401 sends the user to login, and any other outcome shows a
 * server-error toast.
 */
package com.lanvaria.WebServices.Deleters;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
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

public class DeleteWaitingList extends AsyncTask<String, String, JSONObject> {

    /**
     * dialog belongs to the caller and is closed only on success; dialogReload is the spinner
     * built in onPreExecute.
     */
    private Dialog dialog, dialogReload;
    private Activity activity;
    private FragmentManager fm;
    /**
     * When this is null, a success replaces the fragment instead of reloading this list.
     */
    private RecyclerView rvReserves;

    private String reserveId;
    /**
     * 0 selects the waiting-list endpoint; any other value selects waiting-list-live.
     */
    private int typeWaitingList;
    /**
     * Starts at 0 and is written only by getResponseCode, so it stays 0 when the request never
     * gets a status.
     */
    private int code;

    public DeleteWaitingList(Activity activity, FragmentManager fm, int typeWaitingList, String reserveId, RecyclerView rvReserves, Dialog dialog) {
        this.activity = activity;
        this.fm = fm;
        this.typeWaitingList = typeWaitingList;
        this.reserveId = reserveId;
        this.rvReserves = rvReserves;
        this.dialog = dialog;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Not cancelable, so the spinner stays until onPostExecute dismisses it.
        dialogReload = new Dialog(activity, R.style.CustomDialogTheme);
        dialogReload.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogReload.setCancelable(false);
        dialogReload.setContentView(R.layout.dialog_reload);
        dialogReload.show();
    }

    @Override
    protected JSONObject doInBackground(String... strings) {

        PreferencesSession preferencesSession = new PreferencesSession(activity.getApplicationContext());

        String url = FitcoApp.preUrl + "lessons/";
        if (typeWaitingList == 0) {
            // For example, typeWaitingList 0 and reserveId "34" give preUrl +
            // "lessons/waiting-list/34"; with type 1 the path is "lessons/waiting-list-live/34".
            url += "waiting-list/" + reserveId;
        }else {
            url += "waiting-list-live/" + reserveId;
        }

        JSONObject jsonObject = null;

        HttpURLConnection urlConnection = null;
        try {
            URL urlToRequest = new URL(url);
            urlConnection = (HttpURLConnection) urlToRequest.openConnection();
            urlConnection.setRequestMethod("DELETE");
            urlConnection.setRequestProperty("Authorization", preferencesSession.getAuthorizationToken());

            // Only 200 and 400 bodies are read, and only their first line is parsed as JSON.
            code = urlConnection.getResponseCode();

            InputStreamReader in = null;
            if(code == 200) {
                in = new InputStreamReader(urlConnection.getInputStream());
            }else if(code == 400) {
                in = new InputStreamReader(urlConnection.getErrorStream());
            }

            if(in != null) {
                BufferedReader bufferedReader = new BufferedReader(in);
                jsonObject = new JSONObject(bufferedReader.readLine());
            }

        } catch (IOException | JSONException | NullPointerException e) {
            // An I/O or parse failure, or a missing body, is only logged, and jsonObject stays
            // null. A request that got no status leaves code 0, which shows the server error.
            e.printStackTrace();
        }

        return jsonObject;
    }

    @Override
    protected void onPostExecute(JSONObject jsonObject) {
        super.onPostExecute(jsonObject);

        // The spinner is dismissed once here, before branching, so every outcome closes it.
        if(dialogReload.isShowing())
            dialogReload.dismiss();

        if(code == 200) {

            dialog.dismiss();
            showDialogHurra();

        }else if(code == 400) {

            // The 400 body is never inspected; every rejection shows the same generic message.
            DialogResponseTransaction dialogResponseTransaction = new DialogResponseTransaction(activity);
            dialogResponseTransaction.showDialogBadRequest("¡Lo sentimos!", "Ocurrió un problema durante la transacción", R.mipmap.icon_denied);

        }else if(code == 401) {

            Functions functions = new Functions(activity);
            functions.redirectToLogin();

            Toast.makeText(activity, "La sesión ha expirado", Toast.LENGTH_SHORT).show();

        }else {
            // Reached for code 0 and for any status other than 200, 400 and 401.
            Toast.makeText(activity, "error de servidor", Toast.LENGTH_SHORT).show();
        }
    }

    private void showDialogHurra() {
        // This local dialog shadows the field, so the lambda dismisses the success dialog; the
        // caller's dialog was already closed in onPostExecute.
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
        textView.setText("Se canceló tu Lista de Espera!");

        textView = dialog.findViewById(R.id.textViewCloseDialogRequest);
        textView.setTypeface(typeFaceOpenSansBold);
        textView.setOnClickListener(view -> {

            if(rvReserves != null) {
                PreferencesUser preferencesUser = new PreferencesUser(activity.getApplicationContext());

                // Clears the current child views, then GetNearbyMyReserves refills the list for
                // the stored user id.
                rvReserves.removeAllViewsInLayout();
                GetNearbyMyReserves getNearbyMyReserves = new GetNearbyMyReserves(activity, fm, rvReserves, preferencesUser.getId());
                getNearbyMyReserves.execute();

            }else {
                // With no list to reload, a new FragmentAsistenciasProximas replaces the content
                // of containerButtonsAsistencias.
                FragmentTransaction fragmentTransaction = fm.beginTransaction();
                FragmentAsistenciasProximas fragmentAsistenciasProximas = new FragmentAsistenciasProximas();
                fragmentTransaction.replace(R.id.containerButtonsAsistencias, fragmentAsistenciasProximas);
                fragmentTransaction.commit();
            }

            dialog.dismiss();
        });

        dialog.show();
    }
}
