/*
 * Binds a sectioned payment list that can load more pages. Header sections show their header text
 * in the date title. Item sections show one payment record: type name, order number, operator with
 * batch number, counterpart, and amount. The select icon follows isChecked, and the right arrow
 * and list label are hidden.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.annotation.SuppressLint
import android.widget.TextView

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.PaymentListEntity
import cn.solsarex.android.saas.sales.entity.PaymentSection

import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class BatchSpendingSectionAdapter(data: MutableList<PaymentSection>) :
    BaseSectionQuickAdapter<PaymentSection, BaseViewHolder>(
        R.layout.item_list_account_log_header,
        R.layout.item_payment_list,
        data
    ),
    LoadMoreModule {

    override fun convertHeader(helper: BaseViewHolder, item: PaymentSection) {
        val mTextTitle = helper.getView<TextView>(R.id.tv_payment_date)
        mTextTitle.text = item.header
    }

    @SuppressLint("DefaultLocale")
    override fun convert(
        helper: BaseViewHolder,
        paymentItem: PaymentSection
    ) {
        // A section with no paymentListEntity binds nothing. Its recycled views therefore keep the
        // text the previous item left in them.
        val itemEntity: PaymentListEntity? = paymentItem.paymentListEntity

        if (itemEntity != null) {
            // A negative amount is used as it is. Any other amount goes through %s, which only
            // reprints it, so "-12.50" and "12.50" both display unchanged.
            val amount = if (NumberUtils.toDouble(itemEntity.amount) < 0)
                itemEntity.amount else String.format("%s", itemEntity.amount)

            helper.setText(R.id.tv_payment_name, itemEntity.payment_type_name)
                .setText(R.id.tv_payment_no, itemEntity.order_no)
                .setText(
                    R.id.tv_oper_name,
                    String.format(
                        "操作人：%s     批次号：%s",
                        itemEntity.create_user_name,
                        itemEntity.batch_number
                    )
                )
                .setText(
                    R.id.tv_payment_context,
                    String.format(
                        "交易对象：%s",
                        itemEntity.deal_user_name
                    )
                )
                .setText(R.id.tv_amount, amount)
                .setGone(R.id.iv_select, false)
                .setGone(R.id.iv_arrow_right, true)
                .setImageResource(
                    R.id.iv_select,
                    if (itemEntity.isChecked) R.mipmap.button_select_02 else R.mipmap.button_select_01
                )
                .setGone(R.id.iv_list_label, true)
        }
    }
}
