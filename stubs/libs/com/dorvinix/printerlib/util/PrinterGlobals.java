// Stand-in for the parts of the dorvinix printer library the tree lacks: no printer is reached; data is kept in PrinterDriver.SENT.
package com.dorvinix.printerlib.util;

/** Process-wide printer state. */
public class PrinterGlobals {
    public static boolean printerOpened;
}
