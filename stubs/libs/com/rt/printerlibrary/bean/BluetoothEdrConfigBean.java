package com.rt.printerlibrary.bean;

import android.bluetooth.BluetoothDevice;

/** Which Bluetooth printer to connect to. */
public class BluetoothEdrConfigBean {
    public BluetoothDevice bluetoothDevice;

    public BluetoothEdrConfigBean(BluetoothDevice bluetoothDevice) {
        this.bluetoothDevice = bluetoothDevice;
    }
}
