/*
 * Loads the memberships a user has bought, filtered by status, and shows them in a RecyclerView.
 * In the background it sends an authorized GET to the URL from FitcoApp and records the HTTP
 * status in code. It maps each JSON object to an item, filling defaults where optional fields are
 * null. On the UI thread, onPostExecute uses code to pick among setting the adapter, a not-found
 * toast, a logout on 401 and a server-error toast.
 */
package com.lanvaria.WebServices.Getters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvaria.CellItems.Profile.CellItemProfileMyMemberships;
import com.lanvaria.Functionality.Functions;
import com.lanvaria.Items.ItemMyMemberships;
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
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetUsersMemberships extends AsyncTask<String, String, ArrayList<ItemMyMemberships>> {
    private String idUser;
    /**
     * Sent to the server and compared with "false" in onPostExecute: exactly "false" yields the
     * inactive-memberships message, any other value the active one.
     */
    private String status;

    private RecyclerView rvMemberships;
    Activity activity;
    /**
     * Stays 0 when no response arrives, which falls into the final else branch.
     */
    int code;
    public GetUsersMemberships(Activity activity, RecyclerView rvMemberships, String idUser, String status){
        this.activity=activity;
        this.idUser=idUser;
        this.status=status;
        this.rvMemberships=rvMemberships;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected ArrayList<ItemMyMemberships> doInBackground(String... params) {
        Context context=activity.getApplicationContext();
        PreferencesSession preferencesSession=new PreferencesSession(context);
        ArrayList<ItemMyMemberships> arrayList = new ArrayList<>();
        String url = FitcoApp.getMemberships(idUser,status);
        URL requestUrl = null;
        try {
            requestUrl = new URL(url);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        HttpURLConnection conexion = null;
        try {
            conexion = (HttpURLConnection)requestUrl.openConnection();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            conexion.setRequestMethod("GET");
        } catch (ProtocolException e) {
            e.printStackTrace();
        }
        conexion.setRequestProperty("Authorization", preferencesSession.getAuthorizationToken());
        try{
            // Taken before the body so the status is kept even when reading fails.
            this.code = conexion.getResponseCode();
            // HttpURLConnection throws an IOException here for error statuses, so a 400 or 401
            // leaves the list empty.
            BufferedReader rd = new BufferedReader(new InputStreamReader(conexion.getInputStream()));
            // Only the first line is parsed, so the array must arrive on one line.
            String line = rd.readLine();
            JSONArray jsonArray = new JSONArray(line);
            for(int i =0; i< jsonArray.length(); i++){
                JSONObject data=jsonArray.getJSONObject(i);
                ItemMyMemberships item=new ItemMyMemberships();

                // Keys read with a plain getString or getInt are required; a missing one throws
                // and ends the loop with the items built so far.
                item.setPlanName(data.getString("planName"));
                item.setDateStarMembership(data.getString("startDate"));
                item.setDateEndMembership(data.getString("endDate"));
                item.setPriceMembership(data.getString("unpaid"));
                item.setTotalUsedSessions(data.getString("sessions"));
                // A null totalSessions stays null, while the per-channel totals below default to
                // "0" and the unlimited flags to 0.
                item.setTotalSessions(!data.isNull("totalSessions") ? data.getString("totalSessions") : null );
                item.setUsedPhysicalSessions(data.getString("sessionsPhysical"));
                item.setTotalPhysicalSessions(!data.isNull("allSessionsPhysical") ? data.getString("allSessionsPhysical") : "0");
                // The unlimited flags and gift counts are read as ints. A value that cannot be
                // turned into an int throws JSONException like a missing key.
                item.setHasUnlimitedPhysicalSessions(!data.isNull("unlimitedPhysical") ?  data.getInt("unlimitedPhysical") : 0);
                item.setUsedLiveSessions(data.getString("sessionsLive"));
                item.setTotalLiveSessions(!data.isNull("allSessionsLive") ? data.getString("allSessionsLive") : "0");
                item.setHasUnlimitedLiveSessions(!data.isNull("unlimitedLive") ? data.getInt("unlimitedLive") : 0);
                item.setUsedOnDemandSessions(data.getString("sessionsOnDemand"));
                item.setTotalOnDemandSessions(!data.isNull("allSessionsOnDemand") ? data.getString("allSessionsOnDemand") : "0");
                item.setHasUnlimitedOnDemandSessions(!data.isNull("unlimitedOnDemand") ? data.getInt("unlimitedOnDemand") : 0);
                item.setGiftApprovedDays(!data.isNull("giftApprovedDays") ? data.getInt("giftApprovedDays"): 0);
                item.setGiftApprovedSessions(!data.isNull("giftApprovedSessions") ? data.getInt("giftApprovedSessions") : 0 );
                item.setTypePlan(data.getString("typeSessions"));
                // Comma-separated text becomes a fixed-size list: "a,b" gives ["a", "b"]. A null
                // field gives null rather than an empty list.
                item.setDisciplinesPlan(!data.isNull("disciplines") ? Arrays.asList(data.getString("disciplines").split(",")) : null);
                item.setServicesPlan(!data.isNull("services") ? Arrays.asList(data.getString("services").split(",")) : null);
                arrayList.add(item);
            }
        }catch (IOException | JSONException e){
            e.printStackTrace();
        }
        return arrayList;
    }

    @Override
    protected void onPostExecute(ArrayList<ItemMyMemberships> result) {
        super.onPostExecute(result);

        Toast toast;
        if(code==200){
            if(result.isEmpty()) {
                if (status.equals("false")){
                    toast = Toast.makeText(activity, "No se encontraron membresías compradas inactivas", Toast.LENGTH_SHORT);
                }else{
                    toast = Toast.makeText(activity, "No se encontraron membresías compradas activas", Toast.LENGTH_SHORT);
                }
                toast.show();
            }

            // Set even when the list is empty, which replaces any rows shown earlier with an empty
            // list.
            CellItemProfileMyMemberships adapter = new CellItemProfileMyMemberships(activity, result);
            rvMemberships.setAdapter(adapter);
        }else if(code==400){
            // The 400 message is chosen by the same status rule as the 200 case. It appears only
            // when no rows were parsed, which is what happens since error bodies are not read.
            if(result.isEmpty()) {
                if (!status.equals("false")){
                    toast = Toast.makeText(activity, "No se encontraron membresías compradas activas", Toast.LENGTH_SHORT);
                }else{
                    toast = Toast.makeText(activity, "No se encontraron membresías compradas inactivas", Toast.LENGTH_SHORT);
                }
                toast.show();
            }

        }else if(code==401){
            // Clears the stored session and starts login as the only activity of a new task, then
            // finishes this one so back cannot return to it.
            Functions functions=new Functions(activity);
            functions.clearData();
            Intent i = new Intent(activity, ActivityLogin.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.startActivity(i);
            activity.finish();
            toast = Toast.makeText(activity, "La sesión ha expirado", Toast.LENGTH_SHORT);
            toast.show();
        }else{
            // Also when no status was read (no connection).
            toast = Toast.makeText(activity, "error de servidor", Toast.LENGTH_SHORT);
            toast.show();
        }
    }
}
