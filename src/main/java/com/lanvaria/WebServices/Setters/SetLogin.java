/*
 * Signs a user in with email and password and routes them to the right establishment account.
 * onPreExecute shows a non-cancelable progress dialog. doInBackground POSTs the credentials to
 * auth/app. On status 200 it turns each entry of the data array that is enabled for this kind of
 * app into an ItemLogin, then stores the returned access token in the session preferences.
 * onPostExecute either saves the account that matches the branded organization and opens
 * MainActivity, or, in a non-branded app, lists every kept account in a branch picker dialog.
 * Failures clear the session or show a toast, and the progress dialog closes last.
 */
package com.lanvaria.WebServices.Setters;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvaria.CellItems.CellItemBranchByUser;
import com.lanvaria.Functionality.Functions;
import com.lanvaria.Items.ItemLogin;
import com.lanvaria.Items.ItemToken;
import com.lanvaria.Layouts.Activitys.MainActivity;
import com.lanvaria.Models.Establishment;
import com.lanvaria.Models.User;
import com.lanvaria.R;
import com.lanvaria.SharedPreferences.PreferencesEstablishment;
import com.lanvaria.SharedPreferences.PreferencesSession;
import com.lanvaria.SharedPreferences.PreferencesUser;
import com.lanvaria.WebServices.FitcoApp;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SetLogin extends AsyncTask<Void, Void, ArrayList<ItemLogin>> {

    private Activity activity;
    private String email, password;
    /**
     * Written by doInBackground and read by onPostExecute to choose the outcome.
     */
    private int code;
    /**
     * Created and shown in onPreExecute, and dismissed as the last step of onPostExecute.
     */
    private Dialog dialogReload = null;

    public SetLogin(Activity activity, String email, String password) {
        this.activity = activity;
        this.email = email;
        this.password = password;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        dialogReload = new Dialog(activity, R.style.CustomDialogTheme);
        dialogReload.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogReload.setCancelable(false);
        dialogReload.setContentView(R.layout.dialog_reload);
        dialogReload.show();
    }

    @Override
    protected ArrayList<ItemLogin> doInBackground(Void... param) {
        String url = FitcoApp.preUrl;

        ArrayList<ItemLogin> arrayLogin = new ArrayList<>();

        try {
            // No Authorization header is sent here; the token arrives in this response.
            HttpURLConnection con = (HttpURLConnection) new URL(url + "auth/app").openConnection();
            con.setDoOutput(true);
            con.setRequestMethod("POST");
            con.setRequestProperty("Content-Type", "application/json");
            // JSONObject.quote escapes the email and password, so quotes or backslashes in them
            // still leave the body valid JSON.
            String strUserLogin = "{\"email\":" + JSONObject.quote(email) + "," +
                    "\"password\": " + JSONObject.quote(password) + "\r\n}";  //Escribir JSON para el envío

            OutputStream os = con.getOutputStream();
            os.write(strUserLogin.getBytes());
            os.flush();

            // The status is read before getInputStream, which throws an IOException for 4xx and
            // 5xx replies. The code therefore still reaches onPostExecute, while arrayLogin stays
            // empty.
            code = con.getResponseCode();

            BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));

            if (code == 200) {
                // Only the first line of the body is parsed, so the server must send the JSON on
                // one line.
                JSONObject jsonRootObject = new JSONObject(in.readLine());

                JSONArray jsonarray = jsonRootObject.getJSONArray("data");

                for (int i = 0; i < jsonarray.length(); i++) {
                    JSONObject jsonObject = jsonarray.getJSONObject(i);
                    //Validar si se trata de una app branded o normal
                    if ((FitcoApp.organizationIdBrandedApps.isEmpty() && jsonObject.getString("statusApp").equals("Y")) ||
                            (!FitcoApp.organizationIdBrandedApps.isEmpty() && jsonObject.getString("statusBrandedApp").equals("Y"))) {
                        // Reached only for entries enabled for this build. With an empty
                        // organizationIdBrandedApps an entry needs statusApp Y; otherwise it needs
                        // statusBrandedApp Y. For example, an entry with statusApp Y and
                        // statusBrandedApp N is kept by a normal app and skipped by a branded one.
                        ItemLogin login = new ItemLogin();
                        // A missing key makes getString throw and ends the whole parse. Entries
                        // added so far are still returned, but the token below is not stored.
                        login.setIdUser(jsonObject.getString("id"));
                        login.setEstablishmentId(jsonObject.getString("establishmentId"));
                        login.setEstablishmentName(jsonObject.getString("establishmentName"));
                        login.setOrganizationId(jsonObject.getString("organizationId"));
                        login.setLogoEstablishment(jsonObject.getString("logoEstablishment"));
                        login.setInsUser(jsonObject.getString("insUser"));
                        login.setPhoto(jsonObject.getString("photo"));
                        login.setDni(jsonObject.getString("dni"));
                        login.setCurrency(jsonObject.getString("currency"));
                        // Android's org.json getString returns the text null for a JSON null. That
                        // text is mapped to an empty string here and for lastName, celPhone and
                        // gender.
                        String value = jsonObject.getString("name");
                        if (value.equals("null")) {
                            value = "";
                        }
                        login.setName(value);
                        value = jsonObject.getString("lastName");
                        if (value.equals("null")) {
                            value = "";
                        }
                        login.setLastname(value);
                        value = jsonObject.getString("celPhone");
                        if (value.equals("null")) {
                            value = "";
                        }
                        login.setCellphone(value);
                        // A null birth date becomes 0000-00-00. Otherwise only the part before the
                        // first T is kept, which reduces a timestamp of the form dateTtime to its
                        // date.
                        value = jsonObject.getString("birthDate");
                        if (value.equals("null")) {
                            value = "0000-00-00";
                        } else {
                            String[] arrDate = value.split("T");
                            value = arrDate[0];
                        }
                        login.setBirthDate(value);
                        value = jsonObject.getString("gender");
                        if (value.equals("null")) {
                            value = "";
                        }
                        login.setGender(value);
                        login.setEmail(jsonObject.getString("email"));
                        // isNull is true both for a missing key and for a JSON null, so these
                        // optional fields fall back to an empty string or null instead of
                        // throwing.
                        login.setPlatform(!jsonObject.isNull("platform") ? jsonObject.getString("platform") : "");
                        login.setCurrencyPayu(jsonObject.getString("countryCode"));
                        login.setCurrencyStripe(jsonObject.getString("currencyCode"));
                        login.setUrlTermsAndConditions(!jsonObject.isNull("urlTermsAndConditions") ? jsonObject.optString("urlTermsAndConditions") : null);
                        login.setUrlPrivacyPolicies(!jsonObject.isNull("urlPrivacyPolicies") ? jsonObject.optString("urlPrivacyPolicies"): null);
                        login.setContactInfo(!jsonObject.isNull("contactInfo") ? jsonObject.optString("contactInfo"): null);
                        login.setStatusModeCine(jsonObject.getString("statusModeCine"));
                        login.setStatusWaitingList(jsonObject.getString("statusWaitingList"));
                        login.setStatusCoupon(!jsonObject.isNull("statusCoupon") ? jsonObject.getString("statusCoupon"): "");
                        login.setStatusOnlineLessons(!jsonObject.isNull("statusOnlineLessons") ? jsonObject.getString("statusOnlineLessons"): "");
                        login.setStatusRecurrentClients(jsonObject.getString("statusRecurrentClients"));
                        login.setStatusOnsitePaymentMembership(jsonObject.getString("statusOnsitePaymentMembership"));
                        login.setShareBd(jsonObject.getString("shareBd"));
                        login.setCredentials(jsonObject.getString("credentials"));
                        arrayLogin.add(login);
                    }
                }


                // Read after the loop, so the token is stored only when every kept entry parsed
                // without error.
                JSONObject objToken = jsonRootObject.getJSONObject("clientCredentials");

                ItemToken itemToken = new ItemToken();

                itemToken.setToken(objToken.getString("access_token"));
                itemToken.setTokenType(objToken.getString("token_type"));



                // This constructor is used only for its effect on the session preferences, where
                // it stores the token and its type.
                new PreferencesSession(activity.getApplicationContext(),
                        itemToken.getToken(),itemToken.getTokenType());
            }

        } catch (IOException | JSONException ex) {
            ex.printStackTrace();
        }
        return arrayLogin;
    }

    @Override
    protected void onPostExecute(ArrayList<ItemLogin> arrayLogin) {
        super.onPostExecute(arrayLogin);
        if (code == 200) {
            // A 200 with an empty list means no entry was enabled for this app, or parsing stopped
            // early. The else branch then deletes the session data just saved and reports wrong
            // credentials.
            if (arrayLogin.size() > 0) {
                if (!FitcoApp.organizationIdBrandedApps.isEmpty()) {  //Cuando se trata de una app con parámetro branded
                    //Recorrer la lista hasta encontrar un objeto cuya organización coincida con la de la app branded
                    int position = -1;
                    // The first entry whose organizationId equals the branded id wins; position
                    // stays -1 when none match.
                    for (int i = 0, sz = arrayLogin.size(); i < sz; i++) {
                        ItemLogin user = arrayLogin.get(i);
                        if (user.getOrganizationId().equals(FitcoApp.organizationIdBrandedApps)) {
                            position = i;
                            break;
                        }
                    }
                    //Detectar si se encontró el usuario con sus credenciales mediante la posición en el arrayList
                    if (position > -1) {  //Si se encontró al usuario con las credenciales tanto del correo como de la branded de la app
                        ItemLogin itemLogin = arrayLogin.get(position);
                        // The chosen entry is split into a User and an Establishment, and each is
                        // passed to its preferences constructor.
                        User account = new User();
                        account.setId(itemLogin.getIdUser());
                        account.setDni(itemLogin.getDni());
                        account.setName(itemLogin.getName());
                        account.setLastName(itemLogin.getLastname());
                        account.setCellPhone(itemLogin.getCellphone());
                        account.setBirthDate(itemLogin.getBirthDate());
                        account.setGender(itemLogin.getGender());
                        account.setPhoto(itemLogin.getPhoto());
                        account.setEmail(itemLogin.getEmail());

                        new PreferencesUser(activity.getApplicationContext(),account);

                        Establishment establishment = new Establishment();
                        establishment.setId(itemLogin.getEstablishmentId());
                        establishment.setOrganizationId(itemLogin.getOrganizationId());
                        establishment.setName(itemLogin.getEstablishmentName());
                        establishment.setPlatform(itemLogin.getPlatform());
                        establishment.setCurrency(itemLogin.getCurrency());
                        establishment.setCurrencyPayu(itemLogin.getCurrencyPayu());
                        establishment.setCurrencyStripe(itemLogin.getCurrencyStripe());
                        establishment.setUrlTermsAndConditions(itemLogin.getUrlTermsAndConditions());
                        establishment.setUrlPrivacyPolicies(itemLogin.getUrlPrivacyPolicies());
                        establishment.setContactInfo(itemLogin.getContactInfo());
                        establishment.setShareBD(itemLogin.getShareBd());
                        establishment.setStatusWaitingList(itemLogin.getStatusWaitingList());
                        establishment.setStatusModeCine(itemLogin.getStatusModeCine());
                        establishment.setStatusCoupon(itemLogin.getStatusCoupon());
                        establishment.setStatusOnlineLessons(itemLogin.getStatusOnlineLessons());
                        establishment.setStatusRecurrentClient(itemLogin.getStatusRecurrentClients());
                        establishment.setStatusOnsitePaymentMembership(itemLogin.getStatusOnsitePaymentMembership());

                        // The instance is kept because the credentials loop below writes into it.
                        PreferencesEstablishment preferencesEstablishment = new PreferencesEstablishment(activity.getApplicationContext(),establishment);

                        try {
                            // When several credentials have origin 1, the publicMerchantId of the
                            // last one is the value left stored. A malformed array is only logged,
                            // and login still continues.
                            JSONArray credentials = new JSONArray(itemLogin.getCredentials());
                            for (int i = 0, sz = credentials.length(); i < sz; i++) {
                                JSONObject credential = credentials.getJSONObject(i);
                                if (credential.get("origin").toString().equals("1")) {  //Origen = Kushki
                                    String publicMerchantId = credential.getJSONObject("keys").get("publicMerchantId").toString();
                                    preferencesEstablishment.setCredentialKushki(publicMerchantId);
                                }
                            }
                        } catch (JSONException e) {
                            Log.e("SetLogin", e.getMessage());
                        }

                        // finish removes the login activity, so Back does not return to it.
                        Intent intent = new Intent(activity, MainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        activity.startActivity(intent);
                        activity.finish();

                    } else {  //Significa que no se encontró el usuario con las credenciales tanto del correo como de la branded de la app
                        // No entry matched the branded organization, so the token saved in
                        // doInBackground is discarded before the error toast.
                        PreferencesSession preferencesSession = new PreferencesSession(activity.getApplicationContext());
                        preferencesSession.deleteData();
                        Toast.makeText(activity, "Datos incorrectos", Toast.LENGTH_SHORT).show();
                    }
                } else {  //Cuando se trata de una app normal porque no hay parámetro branded
                    //Abrir una ventana de dialog con la lista de sucursales del usuario

                    Dialog mDialog = new Dialog(activity);
                    // The picker is sized to fill the screen and shows the full filtered list.
                    mDialog.setContentView(R.layout.dialog_list_branch_office);

                    // getWindow can return null, and requireNonNull makes that fail here rather
                    // than on a later line.
                    Objects.requireNonNull(mDialog.getWindow()).setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
                    mDialog.getWindow().setBackgroundDrawableResource(R.drawable.button_degrad);

                    // The adapter receives both the account list and the dialog itself.
                    CellItemBranchByUser cellItemBranchByUser = new CellItemBranchByUser(activity, arrayLogin, mDialog);

                    RecyclerView recyclerView = mDialog.findViewById(R.id.recyclerVwListBranchOffice);
                    recyclerView.setAdapter(cellItemBranchByUser);
                    recyclerView.setHasFixedSize(true);
                    recyclerView.setLayoutManager(new LinearLayoutManager(activity));

                    mDialog.show();
                }
            } else {
                PreferencesSession preferencesSession = new PreferencesSession(activity.getApplicationContext());
                preferencesSession.deleteData();
                Toast.makeText(activity, "Datos incorrectos", Toast.LENGTH_SHORT).show();
            }

        } else {
            // Codes other than 400, 401, 500 and 0 (no status read, e.g. no connection) show no
            // message; only the progress dialog closes.
            if (code==401) {
                // A 401 from the login endpoint goes through the same redirect and expired-session
                // toast used elsewhere.
                Functions functions = new Functions(activity);
                functions.redirectToLogin();
                Toast.makeText(activity,"La sesión ha expirado",Toast.LENGTH_SHORT).show();

            }
            else if (code == 400) {
                Toast.makeText(activity, "Datos incorrectos", Toast.LENGTH_SHORT).show();

            } else if (code == 500 || code == 0) {
                Toast.makeText(activity, "error de servidor", Toast.LENGTH_SHORT).show();
            }
        }
        // Runs on every path, including the branded success case after finish has been requested.
        if (dialogReload.isShowing()) dialogReload.dismiss();
    }

}
