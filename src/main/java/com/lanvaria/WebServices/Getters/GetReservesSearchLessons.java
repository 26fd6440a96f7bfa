/*
 * Fetches one establishment's lessons for a date, keeps those that match the discipline,
 * instructor and room chosen in a search, and lists them in the RecyclerView inside dialogBefore.
 * onPreExecute shows a loading dialog on the UI thread, doInBackground sends an authorized GET and
 * turns the JSON array into ItemLessons, and onPostExecute branches on the HTTP status kept in the
 * shared field code. Lessons of type 0 are weekly and filtered by weekday and their first record,
 * while type 2 lessons are taken with fewer checks. The search values are handed back to the
 * adapter along with the list.
 */
package com.lanvaria.WebServices.Getters;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.Window;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvaria.CellItems.Reservar.CellItemsSearchLessons;
import com.lanvaria.Functionality.Functions;
import com.lanvaria.Items.ItemLessons;
import com.lanvaria.R;
import com.lanvaria.SharedPreferences.PreferencesEstablishment;
import com.lanvaria.SharedPreferences.PreferencesSession;
import com.lanvaria.SharedPreferences.PreferencesUser;
import com.lanvaria.WebServices.FitcoApp;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetReservesSearchLessons extends AsyncTask<String, String, ArrayList<ItemLessons>> {

    /**
     * Created in onPreExecute and dismissed at the end of onPostExecute, whatever the status.
     */
    private Dialog dialogReload = null;
    private Activity activity;
    /**
     * Starts at 200, is overwritten by the response status, and is set to 0 by the catch when the
     * request or parse fails before a non-200 status is known.
     */
    private int code = 200;
    /**
     * An empty string means the filter is not set, and none of these may be null because equals
     * and isEmpty are called on them; date is parsed as yyyy-MM-dd.
     */
    private String centerId, diciplineId, instructorId, roomId, date;
    private FragmentManager fm; private Dialog dialogBefore;

    /**
     * dialogBefore must hold a RecyclerView with id RVSearchLessons, since onPostExecute looks it
     * up there.
     */
    public GetReservesSearchLessons(Activity a, FragmentManager fm, String centerId, String diciplineId, String instructorId, String roomId, String date, Dialog dialogBefore) {
        activity = a;
        this.fm = fm;
        this.centerId = centerId;
        this.diciplineId = diciplineId;
        this.instructorId = instructorId;
        this.roomId = roomId;
        this.date = date;
        this.dialogBefore = dialogBefore;
    }

    protected void onPreExecute() {
        super.onPreExecute();
        // Not cancelable, so it stays up for the whole request until onPostExecute dismisses it.
        dialogReload = new Dialog(activity, R.style.CustomDialogTheme);
        dialogReload.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogReload.setCancelable(false);
        dialogReload.setContentView(R.layout.dialog_reload);
        dialogReload.show();

    }

    /**
     * The execute arguments are not read; every input comes from the constructor and stored
     * preferences.
     */
    protected ArrayList<ItemLessons> doInBackground(String... args) {
        URL url = null;
        HttpURLConnection urlConnection = null;
        ArrayList<ItemLessons> result = new ArrayList<>();
        Context context = activity.getApplicationContext();
        PreferencesEstablishment preferencesEstablishment = new PreferencesEstablishment(context);
        String idCenter = preferencesEstablishment.getId();
        // A non-empty centerId from the search overrides the establishment saved in preferences.
        if (!centerId.equals("")) idCenter = centerId;
        String urlAdress = FitcoApp.lessonsByEstablishment(idCenter, date);

        try {
            url = new URL(urlAdress);
            Log.v("url", urlAdress);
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

        Calendar calendar = Calendar.getInstance();
        try {
            // If parsing fails the calendar keeps the current time, so today's weekday is used for
            // the days lookup.
            calendar.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(date));
        } catch (ParseException e) {
            Log.e("BCG", e.getMessage());
        }

        // Index into the "days" array: Monday = 0 ... Sunday = 6
        Integer dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        // Calendar numbers Sunday as 1 through Saturday as 7, so Sunday maps to 6 and the rest
        // shift down by two: Wednesday is 4 and becomes 2.
        if (dayOfWeek == 1) dayOfWeek = 6;
        else dayOfWeek = dayOfWeek - 2;

        PreferencesSession preferencesSession = new PreferencesSession(context);
        String token = preferencesSession.getAuthorizationToken();
        // The stored token is sent as the whole header value, with no prefix added.
        urlConnection.setRequestProperty("Authorization", token);

        PreferencesUser preferencesUser = new PreferencesUser(context);
        // Compared with each lesson record's userIds to tell whether this user has already
        // reserved.
        String userId = preferencesUser.getId();

        try {
            // The code is stored before the body is read so onPostExecute can branch on it. For
            // error codes getInputStream throws, and the list stays empty. The catch sets 0 when
            // no code was read or the 200 body did not parse, so the server error is shown.
            code = urlConnection.getResponseCode();
            BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
            // Only the first line of the body is read, so the whole array must arrive on one line.
            JSONArray myArray = new JSONArray(reader.readLine());

            for(int index = 0, size = myArray.length(); index < size; index ++) {

                JSONObject object = myArray.getJSONObject(index);

                String idLesson = object.getString("lessonId");
                String nameLesson = object.getString("nameLesson");
                String dicId = object.getString("disciplineId");
                String disName = object.getString("disciplineName");
                String roomIdLesson = object.getString("roomId");
                String type = object.getString("roomType");

                String instructorIds = object.getString("instructorId");

                // instructorId holds comma-separated ids, so "3,7" becomes ["3","7"] and an
                // instructor filter must equal one element exactly.
                List<String> list = Arrays.asList(instructorIds.split(","));

                String instructorFullNames = object.getString("instructorName");
                // Several instructor names are shown one per line by swapping commas for line
                // breaks.
                String instructorName = instructorFullNames.replace(",", "\r\n");

                String showApp = object.getString("showOnApp");
                String occupancy = object.getString("occupancy");
                String startTime = object.getString("startTime");
                String endTime = object.getString("endTime");

                String statusHiddenReserves = object.getString("statusHideReservesInApp");
                int generalType = object.getInt("typeLesson");

                // These defaults stay in place when a lesson has no records: reserves reads "0"
                // and usersList stays null.
                String reserves = "0";
                Set<String> usersList = null;

                // Type 0 goes to the weekly branch below, type 2 is handled here, and any other
                // type is dropped.
                if(generalType != 0) {
                    if(generalType == 2) {
                        if ((diciplineId.isEmpty() || dicId.equals(diciplineId))) {
                            if(instructorId.isEmpty() || list.contains(instructorId)) {
                                // A type 2 lesson is listed only when no room filter is set, so
                                // choosing any room hides all of them; no weekday, room-type or
                                // showOnApp check applies here.
                                if(roomId.isEmpty()) {
                                    JSONArray jsonArray = object.getJSONArray("lessonsRecords");

                                    String userIds = "";

                                    // Only the first record counts, for both the reserve count and
                                    // the users who reserved.
                                    if(jsonArray.length() > 0) {
                                        JSONObject objectRecord0 = jsonArray.getJSONObject(0);
                                        reserves = objectRecord0.getString("reserves");

                                        userIds = objectRecord0.getString("userIds");
                                        usersList = new HashSet<>(Arrays.asList(userIds.split(",")));
                                    }

                                    ItemLessons itemLessons = new ItemLessons();
                                    // The record id is not read for this type, so the item id
                                    // stays empty.
                                    itemLessons.setId("");
                                    itemLessons.setLessonId(idLesson);
                                    itemLessons.setName(nameLesson);
                                    itemLessons.setDisciplineId(dicId);
                                    itemLessons.setDisciplineName(disName);
                                    itemLessons.setIdRoom(roomIdLesson);
                                    itemLessons.setRoomType(type);
                                    itemLessons.setInstructorIds(list);
                                    itemLessons.setInstructors(instructorName);
                                    itemLessons.setDate(date);
                                    itemLessons.setHourStart(startTime);
                                    itemLessons.setHourFinish(endTime);
                                    itemLessons.setReserves(reserves);
                                    itemLessons.setOccupancy(occupancy);
                                    itemLessons.setStatusHideReserves(statusHiddenReserves);
                                    itemLessons.setTypeLesson(generalType);

                                    // The length check keeps usersList from being read while still
                                    // null. Code 1 means the user already reserved and wins over a
                                    // full lesson here; code 3 means full with the waiting list
                                    // off: occupancy "20" and reserves "20" give 3, while
                                    // occupancy "0" never does.
                                    if(jsonArray.length() > 0 && usersList.contains(userId)) {
                                        itemLessons.setCodeValidation(1);
                                    } else {
                                        if(!occupancy.equals("0") && reserves.equals(occupancy) && !preferencesEstablishment.getStatusWaitingList()) {
                                            itemLessons.setCodeValidation(3);
                                        } else {
                                            itemLessons.setCodeValidation(0);
                                        }
                                    }
                                    result.add(itemLessons);
                                }
                            }
                        }
                    }
                } else {
                    // days arrives as a string that itself holds a JSON array and is parsed a
                    // second time.
                    String days = object.getString("days");
                    JSONArray arrayDays = new JSONArray(days);
                    // The "days" array is indexed Monday 0 to Sunday 6, and 1 means the lesson
                    // runs that day. An array shorter than seven entries throws here, ends the
                    // whole loop and shows the server error.
                    Integer dayN = arrayDays.getInt(dayOfWeek);

                    // Any value other than 1 leaves the lesson out for this weekday.
                    if(dayN == 1) {
                        // Outside cinema mode only rooms of type "0" are listed
                        if(!preferencesEstablishment.getStatusModeCine()) {
                            // continue skips straight to the next lesson in the array.
                            if(!type.equals("0")) continue;
                        }

                        if ((diciplineId.isEmpty() || dicId.equals(diciplineId))) {
                            if(instructorId.isEmpty() || list.contains(instructorId)) {
                                // Unlike type 2, a room filter here keeps lessons whose room
                                // equals it.
                                if(roomId.isEmpty() || roomIdLesson.equals(roomId)) {
                                    JSONArray jsonArray = object.getJSONArray("lessonsRecords");

                                    String userIds = "";
                                    String recordId = "";
                                    String disDate = "";
                                    String recordStatus = "0";

                                    if(jsonArray.length() > 0) {
                                        JSONObject objectRecord0 = jsonArray.getJSONObject(0);
                                        recordId = objectRecord0.getString("id");
                                        // When a record exists, its showOnApp replaces the
                                        // lesson-level value read above.
                                        showApp = objectRecord0.getString("showOnApp");
                                        reserves = objectRecord0.getString("reserves");
                                        userIds = objectRecord0.getString("userIds");
                                        disDate = objectRecord0.getString("disDate");
                                        recordStatus = objectRecord0.getString("status");
                                        usersList = new HashSet<>(Arrays.asList(userIds.split(",")));
                                    }

                                    // The lesson is skipped when it is not shown in the app or
                                    // when its record has a disDate that is neither empty nor the
                                    // text "null".
                                    if (!showApp.equals("1") || (!disDate.isEmpty() && !disDate.equals("null"))) continue;

                                    ItemLessons itemLessons = new ItemLessons();
                                    itemLessons.setId(recordId);
                                    itemLessons.setLessonId(idLesson);
                                    itemLessons.setName(nameLesson);
                                    itemLessons.setDisciplineId(dicId);
                                    itemLessons.setDisciplineName(disName);
                                    itemLessons.setIdRoom(roomIdLesson);
                                    itemLessons.setRoomType(type);
                                    itemLessons.setInstructorIds(list);
                                    itemLessons.setInstructors(instructorName);
                                    itemLessons.setDate(date);
                                    itemLessons.setHourStart(startTime);
                                    itemLessons.setHourFinish(endTime);
                                    itemLessons.setReserves(reserves);
                                    itemLessons.setOccupancy(occupancy);
                                    itemLessons.setStatusHideReserves(statusHiddenReserves);
                                    itemLessons.setTypeLesson(generalType);

                                    // Any record status other than "0" gives code 2 whatever the
                                    // counts. Otherwise a full lesson is checked before the user,
                                    // so a user who reserved a full lesson with the waiting list
                                    // off gets 3, not 1.
                                    if (recordStatus.equals("0")) {
                                        if(!occupancy.equals("0") && reserves.equals(occupancy) && !preferencesEstablishment.getStatusWaitingList()) {
                                            itemLessons.setCodeValidation(3);
                                        } else {
                                            // The emptiness check also keeps usersList from being
                                            // read while null, since userIds stays empty when
                                            // there is no record.
                                            if(!userIds.isEmpty() && usersList.contains(userId)) {
                                                itemLessons.setCodeValidation(1);
                                            } else {
                                                itemLessons.setCodeValidation(0);
                                            }
                                        }
                                    } else {
                                        itemLessons.setCodeValidation(2);
                                    }

                                    result.add(itemLessons);
                                }
                            }
                        }
                    }
                }
            }
        } catch (IOException | JSONException e) {
            e.printStackTrace();
            if (code == 200) code = 0;
        } finally {
            // Runs on success and failure alike, so the connection is released even when the body
            // does not parse.
            urlConnection.disconnect();
        }

        return result;
    }

    /**
     * Runs on the UI thread with the list from doInBackground, which is never null.
     */
    protected void onPostExecute(ArrayList<ItemLessons> item) {

        super.onPostExecute(item);

        switch (code) {
            case 200:
                // The adapter is installed even for an empty list, so earlier results in the
                // RecyclerView are replaced.
                if(item.isEmpty()) {
                    Toast.makeText(activity, "No se encontraron resultados", Toast.LENGTH_SHORT).show();
                }
                // The search values and dialogBefore are passed on so the adapter can repeat the
                // same search.
                CellItemsSearchLessons cellItems = new CellItemsSearchLessons(activity, fm, item, centerId, diciplineId, instructorId, roomId, date, dialogBefore);
                RecyclerView recyclerView = dialogBefore.findViewById(R.id.RVSearchLessons);
                recyclerView.setAdapter(cellItems);
                recyclerView.setHasFixedSize(true);
                recyclerView.setLayoutManager(new LinearLayoutManager(activity));
                break;
            // A 400 shows the same no-results message and installs whatever list came back, as 200
            // does.
            case 400:
                Toast.makeText(activity, "No se encontraron resultados", Toast.LENGTH_SHORT).show();
                CellItemsSearchLessons cellItems2 = new CellItemsSearchLessons(activity, fm, item, centerId, diciplineId, instructorId, roomId, date, dialogBefore);
                RecyclerView recyclerView2 = dialogBefore.findViewById(R.id.RVSearchLessons);
                recyclerView2.setAdapter(cellItems2);
                recyclerView2.setHasFixedSize(true);
                recyclerView2.setLayoutManager(new LinearLayoutManager(activity));
                break;
            // An expired session sends the user to login before the toast is shown.
            case 401:
                Functions functions = new Functions(activity);
                functions.redirectToLogin();
                Toast.makeText(activity, "La sesión ha expirado", Toast.LENGTH_SHORT).show();
                break;
            // Covers 0 from the catch and any other status.
            default:
                Toast.makeText(activity, "error de servidor", Toast.LENGTH_SHORT).show();
                break;
        }

        // Dismissed only at this point, so it covers the adapter setup or the redirect as well.
        if(dialogReload.isShowing()) {
            dialogReload.dismiss();
        }
    }
}
