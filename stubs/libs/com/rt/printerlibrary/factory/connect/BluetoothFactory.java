package com.rt.printerlibrary.factory.connect;

import com.rt.printerlibrary.bean.BluetoothEdrConfigBean;
import com.rt.printerlibrary.connect.PrinterInterface;

/** Makes Bluetooth printer connections (stand-ins: see PrinterInterface). */
public class BluetoothFactory {
    public PrinterInterface<BluetoothEdrConfigBean> create() {
        return new PrinterInterface<>();
    }
}
