/*
 * Lets the user pick a day and an hour range for lessons and reloads the lesson list for each
 * choice. The selected day lives in dateLesson as yyyy-MM-dd and the range lives in startHour and
 * endHour. A date pick or a finished seekbar drag updates that state, clears cellItemsLessons,
 * rewrites the header text and starts GetReservesLessons with this fragment. The two checkboxes
 * only filter through cellItemsLessons, so they take effect only once that public field has been
 * set again after a reload. An arrow toggle hides or shows the date picker strip.
 */
package com.lanvaria.Layouts.Fragments.Reservar;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarChangeListener;
import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarFinalValueListener;
import com.crystal.crystalrangeseekbar.widgets.CrystalRangeSeekbar;
import com.github.jhonnyx2012.horizontalpicker.DatePickerListener;
import com.github.jhonnyx2012.horizontalpicker.HorizontalPicker;
import com.lanvaria.CellItems.Reservar.CellItemsLessons;
import com.lanvaria.R;
import com.lanvaria.WebServices.Getters.GetReservesLessons;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.joda.time.DateTime;

public class FragmentLessons extends Fragment {

    /**
     * Holds 0 while the date picker strip is visible and 1 while it is collapsed; the arrow click
     * flips it.
     */
    private Integer indicator = 0;
    private Activity activity;
    private String dateLesson = "";
    /**
     * The default range covers the whole day, matching the seekbar bounds of 0 to 23 applied
     * later.
     */
    public String startHour = "00:00";
    public String endHour = "23:00";
    private FragmentManager fm;

    /**
     * Set to null whenever the date or the range changes; the checkbox listeners skip filtering
     * while it is null.
     */
    public CellItemsLessons cellItemsLessons;

    public RecyclerView RVLessons;

    public CheckBox chkRegularLessons, chkLiveLessons;

