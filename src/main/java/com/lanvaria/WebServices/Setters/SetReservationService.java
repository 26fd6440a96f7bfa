/*
 * Books one service slot with a single POST that asks the server to create the lesson record and
 * the membership reservation together, then refreshes the services list on success. The
 * constructor takes the start value and the discipline id from the service item. doInBackground
 * builds the JSON body and stores the HTTP status in the code field. onPostExecute decides by that
 * status alone, not by the returned object. On 200 it runs GetServicesInfo again for the same
 * discipline and day into the RecyclerView inside the dialog passed in, so that dialog must still
 * contain RVServicesInfo.
 */
package com.lanvaria.WebServices.Setters;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.Window;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvaria.Functionality.DialogResponseTransaction;
import com.lanvaria.Functionality.Functions;
import com.lanvaria.Items.ItemServicesInfo;
import com.lanvaria.R;
import com.lanvaria.SharedPreferences.PreferencesSession;
import com.lanvaria.SharedPreferences.PreferencesUser;
import com.lanvaria.WebServices.FitcoApp;
import com.lanvaria.WebServices.Getters.GetServicesInfo;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

//WebService para reservar servicios
public class SetReservationService extends AsyncTask<Void, Void, JSONObject>
{
    private Activity activity;
    private Dialog dialogReload = null;
    /**
     * The dialog holding the services list; it is refreshed after a successful booking.
     */
    private Dialog dialogBefore;
    private FragmentManager fm;
    /**
     * Stays 0 until a response arrives, so a failure before the request falls into the else branch
     * with the server-error toast.
     */
    private int code;
    private ItemServicesInfo objItemServicesInfo;
    /**
     * Parsed in the constructor, so a non-numeric discipline id throws on the caller's thread
     * before the task starts.
     */
    private Integer disciplineId;
    /**
     * Full start value with date and time separated by a space; the part before the space is the
     * date used for the refresh.
     */
    private String dateLesson;

    public SetReservationService (Activity act, FragmentManager fragm, ItemServicesInfo objItemService, Dialog dialogBef)
    {
        activity = act;
        fm = fragm;
        dateLesson = objItemService.getStart();
        disciplineId = Integer.valueOf ( objItemService.getDisciplineid() );
        objItemServicesInfo = objItemService;
        dialogBefore = dialogBef;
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
    protected JSONObject doInBackground(Void... voids)
    {
        JSONObject jsonObject = null, jso = null;

        try
        {
            String urlRuta = FitcoApp.preUrl + "schedules/lesson-record-and-membership";
            URL url = new URL(urlRuta);
            Log.d("url", String.valueOf(url));

            Context applicationContext = activity.getApplicationContext ();
            PreferencesUser user = new PreferencesUser (applicationContext);
            PreferencesSession session = new PreferencesSession (applicationContext);

            String idUser = user.getId();

            jso = new JSONObject();

            jso.put ("lessonRecordId", objItemServicesInfo.getLessonRecord() );
            jso.put ("dateLesson", dateLesson );
            // Each Integer.valueOf throws on non-numeric text; the catch then returns null with
            // code still 0.
            jso.put ("instructorId", Integer.valueOf(objItemServicesInfo.getInstructorId()) );
            jso.put ("lessonId", Integer.valueOf(objItemServicesInfo.getLessonId()) );
            jso.put ("occupancy", Integer.valueOf(objItemServicesInfo.getOcupancy()) );
            jso.put ("romId", Integer.valueOf(objItemServicesInfo.getRoomId()) );
            jso.put ("scheduleDisciplineId", disciplineId );
            // Start and end times are the text after the first space of each value; a value
            // without a space throws and ends the task in the same way.
            jso.put ("startTime", objItemServicesInfo.getStart().split( " " ) [ 1 ] );
            jso.put ("endTime", objItemServicesInfo.getEnd().split( " " ) [ 1 ] );
            jso.put ("status", "0" );
            jso.put ("userId", idUser );

            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setDoOutput(true);
            urlConnection.setRequestMethod("POST");
            urlConnection.setRequestProperty("Authorization", session.getAuthorizationToken());
            urlConnection.setRequestProperty("Content-Type", "application/json");

            OutputStream os = urlConnection.getOutputStream();
            os.write(jso.toString().getBytes());
            os.flush();

            code = urlConnection.getResponseCode();
            // The body is logged with four-space indentation after the request has been sent.
            Log.d("JSON", jso.toString (4) );

            InputStreamReader in;
            // Abro una coneción al URL del servicio para empezar a leer toda la información
            if (code == HttpURLConnection.HTTP_OK)
            {  //codigo 200
                in = new InputStreamReader(urlConnection.getInputStream());
            }
            else if (code == HttpURLConnection.HTTP_BAD_REQUEST)
            {  //codigo 400
                in = new InputStreamReader(urlConnection.getErrorStream());
            } else {
                in = null;
            }

            // For statuses other than 200 and 400, in is null and BufferedReader throws; the catch
            // keeps the status already stored in code, which is what onPostExecute uses.
            BufferedReader reader = new BufferedReader(in);
            jsonObject = new JSONObject(reader.readLine());

        } catch (Exception e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    @Override
    protected void onPostExecute (JSONObject jsonObject)
    {
        super.onPostExecute (jsonObject);

        DialogResponseTransaction dialogResponseTransaction = new DialogResponseTransaction (activity);

        if (code == HttpURLConnection.HTTP_OK)
        {
            dialogResponseTransaction.showDialogHurra("¡Hurra!", "Tu reserva se realizó satisfactoriamente.");

            // The refresh reuses the caller's dialog and discipline, with the date taken as the
            // part of dateLesson before the first space.
            RecyclerView view = dialogBefore.findViewById(R.id.RVServicesInfo);
            String date = dateLesson.split(" ")[0];
            new GetServicesInfo(activity, fm, disciplineId.toString(), view, date, dialogBefore).execute();
        }
        else if (code == HttpURLConnection.HTTP_BAD_REQUEST)
        {
            // Every 400 is shown as a missing active membership; the error body is never read.
            dialogResponseTransaction.showDialogBadRequest("¡Lo sentimos!", "uy... no cuentas con una membresía activa para esta disciplina.", R.mipmap.iconsad );
        }
        else if (code == HttpURLConnection.HTTP_UNAUTHORIZED)
        { // codigo 401

            Functions functions = new Functions(activity);
            functions.redirectToLogin();
            Toast.makeText (activity, "La sesión ha expirado", Toast.LENGTH_SHORT).show();
        }
        else
        { //otros codigos
            Toast.makeText(activity, "error de servidor", Toast.LENGTH_SHORT).show();
        }

        // Runs after every branch, so the loading dialog closes even after a redirect to login.
        if (dialogReload != null && dialogReload.isShowing())
        {
            dialogReload.dismiss();
        }
    }
}
