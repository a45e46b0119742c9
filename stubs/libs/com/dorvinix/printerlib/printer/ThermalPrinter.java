// Stand-in for the parts of the dorvinix printer library the tree lacks: no printer is reached; data is kept in PrinterDriver.SENT.
package com.dorvinix.printerlib.printer;

import com.dorvinix.printerlib.VAR;

/** A thermal printer (stand-in: see PrinterDriver). */
public class ThermalPrinter extends PrinterDriver {
    public ThermalPrinter(VAR.TransType transType, String address) {
        super(transType, address);
    }

    @Override
    protected int typeCode() {
        return VAR.PrinterType.PT_THERMAL.ordinal();
    }
}
