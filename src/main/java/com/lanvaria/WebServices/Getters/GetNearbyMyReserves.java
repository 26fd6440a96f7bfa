/*
 * Loads upcoming reservations for the given user-establishment id over the next 30 days, starting
 * from the current device date and time, and shows them in a RecyclerView. onPreExecute shows a
 * non-cancelable loading dialog. doInBackground builds the dated URL and maps the returned JSON
 * array to ItemAsistenciasProximas objects. onPostExecute, on the UI thread, branches on the
 * status kept in code and then dismisses the dialog.
 */
package com.lanvaria.WebServices.Getters;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.Window;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvaria.CellItems.Reservar.CellItemsAsistenciasProximas;
import com.lanvaria.Functionality.Functions;
import com.lanvaria.Items.ItemAsistenciasProximas;
import com.lanvaria.R;
import com.lanvaria.SharedPreferences.PreferencesSession;
import com.lanvaria.WebServices.FitcoApp;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetNearbyMyReserves extends AsyncTask<String, String, ArrayList<ItemAsistenciasProximas>> {

    private Dialog dialogReload = null;
    /**
     * Path segment placed right after lessons/ in the request URL.
     */
    private String idUserEstablishment;
    private Activity activity;
    private FragmentManager fm;
    /**
     * Starts at 200 and is replaced by the response status once one is read.
     */
    private int code = 200;
    private RecyclerView RVReservs;

    public GetNearbyMyReserves(Activity activity, FragmentManager fragmentManager, RecyclerView RVReservs, String idUserEstablishment) {
        this.activity = activity;
        this.fm = fragmentManager;
        this.RVReservs = RVReservs;
        this.idUserEstablishment = idUserEstablishment;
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
    protected ArrayList<ItemAsistenciasProximas> doInBackground(String... strings) {

        Context context = activity.getApplicationContext();
        PreferencesSession preferencesSession = new PreferencesSession(context);
        ArrayList<ItemAsistenciasProximas> itemAsistenciasProximasArrayList = new ArrayList<>();
        HttpURLConnection conn;
        BufferedReader reader;

        // SimpleDateFormat uses the device's default time zone and locale, so the window starts at
        // local now.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String dateLesson = sdf.format(new Date());

        sdf = new SimpleDateFormat("HH:mm:ss");
        String startTime = sdf.format(new Date());
        // Length of the window in days, sent as the path segment after the start time.
        int daysForward = 30;

        // Shape: preUrl + lessons/{id}/v2/reserves/{yyyy-MM-dd}/{HH:mm:ss}/30?page=1; only page 1
        // is requested.
        String urlString = FitcoApp.preUrl + "lessons/" + idUserEstablishment + "/v2/reserves/" + dateLesson + "/" + startTime + "/" + daysForward + "?page=1";
        URL url;
        // Every step sits in one try. MalformedURLException and ProtocolException are
        // IOExceptions. A failure before a status is read, or a 200 body that does not parse,
        // sets code to 0 so the server error is shown.
        try {
            url = new URL(urlString);
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            conn.setRequestProperty("Authorization", preferencesSession.getAuthorizationToken());
            // getInputStream below throws for error statuses, so code keeps a status such as 401
            // and the catch leaves it.
            code = conn.getResponseCode();

            reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            // Only the first line of the body is parsed, so the array must arrive on one line.
            JSONArray entrada = new JSONArray(reader.readLine());
            for (int i = 0; i < entrada.length(); i++) {
                JSONObject aux = entrada.getJSONObject(i);
                ItemAsistenciasProximas itemReservas = new ItemAsistenciasProximas();
                itemReservas.setLessonId(aux.getString("lessonId"));
                itemReservas.setReserveId(aux.getString("reserveId"));
                itemReservas.setLessonRecordId(aux.getString("lessonRecordId"));
                itemReservas.setNameLesson(aux.getString("nameLesson"));
                itemReservas.setDisciplineName(aux.getString("disciplineName"));
                itemReservas.setInstructorName(aux.getString("instructorName"));
                itemReservas.setDateLesson(aux.getString("dateLesson"));
                itemReservas.setStarTime(aux.getString("startTime"));
                // roomLayoutPosition fills the room layout field and typeReserve the lesson type.
                // Every key is required, since getString throws when one is missing.
                itemReservas.setRoomLayout(aux.getString("roomLayoutPosition"));
                itemReservas.setTypeLesson(aux.getString("typeReserve"));
                itemAsistenciasProximasArrayList.add(itemReservas);
            }
        } catch (IOException | JSONException e) {
            e.printStackTrace();
            if (code == 200) code = 0;
        }
        return itemAsistenciasProximasArrayList;
    }

    @Override
    protected void onPostExecute(ArrayList<ItemAsistenciasProximas> itemAsistenciasProximasArrayList) {
        super.onPostExecute(itemAsistenciasProximasArrayList);
        if (code == 200) {
            // An empty result shows a toast and clears any adapter already set on RVReservs.
            if (itemAsistenciasProximasArrayList.isEmpty()) {
                Toast.makeText(activity, "No se encontraron asistencias próximas", Toast.LENGTH_SHORT).show();
                RVReservs.setAdapter(null);
            } else {
                // The adapter also receives the RecyclerView itself.
                CellItemsAsistenciasProximas cellItemsAsistenciasProximas = new CellItemsAsistenciasProximas(activity, fm, itemAsistenciasProximasArrayList, RVReservs);
                RVReservs.setAdapter(cellItemsAsistenciasProximas);
                RVReservs.setHasFixedSize(true);
                RVReservs.setLayoutManager(new LinearLayoutManager(activity));
            }
        } else if (code == 400) {
            // A 400 shows the same message as an empty result.
            Toast.makeText(activity, "No se encontraron asistencias próximas", Toast.LENGTH_SHORT).show();
        } else if (code == 401) {
            // Clearing the session and returning to login is delegated to
            // Functions.redirectToLogin.
            new Functions(activity).redirectToLogin();
            Toast.makeText(activity, "La sesión ha expirado", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(activity, "error de servidor", Toast.LENGTH_SHORT).show();
        }
        // Reached after every status branch, so the loading dialog always closes here.
        if (dialogReload.isShowing()) {
            dialogReload.dismiss();
        }
    }
}
