/*
 * Marks one notification as read on the server and then lowers the unread count shown on the
 * bottom navigation. doInBackground sends an authorized PUT with no body and keeps only the HTTP
 * status in code. Back on the UI thread, onPostExecute updates the stored counter and the menu
 * title on 200, ignores 400, redirects to login on 401 and shows an error otherwise. No loading
 * dialog is used, so the screen is not blocked while the request runs.
 */
package com.lanvaria.WebServices.Putts;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.lanvaria.Functionality.Functions;
import com.lanvaria.R;
import com.lanvaria.SharedPreferences.PreferencesSession;
import com.lanvaria.SharedPreferences.PreferencesUser;
import com.lanvaria.WebServices.FitcoApp;

import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class PutUpdateNotification extends AsyncTask<Void, Void, JSONObject> {

    private Activity activity;

    /**
     * Written in the background and read in onPostExecute; it stays 0 if the request throws, which
     * lands in the default error toast.
     */
    private int code;

    private String idNotification;

    private FragmentManager fm;

    public PutUpdateNotification(Activity activity, FragmentManager fm, String idNotification) {
        this.activity = activity;
        this.idNotification = idNotification;
        this.fm = fm;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected JSONObject doInBackground(Void... voids) {

        Context context = activity.getApplicationContext();
        PreferencesSession preferencesSession = new PreferencesSession(context);

        try{

            URL url = new URL(FitcoApp.updateStatusNotification(idNotification));
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setDoOutput(true);
            urlConnection.setRequestMethod("PUT");
            urlConnection.setRequestProperty("Content-Type", "application/json");
            urlConnection.setRequestProperty("Authorization", preferencesSession.getAuthorizationToken());

            // getResponseCode is what sends the request here; nothing is written to the output
            // stream.
            code = urlConnection.getResponseCode();

        }catch (Exception e){
            e.printStackTrace();
        }

        return null;
    }

    @Override
    protected void onPostExecute(JSONObject result) {
        super.onPostExecute(result);

        switch (code) {
            case 200: {
                Context context = activity.getApplicationContext();
                PreferencesUser preferencesUser = new PreferencesUser(context);

                // The counter is stored as a string and parsed here; a non-numeric stored value
                // makes Integer.parseInt throw NumberFormatException.
                int quantityNotification = Integer.parseInt(preferencesUser.getNotificationsUnread());
                quantityNotification--;
                preferencesUser.setNotificationsUnread(quantityNotification);

                String socialTitle =  activity.getString(R.string.menu_social);

                // With a menu label of Social and 3 unread, the count drops to 2 and the title
                // reads Social(2); when it reaches 0 the number is left out and the plain label is
                // used.
                String title = String.format("%1$s(%2$s)", socialTitle, quantityNotification);

                if (quantityNotification == 0) {
                    title = socialTitle;
                }

                BottomNavigationView bottomNavigationView = activity.findViewById(R.id.main_nav_menu);
                // Index 3 is the fourth item of the bottom menu, the one whose label carries the
                // unread count.
                MenuItem menuItem = bottomNavigationView.getMenu().getItem(3);
                menuItem.setTitle(title);

                break;
            }
            // A 400 is ignored silently: no message and no change to the counter.
            case 400: {
                break;
            }
            case 401: {
                new Functions(activity).redirectToLogin();
                Toast.makeText(activity, "La sesión ha expirado", Toast.LENGTH_SHORT).show();
                break;
            }
            default: {
                Toast.makeText(activity, "error de servidor", Toast.LENGTH_SHORT).show();
                break;
            }
        }
    }
}
