/*
 * Renders one discount tier per cell of the nested grid in the manager list, as a single 满…减…
 * label built from the tier's amount and discount_amount.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.widget.TextView
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.SolitaireDiscountSettingEntity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class SolitaireManagerDiscountAdapter(data: MutableList<SolitaireDiscountSettingEntity>?) :
    BaseQuickAdapter<SolitaireDiscountSettingEntity, BaseViewHolder>(
        R.layout.item_solitaire_manager_discount, data
    ) {

    override fun convert(helper: BaseViewHolder, item: SolitaireDiscountSettingEntity) {
        // Both numbers pass through NumberUtils.toStringDecimal, placing the tier's threshold
        // after 满 and its reduction after 减.
        helper.getView<TextView>(R.id.tv_discount).text =
            "满${NumberUtils.toStringDecimal(item.amount)}减${
                NumberUtils.toStringDecimal(
                    item.discount_amount
                )
            }"
    }
}
