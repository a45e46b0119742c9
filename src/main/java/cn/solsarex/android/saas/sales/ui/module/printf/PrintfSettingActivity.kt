/*
 * Lets the user pick a printer type and then a device of that type, saves the choice in SpUtils,
 * and closes with RESULT_OK. showType sets printerType and refills the shared devices list: bonded
 * Bluetooth devices for A, B and C, the cloud list from the presenter for D, E and H, and the IP
 * form for F. The presenter answers asynchronously through returnPrintfConfig and
 * returnCloudPrintfConfig, and each answer is checked against the printerType current at that
 * moment. The type itself is saved only when a device is chosen or a Wi-Fi connection succeeds.
 */
package cn.solsarex.android.saas.sales.ui.module.printf

import android.app.Activity
import android.app.Dialog
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.CommonFilterSelectEntity
import cn.solsarex.android.saas.sales.entity.PrintSettingConfig
import cn.solsarex.android.saas.sales.util.Constant
import cn.solsarex.android.saas.sales.util.PrintRTHelper
import cn.solsarex.android.saas.sales.ui.widget.PrinterModelTypeSelectAdapter
import cn.solsarex.android.saas.sales.ui.widget.pritf.BluetoothDeviceAdapter

/**
 * 连接打印机: 选打印机类型 (sp_printer_type), 再选蓝牙设备 (sp_printer_address)、网络打印机 (sp_print_ip/sp_print_port)
 * 或云打印机 (sp_cloud_printer_id). 选好后带 intent_printer_connecting=true 返回, 调用方据此重新打印.
 * 类型: A/B/C 蓝牙, F 网络, D/E/H 云打印
 */
class PrintfSettingActivity : ToolbarActivity() {

    /**
     * Created on first use, which is the getPrinterConfig call at the end of onCreate.
     */
    private val presenter by lazy { PrintfSettingPresenter(this) }
    /**
     * Backs the adapter directly; showType and returnCloudPrintfConfig clear and refill it, then
     * notify the adapter.
     */
    private val devices = ArrayList<PrintSettingConfig>()
    private val adapter = BluetoothDeviceAdapter(devices)
    /**
     * Null until the presenter answers, and until then no bonded device is marked as a printer.
     */
    private var printerConfig: List<PrintSettingConfig>? = null
    /**
     * The type currently shown, which may differ from the saved "sp_printer_type" until a device
     * is chosen.
     */
    private var printerType: String = ""

    /**
     * The dialog lists the types in this order, and a clicked position is mapped back through the
     * same list.
     */
    private val types = listOf(
            type("A", "蓝牙打印机", "图片模板"),
            type("B", "蓝牙打印机", "ESC指令"),
            type("C", "便携蓝牙打印机", ""),
            type("F", "网络打印机", "Wi-Fi"),
            type("E", "云打印机", "芯烨"),
            type("D", "云打印机", ""),
            type("H", "云打印机", "快麦"))

    override fun onCreateToolbarTitle(): CharSequence {
        return "连接打印机"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_printf_setting)
        val recyclerView = findViewById<RecyclerView>(R.id.recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        adapter.setOnItemClickListener { _, _, position -> selectDevice(devices[position]) }
        findViewById<TextView>(R.id.tv_printer_model).setOnClickListener { showTypeDialog() }
        findViewById<TextView>(R.id.tv_tutorial).setOnClickListener { PrinterConnectionTutorialActivity.start(this) }
        findViewById<TextView>(R.id.tv_cloud_manage).setOnClickListener { PrintCloudSettingActivity.start(this) }
        findViewById<TextView>(R.id.tv_wifi_connect).setOnClickListener { connectWifi() }
        findViewById<EditText>(R.id.et_ip).setText(SpUtils.getString("sp_print_ip"))
        findViewById<EditText>(R.id.et_port).setText(SpUtils.getString("sp_print_port"))
        // With no saved type, or an unknown one, the label is blank and no devices are listed.
        showType(SpUtils.getString("sp_printer_type") ?: "")
        // When the registered printer models arrive, a Bluetooth type's list is rebuilt so the
        // printer marks apply.
        presenter.getPrinterConfig()
    }

    private fun type(id: String, name: String, value: String) = CommonFilterSelectEntity().also {
        it.id = id
        it.name = name
        it.value = value
    }

    private fun isCloud(type: String) = type == "D" || type == "E" || type == "H"

    private fun showTypeDialog() {
        val view = LayoutInflater.from(this).inflate(R.layout.dialog_printer_model_type_select, null)
        val dialog = Dialog(this)
        val typeAdapter = PrinterModelTypeSelectAdapter(types.toMutableList())
        // Highlights the type currently shown, not necessarily the saved one.
        typeAdapter.selectId = printerType
        typeAdapter.setOnItemClickListener { _, _, position ->
            dialog.dismiss()
            // Only the shown type changes here; nothing is saved until a device is picked.
            showType(types[position].id)
        }
        val recyclerView = view.findViewById<RecyclerView>(R.id.recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = typeAdapter
        dialog.setContentView(view)
        dialog.show()
    }

    /**
     * 显示该类型可选的打印机; 类型在选中打印机后才保存
     */
    private fun showType(type: String) {
        printerType = type
        val entity = types.firstOrNull { it.id == type }
        // Shows the type's name and value, or a blank label for an unknown type.
        findViewById<TextView>(R.id.tv_printer_model).text = entity?.let { "${it.name} ${it.value}" } ?: ""
        adapter.setPrintfType(type)
        findViewById<LinearLayout>(R.id.ll_wifi).visibility = if (type == "F") View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.tv_cloud_manage).visibility = if (isCloud(type)) View.VISIBLE else View.GONE
        devices.clear()
        // The list is always cleared first. Type F shows only the IP form, a cloud type waits for
        // the presenter's reply, and the Bluetooth types list bonded devices right away.
        when {
            entity == null || type == "F" -> Unit
            isCloud(type) -> presenter.getCloudConfig(type)
            else -> devices.addAll(bondedDevices())
        }
        adapter.notifyDataSetChanged()
    }

