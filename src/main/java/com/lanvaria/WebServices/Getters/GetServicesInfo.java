/*
 * Loads the service sessions open on a given date for one service at the stored establishment, and
 * binds them to a RecyclerView. A blocking loading dialog is shown first. The background step
 * sends an authorized GET and records the HTTP status in code. It parses the one-line JSON array
 * and keeps only sessions whose users list lacks the signed-in user. onPostExecute then switches
 * on code to bind an adapter, send the user to login, or show an error, and it dismisses the
 * dialog last.
 */
package com.lanvaria.WebServices.Getters;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.Window;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvaria.CellItems.Reservar.CellItemsServicesInfo;
import com.lanvaria.Functionality.Functions;
import com.lanvaria.Items.ItemServicesInfo;
import com.lanvaria.Layouts.Activitys.ActivityLogin;
import com.lanvaria.R;
import com.lanvaria.SharedPreferences.PreferencesEstablishment;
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
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetServicesInfo extends AsyncTask<String, String, ArrayList<ItemServicesInfo>> {

    private Activity activity;
    private FragmentManager fm;
    private RecyclerView RVServicesInfo;
    private Dialog dialogReload = null;
    /**
     * Not used here directly, only handed to each CellItemsServicesInfo adapter built in
     * onPostExecute.
     */
    private Dialog dialogBefore;
    private String idService;
    private String date;

    /**
     * Stays 0 if no response code is ever read. The server error is then shown.
     */
    private int code;

    /**
     * Only stores the inputs; no request is made until the task is executed.
     */
    public GetServicesInfo(Activity _activity, FragmentManager _fm, String _idService, RecyclerView _RVServicesInfo, String _date, Dialog _dialogBefore){
        this.activity = _activity;
        this.fm = _fm;
        this.idService = _idService;
        this.date = _date;
        this.RVServicesInfo = _RVServicesInfo;
        this.dialogBefore = _dialogBefore;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // Built on the UI thread before doInBackground runs, and made non-cancelable so it stays
        // up until onPostExecute dismisses it.
        this.dialogReload = new Dialog(activity,R.style.CustomDialogTheme);
        this.dialogReload.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.dialogReload.setCancelable(false);
        this.dialogReload.setContentView(R.layout.dialog_reload);
        this.dialogReload.show();
    }

    @Override
    protected ArrayList<ItemServicesInfo> doInBackground(String... strings) {
        Context context = activity.getApplicationContext();

        PreferencesUser preferencesUser = new PreferencesUser(context);
        PreferencesSession preferencesSession = new PreferencesSession(context);
        PreferencesEstablishment preferencesEstablishment = new PreferencesEstablishment(context);

        ArrayList<ItemServicesInfo> itemServicesInfoArrayList = new ArrayList<>();

        // The URL comes from the stored establishment id plus the idService and date given to the
        // constructor; the execute arguments are ignored.
        String UrlS = FitcoApp.servicesAvailables(preferencesEstablishment.getId(),idService,date);
        URL url = null;
        try {
            url = new URL(UrlS);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) url.openConnection();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            conn.setRequestMethod("GET");
            conn.setRequestProperty("Content-Type", "application/json");
        } catch (ProtocolException e) {
            e.printStackTrace();
        }
        conn.setRequestProperty("Authorization", preferencesSession.getAuthorizationToken());
        try {
            // The status is stored before the body is read. For error statuses, getInputStream
            // throws IOException, so code still carries the 400, 401 or 500 that onPostExecute
            // branches on, and the list comes back empty.
            code = conn.getResponseCode();
            BufferedReader rd = new BufferedReader(
                    new InputStreamReader(conn.getInputStream()));
            // Only the first line of the body is parsed, so the whole array must arrive on one
            // line.
            JSONArray jsonArray = new JSONArray(rd.readLine());
            if (jsonArray.length() > 0){
                // The id is wrapped in quotes to match a whole JSON string element of the
                // serialized users array. For example, id 42 gives "42" with quotes, which is
                // found in ["17","42"] but not in ["142"].
                String userID = String.format("\"%1$s\"",preferencesUser.getId());
                for (int i = 0; i < jsonArray.length(); i++){
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    String users = jsonObject.getJSONArray("users").toString();
                    // Sessions the user already appears in are left out, so the list offers only
                    // sessions they have not joined.
                    if (!users.contains(userID)){
                        ItemServicesInfo itemServicesInfo = new ItemServicesInfo();
                        itemServicesInfo.setDisciplineid(jsonObject.getString("disciplineId"));
                        itemServicesInfo.setName(jsonObject.getString("disciplineName"));
                        itemServicesInfo.setDescription(jsonObject.getString("instructorName"));
                        itemServicesInfo.setStart(jsonObject.getString("start"));
                        itemServicesInfo.setEnd(jsonObject.getString("end"));
                        itemServicesInfo.setRoom(jsonObject.getString("roomName"));
                        itemServicesInfo.setInstructorId(jsonObject.getString("instructorId"));
                        itemServicesInfo.setOcupancy(jsonObject.getString("occupancy"));
                        itemServicesInfo.setRoomId(jsonObject.getString("romId"));
                        String lessonRecordId = jsonObject.getString("lessonRecordId");
                        // JSONObject.getString turns a JSON null into the text "null", which is
                        // mapped back to a Java null here.
                        if ( lessonRecordId.equals("null")) {
                            lessonRecordId = null;
                        }
                        itemServicesInfo.setLessonRecord(lessonRecordId);
                        itemServicesInfo.setLessonId(jsonObject.getString("lessonId"));
                        itemServicesInfoArrayList.add(itemServicesInfo);
                    }
                }
            }
        } catch (IOException | JSONException throwables) {
            // On a read or parse failure, the items added before the failure are still returned.
            throwables.printStackTrace();
        } finally {
            // Disconnect runs on every path out of the try, including failures.
            conn.disconnect();
        }
        return itemServicesInfoArrayList;
    }

    @Override
    protected void onPostExecute(ArrayList<ItemServicesInfo> itemServicesInfoArrayList) {
        super.onPostExecute(itemServicesInfoArrayList);

        switch (code){
            case 200:
                // An empty 200 still gets an adapter, so an older list on screen is replaced by an
                // empty one.
                if (itemServicesInfoArrayList.isEmpty()){
                    Toast.makeText(activity,"No se encontraron servicios",Toast.LENGTH_SHORT).show();
                }
                CellItemsServicesInfo cellItemsServicesInfo = new CellItemsServicesInfo(activity,fm,itemServicesInfoArrayList,dialogBefore);
                RVServicesInfo.setAdapter(cellItemsServicesInfo);
                RVServicesInfo.setHasFixedSize(true);
                RVServicesInfo.setLayoutManager(new LinearLayoutManager(activity));
                break;
            // The body is never read for 400, so the adapter is bound to an empty list.
            case 400:
                Toast.makeText(activity,"No se encontraron servicios",Toast.LENGTH_SHORT).show();
                CellItemsServicesInfo cellItemsServicesInfo2 = new CellItemsServicesInfo(activity,fm,itemServicesInfoArrayList,dialogBefore);
                RVServicesInfo.setAdapter(cellItemsServicesInfo2);
                RVServicesInfo.setHasFixedSize(true);
                RVServicesInfo.setLayoutManager(new LinearLayoutManager(activity));
                break;
            case 401:
                // Stored data is cleared, and login opens in a fresh task with the current
                // activity finished, so Back cannot return to this screen.
                Functions functions = new Functions(activity);
                functions.clearData();
                Intent intent = new Intent(activity, ActivityLogin.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                activity.startActivity(intent);
                activity.finish();
                Toast.makeText(activity, "La sesión ha expirado", Toast.LENGTH_SHORT).show();
                break;
            // 0: no status was read (no connection).
            case 0:
            // Any status not listed here shows no message; only the dialog is dismissed below.
            case 500:
                Toast.makeText(activity,"error de servidor",Toast.LENGTH_SHORT).show();
                break;
        }
        // Runs after every branch, so the loading dialog always closes once the result is handled.
        if (dialogReload.isShowing()){
            dialogReload.dismiss();
        }
    }
}
