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
