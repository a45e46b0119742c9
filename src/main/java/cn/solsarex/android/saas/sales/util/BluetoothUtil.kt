/*
 * Gives the default Bluetooth adapter and finds the printer whose address is saved in preferences.
 */
package cn.solsarex.android.saas.sales.util

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import cn.solsarex.android.common.util.SpUtils

/**
 * 蓝牙打印机: 本机蓝牙适配器与设置中保存的打印机
 */
object BluetoothUtil {

    /** 本机蓝牙适配器; 没有蓝牙时为 null */
    @JvmStatic
    val btAdapter: BluetoothAdapter?
        get() = BluetoothAdapter.getDefaultAdapter()

    /**
     * Unlike btAdapter, this returns the platform type, so Kotlin callers get no null check from
     * the compiler.
     */
    @JvmStatic
    fun getBTAdapter() = BluetoothAdapter.getDefaultAdapter() // platform type, as callers use it

    /**
     * 设置中保存的打印机 (地址 sp_printer_address); 没有适配器或没保存地址时为 null
     */
    @JvmStatic
    fun getDevice(adapter: BluetoothAdapter?): BluetoothDevice? {
        val address = SpUtils.getString(Constant.SP_PRINTER_ADDRESS)
        if (adapter == null || address.isNullOrEmpty() || !BluetoothAdapter.checkBluetoothAddress(address)) return null
        val bonded = try { adapter.bondedDevices } catch (e: SecurityException) { null }
        // Prefers the paired device with the saved address. If the paired list can't be read or
        // has no match, it builds a device from the address itself.
        return bonded?.firstOrNull { it.address == address } ?: adapter.getRemoteDevice(address)
    }
}
