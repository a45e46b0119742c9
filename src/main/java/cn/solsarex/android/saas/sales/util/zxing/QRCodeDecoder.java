/*
 * Reads the text of a QR code from an image file or a bitmap, using ZXing. The path overload reads
 * the image bounds first, picks a sample size, decodes the file and hands the bitmap to the bitmap
 * overload. That overload copies the pixels into a luminance source, binarises it and decodes it
 * with MultiFormatReader.
 */
package cn.solsarex.android.saas.sales.util.zxing;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.Map;

/**
 * 从图片文件中识别二维码 (同步, 需在后台线程调用)
 */
public class QRCodeDecoder {

    private QRCodeDecoder() {
    }

    /**
     * @param picturePath 图片路径
     * @return 二维码内容; 图片读不出或没有二维码时为 null
     */
    public static String syncDecodeQRCode(String picturePath) {
        if (picturePath == null) return null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(picturePath, options);
        // Keeps the longer side at 1024 pixels or more: for 4000x3000, 4000/1024 = 3. When the
        // bounds can't be read, the sizes are not positive and the sample falls back to 1.
        int sample = Math.max(1, Math.max(options.outWidth, options.outHeight) / 1024);
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        // An unreadable file decodes to null, which the bitmap overload returns as null.
        return syncDecodeQRCode(BitmapFactory.decodeFile(picturePath, options));
    }

    public static String syncDecodeQRCode(Bitmap bitmap) {
        if (bitmap == null) return null;
        try {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int[] pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
            hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
            hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
            // The pixels are the bitmap's full rows, so the stride equals the width.
            BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
            Result result = new MultiFormatReader().decode(binaryBitmap, hints);
            return result.getText();
        } catch (Exception e) {
            return null;
        }
    }
}
