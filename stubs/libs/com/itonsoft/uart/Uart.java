// Stand-in for the Bluetooth serial scale/reader: no device is reached; Uart.deliver(...) supplies readings.
package com.itonsoft.uart;

import android.bluetooth.BluetoothDevice;

/**
 * Stand-in for a Bluetooth serial scale/reader: no device is reached. Once connected it answers with the
 * reading a test (or a try) hands to {@link #deliver(String)}, as the device would: length, text, then bytes.
 */
public class Uart {
    private static Uart connected;
    private final UartCallback callback;

    Uart(UartCallback callback) {
        this.callback = callback;
    }

    public void uartConnected(BluetoothDevice device) {
        connected = this;
        callback.uartState("connected");
    }

    /** Sends a reading from the connected device; returns false when none is connected. */
    public static boolean deliver(String reading) {
        Uart uart = connected;
        if (uart == null || reading == null) return false;
        uart.callback.uartRead(reading.length());
        uart.callback.uartRead(reading);
        uart.callback.uartRead(reading.getBytes());
        return true;
    }
}
