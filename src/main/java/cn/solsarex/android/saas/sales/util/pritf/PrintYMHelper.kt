/*
 * The printer and its address sit in the companion object, so every instance prints through the
 * same connection. connect1 has to succeed before print or printImage can send anything; send
 * checks the connection and toasts when there is none. print chooses the conversion by the first
 * character of the trimmed text, and printImage converts each decoded bitmap for the connected
 * printer's type. Both finish in send, which repeats the framed transfer num times.
 */
package cn.solsarex.android.saas.sales.util.pritf

import android.content.Context
import android.graphics.BitmapFactory
import android.util.Base64
import cn.solsarex.android.common.util.ToastUtils
import com.dorvinix.printerlib.RemotePrinter
import com.dorvinix.printerlib.VAR

/**
 * 蓝牙针式/热敏打印机 (printerlib 的 RemotePrinter): 连接保存的地址, 打印服务端排好的内容
 * (HTML 或 JSON 模板, 其它按 GBK 文字) 和 base64 图片. 连接在各实例间共用.
 */
class PrintYMHelper {

    fun interface ConnectSuccessListener {
        fun OnSuccess()
    }

    /**
     * 连接蓝牙地址 [address] 的打印机; 已连着同一地址时直接回调. [autoable] 为 true 时识别打印机型号
     */
    @JvmOverloads
    fun connect1(context: Context?, address: String?, autoable: Boolean, listener: ConnectSuccessListener? = null) {
        if (address.isNullOrEmpty()) return
        val current = printer
        // The connection is reused only when the address matches and the printer is still
        // connected; otherwise the old one is closed.
        if (current != null && address == printerAddress && current.isConnected) {
            listener?.OnSuccess()
            return
        }
        current?.close()
        val remote = RemotePrinter(VAR.TransType.TRANS_BT, address)
        if (remote.open(autoable)) {
            printer = remote
            printerAddress = address
            listener?.OnSuccess()
        } else {
            // A failed open clears the shared state, so later prints toast that the printer is not
            // connected.
            printer = null
            printerAddress = null
            ToastUtils.show("打印机连接失败")
        }
    }

    @JvmOverloads
    fun print(context: Context?, content: String?, num: Int = 1) {
        if (content.isNullOrEmpty()) return
        val data = try {
            val text = content.trim()
            when {
                // JSON and HTML are converted from the trimmed text. Plain text is sent untrimmed,
                // with a newline added.
                text.startsWith("{") || text.startsWith("[") -> RemotePrinter.JSON2PrintData(text)
                text.startsWith("<") -> RemotePrinter.html2PrintData(text)
                else -> (content + "\n").toByteArray(charset("GBK"))
            }
        } catch (e: Exception) {
            // Any conversion exception abandons the print with a toast.
            ToastUtils.show("打印内容有误")
            return
        }
        send(data, num)
    }

    fun printImage(context: Context?, base64Data: String?) {
        if (base64Data != null) printImage(context, arrayOf(base64Data))
    }

    fun printImage(context: Context?, base64Data: Array<String>?) {
        // With no printer, images are skipped without a message.
        val remote = printer ?: return
        for (item in base64Data.orEmpty()) {
            val bytes = try {
                // Accepts data URLs by decoding what follows "base64,". A string without that
                // marker is decoded whole.
                Base64.decode(item.substringAfter("base64,"), Base64.DEFAULT)
            } catch (e: IllegalArgumentException) {
                // Bad base64 or image bytes that cannot be decoded skip only that item.
                continue
            }
            val bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size) ?: continue
            send(RemotePrinter.ConvertImage(remote.printerType, bitmap), 1)
        }
    }

    private fun send(data: ByteArray?, num: Int) {
        val remote = printer
        if (remote == null || !remote.isConnected) {
            ToastUtils.show("打印机未连接")
            return
        }
        // Null data is dropped without a message, after the connection check.
        if (data == null) return
        // A num below 1 still prints once. A num of 3 sends the data three times, each framed by
        // startSendData and finishSendData.
        for (i in 0 until num.coerceAtLeast(1)) {
            remote.startSendData()
            remote.sendData(data)
            remote.finishSendData()
        }
    }

    companion object {
        /**
         * Shared by every instance of the class.
         */
        private var printer: RemotePrinter? = null
        private var printerAddress: String? = null
    }
}
