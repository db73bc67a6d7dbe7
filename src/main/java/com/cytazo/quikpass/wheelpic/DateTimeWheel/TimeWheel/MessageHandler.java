/*
 * Runs LoopView work on the handler's message thread: a redraw, a smooth scroll step, or the
 * item-selected callback, chosen by the message code.
 */
package com.cytazo.quikpass.wheelpic.DateTimeWheel.TimeWheel;

import android.os.Handler;
import android.os.Message;

final class MessageHandler extends Handler {

    final LoopView loopview;

    MessageHandler(LoopView loopview) {
        this.loopview = loopview;
    }

    @Override
    public final void handleMessage(Message msg) {
        // Checked on its own, not chained with the branches below.
        if (msg.what == LoopView.MSG_INVALIDATE) {
            loopview.invalidate();
        }
        if (msg.what == LoopView.MSG_SMOOTH_SCROLL) {
            LoopView.smoothScroll(loopview);
        } else if (msg.what == LoopView.MSG_ITEM_SELECTED) {
            loopview.itemSelected();
        }
        super.handleMessage(msg);
    }

}
