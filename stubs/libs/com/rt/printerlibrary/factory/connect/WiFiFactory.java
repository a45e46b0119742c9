// Stand-in for the Rongta printer SDK: no printer is reached; jobs are kept in PrinterInterface.SENT.
package com.rt.printerlibrary.factory.connect;

import com.rt.printerlibrary.bean.WiFiConfigBean;
import com.rt.printerlibrary.connect.PrinterInterface;

/** Makes Wi-Fi printer connections (stand-ins: see PrinterInterface). */
public class WiFiFactory {
    public PrinterInterface<WiFiConfigBean> create() {
        return new PrinterInterface<>();
    }
}
