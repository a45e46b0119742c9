// Stand-in for the Bluetooth serial scale/reader: no device is reached; Uart.deliver(...) supplies readings.
package com.itonsoft.uart;

import android.bluetooth.BluetoothDevice;

import java.util.List;

/** What a Bluetooth serial device reports. */
public interface UartCallback {
    void uartState(String state);

    void uartRead(byte[] data);

    void uartRead(int length);

    void uartRead(String code);

    void uartFindDeviceEnd(List<BluetoothDevice> devices);

    void uartFindEndNg();
}
