/*
 * Binds SalesOrder.Choose items into rows showing the account name, the price in yuan and, when
 * enabled, a fee line. setShowFee only flips a flag that convert reads, so only rows bound
 * afterwards pick up the change.
 */
package cn.solsarex.android.saas.sales.ui.view.pop

import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.SalesOrder
import cn.solsarex.android.saas.sales.util.SpanUtil

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class SalesDetailAccountAdapter(data: MutableList<SalesOrder.Choose>) :
    BaseQuickAdapter<SalesOrder.Choose, BaseViewHolder>(R.layout.item_sales_detail_box, data) {
    /**
     * Defaults to false, so the fee row stays hidden until setShowFee(true) is called.
     */
    private var isShowFee = false

    fun setShowFee(showFee: Boolean) {
        isShowFee = showFee
    }

    override fun convert(helper: BaseViewHolder, item: SalesOrder.Choose) {
        val tvFee = helper.getView<TextView>(R.id.tv_fee)
        helper.setText(R.id.tv_title, item.account_name)
            .setText(R.id.tv_price, NumberUtils.toStringDecimal(item.price).toString() + "元")
        if (isShowFee) {
            tvFee.visibility = View.VISIBLE
            val fee = String.format("手续费%s元", NumberUtils.toStringDecimal(item.service_amount))
            tvFee.text = fee
            // The fee text is styled after being set, so this call must follow the text
            // assignment.
            SpanUtil.setTextColorSpanAfter(
                tvFee,
                ContextCompat.getColor(context, R.color.color_ed),
                "手续费"
            )
        } else {
            // Hiding explicitly matters because recycled holders may still show a fee from an
            // earlier binding.
            tvFee.visibility = View.GONE
        }
    }
}
