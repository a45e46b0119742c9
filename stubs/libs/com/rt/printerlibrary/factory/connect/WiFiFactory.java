package com.rt.printerlibrary.factory.connect;

import com.rt.printerlibrary.bean.WiFiConfigBean;
import com.rt.printerlibrary.connect.PrinterInterface;

/** Makes Wi-Fi printer connections (stand-ins: see PrinterInterface). */
public class WiFiFactory {
    public PrinterInterface<WiFiConfigBean> create() {
        return new PrinterInterface<>();
    }
}
