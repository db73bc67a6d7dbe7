/*
 * Activity whose three non-looping LoopViews hold year, month and day lists. Each wheel's listener
 * stores the picked index in yearPos, monthPos or dayPos, and a year or month change rebuilds the
 * shared day list through initDayPickerView. onClick turns the three positions into the date
 * string, returns it as the result and finishes.
 */
package com.cytazo.quikpass.wheelpic.DateTimeWheel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.cytazo.quikpass.MainActivity;
import com.cytazo.quikpass.R;
import com.cytazo.quikpass.wheelpic.DateTimeWheel.DateWheel.LoopListener;
import com.cytazo.quikpass.wheelpic.DateTimeWheel.DateWheel.LoopView;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Date picker screen on three wheels (year, month, day), opened at today's date. The day wheel
 * follows the month and year (28 to 31 days). Confirm shows the picked date, hands it back as the
 * result extra "date" ("yyyy-MM-dd") and closes the screen.
 */
public class DatePickerActivity extends Activity implements View.OnClickListener {

    /**
     * With current year Y the year list runs from Y - 100 to Y + 10, 111 entries, and index
     * YEARS_BACK is Y itself.
     */
    private static final int YEARS_BACK = 100;
    private static final int YEARS_AHEAD = 10;

    private LoopView dayLoopView;
    private final ArrayList<String> dayList = new ArrayList<>();

    private int firstYear;
    private int yearPos;
    private int monthPos;
    private int dayPos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_date_picker);

        LoopView yearLoopView = (LoopView) findViewById(R.id.picker_year);
        LoopView monthLoopView = (LoopView) findViewById(R.id.picker_month);
        dayLoopView = (LoopView) findViewById(R.id.picker_day);
        Button confirmBtn = (Button) findViewById(R.id.btn_confirm);

        yearLoopView.setNotLoop();
        monthLoopView.setNotLoop();
        dayLoopView.setNotLoop();

        Calendar today = Calendar.getInstance();
        firstYear = today.get(Calendar.YEAR) - YEARS_BACK;
        yearPos = YEARS_BACK;
        monthPos = today.get(Calendar.MONTH);
        // Positions are zero-based list indexes, so the 1st of a month is dayPos 0 and January is
        // monthPos 0.
        dayPos = today.get(Calendar.DAY_OF_MONTH) - 1;

        ArrayList<String> yearList = new ArrayList<>();
        for (int year = firstYear; year <= today.get(Calendar.YEAR) + YEARS_AHEAD; year++) {
            yearList.add(String.valueOf(year));
        }
        ArrayList<String> monthList = new ArrayList<>();
        // Month names come from the default locale's short forms.
        String[] monthNames = new DateFormatSymbols().getShortMonths();
        for (int month = 0; month < 12; month++) {
            monthList.add(monthNames[month]);
        }

        yearLoopView.setArrayList(yearList);
        yearLoopView.setInitPosition(yearPos);
        monthLoopView.setArrayList(monthList);
        monthLoopView.setInitPosition(monthPos);
        // The day list must be filled before setInitPosition, because the wheel clamps the
        // position to its list range and an empty list would pin it to 0.
        initDayPickerView();
        dayLoopView.setInitPosition(dayPos);

        yearLoopView.setListener(new LoopListener() {
            @Override
            public void onItemSelect(int item) {
                yearPos = item;
                // A year change matters for February, which has 29 days in leap years and 28
                // otherwise.
                initDayPickerView();
            }
        });
        monthLoopView.setListener(new LoopListener() {
            @Override
            public void onItemSelect(int item) {
                monthPos = item;
                initDayPickerView();
            }
        });
        dayLoopView.setListener(new LoopListener() {
            @Override
            public void onItemSelect(int item) {
                // dayPos changes only here and in the clamp of initDayPickerView.
                dayPos = item;
            }
        });

        confirmBtn.setOnClickListener(this);
    }

    /**
     * Fills the day wheel with the days of the selected month and year. A selected day past the
     * new month's end moves to its last day, as the wheel does.
     */
    private void initDayPickerView() {
        int days = new GregorianCalendar(firstYear + yearPos, monthPos, 1)
                .getActualMaximum(Calendar.DAY_OF_MONTH);
        dayList.clear();
        for (int day = 1; day <= days; day++) {
            dayList.add(MainActivity.format2LenStr(day));
        }
        // Example: day 31 selected (dayPos 30) and the month switched to a 30-day month gives
        // dayPos 29, the 30th.
        dayPos = Math.min(dayPos, days - 1);
        // The wheel holds this same list object, so clearing and refilling it changes its items
        // directly; this call then re-clamps the wheel to the new length.
        dayLoopView.setArrayList(dayList);
    }

    @Override
    public void onClick(View v) {
        // monthPos is zero-based, hence the + 1; with monthPos 1 and dayPos 4 the month part is
        // built from 2 and the day part from 5.
        String date = (firstYear + yearPos) + "-" + MainActivity.format2LenStr(monthPos + 1)
                + "-" + MainActivity.format2LenStr(dayPos + 1);
        Toast.makeText(this, date, Toast.LENGTH_SHORT).show();
        setResult(RESULT_OK, new Intent().putExtra("date", date));
        finish();
    }
}
