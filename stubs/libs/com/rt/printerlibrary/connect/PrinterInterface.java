// Stand-in for the Rongta printer SDK: no printer is reached; jobs are kept in PrinterInterface.SENT.
package com.rt.printerlibrary.connect;

import com.rt.printerlibrary.enumerate.ConnectStateEnum;

/**
 * Stand-in for a Rongta printer connection (Bluetooth or Wi-Fi): no device is reached. connect() marks it
 * connected and every write is kept, in order, in {@link #SENT} so a test can read the receipt bytes.
 */
public class PrinterInterface<T> {
    public static final java.util.List<byte[]> SENT = java.util.Collections.synchronizedList(new java.util.ArrayList<byte[]>());
    private T configObject;
    private ConnectStateEnum connectState = ConnectStateEnum.NoConnect;

    public T getConfigObject() {
        return configObject;
    }

    public void setConfigObject(T configObject) {
        this.configObject = configObject;
    }

    public ConnectStateEnum getConnectState() {
        return connectState;
    }

    public void connect(T configObject) {
        this.configObject = configObject;
        connectState = ConnectStateEnum.Connected;
    }

    public void disConnect() {
        connectState = ConnectStateEnum.NoConnect;
    }

    public void writeMsg(byte[] msg) {
        if (connectState == ConnectStateEnum.Connected && msg != null) SENT.add(msg.clone());
    }
}
