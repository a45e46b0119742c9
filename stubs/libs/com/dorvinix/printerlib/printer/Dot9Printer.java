// Stand-in for the parts of the dorvinix printer library the tree lacks: no printer is reached; data is kept in PrinterDriver.SENT.
package com.dorvinix.printerlib.printer;

import com.dorvinix.printerlib.VAR;

/** A 9-pin dot matrix printer (stand-in: see PrinterDriver). */
public class Dot9Printer extends PrinterDriver {
    public Dot9Printer(VAR.TransType transType, String address) {
        super(transType, address);
    }

    @Override
    protected int typeCode() {
        return VAR.PrinterType.PT_DOT9.ordinal();
    }
}
