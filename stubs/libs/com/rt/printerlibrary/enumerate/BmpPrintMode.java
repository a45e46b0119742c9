// Stand-in for the Rongta printer SDK: no printer is reached; jobs are kept in PrinterInterface.SENT.
package com.rt.printerlibrary.enumerate;

/** How pictures are printed. */
public enum BmpPrintMode {
    MODE_SINGLE_COLOR
}
