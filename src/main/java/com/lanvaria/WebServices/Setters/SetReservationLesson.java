/*
 * Reserves a lesson for the signed-in user in a background task. onPreExecute shows a loading
 * dialog that the user cannot close. doInBackground first creates the lesson record if objLesson
 * has no id, then posts the user's booking on that record. With request 2 the booking also carries
 * a seat read from room-layout preferences. onPostExecute chooses a dialog, a toast or a redirect
 * to login from httpResponseCode and the returned JSON, then closes the loading dialog.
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

import com.lanvaria.Functionality.DialogResponseTransaction;
import com.lanvaria.Functionality.Functions;
import com.lanvaria.Items.ItemLessons;
import com.lanvaria.R;
import com.lanvaria.SharedPreferences.PreferencesRoomModeCine;
import com.lanvaria.SharedPreferences.PreferencesSession;
import com.lanvaria.SharedPreferences.PreferencesUser;
import com.lanvaria.WebServices.FitcoApp;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base inteligencia para las reservas con membresías
 */
public class SetReservationLesson extends AsyncTask<Void, Void, JSONObject>{
    /**
     * Used for the dialogs and toasts; its application context backs the preference readers.
     */
    private Activity activity;
    private Dialog dialogReload = null;
    private FragmentManager fragmentManager;

    /**
     * Stays 0 when a step fails before any response is read, so onPostExecute then shows the
     * server error.
     */
    private int httpResponseCode;
    /**
     * Lesson being booked; doInBackground writes the server-assigned id back into it after
     * creating the record.
     */
    private ItemLessons objLesson;

    private int request; // 1 Sin posición - 2 con posición
    /**
     * Only a request value of 2 adds seat data; any other value books without a position.
     */
    public SetReservationLesson(Activity activity,FragmentManager fragmentManager,ItemLessons objLesson, int request){
        this.activity = activity;
        this.objLesson = objLesson;
        this.fragmentManager = fragmentManager;
        this.request = request;
    }

    @Override
    protected void onPreExecute(){
        super.onPreExecute();
        //Dialog reloj
        dialogReload = new Dialog(activity,R.style.CustomDialogTheme);
        dialogReload.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The dialog cannot be cancelled; only the end of onPostExecute dismisses it.
        dialogReload.setCancelable(false);
        dialogReload.setContentView(R.layout.dialog_reload);
        dialogReload.show();
    }

