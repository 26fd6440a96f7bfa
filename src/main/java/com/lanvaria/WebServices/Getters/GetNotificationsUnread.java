/*
 * Fetches how many notifications the stored user has not read, saves that count in the user
 * preferences and shows it in the title of the bottom navigation's fourth item. doInBackground
 * stores the HTTP status in the code field and returns the count. onPostExecute acts on that
 * status.
 */
package com.lanvaria.WebServices.Getters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.lanvaria.Functionality.Functions;
import com.lanvaria.Layouts.Activitys.ActivityLogin;
import com.lanvaria.R;
import com.lanvaria.SharedPreferences.PreferencesSession;
import com.lanvaria.SharedPreferences.PreferencesUser;
import com.lanvaria.WebServices.FitcoApp;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class GetNotificationsUnread extends AsyncTask<String, String, Integer> {

    Activity activity;
    FragmentManager fm;
    /**
     * Starts at 200 and changes only when getResponseCode succeeds. If the request fails before a
     * status is read, onPostExecute takes the 200 branch with a count of 0 and leaves the menu
     * alone.
     */
    int code = 200;


    public GetNotificationsUnread(Activity activity, FragmentManager fm) {
        this.activity = activity;
        this.fm = fm;
    }

    @Override
    protected Integer doInBackground(String... params) {
        Context context = activity.getApplicationContext();
        PreferencesUser user = new PreferencesUser(context);
        PreferencesSession session = new PreferencesSession(context);
        String apiURL = FitcoApp.notificationsUnRead(user.getId());
        URL url = null;
        HttpURLConnection urlConnection = null;
        // Stays 0 unless the unread value parses, and 0 is the value the menu treats as nothing to
        // show.
        int notificationsUnread = 0;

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
            code = urlConnection.getResponseCode();
            BufferedReader streamReader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
            String responseLine = streamReader.readLine();
            JSONObject json = new JSONObject(responseLine);
            notificationsUnread = json.getInt("unread");
            // The count is saved only after a successful parse, so a failed request keeps whatever
            // count was saved before.
            user.setNotificationsUnread(notificationsUnread);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return notificationsUnread;
    }

    @Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);
        // There is no default branch, so statuses other than 200, 400, 401 and 500 change nothing
        // and show no message.
        switch (code) {
            case 200:
                BottomNavigationView bottomNavigationMenu = activity.findViewById(R.id.main_nav_menu);
                // A count of 0 leaves the title as it is, so a count shown by an earlier run stays
                // visible.
                if(result != 0){
                    MenuItem socialItem = bottomNavigationMenu.getMenu().getItem(3);
                    // Index 3 is the fourth menu item. With the menu_social text S and a count of
                    // 3, the title becomes S(3).
                    socialItem.setTitle(String.format("%1$s(%2$s)", activity.getString(R.string.menu_social), result));
                }
                break;
            case 400:
                Toast.makeText(activity, "error de cliente", Toast.LENGTH_SHORT).show();
                break;
            case 401:
                Functions functions = new Functions(activity);
                functions.clearData();
                Intent intent = new Intent(activity, ActivityLogin.class);
                // The flags start login in a fresh task so the back key cannot return here, and
                // finish closes this activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
                activity.finish();
                Toast.makeText(activity, "La sesión ha expirado", Toast.LENGTH_SHORT).show();
                break;
            case 500:
                Toast.makeText(activity, "error de servidor", Toast.LENGTH_SHORT).show();
                break;
        }
    }
}
