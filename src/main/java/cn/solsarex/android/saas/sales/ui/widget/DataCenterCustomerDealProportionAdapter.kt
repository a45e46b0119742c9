/*
 * Binds a customer deal proportion list: the name, the amount as given, and the rate with a
 * percent sign added. A colour swatch beside each row is picked by its layout position. Only the
 * first three positions get distinct swatch colours.
 */
package cn.solsarex.android.saas.sales.ui.widget

import androidx.core.content.ContextCompat

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.InOutExpensesChildEntity
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundTextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class DataCenterCustomerDealProportionAdapter(data: MutableList<InOutExpensesChildEntity>?) :
    BaseQuickAdapter<InOutExpensesChildEntity, BaseViewHolder>(
        R.layout.item_data_center_customer_deal_proportion,
        data
    ) {

    override fun convert(holder: BaseViewHolder, item: InOutExpensesChildEntity) {
        // The rate has "%" appended as plain text. A rate of "12.5" shows as "12.5%".
        holder.setText(R.id.tv_customer_deal_proportion_name, item.name)
            .setText(R.id.tv_customer_deal_proportion_amount, item.amount)
            .setText(R.id.tv_customer_deal_proportion_proportion, "${item.rate}%")

        val colorBg = holder.getView<RoundTextView>(R.id.tv_color_bg)
        // Position 1 gets color_FB8451 and position 2 gets color_FFD168. Position 0 and every
        // position from 3 up keep the default color_F75555.
        val layoutPosition = holder.layoutPosition
        var bgColor = R.color.color_F75555
        when (layoutPosition) {
            1 -> {
                bgColor = R.color.color_FB8451
            }
            2 -> {
                bgColor = R.color.color_FFD168
            }
        }
        colorBg.setRvBackgroundColor(ContextCompat.getColor(context, bgColor))
    }
}
