/*
 * Binds each payment receipt to a load-more list row, turning the pay status into a success or
 * failure label and showing the failure reason only for failed payments. Every other field is
 * written as labelled text, and the icon comes from the receipt.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.view.View
import android.widget.TextView

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.SalesOrderReceipt
import cn.solsarex.android.saas.sales.util.Constant

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class SalesOrderReceiptAdapter(items: MutableList<SalesOrderReceipt>) : BaseQuickAdapter<SalesOrderReceipt, BaseViewHolder>(R.layout.item_rv_sales_order_receipt, items), LoadMoreModule {

    override fun convert(helper: BaseViewHolder, item: SalesOrderReceipt) {
        // Only a match with PAY_STATUS_SUCCESS counts as success. Every other value, null
        // included, shows the failure text and reveals the reason line.
        val payStatus: String = if (item.pay_status == Constant.PAY_STATUS_SUCCESS) context.getString(R.string.str_pay_status_success) else context.getString(R.string.str_pay_status_fail)
        val msgVisibility = if (item.pay_status == Constant.PAY_STATUS_SUCCESS) View.GONE else View.VISIBLE


        helper.getView<TextView>(R.id.tv_msg).visibility = msgVisibility
        // The reason text is set even when its view is hidden. String.format prints a null field
        // as "null".
        helper.setText(R.id.tv_pay_amount, String.format("¥%s", item.amount))
                .setText(R.id.tv_name, String.format("客户名称：%s", item.custom_name))
                .setText(R.id.tv_status, String.format("交易状态：%s", payStatus))
                .setText(R.id.tv_msg, String.format("失败原因：%s", item.result_msg))
                .setText(R.id.tv_type, String.format("支付方式：%s", item.formatPayType))
                .setText(R.id.tv_payment_no, String.format("单据编号：%s", item.payment_no))
                .setText(R.id.tv_deal_order_no, String.format("交易单号：%s", item.deal_order_no))
                .setText(R.id.tv_pay_time, String.format("交易时间：%s", item.pay_time))
                .setImageResource(R.id.iv_icon, item.payIcon)
    }
}
