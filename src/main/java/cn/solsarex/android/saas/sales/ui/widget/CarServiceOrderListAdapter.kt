/*
 * Binds one card per car service order and nests a stop list inside each card. Each bind gives the
 * card's inner RecyclerView a new layout manager and a new CarServiceConfirmAddressInfoAdapter
 * built from the order's addr_info, so a recycled card never keeps another order's stops. A tap on
 * a stop goes out through the listener set with setOnItemChildClickListener, as the card's
 * position plus the stop's position. LoadMoreModule lets the list page in more orders.
 */
package cn.solsarex.android.saas.sales.ui.widget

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

/**
 * The car service orders of one tab. Each row holds its own list of the order's stops; a tap on a
 * stop is handed on with the row's position. Pay buttons show while an amount is unpaid.
 */
class CarServiceOrderListAdapter(data: MutableList<CarServiceOrderListEntity>?) :
    BaseQuickAdapter<CarServiceOrderListEntity, BaseViewHolder>(R.layout.item_car_service_order_list, data),
    LoadMoreModule {

    private var onItemChildClickListener: OnItemChildClickListener? = null

    override fun convert(helper: BaseViewHolder, item: CarServiceOrderListEntity) {
        // The standard vehicle type name is preferred, with the plain name used when it is null; a
        // missing remark goes through toTransform before display.
        helper.setText(R.id.tv_vehicle_type, item.vehicle_type_std_name ?: item.vehicle_type_name)
            .setText(R.id.tv_order_status, item.order_status_text)
            .setText(R.id.tv_car_order_service_total, NumberUtils.toStringDecimal(item.total_price).formatMoneyText())
            .setText(R.id.tv_car_order_service_remark, "订单备注：" + item.remark.toTransform())
        // Both pay actions show only while the unpaid price is above 0.
        val unpaid = NumberUtils.toDouble(item.unpaid_price) > 0
        helper.setGone(R.id.tv_paid, !unpaid)
        helper.setGone(R.id.tv_offline_pay, !unpaid)
        val rvAddress = helper.getView<RecyclerView>(R.id.rv_address)
        rvAddress.layoutManager = LinearLayoutManager(context)
        val addressAdapter = CarServiceConfirmAddressInfoAdapter(item.addr_info)
        // Type 2 shows each stop's address and contacts as well as its name.
        addressAdapter.setType(2)
        // helper.layoutPosition is read when the stop is tapped, not when the card is bound, so
        // the outer position reflects the card's place at tap time.
        addressAdapter.setOnItemClickListener { _, _, position ->
            onItemChildClickListener?.onClick(helper.layoutPosition, position)
        }
        rvAddress.adapter = addressAdapter
    }

    fun setOnItemChildClickListener(childClickListener: OnItemChildClickListener) {
        this.onItemChildClickListener = childClickListener
    }

    interface OnItemChildClickListener {
        fun onClick(parentPosition: Int, position: Int)
    }
}
