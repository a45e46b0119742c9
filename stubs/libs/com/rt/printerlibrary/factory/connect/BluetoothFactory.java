// Stand-in for the Rongta printer SDK: no printer is reached; jobs are kept in PrinterInterface.SENT.
package com.rt.printerlibrary.factory.connect;

import com.rt.printerlibrary.bean.BluetoothEdrConfigBean;
import com.rt.printerlibrary.connect.PrinterInterface;

/** Makes Bluetooth printer connections (stand-ins: see PrinterInterface). */
public class BluetoothFactory {
    public PrinterInterface<BluetoothEdrConfigBean> create() {
        return new PrinterInterface<>();
    }
}
