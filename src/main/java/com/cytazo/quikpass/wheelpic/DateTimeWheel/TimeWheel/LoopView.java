package com.cytazo.quikpass.wheelpic.DateTimeWheel.TimeWheel;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;

/**
 * The DateWheel wheel, with its animation messages (1000 redraw, 2000 settle, 3000 report the
 * selection) run by this package's MessageHandler.
 */
public class LoopView extends com.cytazo.quikpass.wheelpic.DateTimeWheel.DateWheel.LoopView {

    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected Handler createHandler() {
        return new MessageHandler(this);
    }
}
