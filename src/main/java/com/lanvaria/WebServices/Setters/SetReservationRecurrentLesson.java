/*
 * Books a recurring reservation for a lesson as a background task, first creating the lesson's
 * record on the server when the lesson item has no id yet. onPreExecute shows a loading dialog
 * that cannot be cancelled. doInBackground sends one or two JSON POSTs, and onPostExecute picks a
 * result dialog, a toast or a login redirect. The status of the last request is kept in the code
 * field: doInBackground writes it and onPostExecute branches on it before it looks at the returned
 * object. The record step must finish first because its id becomes part of the reservation URL.
 */
package com.lanvaria.WebServices.Setters;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import com.lanvaria.Functionality.Functions;
import com.lanvaria.Items.ItemLessons;
import com.lanvaria.Layouts.Activitys.ActivityLogin;
import com.lanvaria.R;
import com.lanvaria.SharedPreferences.PreferencesEstablishment;
import com.lanvaria.SharedPreferences.PreferencesSession;
import com.lanvaria.SharedPreferences.PreferencesUser;
import com.lanvaria.WebServices.FitcoApp;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SetReservationRecurrentLesson extends AsyncTask<Void, Void, JSONObject>
{
    private Activity activity;
    private Dialog dialogReload = null;
    private FragmentManager fm;
    /**
     * Overwritten by each response status and forced to 400 on any caught failure; onPostExecute
     * decides by this value, not by the result object.
     */
    private int code = 200;
    /**
     * Source of every request field; when a record is created, its new id is written back into
     * this item.
     */
    private ItemLessons objLesson;
    private String endDateLesson;
    /**
     * Number of sessions as text, inserted unquoted into the reservation body, so it must already
     * be a valid JSON number.
     */
    private String sessions;

    public SetReservationRecurrentLesson (Activity act, FragmentManager fragm, ItemLessons lesson, String endDate, String sessionsRecurrent)
    {
        activity = act;
        objLesson = lesson;
        endDateLesson = endDate;
        sessions = sessionsRecurrent;
        fm = fragm;
    }

    @Override
    protected void onPreExecute ()
    {
        super.onPreExecute();
        // The dialog cannot be cancelled, so the user waits until the requests finish; the check
        // at the end of onPostExecute closes it whatever the status.
        dialogReload = new Dialog(activity, R.style.CustomDialogTheme);
        dialogReload.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogReload.setCancelable(false);
        dialogReload.setContentView(R.layout.dialog_reload);
        dialogReload.show();
    }

    @Override
    protected JSONObject doInBackground(Void... voids)
    {
        JSONObject jso = null;
        String urlRuta;

        Context applicationContext = activity.getApplicationContext ();
        PreferencesUser user = new PreferencesUser (applicationContext);
        PreferencesSession session = new PreferencesSession (applicationContext);

        String idUser = user.getId();
        // An empty id means the lesson has no record on the server yet, which selects the creation
        // branch below.
        String lessonRecord = objLesson.getId();

        //Crear la clase (si no existe el id de lessonRecord)
        if (lessonRecord.isEmpty())
        {
            try
            {
                urlRuta = FitcoApp.preUrl + "lessons/lesson-record";
                URL url = new URL(urlRuta);
                Log.d("url", String.valueOf(url));

                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setDoOutput(true);
                urlConnection.setRequestMethod("POST");
                // The stored session token authorizes both requests; if it is rejected with 401,
                // the else branch below returns with code still 401, and onPostExecute then sends
                // the user to login.
                urlConnection.setRequestProperty("Authorization", session.getAuthorizationToken());
                urlConnection.setRequestProperty("Content-Type", "application/json");

                String listInstructors = "";
                List<?> instructors = objLesson.getInstructorIds();
                int size = instructors.size();
                for(int i=0; i < size; ++i)
                {
                    // Each id is written unquoted with a trailing comma, e.g. ids 3 and 7 give
                    // {"id":3},{"id":7}, and the last comma is cut off when the body is built.
                    listInstructors += String.format("{\"id\":%1$s},", instructors.get(i));
                }

                // Se quita la última coma de la lista de instructores
                String stringJSON =
                        "{" +
                        "\"lessonId\": " + objLesson.getLessonId() + "," +
                        "\"startDate\": " + "\"" + objLesson.getDate() + "\"" + "," +
                        "\"untilDate\": " + "\"" + objLesson.getDate() + "\"" +
                        "," +
                        "\"startTime\": " + "\"" + objLesson.getHourStart() + "\"" +
                        "," +
                        "\"endTime\": " + "\"" + objLesson.getHourFinish() + "\"" +
                        "," +
                        "\"occupancy\": " + objLesson.getOccupancy() + "," +
                        "\"romId\": " + objLesson.getIdRoom() + "," +
                        "\"insUser\": " + "\"" + idUser + "\"," +
                        "\"instructors\": [" + listInstructors.substring(0, listInstructors.length() - 1) + "]" +
                        "}";

                // The body sends the lesson date as both startDate and untilDate, so the record
                // covers that single date; occupancy, room and lesson ids go in unquoted.
                OutputStream os = urlConnection.getOutputStream();
                os.write(stringJSON.getBytes());
                os.flush();

                // Reading the status sends the request; any status other than 200 here ends the
                // task without attempting the booking.
                code = urlConnection.getResponseCode();
                Log.d("JSON", stringJSON);
                Log.d("code", String.valueOf(code));

                // Abro una coneción al URL del servicio para empezar a leer toda la información
                if (code == HttpURLConnection.HTTP_OK)
                {  //codigo 200
                    InputStreamReader in = new InputStreamReader(urlConnection.getInputStream());
                    BufferedReader reader = new BufferedReader(in);
                    // Only the first line of the reply is parsed, so the reply must fit on one
                    // line; a missing line makes the JSONObject constructor throw, and the catch
                    // below reports that as 400.
                    jso = new JSONObject(reader.readLine());
                }
                else if (code == HttpURLConnection.HTTP_BAD_REQUEST)
                {  //codigo 400
                    InputStreamReader in = new InputStreamReader(urlConnection.getErrorStream());
                    code = HttpURLConnection.HTTP_BAD_REQUEST;
                    BufferedReader reader = new BufferedReader(in);
                    // The error body becomes the task result so onPostExecute can match its title
                    // against known error keys; the reservation request is never sent.
                    return new JSONObject(reader.readLine());
                }
                else
                {  // any other status: no record, so no reservation is posted
                    return null;
                }

            } catch (Exception e) {
                // Any failure here (bad URL, I/O, unparsable reply) yields 400 with a null result,
                // which onPostExecute shows as the generic failure message because a null object
                // gives an empty title.
                code = HttpURLConnection.HTTP_BAD_REQUEST;
                return null;
            }

            if (jso != null)
            {
                try
                {
                    //Obtengo el lessonRecord
                    lessonRecord = jso.getJSONObject("data").get("id").toString();
                    objLesson.setId(lessonRecord);
                } catch (Exception e) {
                    // If the reply lacks data.id, the creation reply is returned under 400;
                    // onPostExecute then looks up its title, and a missing title leads to the
                    // generic message through the JSONException path.
                    code = HttpURLConnection.HTTP_BAD_REQUEST;
                    return jso;
                }
            }
        }

        PreferencesEstablishment establishment = new PreferencesEstablishment(applicationContext);
        String idEstablishment = establishment.getId();

        //Crear reserva recurrente
        try
        {
            // lessonRecord is either the item's existing id or the one just created above.
            urlRuta = FitcoApp.preUrl + "lessons/" + lessonRecord + "/membership-lesson-recurrent";
            URL url = new URL(urlRuta);
            Log.d("url", String.valueOf(url));

            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setDoOutput(true);
            urlConnection.setRequestMethod("POST");
            urlConnection.setRequestProperty("Authorization", session.getAuthorizationToken());
            urlConnection.setRequestProperty("Content-Type", "application/json");

            String stringJSON =
                    "{" +
                        "\"time\":" + "\"" + objLesson.getHourStart() + "\"," +
                        "\"startDate\": " + "\"" + objLesson.getDate() + "\"" + "," +
                        "\"endDate\": " + "\"" + endDateLesson + "\"" + "," +
                        "\"sessions\": " + sessions + "," +
                        "\"establishment\": " + idEstablishment + "," +
                        "\"discipline\": " + objLesson.getDisciplineId() + "," +
                        "\"userEstablishment\": " + idUser + "," +
                        "\"lessonId\": " + objLesson.getLessonId() +
                        "\r\n}";

            // The reservation body inserts sessions, establishment, discipline, user and lesson
            // ids without quotes, so each must already be valid JSON; the time and start date come
            // from the lesson, the end date from the caller.
            OutputStream os = urlConnection.getOutputStream();
            os.write(stringJSON.getBytes());
            os.flush();

            // This status replaces the one from the record step and is the one onPostExecute acts
            // on.
            code = urlConnection.getResponseCode();

            // Abro una coneción al URL del servicio para empezar a leer toda la información
            if (code == HttpURLConnection.HTTP_OK)
            {  //codigo 200
                InputStreamReader in = new InputStreamReader(urlConnection.getInputStream());
                // Creo un explorador para leer el contenido devuelto línea a línea

                BufferedReader reader = new BufferedReader(in);
                String cadena = reader.readLine();

                // A 200 reply is a JSON array, and an empty array means nothing was booked; a
                // missing line makes equals throw, which the catch reports as 400.
                if (!cadena.equals("[]"))
                {
                    JSONArray jsonArray = new JSONArray(cadena);
                    // Only the first entry of the array is returned; onPostExecute only checks
                    // that it is non-null.
                    jso = jsonArray.getJSONObject(0);
                    return jso;
                }
                else
                {
                    // Clearing jso matters: after a record was created it still holds the creation
                    // reply, which would otherwise be returned and shown as a successful booking.
                    jso = null;
                }

            }
            else if (code == HttpURLConnection.HTTP_BAD_REQUEST)
            {  //codigo 400
                InputStreamReader in = new InputStreamReader(urlConnection.getErrorStream());
                // Creo un explorador para leer el contenido devuelto línea a línea

                BufferedReader reader = new BufferedReader(in);
                // The 400 error body is kept so onPostExecute can map its title to a message.
                jso = new JSONObject(reader.readLine());

            }

        } catch (Exception e) {
            e.printStackTrace();
            // As when creating the record, a failure is reported as 400 with a null result, so a
            // record created above is not taken for a reservation.
            code = HttpURLConnection.HTTP_BAD_REQUEST;
            return null;
        }

        // For statuses other than 200 and 400, jso may still hold the creation reply, but
        // onPostExecute ignores the object in those branches.
        return jso;
    }

    @Override
    protected void onPostExecute (JSONObject jsonObject)
    {
        super.onPostExecute(jsonObject);


        // code was set in doInBackground; AsyncTask makes that write visible here on the main
        // thread.
        if (code == HttpURLConnection.HTTP_OK)
        {
            dialogReload.dismiss();

            // A 200 with a null result is the empty-array case and is reported as a failed
            // booking.
            if (jsonObject != null)
            {
                showDialogHurra("¡HURRA!", "Tu reserva recurrente se realizó satisfactoriamente");
            }
            else
            {
                showDialogBadRequest("¡Lo sentimos!", "No se pudo realizar la reserva", R.mipmap.iconsad);
            }
        }
        else if (code == HttpURLConnection.HTTP_BAD_REQUEST)
        {
            dialogReload.dismiss();

            try
            {
                // A null result gives an empty title and falls to the default message; a body
                // without a title throws JSONException, which is handled below with the same
                // message.
                String status = jsonObject != null ? jsonObject.getString("title") : "";

                switch (status)
                {
                    // The server's error title selects the message, and any title not listed here
                    // gets the default.
                    case "RECURSIVE_RESERVES.ERROR.ERROR_GET_FUTURE_RECORDS":
                        showDialogBadRequest("¡Lo sentimos!", "Ocurrió un error calculando las próximas clases a reservar", R.mipmap.iconsad);
                        break;

                    case "RECURSIVE_RESERVES.ERROR.INPUT_MUST_BE_MORE_THAN_ZERO":
                        showDialogBadRequest("¡Lo sentimos!", "Ingrese una cantidad de sesiones mayor a 0", R.mipmap.iconsad);
                        break;
                    default:
                        showDialogBadRequest("¡Lo sentimos!", "Ocurrió un problema durante la operación", R.mipmap.iconsad);
                        break;
                }

            }
            catch (JSONException e)
            {
                e.printStackTrace();
                showDialogBadRequest("¡Lo sentimos!", "Ocurrió un problema durante la operación", R.mipmap.iconsad);
            }

        }
        else if (code == HttpURLConnection.HTTP_UNAUTHORIZED)
        { // codigo 401
            // On 401 the stored data is cleared and the login screen starts as a new task with the
            // back stack cleared, and then this activity finishes.
            Functions functions = new Functions(activity);
            functions.clearData ();
            Intent intent = new Intent(activity, ActivityLogin.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.startActivity(intent);
            activity.finish();
            Toast.makeText (activity, "La sesión ha expirado", Toast.LENGTH_SHORT).show();
        }
        else if (code == HttpURLConnection.HTTP_INTERNAL_ERROR)
        { // codigo 500
            // A 500 only shows a toast; statuses with no branch, such as 404, show nothing and
            // only close the loading dialog below.
            Toast.makeText(activity, "error de servidor", Toast.LENGTH_SHORT).show();
        }


        // The 401 and 500 branches, and any status without a branch, rely on this check to close
        // the loading dialog.
        if (dialogReload.isShowing())
        {
            dialogReload.dismiss();
        }
    }

    /**
     * Shows a full-screen success dialog on a transparent background, with the given title and
     * text in OpenSans fonts; its close label only dismisses it.
     */
    private void showDialogHurra(String title, String subtitle)
    {
        //Inicio el dialogo
        final Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.dialog_hurra);
        // requireNonNull throws at once if the dialog has no window, rather than on the next line.
        Objects.requireNonNull(dialog.getWindow()).setLayout(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));


        //Para las fuentes
        Typeface fontRegular   = Typeface.createFromAsset(activity.getAssets(), "fonts/OpenSans/OpenSans-Regular.ttf");
        // Both typefaces are loaded from the assets again on each call.
        Typeface fontBold = Typeface.createFromAsset(activity.getAssets(), "fonts/OpenSans/OpenSans-Bold.ttf");


        //Cargo el textview 1
        TextView textViewTitle = dialog.findViewById(R.id.textViewTitleHurra);
        textViewTitle.setTypeface(fontBold);
        textViewTitle.setText(title);


        //Cargo el textview 2
        TextView textViewInfo = dialog.findViewById(R.id.textViewInfoDialogRequest);
        textViewInfo.setTypeface(fontRegular);
        textViewInfo.setText(subtitle);


        // textview cerrar
        TextView textViewClose = (TextView) dialog.findViewById(R.id.textViewCloseDialogRequest);
        textViewClose.setTypeface(fontBold);
        textViewClose.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {

                dialog.dismiss();



            }
        });

        dialog.show();
    }

    /**
     * Follows the same pattern as showDialogHurra but adds an icon resource; it serves the
     * empty-200 and every 400 outcome.
     */
    private void showDialogBadRequest(String title, String subtitle, int img)
    {
        //Inicio el dialogo
        final Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.dialog_bad_request);
        Objects.requireNonNull(dialog.getWindow()).setLayout(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        //para las fuentes
        Typeface fontRegular   = Typeface.createFromAsset(activity.getAssets(), "fonts/OpenSans/OpenSans-Regular.ttf");
        Typeface fontBold = Typeface.createFromAsset(activity.getAssets(), "fonts/OpenSans/OpenSans-Bold.ttf");

        //cargar imagen
        ImageView imageView = dialog.findViewById(R.id.imgIcon);
        imageView.setImageResource(img);


        //Cargo el textview 1
        TextView textViewTitle = dialog.findViewById(R.id.textViewTitleBad);
        textViewTitle.setTypeface(fontBold);
        textViewTitle.setText(title);


        //Cargo el textview 2
        TextView textViewInfo = dialog.findViewById(R.id.textViewInfoDialogRequestBad);
        textViewInfo.setTypeface(fontRegular);
        textViewInfo.setText(subtitle);


        // textview cerrar
        TextView textViewClose = (TextView) dialog.findViewById(R.id.textViewCloseDialogRequestBad);
        textViewClose.setTypeface(fontBold);
        textViewClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

}
