/*
 * Loads a user's class attendance totals and shows them, with the badges they unlock, on the
 * current activity's profile views. onPreExecute shows a blocking progress dialog. doInBackground
 * GETs users/{idUser}/trainning-assists with the stored token, records the status in code, and
 * copies the totals into totalAsists and totalReserves while building a list. onPostExecute
 * branches on code to fill the views, show a toast or log the user out. The returned list reaches
 * onPostExecute, but the views are filled from the two fields, not from it, and the dialog is
 * dismissed after every branch.
 */
package com.lanvaria.WebServices.Getters;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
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
 * those ids; if one is missing, findViewById returns null and the resulting exception is caught
 * and logged.
 */
public class GetTrainingAssistence extends AsyncTask<String, String, List<ItemTrainingAssistance>> {

    Activity activity;
    FragmentManager fm;
    private int idUser;
    /**
     * Stays 0 until the server answers with a status. onPostExecute branches on it.
     */
    int code;

    /**
     * Written in doInBackground and read in onPostExecute; they stay 0 when the request or parsing
     * fails or the array is empty.
     */
    private int totalReserves = 0;
    private int totalAsists = 0;

    private Dialog dialogReload = null;

    public GetTrainingAssistence(Activity activity, FragmentManager fm, int idUser) {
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
        List<ItemTrainingAssistance> assistanceList = new ArrayList<>();
        Context applicationContext = activity.getApplicationContext();
        PreferencesSession preferencesSession = new PreferencesSession(applicationContext);
        // idUser is an int, so the path segment is its decimal form: 42 gives
        // users/42/trainning-assists after preUrl.
        String url = FitcoApp.preUrl + "users/"+ idUser + "/trainning-assists" ;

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
            // IOException from getInputStream for 4xx and 5xx statuses. The catch then returns the
            // empty list with zeroed totals, and onPostExecute still branches on the stored
            // status.
            code = con.getResponseCode();
            BufferedReader br = new BufferedReader(new InputStreamReader(con.getInputStream()));

            // Only the first line is read; the body must be a single-line JSON array of objects
            // with userId, TotalAsists and TotalReserves. A missing key throws JSONException and
            // stops the loop, and any items already added are kept.
            JSONArray jsonArray = new JSONArray(br.readLine());
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                ItemTrainingAssistance itemTrainingAssistance = new ItemTrainingAssistance();
                itemTrainingAssistance.setUserId(jsonObject.getInt("userId"));
                itemTrainingAssistance.setTotalAsists(jsonObject.getInt("TotalAsists"));
                // The totals are overwritten on each element, so with several elements the last
                // one's values are shown; with one element they are that user's totals.
                totalAsists = jsonObject.getInt("TotalAsists");
                itemTrainingAssistance.setTotalReserves(jsonObject.getInt("TotalReserves"));
                totalReserves= jsonObject.getInt("TotalReserves");
                assistanceList.add(itemTrainingAssistance);
            }

        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
        return assistanceList;
    }

    @Override
    protected void onPostExecute(List<ItemTrainingAssistance> trainingAssistances) {
        super.onPostExecute(trainingAssistances);
        switch (code){
            case HttpsURLConnection.HTTP_OK:
                try {
                    if(!String.valueOf(totalAsists).isEmpty()) {
                        TextView textViewProfileAchievementsAssistedNumberLessons = activity.findViewById(R.id.textViewProfileAchievementsAssistedNumberLessons);
                        textViewProfileAchievementsAssistedNumberLessons.setText(String.valueOf(totalAsists));
                    }

                    // Total reserves are shown as a plain count, with no threshold logic.
                    TextView getTxtVwProfileAchievementsTotalNumberLessons = activity.findViewById(R.id.txtVwProfileAchievementsTotalNumberLessons);
                    getTxtVwProfileAchievementsTotalNumberLessons.setText(String.valueOf(totalReserves));

                    ImageView imgVwLessonsAchievemenstFitve = activity.findViewById(R.id.imgVwLessonsAchievemenstFitve);
                    ImageView imgVwLessonsAchievemenstTen = activity.findViewById(R.id.imgVwLessonsAchievemenstTen);
                    ImageView imgVwLessonsAchievemenstTwentyFive = activity.findViewById(R.id.imgVwLessonsAchievemenstTwentyFive);
                    ImageView imgVwLessonsAchievemenstiewFifty = activity.findViewById(R.id.imgVwLessonsAchievemenstiewFifty);
                    ImageView imgVwLessonsAchievemenstOneHundred = activity.findViewById(R.id.imgVwLessonsAchievemenstOneHundred);
                    ImageView imgVwLessonsAchievemenstFiveHundred = activity.findViewById(R.id.imgVwLessonsAchievemenstFiveHundred);

                    // The ifs are separate, not else-if, so every block whose threshold is at or
                    // below totalAsists runs, and each block sets the lower badges again. Example:
                    // 30 assists runs the 5, 10 and 25 blocks and colors those three badges; the
                    // 50, 100 and 500 images keep what the layout set. Below 5, no badge changes.
                    if (totalAsists >= 5) {
                        imgVwLessonsAchievemenstFitve.setImageDrawable(ContextCompat.getDrawable(activity, R.mipmap.insignia_color_5));
                    } if (totalAsists >= 10) {
                        imgVwLessonsAchievemenstFitve.setImageDrawable(ContextCompat.getDrawable(activity, R.mipmap.insignia_color_5));
                        imgVwLessonsAchievemenstTen.setImageDrawable(ContextCompat.getDrawable(activity, R.mipmap.insignia_color_10));
                    } if(totalAsists>=25) {
                        imgVwLessonsAchievemenstFitve.setImageDrawable(ContextCompat.getDrawable(activity, R.mipmap.insignia_color_5));
                        imgVwLessonsAchievemenstTen.setImageDrawable(ContextCompat.getDrawable(activity, R.mipmap.insignia_color_10));
                        imgVwLessonsAchievemenstTwentyFive.setImageDrawable(ContextCompat.getDrawable(activity, R.mipmap.insignia_color_25));
                    } if(totalAsists>=50){
                        imgVwLessonsAchievemenstFitve.setImageDrawable(ContextCompat.getDrawable(activity, R.mipmap.insignia_color_5));
                        imgVwLessonsAchievemenstTen.setImageDrawable(ContextCompat.getDrawable(activity, R.mipmap.insignia_color_10));
                        imgVwLessonsAchievemenstTwentyFive.setImageDrawable(ContextCompat.getDrawable(activity, R.mipmap.insignia_color_25));
                        imgVwLessonsAchievemenstiewFifty.setImageDrawable(ContextCompat.getDrawable(activity, R.mipmap.insignia_color_50));
                   } if(totalAsists>=100){
                        imgVwLessonsAchievemenstFitve.setImageDrawable(ContextCompat.getDrawable(activity, R.mipmap.insignia_color_5));
                        imgVwLessonsAchievemenstTen.setImageDrawable(ContextCompat.getDrawable(activity, R.mipmap.insignia_color_10));
                        imgVwLessonsAchievemenstTwentyFive.setImageDrawable(ContextCompat.getDrawable(activity, R.mipmap.insignia_color_25));
                        imgVwLessonsAchievemenstiewFifty.setImageDrawable(ContextCompat.getDrawable(activity, R.mipmap.insignia_color_50));
                        imgVwLessonsAchievemenstOneHundred.setImageDrawable(ContextCompat.getDrawable(activity, R.mipmap.insignia_color_100));
                   } if(totalAsists>=500){
                        imgVwLessonsAchievemenstFitve.setImageDrawable(ContextCompat.getDrawable(activity, R.mipmap.insignia_color_5));
                        imgVwLessonsAchievemenstTen.setImageDrawable(ContextCompat.getDrawable(activity, R.mipmap.insignia_color_10));
                        imgVwLessonsAchievemenstTwentyFive.setImageDrawable(ContextCompat.getDrawable(activity, R.mipmap.insignia_color_25));
                        imgVwLessonsAchievemenstiewFifty.setImageDrawable(ContextCompat.getDrawable(activity, R.mipmap.insignia_color_50));
                        imgVwLessonsAchievemenstOneHundred.setImageDrawable(ContextCompat.getDrawable(activity, R.mipmap.insignia_color_100));
                        imgVwLessonsAchievemenstFiveHundred.setImageDrawable(ContextCompat.getDrawable(activity, R.mipmap.insignia_color_500));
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
                // clear the task's back stack so the user cannot navigate back here, and this
                // activity is finished.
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
