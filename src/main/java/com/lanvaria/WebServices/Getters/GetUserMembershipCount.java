/*
 * Fetches the current user's membership count in the background and shows it on the profile
 * screen, colouring one badge image for each threshold the count reaches. doInBackground reads the
 * establishment id, user id and session token from stored preferences, makes one authorised GET
 * and parses the count. It also stores the HTTP status in the code field, which onPostExecute
 * switches on. A 200 updates the views, a 401 sends the user to login, a 400 shows a not-found
 * message, and anything else, including no status at all, shows a server-error toast.
 */
package com.lanvaria.WebServices.Getters;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import com.lanvaria.Functionality.Functions;
import com.lanvaria.R;
import com.lanvaria.SharedPreferences.PreferencesEstablishment;
import com.lanvaria.SharedPreferences.PreferencesSession;
import com.lanvaria.SharedPreferences.PreferencesUser;
import com.lanvaria.WebServices.FitcoApp;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetUserMembershipCount extends AsyncTask<String, Integer, Integer> {

    /**
     * Stays 0 until a response code is read, so a failed connection shows the server error.
     */
    int code;
    /**
     * Supplies the application context, the views to update and the context for every toast.
     */
    Activity activity;
    FragmentManager fm;

    public GetUserMembershipCount(Activity activity, FragmentManager fm) {
        this.activity = activity;
        this.fm = fm;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Integer doInBackground(String... strings) {

        // Only the application context is used on the background thread, and only to open the
        // preference stores.
        Context context = activity.getApplicationContext();
        PreferencesUser preferencesUser = new PreferencesUser(context);
        PreferencesSession preferencesSession = new PreferencesSession(context);
        PreferencesEstablishment preferencesEstablishment = new PreferencesEstablishment(context);

        String idEstablishment = preferencesEstablishment.getId();
        String idUser = preferencesUser.getId();
        // With establishment id "3" and user id "42", the path is preUrl followed by
        // "users/3/42/memberships-count".
        String url = FitcoApp.preUrl+"users/"+idEstablishment+"/"+idUser+"/memberships-count";

        // Returned unchanged when any step below throws, so a failure still yields 0 rather than
        // null.
        int numberMemberships = 0;

        URL obj = null;
        try {
            obj = new URL(url);
            HttpURLConnection con = (HttpURLConnection) obj.openConnection();
            con.setRequestMethod("GET");
            con.setRequestProperty("Authorization", preferencesSession.getAuthorizationToken());

            // The status is read before the body. For an error status getInputStream throws, the
            // catch below swallows it, and code keeps that status while the count stays 0.
            code = con.getResponseCode();
            BufferedReader in = new BufferedReader(
                    new InputStreamReader(con.getInputStream()));
            String inputLine;
            // Only the first line is read, so the whole JSON array must arrive on one line.
            inputLine = in.readLine();

            JSONArray jsonArrayMemberships= new JSONArray(inputLine);
            // Only the first element of the array counts, and its "memberships" key must be an
            // integer or getInt throws.
            JSONObject jsonObjectMemberships = jsonArrayMemberships.getJSONObject(0);
            numberMemberships = jsonObjectMemberships.getInt("memberships");

        } catch (Exception e) {
            e.printStackTrace();
        }

        return numberMemberships;
    }

    @Override
    protected void onPostExecute(Integer integer) {
        super.onPostExecute(integer);

        // code was written by doInBackground. onPostExecute runs on the UI thread after
        // doInBackground returns, so the status it reads is the one just set.
        switch (code){
            case 200:
                try {

                    // Unboxing does not fail here, because doInBackground returns a primitive int
                    // that was boxed.
                    int number = integer;

                    TextView txt = (TextView) activity.findViewById(R.id.textViewProfileNumberMemberships);
                    txt.setText(String.valueOf(integer));

                    //obtener todas la vistas
                    ImageView fiveView = (ImageView)  activity.findViewById(R.id.imgVwProfileNumberMembershipsFitve);
                    ImageView tenView = (ImageView)  activity.findViewById(R.id.imgVwProfileNumberMembershipsTen);
                    ImageView twentyFiveView = (ImageView)  activity.findViewById(R.id.imgVwProfileNumberMembershipsTwentyFive);
                    ImageView fiftoView = (ImageView)  activity.findViewById(R.id.imgVwProfileNumberMembershipswFifty);
                    ImageView oneHundredView = (ImageView)  activity.findViewById(R.id.imgVwProfileNumberMembershipsOneHundred);
                    ImageView fiveHundredView = (ImageView)  activity.findViewById(R.id.imgVwProfileNumberMembershipsFiveHundred);

                    // The thresholds are checked independently, so they add up. For a count of 30
                    // the 5, 10 and 25 badges get colour images and the 50, 100 and 500 badges
                    // keep whatever image they already show; a lower count never resets a badge.
                    if(number >= 5){
                        fiveView.setImageResource(R.mipmap.insignia_color_5);
                    }

                    if(number >= 10){
                        tenView.setImageResource(R.mipmap.insignia_color_10);
                    }

                    if(number >= 25){
                        twentyFiveView.setImageResource(R.mipmap.insignia_color_25);
                    }

                    if(number >= 50){
                        fiftoView.setImageResource(R.mipmap.insignia_color_50);
                    }

                    if(number >= 100){
                        oneHundredView.setImageResource(R.mipmap.insignia_color_100);
                    }

                    if(number >= 500){
                        fiveHundredView.setImageResource(R.mipmap.insignia_color_500);
                    }

                } catch (Exception e){
                    // Catches failures in the view updates, such as a lookup returning null when
                    // the layout lacks one of these ids.
                    e.printStackTrace();
                }
                return;
            case 401:
                Functions functions = new Functions(activity);
                functions.redirectToLogin();
                Toast.makeText(activity, "La sesión ha expirado", Toast.LENGTH_SHORT).show();
                return;
            // Breaks instead of returning, so a 400 falls through to the message after the switch.
            case 400:
                break;
            // Any other status, and none read (no connection), shows the server-error toast and
            // skips the shared message.
            default:
                Toast.makeText(activity, "error de servidor", Toast.LENGTH_SHORT).show();
                return;
        }

        // el codigo 400 termina mostrando este mensaje
        Toast.makeText(activity, "No se encontró información información", Toast.LENGTH_SHORT).show();
    }
}
