/*
 * Binds one product row of an agent order: the fixed-type badge via GoodUtil, the name, container
 * and owner, an optional board number, four quantity columns and the sold amount. How the quantity
 * columns are formatted depends on the product kind, which the TransformUtil checks on is_fixed
 * decide. LoadMoreModule lets the list append further pages at its end.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.view.View
import android.widget.TextView

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.AgentOrderProduct
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundTextView
import cn.solsarex.android.saas.sales.util.GoodUtil
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils
import cn.solsarex.android.saas.sales.util.TransformUtil
import cn.solsarex.android.saas.sales.util.UnitUtils

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class AgentOrderProductAdapter(data: MutableList<AgentOrderProduct>) :
    BaseQuickAdapter<AgentOrderProduct, BaseViewHolder>(
        R.layout.item_list_agent_order_product,
        data
    ), LoadMoreModule {

    override fun convert(helper: BaseViewHolder, item: AgentOrderProduct) {

        val tvFix = helper.getView<RoundTextView>(R.id.tv_fix)
        val tvName = helper.getView<TextView>(R.id.tv_name)
        val tvContainerOwner = helper.getView<TextView>(R.id.tv_container_owner)
        val tvBoardNumber = helper.getView<TextView>(R.id.tv_board_number)
        val tvSupply = helper.getView<TextView>(R.id.tv_supply)
        val tvSell = helper.getView<TextView>(R.id.tv_sell)
        val tvAdjust = helper.getView<TextView>(R.id.tv_adjust)
        val tvSurplus = helper.getView<TextView>(R.id.tv_surplus)
        val tvSoldAmount = helper.getView<TextView>(R.id.tv_sold_amount)

        GoodUtil.setGoodFix(context, item.is_fixed, tvFix)

        tvName.text = item.name
        tvContainerOwner.text = item.container_no + " / " + item.owner_name
        // The board line appears only when the board setting is on and the number is non-empty.
        // Otherwise it is set GONE, so a recycled row cannot show another product's board.
        if (SystemSettingsUtils.isOpenBoard() && !item.board_number.isNullOrEmpty()) {
            tvBoardNumber.visibility = View.VISIBLE
            tvBoardNumber.text = "板号：" + item.board_number
        } else {
            tvBoardNumber.visibility = View.GONE
        }

        var supply: String
        var sell: String?
        var adjust: String
        var surplus: String?
        if (TransformUtil.isFixedMultiUnit(item.is_fixed)) {
            supply = item.packageValue + "件"
            sell = item.sold_package_show
            adjust = item.adjust_package + "件"
            surplus = item.stock_package_show
        } else if (TransformUtil.isBulk(item.is_fixed)) {
            // Bulk goods show weight only: each value goes through UnitUtils.getWeightWithUnit,
            // and the system weight unit is appended.
            supply = UnitUtils.getWeightWithUnit(item.weight) + SystemSettingsUtils.getWeightUnit()
            sell = UnitUtils.getWeightWithUnit(item.sold_weight) + SystemSettingsUtils.getWeightUnit()
            adjust =
                UnitUtils.getWeightWithUnit(item.adjust_weight) + SystemSettingsUtils.getWeightUnit()
            surplus =
                UnitUtils.getWeightWithUnit(item.left_weight) + SystemSettingsUtils.getWeightUnit()
        } else if (TransformUtil.isFixed(item.is_fixed)) {
            // Fixed goods show counts with the package unit; for example, packageValue "10" with
            // unit "箱" gives "10箱".
            supply = item.packageValue + item.package_unit_name
            sell = item.sold_package + item.package_unit_name
            adjust = item.adjust_package + item.package_unit_name
            surplus = item.left_package + item.package_unit_name
        } else {
            // Any other kind shows both: the count with its unit, then " / ", then the weight with
            // the system unit.
            supply = item.packageValue + item.package_unit_name + " / " +
                    UnitUtils.getWeightWithUnit(item.weight) + SystemSettingsUtils.getWeightUnit()
            sell = item.sold_package+item.package_unit_name+" / " +
                    UnitUtils.getWeightWithUnit(item.sold_weight) + SystemSettingsUtils.getWeightUnit()
            adjust = item.adjust_package+item.package_unit_name+" / " +
                    UnitUtils.getWeightWithUnit(item.adjust_weight) + SystemSettingsUtils.getWeightUnit()
            surplus = item.left_package+item.package_unit_name+" / " +
                    UnitUtils.getWeightWithUnit(item.left_weight) + SystemSettingsUtils.getWeightUnit()
        }
        tvSupply.text = supply
        tvSell.text = sell
        tvAdjust.text = adjust
        tvSurplus.text = surplus
        // The sold amount is shown as given, with no unit formatting.
        tvSoldAmount.text = item.sold_amount
    }

}
