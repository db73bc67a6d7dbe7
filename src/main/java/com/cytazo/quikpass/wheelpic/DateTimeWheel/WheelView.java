package com.cytazo.quikpass.wheelpic.DateTimeWheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The wheel type named by OnWheelChangedListener, OnWheelClickedListener and OnWheelScrollListener.
 * Nothing in the app creates one; the pickers use the LoopView wheels.
 */
public class WheelView extends View {

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
