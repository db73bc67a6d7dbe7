/*
 * Builds a date-style picker dialog as soon as the activity is created and fills its wheels with a
 * shared static list of the strings "1" through "4". The month and day loop views both take that
 * same list. Picking a month stores its index in monthpos and reloads the day view. The dialog is
 * kept in a field so that onDestroy can dismiss it along with the activity.
 */
package com.cytazo.quikpass;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import com.aigestudio.wheelpicker.WheelPicker;
import com.cytazo.quikpass.wheelpic.DateTimeWheel.DatePickerActivity;
import com.cytazo.quikpass.wheelpic.DateTimeWheel.DateWheel.LoopListener;
import com.cytazo.quikpass.wheelpic.DateTimeWheel.DateWheel.LoopView;

import java.util.ArrayList;
import java.util.List;

public class MainActivity
    extends Activity
    implements  WheelPicker.OnItemSelectedListener, View.OnClickListener
{
    private Context context;
    private WheelPicker wheelLeft;
    private WheelPicker wheelRight;
    private WheelPicker wheelCenter;

    private Button gotoBtn;
    private Integer gotoBtnItemIndex;

    private Button confirmBtn;

    private LoopView monthLoopView;
    private LoopView dayLoopView;

    private int monthpos;
    private Dialog dialog;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_date_picker);
        context = this;
        activity = this;


        // The static list is rebuilt on every onCreate and must be filled before optdetails runs,
        // because initialiseDateWheel passes it to the loop views.
        max_adultsarraylist = new ArrayList<>();
        max_adultsarraylist.add("1");
        max_adultsarraylist.add("2");
        max_adultsarraylist.add("3");
        max_adultsarraylist.add("4");

        optdetails(context);

    }
    private void randomlySetGotoBtnIndex() {
    }

    @Override
    protected void onDestroy() {
        // dialog stays null if onCreate never reached optdetails, so the check avoids a
        // NullPointerException.
        if (dialog != null) {
            dialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onItemSelected(WheelPicker picker, Object data, int position) {

        // The toast joins "hi" with the chosen item, so selecting "3" shows "hi3".
        String msg = "";
        picker.getId();
        msg += "hi"  + data;
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();

    }

    Activity activity;
    public static List list;

    public static ArrayList<String> max_adultsarraylist;


    @Override
    public void onClick(View v) {
    }



    public void optdetails(Context context) {

        // The no-title feature must be requested before setContentView, or Android throws an
        // AndroidRuntimeException.
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.activity_date_picker);
        dialog.show();

        // This must run after setContentView, because findViewById on the dialog searches only its
        // content view.
        initialiseDateWheel(dialog);

    }

    private void initialiseDateWheel(Dialog dialog) {
        confirmBtn = (Button) dialog.findViewById(R.id.btn_confirm);
        LoopView yearLoopView = (LoopView) dialog.findViewById(R.id.picker_year);
        monthLoopView = (LoopView) dialog.findViewById(R.id.picker_month);
        dayLoopView = (LoopView) dialog.findViewById(R.id.picker_day);

        yearLoopView.setNotLoop();
        monthLoopView.setNotLoop();
        dayLoopView.setNotLoop();

        // The day list is refilled with the same four entries whatever month index is stored.
        monthLoopView.setListener(new LoopListener() {
            @Override
            public void onItemSelect(int item) {
                monthpos = item;
                initDayPickerView();
            }
        });

        initPickerViews(); // init month loop view

        // Init day item
        initDayPickerView();

        // Taps on confirm go to this activity's onClick.
        confirmBtn.setOnClickListener(this);

    }

    /**
     * Init month item
     */
    private void initPickerViews() {
        monthLoopView.setArrayList(max_adultsarraylist);
    }

    /**
     * Init day item
     */
    private void initDayPickerView() {

        dayLoopView.setArrayList(max_adultsarraylist);
    }
    /**
     * Pads numbers below 10 with a leading zero, so 7 gives "07" and 12 stays "12".
     */
    public static String format2LenStr(int num) {
        return (num < 10) ? "0" + num : String.valueOf(num);
    }
    void onDatePickCompleted(int selectedYear) {
        Toast.makeText(this, "" + selectedYear, Toast.LENGTH_SHORT).show();
    }

    public void openDatePickerDialog() {

        // This uses the context field set in onCreate, so it has to be called after onCreate.
        Intent i = new Intent(context, DatePickerActivity.class);
        startActivity(i);
    }
}
