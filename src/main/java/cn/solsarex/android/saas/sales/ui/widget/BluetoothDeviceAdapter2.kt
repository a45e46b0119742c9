/*
 * Shows each Bluetooth device in the list as its name and hardware address, one row per
 * BluetoothDevice in the adapter data.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.bluetooth.BluetoothDevice
import android.widget.TextView

import cn.solsarex.android.saas.sales.R

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class BluetoothDeviceAdapter2(data: MutableList<BluetoothDevice>) : BaseQuickAdapter<BluetoothDevice, BaseViewHolder>(R.layout.item_list_blue_tooth, data) {

    override fun convert(helper: BaseViewHolder, item: BluetoothDevice) {
        // getName() can return null for a device with no known name, which leaves the name view
        // blank.
        helper.getView<TextView>(R.id.tv_blue_tooth_name).text = item.name
        helper.getView<TextView>(R.id.tv_blue_tooth_address).text = item.address
    }
}
