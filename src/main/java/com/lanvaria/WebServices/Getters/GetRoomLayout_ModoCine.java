/*
 * Loads the seat layout of a lesson's room and draws it as a grid of TextViews in the given
 * TableLayout. If the lesson has no id yet, it first creates the lesson record on the server.
 * doInBackground may POST the record, then GETs the room's custom layout, filling cols, rows, the
 * position list and the list of occupied coordinates. onPostExecute draws the grid only for status
 * 200. Each cell is tagged "x,y", and tapping lets the user select one free seat, which is kept in
 * pressed and written to PreferencesRoomModeCine together with the seat's text.
 */
package com.lanvaria.WebServices.Getters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import com.lanvaria.Functionality.Functions;
import com.lanvaria.Items.ItemLessons;
import com.lanvaria.Items.ItemRoomJsonString;
import com.lanvaria.Items.ItemRoomLayout_ModoCine;
import com.lanvaria.Items.ItemRoomOcuped;
import com.lanvaria.Items.ItemRoomPosiciones;
import com.lanvaria.Layouts.Activitys.ActivityLogin;
import com.lanvaria.R;
import com.lanvaria.SharedPreferences.PreferencesRoomModeCine;
import com.lanvaria.SharedPreferences.PreferencesSession;
import com.lanvaria.SharedPreferences.PreferencesUser;
import com.lanvaria.WebServices.FitcoApp;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetRoomLayout_ModoCine extends AsyncTask<String,String, List<ItemRoomPosiciones>> {

    Activity activity;

    FragmentManager fm;

    private TableLayout modoCine;

    /**
     * Status of the last request: the POST can leave 400, otherwise the layout GET overwrites it.
     */
    int code = 200;
    /**
     * Holds the layout string of the last entry in the data array, and only that layout is drawn.
     */
    private String layoutJson = "";
    /**
     * Tag of the selected cell, or "-1,-1" when no cell is selected.
     */
    private String pressed = "-1,-1";
    private List<ItemRoomPosiciones> posicionesList = new ArrayList<>();
    private List<ItemRoomLayout_ModoCine> listdata = new ArrayList<>();
    /**
     * One entry per data element, holding its layoutPositionX and layoutPositionY as strings. An
     * empty X means that entry marks no occupied seat.
     */
    private List<ItemRoomOcuped> listocuped = new ArrayList<>();
    /**
     * Grid size read from the layout JSON. If parsing fails, both stay 0 and createMC adds no
     * rows.
     */
    private int cols = 0;
    private int rows = 0;

    private ItemLessons objLesson;

    public GetRoomLayout_ModoCine(Activity activity, FragmentManager fm, ItemLessons objLesson, TableLayout modoCine) {
        this.activity = activity;
        this.fm = fm;
        this.objLesson = objLesson;
        this.modoCine = modoCine;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected List<ItemRoomPosiciones> doInBackground(String... strings) {

        Context context = activity.getApplicationContext();
        PreferencesSession ps = new PreferencesSession(context);
        String idUsuario = new PreferencesUser(context).getId();
        HttpURLConnection urlConnection = null;

        // An empty id means the lesson has no record yet, so one is created and its id stored
        // before the layout can be requested.
        if (objLesson.getId().isEmpty()) {
            try {
                String json_url = FitcoApp.preUrl + "lessons/lesson-record";

                URL url = new URL(json_url);
                Log.d("url", String.valueOf(url));

                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setDoOutput(true);
                urlConnection.setRequestMethod("POST");
                urlConnection.setRequestProperty("Authorization", ps.getAuthorizationToken());
                urlConnection.setRequestProperty("Content-Type", "application/json");

                // Each id is written as an object: for ids 5 and 9 the loop builds
                // {"id":5},{"id":9}, and the next step cuts the trailing comma.
                List<?> lstIns = objLesson.getInstructorIds();

                String insJson = "";

                for (int i = 0; i < lstIns.size(); i++) {

                    insJson += String.format("{\"id\":%1$s},", lstIns.get(i));

                }

                // With no instructors insJson is empty, substring(0, -1) throws, and the catch
                // ends the task with status 400 and an empty list.
                insJson = insJson.substring(0, insJson.length() - 1);

                // The body is built by hand. lessonId, occupancy and room id go in unquoted as
                // numbers, while dates, times and the user id are quoted. The same date is used
                // for start and until, so the record covers a single day.
                String JsonPayLoad = "{" +
                        "\"lessonId\": " + objLesson.getLessonId() + "," +
                        "\"startDate\": \"" + objLesson.getDate() + "\"," +
                        "\"untilDate\": \"" + objLesson.getDate() + "\"," +
                        "\"startTime\": \"" + objLesson.getHourStart() + "\"," +
                        "\"endTime\": \"" + objLesson.getHourFinish() + "\"," +
                        "\"occupancy\": " + objLesson.getOccupancy() + "," +
                        "\"romId\": " + objLesson.getIdRoom() + "," +
                        "\"insUser\": \"" + idUsuario + "\"," +
                        "\"instructors\": [" + insJson + "]" +
                        "}";


                OutputStream os = urlConnection.getOutputStream();

                os.write(JsonPayLoad.getBytes());

                os.flush();

                // Sends the body and reads the status. Only 200 and 400 are handled; any other
                // status falls through to the layout request, which sets code again.
                code = urlConnection.getResponseCode();

                Log.d("JSON", JsonPayLoad);
                Log.d("code", String.valueOf(code));

                switch (code) {
                    case 200:
                        InputStreamReader isr = new InputStreamReader(urlConnection.getInputStream());
                        JSONObject json = new JSONObject(new BufferedReader(isr).readLine());
                        // The new record id is read from data.id and stored on the lesson. The
                        // layout URL below uses it, and later tasks on the same lesson skip this
                        // POST.
                        String idLessonRecord = json.getJSONObject("data").get("id").toString();

                        objLesson.setId(idLessonRecord);
                        break;

                    case 400:
                        // The error stream is opened but not read. The task returns the empty list
                        // with code 400, which onPostExecute reports as no places found.
                        InputStreamReader isrb = new InputStreamReader(urlConnection.getErrorStream());
                        code = 400;
                        return posicionesList;
                }

            } catch (Exception e) {
                // Any failure while building or sending the record, including the empty instructor
                // list, is reported as 400.
                code = 400;
                return posicionesList;
            } finally {
                // Also runs on the early returns, so the connection is closed on every path
                // through this block.
                if (urlConnection != null) urlConnection.disconnect();
            }
        }

        // Stores the no-selection value "-1,-1" with empty text before the layout loads. These are
        // the same values the click handler writes on deselection, so an earlier selection does
        // not carry over.
        new PreferencesRoomModeCine(context, "-1,-1", "");

        // Requests the layout of the lesson's room, filtered by the lesson record id, which is set
        // by this point.
        String json_url2 = FitcoApp.preUrl + "lessons/" + objLesson.getIdRoom() + "/custom-layout?lesson=" + objLesson.getId();


        URL url = null;
        try {
            url = new URL(json_url2);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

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

        urlConnection.setRequestProperty("Authorization", ps.getAuthorizationToken());

        try {
            // For error statuses getInputStream throws IOException. The catch keeps the status,
            // for example 401, because it only changes 200.
            code = urlConnection.getResponseCode();

            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
            // The body is expected on a single line, holding a data array.
            JSONObject dataJsonObj = new JSONObject(bufferedReader.readLine());

            JSONArray array = dataJsonObj.getJSONArray("data");

            for (int i = 0; i < array.length(); i++) {

                JSONObject jsonObject = array.getJSONObject(i);

                ItemRoomLayout_ModoCine layout = new ItemRoomLayout_ModoCine();
                ItemRoomOcuped itemocuped = new ItemRoomOcuped();

                layout.setId(jsonObject.getString("id"));
                layout.setLayout(jsonObject.getString("layout"));
                layout.setRoomOccupacy(jsonObject.getString("roomOccupacy"));
                layout.setLayoutPositionType(jsonObject.getString("layoutPositionType"));
                itemocuped.setXo(jsonObject.getString("layoutPositionX"));
                itemocuped.setYo(jsonObject.getString("layoutPositionY"));

                // Overwritten on each pass, so with several entries only the last layout is parsed
                // below, while every entry adds its occupied coordinates.
                layoutJson = jsonObject.getString("layout");

                listdata.add(layout);
                listocuped.add(itemocuped);
            }

            // With an empty data array, layoutJson is still "" and parsing throws. The catch then
            // sets code 0, as it does when no status was read.
            JSONObject jsonRootObject = new JSONObject(layoutJson);
            ItemRoomJsonString locations = new ItemRoomJsonString();
            locations.setCols(jsonRootObject.getInt("cols"));
            cols = locations.getCols();

            locations.setRows(jsonRootObject.getInt("rows"));
            rows = locations.getRows();

            //Get the instance of JSONArray that contains JSONObjects
            JSONArray jsonArray = jsonRootObject.getJSONArray("positions");

            //Iterate the jsonArray and read the positions
            for (int i = 0; i < jsonArray.length(); i++) {

                JSONObject jsonObject = jsonArray.getJSONObject(i);
                ItemRoomPosiciones position = new ItemRoomPosiciones();

                position.setX(jsonObject.getInt("x"));
                position.setY(jsonObject.getInt("y"));
                position.setType(jsonObject.getString("type"));

                // A null number becomes 0, so that cell shows the text "0" if it is drawn.
                if (!jsonObject.isNull("number")) {
                    position.setNumber(jsonObject.getInt("number"));
                } else {
                    position.setNumber(0);
                }

                posicionesList.add(position);

            }

        } catch (IOException | JSONException ea) {
            ea.printStackTrace();
            if (code == 200) code = 0;
        } finally {
            // Disconnects even after a parse failure.
            urlConnection.disconnect();
        }

        // Returns the same list object that is stored in the field; createMC reads the field, not
        // this return value.
        return posicionesList;
    }

    @Override
    protected void onPostExecute(List<ItemRoomPosiciones> itemRoomPosiciones) {
        super.onPostExecute(itemRoomPosiciones);

        // Only these statuses give feedback, 0 (no status, or an unreadable layout) as a server
        // error. Any other code shows nothing.
        switch (code) {
            case 200:
                // Draws only on 200. A 200 whose layout could not be read has already become 0.
                createMC();
                break;
            case 400:
                Toast.makeText(
                        activity,
                        "No se encontraron lugares disponibles",
                        Toast.LENGTH_SHORT
                ).show();

                break;
            case 401:
                // Clears stored data, restarts at login with a fresh task stack, then closes this
                // activity.
                new Functions(activity).clearData();
                Intent intent = new Intent(activity, ActivityLogin.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                activity.startActivity(intent);
                activity.finish();

                Toast.makeText(
                        activity,
                        "La sesión ha expirado",
                        Toast.LENGTH_SHORT
                ).show();
                break;
            case 0:
            case 500:
                Toast.makeText(
                        activity,
                        "error de servidor",
                        Toast.LENGTH_SHORT
                ).show();
        }

    }

    /**
     * Builds one TableRow per layout row and one TextView per column. A cell's tag and default
     * text are "x,y" with the column first, so row 2, column 4 gives "4,2", which is compared with
     * each position's x and y. A matching position shows its number. If it is also in the occupied
     * list, the cell is disabled and tinted, and type "1" marks the instructor cell.
     */
    private void createMC(){

        try {

            for (int r = 0; r < rows; r++) {

                TableRow row = new TableRow(activity);

                modoCine.addView(row);

                for (int c = 0; c < cols; c++) {

                    String rc = c + "," + r;

                    TextView mc = new TextView(activity);

                    mc.setGravity(Gravity.CENTER);
                    mc.setPadding(10, 10, 10, 10);
                    mc.setBackgroundResource(R.color.colorTerciary);

                    Drawable drawableButton = activity.getResources().getDrawable(R.drawable.border_items);

                    mc.setTextColor(Color.BLACK);
                    // Cells start invisible and only those matched by a layout position become
                    // visible, so gaps keep their space in the row.
                    mc.setVisibility(View.INVISIBLE);

                    mc.setBackground(drawableButton);

                    mc.setElevation(10);
                    mc.setTextSize(22);

                    mc.setText(rc);

                    mc.setTag(rc);

                    for (int i = 0; i < posicionesList.size(); i++) {

                        String rc2 = posicionesList.get(i).getX() + "," + posicionesList.get(i).getY();
                        int num = posicionesList.get(i).getNumber();

                        if (rc.equals(rc2)) {

                            // Compares the cell with each occupied entry. An empty X maps to
                            // -1,-1, which matches no cell because grid indices start at 0. A
                            // non-numeric value throws, the Throwable catch stops the build, and
                            // the rows already added remain.
                            for (int e = 0; e < listocuped.size(); e++) {
                                String valueX = listocuped.get(e).getXo();
                                String valueY = listocuped.get(e).getYo();

                                int Xo, Yo;

                                if (valueX.equals("")) {
                                    Xo = -1;
                                    Yo = -1;
                                } else {
                                    Xo = Integer.parseInt(valueX);
                                    Yo = Integer.parseInt(valueY);
                                }

                                String val = Xo + "," + Yo;

                                if (rc.equals(val)) {

                                    String colorString = activity.getResources().getString(R.color.colorContentText);

                                    mc.setVisibility(View.VISIBLE);
                                    mc.setText(String.valueOf(num));
                                    // A disabled view does not run its click listener, so occupied
                                    // seats cannot be selected.
                                    mc.setEnabled(false);
                                    mc.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(colorString)));
                                    mc.setTextColor(ColorStateList.valueOf(Color.parseColor("#ffffff")));
                                }

                            }

                            // Runs for every matched position after the occupancy check, and
                            // occupied cells keep the disabled state and tint set above.
                            mc.setVisibility(View.VISIBLE);
                            mc.setText(String.valueOf(num));
                            // Type "1" replaces the number with the first character of the
                            // instructors text and disables the cell. An empty instructors string
                            // makes substring throw and ends the build in the catch.
                            if (posicionesList.get(i).getType().equals("1")) {

                                mc.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(activity.getResources().getString(R.color.colorSecondary))));
                                mc.setTextColor(ColorStateList.valueOf(Color.parseColor("#ffffff")));
                                mc.setText(objLesson.getInstructors().substring(0, 1));
                                mc.setEnabled(false);
                            }
                        }
                    }

                    mc.setOnClickListener(v -> {

                        // Selection only changes while the lesson's reserves differ from its
                        // occupancy, so a full lesson ignores taps.
                        if (!objLesson.getReserves().equals(objLesson.getOccupancy())) {

                            // Tapping the selected cell again clears it: white tint, black text,
                            // and "-1,-1" written back.
                            if (String.valueOf(mc.getTag()).equals(pressed)) {

                                mc.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#ffffff")));
                                mc.setTextColor(ColorStateList.valueOf(Color.parseColor("#000000")));

                                pressed = "-1,-1";

                                new PreferencesRoomModeCine(activity.getApplicationContext(), "-1,-1", "");


                            } else if (pressed == "-1,-1") {

                                // Reached only when nothing is selected. Tapping another cell
                                // while one is selected does nothing, so the user must clear the
                                // current seat first.
                                pressed = String.valueOf(mc.getTag());

                                mc.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(activity.getResources().getString(R.color.colorSecondary))));
                                mc.setTextColor(ColorStateList.valueOf(Color.parseColor("#ffffff")));

                                // Stores the tag together with the visible text, which is the seat
                                // number shown on the cell.
                                new PreferencesRoomModeCine(activity.getApplicationContext(), pressed, mc.getText().toString());


                            }
                        }
                    });

                    row.addView(mc);
                }
            }
        } catch (Throwable t) {
            // Any failure while building, including a bad occupied coordinate, ends here with a
            // log entry, and rows already added stay in the table.
            Log.e("My App", "Could not parse malformed JSON: \"" + layoutJson + "\"");
        }
        
    }

}
