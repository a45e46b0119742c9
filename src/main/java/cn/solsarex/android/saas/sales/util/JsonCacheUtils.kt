/*
 * Saves, reads and deletes JSON text as files in the app's cache directory, keyed by file name.
 */
package cn.solsarex.android.saas.sales.util

import android.content.Context
import java.io.File
import java.io.IOException

object JsonCacheUtils {
    // 保存 JSON 到缓存文件
    fun saveJsonToCache(
        context: Context,
        fileName: String,
        jsonString: String
    ): Boolean {
        return try {
            val file = File(context.cacheDir, fileName)
            // writeText replaces any existing content and writes the text as UTF-8.
            file.writeText(jsonString)
            true
        } catch (e: IOException) {
            e.printStackTrace()
            false
        }
    }

    // 从缓存文件中读取 JSON
    fun loadJsonFromCache(context: Context, fileName: String): String? {
        return try {
            val file = File(context.cacheDir, fileName)
            // A missing file and a read error both return null, so callers cannot tell them apart.
            if (file.exists()) {
                file.readText()
            } else {
                null
            }
        } catch (e: IOException) {
            e.printStackTrace()
            null
        }
    }

    // 删除缓存文件
    fun deleteJsonFromCache(context: Context, fileName: String): Boolean {
        val file = File(context.cacheDir, fileName)
        // Returns false both when the file is absent and when deleting it fails.
        return if (file.exists()) {
            file.delete()
        } else {
            false
        }
    }
}
