// Stand-in for the Rongta printer SDK: no printer is reached; jobs are kept in PrinterInterface.SENT.
package com.rt.printerlibrary.enumerate;

/** Barcode rotation. */
public enum EscBarcodePrintOritention {
    Rotate0
}
