/*
 * Encodes text with ZXing's QRCodeWriter and copies the module matrix into an ARGB_8888 bitmap of
 * exactly width × height.
 */
package cn.solsarex.android.saas.sales.util

import android.graphics.Bitmap
import android.graphics.Color
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.WriterException
import com.google.zxing.qrcode.QRCodeWriter
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import java.util.Hashtable

/**
 * 生成二维码图片
 */
object QRCodeUtil {

    /**
     * @param characterSet 字符集, 如 "UTF-8"
     * @param margin 空白边距 (模块数)
     * @return 内容为空或宽高不合法时为 null
     */
    @JvmStatic
    fun createQRCodeBitmap(content: String?, width: Int, height: Int, characterSet: String?,
                           errorCorrection: ErrorCorrectionLevel?, margin: String?,
                           colorBlack: Int = Color.BLACK, colorWhite: Int = Color.WHITE): Bitmap? {
        if (content.isNullOrEmpty() || width <= 0 || height <= 0) return null
        val hints = Hashtable<EncodeHintType, Any>()
        // Only the hints that were given are set, so ZXing uses its own defaults for the rest.
        if (!characterSet.isNullOrEmpty()) hints[EncodeHintType.CHARACTER_SET] = characterSet
        if (errorCorrection != null) hints[EncodeHintType.ERROR_CORRECTION] = errorCorrection
        if (!margin.isNullOrEmpty()) hints[EncodeHintType.MARGIN] = margin
        return try {
            val matrix = QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints)
            // One int per pixel. For example, 500 × 500 needs 250,000 ints, about 1 MB, before the
            // bitmap is even made.
            val pixels = IntArray(width * height)
            for (y in 0 until height) {
                for (x in 0 until width) {
                    // Row-major indexing matches the stride of width passed to createBitmap below.
                    pixels[y * width + x] = if (matrix.get(x, y)) colorBlack else colorWhite
                }
            }
            Bitmap.createBitmap(pixels, 0, width, width, height, Bitmap.Config.ARGB_8888)
        } catch (e: WriterException) {
            null
        }
    }
}
