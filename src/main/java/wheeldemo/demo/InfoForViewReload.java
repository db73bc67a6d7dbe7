/*
 * Shows a dialog at the bottom of the screen with one non-looping wheel of number strings, and on
 * confirm passes the chosen value as an int to a PerformcountTicket. The shared date-picker
 * layout's year and day wheels are hidden, so only the month wheel shows. The wheel's listener
 * records the last selected index. The confirm listener reads that index, so confirming without
 * scrolling returns the first choice.
 */
package wheeldemo.demo;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.cytazo.quikpass.PerformcountTicket;
import com.cytazo.quikpass.R;
import com.cytazo.quikpass.wheelpic.DateTimeWheel.DateWheel.LoopListener;
import com.cytazo.quikpass.wheelpic.DateTimeWheel.DateWheel.LoopView;

import java.util.ArrayList;

/**
 * Number picker dialog: one wheel of the given choices ("1", "2", ...) at the bottom of the
 * screen, built like MainActivity.optdetails on the same layout with only one wheel shown.
 * Confirm closes it and passes the chosen number to the callback.
 */
public class InfoForViewReload {

    /**
     * Each choice must parse as an int once trimmed, for example " 3 " gives 3, because confirm
     * passes it straight to Integer.parseInt.
     */
    public static void optdetails(Context context, ArrayList<String> choices, final PerformcountTicket performcountTicket) {
        final ArrayList<String> items = new ArrayList<>(choices);
        // One-element array so the anonymous listeners can write and read the index while the
        // captured local stays final.
        final int[] selected = {0};

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.activity_date_picker);

        dialog.findViewById(R.id.picker_year).setVisibility(View.GONE);
        dialog.findViewById(R.id.picker_day).setVisibility(View.GONE);

        LoopView loopView = (LoopView) dialog.findViewById(R.id.picker_month);
        loopView.setNotLoop();
        loopView.setListener(new LoopListener() {
            @Override
            public void onItemSelect(int item) {
                selected[0] = item;
            }
        });
        loopView.setArrayList(items);

        Button confirmBtn = (Button) dialog.findViewById(R.id.btn_confirm);
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // With no choices the dialog only closes and the callback is not called, since
                // there is no item to read.
                if (!items.isEmpty()) {
                    performcountTicket.performcount(Integer.parseInt(items.get(selected[0]).trim()));
                }
            }
        });

        dialog.show();
    }
}
