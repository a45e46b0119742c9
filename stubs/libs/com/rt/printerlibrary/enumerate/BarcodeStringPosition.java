// Stand-in for the Rongta printer SDK: no printer is reached; jobs are kept in PrinterInterface.SENT.
package com.rt.printerlibrary.enumerate;

/** Where a barcode's human-readable text prints (ESC/POS GS H 0-3). */
public enum BarcodeStringPosition {
    NONE, ABOVE_BARCODE, BELOW_BARCODE, ABOVE_AND_BELOW_BARCODE
}
