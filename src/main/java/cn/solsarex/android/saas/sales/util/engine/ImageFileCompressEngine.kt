/*
 * Compresses each picked image in two decoding passes. The first pass reads only the dimensions.
 * The second decodes with a power-of-two sample size, and the result is written as a JPEG file in
 * the cache directory. The callback receives each source URI string with the new path, or with
 * null when context is null or any step throws.
 */
package cn.solsarex.android.saas.sales.util.engine

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import com.luck.picture.lib.engine.CompressFileEngine
import com.luck.picture.lib.interfaces.OnKeyValueResultCallbackListener
import java.io.File
import java.io.FileOutputStream

/**
 * 图片选择器的压缩引擎: 长边缩到 [MAX_SIDE] 像素以内, 存成 JPEG (质量 [QUALITY]) 放在缓存目录;
 * 不能读的图片回调 null, 选择器用原图
 */
class ImageFileCompressEngine : CompressFileEngine {

    override fun onStartCompress(context: Context?, source: ArrayList<Uri>?, call: OnKeyValueResultCallbackListener?) {
        for (uri in source.orEmpty()) {
            call?.onCallback(uri.toString(), context?.let { compress(it, uri) })
        }
    }

    private fun compress(context: Context, uri: Uri): String? {
        return try {
            val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, bounds) }
            // When the stream is missing or not a decodable image, the bounds stay non-positive.
            if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return null
            var sample = 1
            // The sample size doubles until the long side fits. For a 4000x3000 image, 4000/2 =
            // 2000 is too large and 4000/4 = 1000 fits, so the sample is 4 and the decode is about
            // 1000x750.
            while (maxOf(bounds.outWidth, bounds.outHeight) / sample > MAX_SIDE) sample *= 2
            val options = BitmapFactory.Options().apply { inSampleSize = sample }
            val bitmap = context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, options) }
                    ?: return null
            // The timestamp plus the URI hash keeps names apart within one batch.
            val file = File(context.cacheDir, "compress_" + System.currentTimeMillis() + "_" + uri.hashCode() + ".jpg")
            FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, it) }
            // Only the path is returned, so the bitmap is released here.
            bitmap.recycle()
            file.absolutePath
        } catch (e: Exception) {
            null
        }
    }

    companion object {
        private const val MAX_SIDE = 1280
        private const val QUALITY = 80
    }
}
