/*
 * Converts bitmaps to and from Base64 text and shrinks bitmaps, either by re-encoding them as JPEG
 * or by scaling their pixel dimensions. base64ToBitmap picks one of two paths by its type
 * argument. Type 1 decodes at half resolution through an LRU cache that lives in this object's
 * fields, then rescales the result to a 700 px width. Any other type decodes at full size and
 * passes the result through compressImage. The cache and its size are created lazily on the first
 * type-1 call and kept for the life of the process, while compressBitmap uses recycle to free the
 * bitmaps it is done with.
 */
package cn.solsarex.android.saas.sales.util

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.util.Base64
import android.util.LruCache
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream
import java.lang.ref.SoftReference
import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.sqrt

object Base64Transform {
    /**
     * Cache capacity in KiB, one eighth of the maximum heap; 0 means not yet computed. For
     * example, a 256 MiB heap gives 268435456 / 1024 / 8 = 32768 KiB.
     */
    private var cacheSize = 0
    /**
     * Stays null until the first type-1 call to base64ToBitmap.
     */
    private var mMemoryCache: LruCache<String, Bitmap>? = null
    /**
     * Encodes as JPEG at quality 100, so any alpha is lost, and uses Base64.DEFAULT, which inserts
     * line breaks. toByteArray still works after close because closing a ByteArrayOutputStream has
     * no effect.
     */
    fun bitmapToBase64(bitmap: Bitmap): String {
        var baos: ByteArrayOutputStream? = null
        try {
            baos = ByteArrayOutputStream()
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos)
            baos.flush()
            baos.close()
            return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT)
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            try {
                baos?.flush()
                baos?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        // Reached only when an IOException was caught above.
        return ""
    }

    fun base64ToBitmap(type: Int, base64Data: String): Bitmap? {
        if (type == 1) {
            if (cacheSize == 0) {
                val maxMemory = Runtime.getRuntime().maxMemory()
                cacheSize = (maxMemory / 1024 / 8).toInt()
            }
            if (mMemoryCache == null) {
                mMemoryCache = object : LruCache<String, Bitmap>(cacheSize) {
                    // Sizes entries in KiB so they use the same unit as cacheSize.
                    override fun sizeOf(key: String, bitmap: Bitmap?): Int {
                        return bitmap!!.byteCount / 1024
                    }
                }
            }
            var bitmap: Bitmap? = null
            var inputStream: InputStream? = null
            try { // 先从内存缓存中获取Bitmap
                // The key is the whole Base64 string, so only an identical string produces a cache
                // hit.
                bitmap = mMemoryCache?.get(base64Data)
                if (bitmap == null) {
                    val imageBytes = Base64.decode(base64Data, Base64.DEFAULT)
                    val options = BitmapFactory.Options()
                    // options返回null,但是outWidth和outHeight有值
                    options.inJustDecodeBounds = true
                    BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.size, options)
                    options.inPreferredConfig = Bitmap.Config.RGB_565
                    // RGB_565 stores 2 bytes per pixel, and a sample size of 2 halves each side,
                    // so a 1400x1000 image decodes to 700x500 with a quarter of the pixels.
                    options.inSampleSize = 2
                    // Decode bitmap with inSampleSize set
                    options.inJustDecodeBounds = false
                    // A new 5 MiB scratch buffer is allocated for every decode that misses the
                    // cache.
                    options.inTempStorage = ByteArray(5 * 1024 * 1024)
                    inputStream = ByteArrayInputStream(imageBytes)
                    val mSoftBit = SoftReference(BitmapFactory.decodeStream(inputStream, null, options))
                    // The local bitmap keeps a strong reference to the decoded image, so clearing
                    // the soft reference on the next line does not drop it.
                    bitmap = mSoftBit.get()
                    mSoftBit.clear() //不使用的时候清除
                    mMemoryCache?.put(base64Data, bitmap)
                }
            } catch (e: Exception) {
                // Invalid Base64 or a failed decode ends up here and leaves bitmap null, so the
                // method returns null.
                e.printStackTrace()
            } finally {
                try {
                    inputStream?.close()
                    // Garbage collection is requested after every type-1 call, cache hits
                    // included.
                    System.gc()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
            //处理自适应大小
            var bmpWidth = 1
            var bmpHeight = 1
            if (bitmap != null) {
                bmpWidth = bitmap.width
                bmpHeight = bitmap.height
            }
            val MAXWIDTH = 700f
            // Width is scaled to 700; a 350 px wide bitmap gets 2.0. hratio equals wratio, so the
            // aspect ratio is kept.
            val wratio = MAXWIDTH / bmpWidth //计算宽高缩放率
            val hratio = wratio
            val matrix = Matrix()
            matrix.postScale(wratio, hratio)
            // The cached bitmap is left as it is, and the caller receives the result of
            // createBitmap with filtering turned on.
            return if (bitmap != null) Bitmap.createBitmap(bitmap, 0, 0, bmpWidth, bmpHeight, matrix, true) else null
        } else {
            // On this path, input that is not valid Base64 returns null instead of throwing.
            val bs = try {
                Base64.decode(base64Data, Base64.DEFAULT)
            } catch (e: IllegalArgumentException) {
                e.printStackTrace()
                return null
            }
            // Bytes that BitmapFactory cannot decode return null.
            val bm = BitmapFactory.decodeByteArray(bs, 0, bs.size) ?: return null
            return compressImage(bm)
        }
    }

    /**
     * 压缩方法1
     */
    fun compressImage(image: Bitmap): Bitmap? {
        // Makes a JPEG round trip at quality 70: the pixel dimensions stay the same, while detail
        // and alpha are lost.
        val baos = ByteArrayOutputStream()
        image.compress(Bitmap.CompressFormat.JPEG, 70, baos)
        return BitmapFactory.decodeStream(ByteArrayInputStream(baos.toByteArray()), null, null)
    }

    /**
     * 压缩方法2
     */
    fun compressScale(image: Bitmap): Bitmap? {
        val baos = ByteArrayOutputStream()
        //压缩到一个baos
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos)
        //先根据图片内存来大致定option.
        if (baos.toByteArray().size / 1024 > 1024) {
            baos.reset()
            image.compress(Bitmap.CompressFormat.JPEG, 60, baos)
        }
        // The bounds pass reads this stream to its end, which is why a fresh stream is built
        // before the real decode.
        val isBm = ByteArrayInputStream(baos.toByteArray())
        // 第一次读取图片大小
        val opts = BitmapFactory.Options()
        opts.inJustDecodeBounds = true
        // inJustDecodeBounds设置为true,解析图片的时候避免申请内存
        BitmapFactory.decodeStream(isBm, null, opts)
        // 设置为false，应用程序就可以真正去解析图片了。
        opts.inJustDecodeBounds = false
        val w = opts.outWidth
        val h = opts.outHeight
        //把图片按比例缩放
        val float_w = 1120f
        val float_h = 700f
        //估算出压缩比例 向下取整
        var sampleSize = 1
        // Landscape images wider than 1120 use floor(w / 1120) and portrait images taller than 700
        // use floor(h / 700). For example, 3000x2000 gives 2, and square images keep 1.
        // BitmapFactory rounds a sample size that is not a power of two down to one.
        if (w > h && w > float_w) {
            sampleSize = (opts.outWidth / float_w).toInt()
        } else if (w < h && h > float_h) {
            sampleSize = (opts.outHeight / float_h).toInt()
        }
        //比例小于1   取1
        if (sampleSize <= 0) {
            sampleSize = 1
        }
        //压缩比例
        opts.inSampleSize = sampleSize
        // 重新读入图片，读取缩放后的bitmap，注意这次要把options.inJustDecodeBounds 设为 false
        //重现创建 一个新的输入流 得到新的位图
        val is1 = ByteArrayInputStream(baos.toByteArray())
        return BitmapFactory.decodeStream(is1, null, opts)
    }

