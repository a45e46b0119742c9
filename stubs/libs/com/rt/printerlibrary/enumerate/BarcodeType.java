package com.rt.printerlibrary.enumerate;

/** Barcode symbologies. */
public enum BarcodeType {
    CODE128, QR_CODE
}
