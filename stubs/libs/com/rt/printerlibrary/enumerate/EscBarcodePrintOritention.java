package com.rt.printerlibrary.enumerate;

/** Barcode rotation. */
public enum EscBarcodePrintOritention {
    Rotate0
}
