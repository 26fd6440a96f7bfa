/*
 * Loads one user's loose-lesson debts or payments in the background and shows them in a
 * RecyclerView, with option choosing which. doInBackground asks FitcoApp for the URL for the user
 * id and option, makes one authorised GET, maps each JSON object into an ItemUserUnpaidLessons and
 * stores the HTTP status in code. onPostExecute switches on that status. On a 200 with data,
 * option picks the adapter and the list gets a linear layout. An empty 200 or a 400 shows a
 * message whose text also depends on option, a 401 sends the user to login, and anything else
 * shows a server-error toast.
 */
package com.lanvaria.WebServices.Getters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvaria.CellItems.CellItemProfilePaidsLooseLessons;
import com.lanvaria.CellItems.CellItemProfileUnpaidsLooseLessons;
import com.lanvaria.Functionality.Functions;
import com.lanvaria.Items.ItemUserUnpaidLessons;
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
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetUserUnpaidsLessons extends AsyncTask<String,String, List<ItemUserUnpaidLessons>> {

    /**
     * Stays 0 unless a response code is read, so a connection failure lands in the default branch.
     */
    private int code;
    private Activity activity;
    private FragmentManager fm;
    private RecyclerView recyclerViewMyDeudasLessons;
    private String idUser;
    /**
     * Two checks read this value: the adapter test is option == 0 for debts, and the message test
     * is option != 1 for debts. Only 0 and 1 give matching text and adapter; 2, for instance, gets
     * the debts message but the payments adapter.
     */
    private int option;

    public GetUserUnpaidsLessons(Activity activity, FragmentManager fm, RecyclerView recyclerViewMyDeudasLessons, String idUser, int option) {
        this.activity = activity;
        this.fm = fm;
        this.recyclerViewMyDeudasLessons = recyclerViewMyDeudasLessons;
        this.idUser = idUser;
        this.option = option;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected List<ItemUserUnpaidLessons> doInBackground(String... strings) {
        Context context = activity.getApplicationContext();
        PreferencesSession preferencesSession = new PreferencesSession(context);

        List<ItemUserUnpaidLessons> listItemUnpaidsLessons = new ArrayList<>();

        // The same item type and parsing serve both options. Only the URL built from option
        // differs.
        String url = FitcoApp.getDebtsOrPaymentsFromLessons(idUser, option);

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
            ItemUserUnpaidLessons itemLesson;

            try {
                inputLine = in.readLine();
                // The whole body must be a JSON array on its first line.
                jsonArray = new JSONArray(inputLine);

                for(int i = 0; i < jsonArray.length(); i++){
                    jsonObject = jsonArray.getJSONObject(i);
                    itemLesson = new ItemUserUnpaidLessons();
                    // Every key is required. A missing one makes getString throw, and the inner
                    // catch keeps the items parsed so far, so a 200 shows a partial list.
                    itemLesson.setId(jsonObject.getString("id"));
                    itemLesson.setPrice(jsonObject.getString("price"));
                    itemLesson.setAmount(jsonObject.getString("amount"));
                    itemLesson.setInsDate(jsonObject.getString("insDate"));
                    itemLesson.setLessonName(jsonObject.getString("lessonName"));

                    listItemUnpaidsLessons.add(itemLesson);
                }

            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return listItemUnpaidsLessons;
    }

    @Override
    protected void onPostExecute(List<ItemUserUnpaidLessons> ListitemUnpaidsLessons) {
        super.onPostExecute(ListitemUnpaidsLessons);

        switch (code){
            case 200:
                // An empty list only shows a toast and leaves the RecyclerView's current adapter
                // in place, so rows from an earlier load stay visible.
                if(ListitemUnpaidsLessons.isEmpty()){
                    String message = (option != 1) ? "No se encontraron clases sueltas con deudas" : "No se encontraron clase sueltas con pagos";
                    Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                }else{
                    if(option == 0){
                        CellItemProfileUnpaidsLooseLessons CellItemProfileUnpaidsLooseLessons;
                        CellItemProfileUnpaidsLooseLessons = new CellItemProfileUnpaidsLooseLessons(activity, fm, ListitemUnpaidsLessons);
                        recyclerViewMyDeudasLessons.setAdapter(CellItemProfileUnpaidsLooseLessons);
                    }else {
                        CellItemProfilePaidsLooseLessons CellItemProfilePaidsLooseLessons;
                        CellItemProfilePaidsLooseLessons = new CellItemProfilePaidsLooseLessons(activity, fm, ListitemUnpaidsLessons);
                        recyclerViewMyDeudasLessons.setAdapter(CellItemProfilePaidsLooseLessons);
                    }
                    // Set on every non-empty load, together with the adapter chosen above.
                    recyclerViewMyDeudasLessons.setHasFixedSize(true);
                    recyclerViewMyDeudasLessons.setLayoutManager(new LinearLayoutManager(activity));
                }
                break;
            case 400:
                // A 400 shows the same option-dependent text as an empty 200.
                String message = (option != 1) ? "No se encontraron clases sueltas con deudas" : "No se encontraron clase sueltas con pagos";
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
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
