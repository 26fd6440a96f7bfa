/*
 * Loads the store items of the establishment saved in preferences and shows them as a list with
 * checkout support, behind a loading dialog. onPreExecute shows the dialog. doInBackground sends
 * an authorized GET for all items of that establishment and maps each JSON object to an
 * ItemProducts with type 2. onPostExecute reads the status that doInBackground left in code: it
 * fills the RecyclerView with a CellProducts adapter on success, and on 401 it clears stored data
 * and restarts at ActivityLogin. The IStripeCheckoutOnTap callback is only handed to the adapter.
 */
package com.lanvaria.WebServices.Getters;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.Window;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvaria.CellItems.Store.CellProducts;
import com.lanvaria.Functionality.Functions;
import com.lanvaria.Interfaces.IStripeCheckoutOnTap;
import com.lanvaria.Items.ItemProducts;
import com.lanvaria.Layouts.Activitys.ActivityLogin;
import com.lanvaria.R;
import com.lanvaria.SharedPreferences.PreferencesEstablishment;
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

public class GetProducts extends AsyncTask<String, String, List<ItemProducts>> {

    private RecyclerView tiendaProductos;
    /**
     * Used for its application context in the background and for views, toasts and navigation in
     * onPostExecute.
     */
    Activity activity;
    FragmentManager fm;
    /**
     * Overwritten only when a response status is read; otherwise it stays 0 and the server error
     * is shown.
     */
    int code;
    /**
     * Passed unchanged to CellProducts so the adapter can report checkout taps.
     */
    private IStripeCheckoutOnTap _onTap;
    private Dialog dialogReload = null;

    /**
     * Only stores its arguments; the request runs when the task is executed.
     */
    public GetProducts(Activity activity, FragmentManager fm, RecyclerView tiendaProductos, IStripeCheckoutOnTap onTap){
        this.activity = activity;
        this.fm = fm;
        this.tiendaProductos = tiendaProductos;
        this._onTap = onTap;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        this.dialogReload = new Dialog(this.activity, R.style.CustomDialogTheme);
        this.dialogReload.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Non-cancelable, so the dialog blocks input until onPostExecute dismisses it.
        this.dialogReload.setCancelable(false);
        this.dialogReload.setContentView(R.layout.dialog_reload);
        this.dialogReload.show();
    }

    @Override
    protected List<ItemProducts> doInBackground(String... params) {

        PreferencesSession preferencesSession = new PreferencesSession(activity.getApplicationContext());
        PreferencesEstablishment preferencesEstablishment = new PreferencesEstablishment(activity.getApplicationContext());

        // The establishment id comes from stored preferences, not from the caller.
        String establishmentId = preferencesEstablishment.getId();
        List<ItemProducts> itemsProductsList  = new ArrayList<>();
        URL url = null;

        // The query parameter cbp=all is fixed; the id is inserted without encoding.
        String urlServices = FitcoApp.preUrl+"establishments/"+establishmentId+"/items?cbp=all";

        try {
            url = new URL(urlServices);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        HttpURLConnection urlConnection = null;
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

        urlConnection.setRequestProperty("Authorization", preferencesSession.getAuthorizationToken());

        try {
            // The status is stored before the body is read; for a status of 400 or more
            // getInputStream throws IOException and the list stays empty, so onPostExecute acts on
            // the status alone.
            code = urlConnection.getResponseCode();
            BufferedReader in = new BufferedReader(
                    new InputStreamReader(urlConnection.getInputStream()));

            String json = "";
            // Only the first line of the body is parsed as the JSON array.
            json = in.readLine();

            JSONArray jsonArray = new JSONArray(json);

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject =  jsonArray.getJSONObject(i);
                ItemProducts itemProducts = new ItemProducts();
                itemProducts.setId(jsonObject.getString("id"));
                itemProducts.setName(jsonObject.getString("title"));
                itemProducts.setCategoryName(jsonObject.getString("categoryName"));
                // A JSON null description comes back from getString as the text "null" and is
                // replaced by an empty string; any other missing key throws JSONException.
                String desc = jsonObject.getString("description");
                if( desc.equals("null") ){
                    desc = "";
                }
                itemProducts.setDescription(desc);
                itemProducts.setEstablishmentId(jsonObject.getString("establishmentId"));
                itemProducts.setPrice(jsonObject.getString("price"));
                // Total starts out equal to the unit price.
                itemProducts.setTotal(jsonObject.getString("price"));
                itemProducts.setHasBilling(jsonObject.getString("statusFac"));
                // Each store item gets type 2.
                itemProducts.setType(2);
                itemsProductsList.add(itemProducts);
            }
        } catch (IOException | JSONException e) {
            // The status is left as read, so a parse failure after a 200 still shows the items
            // parsed before it, or the empty-list message when there are none.
            e.printStackTrace();
        }
        return itemsProductsList;
    }

    @Override
    protected void onPostExecute(List<ItemProducts> items) {
        super.onPostExecute(items);

        // Statuses other than 200, 400 and 401, and none read, show the server error; the dialog
        // is dismissed below.
        switch (this.code){
            case 200:

                // Also reached when the body held a JSON array with no entries.
                if( items.isEmpty() ){
                    Toast.makeText(activity, "No se encontraron productos disponibles", Toast.LENGTH_SHORT).show();
                }else {
                    CellProducts itemsProducts = new CellProducts(activity, items, this._onTap);
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
                    // Layout manager and fixed size are set before the adapter is attached.
                    tiendaProductos.setLayoutManager(linearLayoutManager);
                    tiendaProductos.setHasFixedSize(true);
                    tiendaProductos.setAdapter(itemsProducts);
                }

                break;

            case 400:
                Toast.makeText(activity, "No se encontraron productos disponibles", Toast.LENGTH_SHORT).show();
                break;

            //SESION TERMINADA
            case 401:

                Functions functions = new Functions(activity);
                // Stored data is cleared before ActivityLogin starts, so the login screen opens
                // with no saved session.
                functions.clearData();
                // obtenemos el contexto de la aplicación para redireccionar el nuevo activity
                Intent intent = new Intent(activity, ActivityLogin.class);
                // añadimos la bandera de finalizar el back historial
                // añadimos la bandera para limpiar todas las actividades de atras
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                activity.startActivity(intent);
                activity.finish();
                Toast.makeText(activity, "La sesión ha expirado", Toast.LENGTH_SHORT).show();
                break;

            case 500:
            // 500 and every other status, including 0 when none was read, show the same server
            // error.
            default:
                Toast.makeText(activity, "error de servidor", Toast.LENGTH_SHORT).show();
                break;
        }

        // Runs after every case, including after finish() in the 401 branch.
        if (this.dialogReload.isShowing()) {
            this.dialogReload.dismiss();
        }

    }
}
