/*
 * Binds purchase history orders into list rows, with paging through LoadMoreModule. convert fills
 * the supplier, product, batch, count and weight, date and amount text, hides the optional views
 * according to item flags, and then picks a single state icon for the row.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.widget.ImageView

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.PurchaseHistoryOrder
import cn.solsarex.android.saas.sales.kotlin_ext.formatMoneyText
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

open class BuyOrderAdapter(data: MutableList<PurchaseHistoryOrder>?) : BaseQuickAdapter<PurchaseHistoryOrder, BaseViewHolder>(R.layout.item_list_buy_order, data), LoadMoreModule {
    override fun convert(helper: BaseViewHolder, item: PurchaseHistoryOrder) {
        val iv_sate = helper.getView<ImageView>(R.id.iv_sate)

        // The sold-out icon shows only when is_finish is exactly "1". The return label shows only
        // when return_log converts to a number above zero.
        helper.setText(R.id.tv_name, item.supplier_name)
            .setGone(R.id.iv_sold_out, item.is_finish.isNullOrEmpty() || item.is_finish != "1")
            .setGone(R.id.tv_return, NumberUtils.toInt(item.return_log) <= 0)
            .setText(R.id.tv_product_name, item.product_name)
            .setText(R.id.tv_batch_name,item.batch_number)//批号
            .setGone(R.id.ll_batch_number, item.batch_number.isNullOrEmpty())
            .setText(R.id.tv_count, NumberUtils.toStringDecimal(item.total_package) + "件" + NumberUtils.toStringDecimal(item.total_weight) + SystemSettingsUtils.getWeightUnit())
            .setText(R.id.tv_time, item.tdate)
            .setText(R.id.tv_amount, "${NumberUtils.toStringDecimal(item.total_amount).formatMoneyText(false)}元")

        // Branch order matters. State "7" and "3" are checked before pay_state, so such an order
        // shows its state icon whatever its pay_state is. Any other pay_state, including null,
        // falls back to the same icon as pay_state "1".
        when {
            //作废
            item.state == "7" -> iv_sate.setImageResource(R.mipmap.ic_purchase_history_state_pay_cancel)
            //草稿
            item.state == "3" -> iv_sate.setImageResource(R.mipmap.ic_purchase_history_state_draft)
            item.pay_state == "1" -> iv_sate.setImageResource(R.mipmap.ic_purchase_history_state_pay)
            item.pay_state == "2" -> iv_sate.setImageResource(R.mipmap.ic_purchase_history_state_pay_apart)
            item.pay_state == "3" -> iv_sate.setImageResource(R.mipmap.ic_purchase_history_state_no_pay)
            else -> iv_sate.setImageResource(R.mipmap.ic_purchase_history_state_pay)
        }
    }
}
