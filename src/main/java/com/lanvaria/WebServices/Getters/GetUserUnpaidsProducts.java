/*
 * Fetches one user's product invoices in the background and lists them as debts or payments
 * according to option. doInBackground asks FitcoApp for the URL, sends an authorized GET, stores
 * the HTTP status in code and turns the JSON array into items carrying invoice id, price, paid,
 * date and product name. onPostExecute uses code on the UI thread to choose between filling the
 * list, a not-found toast, a logout on 401 and a server-error toast.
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

import com.lanvaria.CellItems.CellItemProfilePaidsProducts;
import com.lanvaria.CellItems.CellItemProfileUnpaidsProducts;
import com.lanvaria.Functionality.Functions;
import com.lanvaria.Items.ItemUserUnpaidProducts;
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

public class GetUserUnpaidsProducts extends AsyncTask<String, String, List<ItemUserUnpaidProducts>>{

    private Activity activity;
    private RecyclerView recyclerViewMyDeudasProducts;
    private String idUser;
    private FragmentManager fm;
    /**
     * Holds the HTTP status that onPostExecute branches on. Statuses other than 200, 400 and 401,
     * and 0 when none was read (no connection), show the server error.
     */
    private int code;
    /**
     * Used for the URL and in onPostExecute. 0 selects the unpaid adapter and any other value the
     * paid one; the empty-result toast mentions payments only when this is 1.
     */
    private int option;

    public GetUserUnpaidsProducts(Activity activity, FragmentManager fm, RecyclerView recyclerViewMyDeudasProducts
            , String idUser, int option){
        this.activity=activity;
        this.fm=fm;
        this.recyclerViewMyDeudasProducts=recyclerViewMyDeudasProducts;
        this.idUser=idUser;
        this.option=option;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    /**
     * Returns the list, never null. An IOException or JSONException leaves it empty or cut short
     * at the row that failed.
     */
    @Override
    protected List<ItemUserUnpaidProducts> doInBackground(String... strings) {
        List<ItemUserUnpaidProducts> list=new ArrayList<>();

        ItemUserUnpaidProducts item;
        Context context=activity.getApplicationContext();
        PreferencesSession preferencesSession=new PreferencesSession(context);

        String urlString= FitcoApp.getDebtsOrPaymentsFromProducts(idUser,option);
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
        // Sends the token kept in the stored session; a rejected token is expected back as 401.
        conexion.setRequestProperty("Authorization", preferencesSession.getAuthorizationToken());
        try {
            // Read before the body so the status survives a failed read. If no response arrives,
            // code stays 0 and ends in the server-error toast.
            this.code = conexion.getResponseCode();
            // For error statuses HttpURLConnection throws here, so 400 and 401 bodies are never
            // parsed and the list stays empty.
            BufferedReader rd = new BufferedReader(new InputStreamReader(conexion.getInputStream()));
            // Only the first line is read, so the JSON array must be sent on a single line.
            String line = rd.readLine();
            JSONArray jsonArray = new JSONArray(line);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject data = jsonArray.getJSONObject(i);

                // All five keys must exist. getString throws on a missing one, and the loop stops
                // with the items gathered so far.
                String invId = data.getString("invId");
                String price= data.getString("price");
                String paid= data.getString("paid");
                String insDate= data.getString("insDate");
                String productName= data.getString("productName");

                item=new ItemUserUnpaidProducts();
                item.setInvId(invId);
                // Values are stored as the server sent them, with no sign correction.
                item.setPrice(price);
                item.setPaid(paid);
                item.setInsDate(insDate);
                item.setProductName(productName);

                list.add(item);


            }
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }

        return list;
    }

    @Override
    protected void onPostExecute(List<ItemUserUnpaidProducts> result) {

        super.onPostExecute(result);

        Toast toast;

        if(code==200){
            // With 200 and no rows only a toast is shown, and the RecyclerView keeps its previous
            // contents.
            if(result.isEmpty()){
                if(option==1){
                    toast = Toast.makeText(activity, "No se encontraron productos con pagos", Toast.LENGTH_SHORT);
                }
                else {
                    toast = Toast.makeText(activity, "No se encontraron productos con deudas", Toast.LENGTH_SHORT);
                }
                toast.show();
            }else{
                CellItemProfilePaidsProducts adapter;
                CellItemProfileUnpaidsProducts unpaidAdapter;
                if(option==0){
                    unpaidAdapter = new CellItemProfileUnpaidsProducts(activity, fm, result);
                    recyclerViewMyDeudasProducts.setAdapter(unpaidAdapter);
                }else{
                    adapter = new CellItemProfilePaidsProducts(activity, fm, result);
                    recyclerViewMyDeudasProducts.setAdapter(adapter);
                }

                // The layout manager is attached after the adapter; both happen only when the
                // result has rows.
                recyclerViewMyDeudasProducts.setHasFixedSize(true);
                recyclerViewMyDeudasProducts.setLayoutManager(new LinearLayoutManager(activity));

            }
        }else if(code==400){
            if(option==1){
                toast = Toast.makeText(activity, "No se encontraron productos con pagos", Toast.LENGTH_SHORT);
            }
            else {
                toast = Toast.makeText(activity, "No se encontraron productos con deudas", Toast.LENGTH_SHORT);
            }
            toast.show();
        }else if(code==401){
            // Clears the stored session and opens login as the sole activity of a fresh task, then
            // finishes this one so back cannot return to it.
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
