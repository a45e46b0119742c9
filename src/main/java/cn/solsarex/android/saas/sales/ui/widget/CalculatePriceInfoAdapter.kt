/*
 * Lists pricing lines as a name and an amount with "元" appended. The tip block shows on no row or
 * on the first row only.
 */
package cn.solsarex.android.saas.sales.ui.widget

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.CalculatePriceInfoEntity

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * @describe 计价信息列表
 */
class CalculatePriceInfoAdapter(data: MutableList<CalculatePriceInfoEntity>?) : BaseQuickAdapter<CalculatePriceInfoEntity, BaseViewHolder>(R.layout.item_calculate_price_info, data) {
    /**
     * When true, every row hides the tip. When false, only position 0 shows it. Set this before
     * binding, or refresh the list afterwards.
     */
    var isAdditionalFee: Boolean = false

    override fun convert(helper: BaseViewHolder, item: CalculatePriceInfoEntity) {
        helper.setText(R.id.tv_name, item.name)
            .setText(R.id.tv_value, item.amount + "元")
            .setGone(R.id.rl_tip, !(helper.layoutPosition == 0 && !isAdditionalFee))//如果附加费用那就隐藏提示，如果不是只有首条显示提示
    }
}
