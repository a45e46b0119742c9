package com.zalvobex.printsdk.html;

/** A barcode (codeType 1) or QR code (codeType 2) with its picture. */
public class BarcodeElement extends PrintElement {
    public int codeType;
    public String format;
    public boolean showHri = true;
    public int barHeight = 50;
    public boolean bold;
    public android.graphics.Bitmap bitmap;
}
