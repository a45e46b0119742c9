// Stand-in for the parts of the dorvinix printer library the tree lacks: no printer is reached; data is kept in PrinterDriver.SENT.
package com.dorvinix.printerlib;

/** The last printer error. */
public class TErrCode {
    private static int lastErrorCode;
    private static String message = "";

    public static int jmGetLastErrorCode() {
        return lastErrorCode;
    }

    public static void setMessage(String text) {
        message = text;
        lastErrorCode = -1;
    }

    public static String getMessage() {
        return message;
    }
}
