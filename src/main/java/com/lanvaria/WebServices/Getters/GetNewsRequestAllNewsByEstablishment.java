/*
 * Loads the news items of one establishment on a background thread and shows them in a
 * RecyclerView. doInBackground sends a GET with the stored authorization token, stores the HTTP
 * status in the code field and parses the JSON array into items. onPostExecute reads that field to
 * decide between filling the list, showing a toast or sending the user back to the login screen.
 * No loading indicator is shown while the request runs.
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

import com.lanvaria.CellItems.CellItemsNews;
import com.lanvaria.Functionality.Functions;
import com.lanvaria.Items.ItemNews;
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

/**
 * The result list exists before any network step, so onPostExecute receives a non-null list,
 * possibly empty.
 */
public class GetNewsRequestAllNewsByEstablishment extends AsyncTask<String, String, List<ItemNews>> {

    private Activity activity;
    private String userEstablishmentId;
    /**
     * Set only in onPostExecute, when a 200 status arrives.
     */
    private CellItemsNews cellItemsNews;
    private RecyclerView news;
    FragmentManager fm;
    /**
     * Stays 0 unless getResponseCode is reached, so a failed connection shows the server error.
     */
    int code;

    public GetNewsRequestAllNewsByEstablishment(Activity activity, FragmentManager fm,RecyclerView news,String userEstablishmentId) {
        this.activity = activity;
        this.fm = fm;
        this.userEstablishmentId = userEstablishmentId;
        this.news = news;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

    }

    @Override
    protected List<ItemNews> doInBackground(String... params) {
        List<ItemNews> resultado = null;
        Context context = activity.getApplicationContext();
        PreferencesSession session = new PreferencesSession(context);
        resultado = new ArrayList<>();
        // With establishment id 7 the request goes to preUrl + establishments/get-news/7.
        String apiURL = FitcoApp.preUrl + "establishments/get-news/" + userEstablishmentId;
        URL url = null;
        HttpURLConnection urlConnection = null;
        try {
            url = new URL(apiURL);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        try {
            urlConnection = (HttpURLConnection) url.openConnection();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            urlConnection.setRequestMethod("GET");
        } catch (ProtocolException e) {
            e.printStackTrace();
        }
        urlConnection.setRequestProperty("Authorization",session.getAuthorizationToken());
        try {
            // The status is stored before the body is read. That way a 401 or 400 is still seen
            // when getInputStream throws for the error response.
            code = urlConnection.getResponseCode();
            BufferedReader streamReader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
            // Only the first line of the body is parsed, so the whole JSON array must be on that
            // line.
            String responseLine = streamReader.readLine();
            JSONArray array = new JSONArray(responseLine);
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObject = array.getJSONObject(i);
                ItemNews item = new ItemNews();
                item.setId(jsonObject.getString("id"));
                item.setEstablishmentId(jsonObject.getString("establishmentId"));
                item.setTitle(jsonObject.getString("title"));
                item.setDescription(jsonObject.getString("description"));
                item.setLink(jsonObject.getString("link"));
                item.setUrlFile(jsonObject.getString("urlFile"));
                resultado.add(item);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            // A parse failure leaves code at 200. onPostExecute then shows the items read before
            // the failure, or the empty-list toast when there were none.
            e.printStackTrace();
        } finally {
            // Runs after success and after a caught I/O or JSON failure, so the connection is
            // released in both cases.
            urlConnection.disconnect();
        }
        return resultado;
    }

    @Override
    protected void onPostExecute(List<ItemNews> result) {
        super.onPostExecute(result);
        // Codes other than 200, 400 and 401, and none read, show the server error.
        switch (code) {
            case 200:
                // An empty 200 list still gets an adapter, so rows from an earlier load are
                // cleared and the toast is shown as well.
                if (result.isEmpty()) {
                    Toast.makeText(activity, "No se encontraron Noticias", Toast.LENGTH_SHORT).show();
                }
                cellItemsNews = new CellItemsNews(activity, fm, result);
                LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
                news.setLayoutManager(layoutManager);
                news.setAdapter(cellItemsNews);
                break;
            case 400:
                Toast.makeText(activity, "No se encontraron Noticias", Toast.LENGTH_SHORT).show();
                break;
            case 401:
                Functions functions = new Functions(activity);
                functions.clearData();
                Intent intent = new Intent(activity, ActivityLogin.class);
                // CLEAR_TASK with NEW_TASK starts the login screen in a fresh task, so the back
                // key cannot return to screens of the expired session. finish also closes this
                // activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
                activity.finish();
                Toast.makeText(activity, "La sesión ha expirado", Toast.LENGTH_SHORT).show();
                break;
            case 500:
            default:
                Toast.makeText(activity, "error de servidor", Toast.LENGTH_SHORT).show();
                break;
        }
    }
}
