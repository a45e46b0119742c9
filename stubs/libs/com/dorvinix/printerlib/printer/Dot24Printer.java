// Stand-in for the parts of the dorvinix printer library the tree lacks: no printer is reached; data is kept in PrinterDriver.SENT.
package com.dorvinix.printerlib.printer;

import com.dorvinix.printerlib.VAR;

/** A 24-pin dot matrix printer (stand-in: see PrinterDriver). */
public class Dot24Printer extends PrinterDriver {
    public Dot24Printer(VAR.TransType transType, String address) {
        super(transType, address);
    }

    @Override
    protected int typeCode() {
        return VAR.PrinterType.PT_DOT24.ordinal();
    }
}
