/*
 * Callback contract reporting the index of the selected wheel item.
 */
package com.cytazo.quikpass.wheelpic.DateTimeWheel.DateWheel;

public interface LoopListener {
    void onItemSelect(int item);
}
