/*
 * Fetches the signed-in user's upcoming reservations on a background thread and shows them in a
 * RecyclerView. onPreExecute opens a loading dialog. doInBackground builds a request from the
 * stored user id and the current device date and time, sends it with the stored authorization
 * token and turns the JSON array into items. onPostExecute chooses what the UI shows from the
 * status kept in the shared code field. The list and the code travel together from doInBackground
 * to onPostExecute, and the dialog opened first is closed last, whatever the outcome.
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
import com.lanvaria.SharedPreferences.PreferencesUser;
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

/**
 * Takes no used parameters and publishes no progress. The result list is created before the
 * request, so when something fails it is empty rather than null.
 */
public class GetNearbyReserves extends AsyncTask<String, String, ArrayList<ItemAsistenciasProximas>> {
    private Activity activity;
    private FragmentManager fm;
    private RecyclerView RVReservs;
    /**
     * Starts at 200. The catch in doInBackground sets 0 when no response code was read or a 200
     * body did not parse, so onPostExecute shows the server error.
     */
    private int code = 200;
    /**
     * Null until onPreExecute runs. onPostExecute calls isShowing on it without a check, so the
     * task must be started with execute rather than by calling doInBackground directly.
     */
    private Dialog dialogReload = null;

    public GetNearbyReserves(Activity activity, FragmentManager fm, RecyclerView rvReserves) {
        this.activity = activity;
        this.fm = fm;
        this.RVReservs = rvReserves;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // LOADING PROGRESSDIALOG
        dialogReload = new Dialog(activity, R.style.CustomDialogTheme);
        dialogReload.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Not cancelable, so the back key cannot close it and only onPostExecute dismisses it.
        dialogReload.setCancelable(false);
        dialogReload.setContentView(R.layout.dialog_reload);
        dialogReload.show();
    }

    @Override
    protected ArrayList<ItemAsistenciasProximas> doInBackground(String... params) {
        ArrayList<ItemAsistenciasProximas> resultado = null;
        Context context = activity.getApplicationContext();
        PreferencesUser user = new PreferencesUser(context);
        PreferencesSession session = new PreferencesSession(context);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String currentDate = sdf.format(new Date());
        // Date and time come from two separate new Date() calls in the device's default time zone.
        // They fill two path segments, formatted as yyyy-MM-dd and HH:mm:ss.
        sdf = new SimpleDateFormat("HH:mm:ss");
        String currentTime = sdf.format(new Date());
        resultado = new ArrayList<>();
        String user_id = user.getId();


        // For user id 42 the path is preUrl + lessons/42/v2/reserves/<date>/<time>/30?page=1. The
        // 30 and page 1 are fixed, so every run asks for the same first page.
        String apiURL = FitcoApp.preUrl + "lessons/" + user_id + "/v2/reserves/" + currentDate + "/" + currentTime + "/" + 30 + "?page=" + 1;

        try {
            URL url = new URL(apiURL);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("GET");
            urlConnection.setRequestProperty("Authorization", session.getAuthorizationToken());

            // The response code is read before the body. getInputStream throws IOException for
            // error statuses, so the code is kept and the catch returns the empty list.
            code = urlConnection.getResponseCode();

            BufferedReader streamReader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));

            // Only the first line of the body is read, so the JSON array must arrive on one line.
            // A body split over lines fails to parse and ends in the server error toast.
            String responseLine = streamReader.readLine();

            JSONArray array = new JSONArray(responseLine);
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObject = array.getJSONObject(i);
                ItemAsistenciasProximas item = new ItemAsistenciasProximas();
                // getString throws JSONException on a missing key, which ends the loop and shows
                // the server error.
                item.setLessonId(jsonObject.getString("lessonId"));
                item.setReserveId(jsonObject.getString("reserveId"));
                item.setLessonRecordId(jsonObject.getString("lessonRecordId"));
                item.setNameLesson(jsonObject.getString("nameLesson"));
                item.setDisciplineName(jsonObject.getString("disciplineName"));
                item.setInstructorName(jsonObject.getString("instructorName"));
                item.setDateLesson(jsonObject.getString("dateLesson"));
                item.setStarTime(jsonObject.getString("startTime"));
                item.setRoomLayout(jsonObject.getString("roomLayoutPosition"));
                item.setTypeLesson(jsonObject.getString("typeReserve"));
                // Items keep server order. If parsing fails part-way, the items already added stay
                // in the list, but code becomes 0, so none of them are displayed.
                resultado.add(item);
            }
        } catch (IOException | JSONException e) {
            e.printStackTrace();
            if (code == 200) code = 0;
        }

        return resultado;
    }

    @Override
    protected void onPostExecute(ArrayList<ItemAsistenciasProximas> result) {
        super.onPostExecute(result);
        // Statuses outside 200, 400 and 401, including the 0 set by the catch, fall to the server
        // error toast. A 400 shows the same message as an empty list.
        switch (code) {
            case 200:
                // An empty 200 result clears the RecyclerView's adapter and shows a toast.
                if(result.isEmpty()){
                    Toast.makeText(activity, "No se encontraron asistencias próximas", Toast.LENGTH_SHORT).show();
                    RVReservs.setAdapter(null);
                }else {
                    CellItemsAsistenciasProximas mAdapterReservs = new CellItemsAsistenciasProximas(activity, fm, result, null);
                    RVReservs.setAdapter(mAdapterReservs);
                    RVReservs.setHasFixedSize(true);
                    // Each successful load puts a new adapter and a new layout manager in place of
                    // the previous ones.
                    RVReservs.setLayoutManager(new LinearLayoutManager(activity));
                }
                break;
            case 400:
                Toast.makeText(activity, "No se encontraron asistencias próximas", Toast.LENGTH_SHORT).show();
                break;
            case 401:
                new Functions(activity).redirectToLogin();
                Toast.makeText(activity, "La sesión ha expirado", Toast.LENGTH_SHORT).show();
                break;
            default:
                Toast.makeText(activity, "error de servidor", Toast.LENGTH_SHORT).show();
        }
        // Reached after every branch, including the 401 redirect, so the loading dialog is closed
        // whatever the status. The isShowing check skips a dialog that is already closed.
        if(dialogReload.isShowing()){
            dialogReload.dismiss();
        }
    }
}
