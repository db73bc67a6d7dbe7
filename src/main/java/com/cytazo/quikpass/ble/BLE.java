package com.cytazo.quikpass.ble;

/**
 * One Bluetooth LE device found by a ticket screen's beacon scan. The ticket screens only keep
 * lists of this type; they read no member of it.
 */
public class BLE {
}
