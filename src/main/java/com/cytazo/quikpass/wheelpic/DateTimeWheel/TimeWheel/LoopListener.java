/*
 * Callback contract reporting the index of the selected wheel item.
 */
package com.cytazo.quikpass.wheelpic.DateTimeWheel.TimeWheel;

public interface LoopListener {
    void onItemSelect(int item);
}
