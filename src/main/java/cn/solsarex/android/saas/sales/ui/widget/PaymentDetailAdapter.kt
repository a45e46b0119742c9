/*
 * Binds a sectioned list of payment-period details. Header entries show a date text, and item
 * entries show one PaymentDetail with its type, signed amount, handler, and payment method with
 * time. The adapter-wide mType sets the sign and color of every amount, so it has to be set before
 * the rows bind.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.widget.TextView

import androidx.core.content.ContextCompat

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.PaymentDetail
import cn.solsarex.android.saas.sales.entity.PaymentDetailSectionEntity
import cn.solsarex.android.saas.sales.util.TimeUtil

import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * 收钱账期详情列表
 */
class PaymentDetailAdapter(data: MutableList<PaymentDetailSectionEntity>) : BaseSectionQuickAdapter<PaymentDetailSectionEntity, BaseViewHolder>(R.layout.item_collection_money_detail_group, R.layout.item_collection_money_detail, data), LoadMoreModule {

    /**
     * "1" gives the formatted amount a leading + and color_F40C0C. Any other value gives a leading
     * - and color_0CC276.
     */
    var mType = "1"
    override fun convertHeader(helper: BaseViewHolder, item: PaymentDetailSectionEntity) {
        helper.setText(R.id.tv_tdate, item.header)
    }

    override fun convert(helper: BaseViewHolder, t: PaymentDetailSectionEntity) {
        // A section entry with no detail binds nothing, so the reused view keeps whatever it held
        // before.
        val detail: PaymentDetail? = t.t
        detail?.let { it ->
            helper.getView<TextView>(R.id.tv_deal_type_name).text = it.deal_type_name
            var amount = ""
            var color = 0
            if (mType == "1") {
                amount = "+" + NumberUtils.toStringDecimal(it.amount)
                color = ContextCompat.getColor(context, R.color.color_F40C0C)
            } else {
                amount = "-" + NumberUtils.toStringDecimal(it.amount)
                color = ContextCompat.getColor(context, R.color.color_0CC276)
            }
            helper.getView<TextView>(R.id.tv_amount).setTextColor(color)
            helper.getView<TextView>(R.id.tv_amount).text = amount
            helper.getView<TextView>(R.id.tv_deal_user_name).text = it.deal_user_name
            // The handler name is hidden when is_custom_order is "1" and shown for any other
            // value.
            helper.setGone(R.id.tv_deal_user_name, "1" == it.is_custom_order)
            helper.getView<TextView>(R.id.tv_pay_type_name).text = it.pay_type_name + " " + TimeUtil.convertTime7(it.tdate)

        }

    }
}
