/*
 * Registers a new user by posting name, contact details, password, establishment and client
 * credentials as JSON, then logs in with the same email and password when registration succeeds.
 * doInBackground only records the HTTP status in the code field and always returns null.
 * onPostExecute picks a toast, the login task or a redirect to the login screen from that status,
 * then closes the loading dialog that onPreExecute opened.
 */
package com.lanvaria.WebServices.Setters;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.view.Window;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lanvaria.Functionality.Functions;
import com.lanvaria.Items.ItemToken;
import com.lanvaria.Layouts.Activitys.ActivityLogin;
import com.lanvaria.R;
import com.lanvaria.WebServices.FitcoApp;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

//Web Service para el registro de usuarios
public class SetSignUp extends AsyncTask<String, String, ArrayList<ItemToken>>
{
    private Activity activity;
    private Dialog dialogReload = null;
    /**
     * Form values from the caller; email and password are reused for the login that follows a
     * successful sign-up.
     */
    private String idEstablishment, name, lastName, phone, email, password;
    private int code;

    public SetSignUp(Activity act, String idEstablishment, String name, String lastName, String phone, String email, String password)
    {
        // Stays 0 until a response arrives, so a request that got no status shows the error.
        code = 0;
        activity = act;
        this.idEstablishment = idEstablishment;
        this.name = name;
        this.lastName = lastName;
        this.phone = phone;
        this.email = email;
        this.password = password;
    }

    @Override
    protected void onPreExecute ()
    {
        super.onPreExecute();
        dialogReload = new Dialog(activity, R.style.CustomDialogTheme);
        dialogReload.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogReload.setCancelable(false);
        dialogReload.setContentView(R.layout.dialog_reload);
        dialogReload.show();
    }

    @Override
    protected ArrayList<ItemToken> doInBackground(String... strings)
    {
        // Client id, secret and audience come from FitcoApp and are sent inside the body as a
        // nested credentials object.
        String clientId = FitcoApp.clientId, clientSecret = FitcoApp.clientSecret, audience = FitcoApp.audience;

        try
        {
            String urlSignUp = FitcoApp.preUrl + "auth/signUp?origin=7";

            URL url = new URL(urlSignUp);
            Log.d("url", String.valueOf(url));

            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setDoOutput(true);
            urlConnection.setRequestMethod("POST");
            urlConnection.setRequestProperty("Content-Type", "application/json");

            // The map is serialized with Gson, so values are quoted and escaped; establishmentId,
            // typeUser and status go out as strings.
            Map<String, Object> data = new HashMap<>();

            data.put("email", email);
            data.put("establishmentId", idEstablishment);
            data.put("lastName", lastName);
            data.put("name", name);
            // celPhone is sent only for a non-empty phone; a null phone throws here, which leaves
            // code at 0 and leads to the server-error toast.
            if (!phone.equals(""))
            {
                data.put("celPhone", phone);
            }
            data.put("password", password);
            data.put("typeUser","0");
            data.put("status","2");

            Map<String, String> credentials = new HashMap<>();
            credentials.put("clientId", clientId);
            credentials.put("clientSecret", clientSecret);
            credentials.put("audience", audience);

            data.put("credentials", credentials);

            Gson gson = new Gson();
            String json = gson.toJson(data);


            OutputStream os = urlConnection.getOutputStream();
            os.write(json.getBytes());
            os.flush();

            // The first getResponseCode call sends the request; the second returns the same
            // status.
            System.out.println("HTTP_OK{} " + urlConnection.getResponseCode());

            code = urlConnection.getResponseCode();
            // The reply body is not read; on an error status getInputStream throws, but code is
            // already set, so the catch does not change the outcome.
            new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));

        } catch (Exception e)
        {
            e.printStackTrace();
        }


        // The result is always null; onPostExecute relies only on code.
        return null;
    }

    @Override
    protected void onPostExecute (ArrayList<ItemToken> list)
    {
        super.onPostExecute(list);
        if (code == HttpURLConnection.HTTP_OK)
        { //codigo 200

                Toast.makeText(activity, "El registro ha sido exitoso", Toast.LENGTH_SHORT).show();
                // A successful registration goes straight into a login task with the same
                // credentials.
                new SetLogin(activity, email, password).execute();

        }
        else if (code == HttpURLConnection.HTTP_BAD_REQUEST)
        { //error de usuario existente
            // Every 400 is reported as an existing user; the body is not inspected.
            Toast.makeText(activity, "El usuario ya existe", Toast.LENGTH_SHORT).show();
        }
        else if (code == HttpURLConnection.HTTP_UNAUTHORIZED)
        { // codigo 401
            // On 401 the stored data is cleared, the login screen starts in a fresh task, and this
            // activity finishes.
            Functions functions = new Functions(activity);
            functions.clearData ();
            Intent intent = new Intent(activity, ActivityLogin.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.startActivity(intent);
            activity.finish();
            Toast.makeText (activity, "La sesión ha expirado", Toast.LENGTH_SHORT).show();
        }
        else
        { // sin respuesta u otros codigos
            Toast.makeText(activity, "error de servidor", Toast.LENGTH_SHORT).show();
        }

        // Runs after every branch, so the loading dialog always closes.
        if (dialogReload.isShowing())
        {
            dialogReload.dismiss();
        }
    }
}
