/*
 * Binds one settled-detail row per AgentSettledProductDetailsLevelEntity. It sizes each column
 * from widthUnit, fills the date, customer, price, amount and remark texts, and picks the
 * settled-quantity text by the item's is_fixed kind. showCustom and showRemark are plain flags
 * read on every bind, so they must be set before data is bound;
 * AgentSettledProductDetailsLevelAdapter sets them before calling setNewData. Widths are
 * reassigned on each bind so that a recycled holder matches the current flags.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.view.ViewGroup
import android.widget.TextView

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.log.AgentSettledProductDetailsLevelEntity
import cn.solsarex.android.saas.sales.kotlin_ext.formatMoneyText
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils
import cn.solsarex.android.saas.sales.util.TransformUtil

import com.blankj.utilcode.util.ScreenUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class AgentSettledProductDetailsAdapter @JvmOverloads constructor(layoutResId: Int = R.layout.item_agent_settled_product_details) :
    BaseQuickAdapter<AgentSettledProductDetailsLevelEntity, BaseViewHolder>(layoutResId) {
    /**
     * When true, the customer column is shown and the count, price and amount columns narrow to
     * make room for it.
     */
    var showCustom = false
    /**
     * When false, the remark column is hidden.
     */
    var showRemark = false
    // Column width unit, scaled from a 375-wide design to the screen width
    var widthUnit = NumberUtils.div(ScreenUtils.getScreenWidth(), 375)
    override fun convert(helper: BaseViewHolder, item: AgentSettledProductDetailsLevelEntity) {
        val date: TextView = helper.getView(R.id.tv_date)
        val customName: TextView = helper.getView(R.id.tv_custom_name)
        val settleText: TextView = helper.getView(R.id.tv_count)
        val settlePrice: TextView = helper.getView(R.id.tv_settle_price)
        val settleAmount: TextView = helper.getView(R.id.tv_total)
        val remark: TextView = helper.getView(R.id.tv_remark)
        // Widths are written directly into each view's existing params object.
        val dateParams: ViewGroup.LayoutParams = date.layoutParams
        val customParams: ViewGroup.LayoutParams = customName.layoutParams
        val settleParams: ViewGroup.LayoutParams = settleText.layoutParams
        val priceParams: ViewGroup.LayoutParams = settlePrice.layoutParams
        val amountParams: ViewGroup.LayoutParams = settleAmount.layoutParams
        val remarkParams: ViewGroup.LayoutParams = remark.layoutParams
        // Date, customer and remark widths do not depend on the flags; toInt truncates, so 52 ×
        // 1.92 = 99.84 becomes 99.
        dateParams.width = NumberUtils.mul(52, widthUnit).toInt()
        customParams.width = NumberUtils.mul(70, widthUnit).toInt()
        remarkParams.width = NumberUtils.mul(200, widthUnit).toInt()
        // With the customer column shown, count, price and amount total 204 units, and with date
        // and customer the row is 326 units; without it they total 260, giving 312 units.
        if (showCustom) {
            settleParams.width = NumberUtils.mul(74, widthUnit).toInt()
            priceParams.width = NumberUtils.mul(60, widthUnit).toInt()
            amountParams.width = NumberUtils.mul(70, widthUnit).toInt()
        } else {
            settleParams.width = NumberUtils.mul(80, widthUnit).toInt()
            priceParams.width = NumberUtils.mul(80, widthUnit).toInt()
            amountParams.width = NumberUtils.mul(100, widthUnit).toInt()
        }
        // An empty or null remark shows "-". iv_return_flag is visible only when order_type is
        // exactly "4".
        helper.setText(R.id.tv_date, item.tdate2)
            .setText(R.id.tv_custom_name, item.custom_name)
            .setText(R.id.tv_settle_price, NumberUtils.toStringDecimal(item.settle_price).formatMoneyText())
            .setText(R.id.tv_total, NumberUtils.toStringDecimal(item.settle_amount).formatMoneyText())
            .setGone(R.id.tv_custom_name, !showCustom)
            .setGone(R.id.iv_return_flag, item.order_type != "4")
            .setText(R.id.tv_remark, if (item.remark.isNullOrEmpty()) "-" else item.remark)
            .setGone(R.id.tv_remark, !showRemark)
        // Checks run in this order and the first match wins; any kind that matches none falls back
        // to settle_text, the same as the multi-unit case.
        if (TransformUtil.isFixedMultiUnit(item.is_fixed)) {
            settleText.text = item.settle_text.toString()
        } else if (TransformUtil.isFixed(item.is_fixed)) {
            // Fixed items show the package count and unit name. A second line with settle_weight
            // and the system weight unit is added only when fixed weight is enabled and weight
            // parses to a non-zero number.
            settleText.text =
                if (SystemSettingsUtils.isOpenFixedWeight() && NumberUtils.toDouble(item.weight) != 0.0) item.packageX + item.package_unit_name + "\n" + item.settle_weight + SystemSettingsUtils.getWeightUnit() else item.packageX + item.package_unit_name
        } else if (TransformUtil.isCalibration(item.is_fixed)) {
            // Calibration items always show the weight. The package line is prepended only when
            // packageX is non-zero, so a packageX of "0" leaves just the weight line.
            settleText.text =
                if (NumberUtils.toDouble(item.packageX) != 0.0) item.packageX + item.package_unit_name + "\n" + item.settle_weight + SystemSettingsUtils.getWeightUnit() else item.settle_weight + SystemSettingsUtils.getWeightUnit()
        } else {
            settleText.text = item.settle_text.toString()
        }
    }

}
