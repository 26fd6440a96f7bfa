/*
 * Loads the lessons one establishment offers on a given date and shows the bookable ones in the
 * lessons fragment's list. A blocking dialog opens in onPreExecute, doInBackground sends an
 * authorised GET and turns the JSON array into ItemLessons, and onPostExecute runs on the UI
 * thread, acting on the HTTP status and then closing the dialog. The code field carries the status
 * from the background thread to onPostExecute. The fragment's hour window and checkboxes decide
 * which lessons are kept and which filter is applied.
 */
package com.lanvaria.WebServices.Getters;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;
import android.view.Window;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.lanvaria.CellItems.Reservar.CellItemsLessons;
import com.lanvaria.Functionality.Functions;
import com.lanvaria.Items.ItemLessons;
import com.lanvaria.Layouts.Fragments.Reservar.FragmentLessons;
import com.lanvaria.R;
import com.lanvaria.SharedPreferences.PreferencesEstablishment;
import com.lanvaria.SharedPreferences.PreferencesSession;
import com.lanvaria.SharedPreferences.PreferencesUser;
import com.lanvaria.WebServices.FitcoApp;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The String varargs passed to execute are never read; the date and the fragment come in through
 * the constructor.
 */
public class GetReservesLessons extends AsyncTask<String, String, ArrayList<ItemLessons>> {

    private Activity activity;
    private FragmentManager fm;
    /**
     * Must be in yyyy-MM-dd form, because it is parsed for the weekday as well as sent in the URL
     * and copied onto every item.
     */
    private String dateStart;
    private FragmentLessons fragmentLessons;
    /**
     * Stays 0 if anything fails before a response is read, such as a bad date or no connection, so
     * onPostExecute shows the server error.
     */
    private int code;
    /**
     * Non-cancelable, so the user stays blocked until onPostExecute dismisses it, whatever the
     * status.
     */
    private Dialog dialogReload = null;

