// Stand-in for the Bluetooth serial scale/reader: no device is reached; Uart.deliver(...) supplies readings.
package com.itonsoft.uart;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

/** Makes the serial device stand-in (see Uart). */
public class UartFactory {
    public static Uart getUart(Context context, BluetoothDevice device, UartCallback callback) {
        return new Uart(callback);
    }
}
