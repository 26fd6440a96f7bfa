// Stand-in for the horizontal date picker library (com.github.jhonnyx2012.horizontalpicker), not served here:
// the month and year over a scrolling strip of days, from `offset` days before today to
// DAYS_AHEAD days after it; today is marked, and a tapped day is marked and reported to the
// listener as the start of that day. The optional "Hoy" button picks today.
package com.github.jhonnyx2012.horizontalpicker;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.joda.time.LocalDate;

import java.util.Locale;

public class HorizontalPicker extends LinearLayout {
    /**
     * The strip always ends 60 days after today, while the library takes its length from setDays.
     */
    private static final int DAYS_AHEAD = 60;
    /**
     * A selected day is always dark grey with white text, while the library lets
     * setDateSelectedColor and setDateSelectedTextColor choose them.
     */
    private static final int SELECTED_BACKGROUND = Color.DKGRAY;

    private DatePickerListener listener;
    private int offset;
    private int monthAndYearTextColor = Color.DKGRAY;
    private int todayDateBackgroundColor = Color.LTGRAY;
    private int unselectedDayTextColor = Color.DKGRAY;
    private int dayOfWeekTextColor = Color.DKGRAY;
    private boolean todayButton = true;

    private TextView monthAndYear;
    private LinearLayout days;
    private LocalDate firstDay;
    private LocalDate selected;

    public HorizontalPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public HorizontalPicker setListener(DatePickerListener listener) {
        this.listener = listener;
        return this;
    }

    public HorizontalPicker setOffset(int offset) {
        this.offset = offset;
        return this;
    }

    public HorizontalPicker setMonthAndYearTextColor(int color) {
        monthAndYearTextColor = color;
        return this;
    }

    public HorizontalPicker setTodayDateBackgroundColor(int color) {
        todayDateBackgroundColor = color;
        return this;
    }

    public HorizontalPicker setUnselectedDayTextColor(int color) {
        unselectedDayTextColor = color;
        return this;
    }

    public HorizontalPicker setDayOfWeekTextColor(int color) {
        dayOfWeekTextColor = color;
        return this;
    }

    public HorizontalPicker showTodayButton(boolean show) {
        todayButton = show;
        return this;
    }

    /** Builds the strip with today marked; nothing is reported until a day is tapped. */
    public void init() {
        removeAllViews();
        LinearLayout header = new LinearLayout(getContext());
        header.setGravity(Gravity.CENTER_VERTICAL);
        monthAndYear = new TextView(getContext());
        monthAndYear.setTextColor(monthAndYearTextColor);
        header.addView(monthAndYear, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        if (todayButton) {
            Button today = new Button(getContext());
            today.setText("Hoy");
            today.setOnClickListener(v -> pick(LocalDate.now()));
            header.addView(today);
        }
        addView(header);

        HorizontalScrollView scroll = new HorizontalScrollView(getContext());
        scroll.setHorizontalScrollBarEnabled(false);
        days = new LinearLayout(getContext());
        scroll.addView(days);
        addView(scroll);

        LocalDate today = LocalDate.now();
        firstDay = today.minusDays(offset);
        Locale locale = Locale.getDefault();
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        for (LocalDate day = firstDay; !day.isAfter(today.plusDays(DAYS_AHEAD)); day = day.plusDays(1)) {
            TextView cell = new TextView(getContext());
            cell.setGravity(Gravity.CENTER);
            cell.setPadding(pad, pad, pad, pad);
            cell.setText(day.dayOfWeek().getAsShortText(locale) + "\n" + day.getDayOfMonth());
            final LocalDate date = day;
            cell.setOnClickListener(v -> pick(date));
            days.addView(cell);
        }
        selected = today;
        paint();
    }

    private void pick(LocalDate date) {
        selected = date;
        paint();
        if (listener != null) {
            listener.onDateSelected(date.toDateTimeAtStartOfDay());
        }
    }

    private void paint() {
        LocalDate today = LocalDate.now();
        monthAndYear.setText(selected.toString("MMMM yyyy", Locale.getDefault()));
        for (int i = 0; i < days.getChildCount(); i++) {
            TextView cell = (TextView) days.getChildAt(i);
            LocalDate day = firstDay.plusDays(i);
            boolean isSelected = day.equals(selected);
            cell.setSelected(isSelected);
            // First line: day of the week; second line: day of the month.
            SpannableString text = new SpannableString(cell.getText().toString());
            if (!isSelected) {
                text.setSpan(new ForegroundColorSpan(dayOfWeekTextColor), 0, text.toString().indexOf('\n'), 0);
            }
            cell.setText(text);
            cell.setTextColor(isSelected ? Color.WHITE : unselectedDayTextColor);
            cell.setBackgroundColor(isSelected ? SELECTED_BACKGROUND
                    : day.equals(today) ? todayDateBackgroundColor : Color.TRANSPARENT);
        }
    }
}