    private fun bondedDevices(): List<PrintSettingConfig> {
        val bluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
        // With no Bluetooth adapter, or with Bluetooth off, a toast is shown and the list stays
        // empty.
        if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled) {
            ToastUtils.show("请打开蓝牙！")
            return emptyList()
        }
        // A SecurityException, such as from missing Bluetooth permission, is treated as having no
        // bonded devices.
        val bonded: Set<BluetoothDevice> = try {
            bluetoothAdapter.bondedDevices ?: emptySet()
        } catch (e: SecurityException) {
            emptySet()
        }
        return bonded.map { device ->
            PrintSettingConfig().also {
                it.name = device.name
                it.mac = device.address
                // A device is marked as a printer when a registered entry has its MAC address, or
                // when its name starts with a registered non-empty name. For example, a registered
                // name "P1" marks a device named "P1-0A".
                it.isIs_printer = printerConfig?.any { c -> c.mac == device.address || (!c.name.isNullOrEmpty() && device.name?.startsWith(c.name!!) == true) } == true
            }
        }
    }

    private fun selectDevice(item: PrintSettingConfig) {
        // A cloud pick saves the item's id; any other pick saves its MAC address.
        if (isCloud(printerType)) {
            SpUtils.put("sp_cloud_printer_id", item.id)
        } else {
            SpUtils.put(Constant.SP_PRINTER_ADDRESS, item.mac)
            // Only type B connects right away through PrintRTHelper; A and C just store the
            // address.
            if (printerType == "B") {
                PrintRTHelper.getInstance().connect(this, BluetoothAdapter.getDefaultAdapter().getRemoteDevice(item.mac))
            }
        }
        // The type is saved together with the device, so the two always match after a pick.
        SpUtils.put("sp_printer_type", printerType)
        finishConnected()
    }

    private fun connectWifi() {
        val ip = findViewById<EditText>(R.id.et_ip).text.toString().trim()
        val port = findViewById<EditText>(R.id.et_port).text.toString().trim()
        // The IP only has to be non-empty, while the port must parse as an Int.
        if (ip.isEmpty() || port.toIntOrNull() == null) {
            ToastUtils.show("请输入打印机IP和端口")
            return
        }
        // The IP, port and type F are saved before the connection attempt, so they stay saved even
        // if connecting fails.
        SpUtils.put("sp_print_ip", ip)
        SpUtils.put("sp_print_port", port)
        SpUtils.put("sp_printer_type", "F")
        try {
            // On an exception, a toast is shown and the screen stays open, so the user can correct
            // the address.
            PrintRTHelper.getInstance().connect(this, ip, port)
        } catch (e: Exception) {
            ToastUtils.show("连接失败，请重新连接！")
            return
        }
        finishConnected()
    }

    private fun finishConnected() {
        // Callers read intent_printer_connecting to know a printer was chosen and may print again.
        setResult(Activity.RESULT_OK, Intent().putExtra("intent_printer_connecting", true))
        finish()
    }

    /** 云打印机列表 (PrintfSettingPresenter.getCloudConfig) */
    fun returnCloudPrintfConfig(list: List<PrintSettingConfig>?) {
        // A reply that arrives after the user switched to a non-cloud type is ignored, so it
        // cannot overwrite the Bluetooth list.
        if (!isCloud(printerType)) return
        devices.clear()
        list?.let { devices.addAll(it) }
        adapter.notifyDataSetChanged()
    }

    /** 后台登记的打印机型号, 用来标出哪些蓝牙设备是打印机 */
    fun returnPrintfConfig(list: List<PrintSettingConfig>?) {
        printerConfig = list
        // For a Bluetooth type, the list is rebuilt so bondedDevices applies the newly arrived
        // config.
        if (printerType == "A" || printerType == "B" || printerType == "C") showType(printerType)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 4498 is the request code used by PrintCloudAssignEmployeeActivity.start. When that code
        // returns while a cloud type is shown, the cloud list is fetched again, whatever the
        // result code.
        if (requestCode == 4498 && isCloud(printerType)) presenter.getCloudConfig(printerType)
    }

    companion object {
        @JvmStatic
        fun startActivity(context: Context?) {
            context?.startActivity(Intent(context, PrintfSettingActivity::class.java))
        }

        /** 选好打印机后以 RESULT_OK 和 intent_printer_connecting=true 返回 requestCode */
        @JvmStatic
        fun startActivity(context: Context?, requestCode: Int) {
            // Only an Activity can receive a result, so any other context falls back to a plain
            // start with no result.
            if (context is Activity) {
                context.startActivityForResult(Intent(context, PrintfSettingActivity::class.java), requestCode)
            } else {
                startActivity(context)
            }
        }
    }
}