    /**
     * maxSize is a byte budget. The scale factor sqrt(maxSize / (w * h)) makes the pixel count
     * roughly equal to maxSize, so 2000x1500 with 300000 gives about 0.316 and 632x474. Bitmaps
     * with fewer pixels than maxSize are scaled up.
     */
    fun compressBitmap(bitmap: Bitmap?, maxSize: Double, needRecycle: Boolean): ByteArray? {
        if (bitmap == null) {
            return null
        }
        val w = bitmap.width
        val h = bitmap.height
        val mRatio = sqrt(maxSize / (w * h))
        val mbitmap =
            Bitmap.createScaledBitmap(bitmap, floor(mRatio * w).toInt(), floor(mRatio * h).toInt(), true)
        val output = ByteArrayOutputStream()
        mbitmap.compress(Bitmap.CompressFormat.JPEG, 100, output)
        if (output.toByteArray().size > maxSize) {
            // The starting quality is proportional to the overshoot, so 450000 bytes against a
            // 300000 budget starts at ceil(66.67) = 67, and each further pass steps down by 2.
            var quality = ceil(maxSize / output.toByteArray().size * 100).toInt()
            output.reset()
            mbitmap.compress(Bitmap.CompressFormat.JPEG, quality, output)
            while (output.toByteArray().size > maxSize) {
                quality -= 2
                output.reset()
                mbitmap.compress(Bitmap.CompressFormat.JPEG, quality, output)
            }
            // Recycling happens only on this oversize branch. When the first encode already fits,
            // neither bitmap is recycled.
            recycle(mbitmap)
            if (needRecycle) recycle(bitmap)
        }
        val result: ByteArray = output.toByteArray()
        try {
            output.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return result
    }

    /**
     * Ignores null and bitmaps that are already recycled, so calling it twice is harmless.
     */
    fun recycle(thumbBmp: Bitmap?) {
        if (thumbBmp != null && !thumbBmp.isRecycled) {
            thumbBmp.recycle()
        }
    }
}
