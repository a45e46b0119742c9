// Stand-in for the parts of the dorvinix printer library the tree lacks: no printer is reached; data is kept in PrinterDriver.SENT.
package com.dorvinix.printerlib.transport;

import android.content.Context;

/** Stand-in for the USB link to a printer: it keeps the settings it is given and reaches no device. */
public class UsbTransport {
    private Context context;
    private int port;
    private int flag;
    private int device;

    public void init(Context context) {
        this.context = context;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setDevice(int device) {
        this.device = device;
    }

    public int getDevice() {
        return device;
    }
}
