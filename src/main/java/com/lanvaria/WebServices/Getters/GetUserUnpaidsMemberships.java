/*
 * Fetches one user's membership invoices on a background thread and shows them in a list, as debts
 * or payments depending on option. doInBackground builds the URL from the user id and option and
 * sends a GET with the session token. It records the HTTP status in code and parses a JSON array
 * into items. onPostExecute then reads code on the UI thread to fill the RecyclerView, show a
 * not-found toast, log the user out on 401, or report a server error.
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

import com.lanvaria.CellItems.CellItemProfilePaidsMemberships;
import com.lanvaria.CellItems.CellItemProfileUnpaidsMemberships;
import com.lanvaria.Functionality.Functions;
import com.lanvaria.Items.ItemUnpaidsMemberships;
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

public class GetUserUnpaidsMemberships extends AsyncTask<String, String, List<ItemUnpaidsMemberships>>{

    /**
     * Used both for the application context in doInBackground and as the UI context for toasts,
     * adapters and the login redirect.
     */
    private Activity activity;
    private RecyclerView recyclerViewMyDeudasMemberships;
    private String idUser;
    private FragmentManager fm;
    /**
     * Holds the HTTP status that onPostExecute branches on. Statuses other than 200, 400 and 401,
     * and 0 when none was read (no connection), show the server error.
     */
    private int code;
    /**
     * Passed to the URL builder and read again in onPostExecute. 0 picks the unpaid adapter and
     * any other value the paid one, while the not-found toast says payments only for 1 and debts
     * otherwise.
     */
    private int option;

    public GetUserUnpaidsMemberships(Activity activity, FragmentManager fm, RecyclerView recyclerViewMyDeudasMemberships
            , String idUser, int option){
        this.activity=activity;
        this.fm=fm;
        this.recyclerViewMyDeudasMemberships=recyclerViewMyDeudasMemberships;
        this.idUser=idUser;
        this.option=option;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    /**
     * Returns the list, never null. After an IOException or JSONException it is empty or holds
     * only the rows parsed before the failure.
     */
    @Override
    protected List<ItemUnpaidsMemberships> doInBackground(String... strings) {
        List<ItemUnpaidsMemberships> list=new ArrayList<>();

        ItemUnpaidsMemberships item;
        Context context=activity.getApplicationContext();
        PreferencesSession preferencesSession=new PreferencesSession(context);

        String urlString= FitcoApp.getDebtsOrPaymentsFromMemberships(idUser,option);
        URL url = null;
        try {
            url = new URL(urlString);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        HttpURLConnection conexion = null;
        try {
            conexion = (HttpURLConnection)url.openConnection();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            conexion.setRequestMethod("GET");
        } catch (ProtocolException e) {
            e.printStackTrace();
        }
        conexion.setRequestProperty("Authorization", preferencesSession.getAuthorizationToken());
        try {
            // Stored before the body is read, so onPostExecute sees the status even when reading
            // fails. If this call throws, code keeps its default 0.
            this.code = conexion.getResponseCode();
            // HttpURLConnection throws an IOException here for error statuses such as 400 or 401,
            // so those responses skip parsing and leave the list empty.
            BufferedReader rd = new BufferedReader(new InputStreamReader(conexion.getInputStream()));
            // Only the first line of the body is parsed, so the whole array has to arrive on one
            // line.
            String line = rd.readLine();
            JSONArray jsonArray = new JSONArray(line);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject data = jsonArray.getJSONObject(i);

                // Every key is required: a missing one makes getString throw, which ends the loop
                // and keeps the items added so far.
                String invId = data.getString("invId");
                String invMembId = data.getString("invMembId");
                String numberInvoice = data.getString("invNum");
                String idMembership = data.getString("idMemberships");
                String insDate= data.getString("insDate");
                String planName= data.getString("lessonName");
                String price= data.getString("price");
                String paid= data.getString("paid");
                String amount= data.getString("amount");

                item=new ItemUnpaidsMemberships();
                item.setInvId(invId);
                item.setInvMembId(invMembId);
                item.setInvNum(numberInvoice);
                item.setIdMemberships(idMembership);
                item.setInsDate(insDate);
                item.setLessonName(planName);
                item.setPrice(price);
                item.setPaid(paid);
                item.setAmount(amount);
                // A negative amount becomes a corrected record: its absolute value replaces price,
                // and amount is recomputed as price minus paid. For example, amount -150, price
                // 200 and paid 50 give price 150.0, paid 50.0 and amount 100.0. Amounts of zero or
                // more keep the server's values.
                Double numericAmount=Double.parseDouble(item.getAmount());
                if(numericAmount<0){
                    numericAmount*=-1;
                    item.setPrice(numericAmount.toString());
                    Double fixedPrice=Double.parseDouble(item.getPrice());
                    Double fixedPaid=Double.parseDouble(item.getPaid());
                    Double fixedAmount=fixedPrice-fixedPaid;
                    item.setPaid(fixedPaid.toString());
                    item.setAmount(fixedAmount.toString());
                }

                list.add(item);


            }
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * Branches on code rather than on the list, so a 200 with an empty array and a 400 end in the
     * same not-found toast.
     */
    @Override
    protected void onPostExecute(List<ItemUnpaidsMemberships> result) {

        super.onPostExecute(result);

        Toast toast;

        if(code==200){
            if(result.isEmpty()){
                if(option==1){
                    toast = Toast.makeText(activity, "No se encontraron membresías con pagos", Toast.LENGTH_SHORT);
                }
                else {
                    toast = Toast.makeText(activity, "No se encontraron membresías con deudas", Toast.LENGTH_SHORT);
                }
                toast.show();
            }else{
                CellItemProfilePaidsMemberships adapter;
                CellItemProfileUnpaidsMemberships unpaidAdapter;
                if(option==0){
                    unpaidAdapter = new CellItemProfileUnpaidsMemberships(activity, fm, result);
                    recyclerViewMyDeudasMemberships.setAdapter(unpaidAdapter);
                }else{
                    adapter = new CellItemProfilePaidsMemberships(activity, fm, result);
                    recyclerViewMyDeudasMemberships.setAdapter(adapter);
                }

                // Reached only when there are items; an empty result leaves the RecyclerView with
                // whatever adapter and layout it already had.
                recyclerViewMyDeudasMemberships.setHasFixedSize(true);
                recyclerViewMyDeudasMemberships.setLayoutManager(new LinearLayoutManager(activity));

            }
        }else if(code==400){
            if(option==1){
                toast = Toast.makeText(activity, "No se encontraron membresías con pagos", Toast.LENGTH_SHORT);
            }
            else {
                toast = Toast.makeText(activity, "No se encontraron membresías con deudas", Toast.LENGTH_SHORT);
            }
            toast.show();
        }else if(code==401){
            // Clears the stored session and starts login with NEW_TASK and CLEAR_TASK, so login
            // becomes the only activity and back cannot return here.
            Functions functions=new Functions(activity);
            functions.clearData();
            Intent i = new Intent(activity, ActivityLogin.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.startActivity(i);
            activity.finish();
            toast = Toast.makeText(activity, "La sesión ha expirado", Toast.LENGTH_SHORT);
            toast.show();
        }
        else {
            toast = Toast.makeText(activity, "error de servidor", Toast.LENGTH_SHORT);
            toast.show();
        }

    }
}
