/*
 * Shows lessons as RecyclerView cards and starts the matching reservation flow when a card is
 * tapped. The constructor copies the lessons into listFilteredLessons, and binding and the item
 * count read only that list; getFilter hands out a FilterLessons built around this adapter.
 * Tapping an in-person lesson (type 0) that has no validation code opens a dialog to choose
 * recurrent or single booking, or goes straight to a single booking when the establishment uses
 * cinema mode. A single booking opens a seat map when the room type is "1" and a confirmation box
 * otherwise. A live lesson (type 2) either fetches its Zoom parameters or asks to confirm a
 * reservation. Each confirmed booking starts a web-service task and then replaces the fragment in
 * containerButtons with a new FragmentLessons.
 */
package com.lanvaria.CellItems.Reservar;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ListPopupWindow;
import android.widget.RadioGroup;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvaria.CellItems.Reservar.HoldersAndFilter.FilterLessons;
import com.lanvaria.CellItems.Reservar.HoldersAndFilter.HolderLessons;
import com.lanvaria.Items.ItemLessons;
import com.lanvaria.Layouts.Fragments.Reservar.FragmentLessons;
import com.lanvaria.R;
import com.lanvaria.SharedPreferences.PreferencesEstablishment;
import com.lanvaria.SharedPreferences.PreferencesRoomModeCine;
import com.lanvaria.WebServices.Getters.GetReservesZoomParams;
import com.lanvaria.WebServices.Getters.GetRoomLayout_ModoCine;
import com.lanvaria.WebServices.Setters.SetReservationLesson;
import com.lanvaria.WebServices.Setters.SetReservationLiveOnlineLesson;
import com.lanvaria.WebServices.Setters.SetReservationRecurrentLesson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

public class CellItemsLessons extends RecyclerView.Adapter<HolderLessons> implements Filterable {
    Activity activity;
    FragmentManager  fm;
    public ArrayList<ItemLessons> listLessons;
    /**
     * Rows actually displayed: onBindViewHolder positions and getItemCount index this list, not
     * listLessons.
     */
    public ArrayList<ItemLessons> listFilteredLessons;
    private FilterLessons filterLessons;

    /**
     * listLessons is kept by reference, but the filtered list is a separate ArrayList filled with
     * the same item objects, so removing rows from one list does not change the other.
     */
    public CellItemsLessons(Activity activity, FragmentManager fm, ArrayList<ItemLessons> listLessons) {
        this.activity = activity;
        this.fm = fm;
        this.listLessons = listLessons;
        listFilteredLessons = new ArrayList<>();
        listFilteredLessons.addAll(listLessons);
        filterLessons = new FilterLessons(this);

    }

    @NonNull
    @Override
    public HolderLessons onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the view itself when it places
        // the holder.
        View v= LayoutInflater.from(activity).inflate(R.layout.cell_reserves_lessons, parent, false);

