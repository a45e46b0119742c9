/*
 * Shows the saved scanner address, fills a list from the adapter's bonded devices, and on a tap
 * stores that device's address and posts UartBluetoothSuccess before closing. No Bluetooth socket
 * is opened in this class; a pick only records the address and signals subscribers. The devices
 * list and the adapter's label strings are built once in onInit and share positions.
 */
package cn.solsarex.android.saas.sales.ui.module.online_pay

import android.annotation.SuppressLint
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.Intent
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView

import cn.solsarex.android.common.ui.activity.toolbar.ProgressActivity
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.util.Constant

import com.solsarex.saas.event.UartBluetoothSuccess

import org.greenrobot.eventbus.EventBus

/**
 * Connects the Bluetooth barcode scanner (扫码枪): lists the paired devices, and the one picked
 * is saved under Constant.SP_BLUETOOTH_ADDRESS; UartBluetoothSuccess then makes the home screen's
 * UartManager connect to it.
 */
class BarcodeScannerConnectActivity : ProgressActivity() {

    /**
     * Bonded devices in the order displayed; the click handler indexes this list with the row
     * position, so the two must stay in step.
     */
    private val devices = ArrayList<BluetoothDevice>()

    override fun onCreateContentResId(): Int = R.layout.activity_barcode_scanner_connect

    override fun getToolbarTitle(): CharSequence = "扫码枪连接"

    @SuppressLint("MissingPermission")
    override fun onInit(savedInstanceState: Bundle?) {
        val adapter = BluetoothAdapter.getDefaultAdapter()
        val tvCurrent = findViewById<TextView>(R.id.tv_current_device)
        val saved = SpUtils.getString(Constant.SP_BLUETOOTH_ADDRESS)
        // Shows the raw saved address, not a device name.
        tvCurrent.text = if (saved.isNullOrEmpty()) "未连接扫码枪" else "当前扫码枪：$saved"
        // With no adapter or Bluetooth switched off, devices stays empty and the list shows
        // nothing. Nothing reloads it, so the screen must be reopened after Bluetooth is turned
        // on.
        if (adapter == null || !adapter.isEnabled) {
            ToastUtils.show("请先打开蓝牙")
        } else {
            devices.addAll(adapter.bondedDevices ?: emptySet())
        }
        val listView = findViewById<ListView>(R.id.lv_device)
        // Labels are a one-time snapshot; a device with no name shows only the spaces and its
        // address.
        listView.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, devices.map { "${it.name ?: ""}  ${it.address}" })
        listView.setOnItemClickListener { _, _, position, _ ->
            SpUtils.put(Constant.SP_BLUETOOTH_ADDRESS, devices[position].address)
            // The address is saved before the event is posted, so a subscriber that reads
            // Constant.SP_BLUETOOTH_ADDRESS on the event finds the new device.
            EventBus.getDefault().post(UartBluetoothSuccess(true))
            ToastUtils.show("扫码枪已连接")
            finish()
        }
    }

    companion object {
        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, BarcodeScannerConnectActivity::class.java))
        }
    }
}
