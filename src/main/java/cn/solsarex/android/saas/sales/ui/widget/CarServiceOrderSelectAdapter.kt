/*
 * Binds each car service order into a selectable card showing the total price, the remark, the
 * vehicle type, the status and a check icon driven by is_check. Each card also holds a nested
 * vertical list of that order's addresses. Every bind builds a fresh
 * CarServiceConfirmAddressInfoAdapter for the row. Taps on an address are reported through the
 * custom two-index listener, pairing the order's position with the address's position. Load-more
 * support comes from LoadMoreModule.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.CarServiceOrderListEntity
import cn.solsarex.android.saas.sales.kotlin_ext.formatMoneyText
import cn.solsarex.android.saas.sales.kotlin_ext.toTransform

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class CarServiceOrderSelectAdapter(data: MutableList<CarServiceOrderListEntity>) :
    BaseQuickAdapter<CarServiceOrderListEntity, BaseViewHolder>(R.layout.item_car_service_order_select, data),
    LoadMoreModule {

    /**
     * Only one listener is held, so a later setOnItemChildClickListener call replaces it, and
     * while it is null, address taps are ignored.
     */
    private var onItemChildClickListener: OnItemChildClickListener? = null

    override fun convert(helper: BaseViewHolder, item: CarServiceOrderListEntity) {
        val tvVehicleType = helper.getView<TextView>(R.id.tv_vehicle_type)
        val tvOrderStatue = helper.getView<TextView>(R.id.tv_order_status)
        val ivSelect = helper.getView<ImageView>(R.id.iv_car_order_select)
        helper.setText(R.id.tv_car_order_service_total, NumberUtils.toStringDecimal(item.total_price).formatMoneyText())
            .setText(R.id.tv_car_order_service_remark, "订单备注：" + item.remark.toTransform())
        tvVehicleType.text = item.vehicle_type_std_name
        tvOrderStatue.text = item.order_status_text
        val rvAddress = helper.getView<RecyclerView>(R.id.rv_address)
        // The layout manager and the address adapter are recreated on every bind, so a recycled
        // row never shows the addresses of the order it held before.
        rvAddress.layoutManager = LinearLayoutManager(context)
        val addressAdapter = CarServiceConfirmAddressInfoAdapter(item.addr_info)
        addressAdapter.setType(2)//布局样式
        addressAdapter.setOnItemClickListener { _, _, position ->
            onItemChildClickListener?.onClick(helper.layoutPosition, position)
        }
        rvAddress.adapter = addressAdapter
        ivSelect.setImageResource(if (item.is_check) R.mipmap.ic_button_select_02 else R.mipmap.ic_button_select_01)
    }

    fun setOnItemChildClickListener(childClickListener: OnItemChildClickListener) {
        this.onItemChildClickListener = childClickListener
    }

    interface OnItemChildClickListener {
        //parentPosition 主 item 的位置   position   子 item 的位置
        fun onClick(parentPosition: Int, position: Int)
    }
}
