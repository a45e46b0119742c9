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
