package com.cytazo.quikpass.ble;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the Bluetooth LE devices of a scan. The ticket screens empty it before a new scan.
 */
public class BLEAdapter {

    private final List<BLE> mDevices = new ArrayList<>();

    public void clear() {
        mDevices.clear();
    }
}
