/*
 * Binds each SellSummaryOrder row into item_list_sell_summary_order for a list that can page with
 * LoadMoreModule. For every row, convert looks up thirteen TextViews and fills them from the item,
 * adding fixed Chinese labels. The unit-price line takes one of two forms, chosen by whether
 * TransformUtil.isFixed accepts the item's is_fixed. The weight unit is read from
 * SystemSettingsUtils on every bind, so a changed setting only shows on rows bound after the
 * change.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.widget.TextView

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.SellSummaryOrder
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils
import cn.solsarex.android.saas.sales.util.TransformUtil

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class SellSummaryOrderAdapter : BaseQuickAdapter<SellSummaryOrder, BaseViewHolder>,
        LoadMoreModule {

    /**
     * The list is handed to the base adapter as its data, and every row uses the
     * item_list_sell_summary_order layout.
     */
    constructor(list: MutableList<SellSummaryOrder>) : super(R.layout.item_list_sell_summary_order, list)


    override fun convert(helper: BaseViewHolder, item: SellSummaryOrder) {
        val tv_order_no = helper.getView(R.id.tv_sell_no) as TextView
        val tv_order_state = helper.getView(R.id.tv_order_state) as TextView
        val tv_price_type = helper.getView(R.id.tv_price_type) as TextView
        val tv_price = helper.getView(R.id.tv_mark_price) as TextView
        val tv_total_price = helper.getView(R.id.tv_total_price) as TextView
        val tv_quantity = helper.getView(R.id.tv_quantity) as TextView
        val tv_package_quantity = helper.getView(R.id.tv_package_quantity) as TextView
        val tv_weight = helper.getView(R.id.tv_weight) as TextView
        val tv_customer = helper.getView(R.id.tv_custom) as TextView
        val tv_wh = helper.getView(R.id.tv_wh) as TextView
        val tv_shop = helper.getView(R.id.tv_shop) as TextView
        val tv_salesmen = helper.getView(R.id.tv_salesmen) as TextView
        val tv_date = helper.getView(R.id.tv_date) as TextView
        val measUnit = SystemSettingsUtils.getWeightUnit()

        tv_order_no.text = String.format("销售单号：%s", item.order_no)

        tv_order_state.text = item.order_type_name

        if (TransformUtil.isFixed(item.is_fixed)) {
            tv_price_type.text = "数量单价"

            val price = String.format("%1\$s(件)　*　¥%2\$s ", NumberUtils.toInt(item.packageValue), item.price)
            tv_price.text = price
        } else {
            tv_price_type.text = "重量单价"
            var price = "%1\$s(" + measUnit + ")　*　¥%2\$s "
            price = String.format(price, item.getWeightWithUnit(), item.getPriceWithUnit())
            tv_price.text = price
        }
        // Formatting with %s turns a null amount into the text "null".
        val totalPrice = String.format("%s", item.amount)
        tv_total_price.text = totalPrice
        // The package count is shown with zero decimal places.
        tv_quantity.text = NumberUtils.toString(item.packageValue, 0)
        // tv_package_quantity holds only the sales-weight label with the current unit; the weight
        // value itself goes to tv_weight.
        val packageQuantity = String.format("销售重量(%s)", SystemSettingsUtils.getWeightUnit())
        tv_package_quantity.text = packageQuantity
        tv_weight.text = item.getWeightWithUnit()
        val custom = String.format("客户：%s", item.custom_name)
        tv_customer.text = custom
        val wh = String.format("仓　库：%s", item.warehouse_name)
        tv_wh.text = wh
        val shop = String.format("门店：%s", item.shop_name)
        tv_shop.text = shop
        val salesmen = String.format("销售员：%s", item.create_user_name)
        tv_salesmen.text = salesmen
        tv_date.text = item.tdate
    }
}
