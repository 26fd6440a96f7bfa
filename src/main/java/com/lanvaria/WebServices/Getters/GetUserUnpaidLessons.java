/*
 * Loads the list of lessons owed by one user at one establishment in the background and shows it
 * in a RecyclerView. Both ids come from the constructor rather than from preferences, and only the
 * session token is read from storage. doInBackground makes one authorised GET, maps each JSON
 * object into an ItemUserUnpaidLesson and stores the HTTP status in code. onPostExecute switches
 * on that status: a 200 installs a CellItemProfileMyLooseLessons adapter, a 401 sends the user to
 * login, and other statuses show a toast.
 */
package com.lanvaria.WebServices.Getters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvaria.CellItems.CellItemProfileMyLooseLessons;
import com.lanvaria.Functionality.Functions;
import com.lanvaria.Items.ItemUserUnpaidLesson;
import com.lanvaria.Layouts.Activitys.ActivityLogin;
import com.lanvaria.SharedPreferences.PreferencesSession;
import com.lanvaria.WebServices.FitcoApp;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetUserUnpaidLessons extends AsyncTask<String, String, ArrayList<ItemUserUnpaidLesson>> {

    /**
     * Stays 0 unless a response code is read, so a connection failure shows the server error.
     */
    int code;
    Activity activity;
    FragmentManager fm;
    /**
     * Gets a new adapter on every 200 response, even an empty one.
     */
    private RecyclerView recyclerViewProfileMyLooseLessons;
    private String idEstablisment;
    private String idUser;

    public GetUserUnpaidLessons(Activity activity, FragmentManager fm, RecyclerView recyclerViewProfileMyLooseLessons, String idEstablishment, String idUser) {
        this.activity = activity;
        this.fm = fm;
        this.idUser = idUser;
        this.recyclerViewProfileMyLooseLessons = recyclerViewProfileMyLooseLessons;
        this.idEstablisment = idEstablishment;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected ArrayList<ItemUserUnpaidLesson> doInBackground(String... strings) {
        Context context = activity.getApplicationContext();
        PreferencesSession preferencesSession = new PreferencesSession(context);

        ArrayList<ItemUserUnpaidLesson> listItemLessons= new ArrayList<>();

        // With establishment "3" and user "42", the path is preUrl followed by
        // "users/unpaid/3/42/by-user-all".
        String url = FitcoApp.preUrl+"users/unpaid/"+idEstablisment+"/"+idUser+"/by-user-all";

        URL obj = null;
        try {
            obj = new URL(url);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        HttpURLConnection con = null;
        try {
            con = (HttpURLConnection) obj.openConnection();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            con.setRequestMethod("GET");
        } catch (ProtocolException e) {
            e.printStackTrace();
        }
        con.setRequestProperty("Authorization", preferencesSession.getAuthorizationToken());

        try {
            // For an error status getInputStream throws into the outer catch, which leaves the
            // list empty and keeps the status for onPostExecute.
            code = con.getResponseCode();
            BufferedReader in = new BufferedReader(
                    new InputStreamReader(con.getInputStream()));
            String inputLine;
            JSONObject jsonObject;
            JSONArray jsonArray;
            ItemUserUnpaidLesson itemLesson;
            // The inner try catches read and parse errors while code stays 200. Items added before
            // the failure are still shown: if the third object lacks "name", the first two appear.
            try {
                inputLine = in.readLine();
                jsonArray = new JSONArray(inputLine);

                for(int i = 0; i < jsonArray.length(); i++){
                    jsonObject = jsonArray.getJSONObject(i);
                    itemLesson = new ItemUserUnpaidLesson();
                    // Every key is required, because getString throws when one is missing and
                    // stops the loop at that object.
                    itemLesson.setInsDate(jsonObject.getString("insDate"));
                    itemLesson.setAmount(jsonObject.getString("amount"));
                    itemLesson.setLessonName(jsonObject.getString("lessonName"));
                    itemLesson.setType(jsonObject.getString("type"));
                    itemLesson.setStartTime(jsonObject.getString("startTime"));
                    itemLesson.setEndTime(jsonObject.getString("endTime"));
                    itemLesson.setDateLesson(jsonObject.getString("dateLesson"));
                    itemLesson.setInstructor(jsonObject.getString("instructor"));
                    itemLesson.setName(jsonObject.getString("name"));

                    listItemLessons.add(itemLesson);
                }

            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Runs whether or not the read succeeded.
            con.disconnect();
        }

        return listItemLessons;
    }

    @Override
    protected void onPostExecute(ArrayList<ItemUserUnpaidLesson> listItemLessons) {
        super.onPostExecute(listItemLessons);

        switch (code) {
            case 200:
                // An empty list shows the toast and still installs an adapter, which replaces any
                // rows shown before with none.
                if(listItemLessons.isEmpty())
                    Toast.makeText(activity, "No se encontraron clases sueltas compradas", Toast.LENGTH_SHORT).show();

                CellItemProfileMyLooseLessons CellItemProfileMyLooseLessons;
                CellItemProfileMyLooseLessons = new CellItemProfileMyLooseLessons(activity, fm, listItemLessons);
                recyclerViewProfileMyLooseLessons.setAdapter(CellItemProfileMyLooseLessons);
                break;
            case 400:
                Toast.makeText(activity, "No se encontraron clases sueltas compradas", Toast.LENGTH_SHORT).show();
                break;
            case 401:
                // An expired session clears stored data, opens the login screen on a cleared task
                // and finishes this activity before the toast.
                Functions functions = new Functions(activity);
                functions.clearData();
                Intent intent = new Intent(activity, ActivityLogin.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                activity.startActivity(intent);
                activity.finish();
                Toast.makeText(activity, "La sesión ha expirado", Toast.LENGTH_SHORT).show();
                break;
            // Any other status, and none read (no connection), shows the server error.
            case 500:
            default:
                Toast.makeText(activity, "error de servidor", Toast.LENGTH_SHORT).show();
                break;
        }
    }
}
