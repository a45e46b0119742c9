// Stand-in for the parts of the dorvinix printer library the tree lacks: no printer is reached; data is kept in PrinterDriver.SENT.
package com.dorvinix.printerlib;

/** Printer kinds and the links they are reached over. */
public class VAR {
    /** In the order a printer reports its type: 0 24-pin dot, 1 9-pin dot, 2 thermal, then any other. */
    public enum PrinterType { PT_DOT24, PT_DOT9, PT_THERMAL, PT_OTHER }

    public enum TransType { TRANS_USB, TRANS_WIFI, TRANS_BT }
}