        return new HolderLessons(v);
    }


    @Override
    public void onBindViewHolder(@NonNull HolderLessons holder, int position) {
        // The position counts rows in the filtered list, so it lines up with getItemCount.
        final ItemLessons  lessons = listFilteredLessons.get(position);


        holder.txvDisciplineNameLesson.setText(lessons.getDisciplineName());
        holder.txvNameLesson.setText(lessons.getName());
        holder.txvInstructorLesson.setText(lessons.getInstructors());
        holder.txvStartHourLesson.setText(lessons.getHourStart());
        holder.txvEndHourLesson.setText(lessons.getHourFinish());
        String slots = lessons.getOccupancy();

        // Only types 0 and 2 set the type marker's visibility; for any other type the holder keeps
        // whatever visibility its previous binding left.
        if (lessons.getTypeLesson() == 0) {
            holder.llytTypeLesson.setVisibility(View.GONE);

        } else if (lessons.getTypeLesson() == 2) {
            holder.llytTypeLesson.setVisibility(View.VISIBLE);
            // For live lessons an occupancy of "0" is shown as the infinity sign instead of a zero
            // capacity.
            if (slots.equals("0")) {
                slots = "\u221E";
            }
        }


        // The literal text "null" is treated like an empty name, and the name row is hidden.
        if (lessons.getName().equals("null") || lessons.getName().isEmpty()) {
            holder.txvNameLesson.setVisibility(View.GONE);
        } else {
            holder.txvNameLesson.setVisibility(View.VISIBLE);
        }
        // For example, reserves "5" and slots "20" give "5/20", while a live lesson with occupancy
        // "0" gives "5/∞"; when reserves are hidden only the capacity is shown, as "Aforo: 20".
        String capacity = String.format("%1$s/%2$s", lessons.getReserves(), slots);
        if (lessons.getStatusHideReserves()) {
            capacity = String.format("Aforo: %1$s", slots);
        }

        holder.txvCapacityLesson.setText(capacity);

        Context context = activity.getApplicationContext();
        PreferencesEstablishment preferencesEstablishment = new PreferencesEstablishment(context);
        // True when the reserve count equals the capacity, so the class is full.
        // Both are compared as strings, so "20" and "20" match but "020" and "20" do not.
        boolean isFull = lessons.getReserves().equals(lessons.getOccupancy());

        // Codes 1 to 3 mean already reserved (or "INGRESAR" for a live class), cancelled and full,
        // and all three except a live class are dimmed to 0.7 alpha. Any other code shows "LISTA
        // DE ESPERA" only when capacity is not "0", the class is full and the establishment allows
        // waiting lists.
        switch (lessons.getCodeValidation()) {
            case 1:
                if (lessons.getTypeLesson() == 2) {
                    holder.txvStateLesson.setText("INGRESAR");
                    holder.llytLesson.setAlpha(1);
                } else if (lessons.getTypeLesson() == 0) {
                    holder.txvStateLesson.setText("RESERVADA");
                    holder.llytLesson.setAlpha(0.7f);
                }
                break;
            case 2:
                holder.txvStateLesson.setText("CANCELADA");
                holder.llytLesson.setAlpha(0.7f);
                break;
            case 3:
                holder.txvStateLesson.setText("COMPLETA");
                holder.llytLesson.setAlpha(0.7f);
                break;
            default:
                if (!lessons.getOccupancy().equals("0") && isFull && preferencesEstablishment.getStatusWaitingList()) {

                    holder.txvStateLesson.setText("LISTA DE ESPERA");
                } else {
                    holder.txvStateLesson.setText("RESERVAR");
                }
                holder.llytLesson.setAlpha(1);
        }


        holder.cardVwCellItemClases.setOnClickListener(view -> {
            // An in-person lesson that already has any validation code ignores taps, so a
            // reserved, cancelled or full class cannot be booked again from here.
            if (lessons.getTypeLesson() == 0 && lessons.getCodeValidation() != 0) {
                return;
            }

            if (lessons.getTypeLesson() == 0) {
                String dateLesson = lessons.getDate();

                // Establishments in cinema mode skip the choice dialog and always make a single
                // booking.
                if (!preferencesEstablishment.getStatusModeCine()) {

                    final Dialog dialog = new Dialog(activity);
                    dialog.setContentView(R.layout.dialog_reserve_method);

                    Objects.requireNonNull(dialog.getWindow()).setLayout(ListPopupWindow.MATCH_PARENT, ListPopupWindow.WRAP_CONTENT);
                    RadioGroup rdgReserveMethods = dialog.findViewById(R.id.rdgReserveMethods);

                    Button btnCloseDialog = dialog.findViewById(R.id.btnCloseDialog);
                    btnCloseDialog.setOnClickListener(v12 -> dialog.dismiss());

                    Button btnChosenReserveMethod = dialog.findViewById(R.id.btnChosenReserveMethod);
                    btnChosenReserveMethod.setOnClickListener(v1 -> {
                        dialog.dismiss();
                        // Any checked id other than the recurrent button, including -1 when
                        // nothing is checked, falls through to a single booking.
                        int idRadio = rdgReserveMethods.getCheckedRadioButtonId();
                        if (idRadio == R.id.rdbRecurrentReserve) {
                            final Dialog dialogRecurrentReserve = new Dialog(activity);
                            dialogRecurrentReserve.setContentView(R.layout.dialog_recurrent_reserve);
                            Objects.requireNonNull(dialogRecurrentReserve.getWindow()).setLayout(ListPopupWindow.MATCH_PARENT, ListPopupWindow.MATCH_PARENT);


                            String formattedDate;
                            try {
                                // Converts the lesson's yyyy-MM-dd date to dd/MM/yyyy for the
                                // end-date field. If parsing fails, the fallback splits on "-",
                                // reverses the parts and joins them with "/", which produces the
                                // same layout.
                                Date initDate = new SimpleDateFormat("yyyy-MM-dd").parse(dateLesson);

                                formattedDate = new SimpleDateFormat("dd/MM/yyyy").format(initDate);
                            } catch (ParseException e) {
                                String[] strArray = dateLesson.split("-");
                                ArrayList<String> arrayList = new ArrayList<>(Arrays.asList(strArray));
                                Collections.reverse(arrayList);
                                formattedDate = TextUtils.join("/", arrayList);
                            }

                            EditText edtEndDate = dialogRecurrentReserve.findViewById(R.id.edtEndDate);

                            edtEndDate.setText(formattedDate);

                            edtEndDate.setOnClickListener(v11 -> {
                                // The picker opens on today's date, not on the lesson date already
                                // shown in the field.
                                Calendar cal = Calendar.getInstance();
                                int month = cal.get(Calendar.MONTH);
                                int day = cal.get(Calendar.DAY_OF_MONTH);
                                int years = cal.get(Calendar.YEAR);


                                DatePickerDialog datePickerDialog = new DatePickerDialog(activity, (datePicker, year, monthOfYear, dayOfMonth) -> {

                                    // DatePickerDialog months are zero-based, so one is added, and
                                    // day and month are zero-padded to keep the dd/MM/yyyy form
                                    // that the reserve button parses back.
                                    monthOfYear = monthOfYear + 1;
                                    String monthText = monthOfYear < 10 ? "0" + monthOfYear : String.valueOf(monthOfYear);
                                    String dayText = dayOfMonth < 10 ? "0" + dayOfMonth : String.valueOf(dayOfMonth);
                                    edtEndDate.setText(dayText + "/" + monthText + "/" + year);
                                }, years, month, day);

                                datePickerDialog.show();
                            });

                            EditText edtSessions = dialogRecurrentReserve.findViewById(R.id.edtSessions);

                            Button btnCloseRecurrentDialog = dialogRecurrentReserve.findViewById(R.id.btnCloseDialog);
                            btnCloseRecurrentDialog.setOnClickListener(v13 -> dialogRecurrentReserve.dismiss());

                            Button btnReserve = dialogRecurrentReserve.findViewById(R.id.btnReserve);
                            btnReserve.setOnClickListener(v14 -> {
                                // An empty field or exactly "0" sessions refocuses the field
                                // instead of booking; any other text is sent as it stands.
                                if (edtSessions.getText().toString().isEmpty() || edtSessions.getText().toString().equals("0")) {
                                    edtSessions.requestFocus();
                                } else {
                                    String newFormattedDate;
                                    try {
                                        // Converts the chosen end date back to yyyy-MM-dd for the
                                        // service, with the same split-and-reverse fallback as
                                        // above.
                                        Date endDate = new SimpleDateFormat("dd/MM/yyyy").parse(edtEndDate.getText().toString());

                                        newFormattedDate = new SimpleDateFormat("yyyy-MM-dd").format(endDate);
                                    } catch (ParseException e) {
                                        String[] strArray = edtEndDate.getText().toString().split("/");
                                        ArrayList<String> arrayList = new ArrayList<>(Arrays.asList(strArray));
                                        Collections.reverse(arrayList);
                                        newFormattedDate = TextUtils.join("-", arrayList);
                                    }

                                    // goFragmentClases runs right after execute returns, so the
                                    // list is rebuilt without waiting on a result from this call.
                                    new SetReservationRecurrentLesson(activity, fm, lessons, newFormattedDate, edtSessions.getText().toString()).execute();
                                    dialogRecurrentReserve.dismiss();
                                    goFragmentClases();
                                }

                            });

                            dialog.dismiss();
                            dialogRecurrentReserve.show();
                        } else {
                            NormalReserve(dateLesson, lessons);
                        }

                    });

                    dialog.show();
                } else {
                    NormalReserve(dateLesson, lessons);
                }
            } else if (lessons.getTypeLesson() == 2) {
                // A live lesson with code 1 is already booked and only fetches its Zoom
                // parameters; code 0 asks to confirm a booking; any other code does nothing.
                if (lessons.getCodeValidation() == 1) {
                    new GetReservesZoomParams(activity, lessons.getLessonId()).execute();
                } else if (lessons.getCodeValidation() == 0) Reserve(lessons, isFull, null);
            }


        });


    }

    /**
     * Builds a Spanish long date for the seat-map header and picks the booking path: room type "1"
     * opens the seat map, and any other room type goes to the confirmation dialog with a full flag
     * computed the same way as in binding.
     */
    private void NormalReserve(String dateLesson, ItemLessons lesson) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("EEEE, d 'de' MMMM 'de' yyyy", new Locale("es", "ES"));

        // The dashes are replaced because the deprecated Date(String) constructor accepts
        // yyyy/MM/dd, and the result is read as local time.
        String date = dateFormat.format(new Date(dateLesson.replace("-", "/")));
        // Spanish day names are lowercase, so only the first character is capitalised.
        date = date.trim().substring(0, 1).toUpperCase() + date.substring(1);
        if (lesson.getRoomType().equals("1")) {
            showCinemaRoom(date, lesson);
        } else Reserve(lesson, lesson.getReserves().equals(lesson.getOccupancy()), null);
    }

    @Override
    public int getItemCount() {
        return listFilteredLessons.size();
    }

    /**
     * Opens a full-screen white dialog with the room's seat layout, which GetRoomLayout_ModoCine
     * fills into the modoCine table. The full and waiting-list flags are read once when the dialog
     * opens, and the button's label and its click action both use those same values.
     */
    private void showCinemaRoom(String date, ItemLessons lesson) {


        final Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.dialog_lesson_reserve);

        Objects.requireNonNull(dialog.getWindow()).setLayout(ListPopupWindow.MATCH_PARENT, ListPopupWindow.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));

        TextView txvDateTimeRes = dialog.findViewById(R.id.textViewDateTimeRes);
        TextView txvNameLesson = dialog.findViewById(R.id.textViewNameLesson);
        TextView txvInstructor = dialog.findViewById(R.id.textViewInstructor);
        Button btnReservarLesson = dialog.findViewById(R.id.buttonReservarLesson);
        Button btnCloseLeassonsDialog = dialog.findViewById(R.id.btnCloseLeassonsDialog);

        btnCloseLeassonsDialog.setOnClickListener(view -> dialog.dismiss());
        Context context = activity.getApplicationContext();
        PreferencesEstablishment preferencesEstablishment = new PreferencesEstablishment(context);
        boolean isFull = lesson.getReserves().equals(lesson.getOccupancy());
        boolean statusWaitingList = preferencesEstablishment.getStatusWaitingList();

        if (!lesson.getOccupancy().equals("0") && isFull && statusWaitingList) {
            btnReservarLesson.setText("LISTA DE ESPERA");
        }

        btnReservarLesson.setOnClickListener(view ->
        {
            // On the waiting-list path no seat is needed, and the seat dialog is passed so Reserve
            // can dismiss it after confirmation.
            if (!lesson.getOccupancy().equals("0") && isFull && statusWaitingList) {
                Reserve(lesson, isFull, dialog);
            } else {
                PreferencesRoomModeCine preferencesRoomModeCine = new PreferencesRoomModeCine(context);
                String position = preferencesRoomModeCine.getPosition();
                // "-1,-1" is the stored position that stands for no seat chosen, so a toast asks
                // the user to pick one.
                if (position.equals("-1,-1")) {
                    Toast.makeText(activity, "Debes seleccionar un lugar", Toast.LENGTH_SHORT).show();
                } else {
                    ReserveMC(lesson, dialog);

                }
            }

        });
        TableLayout tbly_modoCine = dialog.findViewById(R.id.modoCine);
        new GetRoomLayout_ModoCine(activity, fm, lesson, tbly_modoCine).execute();


        txvDateTimeRes.setText(date);
        txvNameLesson.setText(lesson.getDisciplineName());
        txvInstructor.setText(lesson.getInstructors());

        dialog.show();
    }

    /**
     * Shows a confirmation that cannot be cancelled by tapping outside. The title and message
     * switch to waiting-list text under the same rule as the cell label, with a note about an
     * arbitrary seat for cinema rooms. The dialog argument may be null and is dismissed only for
     * room type "1".
     */
    private void Reserve(ItemLessons itemLessons, boolean isFull, Dialog dialog) {

        AlertDialog.Builder dialogReserveLesson = new AlertDialog.Builder(activity);
        String title = "Reservar";
        String message = "¿Está seguro que desea reservar esta clase?";

        if (itemLessons.getTypeLesson() == 2) {
            message = "¿Está seguro que desea reservar esta clase en vivo?";
        }
        Context context = activity.getApplicationContext();
        PreferencesEstablishment preferencesEstablishment = new PreferencesEstablishment(context);

        String roomType = itemLessons.getRoomType();
        if (!itemLessons.getOccupancy().equals("0") && isFull && preferencesEstablishment.getStatusWaitingList()) {
            title = "Ingresar a Lista de Espera";
            if (roomType.equals("1")) {
                message = "¿Deseas reservar en lista de espera? Recuerda que la posición puede ser cualquiera";
            } else {
                message = "¿Está seguro que desea registrarse para estar en lista de espera?";
            }
        }

        dialogReserveLesson.setTitle(title);
        dialogReserveLesson.setMessage(message);
        dialogReserveLesson.setCancelable(false);

        dialogReserveLesson.setPositiveButton("Aceptar", (dialogInterface, i) -> {
            // In-person lessons book with SetReservationLesson in mode 1, and all others book
            // through SetReservationLiveOnlineLesson.
            if (itemLessons.getTypeLesson() == 0) {
                new SetReservationLesson(activity, fm, itemLessons, 1).execute();
            } else
                new SetReservationLiveOnlineLesson(activity, itemLessons.getLessonId(), null, 2, 0).execute();

            if (itemLessons.getRoomType().equals("1") && dialog != null) {
                dialog.dismiss();
            }

            goFragmentClases();
        });

        // Cancelling only closes the alert; any seat dialog behind it stays open.
        dialogReserveLesson.setNegativeButton("Cancelar", (dialogInterface, i) -> {

        });
        dialogReserveLesson.show();
    }

    /**
     * Confirms booking of the selected seat and sends SetReservationLesson in mode 2. dialog is
     * dismissed without a null check, and its only caller passes the open seat-map dialog.
     */
    private void ReserveMC(ItemLessons itemLessons, Dialog dialog) {
        AlertDialog.Builder dialogReserveLesson = new AlertDialog.Builder(activity);
        String title = "Reservar";

        dialogReserveLesson.setTitle(title);
        dialogReserveLesson.setMessage("¿Está seguro que desea reservar este lugar?");
        dialogReserveLesson.setCancelable(false);

        dialogReserveLesson.setPositiveButton("Aceptar", (dialogInterface, i) -> {
            new SetReservationLesson(activity, fm, itemLessons, 2).execute();
            dialog.dismiss();
            goFragmentClases();

        });

        dialogReserveLesson.setNegativeButton("Cancelar", (dialogInterface, i) -> {

        });
        dialogReserveLesson.show();
    }

    /**
     * Reloads the lesson list by replacing whatever occupies containerButtons with a new
     * FragmentLessons built from an empty bundle, using the FragmentManager given to the
     * constructor.
     */
    protected void goFragmentClases() {
        Bundle bundles = new Bundle();

        FragmentLessons fragmentLessons = FragmentLessons.newInstance(bundles);

        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.replace(R.id.containerButtons, fragmentLessons);
        fragmentTransaction.commit();
    }

    /**
     * Returns the one FilterLessons created in the constructor, so every call shares the same
     * filter.
     */
    @Override
    public Filter getFilter() {
        return filterLessons;
    }
}
