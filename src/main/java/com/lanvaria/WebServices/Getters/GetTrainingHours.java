/*
 * Loads a user's trained time and shows it, with hour-based badges, on the current activity's
 * profile views. onPreExecute shows a blocking progress dialog. doInBackground GETs
 * users/{idUser}/trainning-hours with the stored token, stores the status in code, and keeps the
 * last element's minutes and time title in fields while building a list. onPostExecute branches on
 * code. On 200 it shows the server's title text, derives whole hours from the minutes and uses
 * them for the hours label and the badge thresholds. On 400, 401, 500 or no status it shows a
 * toast or logs the user out, and the dialog is dismissed after every branch.
 */
package com.lanvaria.WebServices.Getters;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.lanvaria.Functionality.Functions;
import com.lanvaria.Items.ItemTrainingAssistance;
import com.lanvaria.Layouts.Activitys.ActivityLogin;
import com.lanvaria.R;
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

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The views written in onPostExecute are looked up on activity, so its current layout must contain
 * those ids; if one is missing, the resulting exception is caught and logged.
 */
public class GetTrainingHours extends AsyncTask<String, String, List<ItemTrainingAssistance>> {

    Activity activity;
    FragmentManager fm;
    /**
     * A String here, inserted into the request path unchanged.
     */
    private String idUser;
    /**
     * Stays 0 until the server answers with a status.
     */
    int code;
    /**
     * Both hold values from the last array element only. If nothing is parsed, totalMinutesAsisted stays 0
     * and TitleTotalTimeAsisted stays null.
     */
    private int totalMinutesAsisted;
    private String TitleTotalTimeAsisted;
    private Dialog dialogReload = null;

    public GetTrainingHours(Activity activity, FragmentManager fm, String idUser) {
        this.activity = activity;
        this.fm=fm;
        this.idUser = idUser;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Non-cancelable so it blocks the screen until the dismissal at the end of onPostExecute.
        dialogReload = new Dialog(activity, R.style.CustomDialogTheme);
        dialogReload.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogReload.setCancelable(false);
        dialogReload.setContentView(R.layout.dialog_reload);
        dialogReload.show();
    }

