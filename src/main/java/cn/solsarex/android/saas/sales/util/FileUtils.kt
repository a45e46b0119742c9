/*
 * Draws a WebView into a bitmap, shrinks bitmaps as JPEG, stores them in the shared image
 * collection and decodes Base64 image text. A typical path draws the view with convertViewToBitmap
 * and may pass the result through compressBitmap. It then hands the bitmap to one of the
 * savePicture overloads, which insert into MediaStore and send a media-scanner broadcast. The
 * object holds no state; each method works only on its arguments and on platform services reached
 * through the given Context.
 */
package cn.solsarex.android.saas.sales.util

import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.util.Base64
import android.webkit.WebView
import cn.solsarex.android.common.util.AppUtils
import cn.solsarex.android.common.util.ToastUtils
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.OutputStream

object FileUtils {

    /**
     * 将webview转换成bitmap
     *
     */
    fun convertViewToBitmap(layout: WebView): Bitmap {
        // Uses the view's current size, so the view must already be laid out; a zero width or
        // height makes createBitmap throw. RGB_565 uses 2 bytes per pixel and drops transparency.
        val bitmap = Bitmap.createBitmap(layout.width, layout.getHeight(),
                Bitmap.Config.RGB_565)//创建对应大小的bitMap
        val canvas = Canvas(bitmap)
        layout.draw(canvas)
        return bitmap
    }

    /**
     * 设置bitmap压缩大小
     *
     * @param bitmap
     * @param sizeLimit 单位KB
     */
    fun compressBitmap(bitmap: Bitmap, sizeLimit: Long): Bitmap? {
        val baos = ByteArrayOutputStream()
        var options = 100
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos)
        // Size is checked in whole KB by integer division, so 200.9 KB passes a limit of 200. The
        // qualities tried are 100, 100, 90 and so on down to 0. After quality 0, options becomes
        // -10 and the loop stops even if the data is still over the limit.
        while (baos.toByteArray().size / 1024 > sizeLimit && options >= 0) {  //循环判断如果压缩后图片是否大于sizeLimit,大于继续压缩
            baos.reset()//重置baos即清空baos
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos)//这里压缩options%，把压缩后的数据存放到baos中
            options -= 10//每次都减少10
        }
        // Decodes the last JPEG bytes into a new bitmap; the limit governs the encoded size, not
        // the bitmap's memory.
        return BitmapFactory.decodeStream(ByteArrayInputStream(baos.toByteArray()), null, null)

    }

    /**
     * 保存图片
     *
     * @param context
     */
    fun savePicture(context: Context, bitmap: Bitmap, filename: String, showToast: Boolean = true): Boolean {
        val values = ContentValues()
        values.put(MediaStore.Images.Media.DISPLAY_NAME, filename)
        values.put(MediaStore.Images.Media.DESCRIPTION, filename)
        // On Android 10 and later the image goes under DCIM/<app name> via RELATIVE_PATH. Before
        // that, DATA sets an absolute path in the app's external files directory, with .jpg
        // appended to filename.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) { // android 10 以后，存放到 公共目录 DCIM 文件夹中
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM + "/" + AppUtils.getName())
        } else { // 存放到 沙盒目录中
            values.put(MediaStore.Images.Media.DATA, context.getExternalFilesDir("")?.absolutePath + File.separator + filename + ".jpg")
        }
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
        // A null uri means the insert failed; then nothing is written, no toast appears and the
        // method returns false.
        val uri = context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
        var outputStream: OutputStream? = null
        //插入成功时写入图片数据
        if (uri != null) {
            try {
                outputStream = context.contentResolver.openOutputStream(uri)
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)
                outputStream?.flush()
                outputStream?.close()
                if (showToast) {
                    ToastUtils.show("保存成功")
                }
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
                runCatching { outputStream?.close() }
                if (showToast) {
                    ToastUtils.show("保存失败")
                }
                return false
            }
            //发送更新图片信息的系统广播
            val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
            intent.setData(uri)
            context.sendBroadcast(intent)

        }
        // True here means the row was inserted and the write did not throw.
        return uri != null
    }

    /**
     * 周报图片保存
     */
    fun savePicture(context: Context, bitmap: Bitmap?, fileName: String) {
        if (bitmap == null) {
            ToastUtils.showShort("图片为空!")
            return
        }

        val appDir = File(Environment.getExternalStorageDirectory(), "weeklyReport")
        if (!appDir.exists()) {
            appDir.mkdirs()
        }

        // file only builds the URI for the scanner broadcast; the pixels go through insertImage,
        // which picks its own location.
        val file = File(appDir, fileName)


        // 其次把文件插入到系统图库
        try {
            // A null result means the image was not stored and is handled like the exception
            // below.
            if (MediaStore.Images.Media.insertImage(context.contentResolver,
                bitmap, fileName, null) == null) {
                ToastUtils.showShort("保存失败!")
                return
            }
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
            ToastUtils.showShort("保存失败!")
            return
        }

        // 保存图片后发送广播通知更新数据库
        context.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file.path)))
        ToastUtils.showShort("保存成功!")
    }

    fun getSaveFile(context: Context): File {
        return File(Environment.getExternalStorageDirectory(), "pic.jpg")
    }

    /**
     * Base64字符串装bitmap
     */
    fun baseToBitmap(string: String): Bitmap? {
        var bitmap: Bitmap? = null
        try {
            val bitmapArray: ByteArray
            // Malformed Base64 throws IllegalArgumentException, which is caught, so the method
            // returns null; decodeByteArray also gives null for bytes that are not an image.
            bitmapArray = Base64.decode(string, Base64.DEFAULT)
            bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.size)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return bitmap
    }

}
