/*
 * Binds each PrintSettingConfig row of the printer settings list: name, MAC or device number, a
 * connected tick, a device icon and, for model types 6, 7 and 9, an online/offline badge.
 * isConnected sets the tick by comparing the row with the printer saved in SpUtils. For those
 * model types it uses the saved cloud printer id, and for the rest the saved Bluetooth address.
 */
package cn.solsarex.android.saas.sales.ui.widget.pritf

import android.text.TextUtils
import android.view.View
import android.widget.ImageView

import androidx.core.content.ContextCompat

import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.PrintSettingConfig
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundTextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class BluetoothDeviceAdapter(items: MutableList<PrintSettingConfig>) : BaseQuickAdapter<PrintSettingConfig, BaseViewHolder>(R.layout.item_list_setting_printer, items) {

    var type: String? = ""

    override fun convert(helper: BaseViewHolder, item: PrintSettingConfig) {
        val ivDeviceFlag = helper.getView<ImageView>(R.id.iv_device_flag)
        val tvStatus = helper.getView<RoundTextView>(R.id.tv_status)
        val isCurrentDevice = isConnected(item)
        // Empty names are written as "" rather than skipped, because rows are recycled and would
        // otherwise keep the previous item's name.
        if(!TextUtils.isEmpty(item.name)){
            helper.setText(R.id.tv_device_name, item.name)
        } else {
            helper.setText(R.id.tv_device_name, "")
        }
        // Falls back to device_no when mac is null or empty, and hides the connected tick unless
        // isConnected matches this row.
        helper.setText(R.id.tv_mac_address, if(item.mac.isNullOrEmpty()) item.device_no else item.mac)
                .setGone(R.id.iv_connected_flag, !isCurrentDevice)

        //打印机
        if (item.model_type == "6" || item.model_type == "7" || item.model_type == "9") {
            ivDeviceFlag.setImageResource(R.mipmap.ic_print_device_flag)//打印机图标
            tvStatus.visibility = View.VISIBLE
            // Status "1" or "2" shows a green online badge; any other value, including null, shows
            // a gray offline badge.
            if (item.status == "1" || item.status == "2") {//在线
                tvStatus.text = "在线"
                tvStatus.setRvBackgroundColor(ContextCompat.getColor(context, R.color.color_0CC276))
            } else {//离线
                tvStatus.text = "离线"
                tvStatus.setRvBackgroundColor(ContextCompat.getColor(context, R.color.color_9CA3AF))
            }
        } else {//打印设备 或者 蓝牙设备
            // Other model types hide the badge and show the printer icon when isIs_printer is set,
            // else the Bluetooth icon.
            tvStatus.visibility = View.GONE
            ivDeviceFlag.setImageResource(if(item.isIs_printer)R.mipmap.ic_print_device_flag else R.mipmap.ic_bluetooth_device_falg)
        }
    }

    /**
     * 设置打印类型
     */
    fun setPrintfType(type: String) {
        this.type = type
    }

    private fun isConnected(device: PrintSettingConfig): Boolean {
        return if (device.model_type == "6" || device.model_type == "7" || device.model_type == "9") {
            SpUtils.getString("sp_cloud_printer_id") == device.id
        } else {
            // A Bluetooth row counts as connected only when a non-empty address is saved and it
            // equals the row's mac.
            val bluetoothDeviceMac = SpUtils.getString("sp_printer_address")
            !TextUtils.isEmpty(bluetoothDeviceMac) && bluetoothDeviceMac == device.mac
        }
    }
}
