/*
 * Searches the current establishment's products by a text filter and shows the matches in a
 * full-screen dialog. Empty results, an expired session and errors are handled with toasts. While
 * the busy dialog from onPreExecute is up, doInBackground builds the URL from the stored
 * establishment id and searchedText, sends an authorized GET and maps each JSON object into an
 * ItemProducts. onPostExecute chooses the UI from the shared code field and then closes the busy
 * dialog. The search term comes from the constructor, not from the execute arguments.
 */
package com.lanvaria.WebServices.Getters;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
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
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * doInBackground returns whatever list it has built, possibly empty, even after a failure, so
 * onPostExecute decides by code alone.
 */
public class GetSearchProducts extends AsyncTask<String, String, List<ItemProducts>> {
    Activity activity;
    FragmentManager fm;
    /**
     * Starts at 0 and changes only once getResponseCode returns. If the request fails before
     * that, onPostExecute shows the server error.
     */
    int code;
    private String searchedText;
    private Dialog dialogReload = null;
    private IStripeCheckoutOnTap _onTap;

    public GetSearchProducts(Activity activity, FragmentManager fm, String s, IStripeCheckoutOnTap onTap) {
        this.activity = activity;
        this.fm = fm;
        // Passed unchanged to FitcoApp.itemsByEstablishmentWithFilter when the URL is built.
        searchedText = s;
        this._onTap = onTap;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        //SE MUESTRA COMO OCUPADO
        dialogReload = new Dialog(activity, R.style.CustomDialogTheme);
        dialogReload.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogReload.setCancelable(false);
        // Because it is non-cancelable, the busy dialog stays up until onPostExecute dismisses it.
        dialogReload.setContentView(R.layout.dialog_reload);
        dialogReload.show();
    }

    @Override
    protected List<ItemProducts> doInBackground(String... strings) {
        Context context = activity.getApplicationContext();
        PreferencesSession preferencesSession = new PreferencesSession(context);
        PreferencesEstablishment preferencesEstablishment = new PreferencesEstablishment(context);

        // Starts empty and is returned even when the request or the parsing fails.
        List<ItemProducts> items = new ArrayList<>();
        String idEst = preferencesEstablishment.getId();

        String urlItems = FitcoApp.itemsByEstablishmentWithFilter(idEst, searchedText);
        URL url = null;
        HttpURLConnection client = null;
        try {
            url = new URL(urlItems);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        try {
            client = (HttpURLConnection) url.openConnection();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            client.setRequestMethod("GET");
        } catch (ProtocolException e) {
            e.printStackTrace();
        }
        client.setRequestProperty("Authorization", preferencesSession.getAuthorizationToken());

        try {
            // For a status of 400 or above, getInputStream throws IOException. So code is set but
            // no items are read, and the list stays empty.
            code = client.getResponseCode();
            BufferedReader bfReader = new BufferedReader(new InputStreamReader(client.getInputStream()));
            // Only the first body line is parsed, so the JSON array must arrive on one line.
            String jsonData = bfReader.readLine();

            JSONArray jsonArray = new JSONArray(jsonData);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);

                ItemProducts item = new ItemProducts();
                item.setId(object.getString("id"));
                item.setName(object.getString("title"));
                item.setCategoryName(object.getString("categoryName"));
                String description = object.getString("description");

                // getString turns a JSON null into the text "null"; that is shown as an empty
                // description instead.
                if (description.equals("null")) {
                    description = "";
                }

                item.setDescription(description);
                item.setEstablishmentId(object.getString("establishmentId"));
                item.setPrice(object.getString("price"));
                item.setTotal(object.getString("price"));
                // Every product gets type 2, whereas the memberships task stores the plan's
                // payment type here.
                item.setType(2);

                items.add(item);
            }
        } catch (IOException | JSONException ex) {
            // A failure partway through the array keeps the products mapped before it, so a 200
            // can still show a partial list.
            ex.printStackTrace();
        } finally {
            client.disconnect();
        }

        return items;
    }

    @Override
    protected void onPostExecute(List<ItemProducts> items) {
        super.onPostExecute(items);

        // Statuses other than 200, 400 and 401, and none read, show the server error.
        if (code == 200) {
            // A 200 with no products, e.g. an empty array, shows the same toast as a 400.
            if (items.isEmpty()) {
                Toast.makeText(activity, "No se encontraron productos", Toast.LENGTH_SHORT).show();
            } else {
                Dialog dialogSearchProducts = new Dialog(activity);
                Typeface myCustomFont = Typeface.createFromAsset(this.activity.getAssets(), "fonts/OpenSans/OpenSans-Regular.ttf");
                dialogSearchProducts.setContentView(R.layout.dialog_search_products);
                Objects.requireNonNull(dialogSearchProducts.getWindow()).setLayout(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT);
                dialogSearchProducts.getWindow().setBackgroundDrawableResource(R.color.colorWhite);

                TextView tvTitle = dialogSearchProducts.findViewById(R.id.tvTitle);
                tvTitle.setTypeface(myCustomFont);

                RecyclerView itemsList = dialogSearchProducts.findViewById(R.id.RVSearchProducts);
                itemsList.setHasFixedSize(true);
                itemsList.setLayoutManager(new LinearLayoutManager(activity));
                itemsList.setAdapter(new CellProducts(activity, items, _onTap));

                Button btnDismiss = dialogSearchProducts.findViewById(R.id.btnCloseProductsDialog);
                btnDismiss.setOnClickListener(view -> dialogSearchProducts.dismiss());

                dialogSearchProducts.show();
            }

        } else if (code == 400) {
            Toast.makeText(activity, "No se encontraron productos", Toast.LENGTH_SHORT).show();
        } else if (code == 401) {

            Functions functions = new Functions(activity);
            // Stored session data is cleared before the login screen starts.
            functions.clearData();

            Intent intent = new Intent(activity, ActivityLogin.class);
            // NEW_TASK with CLEAR_TASK makes login the root of a fresh task, so back cannot return
            // to the cleared screens; finish also closes this activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.startActivity(intent);
            activity.finish();
            Toast.makeText(activity, "La sesión ha expirado", Toast.LENGTH_SHORT).show();

        } else {
            Toast.makeText(activity, "error de servidor", Toast.LENGTH_SHORT).show();
        }
        //OCULTAR DIALOG
        if (dialogReload.isShowing()) {
            dialogReload.dismiss();
        }
    }
}
