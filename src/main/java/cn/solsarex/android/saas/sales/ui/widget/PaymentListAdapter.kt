/*
 * Binds a date-sectioned list of payment records: header rows put the section's header text into
 * the date view, and item rows take the PaymentListEntity held by the section and fill it in. The
 * showDelete flag is read during every bind. It switches batch-number text, the remark layout and
 * the delete icon, so rows pick up a change only when they are bound again.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.widget.TextView
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.PaymentListEntity
import cn.solsarex.android.saas.sales.entity.PaymentSection
import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class PaymentListAdapter(data: MutableList<PaymentSection>) : BaseSectionQuickAdapter<PaymentSection, BaseViewHolder>(R.layout.item_list_account_log_header,
        R.layout.item_payment_list, data), LoadMoreModule {

    /**
     * Read on each bind, so after changing it the list must be refreshed for existing rows to
     * follow.
     */
    var showDelete = false//是否显示删除按钮

    override fun convertHeader(helper: BaseViewHolder, item: PaymentSection) {
        val tvHeader = helper.getView<TextView>(R.id.tv_date)
        tvHeader.text = item.header
    }
    /**
     * Item rows unwrap the section's entity and pass it to the overload below, which binds nothing
     * when that entity is null.
     */
    override fun convert(helper: BaseViewHolder, item: PaymentSection) {
        convert(helper, item.paymentListEntity)
    }


fun convert(helper: BaseViewHolder, item: PaymentListEntity?) {
    if (item != null) {
        // With showDelete on, the remark line becomes "操作人：name     批次号：batch", and otherwise it
        // is just the operator part.
        val remark = if (showDelete) "批次号：%s".format(item.batch_number) else ""
        val amount = if (NumberUtils.toDouble(item.amount) < 0) item.amount else "%s".format(item.amount)
        // setGone(id, true) hides a view. The delete icon therefore shows only when can_delete is
        // the string "1" and showDelete is on.
        helper.setText(R.id.tv_payment_name, item.payment_type_name)
                .setText(R.id.tv_order_no, item.order_no)
                .setText(R.id.tv_remark, "操作人：%s     ".format(item.create_user_name) + remark)
                .setText(R.id.tv_deal_user_name, "交易对象：%s".format(item.deal_user_name))
                .setText(R.id.tv_amount, amount)
                .setGone(R.id.img_check, !item.isChecked)
                .setGone(R.id.layout_remark, showDelete)
                .setImageResource(R.id.img_check, if (item.isChecked) R.drawable.ic_check_box_f40c0c_24dp else R.drawable.ic_check_box_gray_24dp)
                .setGone(R.id.img_delete, item.can_delete != "1" || !showDelete)
    }
}
}
