/*
 * Downloads the products a user has bought and shows them in a RecyclerView. doInBackground builds
 * the URL from FitcoApp.preUrl and the user id, sends a GET with the session token and records the
 * status in code. It parses a JSON array into items with establishment, date, id, title, quantity
 * and total. onPostExecute then picks, by code, between filling the list, a not-found toast,
 * logging out on 401 and a server-error toast.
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

import com.lanvaria.CellItems.CellItemProfileMyProducts;
import com.lanvaria.Functionality.Functions;
import com.lanvaria.Items.ItemProductsUser;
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

public class GetUsersProducts extends AsyncTask<String, String, List<ItemProductsUser>> {
    /**
     * Inserted unescaped into the URL path.
     */
    private String IdUser;
    private RecyclerView tiendaProductos;
    FragmentManager fm;
    Activity activity;
    /**
     * Branch key for onPostExecute. Statuses other than 200, 400 and 401, and 0 when none was read
     * (no connection), show the server error.
     */
    int code;
    public GetUsersProducts(Activity activity, FragmentManager fm, RecyclerView tiendaProductos, String IdUser){
        this.activity=activity;
        this.fm=fm;
        this.tiendaProductos=tiendaProductos;
        this.IdUser=IdUser;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected List<ItemProductsUser> doInBackground(String... params) {
        List<ItemProductsUser> list = new ArrayList<>();
        ItemProductsUser item;
        Context context=activity.getApplicationContext();
        PreferencesSession preferencesSession=new PreferencesSession(context);
        // Yields preUrl + "users/" + id + "/products", so preUrl has to end with a slash for the
        // path to join correctly.
        String urlString=FitcoApp.preUrl + "users/" + IdUser + "/products";
        URL url=null;
        try {
            url = new URL(urlString);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        HttpURLConnection conexion=null;
        try{
            conexion = (HttpURLConnection)url.openConnection();
        }catch (IOException e){
            e.printStackTrace();
        }
        try{
            conexion.setRequestMethod("GET");
        }catch (ProtocolException e){
            e.printStackTrace();
        }

        conexion.setRequestProperty("Authorization", preferencesSession.getAuthorizationToken());
        try{
            // Read before the body so onPostExecute has the status even if parsing fails.
            this.code = conexion.getResponseCode();
            // Error statuses make HttpURLConnection throw here, leaving the list empty for 400 and
            // 401.
            BufferedReader rd=new BufferedReader(new InputStreamReader(conexion.getInputStream()));
            // Only the first line of the response is parsed, so the array must come on one line.
            String line=rd.readLine();
            JSONArray jsonArray=new JSONArray(line);
            for(int i=0; i<jsonArray.length(); i++){
                JSONObject data=jsonArray.getJSONObject(i);
                item=new ItemProductsUser();

                // All six keys are required; a missing one throws and stops the loop with the
                // items added so far.
                item.setEstablishmentId(data.getString("establishmentId"));
                item.setDate(data.getString("date"));
                item.setId(data.getString("id"));
                item.setTitle(data.getString("title"));
                item.setQuantity(data.getString("quantity"));
                item.setTotal(data.getString("total"));
                list.add(item);
            }
        }catch (IOException | JSONException e){
            e.printStackTrace();
        }
        return list;
    }

    @Override
    protected void onPostExecute(List<ItemProductsUser> result) {
        super.onPostExecute(result);

        Toast toast;
        if(code==200){
            if(result.isEmpty()) {
                toast = Toast.makeText(activity, "No se encontraron productos comprados", Toast.LENGTH_SHORT);
                toast.show();
            }
            // Runs even for an empty result, so the list is replaced by an empty one after the
            // toast.
            CellItemProfileMyProducts adapter = new CellItemProfileMyProducts(activity, fm, result);
            LinearLayoutManager llm = new LinearLayoutManager(activity);
            tiendaProductos.setLayoutManager(llm);
            tiendaProductos.setAdapter(adapter);
        }else if(code==400){
            // Shown on every 400, whatever the list holds.
            toast = Toast.makeText(activity, "No se encontraron productos comprados", Toast.LENGTH_SHORT);
            toast.show();
        }else if(code==401){
            // Clears the stored session and opens login as the only activity of a new task, then
            // finishes this screen so back cannot reach it.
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
