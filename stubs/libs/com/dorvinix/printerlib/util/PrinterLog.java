// Stand-in for the parts of the dorvinix printer library the tree lacks: no printer is reached; data is kept in PrinterDriver.SENT.
package com.dorvinix.printerlib.util;

import android.util.Log;

/** Printer logging. */
public class PrinterLog {
    public static void log(String tag, String message) {
        Log.d(tag, message);
    }

    public static void logStatus(String tag, String message) {
        Log.i(tag, message);
    }
}
