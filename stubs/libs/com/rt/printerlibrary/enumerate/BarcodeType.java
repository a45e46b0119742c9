// Stand-in for the Rongta printer SDK: no printer is reached; jobs are kept in PrinterInterface.SENT.
package com.rt.printerlibrary.enumerate;

/** Barcode symbologies. */
public enum BarcodeType {
    CODE128, QR_CODE
}
