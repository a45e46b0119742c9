/*
 * Deep-copies an object. Serializable objects go through Java serialization. If that fails or is
 * unavailable, collections are rebuilt element by element and anything else takes a Gson round
 * trip to its own class.
 */
package cn.solsarex.android.saas.sales.util

import com.google.gson.Gson
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable

/**
 * 深复制对象: 可序列化的对象 (含其中的集合) 经序列化复制, 其它经 JSON 复制
 */
object CloneObjectUtils {

    @JvmStatic
    fun <T> cloneObject(obj: T): T {
        if (obj == null) return obj
        try {
            if (obj is Serializable) {
                val bytes = ByteArrayOutputStream()
                ObjectOutputStream(bytes).use { it.writeObject(obj) }
                @Suppress("UNCHECKED_CAST")
                return ObjectInputStream(ByteArrayInputStream(bytes.toByteArray())).use { it.readObject() } as T
            }
        } catch (ignored: Exception) {
            // 含不可序列化的元素时改用 JSON
        }
        if (obj is Collection<*>) {
            @Suppress("UNCHECKED_CAST")
            return ArrayList(obj.map { cloneObject(it) }) as T
        }
        val gson = Gson()
        @Suppress("UNCHECKED_CAST")
        return gson.fromJson(gson.toJson(obj), (obj as Any).javaClass) as T
    }

    @JvmStatic
    fun isNotNullObject(obj: Any?): Boolean = obj != null
}
