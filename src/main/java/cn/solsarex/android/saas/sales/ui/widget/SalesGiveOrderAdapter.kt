/*
 * Renders gift orders from SalesOrder rows and supports paged loading through LoadMoreModule.
 * convert fills the customer, product, order number, warehouse, gift quantity and date/creator
 * lines. It also maps state to a status badge whose text color and border share one resource.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.widget.TextView

import androidx.core.content.ContextCompat

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.SalesOrder
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundTextView
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils
import cn.solsarex.android.saas.sales.util.UnitUtils

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * 赠送单适配器
 */
class SalesGiveOrderAdapter(list: MutableList<SalesOrder>) : BaseQuickAdapter<SalesOrder, BaseViewHolder>(R.layout.item_rv_give_order, list), LoadMoreModule {

    override fun convert(helper: BaseViewHolder, item: SalesOrder) {
        helper.setText(R.id.name, String.format("客户: %s", item.custom_name))

        val status = helper.getView<RoundTextView>(R.id.status)
        var colorId = R.color.color_9CA3AF
        var text = ""

        // "0" is gifted with color_0CC276, "3" is draft with color_FFAF1A, and "7" is revoked with
        // the default color_9CA3AF; any other state shows empty text in the default color.
        if (item.state == "0") {
            colorId = R.color.color_0CC276
            text = "已赠送"
        } else if (item.state == "3") {
            colorId = R.color.color_FFAF1A
            text = "草稿"
        } else if (item.state == "7") {
            text = "已撤销"
        }
        status.text = text
        status.setTextColor(ContextCompat.getColor(context, colorId))
        // The border takes the same color as the text, so the badge reads as one color per state.
        status.setRvStrokeColor(ContextCompat.getColor(context, colorId))

        helper.getView<TextView>(R.id.tv_products).text = String.format("商品: %s", item.product_name)
        // The order number and warehouse lines use string resources as format patterns, each with
        // one argument.
        helper.setText(R.id.orderSn, String.format(context.getString(R.string.str_order_sn), item.order_no))
        helper.setText(R.id.orderStock, String.format(context.getString(R.string.str_warehouse_name), item.warehouse_name))
        // The quantity is the package count followed by 件, then the weight from UnitUtils and the
        // system weight unit, all in one string.
        helper.getView<TextView>(R.id.totalPackage).text = String.format("赠送数量: %s件%s%s", NumberUtils.toStringDecimal(item.total_package), UnitUtils.getWeightWithUnit(item.total_weight), SystemSettingsUtils.getWeightUnit())

        helper.getView<TextView>(R.id.orderCreateTime).text = String.format("业务日期: %s   制单人: %s", item.tdate, item.create_user_name)
    }
}
