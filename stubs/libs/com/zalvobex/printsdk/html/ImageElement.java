package com.zalvobex.printsdk.html;

/** A picture. */
public class ImageElement extends PrintElement {
    public String src;
    public android.graphics.Bitmap image;
}
