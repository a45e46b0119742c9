/*
 * Shows each customer receipt document as a labelled card with fixed fields and supports load-more
 * paging. A bind sets the wait-for-payment flag from the expiry time, fills six labelled texts
 * from the item with a currency suffix on the four money amounts, and toggles the online icon.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.CustomerDoc
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * The layout can be swapped through the constructor, but it must contain every view ID that
 * convert looks up.
 */
class CustomerReceiptsByOrderAdapter(data: MutableList<CustomerDoc>, layout: Int = R.layout.item_custom_receipt_by_order_list) : BaseQuickAdapter<CustomerDoc, BaseViewHolder>(layout, data), LoadMoreModule {

    override fun convert(helper: BaseViewHolder, item: CustomerDoc) {
        // The rule is the same as in CustomerReceiptsAdapter: the expiry, given in seconds and
        // scaled by 1000, must still be ahead of now for the wait flag to show.
        val isValid = NumberUtils.toLong(item.expire_time) * 1000 - System.currentTimeMillis() > 0
        //在有效期内显示待支付
        helper.setGone(R.id.tv_wait_pay_flag,!isValid)

        val tvDate = helper.getView<TextView>(R.id.tv_date)
        val tvReceiverName = helper.getView<TextView>(R.id.tv_receiver_name)
        val tvAmountReceivable = helper.getView<TextView>(R.id.tv_amount_receivable)
        val tvAmountReceived = helper.getView<TextView>(R.id.tv_amount_received)
        val tvDiscountAmount = helper.getView<TextView>(R.id.tv_discount_amount)
        val tvPrePay = helper.getView<TextView>(R.id.tv_pre_pay)
        val ivOnline = helper.getView<ImageView>(R.id.iv_online_pay_flag)

        tvDate.text = "业务日期：" + item.tdate
        tvReceiverName.text = "收款人：" + item.receipt_user_name
        tvAmountReceivable.text = "应收：" + NumberUtils.toStringDecimal(item.amount_receivable) + "元"
        tvAmountReceived.text = "实收：" + NumberUtils.toStringDecimal(item.amount_received) + "元"
        tvDiscountAmount.text = "优惠金额：" + NumberUtils.toStringDecimal(item.discount_amount) + "元"
        tvPrePay.text = "预收核销：" + NumberUtils.toStringDecimal(item.prepare_receipt_amount) + "元"
        // Unlike CustomerReceiptsAdapter, the online icon depends only on is_online_order being
        // "1", so it shows even while the document is still valid.
        ivOnline.visibility = if (item.is_online_order == "1") View.VISIBLE else View.GONE
    }
}
