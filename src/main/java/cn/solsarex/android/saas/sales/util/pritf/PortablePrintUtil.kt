/*
 * Keeps one Bluetooth serial connection to a portable printer. Every written byte is buffered in
 * memory until SPPClose sends them all at once on a background thread and then closes the socket.
 * Calls must go OpenPrinter, then any number of SPPWrite calls, then SPPClose. OpenPrinter first
 * closes any earlier connection, so bytes already buffered for it are sent, not lost.
 */
package cn.solsarex.android.saas.sales.util.pritf

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothSocket
import java.io.ByteArrayOutputStream
import java.util.UUID

/**
 * 便携蓝牙打印机 (SPP 串口): 打开连接, 逐字节写入, 关闭时把写入的内容发出去
 */
object PortablePrintUtil {

    /**
     * The standard Serial Port Profile service UUID.
     */
    private val SPP_UUID: UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB")

    /** 最近一次失败的原因 */
    @JvmField
    var ErrorMessage: String = ""

    private var socket: BluetoothSocket? = null
    private val buffer = ByteArrayOutputStream()

    @JvmStatic
    fun OpenPrinter(address: String?): Boolean {
        SPPClose()
        val adapter = BluetoothAdapter.getDefaultAdapter()
        if (adapter == null || address.isNullOrEmpty() || !BluetoothAdapter.checkBluetoothAddress(address)) {
            ErrorMessage = "没有找到蓝牙打印机"
            return false
        }
        return try {
            val s = adapter.getRemoteDevice(address).createRfcommSocketToServiceRecord(SPP_UUID)
            // A failed connect closes the socket and rethrows, so the outer catch sets the
            // message.
            try { s.connect() } catch (e: Exception) { try { s.close() } catch (x: Exception) { }; throw e }
            socket = s
            true
        } catch (e: Exception) {
            ErrorMessage = "连接打印机失败"
            false
        }
    }

    @JvmStatic
    fun SPPWrite(b: Byte) {
        // Bytes written while no connection is open are discarded.
        if (socket != null) buffer.write(b.toInt())
    }

    @JvmStatic
    fun SPPWrite(bytes: List<Byte>) {
        for (b in bytes) SPPWrite(b)
    }

    @JvmStatic
    fun SPPClose() {
        val s = socket ?: return
        // The socket and the buffer contents are detached before the thread starts, so a new
        // OpenPrinter can run while the old data is still being sent.
        socket = null
        val data = buffer.toByteArray()
        buffer.reset()
        // 发送可能阻塞, 放到后台线程
        Thread {
            try {
                s.outputStream.write(data)
                s.outputStream.flush()
            } catch (e: Exception) {
                // A send failure is reported only through ErrorMessage, after SPPClose has already
                // returned.
                ErrorMessage = "打印失败"
            } finally {
                try { s.close() } catch (e: Exception) { }
            }
        }.start()
    }
}
