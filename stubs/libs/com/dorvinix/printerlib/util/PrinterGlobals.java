package com.dorvinix.printerlib.util;

/** Process-wide printer state. */
public class PrinterGlobals {
    public static boolean printerOpened;
}
