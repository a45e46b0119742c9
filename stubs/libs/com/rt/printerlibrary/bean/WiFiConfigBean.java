// Stand-in for the Rongta printer SDK: no printer is reached; jobs are kept in PrinterInterface.SENT.
package com.rt.printerlibrary.bean;

/** Which network printer to connect to. */
public class WiFiConfigBean {
    public String ip;
    public int port;

    public WiFiConfigBean(String ip, int port) {
        this.ip = ip;
        this.port = port;
    }
}
