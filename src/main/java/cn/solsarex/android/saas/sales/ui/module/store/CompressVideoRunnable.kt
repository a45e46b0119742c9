/*
 * Compresses a picked video with SiliCompressor when run, typically off the main thread, then
 * returns to StoreProductDetailActivity on the UI thread. If the compressed file exists it is
 * uploaded; otherwise the original path is uploaded.
 */
package cn.solsarex.android.saas.sales.ui.module.store

import android.net.Uri
import android.util.Log
import cn.solsarex.android.common.util.ToastUtils
import com.iceteck.silicompressorr.SiliCompressor
import java.io.File

class CompressVideoRunnable(private val activity: StoreProductDetailActivity, private val mPath: String, private val mVideoDestDir: File?) : Runnable {
    override fun run() {
        var compressPath: String? = null
        try {
            // Strings starting with "content:" are content URIs and use the Uri overload; any
            // other string is passed as a file path.
            compressPath = if (mPath.startsWith("content:")) {
                SiliCompressor.with(activity.applicationContext).compressVideo(Uri.parse(mPath), mVideoDestDir!!.absolutePath)
            } else {
                SiliCompressor.with(activity.applicationContext).compressVideo(mPath, mVideoDestDir!!.absolutePath)
            }
        } catch (e: Exception) {
            activity.loadDialog?.dismiss()
            Log.e("StoreProductDetail", "video compress", e)
        }

        activity.loadDialog?.dismiss()
        activity.runOnUiThread {
            // A null, empty or missing output falls back to the original video. This includes any
            // exception above, such as a null destination directory.
            if (!compressPath.isNullOrEmpty() && File(compressPath).exists()) {
                activity.uploadVideo(compressPath)
            } else {
                ToastUtils.showShort("压缩失败，上传原视频")
                activity.uploadVideoFromLocalPath(mPath)
            }
        }
    }
}