    public GetReservesLessons(Activity activity, FragmentManager fm, String dateStart, FragmentLessons fragmentLessons) {
        this.activity = activity;
        this.fm = fm;
        this.dateStart = dateStart;
        this.fragmentLessons = fragmentLessons;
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
    protected ArrayList<ItemLessons> doInBackground(String... strings) {
        ArrayList<ItemLessons> itemLessonsArrayList = new ArrayList<>();
        PreferencesEstablishment preferencesEstablishment = new PreferencesEstablishment(activity.getApplicationContext());
        String strFromUrl = FitcoApp.lessonsByEstablishment(preferencesEstablishment.getId(), dateStart);
        HttpURLConnection urlConnection = null;
        try {
            URL url = new URL(strFromUrl);
            PreferencesSession preferencesSession = new PreferencesSession(activity.getApplicationContext());
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("GET");
            // The stored session token is sent as the raw Authorization header value; a 401 reply
            // sends the user to login in onPostExecute.
            urlConnection.setRequestProperty("Authorization", preferencesSession.getAuthorizationToken());
            Calendar calendar = Calendar.getInstance();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            // The date is parsed before getResponseCode, which is what opens the connection, so a
            // bad date ends the task before any request goes out.
            calendar.setTime(sdf.parse(dateStart));
            // Index into the lesson's "days" array, starting at Monday = 0
            Integer numDay = calendar.get(Calendar.DAY_OF_WEEK);
            // Calendar counts Sunday as 1 through Saturday as 7, so Sunday maps to 6, Monday (2)
            // to 0 and Saturday (7) to 5.
            numDay = numDay == 1 ? 6 : numDay - 2;
            PreferencesUser preferencesUser = new PreferencesUser(activity.getApplicationContext());
            String idUser = preferencesUser.getId();
            // The status is stored before getInputStream, which throws on 4xx replies; this way
            // 400 and 401 still reach onPostExecute, with an empty list.
            code = urlConnection.getResponseCode();
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
            // Only the first line of the body is read, so the whole JSON array has to arrive on a
            // single line.
            JSONArray jsonArray = new JSONArray(bufferedReader.readLine());
            ItemLessons itemLessons;
            String id;
            String lessonId;
            String lessonName;
            String disciplineId;
            String disciplineName;
            String idRoom;
            String roomType;
            List<String> instructorsId;
            String instructorsName;
            String status;
            String occupancy;
            String startTime;
            String endTime;
            Set<String> usersLessons;
            String reserves;
            String userIds;
            JSONArray lessonRecordsJA;
            JSONObject lessonRecords;
            // These are plain string comparisons against the fragment's window, so times must
            // share one zero-padded format, for example "08:00" <= "09:30" <= "21:00".
            String startHour = fragmentLessons.startHour;
            String endHour = fragmentLessons.endHour;
            String disDate;
            String statusLesson;
            String statusReservesInApp;
            int typeLesson;
            for (int i = 0, length = jsonArray.length(); i < length; i++) {
                JSONObject jsonObject;
                try {
                    jsonObject = jsonArray.getJSONObject(i);
                    lessonId = jsonObject.getString("lessonId");
                    lessonName = jsonObject.getString("nameLesson");
                    disciplineId = jsonObject.getString("disciplineId");
                    disciplineName = jsonObject.getString("disciplineName");
                    idRoom = jsonObject.getString("roomId");
                    roomType = jsonObject.getString("roomType");
                    // Instructor ids are split into a list, while the names keep one string with
                    // each comma turned into a line break for display.
                    instructorsId = Arrays.asList(jsonObject.getString("instructorId").split(","));
                    instructorsName = jsonObject.getString("instructorName").replace(",", "\r\n");
                    // For type 0 lessons this is replaced by the value in the lesson record when
                    // one exists.
                    status = jsonObject.getString("showOnApp");
                    occupancy = jsonObject.getString("occupancy");
                    startTime = jsonObject.getString("startTime");
                    endTime = jsonObject.getString("endTime");
                    statusReservesInApp = jsonObject.getString("statusHideReservesInApp");
                    typeLesson = jsonObject.getInt("typeLesson");
                    // Type 2 is the value the live-lessons checkbox filters for; these lessons are
                    // not checked against the weekday, the cine mode or showOnApp.
                    if (typeLesson == 2) {
                        lessonRecordsJA = jsonObject.getJSONArray("lessonsRecords");
                        if (lessonRecordsJA.length() == 0) {
                            reserves = "0";
                            // Left null on purpose; the check below tests the record count before
                            // using it.
                            usersLessons = null;
                        } else {
                            lessonRecords = lessonRecordsJA.getJSONObject(0);
                            reserves = lessonRecords.getString("reserves");
                            userIds = lessonRecords.getString("userIds");
                            usersLessons = new HashSet<>(Arrays.asList(userIds.split(",")));
                        }
                        // Type 2 items always carry an empty record id.
                        id = "";
                        // The window is inclusive at both ends, so with 06:00–22:00 a lesson at
                        // 22:00 is kept and one at 22:30 is dropped.
                        if (startTime.compareTo(startHour) >= 0 && startTime.compareTo(endHour) <= 0) {
                            itemLessons = new ItemLessons();
                            itemLessons.setId(id);
                            itemLessons.setLessonId(lessonId);
                            itemLessons.setName(lessonName);
                            itemLessons.setDisciplineId(disciplineId);
                            itemLessons.setDisciplineName(disciplineName);
                            itemLessons.setIdRoom(idRoom);
                            itemLessons.setRoomType(roomType);
                            itemLessons.setInstructorIds(instructorsId);
                            itemLessons.setInstructors(instructorsName);
                            itemLessons.setDate(dateStart);
                            itemLessons.setHourStart(startTime);
                            itemLessons.setHourFinish(endTime);
                            itemLessons.setReserves(reserves);
                            itemLessons.setOccupancy(occupancy);
                            itemLessons.setStatusHideReserves(statusReservesInApp);
                            itemLessons.setTypeLesson(typeLesson);
                            // 1 means the user already holds a reservation. 0 means booking is
                            // open: occupancy "0", reserves different from occupancy, or the
                            // waiting list enabled. 3 means full. Example: occupancy "20",
                            // reserves "20", waiting list off gives 3, while reserves "19" gives
                            // 0.
                            if (lessonRecordsJA.length() > 0 && usersLessons.contains(idUser)) {
                                itemLessons.setCodeValidation(1);
                            } else if (occupancy.equals("0") || !reserves.equals(occupancy) || preferencesEstablishment.getStatusWaitingList()) {
                                itemLessons.setCodeValidation(0);
                            } else {
                                itemLessons.setCodeValidation(3);
                            }
                            itemLessonsArrayList.add(itemLessons);
                        }
                    } else {
                        // Lessons whose type is neither 0 nor 2 are dropped without an item.
                        if (typeLesson == 0) {
                            JSONArray daysArray = new JSONArray(jsonObject.getString("days"));
                            // "days" holds one flag per weekday starting at Monday; a lesson not
                            // flagged 1 for this date's weekday is skipped.
                            if (daysArray.getInt(numDay) != 1) continue;
                            // Unless the establishment has cine mode on, only lessons with
                            // roomType "0" are listed.
                            if (!preferencesEstablishment.getStatusModeCine() && !roomType.equals("0"))
                                continue;
                            lessonRecordsJA = jsonObject.getJSONArray("lessonsRecords");
                            // Only the first record is read; its reserves, users and showOnApp
                            // take the place of the lesson-level values.
                            if (lessonRecordsJA.length() > 0) {
                                lessonRecords = lessonRecordsJA.getJSONObject(0);
                                id = lessonRecords.getString("id");
                                status = lessonRecords.getString("showOnApp");
                                reserves = lessonRecords.getString("reserves");
                                userIds = lessonRecords.getString("userIds");
                                disDate = lessonRecords.getString("disDate");
                                statusLesson = lessonRecords.getString("status");
                                usersLessons = new HashSet<>(Arrays.asList(userIds.split(",")));
                            } else {
                                // Without a record the lesson counts as active with no
                                // reservations, and userIds is empty so the null user set is never
                                // touched.
                                id = "";
                                disDate = "";
                                statusLesson = "0";
                                reserves = "0";
                                userIds = "";
                                usersLessons = null;
                            }
                            // Kept only when showOnApp is "1" and the record has no disDate,
                            // either empty or the literal "null"; a record with a disDate hides
                            // the lesson.
                            if (!status.equals("1") || !(disDate.isEmpty() || disDate.equals("null")))
                                continue;
                            if (startTime.compareTo(startHour) >= 0 && startTime.compareTo(endHour) <= 0) {
                                itemLessons = new ItemLessons();
                                itemLessons.setId(id);
                                itemLessons.setLessonId(lessonId);
                                itemLessons.setName(lessonName);
                                itemLessons.setDisciplineId(disciplineId);
                                itemLessons.setDisciplineName(disciplineName);
                                itemLessons.setIdRoom(idRoom);
                                itemLessons.setRoomType(roomType);
                                itemLessons.setInstructorIds(instructorsId);
                                itemLessons.setInstructors(instructorsName);
                                itemLessons.setDate(dateStart);
                                itemLessons.setHourStart(startTime);
                                itemLessons.setHourFinish(endTime);
                                itemLessons.setReserves(reserves);
                                itemLessons.setOccupancy(occupancy);
                                itemLessons.setStatusHideReserves(statusReservesInApp);
                                itemLessons.setTypeLesson(typeLesson);
                                // Any record status other than "0" gives code 2, ahead of the
                                // occupancy check.
                                if (!statusLesson.equals("0")) {
                                    itemLessons.setCodeValidation(2);
                                } else if (occupancy.equals("0") || !reserves.equals(occupancy) || preferencesEstablishment.getStatusWaitingList()) {
                                    // A user's reservation is checked only in this branch, so a
                                    // booked user in a full lesson gets 3 here, while type 2 gives
                                    // 1 first. An empty userIds short-circuits before the null set
                                    // is read.
                                    if (userIds.isEmpty() || !usersLessons.contains(idUser))
                                        itemLessons.setCodeValidation(0);
                                    else
                                        itemLessons.setCodeValidation(1);
                                } else {
                                    itemLessons.setCodeValidation(3);
                                }
                                itemLessonsArrayList.add(itemLessons);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return itemLessonsArrayList;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return itemLessonsArrayList;
        } finally {
            // Runs on every path, including the early returns from the catch blocks.
            if (urlConnection != null) urlConnection.disconnect();
        }
        return itemLessonsArrayList;
    }

    @Override
    protected void onPostExecute(ArrayList<ItemLessons> itemLessonsList) {
        super.onPostExecute(itemLessonsList);
        switch (code) {
            case 200:
                if (itemLessonsList.isEmpty()) {
                    Toast.makeText(activity, "No se encontraron Clases", Toast.LENGTH_SHORT).show();
                }
                // A new adapter is built on every run, replacing the fragment's previous adapter
                // and list.
                fragmentLessons.cellItemsLessons = new CellItemsLessons(activity,fm,itemLessonsList);
                fragmentLessons.RVLessons.setAdapter(fragmentLessons.cellItemsLessons);
                fragmentLessons.RVLessons.setHasFixedSize(true);
                fragmentLessons.RVLessons.setLayoutManager(new LinearLayoutManager(activity));
                String filter;
                boolean regularsLessons = fragmentLessons.chkRegularLessons.isChecked();
                boolean liveLessons = fragmentLessons.chkLiveLessons.isChecked();
                // Both checkboxes give "-1", regular only gives "0", live only gives "2" (the
                // typeLesson values), and neither gives an empty string; the adapter's filter
                // interprets the value.
                if (regularsLessons && liveLessons) {
                    filter = "-1";
                } else if (regularsLessons) {
                    filter = String.valueOf(0);
                } else if (liveLessons) {
                    filter = String.valueOf(2);
                } else {
                    filter = "";
                }
                // Filtering runs after the adapter is attached, so the list first shows every
                // parsed item and then the filtered result.
                fragmentLessons.cellItemsLessons.getFilter().filter(filter);
                break;
            // The list is empty here because reading the error body threw; installing it clears
            // the lessons shown for the previous date, and no filter is applied.
            case 400:
                Toast.makeText(activity, "No se encontraron Clases", Toast.LENGTH_SHORT).show();
                fragmentLessons.cellItemsLessons = new CellItemsLessons(activity,fm,itemLessonsList);
                fragmentLessons.RVLessons.setAdapter(fragmentLessons.cellItemsLessons);
                fragmentLessons.RVLessons.setHasFixedSize(true);
                fragmentLessons.RVLessons.setLayoutManager(new LinearLayoutManager(activity));
                break;
            case 401:
                // Session expiry sends the user to login; the list keeps whatever it held before.
                new Functions(activity).redirectToLogin();
                Toast.makeText(activity, "La sesi\u00f3n ha expirado", Toast.LENGTH_SHORT).show();
                break;
            default:
                Toast.makeText(activity, "error de servidor", Toast.LENGTH_SHORT).show();
                break;
        }
        // Reached after every case, so the dialog from onPreExecute is always closed.
        if (dialogReload.isShowing()) {
            dialogReload.dismiss();
        }
    }
}
