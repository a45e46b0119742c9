/*
 * Binds the editable stop list of a new freight order, taking each stop's role from its position
 * and its text from whether a place has been picked. The last position is read from the same data
 * list, so after a waypoint is added or removed the neighbouring rows need rebinding for their
 * flags to move.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.view.View

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.CarServiceDeliverAddressEntity

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * The stops of a new freight order: loading place first, unloading place last, waypoints between.
 * A stop without a name is still to be chosen; only waypoints can be deleted.
 */
class CarServiceDeliverAddressNewAdapter(data: MutableList<CarServiceDeliverAddressEntity>?) :
    BaseQuickAdapter<CarServiceDeliverAddressEntity, BaseViewHolder>(R.layout.item_car_service_deliver_address, data) {

    override fun convert(helper: BaseViewHolder, item: CarServiceDeliverAddressEntity) {
        val position = helper.layoutPosition
        val isFirst = position == 0
        val isLast = position == data.size - 1
        helper.setText(R.id.tv_flag, if (isFirst) "装" else if (isLast) "卸" else "途")
        // A missing or empty name means the stop is still to be chosen: the prompt shows, and the
        // address and contact lines hide.
        val empty = item.name.isNullOrEmpty()
        helper.setText(R.id.tv_no_address, if (isFirst) "从哪里装货" else if (isLast) "要卸到哪里" else "添加途经地址")
        helper.setGone(R.id.tv_no_address, !empty)
        helper.setGone(R.id.tv_address, empty)
        helper.setGone(R.id.tv_contacts, empty)
        // Null parts are dropped before joining, so a name with no house number has no trailing
        // space.
        helper.setText(R.id.tv_address, listOfNotNull(item.name, item.house_number).joinToString(" "))
        helper.setText(R.id.tv_contacts, listOfNotNull(item.contacts_name, item.contacts_phone_no).joinToString(" "))
        // Only middle rows offer delete, so a list of one or two stops shows no delete button.
        helper.setGone(R.id.iv_delete, isFirst || isLast)
        helper.getView<View>(R.id.tv_select_address).visibility = View.VISIBLE
    }
}
