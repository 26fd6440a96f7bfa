/*
 * Fetches reservation records for the id passed in from the lessons reserves endpoint and lists
 * them in a RecyclerView, with a blocking loading dialog while the request runs. onPreExecute
 * opens the dialog on the UI thread. doInBackground builds the URL from that id and the device's
 * current date and time, sends an authorized GET and turns the JSON array into
 * ItemAsistenciasPasadas objects. onPostExecute then chooses the UI outcome from the HTTP status,
 * which the background step leaves in the shared code field. The dialog is closed only at the end
 * of onPostExecute, whichever branch ran.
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

public class GetPreviousMyReserves extends AsyncTask<String, String, ArrayList<ItemAsistenciasPasadas>>
{
    /**
     * Used twice: for its application context on the background thread and for dialogs, toasts and
     * the adapter on the UI thread.
     */
    private Activity activity;
    private RecyclerView RVReservs;
    /**
     * Starts at 200. The catch in doInBackground sets 0 when no status was read or a 200 body did
     * not parse, so onPostExecute shows the server error.
     */
    private int code = 200;
    /**
     * Created in onPreExecute and dismissed in onPostExecute, so it is non-null whenever
     * onPostExecute runs.
     */
    private Dialog dialogReload = null;
    /**
     * Inserted as a path segment right after "lessons/" with no encoding.
     */
    private String idUserEstablishment;
    private FragmentManager fm;


    /**
     * Only stores its arguments; nothing is requested until the task is executed.
     */
    public GetPreviousMyReserves(Activity activity, FragmentManager fm, RecyclerView RVReservs, String idUserEstablishment)
    {
        this.activity = activity;
        this.fm = fm;
        this.RVReservs = RVReservs;
        this.idUserEstablishment = idUserEstablishment;
    }

    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();

        dialogReload = new Dialog(activity, R.style.CustomDialogTheme);
        dialogReload.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Not cancelable, so back presses cannot close it; it blocks the screen until
        // onPostExecute dismisses it.
        dialogReload.setCancelable(false);
        dialogReload.setContentView(R.layout.dialog_reload);
        dialogReload.show();
    }

    @Override
    protected ArrayList<ItemAsistenciasPasadas> doInBackground(String... strings)
    {
        ArrayList<ItemAsistenciasPasadas> listItemsAsistenciasPasada = new ArrayList<>();
        // Supplies the Authorization header value for the request below.
        PreferencesSession preferencesSession = new PreferencesSession(activity.getApplicationContext());

        String urlServices = FitcoApp.preUrl+"lessons/"+this.idUserEstablishment+"/v2/reserves/";

        // Both patterns format with the device's default time zone, so the date and time sent are
        // local wall-clock values.
        final SimpleDateFormat sdf0 = new SimpleDateFormat("yyyy-MM-dd");
        final String currentDate = sdf0.format(new Date());

        final SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        final String currentTime = sdf.format(new Date());

        // The int -30 is concatenated after "/", so the URL ends
        // "<yyyy-MM-dd>/<HH:mm:ss>/-30?page=1"; only page 1 is requested.
        urlServices += currentDate+"/"+currentTime+"/"+-30+"?page=1";


        try
        {
            HttpURLConnection urlConnection = (HttpURLConnection) new URL(urlServices).openConnection();
            urlConnection.setRequestMethod("GET");
            urlConnection.setRequestProperty("Authorization", preferencesSession.getAuthorizationToken());

            // The status is stored before getInputStream is called; for a status of 400 or more
            // getInputStream throws IOException, so code keeps that status. For example, a 401
            // skips parsing and reaches the 401 branch.
            code = urlConnection.getResponseCode();
            BufferedReader in = new BufferedReader(
                    new InputStreamReader(urlConnection.getInputStream()));

            String json = "";
            // Only the first line of the body is read, so the JSON array must arrive on a single
            // line.
            json = in.readLine();

            // A body that is not a JSON array throws JSONException here, before any item is added.
            JSONArray jsonArray = new JSONArray(json);

            for (int i = 0; i < jsonArray.length(); i++)
            {
                JSONObject jsonObject =  jsonArray.getJSONObject(i);

                ItemAsistenciasPasadas itemAsistenciasPasadas = new ItemAsistenciasPasadas();

                // Every key is required. A missing one makes getString throw, which ends the loop
                // and shows the server error.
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
        }

        catch (IOException | JSONException e)
        {
            e.printStackTrace();
            // A status other than 200 is kept as read, so a 404 goes to the default branch and a
            // 400 to its own branch.
            if (code == 200) code = 0;
        }
        // The list may be empty, or hold only the items parsed before a failure; in that second
        // case code is 0, so the items are not shown.
        return listItemsAsistenciasPasada;
    }


    @Override
    protected void onPostExecute(ArrayList<ItemAsistenciasPasadas> items)
    {

        super.onPostExecute(items);

        // Runs on the UI thread after doInBackground returns, so code holds the value written
        // there.
        switch (this.code)
        {
            case 200:

                // Reached only by a real empty array; a 200 whose body failed to parse shows the
                // server error.
                if( items.isEmpty() )
                {
                    Toast.makeText(activity, "No se encontraron asistencias pasadas", Toast.LENGTH_SHORT).show();
                    // Clears any adapter left from an earlier load so stale rows do not stay on
                    // screen.
                    RVReservs.setAdapter(null);
                }
                else
                {
                    // The FragmentManager is passed through to the adapter, not used by this task.
                    CellItemsAsistenciasPasadas itemsAsistenciasPasadas = new CellItemsAsistenciasPasadas(activity, fm, items);

                    RVReservs.setAdapter(itemsAsistenciasPasadas);
                    RVReservs.setHasFixedSize(true);
                    // A new LinearLayoutManager replaces any earlier one on each non-empty load.
                    RVReservs.setLayoutManager(new LinearLayoutManager(activity));
                }

                break;

            case 400:
                // Gives the same message as an empty list but leaves the current adapter in place.
                Toast.makeText(activity, "No se encontraron asistencias pasadas", Toast.LENGTH_SHORT).show();
                break;

            //SESION TERMINADA
            case 401:
                Functions functions = new Functions(activity);
                // The login redirect is left to Functions; the toast is shown after it.
                functions.redirectToLogin();
                Toast.makeText(activity, "La sesión ha expirado", Toast.LENGTH_SHORT).show();
                break;


            default:
                Toast.makeText(activity, "error de servidor", Toast.LENGTH_SHORT).show();
                break;
        }

        // Runs after every branch, including the 401 redirect.
        if (dialogReload.isShowing()) {
            dialogReload.dismiss();
        }

    }
}
