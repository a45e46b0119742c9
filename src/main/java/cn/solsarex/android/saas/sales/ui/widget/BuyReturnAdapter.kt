/*
 * Binds purchase return records into paged list rows. convert looks up each row view, sets the
 * supplier, and picks one color resource from the return state. It applies that color to both the
 * text and the stroke of the state badge. It then writes the order, warehouse, quantity, weight,
 * date and amount with fixed labels.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.widget.TextView

import androidx.core.content.ContextCompat

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.BuyReturn
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundTextView
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class BuyReturnAdapter(data: MutableList<BuyReturn>?): BaseQuickAdapter<BuyReturn, BaseViewHolder>(R.layout.item_list_order_return, data), LoadMoreModule {
    override fun convert(helper: BaseViewHolder, item: BuyReturn) {
        val tv_supplier = helper.getView<TextView>(R.id.tv_supplier)
        val tv_return_state = helper.getView<RoundTextView>(R.id.tv_return_state)
        val tv_order_no = helper.getView<TextView>(R.id.tv_order_no)
        val tv_warehouse = helper.getView<TextView>(R.id.tv_warehouse)
        val tv_return_count = helper.getView<TextView>(R.id.tv_return_count)
        val tv_return_weight = helper.getView<TextView>(R.id.tv_return_weight)
        val tv_create_time:TextView = helper.getView<TextView>(R.id.tv_create_time)
        val tv_amount:TextView = helper.getView<TextView>(R.id.tv_amount)


        tv_supplier.text = item.supplier_name
        // State "0" and state "3" each get their own color. Every other value, including null,
        // shares the third color, so a new state gets a separate tint only by adding a branch
        // here.
        val state_color: Int
        when {
            item.state == "0" -> state_color = R.color.color_0CC276
            item.state == "3" -> state_color = R.color.color_FFAF1A
            else -> state_color = R.color.color_9CA3AF
        }
        tv_return_state.text = item.stateText
        // The text and the outline take the same resolved color, so the badge border always
        // matches its label.
        tv_return_state.setTextColor( ContextCompat.getColor(context, state_color))
        tv_return_state.setRvStrokeColor( ContextCompat.getColor(context, state_color))

        tv_order_no.text = String.format("单号：%s", item.order_no)
        tv_warehouse.text = String.format("仓库：%s", item.warehouse_name)
        tv_return_count.text = String.format("退货数量：%s件", NumberUtils.toStringDecimal(item.total_package))
        // Positional arguments put the number first and the unit from SystemSettingsUtils second,
        // with no space between them.
        tv_return_weight.text = String.format("退货重量：%1\$s%2\$s", NumberUtils.toStringDecimal(item.total_weight), SystemSettingsUtils.getWeightUnit())
        tv_create_time.text = String.format("业务日期：%s", item.tdate)
        // The amount gets only a currency-sign prefix. Unlike BuyOrderAdapter, it is not passed
        // through formatMoneyText.
        tv_amount.text = String.format("¥%s", NumberUtils.toStringDecimal(item.total_amount))
    }

}