    @Override
    protected List<ItemTrainingAssistance> doInBackground(String... strings) {
        List<ItemTrainingAssistance> trainingHoursList = new ArrayList<>();
        Context applicationContext = activity.getApplicationContext();
        PreferencesSession preferencesSession = new PreferencesSession(applicationContext);
        // With idUser "42" the path after preUrl is users/42/trainning-hours.
        String url = FitcoApp.preUrl + "users/"+ idUser+ "/trainning-hours" ;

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

        // The stored token is sent as the raw Authorization header value.
        con.setRequestProperty("Authorization",preferencesSession.getAuthorizationToken());

        try {
            // The status is stored before getInputStream because HttpURLConnection throws
            // IOException from getInputStream for 4xx and 5xx statuses. The catch then leaves the
            // list empty and the fields at their defaults, and onPostExecute still branches on the
            // stored status.
            code = con.getResponseCode();
            BufferedReader br = new BufferedReader(new InputStreamReader(con.getInputStream()));

            // Only the first line is read; each array object must have userId,
            // TotalMinutesAsisted, TotalMinutesReserved and both time titles. A missing key throws
            // JSONException and ends the loop, and any items already added are kept.
            JSONArray jsonArray = new JSONArray(br.readLine());
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                ItemTrainingAssistance itemTrainingAssistance = new ItemTrainingAssistance();
                itemTrainingAssistance.setUserId(jsonObject.getInt("userId"));
                itemTrainingAssistance.setTitleTotalTimeAsisted(jsonObject.getString("TitleTotalTimeAsisted"));
                TitleTotalTimeAsisted = jsonObject.getString("TitleTotalTimeAsisted");
                itemTrainingAssistance.setTitleTotalTimeReserved(jsonObject.getString("TitleTotalTimeReserved"));
                // Minutes are stored through the item's TotalAsists and TotalReserves setters, so
                // those fields hold minutes here, not counts.
                itemTrainingAssistance.setTotalAsists(jsonObject.getInt("TotalMinutesAsisted"));
                totalMinutesAsisted = jsonObject.getInt("TotalMinutesAsisted");
                itemTrainingAssistance.setTotalReserves(jsonObject.getInt("TotalMinutesReserved"));

                trainingHoursList.add(itemTrainingAssistance);
            }

        } catch (IOException | JSONException e) {
            e.printStackTrace();
        } finally {
            // The finally block disconnects after both a normal read and a caught failure, before
            // the list is returned.
            con.disconnect();
        }
        return trainingHoursList;
    }

    @Override
    protected void onPostExecute(List<ItemTrainingAssistance> trainingAssistances) {
        super.onPostExecute(trainingAssistances);
        switch (code){
            case HttpsURLConnection.HTTP_OK:
                try {

                    // totalMinutesAsisted/60 is integer division done before the float conversion,
                    // so the hours are always whole: 150 minutes gives 2, shown as "2.0 Horas",
                    // and 59 minutes gives 0.
                    float totalAsistHoras = totalMinutesAsisted/60;
                    TextView txtVwHoursNumberAsisted = activity.findViewById(R.id.txtVwProfileAchievementsHoursNumberAsisted);
                    // The displayed time text is the server's TitleTotalTimeAsisted as is,
                    // independent of the hours computed above.
                    txtVwHoursNumberAsisted.setText(TitleTotalTimeAsisted);
                    TextView textViewHours = activity.findViewById(R.id.textViewHours);
                    // Under 60 minutes the hours label is hidden; its text is still set on the
                    // next line but does not show.
                    if(totalAsistHoras==0){
                        textViewHours.setVisibility(View.GONE);
                    }

                    textViewHours.setText(String.valueOf(totalAsistHoras)+" Horas");

                    ImageView imgVwAchievementsHoursFitve = activity.findViewById(R.id.imgVwAchievementsHoursFitve);
                    ImageView imgVwAchievementsHoursTen = activity.findViewById(R.id.imgVwAchievementsHoursTen);
                    ImageView imgVwAchievementsHoursTwentyFive = activity.findViewById(R.id.imgVwAchievementsHoursTwentyFive);
                    ImageView imgVwAchievementsHoursFifty = activity.findViewById(R.id.imgVwAchievementsHoursFifty);
                    ImageView imgVwAchievementsHoursOneHundred = activity.findViewById(R.id.imgVwAchievementsHoursOneHundred);
                    ImageView imgVwAchievementsHoursFiveHundred = activity.findViewById(R.id.imgVwAchievementsHoursFiveHundred);


                    // The thresholds compare whole hours, and the ifs are separate, so every block
                    // at or below the value runs and each sets the lower badges again. Example:
                    // 330 minutes gives 5 hours and colors only the 5 badge; 1500 minutes gives 25
                    // and colors 5, 10 and 25. Below 5 hours no badge changes.
                    if (totalAsistHoras >= 5) {
                        imgVwAchievementsHoursFitve.setImageDrawable(ContextCompat.getDrawable(activity, R.mipmap.insignia_color_5));
                    } if (totalAsistHoras >= 10) {
                        imgVwAchievementsHoursFitve.setImageDrawable(ContextCompat.getDrawable(activity, R.mipmap.insignia_color_5));
                        imgVwAchievementsHoursTen.setImageDrawable(ContextCompat.getDrawable(activity, R.mipmap.insignia_color_10));
                    } if(totalAsistHoras>=25) {
                        imgVwAchievementsHoursFitve.setImageDrawable(ContextCompat.getDrawable(activity, R.mipmap.insignia_color_5));
                        imgVwAchievementsHoursTen.setImageDrawable(ContextCompat.getDrawable(activity, R.mipmap.insignia_color_10));
                        imgVwAchievementsHoursTwentyFive.setImageDrawable(ContextCompat.getDrawable(activity, R.mipmap.insignia_color_25));
                    } if(totalAsistHoras>=50){
                        imgVwAchievementsHoursFitve.setImageDrawable(ContextCompat.getDrawable(activity, R.mipmap.insignia_color_5));
                        imgVwAchievementsHoursTen.setImageDrawable(ContextCompat.getDrawable(activity, R.mipmap.insignia_color_10));
                        imgVwAchievementsHoursTwentyFive.setImageDrawable(ContextCompat.getDrawable(activity, R.mipmap.insignia_color_25));
                        imgVwAchievementsHoursFifty.setImageDrawable(ContextCompat.getDrawable(activity, R.mipmap.insignia_color_50));
                    } if(totalAsistHoras>=100){
                        imgVwAchievementsHoursFitve.setImageDrawable(ContextCompat.getDrawable(activity, R.mipmap.insignia_color_5));
                        imgVwAchievementsHoursTen.setImageDrawable(ContextCompat.getDrawable(activity, R.mipmap.insignia_color_10));
                        imgVwAchievementsHoursTwentyFive.setImageDrawable(ContextCompat.getDrawable(activity, R.mipmap.insignia_color_25));
                        imgVwAchievementsHoursFifty.setImageDrawable(ContextCompat.getDrawable(activity, R.mipmap.insignia_color_50));
                        imgVwAchievementsHoursOneHundred.setImageDrawable(ContextCompat.getDrawable(activity, R.mipmap.insignia_color_100));
                    } if(totalAsistHoras>=500){
                        imgVwAchievementsHoursFitve.setImageDrawable(ContextCompat.getDrawable(activity, R.mipmap.insignia_color_5));
                        imgVwAchievementsHoursTen.setImageDrawable(ContextCompat.getDrawable(activity, R.mipmap.insignia_color_10));
                        imgVwAchievementsHoursTwentyFive.setImageDrawable(ContextCompat.getDrawable(activity, R.mipmap.insignia_color_25));
                        imgVwAchievementsHoursFifty.setImageDrawable(ContextCompat.getDrawable(activity, R.mipmap.insignia_color_50));
                        imgVwAchievementsHoursOneHundred.setImageDrawable(ContextCompat.getDrawable(activity, R.mipmap.insignia_color_100));
                        imgVwAchievementsHoursFiveHundred.setImageDrawable(ContextCompat.getDrawable(activity, R.mipmap.insignia_color_500));
                    }
                } catch (Exception e){
                    e.printStackTrace();
                }

                break;
            case HttpsURLConnection.HTTP_BAD_REQUEST:
                Toast.makeText(activity,"No se encontraron servicios", Toast.LENGTH_SHORT).show();
                break;
            case HttpsURLConnection.HTTP_UNAUTHORIZED:
                // clearData wipes the stored data, then the login screen starts with flags that
                // clear the back stack so the user cannot return here, and this activity is
                // finished.
                Functions functions = new Functions(this.activity);
                functions.clearData();
                Intent intent = new Intent(activity, ActivityLogin.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                activity.startActivity(intent);
                activity.finish();
                Toast.makeText(activity,"La sesión ha expirado", Toast.LENGTH_SHORT).show();
                break;
            // 0: no status was read (no connection).
            case 0:
            // A 500 status gets the same server-error toast as the case where no status was read.
            case HttpsURLConnection.HTTP_INTERNAL_ERROR:
                Toast.makeText(activity,"error de servidor", Toast.LENGTH_SHORT).show();
                break;
            // Any other status shows nothing; only the dialog is dismissed below.
            default:
                break;
        }
        // Runs after every branch, including the login redirect.
        if(dialogReload.isShowing()) {
            dialogReload.dismiss();
        }
    }


}
