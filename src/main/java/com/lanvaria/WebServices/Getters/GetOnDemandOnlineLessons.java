/*
 * Loads the on-demand online lessons of the stored organization and establishment, groups them by
 * discipline name and shows the groups in a RecyclerView. onPreExecute opens a loading dialog.
 * doInBackground sends a GET with the stored authorization token and fills a map from each
 * discipline name to its lessons. onPostExecute reads the shared code field to show the groups, a
 * toast or the login redirect, and closes the dialog at its end.
 */
package com.lanvaria.WebServices.Getters;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.Window;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvaria.CellItems.OnDemand.AdapterDisciplines;
import com.lanvaria.Functionality.Functions;
import com.lanvaria.Items.ItemLessonsOnline;
import com.lanvaria.R;
import com.lanvaria.SharedPreferences.PreferencesEstablishment;
import com.lanvaria.SharedPreferences.PreferencesSession;
import com.lanvaria.WebServices.FitcoApp;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Yields a map from discipline name to lessons. The map is created before the request, so failures
 * give an empty map rather than null.
 */
public class GetOnDemandOnlineLessons extends AsyncTask<String, String, Map<String, ArrayList<ItemLessonsOnline>>> {

    private Activity activity;
    private FragmentManager fm;
    private RecyclerView rcvDisciplines;
    /**
     * Starts at 200. The catch in doInBackground sets 0 when no status was read or a 200 body did
     * not parse, so onPostExecute shows the server error.
     */
    private int code = 200;
    /**
     * Null until onPreExecute runs. onPostExecute calls isShowing on it, so start the task with
     * execute.
     */
    private Dialog dialogReload = null;

    public GetOnDemandOnlineLessons(Activity activity, FragmentManager fm, RecyclerView rcvDisciplines) {
        this.activity = activity;
        this.fm = fm;
        this.rcvDisciplines = rcvDisciplines;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // LOADING PROGRESSDIALOG
        dialogReload = new Dialog(activity, R.style.CustomDialogTheme);
        dialogReload.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Not cancelable, so only onPostExecute dismisses it.
        dialogReload.setCancelable(false);
        dialogReload.setContentView(R.layout.dialog_reload);
        dialogReload.show();
    }

    @Override
    protected Map<String, ArrayList<ItemLessonsOnline>> doInBackground(String... params) {
        Context context = activity.getApplicationContext();
        PreferencesEstablishment onDemandEstablishment = new PreferencesEstablishment(context);
        // A HashMap keeps no order, so the discipline groups have no fixed order.
        Map<String, ArrayList<ItemLessonsOnline>> disciplineMap = new HashMap<>();
        String organizationId = onDemandEstablishment.getOrganizationId();
        String establishmentId = onDemandEstablishment.getId();
        // With organization 5 and establishment 9 the request goes to preUrl +
        // live/online-lessons/by-organization/5/?establishmentId=9.
        String apiURL = FitcoApp.preUrl + "live/online-lessons/by-organization/" + organizationId + "/?establishmentId=" + establishmentId;

        try {
            URL url = new URL(apiURL);
            Log.d("url", apiURL);
            PreferencesSession session = new PreferencesSession(context);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("GET");
            urlConnection.setRequestProperty("Authorization", session.getAuthorizationToken());
            // The status is kept before the body is read. getInputStream throws for error
            // statuses, and the catch then keeps that status.
            code = urlConnection.getResponseCode();
            BufferedReader streamReader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
            // Only the first body line is parsed, so the JSON array must arrive on one line.
            String responseLine = streamReader.readLine();
            JSONArray array = new JSONArray(responseLine);
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObject = array.getJSONObject(i);
                ItemLessonsOnline item = new ItemLessonsOnline();
                item.setId(jsonObject.getString("id"));
                item.setVimeoId(jsonObject.getString("vimeoId"));
                item.setDescription(jsonObject.getString("description"));
                item.setTitle(jsonObject.getString("title"));
                item.setImageURL(jsonObject.getString("thumb"));
                // optString gives "" when instructorId is absent. Every other getString or getInt
                // throws, which stops the loop and shows the server error.
                item.setInstructorId(jsonObject.optString("instructorId"));
                item.setInstructorName(jsonObject.getString("instructorFullName"));
                item.setDisciplineId(jsonObject.getString("disciplineId"));
                item.setVideoSrc(jsonObject.getString("videoSrc"));
                item.setFitcoUpload(jsonObject.getInt("fitcoUpload"));
                String nameDiscipline = "Sin Disciplina";
                // isNull is true both for a missing key and for JSON null, so either case puts the
                // lesson in the Sin Disciplina group.
                if (!jsonObject.isNull("disciplineName")) {
                    nameDiscipline = jsonObject.getString("disciplineName");
                }
                item.setDisciplineName(nameDiscipline);

                // The first lesson with a given name creates its list, and later ones append,
                // keeping server order inside each group. For example, two lessons without a
                // discipline and one named Yoga give two keys, holding two lessons and one lesson.
                if (!disciplineMap.containsKey(nameDiscipline)) {
                    disciplineMap.put(nameDiscipline, new ArrayList<ItemLessonsOnline>());
                }
                disciplineMap.get(nameDiscipline).add(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (code == 200) code = 0;
        }

        return disciplineMap;
    }

    @Override
    protected void onPostExecute(Map<String, ArrayList<ItemLessonsOnline>> result) {
        super.onPostExecute(result);
        switch (code) {
            case 200:
                // An empty map still gets an adapter, along with the toast.
                if (result.isEmpty()) {
                    Toast.makeText(activity, "No se encontraron Clases Online", Toast.LENGTH_SHORT).show();
                }
                AdapterDisciplines adapterDisciplines = new AdapterDisciplines(activity, result);
                rcvDisciplines.setAdapter(adapterDisciplines);
                rcvDisciplines.setHasFixedSize(true);
                rcvDisciplines.setLayoutManager(new LinearLayoutManager(activity));
                break;
            case 400:
                Toast.makeText(activity, "No se encontraron Clases Online", Toast.LENGTH_SHORT).show();
                break;
            case 401:
                // On 401 the redirect runs first, and the dialog is still dismissed below.
                new Functions(activity).redirectToLogin();
                Toast.makeText(activity, "La sesión ha expirado", Toast.LENGTH_SHORT).show();
                break;
            default:
                Toast.makeText(activity, "error de servidor", Toast.LENGTH_SHORT).show();
        }
        // Runs after every branch, so the dialog is closed whatever the status.
        if (dialogReload.isShowing()) {
            dialogReload.dismiss();
        }
    }
}
