/*
 * Fetches the signed-in user's reservation records and lists them in a RecyclerView, behind a
 * non-cancelable loading dialog. onPreExecute shows the dialog. doInBackground reads the user id
 * from PreferencesUser and the token from PreferencesSession, builds the reserves URL from the
 * current local date and time, sends a GET and parses the JSON array into ItemAsistenciasPasadas
 * objects. onPostExecute switches on the status stored in code to fill or clear the list, show a
 * message or redirect to login, then dismisses the dialog. The connection is closed in a finally
 * block whether or not parsing succeeds.
 */
package com.lanvaria.WebServices.Getters;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;
import android.view.Window;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvaria.CellItems.Reservar.CellItemsAsistenciasPasadas;
import com.lanvaria.Functionality.Functions;
import com.lanvaria.Items.ItemAsistenciasPasadas;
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

public class GetPreviousReserves extends AsyncTask<String, String, ArrayList<ItemAsistenciasPasadas>> {

    /**
     * Handed to the adapter built in onPostExecute.
     */
    private FragmentManager fm;
    private RecyclerView RVReservs;
    /**
     * Starts at 200. The catch in doInBackground sets 0 when no status was read or a 200 body did
     * not parse, so onPostExecute shows the server error.
     */
    private int code = 200;
    private Activity activity;
    /**
     * Set in onPreExecute; onPostExecute relies on it being non-null.
     */
    private Dialog dialogReload = null;

    /**
     * Unlike the per-establishment variant, no id is taken here; the user id is read from
     * preferences in doInBackground.
     */
    public GetPreviousReserves(Activity activity, FragmentManager fm, RecyclerView RVReservs) {
        this.activity = activity;
        this.RVReservs = RVReservs;
        this.fm = fm;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        dialogReload = new Dialog(activity, R.style.CustomDialogTheme);
        dialogReload.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back presses cannot close the dialog, so it stays until onPostExecute dismisses it.
        dialogReload.setCancelable(false);
        dialogReload.setContentView(R.layout.dialog_reload);
        dialogReload.show();
    }

    @Override
    protected ArrayList<ItemAsistenciasPasadas> doInBackground(String... strings) {
        ArrayList<ItemAsistenciasPasadas> listItemsAsistenciasPasada = new ArrayList<>();
        PreferencesUser preferencesUser = new PreferencesUser(activity.getApplicationContext());
        PreferencesSession preferencesSession = new PreferencesSession(activity.getApplicationContext());

        String urlServices = FitcoApp.preUrl+"lessons/";
        // The stored user id fills the path segment after "lessons/" without encoding.
        String id = preferencesUser.getId();

        // Date and time are formatted in the device's default time zone.
        final SimpleDateFormat sdf0 = new SimpleDateFormat("yyyy-MM-dd");
        final String currentDate = sdf0.format(new Date());

        final SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        final String currentTime = sdf.format(new Date());

        // The literal -30 is concatenated as text, giving a URL ending
        // "/v2/reserves/<yyyy-MM-dd>/<HH:mm:ss>/-30?page=1".
        urlServices += id+"/v2/reserves/"+currentDate+"/"+currentTime+"/"+-30+"?page=1";


        // Declared outside the try so the finally block can disconnect it.
        HttpURLConnection urlConnection = null;
        try {
            urlConnection = (HttpURLConnection) new URL(urlServices).openConnection();
            urlConnection.setRequestMethod("GET");
            urlConnection.setRequestProperty("Authorization", preferencesSession.getAuthorizationToken());

            // Read before the body; for a status of 400 or more getInputStream throws IOException,
            // and code keeps that status for onPostExecute.
            code = urlConnection.getResponseCode();
            BufferedReader in = new BufferedReader(
                    new InputStreamReader(urlConnection.getInputStream()));

            String json = "";
            // Only the first line is parsed, so a JSON array split over several lines fails to
            // parse.
            json = in.readLine();

            JSONArray jsonArray = new JSONArray(json);

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject =  jsonArray.getJSONObject(i);

                ItemAsistenciasPasadas itemAsistenciasPasadas = new ItemAsistenciasPasadas();

                // getString throws on an absent key. That stops parsing and shows the server
                // error.
                itemAsistenciasPasadas.setLessonId(jsonObject.getString("lessonId"));
                itemAsistenciasPasadas.setReserveId(jsonObject.getString("reserveId"));
                itemAsistenciasPasadas.setLessonRecordId(jsonObject.getString("lessonRecordId"));
                itemAsistenciasPasadas.setNameLesson(jsonObject.getString("nameLesson"));
                itemAsistenciasPasadas.setDisciplineName(jsonObject.getString("disciplineName"));
                itemAsistenciasPasadas.setInstructorName(jsonObject.getString("instructorName"));
                itemAsistenciasPasadas.setDateLesson(jsonObject.getString("dateLesson"));
                itemAsistenciasPasadas.setStarTime(jsonObject.getString("startTime"));
                itemAsistenciasPasadas.setRoomLayout(jsonObject.getString("roomLayoutPosition"));
                itemAsistenciasPasadas.setTypeLesson(jsonObject.getString("typeReserve"));
                itemAsistenciasPasadas.setRating(jsonObject.getString("rating"));

                listItemsAsistenciasPasada.add(itemAsistenciasPasadas);
            }
        } catch (IOException | JSONException e) {
            e.printStackTrace();
            // Non-200 statuses stay as read; only a failure with no error status becomes 0.
            if (code == 200) code = 0;
        } finally {
            // Null only when openConnection itself threw.
            if (urlConnection != null) urlConnection.disconnect();
        }
        // On a parse failure the list holds the items read before it, but code 0 keeps them off
        // screen.
        return listItemsAsistenciasPasada;
    }


    @Override
    protected void onPostExecute(ArrayList<ItemAsistenciasPasadas> items) {

        super.onPostExecute(items);

        // Called on the UI thread once doInBackground has finished.
        switch (this.code){
            case 200:
                // A 200 whose body could not be parsed shows the server error instead.
                if( items.isEmpty() ){
                    Toast.makeText(activity, "No se encontraron asistencias pasadas", Toast.LENGTH_SHORT).show();
                    // Removes rows from an earlier load so an empty result leaves the list blank.
                    RVReservs.setAdapter(null);
                }else {
                    CellItemsAsistenciasPasadas itemsAsistenciasPasadas = new CellItemsAsistenciasPasadas(activity, this.fm, items);

                    RVReservs.setAdapter(itemsAsistenciasPasadas);
                    RVReservs.setHasFixedSize(true);
                    // Each successful load installs a fresh LinearLayoutManager.
                    RVReservs.setLayoutManager(new LinearLayoutManager(activity));
                }
                break;
            case 400:
                // Same wording as an empty result, but the adapter is not cleared.
                Toast.makeText(activity, "No se encontraron asistencias pasadas", Toast.LENGTH_SHORT).show();
                break;
            //SESION TERMINADA
            case 401:
                Functions functions = new Functions(activity);
                // Functions handles the redirect; the toast follows and the dialog is closed
                // below.
                functions.redirectToLogin();
                Toast.makeText(activity, "La sesión ha expirado", Toast.LENGTH_SHORT).show();
                break;
            default:
                Toast.makeText(activity, "error de servidor", Toast.LENGTH_SHORT).show();
                break;
        }

        // Reached after every case, including the 401 redirect.
        if (dialogReload.isShowing()) {
            dialogReload.dismiss();
        }

    }
}
