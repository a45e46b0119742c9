/*
 * Binds each PaymentListEntity to one item_payment_list row for choosing spending records, with
 * the row's checkbox icon showing the entity's isChecked flag.
 */
package cn.solsarex.android.saas.sales.ui.widget

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.PaymentListEntity

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * 选择支出单列表Adapter
 */
class BatchSpendingAdapter(data: MutableList<PaymentListEntity>) : BaseQuickAdapter<PaymentListEntity, BaseViewHolder>(
    R.layout.item_payment_list, data) {

    /**
     * Called per bound row, and recycled holders keep old state, so every view is set on each
     * call.
     */
    override fun convert(helper: BaseViewHolder, item: PaymentListEntity) {
        // The checkbox is shown and the bottom and delete icons hidden; the amount gets a leading
        // plus, so 12.5 displays as "+12.5".
        helper.setText(R.id.tv_payment_name, item.payment_type_name)
            .setText(R.id.tv_order_number, item.order_no)
            .setText(R.id.tv_operator, String.format("操作人：%s     批次号：%s", item.create_user_name, item.batch_number))
            .setText(R.id.tv_transaction_object, String.format("交易对象：%s", item.deal_user_name))
            .setText(R.id.tv_amount, String.format("+%s", item.amount))
            .setGone(R.id.iv_select, false)
            .setGone(R.id.iv_bottom, true)
            .setImageResource(R.id.iv_select, if (item.isChecked) R.drawable.ic_check_box_green_24dp else R.drawable.ic_check_box_gray_24dp)
            .setGone(R.id.iv_delete, true)
    }

}