    @Override
    protected JSONObject doInBackground(Void... strings) {
        JSONObject jsonResponse = null;
        Context context = activity.getApplicationContext();
        PreferencesSession preferencesSession = new PreferencesSession(context);
        PreferencesUser preferencesUser = new PreferencesUser(context);
        // The stored user id must parse as an int, and this parse is outside both try blocks; the
        // same number fills userId and insUser.
        int insUser = Integer.parseInt(preferencesUser.getId());

        //Obtenemos en caso la clase ya esté creada
        String id = objLesson.getId();

        // An empty id means no lesson record exists yet, so one is created before booking.
        if(id.isEmpty()){
            try {
                URL url = new URL(FitcoApp.preUrl+"lessons/lesson-record");
                Log.d("url",String.valueOf(url));
                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                con.setDoOutput(true);
                con.setRequestMethod("POST");
                con.setRequestProperty("Authorization",preferencesSession.getAuthorizationToken());
                con.setRequestProperty("Content-Type", "application/json");

                // Instructor ids are written unquoted, so each must be a valid JSON number.
                String listInstructors = "";
                List<String> listIds = objLesson.getInstructorIds();
                int sizeList = listIds.size();
                for (int i = 0; i <sizeList;i++){
                    listInstructors += String.format("{\"id\":%1$s},",listIds.get(i));
                }
                // Drops the trailing comma, e.g. ids "3","7" give {"id":3},{"id":7}. An empty list
                // makes substring throw, which the catch turns into code 0 with no body.
                listInstructors = listInstructors.substring(0,listInstructors.length()-1);

                // The body is built by string concatenation without escaping. startDate and
                // untilDate share one date, insUser is sent as a quoted string, and lessonId,
                // occupancy and romId are unquoted.
                String jsonInputString = "{"
                        + "\"lessonId\": "+objLesson.getLessonId()+","
                        + "\"startDate\": \""+objLesson.getDate()+"\","
                        + "\"untilDate\": \""+objLesson.getDate()+"\","
                        + "\"startTime\": \""+objLesson.getHourStart()+"\","
                        + "\"endTime\": \""+objLesson.getHourFinish()+"\","
                        + "\"occupancy\": "+objLesson.getOccupancy()+","
                        + "\"romId\": "+objLesson.getIdRoom()+","
                        + "\"insUser\": \""+insUser+"\","
                        + "\"instructors\": ["+listInstructors+"]}";

                OutputStream os = con.getOutputStream();
                os.write(jsonInputString.getBytes());
                os.flush();
                // Asking for the response code sends the request; the body was already written to
                // the output stream.
                this.httpResponseCode = con.getResponseCode();
                Log.d("JSON",jsonInputString);
                Log.d("code",String.valueOf(httpResponseCode));
                // Storing the id on objLesson lets a later run skip creation; any status but 200
                // ends the task here.
                if(this.httpResponseCode == 200){
                    //get the return values!
                    InputStreamReader streamReader = new InputStreamReader(con.getInputStream());
                    BufferedReader reader = new BufferedReader(streamReader);
                    // Only the first line is read, so the response must be a single line of JSON.
                    String result = reader.readLine();
                    jsonResponse = new JSONObject(result);
                    JSONObject data = jsonResponse.getJSONObject("data");
                    // This id becomes the path segment of the booking URL below.
                    id = data.get("id").toString();
                    objLesson.setId(id);
                }else if(this.httpResponseCode == 400){
                    // A 400 body comes from the error stream and is returned without booking, so
                    // onPostExecute maps its title to a message.
                    InputStreamReader streamReader = new InputStreamReader(con.getErrorStream());
                    BufferedReader reader = new BufferedReader(streamReader);
                    String result = reader.readLine();
                    jsonResponse = new JSONObject(result);
                    return jsonResponse;
                }else{
                    // Other statuses stay in httpResponseCode with a null result: 401 leads to
                    // login and the rest to the server error toast.
                    return null;
                }
            } catch (Exception e) {
                // A failure can happen after jsonResponse was parsed, for example when data has no
                // id; with code 0 it is still shown only as the server error toast.
                this.httpResponseCode = 0;
                return jsonResponse;
            }
        }

        try {
            // The record's status is not this request's: a failure before a status is read shows
            // the server error.
            this.httpResponseCode = 0;
            // Booking endpoint for the record, whether its id came from objLesson or from the
            // creation step.
            URL url = new URL(FitcoApp.preUrl+"lessons/"+id+"/membership-lesson");
            Log.d("url",String.valueOf(url));
            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            con.setDoOutput(true);
            con.setRequestMethod("POST");
            con.setRequestProperty("Authorization",preferencesSession.getAuthorizationToken());
            con.setRequestProperty("Content-Type", "application/json");

            JSONObject jsonObject = new JSONObject();
            // status, userId, insUser and now are sent on every booking; the seat block is added
            // only for request 2.
            jsonObject.put("status",1);
            jsonObject.put("userId",insUser);
            jsonObject.put("insUser",insUser);
            // Device local time with milliseconds and no time zone offset.
            jsonObject.put("now",new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS").format(new Date()));
            if(this.request==2){
                PreferencesRoomModeCine preferencesRoomModeCine = new PreferencesRoomModeCine(context);
                // The position is stored as "column,row". For example "4,2" sends x "4" and y "2"
                // as strings. A value without a comma throws here, leaving the code at 0.
                String[] posCol = preferencesRoomModeCine.getPosition().split(",");
                String col = posCol[0],row = posCol[1];
                // The room-layout preference goes into position, while roomLayoutId takes the
                // lesson's room id.
                int roomId = Integer.parseInt(preferencesRoomModeCine.getRoomLayout());

                JSONObject jsonObjectData = new JSONObject();
                jsonObjectData.put("roomLayoutId",Integer.parseInt(objLesson.getIdRoom()));
                jsonObjectData.put("x",col);
                jsonObjectData.put("y",row);
                jsonObjectData.put("type","2");
                jsonObjectData.put("lessonRecordId",Integer.parseInt(id));
                jsonObjectData.put("position",roomId);
                jsonObjectData.put("userId",insUser);
                jsonObject.put("roomLayoutData",jsonObjectData);
            }

            OutputStream os = con.getOutputStream();
            os.write(jsonObject.toString().getBytes());
            os.flush();
            this.httpResponseCode = con.getResponseCode();
            Log.d("JSON",jsonObject.toString());
            Log.d("code",String.valueOf(this.httpResponseCode));

            //get the return values!
            InputStreamReader streamReader = null;
            // For a status other than 200 or 400, streamReader stays null and the reader setup
            // throws. The catch keeps the status, so a 401 still redirects to login.
            if(this.httpResponseCode == 200) {
                streamReader = new InputStreamReader(con.getInputStream());
            }else if(this.httpResponseCode == 400){
                streamReader = new InputStreamReader(con.getErrorStream());
            }
            // A single-line JSON body is parsed here for both 200 and 400.
            BufferedReader reader = new BufferedReader(streamReader);
            String result = reader.readLine();
            jsonResponse = new JSONObject(result);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return jsonResponse;
    }

    @Override
    protected void onPostExecute(JSONObject jsonObject) {
        super.onPostExecute(jsonObject);
        DialogResponseTransaction dialogResponseTransaction = new DialogResponseTransaction(activity);
        // These defaults remain when a 400 title matches no case or its JSON cannot be read.
        String title = "¡Lo sentimos!";
        int iconErrorResponse = R.mipmap.iconsad;
        String bodyMessage = "Ocurrió un problema durante la operación";

        // The choice depends on the status alone; the JSON is read only for 400.
        switch (this.httpResponseCode){
            case 200:
                dialogResponseTransaction.showDialogHurra("¡Hurra!","Tu reserva se realizó satisfactoriamente");
                break;
            case 401: //Autorización denegada
                Functions functions = new Functions(activity);
                // An expired session sends the user to login before the toast appears.
                functions.redirectToLogin();
                Toast.makeText(activity,"La sesión ha expirado",Toast.LENGTH_SHORT).show();
                break;
            case 400:
                try {
                    // The server's error title selects the message; an unknown title keeps the
                    // defaults.
                    String type = jsonObject.getString("title");
                    String timeBlock = "";

                    switch (type){
                        case "RESERVES.ALREADY.CALENDAR":
                        case "RESERVES.ERROR_USER_IN_LESSON":
                            bodyMessage = "Ya te encuentras registrado en la clase";
                            iconErrorResponse = R.mipmap.icon_denied;
                            title = "¡Recuerda!";
                        break;
                        case "RESERVES.ERROR_OCCUPANCY":
                            bodyMessage = "La clase se encuentra llena";
                        break;
                        case "RESERVES.ERROR_LOGINONSITE_LIMIT_REACHED":
                            bodyMessage = "No pudiste reservar porque cuentas con deuda pendiente";
                        break;
                        case "BLOCK_RESERVE":
                            String time = jsonObject.getString("blockTime");
                            String typeTime = jsonObject.getString("blockType");

                            // The unit comes from blockType. For example, blockTime "2" with
                            // blockType "1" gives "límite de reserva de 2 horas"; any type other
                            // than "0" or "1" means minutes.
                            switch (typeTime) {
                                case "0":
                                    timeBlock = "días";
                                    break;
                                case "1":
                                    timeBlock = "horas";
                                    break;
                                default:
                                    timeBlock = "minutos";
                                    break;
                            }
                            bodyMessage = String.format("No se pudo realizar tu reserva ya que cuentas con un límite de reserva de %1$s %2$s antes de empezar la clase",time,timeBlock);
                        break;
                        case "POSITION_INVALID":
                            bodyMessage = "Se acaba de reservar la misma posición por otra persona, selecciona otra por favor.";
                        break;
                        case "NO_AVAIBLE_MEMBERSHIP":{
                            bodyMessage = "No cuentas con una membresía activa para esta disciplina";
                        }
                        break;
                        // A 400 here still places the user on the waiting list, unless data
                        // reports that occupancy was reached.
                        case "WAINTING.LIST.ADDED": {
                            JSONObject data = jsonObject.getJSONObject("data");
                            //Verificamos si tiene en el data el título de capacidad de ocupación alcanzada, en ese caso se deberá erguir el mensaje respectivo. Por ello se omitirá el mensaje de añadido a la lista de espera
                            String titleData = data.get("title").toString();

                            if(titleData.equals("RESERVES.ERROR_OCCUPANCY")){
                                bodyMessage = "La clase se encuentra llena";
                            }else{
                                String position = data.get("position").toString();
                                bodyMessage = "Has sido añadido a la lista de espera en la posición:\r\n" +
                                        "\r\n" +
                                        "N° "+position;
                                iconErrorResponse = R.mipmap.icon_denied;

                                // The success dialog opens here, and setting title to "¡Hurra!"
                                // stops the error dialog below from also appearing.
                                dialogResponseTransaction.showDialogHurra("¡Hurra!",bodyMessage);
                                title = "¡Hurra!";
                            }
                        }
                        break;
                        case "WAINTING.LIST.ALREADY":
                            bodyMessage = "Ya te encuentras registrado en la lista de espera";
                            iconErrorResponse = R.mipmap.icon_denied;
                            title = "¡Recuerda!";
                        break;
                        case "WAITING.LIST.FULL":
                            bodyMessage = "La lista de espera se encuentra llena";
                        break;
                    }

                    // title doubles as the flag that tells a waiting-list success apart from every
                    // other 400 outcome.
                    if(!title.equals("¡Hurra!")){
                        dialogResponseTransaction.showDialogBadRequest(title,bodyMessage,iconErrorResponse);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A parse failure shows whatever was set before it. For example, BLOCK_RESERVE
                    // without blockTime keeps the default message.
                    dialogResponseTransaction.showDialogBadRequest(title,bodyMessage,iconErrorResponse);
                }
                break;
            // Covers code 0 from a failed step and any status not handled above.
            default:
                Toast.makeText(activity,"error de servidor",Toast.LENGTH_SHORT).show();
        }

        //finalizamos diálogos
        if(dialogReload!=null){
            // The loading dialog is closed only after the result dialog or toast has been
            // triggered.
            if(dialogReload.isShowing()){
                dialogReload.dismiss();
            }
        }
    }
}
