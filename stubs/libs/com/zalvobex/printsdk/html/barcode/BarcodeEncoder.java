package com.zalvobex.printsdk.html.barcode;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

/** Barcode and QR pictures drawn with ZXing. */
public class BarcodeEncoder {
    /** A barcode of the given ZXing format name (CODE_128 when unknown), with its text under it when showHri. */
    public static Bitmap encode(String text, String format, boolean showHri, int width, int height) {
        BarcodeFormat barcodeFormat;
        try {
            barcodeFormat = BarcodeFormat.valueOf(format == null ? "" : format.toUpperCase().replace('-', '_'));
        } catch (IllegalArgumentException e) {
            barcodeFormat = BarcodeFormat.CODE_128;
        }
        Bitmap bars = draw(text, barcodeFormat, width, height);
        if (bars == null || !showHri) return bars;
        Bitmap out = Bitmap.createBitmap(bars.getWidth(), bars.getHeight() + 30, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(bars, 0, 0, null);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(24f);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(text, out.getWidth() / 2f, out.getHeight() - 6f, paint);
        return out;
    }

    /** A square QR code of the given size. */
    public static Bitmap encode(String text, int size) {
        return draw(text, BarcodeFormat.QR_CODE, size, size);
    }

    private static Bitmap draw(String text, BarcodeFormat format, int width, int height) {
        try {
            BitMatrix matrix = new MultiFormatWriter().encode(text, format, Math.max(1, width), Math.max(1, height));
            Bitmap bitmap = Bitmap.createBitmap(matrix.getWidth(), matrix.getHeight(), Bitmap.Config.ARGB_8888);
            for (int y = 0; y < matrix.getHeight(); y++) {
                for (int x = 0; x < matrix.getWidth(); x++) bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
            return bitmap;
        } catch (WriterException | IllegalArgumentException e) {
            return null;
        }
    }
}
