package com.zalvobex.printsdk.html;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

/** Loads an <img> source: a base64 data URI or a file path. */
public class ImageLoader2 {
    public static Bitmap load(String src) {
        if (src == null) return null;
        if (src.startsWith("data:")) {
            byte[] bytes = Base64.decode(src.substring(src.indexOf(',') + 1), Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        }
        return BitmapFactory.decodeFile(src);
    }
}