    public static FragmentLessons newInstance(Bundle args){
        FragmentLessons fragment = new FragmentLessons();
        if(args != null){
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lessons, container, false);

        activity = getActivity();
        fm = getFragmentManager();
        final Typeface TFSemibold = Typeface.createFromAsset(activity.getAssets(), "fonts/OpenSans/OpenSans-SemiBold.ttf");

        final LinearLayout LLHorizontalPicker = (LinearLayout) view.findViewById(R.id.LLHorizontalPicker);

        final ImageView imageViewLevantar = (ImageView) view.findViewById(R.id.imageViewLevantar);
        imageViewLevantar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(indicator == 0){
                    LLHorizontalPicker.setVisibility(View.GONE);
                    imageViewLevantar.setImageResource(R.mipmap.flecha_abajo);
                    indicator = 1;
                }else{
                    LLHorizontalPicker.setVisibility(View.VISIBLE);
                    imageViewLevantar.setImageResource(R.mipmap.flecha_arriba);
                    indicator = 0;
                }
            }
        });

        RVLessons = (RecyclerView) view.findViewById(R.id.RVLessons);
        RVLessons.setHasFixedSize(true);

        Calendar calendar = Calendar.getInstance();
        // Today in yyyy-MM-dd, the same shape the picker callback produces, so dateLesson keeps
        // one format throughout.
        SimpleDateFormat parserSDF = new SimpleDateFormat("yyyy-MM-dd");
        dateLesson = parserSDF.format(calendar.getTime());

        Locale spanishLocale = new Locale("es", "ES");
        final SimpleDateFormat formatDateTime = new SimpleDateFormat("EEEE, d 'de' MMMM 'de' yyyy", spanishLocale);

        // Dashes become slashes so the legacy Date(String) constructor can parse the day, which is
        // then printed with Spanish day and month names.
        String dateFormatted = formatDateTime.format(new Date(dateLesson.replace("-","/")));
        // Spanish names come out in lowercase, so the first letter is upper-cased; for example,
        // lunes becomes Lunes.
        dateFormatted = dateFormatted.trim().substring(0, 1).toUpperCase() + dateFormatted.substring(1);

        final TextView textViewdateHourSelected = (TextView) view.findViewById(R.id.textViewdateHourSelected);
        textViewdateHourSelected.setTypeface(TFSemibold);
        textViewdateHourSelected.setText(dateFormatted+" de "+startHour+" a "+endHour);

        HorizontalPicker datePicker = (HorizontalPicker) view.findViewById(R.id.datePicker);
        datePicker.setOffset(0)
                .setMonthAndYearTextColor(0xFF444444)
                .setTodayDateBackgroundColor(0xFFCCCCCC)
                .setUnselectedDayTextColor(0xFF444444)
                .setDayOfWeekTextColor(0xFF444444)
                .showTodayButton(false)
                .setListener(new DatePickerListener()
                {
                    @Override
                    public void onDateSelected(DateTime dateSelected)
                    {
                        // Cleared before the reload so that checkbox changes made while it runs do
                        // nothing.
                        cellItemsLessons = null;

                        String date = dateSelected.toString();
                        // Joda DateTime.toString() gives ISO 8601 with the date and time separated
                        // by T, so datef[0] is the yyyy-MM-dd part.
                        String datef[] = date.split("T");

                        // Clears the list's child views right away instead of waiting for the new
                        // result.
                        RVLessons.removeAllViewsInLayout();

                        String dateFormatted = formatDateTime.format(new Date(datef[0].replace("-","/")));
                        dateFormatted = dateFormatted.trim().substring(0, 1).toUpperCase() + dateFormatted.substring(1);

                        textViewdateHourSelected.setText(dateFormatted+" de "+startHour+" a "+endHour);
                        dateLesson = datef[0];
                        new GetReservesLessons(activity, fm, datef[0], FragmentLessons.this).execute();
                    }
                })
                .init();

        final CrystalRangeSeekbar rangeSeekbar = (CrystalRangeSeekbar) view.findViewById(R.id.rangeSeekbar1);

        // get min and max text view
        final TextView tvMin = (TextView) view.findViewById(R.id.textMin1);
        final TextView tvMax = (TextView) view.findViewById(R.id.textMax1);

        // set listener
        rangeSeekbar.setOnRangeSeekbarChangeListener(new OnRangeSeekbarChangeListener() {
            @Override
            public void valueChanged(Number minValue, Number maxValue) {
                // These labels update live while dragging; the values are not zero-padded here, so
                // 7 shows as 7:00.
                tvMin.setText(String.valueOf(minValue+":00"));
                tvMax.setText(String.valueOf(maxValue+":00"));
            }
        });

        rangeSeekbar.setOnRangeSeekbarFinalValueListener(new OnRangeSeekbarFinalValueListener() {
            @Override
            public void finalValue(Number minValue, Number maxValue) {
                // The pattern 00 pads to two digits: a final min of 7 and max of 18 give startHour
                // 07:00 and endHour 18:00.
                NumberFormat formatter = new DecimalFormat("00");

                String minValueFormatted = formatter.format(minValue);
                String maxValueFormatted = formatter.format(maxValue);

                startHour = minValueFormatted+":00";
                endHour = maxValueFormatted+":00";

                cellItemsLessons = null;

                String dateFormatted = formatDateTime.format(new Date(dateLesson.replace("-","/")));
                dateFormatted = dateFormatted.trim().substring(0, 1).toUpperCase() + dateFormatted.substring(1);

                textViewdateHourSelected.setText(dateFormatted+" de "+startHour+" a "+endHour);
                // Reloads with the stored day; only the header text and the hour fields change,
                // and the day stays the same.
                new GetReservesLessons(activity, fm, dateLesson, FragmentLessons.this).execute();
            }
        });


        // The bounds 0 to 23 and a full-range start are applied one second after the view is
        // built, through a Handler on the thread running onCreateView.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                //set values to your seekbar
                rangeSeekbar
                        .setMinValue(0)
                        .setMaxValue(23)
                        .setMinStartValue(0)
                        .setMaxStartValue(23)
                        .apply();
            }
        }, 1000);


        chkRegularLessons = (CheckBox) view.findViewById(R.id.chkRegularLessons);
        chkLiveLessons = (CheckBox) view.findViewById(R.id.chkLiveLessons);

        chkRegularLessons.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(cellItemsLessons != null){
                    String filterString = "";

                    // Maps the two boxes to a filter key: both checked gives -1, only regular
                    // gives 0, only live gives 2, and neither gives an empty string.
                    if(chkLiveLessons.isChecked() && b == true){
                        filterString = "-1";
                    }else if(b == true){
                        filterString = String.valueOf(0);
                    }else if(chkLiveLessons.isChecked()){
                        filterString = String.valueOf(2);
                    }
                    // Filters the items already loaded; no new request is made.
                    cellItemsLessons.getFilter().filter(filterString);
                }
            }
        });

        chkLiveLessons.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(cellItemsLessons != null){
                    String filterString = "";

                    // Mirrors the regular-lessons listener, with b now meaning the live box, so
                    // both listeners produce the same key for the same pair of states.
                    if(chkRegularLessons.isChecked() && b == true){
                        filterString = "-1";
                    }else if(b == true){
                        filterString = String.valueOf(2);
                    }else if(chkRegularLessons.isChecked()){
                        filterString = String.valueOf(0);
                    }
                    cellItemsLessons.getFilter().filter(filterString);
                }
            }
        });

        // Loads today only when arguments were attached; newInstance with a null bundle attaches
        // none, so no request is made.
        if(getArguments() != null) {
            new GetReservesLessons(activity, fm, dateLesson, this).execute();
        }

        return view;
    }
}
