/*
 * Binds each sales order to one row of a load-more list, filling names, totals, flags and a
 * payment-state badge from the order's fields. The adapter gets its items from the constructor and
 * calls convert for every row it binds. convert reads the order and the showLeftView switch, which
 * callers set on the adapter, and writes only to that row's views. Rows are recycled, so each
 * optional view is set visible in one branch and hidden in the other, and no state from an earlier
 * order is left behind.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.graphics.Color
import android.view.View
import android.widget.TextView

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.SalesOrder
import cn.solsarex.android.saas.sales.util.SpanUtil
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils
import cn.solsarex.android.saas.sales.util.UnitUtils

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class SalesOrderAdapter(list: MutableList<SalesOrder>) : BaseQuickAdapter<SalesOrder, BaseViewHolder>(R.layout.item_rv_sales_order, list), LoadMoreModule {
    /**
     * 设置是否显示收款状态
     */
    var showLeftView = false

    override fun convert(helper: BaseViewHolder, item: SalesOrder) {
        helper.getView<TextView>(R.id.tv_name).text = item.custom_name
        helper.getView<TextView>(R.id.tv_trace_no).text = item.trace_no
        // Packages and weight are each added only when above zero, and they are joined with no
        // separator. For 3 packages and a weight of 12, the text is "3件" followed by the formatted
        // weight and its unit. When both are zero, the view is left empty.
        var numWeight = ""
        if (NumberUtils.toDouble(item.total_package) > 0)
            numWeight = NumberUtils.toStringDecimal(item.total_package) + "件"
        if (NumberUtils.toDouble(item.total_net_weight) > 0)
            numWeight += (NumberUtils.toStringDecimal(UnitUtils.getWeightWithUnit(item.total_net_weight)) + SystemSettingsUtils.getWeightUnit())
        helper.getView<TextView>(R.id.tv_number_weight).text = numWeight
        helper.getView<TextView>(R.id.tv_account_name).text = item.account_name
        helper.getView<TextView>(R.id.orderReturn).visibility = if (item.isReturn) View.VISIBLE else View.GONE
        val viewFlag = helper.getView<View>(R.id.view_flag)
        // An order counts as paid online only when both pay_status and is_online_order equal "1";
        // either one alone does not count.
        val pay_type_online = item.pay_status == "1" && item.is_online_order == "1"
        // The flag row shows when at least one of the two flags applies, and each label inside it
        // stays hidden unless its own condition holds.
        if (item.isSign() || pay_type_online) {
            viewFlag.visibility = View.VISIBLE
            helper.setGone(R.id.tv_flag_online_pay, !pay_type_online)
            helper.setGone(R.id.tv_flag_sign, !item.isSign())
        } else {
            viewFlag.visibility = View.GONE
        }
        helper.getView<TextView>(R.id.tv_warehouse_name).text = SpanUtil.setTextColorSpanToTag(Color.parseColor("#2f2f2f"), "仓库: ${item.warehouse_name}", item.warehouse_name)
        helper.getView<TextView>(R.id.tv_amount).text = NumberUtils.toStringDecimal(item.total_amount)
        helper.getView<TextView>(R.id.tv_member_name).text = SpanUtil.setTextColorSpanToTag(Color.parseColor("#2f2f2f"), "销售员: ${item.sell_user_name}", item.sell_user_name)
        helper.getView<TextView>(R.id.tv_owned_real).text = NumberUtils.toStringDecimal(item.total_owed_amount)

        var deliveryStatusText = item.getDeliveryStatusText()
        // "无" is mapped to an empty string, so the view shows no text for that status.
        if (deliveryStatusText == "无") {
            deliveryStatusText = ""
        }
        helper.getView<TextView>(R.id.delivery_status).text = deliveryStatusText
        helper.getView<TextView>(R.id.tv_tdate).text = "业务日期: ${item.tdate}"
        val viewPayState = helper.getView<View>(R.id.view_pay_state)
        val tvPayState = helper.getView<TextView>(R.id.tv_pay_state)
        if (showLeftView) {
            viewPayState.visibility = View.VISIBLE
            tvPayState.visibility = View.VISIBLE
            // State "0" splits into received or debt by received_state, and "3" and "10" each have
            // their own label. Any other value, null included, falls through to the revoked label.
            if (item.state == "0") {
                if (item.received_state == "1") {
                    tvPayState.text = "已收款"
                    tvPayState.setBackgroundResource(R.mipmap.ic_payment_status_received)
                } else {
                    tvPayState.text = "欠款"
                    tvPayState.setBackgroundResource(R.mipmap.ic_payment_status_debt)
                }
            } else if (item.state == "3") {
                tvPayState.text = "草稿"
                tvPayState.setBackgroundResource(R.mipmap.ic_payment_status_draft)
            } else if (item.state == "10") {
                tvPayState.text = "预售"
                tvPayState.setBackgroundResource(R.mipmap.ic_payment_status_pre)
            } else {
                tvPayState.text = "已撤销"
                tvPayState.setBackgroundResource(R.mipmap.ic_payment_status_revoke)
            }
        } else {
            viewPayState.visibility = View.GONE
            tvPayState.visibility = View.GONE
        }
        // 最多显示前5个商品名称
        var productsStr = ""
        // Each of the first five names gets a trailing comma; later products are still iterated
        // but skipped.
        item.products.forEachIndexed { index, salesOrderProduct ->
            if (index < 5)
                productsStr += "${salesOrderProduct.define_name},"
        }
        if (productsStr.isNotEmpty()) {
            // Drops the final comma, so names A and B become "A,B". This is skipped when there are
            // no products, so substring never gets a negative end index.
            productsStr = productsStr.substring(0, productsStr.length - 1)
        }
        helper.getView<TextView>(R.id.tv_product_name).text = productsStr
        helper.setText(R.id.tv_print_num, item.print_num)
                .setText(R.id.tv_share_num, item.share_num)
    }
}
