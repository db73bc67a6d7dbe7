// Stand-in for aigestudio's WheelPicker (com.aigestudio.wheelpicker): a wheel widget. The app only names the
// type and its selection listener, so this is a plain View with that interface.
package com.aigestudio.wheelpicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class WheelPicker extends View {
    public interface OnItemSelectedListener {
        void onItemSelected(WheelPicker picker, Object data, int position);
    }

    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
