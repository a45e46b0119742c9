/*
 * Binds products for agent stock adjustment: container number, owner, name, board number and
 * remaining stock. The board number line appears only when the system board setting is on and the
 * item has one. The remaining stock format follows the item's own is_fixed value, not a list-wide
 * setting.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.view.View
import android.widget.TextView

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.AgentAdjustProduct
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils
import cn.solsarex.android.saas.sales.util.TransformUtil
import cn.solsarex.android.saas.sales.util.UnitUtils

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

@Deprecated("已废弃")
class AgentAdjustProductAdapter(list: MutableList<AgentAdjustProduct>?) :
    BaseQuickAdapter<AgentAdjustProduct, BaseViewHolder>(R.layout.item_list_agent_adjust, list),
    LoadMoreModule {

    override fun convert(helper: BaseViewHolder, item: AgentAdjustProduct) {
        val tvContainerNo: TextView = helper.getView(R.id.tv_container_no)
        val tvBoardNumber: TextView = helper.getView(R.id.tv_board_number)
        val tvOwnerName: TextView = helper.getView(R.id.tv_owner_name)
        val tvName: TextView = helper.getView(R.id.tv_name)
        val tvLeftAmount: TextView = helper.getView(R.id.tv_left_amount)

        // Kotlin's and evaluates both sides. The line is visible only when both are true.
        // Otherwise it is set to gone, so a recycled row does not keep an old board number.
        if (SystemSettingsUtils.isOpenBoard() and !item.board_number.isNullOrEmpty()) {
            tvBoardNumber.setVisibility(View.VISIBLE)
            tvBoardNumber.setText("板号：" + item.board_number)
        } else {
            tvBoardNumber.setVisibility(View.GONE)
        }

        tvContainerNo.text = item.container_no
        tvOwnerName.text = item.owner_name
        tvName.text = item.name
        // The first matching case wins. Fixed multi-unit uses stock_package_show as given, fixed
        // shows pieces, and bulk shows weight with the unit. Any other value shows pieces followed
        // by weight.
        tvLeftAmount.text = when {
            TransformUtil.isFixedMultiUnit(item.is_fixed) -> item.stock_package_show
            TransformUtil.isFixed(item.is_fixed) -> NumberUtils.toStringDecimal(item.left_package) + "件"
            TransformUtil.isBulk(item.is_fixed) -> NumberUtils.toStringDecimal(UnitUtils.getWeightWithUnit(item.left_weight)) + SystemSettingsUtils.getWeightUnit()
            else -> NumberUtils.toStringDecimal(item.left_package) + "件" + NumberUtils.toStringDecimal(UnitUtils.getWeightWithUnit(item.left_weight)) + SystemSettingsUtils.getWeightUnit()
        }
    }
}
