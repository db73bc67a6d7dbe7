package com.cytazo.quikpass.wheelpic.DateTimeWheel;

/**
 * Single-method listener, so it can be supplied as a lambda or method reference.
 */
public interface OnWheelClickedListener {
    /**
     * Callback method to be invoked when an item in the wheel view is clicked
     *
     * @param wheel     the wheel view
     * @param itemIndex the index of clicked item, in the range from 0 to wheel.getViewAdapter().getItemsCount() - 1
     */
    void onItemClicked(WheelView wheel, int itemIndex);
}
